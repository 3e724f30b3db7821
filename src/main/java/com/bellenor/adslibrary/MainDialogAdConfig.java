/*
 * setConfig stores three settings from a comma string, and canShowDialog checks them against the
 * ShowCounts tally for this ad. recordDialogShown must be called on each show so that the day
 * count and the gap advance. All state is in shared preferences, so it survives restarts.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Frequency gate for the main screen's curtain ad: a switch, shows per day and minutes between
 * shows, persisted in "profile_setting" with the day's count and the last show time.
 */
public class MainDialogAdConfig {
    /**
     * The ShowCounts name, giving the keys key_main_dialog_ad_last_showtime and
     * yyyy_MM_dd_main_dialog_ad_show_times.
     */
    private static final String NAME = "main_dialog_ad";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
    }

    /**
     * configs[0]: 1 opens, 0 closes. configs[1]: shows per day. configs[2]: minutes between shows.
     * Any other field count leaves the settings untouched.
     */
    public static void setConfig(Context context, String configStr) {
        if (AdLog.isDebug()) {
            AdLog.log("MainDialogAdConfig", "setConfig() configStr =" + configStr);
        }
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            String configs[] = configStr.split(",");
            // For example, "1,3,30" opens the dialog, allows 3 shows a day and needs 30 minutes
            // between them; "1,3" is ignored.
            if (configs.length != 3) {
                return;
            }
            boolean isOpen = configs[0].trim().equals("1");
            int dayFrequency = Integer.parseInt(configs[1].trim());
            int timeGapMins = Integer.parseInt(configs[2].trim());
            prefs(context).edit().putBoolean("key_main_dialog_ad_is_open", isOpen)
                    .putInt("key_main_dialog_ad_day_frequency", dayFrequency)
                    .putInt("key_main_dialog_ad_time_gap", timeGapMins).commit();
        } catch (Exception e) {
            // A non-number such as "1,x,30" throws before the edit, so nothing is stored.
            e.printStackTrace();
        }
    }

    /**
     * False for users with a tutorial, while closed or ads are unavailable, once the day's shows
     * are used up, and within the time gap of the last show.
     */
    public static boolean canShowDialog(Context context, boolean hasTutorial) {
        if (hasTutorial) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("key_main_dialog_ad_is_open", true)) {
            return false;
        }
        if (!AdAvailability.getInstance(context).isAdAvailable()) {
            return false;
        }
        // Defaults to 3 shows a day when no config has been stored.
        if (ShowCounts.todayCount(context, NAME) >= prefs.getInt("key_main_dialog_ad_day_frequency", 3)) {
            if (AdLog.isDebug()) {
                AdLog.log("MainDialogAdConfig", "canShowDialog() return FALSE day frequency");
            }
            return false;
        }
        // This is -1 when the dialog has never been shown, which makes the elapsed time larger
        // than any gap, so the first show is never blocked.
        long lastMills = ShowCounts.lastShowTime(context, NAME);
        // The default 30 minutes is 30 × 60 × 1000 = 1,800,000 ms; the 1000L makes the final
        // product a long.
        if (System.currentTimeMillis() - lastMills < prefs.getInt("key_main_dialog_ad_time_gap", 30) * 60 * 1000L) {
            if (AdLog.isDebug()) {
                AdLog.log("MainDialogAdConfig", "canShowDialog() return FALSE time gap");
            }
            return false;
        }
        return true;
    }

    public static void recordDialogShown(Context context) {
        ShowCounts.record(context, NAME);
    }
}
