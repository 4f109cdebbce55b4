// Stand-in for MPAndroidChart 3.0.x's LineChart (not served): the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** The entries as a polyline over the x range, with fill, circles, values and x labels as set. */
public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    /**
     * These y axes are kept but never drawn by onDraw in this stub, unlike the library, which
     * draws both axes with their labels unless they are disabled.
     */
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private boolean mDrawBorders;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    /**
     * Empty body: the library's LineChart lets the user drag the chart when this is true, but this
     * stub takes no touch input.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub, whereas the library lets the user zoom by pinching or double-tapping
     * when this is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LineDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getEntryCount() == 0) return;
        int n = set.getEntryCount();
        float text = 10 * mDensity, valueText = set.getValueTextSize() * mDensity, dot = set.circleRadius * mDensity;
        RectF r = contentRect();
        r.inset(dot, dot);
        if (set.isDrawValuesEnabled()) r.top += valueText * 1.5f;
        if (mXAxis.isEnabled()) r.bottom -= text * 1.8f;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float sx = r.width() / (maxX > minX ? maxX - minX : 1), sy = r.height() / (maxY > minY ? maxY - minY : 1);
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = r.left + (e.getX() - minX) * sx, y = r.bottom - (e.getY() - minY) * sy;
            if (i == 0) line.moveTo(x, y);
            else line.lineTo(x, y);
        }
        if (set.drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(r.left + (maxX - minX) * sx, r.bottom);
            fill.lineTo(r.left, r.bottom);
            fill.close();
            if (set.fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                set.fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.fillColor);
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.lineWidth * mDensity);
        mPaint.setColor(set.getColor(0));
        canvas.drawPath(line, mPaint);
        if (mDrawBorders) canvas.drawRect(r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = r.left + (e.getX() - minX) * sx, y = r.bottom - (e.getY() - minY) * sy;
            mPaint.setColor(set.circleColor);
            canvas.drawCircle(x, y, dot, mPaint);
            if (set.drawCircleHole) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dot / 2, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(valueText);
                canvas.drawText(set.getFormattedValue(e.getY()), x, y - dot - valueText / 2, mPaint);
            }
        }
        if (!mXAxis.isEnabled()) return;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setTextSize(text);
        if (mXAxis.isDrawAxisLineEnabled()) canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        // About six labels, at every step-th entry.
        int step = Math.max(1, (int) Math.ceil(n / 6f));
        for (int i = 0; i < n; i += step) {
            float v = set.getEntryForIndex(i).getX() + (mXAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0);
            if (v > maxX) break;
            float x = r.left + (v - minX) * sx;
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, r.top, x, r.bottom, mPaint);
            canvas.drawText(mXAxis.getFormattedLabel(v), x, r.bottom + text * 1.5f, mPaint);
        }
    }
}
