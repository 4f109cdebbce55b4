// Stand-in for MPAndroidChart 3.0.x's PieData (not served): the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** The value settings go to the data set. */
public class PieData {

    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mDataSet.setValueFormatter(f);
    }

    public void setValueTextSize(float size) {
        mDataSet.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        mDataSet.setValueTextColor(color);
    }
}
