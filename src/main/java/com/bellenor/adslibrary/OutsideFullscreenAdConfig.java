/*
 * One shared instance whose recordShow adds one to today's count and stamps the last show time
 * under the name outside_fullad.
 */
package com.bellenor.adslibrary;

import android.content.Context;

import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * Show counting for the module-1880 ad (today-recommend and the outside full-screen ad): the
 * day's count and the last show time, in "profile_setting".
 */
public class OutsideFullscreenAdConfig {
    private static OutsideFullscreenAdConfig instance;

    private OutsideFullscreenAdConfig() {
    }

    public static synchronized OutsideFullscreenAdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new OutsideFullscreenAdConfig();
        }
        return instance;
    }

    public void recordShow() {
        // Uses the application context, not the one passed to getInstance.
        ShowCounts.record(AppApplication.getAppContext(), "outside_fullad");
    }
}
