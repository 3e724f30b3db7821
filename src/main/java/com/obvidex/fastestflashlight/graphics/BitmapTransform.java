/*
 * Static helpers that return fresh ARGB_8888 copies and pass null through, so callers may change
 * or recycle a copy without touching the source.
 */
package com.obvidex.fastestflashlight.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap copies for display. The source bitmap is never changed.
 */
public class BitmapTransform {

    /** An ARGB_8888 copy of the bitmap, which a view may own and draw; null for null. */
    public static Bitmap transform(Bitmap src) {
        if (src == null) {
            return null;
        }
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A copy with the ARGB colour drawn over it, e.g. 0x99000000 darkens it by 60 %. */
    public static Bitmap overlay(Bitmap src, int argbColor) {
        if (src == null) {
            return null;
        }
        // Mutable because a Canvas can only draw into a mutable bitmap; drawColor then blends the
        // colour over every pixel.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(argbColor);
        return result;
    }
}
