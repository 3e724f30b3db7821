/*
 * Walks MainActivity through its launch offers, upgrade dialog, back-button chain and rate dialog.
 * launch builds and resumes an activity and records its controller, so quit, also run from
 * tearDown, destroys every one. Launch counts and other settings kept in SharedPreferences and
 * AppConfig carry across launches within a test. Dialog fragments are found by tag and tapped
 * through their AlertDialog buttons. Looper time is moved with idleFor, while wall-clock rules are
 * driven by stored timestamps or Thread.sleep.
 */
package com.obvidex.fastestflashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvidex.fastestflashlight.Device;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.Statics;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.ui.guide.WelcomeActivity;
import com.obvidex.fastestflashlight.ui.setting.FeedBackActivity;
import com.obvidex.fastestflashlight.upgrade.ExitDialog;
import com.tfzt.chargelockerlibrary.ChargeLocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * MainActivity's launch dialogs, upgrade dialog and back handling. The app reads the wall clock
 * (System.currentTimeMillis, new Date) for its day and 2.5 s / 5 min rules: that clock is real here.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private static final String USAGE = "default_sharepreferences_file_name";
    private static final long MINUTE = 60000L;
    /**
     * This is 86,400,000 ms, one day; CURRENT_DAY is stored as wall-clock ms divided by this.
     */
    private static final long DAY = 86400000L;

    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    /**
     * JUnit builds a new instance per test, so this is the zone in force before each test, and
     * tearDown restores it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        Device.setUp();
    }

    @After
    public void tearDown() {
        quit();
        TimeZone.setDefault(zone);
    }

    @Test
    public void firstLaunchOffersCallFlashLaterLaunchesTheLockScreenOnce() {
        // start is read before launch so the waits are measured from it: 2999 ms after launch
        // nothing shows, and one more ms shows the call-flash offer, so it comes due at exactly
        // 3000 ms.
        long start = SystemClock.uptimeMillis();
        MainActivity first = launch();
        idleFor(start + 2999 - SystemClock.uptimeMillis());
        assertNull(dialog(first, "OpenCallFlashDialog"));
        idleFor(1);
        assertNotNull(dialog(first, "OpenCallFlashDialog"));
        assertNull(dialog(first, "OpenLockscreenDialog"));
        // The launch count kept in AppConfig grows with each launch. The second launch offers the
        // lock screen instead, declining leaves it off, and the third launch offers neither.
        quit();

        MainActivity second = launch();
        idleFor(3000);
        assertNull(dialog(second, "OpenCallFlashDialog"));
        tap(dialog(second, "OpenLockscreenDialog"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ChargeLocker.getInstance().isLockScreenEnabled());
        quit();

        MainActivity third = launch();
        idleFor(3000);
        assertNull(dialog(third, "OpenLockscreenDialog"));
    }

    @Test
    public void callFlashOfferDueUnderTheGuideShowsOnComingBack() {
        MainActivity main = launch();
        ActivityController<MainActivity> controller = launched.get(0);
        // The first launch starts the guide; its intent builds WelcomeActivity while MainActivity
        // is stopped under it.
        Intent guide = shadowOf(main).getNextStartedActivity();
        controller.pause().stop().saveInstanceState(new Bundle());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup();
        // The 3000 ms offer comes due while MainActivity is stopped; it must appear only after
        // restart and resume.
        idleFor(4000);
        ((ViewPager) welcome.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        welcome.get().findViewById(R.id.enter).performClick();
        welcome.pause().stop().destroy();
        controller.restart().resume();
        // Runs what resume posted, which is where the due offer is shown.
        idleFor(0);
        tap(dialog(main, "OpenCallFlashDialog"), DialogInterface.BUTTON_POSITIVE);
        assertNull(dialog(main, "OpenCallFlashDialog"));
    }

    @Test
    public void lockScreenDialogOpenTurnsTheLockScreenOn() {
        // A stored launch count of 1 makes this launch take the second-launch path above, which
        // offers the lock screen.
        AppConfig.getInstance().setLaunchCount(1);
        MainActivity activity = launch();
        idleFor(3000);
        tap(dialog(activity, "OpenLockscreenDialog"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ChargeLocker.getInstance().isLockScreenEnabled());
        // Accepting also records in profile_setting that the user set the lock option.
        assertTrue(prefs("profile_setting").getBoolean("charging_lock_user_set_flag", false));
    }

    @Test
    public void newerVersionShowsTheUpgradeDialog() throws Exception {
        // Installed version code 0 makes the version the app compares against newer, so the dialog
        // shows at launch.
        installedVersion(0);
        launch();
        assertTrue(upgradeShown());
    }

    @Test
    public void upgradeDialogIsThrottled() throws Exception {
        installedVersion(0);
        // DateUtils.isToday reads Robolectric's clock: set it to the wall clock, at noon.
        long now = new Date().getTime();
        SystemClock.setCurrentTimeMillis(now);
        // offset is the ms to add to UTC to reach noon, kept between -12 h and +12 h and cut to
        // whole minutes. At 03:00 UTC, floorMod(12 h - 3 h, 24 h) is 9 h, giving UTC+9, where it
        // is noon. At 20:00 UTC the 16 h found becomes -8 h, giving UTC-8. At noon, now - 6 min
        // stays today and now - DAY is yesterday.
        long offset = Math.floorMod(DAY / 2 - now, DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(
                (int) ((offset > DAY / 2 ? offset - DAY : offset) / MINUTE * 60))));
        SharedPreferences p = prefs("profile_setting");
        // Shown once, one minute ago: that is inside the 5 min gap, so no dialog.
        p.edit().putLong("upgrade_last_show_times", now - MINUTE).putInt("upgrade_already_show_count", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        assertFalse(upgradeShown());

        // Six minutes ago clears the gap, and showing the dialog bumps the count to 2.
        p.edit().putLong("upgrade_last_show_times", now - 6 * MINUTE).commit();
        // Repeats the resume-time check on the same activity without a new launch.
        controller.pause().resume();
        assertTrue(upgradeShown());
        assertEquals(2, p.getInt("upgrade_already_show_count", 0));

        // At a count of 3 nothing shows even past the gap, which caps the dialog at three a day.
        p.edit().putLong("upgrade_last_show_times", now - 6 * MINUTE).putInt("upgrade_already_show_count", 3).commit();
        controller.pause().resume();
        assertFalse(upgradeShown());

        // Last shown yesterday: on a new day it shows again and the count restarts at 1.
        p.edit().putLong("upgrade_last_show_times", now - DAY).commit();
        controller.pause().resume();
        assertTrue(upgradeShown());
        assertEquals(1, p.getInt("upgrade_already_show_count", 0));
    }

    @Test
    public void backClosesOverlayAndSettingsThenExitsOnASecondPress() throws Exception {
        MainActivity activity = launch();
        View overlay = activity.findViewById(R.id.power_saving_ad_wrapper);
        // Back first hides a visible ad overlay, then closes the setting fragment, and neither
        // press shows a toast.
        overlay.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        activity.showSettingFragment();
        idleFor(0);
        activity.onBackPressed();
        // Lets the fragment's hide finish before its visibility is read.
        idleFor(1000);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").isVisible());
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
        // Sleeps in real time because the 2.5 s window reads the wall clock. After 2600 ms the
        // next press counts as a first press again and shows another toast; only a press inside
        // the window finishes the activity.
        Thread.sleep(2600);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOffersTheRateDialogToABusyUser() {
        network(true);
        // Marks the first run as done in the welcome preferences before launch.
        prefs("welcome").edit().putBoolean("is_first_run", false).commit();
        // Five opens today so far: this launch is the sixth.
        prefs(USAGE).edit().putLong("CURRENT_DAY", new Date().getTime() / DAY).putInt("OPEN_APP_CNT_PER_DAY", 5).commit();
        // Launching raises today's open count from 5 to 6, one past the threshold the next test
        // pins down, so this user qualifies.
        MainActivity activity = launch();
        activity.onBackPressed();
        idleFor(0);
        assertNull(ShadowToast.getLatestToast());
        tap(dialog(activity, "RateDialog"), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());

        // Clearing the last-shown time and the went-to-store flag lets the dialog come up again on
        // the same day.
        prefs(USAGE).edit().putLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L).putBoolean("RATE_DIALOG_IS_GOTO_GP", false).commit();
        activity.onBackPressed();
        idleFor(0);
        tap(dialog(activity, "RateDialog"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogThresholdsAndExclusions() {
        network(true);
        MainActivity activity = launch();
        SharedPreferences p = prefs(USAGE);
        // Values of 5, 8 and 2 sit at the thresholds and show nothing. The loop raises one key at
        // a time to 6, 9 or 3, after clearing the shown time and count, and puts it back
        // afterwards.
        p.edit().putInt("OPEN_APP_CNT_PER_DAY", 5).putInt("CLICK_SWITCH_BUTTON_ON", 8).putInt("CALL_LED_USE_CNT", 2).commit();
        assertFalse(backShowsRate(activity));
        String[] keys = {"OPEN_APP_CNT_PER_DAY", "CLICK_SWITCH_BUTTON_ON", "CALL_LED_USE_CNT"};
        int[] over = {6, 9, 3};
        for (int i = 0; i < keys.length; i++) {
            p.edit().putInt(keys[i], over[i]).putLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L)
                    .putInt("RATE_DIALOG_SHOWN_TIMES", 0).commit();
            assertTrue(keys[i], backShowsRate(activity));
            p.edit().putInt(keys[i], over[i] - 1).commit();
        }
        // CALL_LED_USE_CNT qualifies again, so each block below is tried alone. These are the show
        // the loop just made, RATE_DIALOG_IS_GOTO_GP set, three shows, and no network; two shows
        // with a network allow it.
        p.edit().putInt("CALL_LED_USE_CNT", 3).commit();
        assertFalse(backShowsRate(activity)); // shown today
        p.edit().putLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L).putBoolean("RATE_DIALOG_IS_GOTO_GP", true).commit();
        assertFalse(backShowsRate(activity));
        p.edit().putBoolean("RATE_DIALOG_IS_GOTO_GP", false).putInt("RATE_DIALOG_SHOWN_TIMES", 3).commit();
        assertFalse(backShowsRate(activity));
        p.edit().putInt("RATE_DIALOG_SHOWN_TIMES", 2).commit();
        network(false);
        assertFalse(backShowsRate(activity));
        network(true);
        assertTrue(backShowsRate(activity));
    }

    private MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        return controller.get();
    }

    private void quit() {
        for (ActivityController<MainActivity> controller : launched) {
            controller.destroy();
        }
        launched.clear();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the fragment only while its dialog is showing, so a tag left by a dismissed dialog
     * reads as null. This uses the framework FragmentManager, not the support one that holds
     * SettingFragment.
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getDialog().isShowing() ? fragment : null;
    }

    private static void tap(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        // Runs whatever the click posted before the test looks again.
        idleFor(0);
    }

    private static void installedVersion(int versionCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Re-installs the package info with the given version code, which the app then reads as
        // the installed version.
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Whether the upgrade dialog is showing; closes it. */
    private static boolean upgradeShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing here keeps the same dialog from counting twice, because getLatestDialog keeps
        // returning it until a new one is shown.
        boolean shown = dialog instanceof ExitDialog && dialog.isShowing();
        if (shown) {
            dialog.dismiss();
        }
        return shown;
    }

    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info means offline.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Presses back long after any earlier press; tells whether the rate dialog came up, and closes it. */
    private static boolean backShowsRate(MainActivity activity) {
        // Zeroing the last press time means no call ever reaches the exit branch that a quick
        // second press takes.
        ReflectionHelpers.setField(activity, "lastBackPressTime", 0L);
        activity.onBackPressed();
        idleFor(0);
        DialogFragment rate = dialog(activity, "RateDialog");
        if (rate != null) {
            rate.dismiss();
            idleFor(0);
        }
        return rate != null;
    }
}
