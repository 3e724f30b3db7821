/*
 * Holds the package name that identifies a theme; ThemeManager matches themes by this string.
 */
package com.obvidex.fastestflashlight.theme;

/**
 * What a theme listener is told about: the package name that names the theme.
 */
public class ThemeInfo {
    public final String packageName;

    public ThemeInfo(String packageName) {
        this.packageName = packageName;
    }
}
