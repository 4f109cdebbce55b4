// Stand-in for MPAndroidChart 3.0.x's YAxis (not served): the members this app calls.
package com.github.mikephil.charting.components;

/** The app only switches the y axes off; nothing is drawn for them. */
public class YAxis extends AxisBase {
}
