/*
 * Robolectric tests of the settings fragment opened from the launcher: the plain switch rows, the
 * notification row, the charge-lock row, the lock-screen row with its overlay access check, and
 * the theme picker. open builds a fresh MainActivity each time, destroying the previous one, and
 * taps the settings button, so a second open acts as a restart that must read persisted state
 * back. row and tap find SettingItem rows by id, and tap reports the checked state after the click
 * has been processed. main stays set for tearDown, so every test must call open first.
 */
package com.obvidex.fastestflashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.ui.setting.AccessSettingActivity;
import com.obvidex.fastestflashlight.widget.SettingItem;
import com.tfzt.chargelockerlibrary.ChargeLockerConfig;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced on each open; tearDown destroys whichever instance is current.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        // ButterKnife drops clicks while its static flag is off; a test ending on a click leaves it off.
    }

    @After
    public void tearDown() {
        main.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher (a new one on each call, as after a restart) and taps the settings button. */
    private SettingFragment open() {
        if (main != null) {
            main.destroy();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.flash_settings).performClick();
        idle();
        // Clears what the launch itself started, such as the first-run guide, so a later
        // getNextStartedActivity sees only what a tap started.
        shadowOf(main.get()).clearNextStartedActivities();
        // Found by tag; if the settings button did not add it under SettingFragment this returns
        // null and the first use fails.
        return (SettingFragment) main.get().getSupportFragmentManager().findFragmentByTag("SettingFragment");
    }

    private SettingItem row(int id) {
        return (SettingItem) main.get().findViewById(id);
    }

    private boolean tap(int id) {
        row(id).performClick();
        idle();
        // The row is looked up again after idle, so the state read is the one the click left.
        return row(id).isChecked();
    }

    @Test
    public void settingsButtonOpensSettings() {
        SettingFragment settings = open();
        assertTrue(settings.isVisible());
        assertTrue(settings.getView().isShown());
    }

    @Test
    public void plainSwitchRowsFlipAndPersist() {
        AppConfig config = AppConfig.getInstance();
        // ids and stored are parallel arrays: stored[i] reads the config value behind ids[i], so
        // both must keep the same order and length.
        int[] ids = {R.id.setting_startup, R.id.setting_call_led, R.id.setting_sms_notify,
                R.id.setting_call_end, R.id.setting_recommed_wallpaper};
        BooleanSupplier[] stored = {config::isStartupEnabled, config::isCallLedEnabled,
                config::isSmsLedEnabled, config::isCallEndEnabled, config::isRecommendWallpaperEnabled};
        open();
        boolean[] was = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            was[i] = row(ids[i]).isChecked();
            // Each row is compared with its own starting value, so the test holds whatever the
            // defaults are; for example, a row starting off must read on after one tap, both on
            // screen and in the config.
            assertEquals(!was[i], tap(ids[i]));
            assertEquals(!was[i], stored[i].getAsBoolean());
        }
        // A fresh launcher must show the same flipped values, read back from storage.
        open();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!was[i], row(ids[i]).isChecked());
        }
    }

    @Test
    public void notificationRowHidesAndShowsTheNotification() {
        // The service is created first so its notification exists; the manager's count of active
        // notifications is the visible effect of the row.
        ServiceController<FlashNotiService> service = Robolectric.buildService(FlashNotiService.class).create();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        open();
        assertTrue(row(R.id.setting_notification).isChecked());
        assertEquals(1, shadowOf(manager).size());
        assertFalse(tap(R.id.setting_notification));
        assertEquals(0, shadowOf(manager).size());
        // After a relaunch the row is still off, so the choice is stored and not just held by the
        // view.
        open();
        assertFalse(row(R.id.setting_notification).isChecked());
        assertTrue(tap(R.id.setting_notification));
        assertEquals(1, shadowOf(manager).size());
        service.destroy();
    }

    @Test
    public void chargeLockRowFlipsTheLocker() {
        open();
        boolean was = ChargeLockerConfig.getInstance().isChargeLockEnabled();
        assertEquals(was, row(R.id.setting_chargelock_switch).isChecked());
        assertEquals(!was, tap(R.id.setting_chargelock_switch));
        assertEquals(!was, ChargeLockerConfig.getInstance().isChargeLockEnabled());
        // recreate rebuilds the activity as after a configuration change; the settings fragment
        // must come back visible and the row must show the flipped locker state.
        main.recreate();
        idle();
        assertTrue(((SettingFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("SettingFragment")).isVisible());
        assertEquals(!was, row(R.id.setting_chargelock_switch).isChecked());
        // A second tap restores the starting value, leaving the locker as the test found it.
        assertEquals(was, tap(R.id.setting_chargelock_switch));
        assertEquals(was, ChargeLockerConfig.getInstance().isChargeLockEnabled());
    }

    @Test
    public void lockScreenRowAsksForTheAccessOnlyWhenMissing() {
        open();
        // Without overlay permission the tap still checks the row but also starts
        // AccessSettingActivity to ask for it.
        assertTrue(tap(R.id.setting_lockscreen));
        assertEquals(AccessSettingActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        open();
        assertTrue(row(R.id.setting_lockscreen).isChecked());
        // Turning the row off needs no permission, and the off state is written to the config.
        assertFalse(tap(R.id.setting_lockscreen));
        assertFalse(AppConfig.getInstance().isLockScreenEnabled());
        // With overlay drawing allowed, turning the row on starts nothing; the relaunch above
        // already cleared the earlier start, so null here means this tap started nothing.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(tap(R.id.setting_lockscreen));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void themeTapsChangeBackgroundAndMarkAndDoneCloses() {
        SettingFragment settings = open();
        ImageView defaultMark = (ImageView) main.get().findViewById(R.id.setting_theme_default);
        ImageView greenMark = (ImageView) main.get().findViewById(R.id.setting_theme_green);
        int defaultColor = background();
        // A theme is marked as chosen by its ImageView having a drawable; an empty one means not
        // chosen.
        assertNotNull(defaultMark.getDrawable());
        assertNull(greenMark.getDrawable());

        main.get().findViewById(R.id.setting_theme_green).performClick();
        idle();
        // The green choice sets this exact color on the root layout; the default choice must
        // restore the color read before any tap.
        assertEquals(0xFF2E7D32, background());
        assertNull(defaultMark.getDrawable());
        assertNotNull(greenMark.getDrawable());

        main.get().findViewById(R.id.setting_theme_default).performClick();
        idle();
        assertEquals(defaultColor, background());
        assertNotNull(defaultMark.getDrawable());
        assertNull(greenMark.getDrawable());

        main.get().findViewById(R.id.toolbar_menu_done).performClick();
        // Advancing the clock a full second lets work posted with a delay run, which a plain idle
        // would leave pending; after that the fragment must no longer be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(settings.isVisible());
    }

    private int background() {
        // Throws ClassCastException if the root's background is not a ColorDrawable, so each theme
        // must set a solid color.
        return ((ColorDrawable) main.get().findViewById(R.id.setting_root_layout).getBackground()).getColor();
    }
}
