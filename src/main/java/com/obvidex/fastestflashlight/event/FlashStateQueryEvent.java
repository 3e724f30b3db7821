package com.obvidex.fastestflashlight.event;

/**
 * Asks FlashNotiService to post the current state as a FlashStateEvent.
 */
public class FlashStateQueryEvent {
}
