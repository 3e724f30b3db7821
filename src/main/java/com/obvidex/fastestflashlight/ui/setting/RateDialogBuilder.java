/*
 * Each getInstance call makes a new builder; none is shared or cached.
 */
package com.obvidex.fastestflashlight.ui.setting;

/**
 * The rate-us dialog.
 */
public class RateDialogBuilder extends ButtonDialogBuilder<RateDialogBuilder> {

    public static RateDialogBuilder getInstance() {
        return new RateDialogBuilder();
    }
}
