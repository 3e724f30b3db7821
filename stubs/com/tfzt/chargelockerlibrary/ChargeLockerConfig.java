// Stand-in for the charge-locker library's ChargeLockerConfig: reads the stored lock switch.
package com.tfzt.chargelockerlibrary;

public class ChargeLockerConfig {
    private static final ChargeLockerConfig INSTANCE = new ChargeLockerConfig();

    private ChargeLockerConfig() {
    }

    public static ChargeLockerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isChargeLockEnabled() {
        return LockerStore.isLockEnabled();
    }
}
