/*
 * Reads the theme's list divider drawable once, then reserves its thickness after each item in
 * getItemOffsets. onDraw paints the drawable into that gap for every attached child. The
 * orientation passed in decides whether the gap and the line go below items or to their right.
 */
package com.zenmevio.android.bcgouting.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider after every item: below it for a vertical list
 * (LinearLayoutManager.VERTICAL), to its right for a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mOrientation;
    private int mSize;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads the listDivider attribute from the current theme.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // Hands the TypedArray back to the framework; the drawable was taken out first, so it
        // stays usable.
        a.recycle();
        mOrientation = orientation;
        // Sizes the gap to at least 1px. A drawable with no intrinsic size, for example a colour
        // that reports -1, still gets a 1px line.
        mSize = Math.max(1, orientation == LinearLayoutManager.VERTICAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached, on-screen children are visited, so dividers are drawn just for the
        // items that are currently laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the bottom margin, inside the mSize gap that getItemOffsets added,
                // so the line does not cover the item.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Adds mSize pixels under each item; without this, the divider would overlap the next
            // row.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
