/*
 * Reserves one pixel under each item in getItemOffsets. onDrawOver then fills that pixel row with
 * a grey rectangle for every attached child.
 */
package com.zenmevio.android.bcgouting.utility;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Paints a 1px grey line below every item of a vertical list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();

    public SimpleDividerItemDecoration(Resources resources) {
        mPaint.setColor(resources.getColor(android.R.color.darker_gray));
    }

    /**
     * onDrawOver runs after the children are drawn, so the line is painted on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts just past the bottom margin, which is the row reserved in getItemOffsets.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This 1px must match the height of the rectangle drawn above, or the line would overlap
        // the item or leave a gap.
        outRect.set(0, 0, 0, 1);
    }
}
