/*
 * Holds a fixed list of three themes and keeps the key of the current one in private preferences,
 * read through the application context. getCurrentTheme looks the stored key up in the list and
 * falls back to the default theme. applyTheme stores a known key, then tells the change listeners
 * before the theme listeners. getInstance returns one shared manager, created lazily.
 */
package com.obvidex.fastestflashlight.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current theme (stored in the "theme" preferences) and tells its listeners when a theme
 * is applied.
 */
public class ThemeManager {
    public static final String THEME_DEFAULT = "com.obvidex.flashlight_theme_default";
    public static final String THEME_GREEN = "com.obvidex.flashlight_theme_green";
    public static final String THEME_BLUE = "com.obvidex.flashlight_theme_blue";

    private static final String PREFS_NAME = "theme";
    private static final String KEY_CURRENT_THEME = "current_theme";

    /**
     * The order is fixed: index 0 is the default, 1 is green and 2 is blue. The theme list screen
     * uses this order for its rows and uses indexOf for the checked row.
     */
    private static final List<Theme> THEMES = Arrays.asList(
            new Theme(THEME_DEFAULT, R.string.theme_name_default, R.drawable.theme_default_bg),
            new Theme(THEME_GREEN, R.string.theme_name_green, R.drawable.theme_green_bg),
            new Theme(THEME_BLUE, R.string.theme_name_blue, R.drawable.theme_blue_bg));

    private static ThemeManager instance;

    /**
     * Copy-on-write lists let a listener add or remove itself while applyTheme is iterating; the
     * loop sees the list as it was when the loop began.
     */
    private final List<ThemeListener> listeners = new CopyOnWriteArrayList<ThemeListener>();
    private final List<OnThemeChangeListener> changeListeners = new CopyOnWriteArrayList<OnThemeChangeListener>();

    public interface ThemeListener {
        void onEventReceived(ThemeInfo themeInfo);
    }

    public interface OnThemeChangeListener {
        void onThemeChanged(Theme theme);
    }

    private ThemeManager() {
    }

    /** The context is not kept; the preferences are read through the application context. */
    public static synchronized ThemeManager getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create only one manager.
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The three themes, in the order they are offered. */
    public List<Theme> getThemes() {
        return THEMES;
    }

    public Theme getCurrentTheme() {
        // A stored key that is not in THEMES falls back to the default, which is always in the
        // list, so the result is never null.
        Theme theme = findTheme(prefs().getString(KEY_CURRENT_THEME, THEME_DEFAULT));
        return theme != null ? theme : findTheme(THEME_DEFAULT);
    }

    public ThemeInfo getThemeInfo() {
        // Returns the same object as getCurrentTheme, typed as the listener payload.
        return getCurrentTheme();
    }

    /** Stores the theme of this package as the current one and tells every listener. */
    public void applyTheme(String packageName) {
        Theme theme = findTheme(packageName);
        // An unknown package name changes nothing and notifies nobody.
        if (theme == null) {
            return;
        }
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so getCurrentTheme called inside a listener already returns the new theme.
        prefs().edit().putString(KEY_CURRENT_THEME, packageName).apply();
        for (OnThemeChangeListener listener : changeListeners) {
            listener.onThemeChanged(theme);
        }
        for (ThemeListener listener : listeners) {
            listener.onEventReceived(theme);
        }
    }

    public void addListener(ThemeListener listener) {
        // contains uses equals, so a listener added twice is still called only once per apply.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public void addThemeChangeListener(OnThemeChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeThemeChangeListener(OnThemeChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Linear search over three entries; a null packageName finds nothing, because equals is called
     * on the theme's name.
     */
    private Theme findTheme(String packageName) {
        for (Theme theme : THEMES) {
            if (theme.packageName.equals(packageName)) {
                return theme;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
