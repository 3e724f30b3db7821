/*
 * Each getInstance call returns a new builder. The class passes itself as ButtonDialogBuilder's
 * type parameter.
 */
package com.obvidex.fastestflashlight.ui.setting;

/**
 * The offer to turn the lock screen on, shown once on a later launch.
 */
public class LockscreenDialogBuilder extends ButtonDialogBuilder<LockscreenDialogBuilder> {

    public static LockscreenDialogBuilder getInstance() {
        return new LockscreenDialogBuilder();
    }
}
