// Stand-in for MPAndroidChart 3.0.x's Chart (not served): the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A ViewGroup (with no children of its own) that keeps the data it is given and draws it plainly, at once. It takes no touch input,
 * so the interaction settings have no effect.
 */
public abstract class Chart<T> extends ViewGroup {

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private final RectF mOffsets = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Extra space (dp) around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsets.set(left, top, right, bottom);
        invalidate();
    }

    /** The area inside the padding and the extra offsets, in px. */
    protected RectF contentRect() {
        return new RectF(getPaddingLeft() + mOffsets.left * mDensity, getPaddingTop() + mOffsets.top * mDensity,
                getWidth() - getPaddingRight() - mOffsets.right * mDensity, getHeight() - getPaddingBottom() - mOffsets.bottom * mDensity);
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Highlight[] highs) {
        invalidate();
    }
}
