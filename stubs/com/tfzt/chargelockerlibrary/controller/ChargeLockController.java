// Stand-in for the charge-locker library's ChargeLockController: turns the stored lock switch on or off.
package com.tfzt.chargelockerlibrary.controller;

import com.tfzt.chargelockerlibrary.LockerStore;

public class ChargeLockController {
    private static final ChargeLockController INSTANCE = new ChargeLockController();

    private ChargeLockController() {
    }

    public static ChargeLockController getInstance() {
        return INSTANCE;
    }

    public void enableChargeLock() {
        LockerStore.setLockEnabled(true);
    }

    public void disableChargeLock() {
        LockerStore.setLockEnabled(false);
    }
}
