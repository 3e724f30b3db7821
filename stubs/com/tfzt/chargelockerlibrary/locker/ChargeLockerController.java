// Stand-in for the charge-locker library's ChargeLockerController: reports screen off, home and recents.
package com.tfzt.chargelockerlibrary.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * From construction until destroy() it listens for the screen turning off and for the system
 * dialogs being closed by the home or recent-apps key, and passes each to the callback.
 */
public class ChargeLockerController {
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENTS = "recentapps";

    private final Activity activity;
    private BroadcastReceiver receiver;

    public ChargeLockerController(Activity activity, final ChargeLockerCallback callback) {
        this.activity = activity;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    callback.onScreenOff();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(EXTRA_REASON);
                    if (REASON_HOME.equals(reason)) {
                        callback.onHomePressed();
                    } else if (REASON_RECENTS.equals(reason)) {
                        callback.onRecentAppsPressed();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        activity.registerReceiver(receiver, filter);
    }

    public void destroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
