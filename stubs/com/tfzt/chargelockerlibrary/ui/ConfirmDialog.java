// Stand-in for the charge-locker library's ConfirmDialog: a title, message and content with cancel and confirm buttons.
package com.tfzt.chargelockerlibrary.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tfzt.chargelockerlibrary.ui.listener.ConfirmDialogListener;

/**
 * Cancel calls onCancel and confirm calls onConfirm, then either closes the dialog; every way of
 * closing it calls onDismiss. Subclasses may override showDialog to size it before showing.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(activity);
        titleView.setTextSize(18);
        messageView = new TextView(activity);
        contentView = new TextView(activity);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(activity);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setContent(int resId) {
        contentView.setText(resId);
    }

    public void setContentTextSize(int unit, float size) {
        contentView.setTextSize(unit, size);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setConfirmText(int resId) {
        confirmButton.setText(resId);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }
}
