/*
 * Tests the recommendation screen under Robolectric. launch goes through CpuCoolDownLauncher and
 * builds the activity from the intent the application recorded. The tests check that confirming
 * the menu's close dialog turns the feature off and blocks later launches. They check that save
 * writes one JPEG file under WallPapers. They check that both the close icon and Back bring up
 * ExitDialog, whose cancel keeps the screen and whose confirm finishes it.
 */
package com.bellenor.todayRecommend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenor.cpucooldown.launcher.CpuCoolDownLauncher;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.dialog.ExitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ToadyRecommedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and destroyed at the end of each test, so the activity's teardown runs.
     */
    private ActivityController<ToadyRecommedActivity> screen;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    /** Launches as MainActivity's delayed task does; the screen opened, or null. */
    private ToadyRecommedActivity launch() {
        // If the launcher starts nothing, no intent is recorded and launch returns null without
        // building a screen.
        CpuCoolDownLauncher.launch(app, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        screen = Robolectric.buildActivity(ToadyRecommedActivity.class, intent).setup();
        // Idling lets work posted during setup finish before the test touches any view.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * A depth-first search, in child order, for the first TextView whose text equals text exactly;
     * null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void opensOnlyWhileEnabledAndTheCloseDialogsConfirmTurnsItOff() {
        ToadyRecommedActivity activity = launch();
        activity.findViewById(R.id.image_menu_btn).performClick();
        activity.findViewById(R.id.image_menu_close_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by the text of its string resource, since the test looks it up
        // without an id.
        withText(dialog.getWindow().getDecorView(), app.getString(R.string.power_saving_menu_dialog_confim))
                .performClick();
        assertFalse(AppConfig.getInstance().isRecommendWallpaperEnabled());
        assertTrue(activity.isFinishing());
        screen.destroy();

        // With the setting off, the launcher starts nothing, so launch returns null.
        assertNull(launch());
    }

    @Test
    public void saveWritesAJpegUnderWallPapers() throws Exception {
        launch().findViewById(R.id.save_button).performClick();
        // Exactly one file is expected, so WallPapers must hold nothing else when the test starts.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WallPapers").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(3, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker and the next FF begins the following marker, so
        // this checks the content, not just the name.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
        screen.destroy();
    }

    @Test
    public void closeIconAndBackAskWhetherToExit() {
        ToadyRecommedActivity activity = launch();
        activity.findViewById(R.id.ad_close_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        assertTrue(withText(dialog.getWindow().getDecorView(), app.getString(R.string.exit_dialog_message)) != null);
        // Cancel closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Back shows the same dialog object again; it is kept, not rebuilt.
        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        screen.destroy();
    }
}
