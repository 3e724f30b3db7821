/*
 * Writes one fixed info line under the tag ActionLogger; no detail of the action is passed in.
 */
package com.obvidex.fastestflashlight.utils;

import android.util.Log;

/**
 * Logs a user action through android.util.Log.
 */
public class ActionLogger {

    public static void log() {
        Log.i("ActionLogger", "log: action");
    }
}
