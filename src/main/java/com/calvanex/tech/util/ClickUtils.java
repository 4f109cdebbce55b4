package com.calvanex.tech.util;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {

    /**
     * Sets a click listener that ignores taps within 500 ms of the last one it passed on, so a
     * double tap does not open a screen twice. A null listener clears the click.
     */
    public static void setOnClick(View view, final View.OnClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClickTime == 0 || now - lastClickTime >= 500) {
                    lastClickTime = now;
                    listener.onClick(v);
                }
            }
        });
    }
}
