// Stand-in for MPAndroidChart 3.0.x's LineData (not served): the members this app calls.
package com.github.mikephil.charting.data;

public class LineData {

    private final LineDataSet mDataSet;

    public LineData(LineDataSet dataSet) {
        mDataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }
}
