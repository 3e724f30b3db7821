/*
 * Holds one shared instance whose isAdAvailable reads the ads_available switch from AdConfig on
 * every call, so a config reload takes effect at once.
 */
package com.bellenor.adslibrary;

import android.content.Context;

/**
 * The global ad switch: the remote-config value "ads_available".
 */
public class AdAvailability {
    private static AdAvailability instance;

    private AdAvailability() {
    }

    public static synchronized AdAvailability getInstance(Context context) {
        if (instance == null) {
            instance = new AdAvailability();
        }
        return instance;
    }

    public boolean isAdAvailable() {
        return AdConfig.getBoolean("ads_available");
    }
}
