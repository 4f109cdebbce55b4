/*
 * A RecyclerView whose height is capped at a value computed in each constructor from the screen
 * height and an item dimension.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.calvanex.tech.R;

/**
 *  有最大高度限制的RecycleView
 */

public class RecycleViewWithMaxHeight extends RecyclerView {

    private int maxHeight = 0;

    public RecycleViewWithMaxHeight(Context context) {
        super(context);
        maxHeight = calculateMaxHeight(context);
    }

    public RecycleViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = calculateMaxHeight(context);
    }

    public RecycleViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = calculateMaxHeight(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Measures normally first. Only when the result exceeds the cap is it measured again, with
        // the cap as an AT_MOST bound.
        if (getMeasuredHeight() > maxHeight) {
            final int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, newHeightSpec);
        }
    }

    /**
     * 计算可以展示的最大高度：屏幕高度的一半加半个选项item的高度
     */
    public int calculateMaxHeight(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        double halfScreenHeight = dm.heightPixels * 0.5d;
        float halfItemHeight = r.getDimension(R.dimen.filter_popup_item_height) * 0.5f;
        // Example: heightPixels 1920 and an item height of 144 px give 960 + 72 = 1032. A
        // fractional sum is truncated toward zero by the int cast.
        return (int) (halfScreenHeight + halfItemHeight);
    }
}
