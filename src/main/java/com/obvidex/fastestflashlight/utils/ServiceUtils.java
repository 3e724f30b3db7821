/*
 * Checks by class name whether a service is running, over the list ActivityManager reports.
 */
package com.obvidex.fastestflashlight.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class ServiceUtils {

    /**
     * True when a running service's class has this simple or full name.
     */
    public static boolean isRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. From API 26 the system reports only the caller's
        // own services here.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            ComponentName service = info.service;
            String className = service.getClassName();
            // With no dot in the name, lastIndexOf gives -1 and +1 gives 0, so the whole name is
            // used as the simple name.
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            if (serviceName.equals(className) || serviceName.equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
