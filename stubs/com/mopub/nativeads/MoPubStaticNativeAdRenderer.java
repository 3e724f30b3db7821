// Stand-in for the MoPub SDK: serves only the shared standin.AdInventory.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import standin.AdInventory;

/** Inflates the ViewBinder's layout and fills its views from an inventory entry. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    void renderAdView(View view, AdInventory.Entry entry) {
        setText(view, binder.titleId, entry.title);
        setText(view, binder.textId, entry.body);
        setText(view, binder.callToActionId, entry.callToAction);
        Bitmap bitmap = entry.imagePath == null ? null : BitmapFactory.decodeFile(entry.imagePath);
        setImage(view, binder.mainImageId, bitmap);
        // In this stub the icon always gets the same bitmap as the main image, and the
        // privacy-information icon id is never used; MoPub's renderer loads the icon separately
        // and fills the privacy icon itself.
        setImage(view, binder.iconImageId, bitmap);
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    private static void setImage(View root, int id, Bitmap bitmap) {
        View v = root.findViewById(id);
        if (bitmap != null && v instanceof ImageView) ((ImageView) v).setImageBitmap(bitmap);
    }
}
