// Stand-in for the charge-locker library's LockerSettings: turns the stored lock switch on.
package com.tfzt.chargelockerlibrary.setting;

import com.tfzt.chargelockerlibrary.LockerStore;

public class LockerSettings {
    private static final LockerSettings INSTANCE = new LockerSettings();

    private LockerSettings() {
    }

    public static LockerSettings getInstance() {
        return INSTANCE;
    }

    public void enableLockScreen() {
        LockerStore.setLockEnabled(true);
    }
}
