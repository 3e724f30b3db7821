/*
 * Binds the builder's type parameter to this class, so chained setters return
 * CallFlashDialogBuilder; getInstance returns a new dialog on each call.
 */
package com.obvidex.fastestflashlight.ui.setting;

/**
 * The call-flash offer shown on the first launch.
 */
public class CallFlashDialogBuilder extends ButtonDialogBuilder<CallFlashDialogBuilder> {

    public static CallFlashDialogBuilder getInstance() {
        return new CallFlashDialogBuilder();
    }
}
