/*
 * Callback through which FlashLightPresenter hands each changed FlashState to its owner.
 */
package com.obvidex.fastestflashlight.flash.presenter.state;

public interface FlashStateListener {

    void onFlashStateChanged(FlashState state);
}
