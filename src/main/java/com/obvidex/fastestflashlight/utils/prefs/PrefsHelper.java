/*
 * Wraps one named private SharedPreferences file. The typed getters and setters pass straight
 * through, and every put is written with apply. The value is visible to later reads at once, while
 * the disk write happens in the background. get and put add a typed read over getAll and a
 * long-only write.
 */
package com.obvidex.fastestflashlight.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * The SharedPreferences file of the given name, read at call time through the application context.
 * Used either through {@link #getPrefs(String)} or as an instance.
 */
public class PrefsHelper {
    /**
     * Only the file name is held, not the SharedPreferences object. The application context is
     * needed at call time, not at construction.
     */
    private final String name;

    public PrefsHelper(String name) {
        this.name = name;
    }

    public static PrefsHelper getPrefs(String name) {
        return new PrefsHelper(name);
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * The stored value of the key, or the first default when the key is not stored.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final <T> T get(String key, T... defValue) {
        // getAll returns a map of every entry, and one key is taken from it. The cast is
        // unchecked, so a stored type other than T fails with ClassCastException where the caller
        // assigns the result, not here.
        Object value = prefs().getAll().get(key);
        if (value != null) {
            return (T) value;
        }
        // With no default passed, defValue is an empty array and null comes back. get("k", 5) on a
        // missing key returns 5.
        return defValue.length > 0 ? defValue[0] : null;
    }

    /**
     * Always stores a long, so the key must be read back with getLong or get; getInt on it fails.
     */
    public void put(String key, long value) {
        putLong(key, value);
    }
}
