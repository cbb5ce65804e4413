/*
 * Date helpers that forward formatting to ResponseParser. Day comparisons and day counts use
 * local-midnight timestamps from startOfDay.
 */
package com.jalrario.util;

import android.app.Activity;
import android.text.TextUtils;

import com.jalrario.R;

import java.util.Calendar;

/**
 * 日期工具；日期格式化沿用ResponseParser。
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** 日期时间（2015/01/01 08:00:00） */
    public static String format(long time) {
        return ResponseParser.formatDateTimeSeconds(time);
    }

    /** 日期（2015-01-01） */
    public static String formatDate(long time) {
        return ResponseParser.formatDate(time);
    }

    /** 时间（08:00:00） */
    public static String formatTime(long time) {
        return ResponseParser.formatTime(time);
    }

    /** 是否与当前时间在同一天（本地时区） */
    public static boolean isToday(long time) {
        // Both sides are cut to local midnight, so 23:59 and 00:01 of the next day are not the
        // same day.
        return startOfDay(time) == startOfDay(System.currentTimeMillis());
    }

    /** 到期日（yyyy-MM-dd）还剩几天的文字；已过期为0天，空日期返回"" */
    public static String getDaysLeftText(Activity activity, String dueDate) {
        if (TextUtils.isEmpty(dueDate)) {
            return "";
        }
        // Rounding the difference of two midnights absorbs days of 23 or 25 hours. A due date
        // tomorrow gives 1, and a past date gives a negative count that is clamped to 0.
        long days = Math.round((startOfDay(ResponseParser.parseDate(dueDate)) - startOfDay(System.currentTimeMillis())) / (double) DAY_MILLIS);
        return activity.getString(R.string.days_left_format, Math.max(0, days));
    }

    /** 当前线程休眠，被中断时恢复中断标记后返回 */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets code further up see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so midnight here is local.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
