// Stand-in for the Google Mobile Ads (AdMob) SDK: serves only the local AdMobInventory.
package com.google.android.gms.ads;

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

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private AdMobInventory.Entry entry;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                entry = AdMobInventory.get(adUnitId);
                loaded = entry != null;
                if (listener == null) return;
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once, as a plain full-screen dialog with its title and a close button. */
    public void show() {
        Context ctx = windowContext();
        if (!loaded || ctx == null) return;
        loaded = false;
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText(entry.title);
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

    private void post(final boolean opened) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (opened) {
                    listener.onAdOpened();
                } else {
                    listener.onAdClosed();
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
