// Stand-in for the Facebook Audience Network SDK: serves only the local FacebookAdInventory.
package com.facebook.ads;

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

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private FacebookAdInventory.Entry entry;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                entry = FacebookAdInventory.get(placementId);
                loaded = entry != null;
                if (listener == null) return;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(FacebookAdInventory.NO_FILL));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        Context ctx = windowContext();
        if (!loaded || ctx == null) return;
        loaded = false;
        dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText(entry.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(InterstitialAd.this);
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
        loaded = false;
        if (dialog != null) dialog.dismiss();
    }

    private void post(final boolean displayed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (displayed) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                } else {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }

    private Context windowContext() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.getWindow() != null && !activity.isFinishing() ? activity : activity.getApplication();
        }
        return context == null ? null : context.getApplicationContext();
    }
}
