// Stand-in for MPAndroidChart 3.0.x's PieChart (not served): the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** One slice per entry from the rotation angle on, with hole, labels, values and legend as set. */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues, mDrawHole = true;
    private int mHoleColor = Color.WHITE, mTransparentCircleColor = Color.WHITE, mTransparentCircleAlpha = 100,
            mEntryLabelColor = Color.WHITE;
    private float mHoleRadius = 50f, mTransparentCircleRadius = 55f, mRotationAngle = 270f, mEntryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are written as shares of the total (0-100). */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** No centre text is set by the app: nothing to draw. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Degrees clockwise from 3 o'clock where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Empty body: the library lets the user spin the pie by touch when this is enabled, but this
     * stub takes no touch input.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null) return;
        int n = set.getEntryCount();
        float total = 0;
        for (int i = 0; i < n; i++) total += set.getEntryForIndex(i).getValue();
        RectF r = contentRect();
        // The selection shift only shrinks the pie here; no slice is ever pushed outward, because
        // this stub never highlights a slice.
        float radius = Math.min(r.width(), r.height()) / 2 - set.selectionShift * mDensity, cx = r.centerX(), cy = r.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int pass = 0; pass < 2 && total > 0 && radius > 0; pass++) {
            float angle = mRotationAngle;
            for (int i = 0; i < n; i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = e.getValue() / total * 360f;
                if (pass == 0) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, mPaint);
                    if (set.sliceSpace > 0) {
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(set.sliceSpace * mDensity);
                        mPaint.setColor(mHoleColor);
                        canvas.drawArc(oval, angle, sweep, true, mPaint);
                    }
                } else if (sweep > 0) {
                    // Label and value halfway across the ring (or at 70% of the radius without a hole).
                    double mid = Math.toRadians(angle + sweep / 2);
                    float rr = radius * (mDrawHole ? (1 + mHoleRadius / 100) / 2 : 0.7f);
                    float x = cx + rr * (float) Math.cos(mid), y = cy + rr * (float) Math.sin(mid);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mEntryLabelColor);
                    mPaint.setTextSize(mEntryLabelTextSize * mDensity);
                    canvas.drawText(e.getLabel(), x, y, mPaint);
                    if (set.isDrawValuesEnabled()) {
                        mPaint.setColor(set.getValueTextColor());
                        mPaint.setTextSize(set.getValueTextSize() * mDensity);
                        canvas.drawText(set.getFormattedValue(mUsePercentValues ? e.getValue() / total * 100 : e.getValue()),
                                x, y + mPaint.getTextSize() * 1.2f, mPaint);
                    }
                }
                angle += sweep;
            }
            if (pass == 0 && mDrawHole) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100, mPaint);
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(cx, cy, radius * mHoleRadius / 100, mPaint);
            }
        }
        if (!mLegend.isEnabled()) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float text = 10 * mDensity;
        mPaint.setTextSize(text);
        // The legend is always a column at the top right here, whatever its form, alignment,
        // orientation or spacing settings say, whereas the library lays it out by those settings.
        for (int i = 0; i < n; i++) {
            float y = r.top + (i + 1) * text * 1.5f;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(r.right - text * 0.8f, y - text * 0.8f, r.right, y, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(set.getEntryForIndex(i).getLabel(), r.right - text * 1.3f, y, mPaint);
        }
    }
}
