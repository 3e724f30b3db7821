// Stand-in for the charge-locker library's ChargeLocker: reads the stored lock switch.
package com.tfzt.chargelockerlibrary;

public class ChargeLocker {
    private static final ChargeLocker INSTANCE = new ChargeLocker();

    private ChargeLocker() {
    }

    public static ChargeLocker getInstance() {
        return INSTANCE;
    }

    public boolean isLockScreenEnabled() {
        return LockerStore.isLockEnabled();
    }
}
