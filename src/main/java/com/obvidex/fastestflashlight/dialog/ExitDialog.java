/*
 * A themed dialog built from dialog_exit with Cancel and Exit buttons; both dismiss it.
 */
package com.obvidex.fastestflashlight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obvidex.fastestflashlight.R;

/**
 * Asks whether to exit. Cancel closes the dialog; Exit closes it and, when finishOnExit is set,
 * finishes the given activity.
 */
public class ExitDialog extends Dialog {
    /**
     * Read at click time, so callers set these after construction and before the user taps Exit;
     * with activity null, Exit only dismisses.
     */
    public boolean finishOnExit;
    public Activity activity;

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finishOnExit && activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
