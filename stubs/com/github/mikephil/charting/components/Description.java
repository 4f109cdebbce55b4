// Stand-in for MPAndroidChart 3.0.x's Description (not served): the members this app calls.
package com.github.mikephil.charting.components;

/** No description text is set by the app, so there is nothing to draw. */
public class Description extends ComponentBase {
}
