/*
 * A plain holder: setters store values, getters return them unchanged, and setSource and setAdType
 * both write the one adType field.
 */
package com.bellenor.adslibrary;

/**
 * One ad request as AdManager reads it. AdRequestHandler fills it: the constructor's first
 * argument (or setSource) is the ad type code, the second the ad position, and setRequestMode
 * gives the fallback type. Cache mode, ad size and the fake-FB fields keep their defaults, since
 * no caller writes them.
 */
public class AdRequest2 {
    private int adType;
    private int position;
    /**
     * Left at 0 until setRequestMode is called.
     */
    private int fallbackType;
    private boolean preload = false;
    private boolean cached = false;
    private int priority = -1;
    /**
     * Null until setListener is called.
     */
    private AdListener2 listener = null;

    private int cacheMode = 0;
    // Neither BannerSize.SMALL nor MEDIUM, so an AdMob express view gets the large size.
    private int adSize = 0;
    private boolean fakeFb = false;
    private boolean onlyFb = false;
    private int fakeFbPosition = -1;

    /**
     * The type code comes first and the position second; swapping them raises no error, since both
     * are ints.
     */
    public AdRequest2(int adType, int position) {
        this.adType = adType;
        this.position = position;
    }

    /**
     * Has the same effect as setAdType, so either may be used.
     */
    public void setSource(int adType) {
        this.adType = adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Despite its name, stores the fallback ad type that getFallbackType returns.
     */
    public void setRequestMode(int fallbackType) {
        this.fallbackType = fallbackType;
    }

    public int getFallbackType() {
        return fallbackType;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * True only for a request that should fill the cache without callbacks. Nothing sets it, so
     * every request gets its callbacks.
     */
    public boolean isCached() {
        return cached;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public AdListener2 getListener() {
        return listener;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public int getAdSize() {
        return adSize;
    }

    public boolean isFakeFb() {
        return fakeFb;
    }

    public boolean isOnlyFb() {
        return onlyFb;
    }

    public int getFakeFbPosition() {
        return fakeFbPosition;
    }
}
