package com.calvanex.tech.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
