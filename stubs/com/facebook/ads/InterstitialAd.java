// Stand-in for the Facebook Audience Network SDK: serves only the shared standin.AdInventory.
package com.facebook.ads;

import android.content.Context;

import standin.InterstitialWindow;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    private final InterstitialWindow window = new InterstitialWindow() {
        @Override
        protected void onLoad(boolean filled) {
            if (listener == null) return;
            if (filled) {
                listener.onAdLoaded(InterstitialAd.this);
            } else {
                listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL));
            }
        }

        @Override
        protected void onClick() {
            if (listener != null) listener.onAdClicked(InterstitialAd.this);
        }

        @Override
        protected void onShow() {
            if (listener != null) listener.onInterstitialDisplayed(InterstitialAd.this);
        }

        @Override
        protected void onDismiss() {
            if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
        }
    };

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Audience Network SDK, this reads the placement id only from the local ad
     * inventory, never the network, and tells the listener later on the main looper.
     */
    public void loadAd() {
        window.load(placementId);
    }

    public boolean isAdLoaded() {
        return window.isLoaded();
    }

    /** Shows the loaded ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        window.show(context);
    }

    public void destroy() {
        listener = null;
        window.destroy();
    }
}
