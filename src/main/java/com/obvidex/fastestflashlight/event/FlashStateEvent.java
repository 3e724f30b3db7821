/*
 * Flattens a FlashState into public fields, so the state can travel over EventBus or be serialized
 * into an Intent extra.
 */
package com.obvidex.fastestflashlight.event;

import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;

import java.io.Serializable;

/**
 * The torch state as FlashNotiService reports it, on EventBus and in the "STATE" extra of its
 * state broadcast.
 */
public class FlashStateEvent implements Serializable {

    /**
     * Fixed, so serialization does not depend on a hash computed from the class.
     */
    private static final long serialVersionUID = 1L;

    public boolean active;
    public boolean torchOn;
    public boolean blinking;
    public int blinkLevel;

    public FlashStateEvent(FlashState state) {
        active = state.isActive();
        torchOn = state.isTorchOn();
        blinking = state.isBlinking();
        blinkLevel = state.getBlinkLevel();
    }
}
