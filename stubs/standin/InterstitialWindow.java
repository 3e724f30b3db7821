// Shared by the ad SDK stand-ins: an interstitial loaded from AdInventory, shown as a full-screen dialog.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loads the entry of an id and shows it once as a plain full-screen dialog with its title and a
 * Close button. Load, show and dismiss are told on the main looper; a tap on the title at once.
 */
public abstract class InterstitialWindow {
    private AdInventory.Entry entry;
    private boolean loaded;
    private Dialog dialog;

    protected abstract void onLoad(boolean filled);

    protected void onClick() {
    }

    protected abstract void onShow();

    protected abstract void onDismiss();

    public void load(final String id) {
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                entry = AdInventory.get(id);
                loaded = entry != null;
                onLoad(loaded);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded and a window context is at hand. */
    public void show(Context context) {
        Context ctx = windowContext(context);
        if (!loaded || ctx == null) return;
        loaded = false;
        final Dialog shown = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText(entry.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialWindow.this.onClick();
            }
        });
        Button close = new Button(ctx);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        layout.addView(title);
        layout.addView(close);
        shown.setContentView(layout);
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                MainLooper.post(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialWindow.this.onDismiss();
                    }
                });
            }
        });
        dialog = shown;
        shown.show();
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                onShow();
            }
        });
    }

    public void destroy() {
        loaded = false;
        if (dialog != null) dialog.dismiss();
    }

    /** The activity while it has a live window, else the application. */
    private static Context windowContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.getWindow() != null && !activity.isFinishing() ? activity : activity.getApplication();
        }
        return context == null ? null : context.getApplicationContext();
    }
}
