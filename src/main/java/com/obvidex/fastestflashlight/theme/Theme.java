/*
 * Extends ThemeInfo with a string resource for the theme's name and a background drawable;
 * getResourceId maps a type constant to a resource, and RES_BACKGROUND is the only type it knows.
 */
package com.obvidex.fastestflashlight.theme;

/**
 * One of the app's themes: its package name, its display name and its resources.
 */
public class Theme extends ThemeInfo {
    /** Resource type of the theme's background drawable, for {@link #getResourceId(int)}. */
    public static final int RES_BACKGROUND = 2;

    /**
     * String resource of the display name, read directly by callers such as the theme list.
     */
    public final int nameResId;
    private final int backgroundResId;

    public Theme(String packageName, int nameResId, int backgroundResId) {
        super(packageName);
        this.nameResId = nameResId;
        this.backgroundResId = backgroundResId;
    }

    /** The theme's resource of the given type; 0 for a type the theme does not have. */
    public int getResourceId(int type) {
        if (type == RES_BACKGROUND) {
            return backgroundResId;
        }
        return 0;
    }
}
