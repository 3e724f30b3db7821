/*
 * Checks the recommend-wallpaper switch in AppConfig and, if it is on, starts
 * ToadyRecommedActivity with an extra naming where the launch came from.
 */
package com.bellenor.cpucooldown.launcher;

import android.content.Context;
import android.content.Intent;

import com.bellenor.todayRecommend.ToadyRecommedActivity;
import com.obvidex.fastestflashlight.config.AppConfig;

/**
 * Opens the today-recommend screen while the feature is on.
 */
public class CpuCoolDownLauncher {
    public static final String EXTRA_ENTER_FROM = "enter_system_cpu_cool_down_activity_from_what";

    /**
     * The screen opens in a new task from the application context, since the launch may come
     * long after the calling screen is gone. The extra carries the caller's entry code.
     */
    public static void launch(Context context, int enterFrom) {
        if (!AppConfig.getInstance().isRecommendWallpaperEnabled()) {
            // With the switch off the call does nothing, and the caller is not told.
            return;
        }
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ToadyRecommedActivity.class);
        // Stored as text: an enterFrom of 3 is read back as the string "3".
        intent.putExtra(EXTRA_ENTER_FROM, String.valueOf(enterFrom));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
