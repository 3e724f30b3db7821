/*
 * Builds an alert dialog from resource ids set by fluent setters before show. show adds the
 * fragment with a state-loss commit. onCreateDialog turns the stored ids into an AlertDialog,
 * leaving out the title and any button whose id is 0. It also wraps each button's View listener so
 * the listener receives the pressed button. The settings live only in fields, so a restored
 * instance dismisses itself in onCreate.
 */
package com.obvidex.fastestflashlight.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A dialog that is its own fluent builder: an optional title, a message and up to two buttons.
 * A button tap runs the button's listener (given the button view) and dismisses the dialog.
 * The setters return the subclass type T, so chains keep the concrete builder type.
 */
public abstract class ButtonDialogBuilder<T extends ButtonDialogBuilder<T>> extends DialogFragment {
    /**
     * 0 means unset: the title and buttons are then left out of the dialog.
     */
    private int titleResId;
    private int messageResId;
    private int positiveResId;
    private int negativeResId;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * The unchecked cast holds when a subclass passes itself as T, as CallFlashDialogBuilder does.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(int resId) {
        titleResId = resId;
        return self();
    }

    public T setMessage(int resId) {
        messageResId = resId;
        return self();
    }

    public T setPositiveButton(int resId, View.OnClickListener listener) {
        positiveResId = resId;
        positiveListener = listener;
        return self();
    }

    public T setNegativeButton(int resId, View.OnClickListener listener) {
        negativeResId = resId;
        negativeListener = listener;
        return self();
    }

    /**
     * The launch dialogs are due while the activity may be stopped under the guide. Committing
     * with state loss adds the dialog anyway, and it shows when the user comes back.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment directly instead of through the default show, so the commit can allow
        // state loss.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts and listeners are not saved, so a dialog restored after its activity was
        // recreated closes itself instead of showing empty.
        if (savedInstanceState != null) {
            // With showsDialog off, no dialog is built for the restored instance before the
            // dismissal takes effect.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        builder.setMessage(messageResId);
        if (positiveResId != 0) {
            builder.setPositiveButton(positiveResId, buttonListener(positiveListener));
        }
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, buttonListener(negativeListener));
        }
        return builder.create();
    }

    /** AlertDialog dismisses itself after a button's listener has run. */
    private static DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, and getButton maps it to the button
                // view handed to the listener.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
