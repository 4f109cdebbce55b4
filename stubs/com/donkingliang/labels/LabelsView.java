// Stand-in for LabelsView 1.4.x (not served): the members this app calls.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/** One outlined TextView per label, in rows (laid out as by FlowLayout); a click is reported with its label. */
public class LabelsView extends FlowLayout {

    private OnLabelClickListener mListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final String data = labels.get(i);
            // Text size, colour, padding, outline, corner radius and margins are fixed here,
            // whereas the library's LabelsView takes them from the view's XML attributes.
            TextView label = new TextView(getContext());
            label.setText(data);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setTextColor(Color.DKGRAY);
            label.setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(12 * dp);
            bg.setStroke((int) dp, Color.LTGRAY);
            label.setBackground(bg);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onLabelClick((TextView) v, data, position);
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, (int) (8 * dp), (int) (8 * dp));
            addView(label, lp);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
