/*
 * Builds the whole dialog in the constructor: it inflates dialog_upgrade with the given theme and
 * wires both buttons. A caller only has to call show().
 */
package com.obvidex.fastestflashlight.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.utils.RateUtils;

/**
 * Tells that a newer version exists. The update button opens the store page; the later button
 * closes the dialog.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.upgrade_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page opens first, then the dialog closes. Both buttons end in dismiss,
                // so the dialog never stays open after a choice.
                RateUtils.goToGooglePlay();
                dismiss();
            }
        });
        findViewById(R.id.upgrade_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
