/*
 * Stand-in for MPAndroidChart's pie chart, which can't be had here: a View (usable in a layout XML)
 * that draws the slices of its PieData with Canvas.drawArc, starting at the top and going
 * clockwise, one colour per entry from the data set's colours, with an optional hole in the
 * middle, and writes each slice's value (as a share of the total when percent values are on) on
 * the slice. animateXY grows the slices: over durationX ms the swept angle, over durationY ms the
 * radius, by the uptime clock. The description and legend are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.Locale;

public class PieChart extends View {

    /** Slices start at the top. */
    private static final float START_ANGLE = 270f;
    private static final int HOLE_COLOR = Color.WHITE;
    /** Alpha of the ring drawn out to the transparent circle's radius. */
    private static final int TRANSPARENT_CIRCLE_ALPHA = 100;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final Description description = new Description();
    private final Legend legend = new Legend();

    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    /** Percent of the radius. */
    private float holeRadius = 50f;
    /** Percent of the radius. */
    private float transparentCircleRadius = 55f;

    private long animationStart;
    private int animationDurationX;
    private int animationDurationY;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    /** The hole's radius, in percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    /** The radius of the see-through ring around the hole, in percent of the chart's radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
        invalidate();
    }

    /** Grows the slices from nothing: the angle over durationMillisX, the radius over durationMillisY. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animationStart = SystemClock.uptimeMillis();
        animationDurationX = Math.max(0, durationMillisX);
        animationDurationY = Math.max(0, durationMillisY);
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = data.getValueSum();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (total <= 0f || size <= 0f) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        float phaseX = phase(now, animationDurationX);
        float phaseY = phase(now, animationDurationY);

        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f * phaseY;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.max(0f, set.getEntryForIndex(i).getValue());
            float sweep = value / total * 360f * phaseX;
            if (sweep > 0f) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, slicePaint);
            }
            angle += sweep;
        }

        float holeRadiusPx = 0f;
        if (drawHole) {
            holeRadiusPx = radius * holeRadius / 100f;
            float transparentRadiusPx = radius * transparentCircleRadius / 100f;
            if (transparentRadiusPx > holeRadiusPx) {
                holePaint.setColor(HOLE_COLOR);
                holePaint.setAlpha(TRANSPARENT_CIRCLE_ALPHA);
                canvas.drawCircle(cx, cy, transparentRadiusPx, holePaint);
            }
            holePaint.setColor(HOLE_COLOR);
            canvas.drawCircle(cx, cy, holeRadiusPx, holePaint);
        }

        if (phaseX >= 1f && phaseY >= 1f) {
            drawValues(canvas, set, total, cx, cy, radius, holeRadiusPx);
        } else {
            postInvalidateOnAnimation();
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float cx, float cy,
                            float radius, float holeRadiusPx) {
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                data.getValueTextSize(), getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = valuePaint.getFontMetrics();
        float textMiddle = (metrics.ascent + metrics.descent) / 2f;
        float labelRadius = (radius + holeRadiusPx) / 2f;

        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.max(0f, set.getEntryForIndex(i).getValue());
            float sweep = value / total * 360f;
            if (sweep > 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (labelRadius * Math.cos(middle));
                float y = cy + (float) (labelRadius * Math.sin(middle)) - textMiddle;
                float shown = usePercentValues ? value / total * 100f : value;
                canvas.drawText(format(shown), x, y, valuePaint);
            }
            angle += sweep;
        }
    }

    private String format(float value) {
        PercentFormatter formatter = data.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    /** How far an animation of this length has gone, from 0 to 1. */
    private float phase(long now, int duration) {
        if (duration <= 0) {
            return 1f;
        }
        float phase = (now - animationStart) / (float) duration;
        return Math.max(0f, Math.min(1f, phase));
    }
}
