package com.obvidex.fastestflashlight.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.utils.RateUtils;

/**
 * Tells that a newer version exists. The update button opens the store page; the other button
 * closes the dialog and, when finishOnExit is set, finishes the given activity.
 */
public class ExitDialog extends Dialog {
    public boolean finishOnExit;
    public Activity activity;

    private final TextView exitButton;

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.upgrade_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtils.goToGooglePlay();
                dismiss();
            }
        });
        exitButton = (TextView) findViewById(R.id.upgrade_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finishOnExit && activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        exitButton.setText(finishOnExit ? R.string.upgrade_dialog_exit : R.string.upgrade_dialog_later);
    }
}
