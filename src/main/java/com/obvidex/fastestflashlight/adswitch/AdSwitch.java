/*
 * Answers whether ads may show by asking the ad library's availability singleton with the
 * application context, so it works once AppApplication.onCreate has run.
 */
package com.obvidex.fastestflashlight.adswitch;

import com.bellenor.adslibrary.AdAvailability;
import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * The app's ad switch: the ad library's global availability.
 */
public class AdSwitch {
    public static boolean isEnabled() {
        return AdAvailability.getInstance(AppApplication.getAppContext()).isAdAvailable();
    }
}
