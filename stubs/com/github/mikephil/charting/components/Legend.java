// Stand-in for MPAndroidChart 3.0.x's Legend (not served): the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The plain legend is one row per entry at the chart's top right (where the app asks for it);
 * the layout settings below are accepted as that.
 */
public class Legend extends ComponentBase {

    public enum LegendForm { LINE }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendVerticalAlignment { TOP }

    public enum LegendOrientation { VERTICAL }

    public void setForm(LegendForm form) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
