package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.OrderUtil;

/**
 * A white card of "label  value" rows built in code; subclasses fill it from an OrderInfo.
 */
public abstract class OrderSectionLayout extends LinearLayout {

    protected final int padding;

    public OrderSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        padding = (int) (16 * getResources().getDisplayMetrics().density);
    }

    /**
     * Drops the previous rows, so binding again after a reload does not repeat them.
     */
    protected void begin(String title) {
        removeAllViews();
        TextView titleView = addRow(title, null);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Adds a row and returns its label view when value is null, otherwise its value view.
     */
    protected TextView addRow(String label, String value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(padding, padding / 2, padding, padding / 2);
        TextView labelView = newText(label, value == null ? Color.BLACK : Color.GRAY);
        row.addView(labelView);
        addView(row);
        if (value == null) {
            return labelView;
        }
        TextView valueView = newText(value, Color.BLACK);
        valueView.setGravity(Gravity.END);
        row.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return valueView;
    }

    protected TextView newText(String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(color);
        return textView;
    }

    protected static String money(float amount) {
        return "￥" + OrderUtil.formatFloat(amount);
    }

    /**
     * An unset time (0) shows as "".
     */
    protected static String time(long millis) {
        return millis > 0 ? DateFormatUtil.formatDateMinute(millis) : "";
    }
}
