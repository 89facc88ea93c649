// Stand-in for TickView of the TickView library (com.github.chengang.library), which no registry
// serves.
package com.github.chengang.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import tickview.listeners.DensityUtils;
import tickview.listeners.ProgressUpdateListener;
import tickview.listeners.StartAnimationListener;
import tickview.listeners.TickAnimationListener;
import tickview.listeners.TickClickListener;

/**
 * A round check mark. Unchecked it is a grey ring; setChecked(true) fills the circle and draws the
 * tick stroke by stroke over the animation. The static a, b, c and d give the listeners in
 * tickview.listeners the progress, path measure, tick path, drawn path and checked state.
 */
public class TickView extends View {
    private static final int CHECKED_COLOR = 0xFF43A047;
    private static final int UNCHECKED_COLOR = 0xFFCFCFCF;

    public final TickViewConfig o = new TickViewConfig();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path drawnPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private final ValueAnimator tickAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final int radius;
    private boolean checked;
    private float progress;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dpToPx(context, 40);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        tickAnimator.setDuration(800);
        tickAnimator.addUpdateListener(new ProgressUpdateListener(this));
        tickAnimator.addListener(new StartAnimationListener(this));
        tickAnimator.addListener(new TickAnimationListener(this));
        setOnClickListener(new TickClickListener(this));
    }

    /** Sets the tick's drawn fraction (0 to 1). */
    public static float a(TickView tickView, float progress) {
        tickView.progress = progress;
        tickView.invalidate();
        return progress;
    }

    public static PathMeasure a(TickView tickView) {
        return tickView.pathMeasure;
    }

    /** The whole tick. */
    public static Path b(TickView tickView) {
        return tickView.tickPath;
    }

    /** The part of the tick drawn so far. */
    public static Path c(TickView tickView) {
        return tickView.drawnPath;
    }

    public static boolean d(TickView tickView) {
        return tickView.checked;
    }

    /** Toggles the checked state. */
    public void e() {
        setChecked(!checked);
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        tickAnimator.cancel();
        if (checked) {
            tickAnimator.start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 2 * radius + (int) paint.getStrokeWidth();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = circleRadius();
        float cx = w / 2f;
        float cy = h / 2f;
        tickPath.reset();
        tickPath.moveTo(cx - r * 0.45f, cy + r * 0.02f);
        tickPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tickPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        // The animation may have started before the view had a size.
        pathMeasure.setPath(tickPath, false);
    }

    private float circleRadius() {
        return Math.min(radius, (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (!checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(UNCHECKED_COLOR);
            canvas.drawCircle(cx, cy, circleRadius(), paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CHECKED_COLOR);
        canvas.drawCircle(cx, cy, circleRadius(), paint);
        pathMeasure.getSegment(0, progress * pathMeasure.getLength(), drawnPath, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawPath(drawnPath, paint);
    }
}
