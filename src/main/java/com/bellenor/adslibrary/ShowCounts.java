/*
 * record bumps the day's count and stamps the time together in one commit. todayCount and
 * lastShowTime read them back, with defaults 0 and -1.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Show counting for an ad, kept in "profile_setting" under the ad's name: the day's count as
 * "yyyy_MM_dd_<name>_show_times" and the last show time as "key_<name>_last_showtime", the keys
 * CallEndAdConfig uses for its own ad.
 */
public class ShowCounts {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
    }

    private static String dayShowTimesKey(String name) {
        // Built from the device's current local date on each call, so each day gets a fresh key
        // and the count starts at 0 after midnight.
        return new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date())
                + "_" + name + "_show_times";
    }

    public static void record(Context context, String name) {
        SharedPreferences prefs = prefs(context);
        String dayTimesKey = dayShowTimesKey(name);
        // Reads, adds one and writes: a first show today stores 1, and a third stores 3.
        prefs.edit().putInt(dayTimesKey, prefs.getInt(dayTimesKey, 0) + 1)
                .putLong("key_" + name + "_last_showtime", System.currentTimeMillis()).commit();
    }

    static int todayCount(Context context, String name) {
        return prefs(context).getInt(dayShowTimesKey(name), 0);
    }

    static long lastShowTime(Context context, String name) {
        return prefs(context).getLong("key_" + name + "_last_showtime", -1);
    }
}
