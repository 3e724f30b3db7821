/*
 * isDebug lets callers skip building log strings; log itself writes at DEBUG under the caller's
 * tag without checking.
 */
package com.bellenor.adslibrary;

import android.util.Log;

/**
 * Debug logging for the ad library, on while the "AdLog" tag is loggable at DEBUG.
 */
public class AdLog {
    private static final String TAG = "AdLog";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
