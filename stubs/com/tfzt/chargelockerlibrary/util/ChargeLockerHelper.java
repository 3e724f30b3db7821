// Stand-in for the charge-locker library's ChargeLockerHelper: library start-up.
package com.tfzt.chargelockerlibrary.util;

import android.app.Activity;

public class ChargeLockerHelper {
    private static boolean initialised = false;

    private ChargeLockerHelper() {
    }

    /**
     * This stand-in needs no set-up (it finds the application itself when it reads its
     * switches), so init only records that it has been called.
     */
    public static void init(Activity activity) {
        initialised = true;
    }
}
