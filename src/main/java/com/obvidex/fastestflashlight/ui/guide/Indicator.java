/*
 * Draws page dots: total filled circles in a horizontal row centred in the view, with the current
 * index in white and the rest in white at 0x66 alpha. Both setters redraw at once, and the dot
 * size follows the view height.
 */
package com.obvidex.fastestflashlight.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: total dots in a centred row, the current one drawn opaque, the others faint.
 */
public class Indicator extends View {
    private static final int CURRENT_COLOR = Color.WHITE;
    private static final int OTHER_COLOR = 0x66FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int current;

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and centres are four radii apart. For a view 40 px
        // high and 200 px wide with 3 dots, the radius is 10 and the spacing 40. The first centre
        // is then at x 60, which gives centres at 60, 100 and 140.
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        float startX = (getWidth() - (total - 1) * spacing) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < total; i++) {
            // A current value outside 0 to total-1 leaves every dot faint; a total of 0 draws
            // nothing.
            paint.setColor(i == current ? CURRENT_COLOR : OTHER_COLOR);
            canvas.drawCircle(startX + i * spacing, centerY, radius, paint);
        }
    }
}
