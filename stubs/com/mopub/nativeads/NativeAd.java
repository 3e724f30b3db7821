// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdInventory;
import standin.MainLooper;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final AdInventory.Entry entry;
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener listener;

    NativeAd(AdInventory.Entry entry, MoPubStaticNativeAdRenderer renderer) {
        this.entry = entry;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void renderAdView(final View view) {
        renderer.renderAdView(view, entry);
        // In this stub the impression is reported on the next main-loop turn after rendering;
        // MoPub records an impression only after the view has been visible on screen for a while.
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onImpression(view);
            }
        });
    }
}
