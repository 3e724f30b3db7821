/*
 * Static helper: each call writes one info-level log line with the event name first, then module,
 * provider and ad id; nothing is buffered.
 */
package com.obvidex.fastestflashlight.firebase.viistep;

import android.content.Context;
import android.util.Log;

/**
 * Ad entrance events, written to the log.
 */
public class AdEventTracker {
    private static final String TAG = "AdEventTracker";

    public static void trackEvent(Context context, String moduleName, String provider, String adId, String event) {
        Log.i(TAG, event + " module=" + moduleName + " provider=" + provider + " adId=" + adId);
    }
}
