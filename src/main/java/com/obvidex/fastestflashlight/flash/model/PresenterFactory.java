/*
 * Creates a new TorchModel on each call, bound to the given Context's camera service.
 */
package com.obvidex.fastestflashlight.flash.model;

import android.content.Context;

public class PresenterFactory {

    /**
     * The flash model a FlashLightPresenter drives.
     */
    public static TorchModel create(Context context) {
        return new TorchModel(context);
    }
}
