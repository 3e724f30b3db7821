package com.obvidex.fastestflashlight.event;

/**
 * Asks FlashNotiService to post the current state as a FlashStateEventOneTime.
 */
public class FlashStateQueryOneTimeEvent {
}
