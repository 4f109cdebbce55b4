// Stand-in for MPAndroidChart 3.0.x's XAxis (not served): the members this app calls.
package com.github.mikephil.charting.components;

/** Labels are drawn below the chart, the one position the app uses. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition pos) {
    }
}
