/*
 * Same four fields as FlashStateEvent but a separate class, so EventBus delivers it only to
 * subscribers of this type and a one-time query does not reach the regular state subscribers.
 */
package com.obvidex.fastestflashlight.event;

import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;

/**
 * The answer to a FlashStateQueryOneTimeEvent: the torch state at the time of the query.
 */
public class FlashStateEventOneTime {

    public boolean active;
    public boolean torchOn;
    public boolean blinking;
    public int blinkLevel;

    public FlashStateEventOneTime(FlashState state) {
        active = state.isActive();
        torchOn = state.isTorchOn();
        blinking = state.isBlinking();
        blinkLevel = state.getBlinkLevel();
    }
}
