/*
 * Reads the app's own version code through the package manager of the given context.
 */
package com.obvidex.fastestflashlight.statistics.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** The installed version code of this app, or 0 when the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is the fallback, so a caller cannot tell an unknown version apart from a real
            // version code of 0.
            return 0;
        }
    }
}
