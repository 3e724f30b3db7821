/*
 * Builds the flash events: a state snapshot from a FlashState, or the force-stop request.
 */
package com.obvidex.fastestflashlight.event;

import com.obvidex.fastestflashlight.flash.presenter.state.FlashState;

public class FlashStateEventFactory {

    /**
     * Each call makes a new event holding the state's fields at that moment.
     */
    public static FlashStateEvent create(FlashState state) {
        return new FlashStateEvent(state);
    }

    /**
     * The event that asks FlashNotiService to stop the torch (posted when the main screen closes).
     */
    public static Object createEvent() {
        return new FlashForceStopEvent();
    }
}
