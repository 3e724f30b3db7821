/*
 * Tells callers whether the overlay permission still has to be requested in system settings.
 */
package com.obvidex.fastestflashlight.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * True when the app still lacks the draw-over-apps access (API 23 and later).
     */
    public static boolean needsAccessSetting(Context context) {
        // Below API 23 the access needs no runtime grant. The version test short-circuits first,
        // so Settings.canDrawOverlays, which only exists from 23, is never called there.
        return Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context);
    }
}
