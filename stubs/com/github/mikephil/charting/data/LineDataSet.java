// Stand-in for MPAndroidChart 3.0.x's LineDataSet (not served): the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

/** Sizes in dp. */
public class LineDataSet extends DataSet<Entry> {

    public int circleColor = Color.rgb(140, 234, 255), fillColor = Color.rgb(140, 234, 255);
    public float lineWidth = 1f, circleRadius = 4f;
    public boolean drawCircleHole = true, drawFilled;
    public Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** Nothing is highlighted: the plain chart takes no touch input. */
    public void setHighLightColor(int color) {
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }
}
