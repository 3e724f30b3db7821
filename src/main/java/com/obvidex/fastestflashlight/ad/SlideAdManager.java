/*
 * One shared instance whose preloadAd fills the module-1880 AdCache before the ad is shown.
 */
package com.obvidex.fastestflashlight.ad;

/**
 * The slide ad is the module-1880 ad shown on the vertical-sliding today-recommend screen.
 */
public class SlideAdManager {
    private static SlideAdManager instance;

    private SlideAdManager() {
    }

    public static synchronized SlideAdManager getInstance() {
        if (instance == null) {
            instance = new SlideAdManager();
        }
        return instance;
    }

    /** Loads the ad ahead of time unless one is already held. */
    public void preloadAd() {
        AdCache cache = AdCache.getInstance(1880);
        // A load still in flight does not count as ready, so calling again before it finishes
        // starts a second request.
        if (!cache.isAdReady()) {
            cache.load();
        }
    }
}
