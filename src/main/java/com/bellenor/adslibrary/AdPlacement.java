/*
 * defaultPlacement is the position list AdConfig falls back to when it loads its defaults without
 * AdInitializer.
 */
package com.bellenor.adslibrary;

/**
 * Ad positions: 1 the module-1870 full-screen ad, 4 the main screen's curtain ad, 6 the
 * today-recommend ad (module 1880), 7 the app-change ad (1890), 8 the call-end ad (1900).
 */
public class AdPlacement {
    public static final Integer[] defaultPlacement = new Integer[]{1, 4, 6, 7, 8};
}
