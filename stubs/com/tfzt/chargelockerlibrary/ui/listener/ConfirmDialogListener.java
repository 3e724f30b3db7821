// Stand-in for the charge-locker library's ConfirmDialogListener: the ConfirmDialog's outcomes.
package com.tfzt.chargelockerlibrary.ui.listener;

public interface ConfirmDialogListener {
    void onCancel();

    void onConfirm();

    void onDismiss();
}
