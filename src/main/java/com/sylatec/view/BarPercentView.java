/*
 * Draws a rounded grey track across the full view and paints the primary colour over its left
 * part, in proportion to percentage. The value is clamped to 0–100 when drawn, not when set.
 */
package com.sylatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylatec.R;

/**
 * A horizontal bar filled from the left to percentage (0 to 100) of its width. FunctionAdapter
 * animates the "percentage" property.
 */
public class BarPercentView extends View {
    /**
     * An opaque light grey used for the unfilled track.
     */
    private static final int TRACK_COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Kept unclamped as set, so getPercentage returns exactly what was given.
     */
    private float percentage;

    public BarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        // Each set redraws, so an animation over this property repaints every frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives fully round ends.
        float corner = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, corner, corner, paint);
        // For example, a width of 200 with percentage 25 gives right 50, while 150 clamps to 100
        // and fills all 200.
        rect.right = getWidth() * Math.max(0f, Math.min(percentage, 100f)) / 100f;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawRoundRect(rect, corner, corner, paint);
    }
}
