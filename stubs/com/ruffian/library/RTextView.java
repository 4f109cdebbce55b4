// Stand-in for RWidgetHelper's RTextView (not served): the app uses it as a plain TextView.
package com.ruffian.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
