// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.nativeads;

import android.content.Context;

import standin.AdInventory;
import standin.MainLooper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * In this stub the request parameters, including the desired assets, are ignored; the SDK
     * sends them with the ad request.
     */
    public void makeRequest(RequestParameters requestParameters) {
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                AdInventory.Entry entry = AdInventory.get(adUnitId);
                if (entry == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onNativeLoad(new NativeAd(entry, renderer));
                }
            }
        });
    }
}
