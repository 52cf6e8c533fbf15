/*
 * Draws two rectangles that together cover the full width. The split point comes from
 * thumbPosition, and each setter calls invalidate so the bar is drawn again. The fill colour is
 * fixed when the view is built. Only the unfill colour can be changed afterwards.
 */
package com.zenmevio.android.bcgouting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenmevio.android.bcgouting.R;

/**
 * Horizontal bar: the first thumbPosition percent of the width in green, the rest in the unfill
 * colour.
 */
public class CustomProgressView extends View {

    private Paint paint = new Paint();
    private float thumbPosition;
    private int fillColor;
    private int unfillColor;

    public CustomProgressView(Context context) {
        super(context);
        fillColor = ContextCompat.getColor(context, R.color.greenColor);
        unfillColor = ContextCompat.getColor(context, R.color.unfill);
    }

    /**
     * @param percent 0 to 100
     */
    public void setThumbPosition(float percent) {
        thumbPosition = percent;
        invalidate();
    }

    public void setUnfillColor(int color) {
        unfillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns the percentage into pixels. A 300px width at 40 gives 120px of fill, leaving 180px
        // unfilled.
        float fillWidth = getWidth() * thumbPosition / 100f;
        paint.setColor(fillColor);
        canvas.drawRect(0, 0, fillWidth, getHeight(), paint);
        paint.setColor(unfillColor);
        // Starts where the fill ends, so the two colours never overlap.
        canvas.drawRect(fillWidth, 0, getWidth(), getHeight(), paint);
    }
}
