/*
 * A plain EventBus message whose public fields are copied from the constructor arguments.
 */
package com.obvidex.fastestflashlight.event;

/**
 * Asks FlashNotiService to change the torch. {@code on} sets the blink level (and lights the
 * torch when {@code startFlash} is set); otherwise {@code stop} turns it off and clears the level,
 * and with neither the torch is toggled.
 */
public class FlashControlEvent {

    public boolean on;
    public int level;
    public boolean startFlash;
    public boolean stop;

    /**
     * Example: InCallPreviewActivity posts (true, 2, true, false) to blink at level 2, and (false,
     * 0, false, true) to stop.
     */
    public FlashControlEvent(boolean on, int level, boolean startFlash, boolean stop) {
        this.on = on;
        this.level = level;
        this.startFlash = startFlash;
        this.stop = stop;
    }
}
