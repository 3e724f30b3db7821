/*
 * Process-wide setup: onCreate records the application instance, a main-looper Handler and the
 * process start time, stores the first-ever start time once in the "app_config" preferences it
 * shares with AppConfig, initialises the image loader singleton and starts the flash notification
 * service. The static accessors read those fields, so they return null or fail until onCreate has
 * run. postToMainThread and postDelayed queue work on the main thread from any thread.
 */
package com.obvidex.fastestflashlight.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

/**
 * The application: keeps the application context, a main-thread handler and the start times, sets
 * up the image loader and starts the flash service.
 */
public class AppApplication extends Application {
    private static final String PREFS_NAME = "app_config";
    private static final String KEY_FIRST_START_TIME = "first_start_time";

    private static AppApplication instance;
    private static Handler mainHandler;
    private static long appStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        appStartTime = System.currentTimeMillis();
        PrefsHelper prefs = PrefsHelper.getPrefs(PREFS_NAME);
        // Zero means the key was never written, so the value from the very first launch is kept
        // and later launches leave it alone.
        if (prefs.getLong(KEY_FIRST_START_TIME, 0L) == 0L) {
            prefs.putLong(KEY_FIRST_START_TIME, appStartTime);
        }
        // The guard stops a second init of the global loader when it was already set up earlier in
        // the process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        FlashNotiService.start(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    /** The time of the app's first start ever, stored once. */
    public static long getFirstStartTime() {
        // Falls back to this process's start time when the key has not been stored.
        return PrefsHelper.getPrefs(PREFS_NAME).getLong(KEY_FIRST_START_TIME, appStartTime);
    }

    /** The time this process started. */
    public static long getAppStartTime() {
        return appStartTime;
    }

    public static boolean isEmulator() {
        // Heuristic match on build properties that emulator images and Genymotion report; any
        // single match is enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
