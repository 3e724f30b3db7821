// Stand-in for the Facebook Audience Network SDK: serves only the shared standin.AdInventory.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import standin.AdInventory;
import standin.MainLooper;

public class NativeAd implements Ad {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** The local image file's path. */
        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    private final String placementId;
    private AdListener listener;
    private AdInventory.Entry entry;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MainLooper.post(new Runnable() {
            @Override
            public void run() {
                entry = AdInventory.get(placementId);
                if (listener == null) return;
                if (entry == null) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return entry == null ? null : entry.title;
    }

    public String getAdBody() {
        return entry == null ? null : entry.body;
    }

    public String getAdCallToAction() {
        return entry == null ? null : entry.callToAction;
    }

    public Rating getAdStarRating() {
        return entry == null || entry.rating == null ? null : new Rating(entry.rating, entry.ratingScale);
    }

    public Image getAdCoverImage() {
        return entry == null || entry.imagePath == null ? null : new Image(entry.imagePath);
    }

    /**
     * In this stub the icon is always the same image as the cover image; the SDK returns the ad's
     * own icon image.
     */
    public Image getAdIcon() {
        return getAdCoverImage();
    }

    /** Decodes the local image file into the view; a null image or unreadable file leaves it alone. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image == null || view == null) return;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getUrl());
        if (bitmap != null) view.setImageBitmap(bitmap);
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(clickListener);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(clickListener);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onAdClicked(NativeAd.this);
        }
    };
}
