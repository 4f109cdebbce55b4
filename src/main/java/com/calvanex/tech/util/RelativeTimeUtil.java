/*
 * Turns a timestamp in seconds into a short label relative to the current moment, and gives "" for
 * 0. Both methods convert seconds to milliseconds and then compare against a Calendar named today
 * at successive bounds: now (or the end of today), the start of today, the start of yesterday, and
 * the first moment of the current year. Each bound picks a coarser format: time for today, "昨天"
 * for yesterday, month and day for this year, and the full date for anything older or in the
 * future.
 */
package com.calvanex.tech.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeTimeUtil {

    public static String formatFriendlyDate(long timestamp) {
        String time;
        if (timestamp == 0) {
            time = "";
        } else {
            //结果类似:1988年10月2日 16:00
            Calendar calendar = Calendar.getInstance();
            // The input is in seconds; for example, 1000 becomes 1,000,000 ms.
            calendar.setTimeInMillis(timestamp * 1000);
            Date originDate = calendar.getTime();
            Calendar today = Calendar.getInstance();
            // A timestamp at or after now shows the date only, without a time.
            if (!today.after(calendar)) { // 未来
                time = new SimpleDateFormat("yyyy年MM月dd日").format(originDate);
            } else {
                //调整到当天的最小
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                if (today.before(calendar)) { //当天
                    time = new SimpleDateFormat("HH:mm").format(originDate);
                } else {
                    // The bound moves back from the start of today to the start of yesterday, so
                    // anything after it counts as yesterday.
                    today.add(Calendar.DATE, -1);
                    if (today.before(calendar)) { // 昨天
                        time = "昨天" + new SimpleDateFormat("HH:mm").format(originDate);
                    } else {
                        //调整到当年的最小值
                        today.add(Calendar.DATE, 1);
                        // The day is added back first because on the first day of a year,
                        // yesterday falls in the previous year. Setting day and month from there
                        // would give the first moment of the wrong year.
                        today.set(Calendar.DATE, 1);
                        today.set(Calendar.MONTH, 0);
                        if (today.before(calendar)) {
                            time = new SimpleDateFormat("M月d日 HH:mm").format(originDate);
                        } else {
                            time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(originDate);
                        }
                    }
                }
            }
        }
        return time;
    }

    public static String formatShortDate(long timestamp) {
        String time;
        if (timestamp == 0) {
            time = "";
        } else {
            //结果类似:2013-10-02 或者 10:02 或者 昨天
            Calendar calendar = Calendar.getInstance();
            // 秒为单位
            calendar.setTimeInMillis(timestamp * 1000);
            Date originDate = calendar.getTime();
            Calendar today = Calendar.getInstance();
            // The "future" bound is 23:59 today, with the current seconds kept, so later times
            // today still show as HH:mm. Only later moments fall into the full-date branch.
            today.set(Calendar.HOUR_OF_DAY, 23);
            today.set(Calendar.MINUTE, 59);
            if (today.before(calendar)) {
                // 系统时间比数据时间还早
                time = new SimpleDateFormat("yyyy-MM-dd").format(originDate);
            } else {
                //调整到当天的最小
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                if (today.before(calendar)) {
                    time = new SimpleDateFormat("HH:mm").format(originDate);
                } else {
                    today.add(Calendar.DATE, -1);
                    if (today.before(calendar)) {
                        // Unlike formatFriendlyDate, the yesterday label carries no time.
                        time = "昨天";
                    } else {
                        //调整到当年的最小值
                        today.add(Calendar.DATE, 1);
                        today.set(Calendar.DATE, 1);
                        today.set(Calendar.MONTH, 0);
                        if (today.before(calendar)) {
                            // Month and day are printed without zero padding, for example 3-7.
                            time = new SimpleDateFormat("M-d").format(originDate);
                        } else {
                            time = new SimpleDateFormat("yyyy-MM-dd").format(originDate);
                        }
                    }
                }
            }
        }
        return time;
    }
}
