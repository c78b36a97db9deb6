/*
 * Draws a grey full circle and a teal arc over it, both with a 4 dp stroke. The arc sweeps 3.6
 * degrees per unit of progress, starting at 12 o'clock. setProgress clamps the value and
 * invalidates, so onDraw repaints with it.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top for a progress of 0 to 100.
 */
public class CircleProgressBar extends View {

    private float progress = 0;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels, e.g. 12 px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.parseColor("#CFD8DC"));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(stroke);
        foregroundPaint.setColor(Color.parseColor("#00796B"));
    }

    public float getProgress() {
        return progress;
    }

    /** Values outside 0 to 100 are held at the nearest end. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke inside the padding, so the outer edge of the stroke
        // is not clipped by the view's bounds.
        float half = foregroundPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(rect, backgroundPaint);
        // For progress 25 the sweep is 360 × 25 / 100 = 90 degrees, from the top to 3 o'clock.
        // With useCenter false only the arc is drawn, not a wedge.
        canvas.drawArc(rect, -90, 360 * progress / 100, false, foregroundPaint);
    }
}
