/*
 * Formats dates and millisecond timestamps into fixed text patterns. Most patterns live in
 * ThreadLocal holders, so each thread lazily builds its own SimpleDateFormat on its first get()
 * and reuses it after that. This matters because a SimpleDateFormat keeps mutable state while
 * formatting and cannot be shared across threads. formatDate(long) and formatDateMinute instead
 * build a new formatter on every call. The remaining public methods pass a Date, or a timestamp
 * turned into one, to the calling thread's formatter for their pattern.
 */
package com.calvanex.tech.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Silences the lint warning about SimpleDateFormat locales for the whole class, including the two
 * formatters further down that are built without a Locale argument.
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtil {

    /**
     * Uses 24-hour hours and minutes, so 9:05 in the evening prints as 21:05. initialValue runs
     * once per thread, on that thread's first get().
     */
    private static ThreadLocal<DateFormat> timeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> compactDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
    };
    private static ThreadLocal<DateFormat> monthDayFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("MM-dd", Locale.getDefault());
        }
    };
    /**
     * 标准输出，精确到天显示，有分隔符"-"
     */
    public static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            // This holder is public, so other classes can call dateFormat.get() themselves;
            // formatTaskTime here goes through it.
            return new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        }
    };
    private static ThreadLocal<DateFormat> yearMonthFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        }
    };
    /**
     * Used by both formatDateTime overloads, with the seconds field always printed as two digits.
     */
    private static ThreadLocal<DateFormat> dateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        }
    };
    private static ThreadLocal<DateFormat> dateTimeSecondsFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> compactDateTimeMillisFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        }
    };
    /**
     * 标准输出，精确到天显示，有分隔符"-"
     */
    private static ThreadLocal<DateFormat> isoDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        }
    };
    private static ThreadLocal<DateFormat> plainDateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        }
    };
    private static ThreadLocal<DateFormat> slashDateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.getDefault());
        }
    };


    /**
     * Formats with the calling thread's own instance, so concurrent callers never share formatter
     * state.
     */
    public static String formatDateTime(Date date) {
        return dateTimeFormat.get().format(date);
    }


    /**
     * A zero or negative input means "no time" and is replaced by the current moment. For example,
     * 0 prints today's date rather than the epoch, and -5 does the same.
     */
    public static String formatDate(long dateInMillis) {
        Date date;
        if (dateInMillis <= 0) {
            date = new Date();
        } else {
            date = new Date(dateInMillis);
        }
        // A new formatter is built on each call. It uses the default locale and the device time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
    /**
     * There is no fallback for zero here, unlike formatDate(long): 0 prints the epoch as seen in
     * the device time zone.
     */
    public static String formatDateMinute(long dateInMillis) {
        Date date = new Date(dateInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static String formatDateTime(long dateInMillis) {
        return formatDateTime(new Date(dateInMillis));
    }

    /**
     * Same rule as formatDate(long): a zero time shows today.
     */
    public static String formatDate(Date date) {
        // A null date throws NullPointerException from getTime() before any formatting happens.
        return formatDate(date.getTime());
    }

    /**
     * yyyy-MM, the month key the month pickers and requests use.
     */
    public static String formatYearMonth(Date date) {
        return yearMonthFormat.get().format(date);
    }

    public static String formatYearMonth(long dateInMillis) {
        return formatYearMonth(new Date(dateInMillis));
    }

    /**
     * yyyy-MM-dd; a task without that time gives "".
     */
    public static String formatTaskTime(Long dateInMillis) {
        // The Long is unboxed only after the null check, so a null input never reaches new Date().
        return dateInMillis == null ? "" : dateFormat.get().format(new Date(dateInMillis));
    }

    /**
     * dateInMillis is in milliseconds, and the output is 24-hour HH:mm.
     */
    public static String formatTime(long dateInMillis) {
        Date date = new Date(dateInMillis);
        return timeFormat.get().format(date);
    }

}
