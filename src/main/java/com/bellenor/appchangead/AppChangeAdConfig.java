/*
 * One shared instance; recordShow adds one to today's count and stamps the last show time under
 * the name appchange_fullad through ShowCounts.
 */
package com.bellenor.appchangead;

import android.content.Context;

import com.bellenor.adslibrary.ShowCounts;
import com.obvidex.fastestflashlight.app.AppApplication;

/**
 * Show counting for the module-1890 app-change ad: the day's count and the last show time, in
 * "profile_setting".
 */
public class AppChangeAdConfig {
    private static AppChangeAdConfig instance;

    private AppChangeAdConfig() {
    }

    public static synchronized AppChangeAdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppChangeAdConfig();
        }
        return instance;
    }

    public void recordShow() {
        // The application context is used whatever context getInstance was given.
        ShowCounts.record(AppApplication.getAppContext(), "appchange_fullad");
    }
}
