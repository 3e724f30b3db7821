// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the shared standin.AdInventory.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdInventory;
import standin.MainLooper;

public class NativeExpressAdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * In this stub the size only sets the view's minimum width and height and may be set again;
     * the SDK throws IllegalStateException when the ad size is set a second time.
     */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.widthDp * density));
        setMinimumHeight((int) (adSize.heightDp * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** On a served load the view shows the ad's title; tapping it opens the ad. */
    public void loadAd(AdRequest request) {
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                AdInventory.Entry entry = AdInventory.get(adUnitId);
                if (entry == null) {
                    if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                removeAllViews();
                TextView title = new TextView(getContext());
                title.setText(entry.title);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdOpened();
                    }
                });
                addView(title);
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
