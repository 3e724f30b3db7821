/*
 * Robolectric tests that open the launcher's settings, tap one row and then drive the screen or
 * dialog that row brings up. tapRow builds MainActivity, opens settings, taps the row and returns
 * the intent that the row's click started. screen checks that this intent names the expected
 * class, builds that activity from it and records its controller, so tearDown destroys it along
 * with main. Each test calls tapRow exactly once, since main is overwritten on every call and
 * tearDown destroys only the last one. Shared static state is reset before each test so earlier
 * tests do not leak into it.
 */
package com.obvidex.fastestflashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bellenor.callend.BlockListActivity;
import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.notificationbox.NotificationBoxSettingsActivity;
import com.obvidex.fastestflashlight.phone.InCallPreviewActivity;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.theme.ThemeManager;
import com.obvidex.fastestflashlight.ui.setting.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AdInventory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Set by tapRow; tearDown destroys it without a null check, so every test must call tapRow
     * first.
     */
    private ActivityController<MainActivity> main;
    /**
     * Holds the controllers built by screen, destroyed in tearDown before main; a controller built
     * directly with Robolectric is not added here and must be torn down by its own test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        main.destroy();
    }

    /**
     * Runs the main looper's pending tasks, so posted clicks, fragment transactions and dialogs
     * take effect before the next step reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens settings from the launcher, taps a row and answers the screen it starts, if any. */
    private Intent tapRow(int id) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.flash_settings).performClick();
        idle();
        // Drops anything the launch or the settings tap started, such as the first-run guide, so
        // the value returned is only what the row's click started.
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().findViewById(id).performClick();
        idle();
        // Null when the row shows a dialog instead of starting a screen; the rate and app-wall
        // tests ignore the result for that reason.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // Fails early with a clear class mismatch when the row starts a different screen; a null
        // intent would throw here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views can be read and clicked.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackSendsTheTextThroughAChooser() {
        FeedBackActivity feedback = screen(FeedBackActivity.class, tapRow(R.id.feedback));
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("Brighter please");
        feedback.findViewById(R.id.feedback_send).performClick();
        // Sending starts a chooser rather than the send intent itself; the real send intent
        // travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Brighter please", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MenuAboutActivity about = screen(MenuAboutActivity.class, tapRow(R.id.setting_about));
        assertEquals("Fastest Flashlight", text(about, R.id.about_app_name));
        // This is only a substring check, so any version text containing 1.0 passes.
        assertTrue(text(about, R.id.about_version).contains("1.0"));
    }

    @Test
    public void wallpaperListTapAppliesATheme() {
        ThemeListActivity list = screen(ThemeListActivity.class, tapRow(R.id.setting_lockscreen_wallpaper));
        ((ListView) list.findViewById(R.id.theme_list)).performItemClick(null, 1, 1);
        assertEquals(ThemeManager.THEME_GREEN, ThemeManager.getInstance(list).getCurrentTheme().packageName);
    }

    @Test
    public void widgetHowtoShowsTheSteps() {
        WidgetHowtoActivity howto = screen(WidgetHowtoActivity.class, tapRow(R.id.setting_widget));
        assertTrue(howto.findViewById(R.id.widget_howto_steps).isShown());
        assertTrue(text(howto, R.id.widget_howto_steps).startsWith("1. "));
    }

    @Test
    public void blockListAddsKeepsAndRemovesNumbers() {
        // The same intent is reused to build three separate instances, each reading the stored
        // list afresh, which shows the numbers outlive one activity.
        Intent intent = tapRow(R.id.setting_block_list);
        BlockListActivity first = screen(BlockListActivity.class, intent);
        ((EditText) first.findViewById(R.id.block_number_input)).setText("5550100");
        first.findViewById(R.id.block_add).performClick();
        // A second instance already lists the number added in the first.
        ListView list = (ListView) screen(BlockListActivity.class, intent).findViewById(R.id.block_list);
        assertEquals(1, list.getCount());
        assertEquals("5550100", list.getItemAtPosition(0));
        // Clicking an entry removes it at once from the list this instance shows.
        list.performItemClick(null, 0, 0);
        assertEquals(0, list.getCount());
        // A third instance also sees an empty list, so the removal is stored as well.
        assertEquals(0, ((ListView) screen(BlockListActivity.class, intent).findViewById(R.id.block_list)).getCount());
    }

    @Test
    public void callEffectPreviewBlinksWhileOpen() {
        // The service is created and destroyed by the test itself, and the preview controller is
        // kept outside screens and torn down by hand before the second sample.
        CameraManager camera = Device.setUp();
        ServiceController<FlashNotiService> service = Robolectric.buildService(FlashNotiService.class).create();
        ActivityController<InCallPreviewActivity> preview = Robolectric
                .buildActivity(InCallPreviewActivity.class, tapRow(R.id.setting_call_effect)).setup();
        // Seeing both states within one second means the torch blinked while the preview was open.
        assertEquals(Set.of(true, false), torchOverOneSecond(camera));
        preview.get().findViewById(R.id.incall_preview_close).performClick();
        // The close button only finishes the activity; the lifecycle is then driven by hand so the
        // destroy path has run before the torch is sampled again.
        assertTrue(preview.get().isFinishing());
        preview.pause().stop().destroy();
        // Seeing only false over a full second shows the blinking stopped once the preview was
        // destroyed.
        assertEquals(Set.of(false), torchOverOneSecond(camera));
        service.destroy();
    }

    /**
     * Samples the torch mode of camera id 0 ten times, advancing the main looper's clock 100 ms
     * before each read, and returns the distinct states seen: {true, false} for a blink, a single
     * value for a steady torch.
     */
    private static Set<Boolean> torchOverOneSecond(CameraManager camera) {
        Set<Boolean> seen = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            seen.add(shadowOf(camera).getTorchMode("0"));
        }
        return seen;
    }

    @Test
    public void flashNotificationSwitchIsStored() {
        Intent intent = tapRow(R.id.setting_flash_notifiction);
        Switch first = (Switch) screen(NotificationBoxSettingsActivity.class, intent)
                .findViewById(R.id.notification_box_switch);
        assertFalse(first.isChecked());
        first.performClick();
        assertTrue(((Switch) screen(NotificationBoxSettingsActivity.class, intent)
                .findViewById(R.id.notification_box_switch)).isChecked());
    }

    @Test
    public void rateDialogOpensTheMarket() {
        tapRow(R.id.setting_rate);
        // The rate row shows a dialog fragment under the tag RateDialog rather than starting a
        // screen; pressing its positive button is what launches the market.
        DialogFragment rate = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("RateDialog");
        ((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Read from the application's record of started activities, not from the activity's.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.obvidex.fastestflashlight", market.getDataString());
    }

    @Test
    public void appWallShowsItsEntries() {
        // Registers one entry under the unit id the app wall asks for, so the dialog has a known
        // first item.
        AdInventory.put("YOUR_APP_WALL_UNIT_ID", "Night Torch", "body", "Install", null);
        tapRow(R.id.setting_appwall);
        // The app wall is a plain AlertDialog, so it is found as the latest shown dialog rather
        // than by a fragment tag.
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wall.isShowing());
        assertEquals("Night Torch", shadowOf(wall).getItems()[0].toString());
    }
}
