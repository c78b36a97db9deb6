package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel card: the pager adapters set its scale while the pages scroll, and it
 * draws its children scaled about its centre.
 */
public class CarouselLinearLayout extends LinearLayout {

    private float scale = CarouselPagerAdapter.BIG_SCALE;

    public CarouselLinearLayout(Context context) {
        super(context);
    }

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        canvas.save();
        canvas.scale(scale, scale, w / 2f, h / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
