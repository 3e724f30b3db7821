// Stand-in for the MoPub SDK: serves only the local MoPubInventory.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.common.MoPubInventory;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private MoPubInventory.Entry entry;
    private boolean ready;
    private Dialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                entry = MoPubInventory.get(adUnitId);
                ready = entry != null;
                if (listener == null) return;
                if (ready) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ready ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        Context ctx = activity == null ? null
                : activity.getWindow() != null && !activity.isFinishing() ? activity : activity.getApplication();
        if (!ready || ctx == null) return;
        ready = false;
        dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText(entry.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        });
        Button close = new Button(ctx);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(title);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                post(false);
            }
        });
        dialog.show();
        post(true);
    }

    public void destroy() {
        listener = null;
        ready = false;
        if (dialog != null) dialog.dismiss();
    }

    private void post(final boolean shown) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (shown) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
    }
}
