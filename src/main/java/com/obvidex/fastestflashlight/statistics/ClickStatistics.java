/*
 * Writes each usage event as one info log line under the tag ClickStatistics, with the value
 * appended when one is given; the context is accepted but not read.
 */
package com.obvidex.fastestflashlight.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Click and usage events, logged through android.util.Log.
 */
public class ClickStatistics {
    private static final String TAG = "ClickStatistics";

    public static void record(Context context, String event) {
        Log.i(TAG, "event=" + event);
    }

    public static void record(Context context, String event, int value) {
        Log.i(TAG, "event=" + event + " value=" + value);
    }
}
