// Stand-in for the charge-locker library's ChargeLockerManager: reads the stored lock switch.
package com.tfzt.chargelockerlibrary;

public class ChargeLockerManager {
    private static final ChargeLockerManager INSTANCE = new ChargeLockerManager();

    private ChargeLockerManager() {
    }

    public static ChargeLockerManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return LockerStore.isLockEnabled();
    }
}
