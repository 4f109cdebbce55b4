/*
 * Adds a coloured divider between RecyclerView items. getItemOffsets reserves dividerSize pixels
 * after each child, and onDrawOver paints a filled rectangle into that gap, on top of the item
 * content. The orientation field picks the axis. HORIZONTAL reserves space on the right and draws
 * vertical bars. Anything else reserves space below and draws horizontal bars, inset by
 * startOffset at both ends. The three-argument constructor sets HORIZONTAL; the four-argument one
 * keeps the VERTICAL default.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义分割Divider
 * 可以分别设置分割线的颜色,大小,和起始位置margin
 */

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel thickness of both the reserved gap and the painted bar; each constructor replaces this
     * default with a dimension resource.
     */
    int dividerSize = 1;
    int orientation = LinearLayoutManager.VERTICAL;
    Paint dividerPaint;
    /**
     * Inset applied to both ends of horizontal bars; stays 0 when the margin resource id passed in
     * is 0.
     */
    int startOffset;


    public ListDividerDecoration(@ColorRes int color, Context context, @DimenRes int height) {
        this.dividerSize = context.getResources().getDimensionPixelSize(height);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(color));
        dividerPaint.setStyle(Paint.Style.FILL);
        this.orientation = LinearLayoutManager.HORIZONTAL;
    }

    /**
     * @param color           Divider颜色
     * @param height          Divider高度
     * @param marginLeftRight Divider起始位置
     */
    public ListDividerDecoration(@ColorRes int color, Context context, @DimenRes int height, @DimenRes int marginLeftRight) {
        this.dividerSize = context.getResources().getDimensionPixelSize(height);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(color));
        dividerPaint.setStyle(Paint.Style.FILL);
        // A resource id of 0 means no margin, so no dimension is looked up.
        if (marginLeftRight != 0)
            startOffset = context.getResources().getDimensionPixelSize(marginLeftRight);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Space is reserved after every child, including the last, though no bar is drawn
            // after the last visible child.
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last visible child, so n children get n-1 bars, and 0 or 1 child draws
        // nothing. Example: top = child bottom 200 + bottomMargin 8 = 208, and bottom = 208 + size
        // 2 = 210.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left + startOffset, top, right - startOffset, bottom, dividerPaint);
        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

}
