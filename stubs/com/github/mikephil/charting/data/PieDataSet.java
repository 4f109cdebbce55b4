// Stand-in for MPAndroidChart 3.0.x's PieDataSet (not served): the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Sizes in dp. */
public class PieDataSet extends DataSet<PieEntry> {

    public float sliceSpace, selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    /** Kept free around the pie. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
