/*
 * Service that shows a hint notification only while it exists. Creating it posts notification id
 * 1000, which opens AccessSettingActivity in a fresh task, and destroying it cancels that same id.
 * Binding is unsupported and start commands are only logged, so callers control how long the hint
 * stays up by starting and stopping the service.
 */
package com.obvidex.fastestflashlight.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.ui.setting.AccessSettingActivity;

public class FlashGrantHintService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showGrantHintNotification();
    }

    private void showGrantHintNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon120)
                        .setContentTitle(getString(R.string.notify_hint_title))
                        .setContentText(getString(R.string.notify_hint_desc))
                        .setAutoCancel(true);
        // NEW_TASK is required to launch an activity from a service context, and CLEAR_TASK drops
        // any existing task so the settings screen opens on its own.
        Intent notificationIntent = AccessSettingActivity.newIntent(this);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        mBuilder.setContentIntent(intent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = mBuilder.build();
        // This assignment replaces whatever flags build set, leaving only auto-cancel so a tap
        // dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(1000, mNotification);
    }

    private void cancelGrantHintNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the 1000 used when posting, or the hint stays visible after the
        // service is destroyed.
        mNotificationManager.cancel(1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FlashGrantHintService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelGrantHintNotification();
    }
}
