/*
 * A bottom dialog built in code for picking a date. onCreate reads title, yearLimit, type and
 * startDate once, so these must be set before the dialog is first shown. setTitle still updates
 * the view afterwards, and messageFormat and type are read again on each change. When a picker
 * moves, onValueChange runs updateDays to clamp the day range and refresh the message, then passes
 * getDate to the change callback. Confirming passes getDate to OnDateSelectListener and dismisses
 * the dialog.
 */
package com.calvanex.tech.ui.widget.datepick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog with year, month and (for TYPE_YMD) day pickers. The message line shows the
 * current choice in the message format. Years run from yearLimit years before the start date's
 * year up to that year.
 */
public class DatePickDialog extends Dialog implements NumberPicker.OnValueChangeListener {

    private CharSequence title;
    /**
     * With start year Y and a limit of 10, the year picker offers Y-10 to Y.
     */
    private int yearLimit = 10;
    private DatePickType type = DatePickType.TYPE_YMD;
    /**
     * SimpleDateFormat pattern for the message line, read in each updateDays.
     */
    private String messageFormat = "yyyy-MM-dd";
    /**
     * Defaults to the current time. Its year is the latest year that can be picked.
     */
    private Date startDate = new Date();
    private DatePickCallback onChangeListener;
    private OnDateSelectListener onDateSelectListener;

    private TextView titleView, messageView;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public DatePickDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, 0);

        titleView = addText(root, title, 18, Color.BLACK);
        messageView = addText(root, null, 14, Color.GRAY);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int year = calendar.get(Calendar.YEAR);
        LinearLayout pickers = new LinearLayout(getContext());
        // The start year is the maximum, so later years cannot be chosen.
        yearPicker = addPicker(pickers, year - yearLimit, year, year);
        // Calendar months count from 0 and the picker shows 1..12. Hence +1 here and -1 in
        // updateDays and getDate.
        monthPicker = addPicker(pickers, 1, 12, calendar.get(Calendar.MONTH) + 1);
        // Starts at 1..31; updateDays then narrows the maximum, and NumberPicker lowers a current
        // value above the new maximum.
        dayPicker = addPicker(pickers, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        // TYPE_YM hides the day column, and getDate then uses day 1.
        dayPicker.setVisibility(type == DatePickType.TYPE_YMD ? View.VISIBLE : View.GONE);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = addText(buttons, "取消", 16, Color.GRAY);
        TextView sure = addText(buttons, "确定", 16, Color.parseColor("#FF6A3C"));
        cancel.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
        sure.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (onDateSelectListener != null) {
                onDateSelectListener.onDateSelect(getDate());
            }
            dismiss();
        });
        root.addView(buttons);
        setContentView(root);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setValue does not fire onValueChange, so this first call is what fits the day range and
        // fills the message line. It must run after all pickers exist.
        updateDays();
    }

    private TextView addText(LinearLayout parent, CharSequence text, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(4), 0, dp(4));
        parent.addView(textView);
        return textView;
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Pads single digits, so 3 shows as "03". Four-digit years are unchanged.
        picker.setFormatter(v -> String.format(Locale.getDefault(), "%02d", v));
        // Keeps the picker's text field from taking focus, so tapping a value does not open the
        // soft keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private int dp(int value) {
        // +0.5 rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5, which is 11.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is clamped before the callback runs. Month 3 day 31 changed to month 2 in a
        // non-leap year drops the day to 28, and the listener gets day 28.
        updateDays();
        if (onChangeListener != null) {
            onChangeListener.onChange(getDate());
        }
    }

    /**
     * Keeps the day column within the picked month, e.g. 1..29 for February 2024.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, including the time, so set gives midnight on day 1 of the
        // picked month.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // getActualMaximum gives that month's length, e.g. 30 for month 4.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getDate()));
    }

    /**
     * The picked date at midnight; the day is 1 for TYPE_YM.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // type is read on each call, so setType also affects later getDate results.
        int day = type == DatePickType.TYPE_YMD ? dayPicker.getValue() : 1;
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, day);
        return calendar.getTime();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // titleView is null before onCreate; the stored title is applied there.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Read only in onCreate, when the year range is built.
     */
    public void setYearLimit(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setType(DatePickType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /**
     * Read only in onCreate. It sets the initial picker values and the top of the year range.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setOnChangeListener(DatePickCallback onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }
}
