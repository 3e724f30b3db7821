/*
 * Lazily created singleton of getter and setter pairs over one preferences file, going through
 * PrefsHelper on every call instead of caching values, so each read sees the latest write. Each
 * getter's default is what an unset key means: true for notification, call LED, call effect,
 * recommend wallpaper and call end, false for the rest. AppApplication writes first_start_time
 * into the same file, so new keys must not reuse that name.
 */
package com.obvidex.fastestflashlight.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

/**
 * The app's persisted settings and flags, kept in the SharedPreferences file "app_config".
 */
public class AppConfig {
    private static final String PREFS_NAME = "app_config";

    /**
     * Zero until a caller stores a count; nothing in this class increments it.
     */
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_LOCKSCREEN_DIALOG_SHOWN = "lockscreen_dialog_shown";
    private static final String KEY_FIRST_INSTALL_TIME = "first_install_time";
    private static final String KEY_PAID_USER = "paid_user";
    private static final String KEY_STARTUP = "startup_enabled";
    private static final String KEY_LOCK_SCREEN = "lock_screen_enabled";
    private static final String KEY_NOTIFICATION = "notification_enabled";
    private static final String KEY_CALL_LED = "call_led_enabled";
    private static final String KEY_SMS_LED = "sms_led_enabled";
    private static final String KEY_CALL_EFFECT = "call_effect_enabled";
    /** One switch for the recommend wallpaper and today-recommend. */
    private static final String KEY_RECOMMEND_WALLPAPER = "recommend_wallpaper_enabled";
    private static final String KEY_CALL_END = "call_end_enabled";
    private static final String KEY_LOCK_SCREEN_ACCESS_SKIPPED = "lock_screen_access_skipped";
    private static final String KEY_EXIT_DIALOG_DISABLED = "exit_dialog_disabled";

    private static AppConfig instance;

    private AppConfig() {
    }

    /**
     * synchronized, so two first calls cannot build two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Looked up on each access instead of being held in a field.
     */
    private PrefsHelper prefs() {
        return PrefsHelper.getPrefs(PREFS_NAME);
    }

    public long getLaunchCount() {
        return prefs().getLong(KEY_LAUNCH_COUNT, 0L);
    }

    public void setLaunchCount(long count) {
        prefs().putLong(KEY_LAUNCH_COUNT, count);
    }

    /**
     * False until true is stored through setLockscreenDialogShown, which lets a caller show that
     * dialog only once.
     */
    public boolean isLockscreenDialogShown() {
        return prefs().getBoolean(KEY_LOCKSCREEN_DIALOG_SHOWN, false);
    }

    public void setLockscreenDialogShown(boolean shown) {
        prefs().putBoolean(KEY_LOCKSCREEN_DIALOG_SHOWN, shown);
    }

    /**
     * The package's first install time, stored the first time it is asked for. When the package
     * manager has none, the time of that first call is stored.
     */
    public long getFirstInstallTime() {
        // Zero doubles as "not stored yet", so the early return only fires once a real time has
        // been saved.
        long stored = prefs().getLong(KEY_FIRST_INSTALL_TIME, 0L);
        if (stored != 0L) {
            return stored;
        }
        Context context = AppApplication.getAppContext();
        long time = 0L;
        try {
            // PackageInfo.firstInstallTime is in milliseconds since the epoch, the same unit as
            // System.currentTimeMillis.
            time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached with zero when the lookup threw or gave no time; the current time then stands
        // in, so later calls return the time of this first call.
        if (time == 0L) {
            time = System.currentTimeMillis();
        }
        // Stored once; every later call returns the saved value and never queries the package
        // manager again.
        prefs().putLong(KEY_FIRST_INSTALL_TIME, time);
        return time;
    }

    public boolean isPaidUser() {
        return prefs().getBoolean(KEY_PAID_USER, false);
    }

    /**
     * Only a stored flag; nothing here derives it from the buy channel or the referrer.
     */
    public void setPaidUserFlag(boolean paidUser) {
        prefs().putBoolean(KEY_PAID_USER, paidUser);
    }

    public boolean isStartupEnabled() {
        return prefs().getBoolean(KEY_STARTUP, false);
    }

    public void setStartupEnabled(boolean enabled) {
        prefs().putBoolean(KEY_STARTUP, enabled);
    }

    public boolean isLockScreenEnabled() {
        return prefs().getBoolean(KEY_LOCK_SCREEN, false);
    }

    public void setLockScreenEnabled(boolean enabled) {
        prefs().putBoolean(KEY_LOCK_SCREEN, enabled);
    }

    public boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs().putBoolean(KEY_NOTIFICATION, enabled);
    }

    public boolean isCallLedEnabled() {
        return prefs().getBoolean(KEY_CALL_LED, true);
    }

    public void setCallLedEnabled(boolean enabled) {
        prefs().putBoolean(KEY_CALL_LED, enabled);
    }

    public boolean isSmsLedEnabled() {
        return prefs().getBoolean(KEY_SMS_LED, false);
    }

    public void setSmsLedEnabled(boolean enabled) {
        prefs().putBoolean(KEY_SMS_LED, enabled);
    }

    public boolean isCallEffectEnabled() {
        return prefs().getBoolean(KEY_CALL_EFFECT, true);
    }

    public boolean isRecommendWallpaperEnabled() {
        return prefs().getBoolean(KEY_RECOMMEND_WALLPAPER, true);
    }

    public void setRecommendWallpaperEnabled(boolean enabled) {
        prefs().putBoolean(KEY_RECOMMEND_WALLPAPER, enabled);
    }

    /** The same switch as {@link #setRecommendWallpaperEnabled(boolean)}. */
    public void setTodayRecommendEnabled(boolean enabled) {
        setRecommendWallpaperEnabled(enabled);
    }

    public boolean isCallEndEnabled() {
        return prefs().getBoolean(KEY_CALL_END, true);
    }

    public void setCallEndEnabled(boolean enabled) {
        prefs().putBoolean(KEY_CALL_END, enabled);
    }

    public void setLockScreenAccessSkipped(boolean skipped) {
        prefs().putBoolean(KEY_LOCK_SCREEN_ACCESS_SKIPPED, skipped);
    }

    /**
     * Defaults to false, so the exit dialog counts as enabled until the key is stored as true.
     */
    public boolean isExitDialogDisabled() {
        return prefs().getBoolean(KEY_EXIT_DIALOG_DISABLED, false);
    }
}
