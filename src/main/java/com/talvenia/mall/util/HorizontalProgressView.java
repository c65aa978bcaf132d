/*
 * Draws a progress bar: a grey rounded track over the full view, then an accent-coloured rounded
 * bar from the left edge whose width is currentCount/maxCount of the view width.
 */
package com.talvenia.mall.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvenia.mall.R;

/**
 * A horizontal bar filled to currentCount of maxCount.
 */
public class HorizontalProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxCount = 100f;
    private float currentCount;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        // Clamped against the max at call time, so set the max first: with max 100, 150 stores 100
        // and -5 stores 0.
        this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // Skips a zero max, which would divide by zero; width 200 at 25 of 100 fills 50 px.
        if (maxCount > 0 && currentCount > 0) {
            canvas.drawRoundRect(0, 0, getWidth() * currentCount / maxCount, getHeight(), radius, radius, progressPaint);
        }
    }
}
