/*
 * Runs a started service that keeps one 48 dp floating torch button on the right edge of the
 * screen, over other apps. The first start adds the button through the WindowManager, and every
 * later start makes the existing button visible again. The hide broadcast is registered in
 * onCreate and unregistered in onDestroy. It only sets the button GONE, so the window stays
 * attached until the service is destroyed. A tap on the button asks FlashNotiService to toggle the
 * torch, and mFloatView stays null until a window has been added.
 */
package com.obvidex.fastestflashlight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.config.AppConfig;

/**
 * Keeps a small floating torch toggle over other apps while it runs. The toggle is hidden by the
 * "action.hide" broadcast (the app sends it while it is in front) and shown again by the next
 * start.
 */
public class FloatViewService extends Service {
    /**
     * Action string shared by hide() and the receiver's filter in onCreate; both must use the same
     * value for a hide to arrive.
     */
    public static final String ACTION_HIDE = "com.obvidex.fastestflashlight.action.hide";

    private WindowManager mWindowManager;
    /**
     * The one overlay view added to the window manager; null until showFloatView succeeds, and
     * null again after onDestroy removes it.
     */
    private View mFloatView;
    /**
     * Only hides the view and keeps it attached, so the next start makes it visible without adding
     * a second window.
     */
    private final BroadcastReceiver mHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideFloatView();
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, FloatViewService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FloatViewService.class));
    }

    /** Hides the toggle of a running service; does nothing when the service is not running. */
    public static void hide(Context context) {
        context.sendBroadcast(new Intent(ACTION_HIDE));
    }

    /** After boot: starts the app's services when the user turned on the startup setting. */
    public static void startOnBoot(Context context, Intent intent) {
        // Both services start together or neither does; with the setting off, nothing runs after
        // boot.
        if (AppConfig.getInstance().isStartupEnabled()) {
            FlashNotiService.start(context);
            start(context);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it offers no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Registered before any start command is handled, so a hide sent after the first start
        // already reaches the receiver.
        registerReceiver(mHideReceiver, new IntentFilter(ACTION_HIDE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showFloatView();
        // START_STICKY has the system recreate the service after it is killed, and onStartCommand
        // then shows the toggle again; the intent may be null on such a restart, which is harmless
        // because showFloatView does not read it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate; the view is then removed so no
        // overlay window outlives the service.
        unregisterReceiver(mHideReceiver);
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }
        super.onDestroy();
    }

    private void showFloatView() {
        // A later start reuses the attached view, which undoes a hide, rather than adding another
        // window.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
            return;
        }
        // Drawing over other apps needs the user's grant from Android 6 on.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            // Without the grant the service keeps running with no view; mFloatView stays null, so
            // the next start tries again.
            return;
        }
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.bt_flashlight_off);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashNotiService.sendToggle(FloatViewService.this);
            }
        });
        // 48 dp in pixels: at a density of 2.0 this gives 96 px, used for both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        // Overlay windows on API 26 and later must use TYPE_APPLICATION_OVERLAY; the older type is
        // used only below that level.
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath while the button still takes
        // touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mWindowManager.addView(view, params);
        // Stored only after addView returns, so a failed add leaves mFloatView null.
        mFloatView = view;
    }

    private void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }
}
