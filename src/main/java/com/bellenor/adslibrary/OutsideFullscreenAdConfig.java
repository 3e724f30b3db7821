package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidex.fastestflashlight.app.AppApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("profile_setting",
                Context.MODE_PRIVATE);
        String dayTimesKey = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date())
                + "_outside_fullad_show_times";
        prefs.edit().putInt(dayTimesKey, prefs.getInt(dayTimesKey, 0) + 1)
                .putLong("key_outside_fullad_last_showtime", System.currentTimeMillis()).commit();
    }
}
