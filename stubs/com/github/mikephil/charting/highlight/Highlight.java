// Stand-in for MPAndroidChart 3.0.x's Highlight (not served): the app only passes null (no highlight).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
