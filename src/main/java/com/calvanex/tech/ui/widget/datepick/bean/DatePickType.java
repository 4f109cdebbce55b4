package com.calvanex.tech.ui.widget.datepick.bean;

/**
 * Columns offered by DatePickDialog: year and month, or year, month and day.
 */
public enum DatePickType {
    TYPE_YM,
    TYPE_YMD
}
