// Stand-in for the charge-locker library's ChargeLockerCallback: what the locker tells a screen.
package com.tfzt.chargelockerlibrary.locker;

/**
 * Every method is a no-op by default, so a caller overrides only the events it cares about.
 * ChargeLockerController calls onScreenOff, onHomePressed and onRecentAppsPressed; the other six
 * belong to the locker screen, which this stand-in does not build, so nothing calls them here.
 */
public interface ChargeLockerCallback {
    default void onLockerShown() {
    }

    default void onLockerHidden() {
    }

    default void onLockerDismissed() {
    }

    default void onCloseRequested() {
    }

    default void onExitRequested() {
    }

    default void onFinishRequested() {
    }

    default void onHomePressed() {
    }

    default void onRecentAppsPressed() {
    }

    default void onScreenOff() {
    }
}
