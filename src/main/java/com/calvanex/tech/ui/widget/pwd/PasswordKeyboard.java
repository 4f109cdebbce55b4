/*
 * Builds a 4 by 3 number pad in code and passes each tap's key text to one listener. It counts
 * entered digits, so with maxLength 6 a seventh digit is dropped without a report, while OK and
 * delete are always passed on.
 */
package com.calvanex.tech.ui.widget.pwd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad: 1-9, "OK", 0 and "删除". Each tap reports the key's text. Digits beyond maxLength
 * are ignored until a delete or reset() frees a place.
 */
public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

    public static final String DELETE = "删除";
    public static final String OK = "OK";
    /**
     * Key texts in grid order. onClick compares the tapped view's text with DELETE and OK, so
     * these labels and constants must match.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", OK, "0", DELETE};

    private OnPasswordInputListener listener;
    private int maxLength = 6;
    /**
     * Digits reported since the last reset, less those deleted.
     */
    private int count;

    public PasswordKeyboard(Context context) {
        this(context, null);
    }

    public PasswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        int height = (int) (54 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Every third key starts a new row, so the first key always creates the row used by
            // the next two.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                rowParams.topMargin = 1;
                addView(row, rowParams);
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            // Indexes 9 and 11 are OK and delete, which get a smaller text size than the digits.
            key.setTextSize(i == 9 || i == 11 ? 16 : 22);
            key.setTextColor(Color.BLACK);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundColor(Color.WHITE);
            key.setOnClickListener(this);
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The one-pixel margins let the light gray background show as lines between the white
            // keys.
            keyParams.leftMargin = i % 3 == 0 ? 0 : 1;
            row.addView(key, keyParams);
        }
    }

    @Override
    public void onClick(View v) {
        String value = ((TextView) v).getText().toString();
        if (DELETE.equals(value)) {
            // Delete never takes the count below zero.
            count = Math.max(0, count - 1);
        } else if (!OK.equals(value)) {
            if (count >= maxLength) {
                return;
            }
            count++;
        }
        if (listener != null) {
            listener.onPasswordInput(value);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Starts counting digits from zero again, e.g. after the entered code was rejected.
     */
    public void reset() {
        count = 0;
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(String value);
    }
}
