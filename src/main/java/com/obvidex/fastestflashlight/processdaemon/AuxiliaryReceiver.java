/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast delivered to it is ignored.
 */
package com.obvidex.fastestflashlight.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuxiliaryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
