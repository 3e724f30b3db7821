/*
 * Lazily created singleton that writes one info-level log line per ad load, impression or click,
 * tagged with position and provider.
 */
package com.obvidex.fastestflashlight.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Ad analytics events (load, impression, click per position and provider), written to the log.
 */
public class AdAnalytics {
    private static final String TAG = "AdAnalytics";
    private static AdAnalytics instance;

    private AdAnalytics() {
    }

    /**
     * synchronized, so concurrent first calls share one instance; the object keeps no state, so
     * every call writes at once.
     */
    public static synchronized AdAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new AdAnalytics();
        }
        return instance;
    }

    public void logLoaded(int position, String provider) {
        Log.i(TAG, "ad_loaded position=" + position + " provider=" + provider);
    }

    public void logImpression(int position, String provider) {
        Log.i(TAG, "ad_impression position=" + position + " provider=" + provider);
    }

    public void logClicked(int position, String provider) {
        Log.i(TAG, "ad_clicked position=" + position + " provider=" + provider);
    }
}
