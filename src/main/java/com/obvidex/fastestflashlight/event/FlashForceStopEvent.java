package com.obvidex.fastestflashlight.event;

/**
 * Asks FlashNotiService to turn the torch off and drop any blink level.
 */
public class FlashForceStopEvent {
}
