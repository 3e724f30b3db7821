// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.mobileads;

import android.app.Activity;

import standin.InterstitialWindow;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;

    private final InterstitialWindow window = new InterstitialWindow() {
        @Override
        protected void onLoad(boolean filled) {
            if (listener == null) return;
            if (filled) {
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            } else {
                listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        }

        @Override
        protected void onClick() {
            if (listener != null) listener.onInterstitialClicked(MoPubInterstitial.this);
        }

        @Override
        protected void onShow() {
            if (listener != null) listener.onInterstitialShown(MoPubInterstitial.this);
        }

        @Override
        protected void onDismiss() {
            if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
        }
    };

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike MoPub, this looks the ad unit id up only in the local ad inventory, so a failed load
     * always reports NO_FILL.
     */
    public void load() {
        window.load(adUnitId);
    }

    public boolean isReady() {
        return window.isLoaded();
    }

    /** Shows the ready ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        window.show(activity);
    }

    public void destroy() {
        listener = null;
        window.destroy();
    }
}
