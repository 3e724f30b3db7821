/*
 * Makes a blurred copy of part of a bitmap. blur crops the region, scales it and copies it into a
 * mutable ARGB_8888 bitmap. It then runs boxBlur twice: first along the rows into a temp buffer,
 * then along the columns back into the first buffer. Since a box filter is separable, the two
 * passes give the same mean over a square of side 2 * radius + 1 as one square pass, at far less
 * work per pixel.
 */
package com.obvidex.fastestflashlight.utils;

import android.graphics.Bitmap;

/**
 * Bitmap effects. The source bitmap is never changed.
 */
public class BitmapEffects {

    /**
     * Box blur. The part of the source from (left, top) to its right and bottom edges is scaled
     * by scaleX and scaleY (1 keeps its size), then every pixel becomes the mean of the
     * (2 * radius + 1) square around it, edges repeating the border pixels. Radius 0 only copies.
     */
    public static Bitmap blur(Bitmap src, float scaleX, float scaleY, int left, int top, int radius) {
        if (src == null) {
            return null;
        }
        // The region always runs to the right and bottom edges, so left and top must be inside the
        // bitmap or createBitmap throws.
        int regionW = src.getWidth() - left;
        int regionH = src.getHeight() - top;
        // The scaled size is rounded and kept at least 1 pixel. A 100-wide region at scaleX 0.004
        // gives round(0.4) = 0, which is raised to 1.
        int w = Math.max(1, Math.round(regionW * scaleX));
        int h = Math.max(1, Math.round(regionH * scaleY));
        Bitmap region = Bitmap.createBitmap(src, left, top, regionW, regionH);
        Bitmap scaled = Bitmap.createScaledBitmap(region, w, h, true);
        // The copy is mutable, so setPixels below can write to it, and it is in ARGB_8888, so
        // every int holds the four 8-bit channels boxBlur unpacks.
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows are read from pixels and written to temp, then columns from temp back to pixels. No
        // pass ever reads the buffer it is writing.
        boxBlur(pixels, temp, w, h, radius, true);
        boxBlur(temp, pixels, w, h, radius, false);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One pass of the box blur, along the rows (horizontal) or the columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Out-of-range indices are clamped, not skipped, so every window sums exactly count
        // samples and dividing by count gives the mean.
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Clamping repeats the edge pixel. With length 5 and radius 2, i = 0 reads
                    // indices 0, 0, 0, 1, 2.
                    int j = Math.max(0, Math.min(length - 1, i + k));
                    int color = horizontal ? in[line * w + j] : in[j * w + line];
                    // The unsigned shift keeps the alpha byte from sign-extending; the mask would
                    // also cut it to 0 to 255.
                    a += (color >>> 24) & 0xff;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                // Integer division truncates, so a channel sum of 10 over count 3 gives 3. Each
                // quotient is at most 255, so the four parts never overlap when ORed.
                int mean = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    out[line * w + i] = mean;
                } else {
                    out[i * w + line] = mean;
                }
            }
        }
    }
}
