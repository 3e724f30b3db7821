// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the shared standin.AdInventory.
package com.google.android.gms.ads;

import android.content.Context;

import standin.InterstitialWindow;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;

    private final InterstitialWindow window = new InterstitialWindow() {
        @Override
        protected void onLoad(boolean filled) {
            if (listener == null) return;
            if (filled) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        @Override
        protected void onShow() {
            if (listener != null) listener.onAdOpened();
        }

        @Override
        protected void onDismiss() {
            if (listener != null) listener.onAdClosed();
        }
    };

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the request is ignored and an unset ad unit id is not checked; the SDK's loadAd
     * throws IllegalStateException if the ad unit id was never set.
     */
    public void loadAd(AdRequest request) {
        window.load(adUnitId);
    }

    public boolean isLoaded() {
        return window.isLoaded();
    }

    /** Shows the loaded ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        window.show(context);
    }
}
