package com.obvidex.fastestflashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvidex.fastestflashlight.app.AppApplication;

public class RateUtils {

    /** Opens this app's store page. */
    public static void goToGooglePlay() {
        Context context = AppApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The application context is not an activity, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
