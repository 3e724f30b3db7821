/*
 * setScore clamps and stores the score. onDraw lays out five square cells, draws each star whole
 * in the empty paint, then repaints its clipped left part in the filled paint.
 */
package com.obvidex.fastestflashlight.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars in a row, filled from the left up to the score (0 to 5; 3.5 fills three and a half).
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float score = 0;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(0xFF9E9E9E);
        filledPaint.setColor(0xFFFFC107);
    }

    public void setScore(float score) {
        // Out-of-range scores are clamped: 7 becomes 5 and -1 becomes 0.
        this.score = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star gets a square cell as large as both width and height allow: a 200 × 30 view
        // gives 30, and 100 × 30 gives 20.
        float size = Math.min((float) getWidth() / STAR_COUNT, getHeight());
        if (size <= 0) {
            return;
        }
        // Centres the row vertically: with height 30 and size 20, top is 5.
        float top = (getHeight() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * size;
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(starPath, emptyPaint);
            // The share of star i to fill: a score of 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.max(0, Math.min(1, score - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the filled width leaves the rest of the star showing the empty
                // paint.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, filledPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star around (cx, cy), the inner points at 0.4 of the outer radius. */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36° apart, starting straight up at -90°; even points sit on the outer
            // radius and odd ones on the inner.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
