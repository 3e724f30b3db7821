/*
 * Keeps one on/off flag in shared preferences. setConfig writes it, and shouldShowAd reads it and
 * also requires the global ad switch.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * The switch for the module-1870 full-screen ad, persisted in "profile_setting". Timing rules for
 * that ad live in AdController.
 */
public class FakeAdConfig {
    private static FakeAdConfig instance;

    private FakeAdConfig() {
    }

    public static synchronized FakeAdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FakeAdConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences("profile_setting",
                Context.MODE_PRIVATE);
    }

    /**
     * configs[0]: 1 opens the ad, 0 closes it.
     */
    public void setConfig(String configStr) {
        if (AdLog.isDebug()) {
            AdLog.log("FakeAdConfig", "setConfig() configStr =" + configStr);
        }
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        // Only the first field is read: "1,5" and "1" both open the ad, while "0", "true" or " 2"
        // close it.
        String configs[] = configStr.split(",");
        boolean isOpen = configs[0].trim().equals("1");
        // commit writes synchronously, so a shouldShowAd call straight after sees the new value.
        prefs().edit().putBoolean("key_fake_fullad_is_open", isOpen).commit();
    }

    public boolean shouldShowAd() {
        // Defaults to true, so before any config is stored the ad is open and only the global
        // switch decides.
        if (!prefs().getBoolean("key_fake_fullad_is_open", true)) {
            if (AdLog.isDebug()) {
                AdLog.log("FakeAdConfig", "shouldShowAd() return FALSE isOpen = false");
            }
            return false;
        }
        return AdAvailability.getInstance(AppApplication.getAppContext()).isAdAvailable();
    }
}
