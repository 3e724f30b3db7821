/*
 * Wakeful broadcast receiver that passes every broadcast it gets, with its context and intent
 * unchanged, straight to FloatViewService.startOnBoot.
 */
package com.obvidex.fastestflashlight.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obvidex.fastestflashlight.service.FloatViewService;

public class BootCompletedReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FloatViewService.startOnBoot(context, intent);
    }
}
