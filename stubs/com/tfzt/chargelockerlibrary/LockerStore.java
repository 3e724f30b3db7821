// Stand-in for the charge-locker library: where its one lock switch is stored (internal helper).
package com.tfzt.chargelockerlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one stored lock state that ChargeLocker, ChargeLockerConfig, ChargeLockerManager,
 * LockerSettings and ChargeLockController all read or write. It lives in the library's own
 * SharedPreferences file and is off by default. Public only because its users sit in three
 * packages; the app does not call it.
 */
public final class LockerStore {
    static final String PREFS_NAME = "charge_locker";
    static final String KEY_LOCK_ENABLED = "lock_enabled";

    private LockerStore() {
    }

    public static boolean isLockEnabled() {
        return prefs().getBoolean(KEY_LOCK_ENABLED, false);
    }

    public static void setLockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LOCK_ENABLED, enabled).apply();
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The library knows nothing of the app, so it asks the framework for the running
     * Application each time (never kept in a static: a test run may make a new one per test).
     */
    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No application is running");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the running application", e);
        }
    }
}
