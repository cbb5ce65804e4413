package com.jalrario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar: a row of weekday names over a grid of 6 weeks x 7 days (DayView cells, weeks
 * starting on Sunday). The first and last weeks are filled with days of the neighbouring months.
 * Months are 1-based throughout. A tap on a day reports it as "yyyy-MM-dd"; marks are kept by that
 * same key and drawn as the day's background image.
 */
public class KCalendar extends LinearLayout {

    private static final int ROWS = 6;
    private static final int COLS = 7;

    private final DayView[][] dayViews = new DayView[ROWS][COLS];
    private final String[][] dates = new String[ROWS][COLS];
    private final Map<String, Integer> marks = new HashMap<>();

    private int calendarYear;
    private int calendarMonth;
    /** Days of the shown month from today on. */
    private int colorThisMonthDay = Color.parseColor("#333333");
    /** Days before today, and the days of the neighbouring months. */
    private int colorLastDay = Color.parseColor("#AAAAAA");

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context) {
        super(context);
        init();
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;

        // Weekday names, Sunday first (DateFormatSymbols indexes them 1..7 from Sunday).
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout header = new LinearLayout(getContext());
        for (int col = 0; col < COLS; col++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[Calendar.SUNDAY + col]);
            header.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(30)));

        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int col = 0; col < COLS; col++) {
                final int r = row;
                final int c = col;
                DayView day = new DayView(getContext());
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
                        }
                    }
                });
                dayViews[row][col] = day;
                week.addView(day, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        }
        refreshCalendar();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static String format(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** Brings "2024-3-5" and "2024-03-05" to the same key. */
    private static String normalize(String date) {
        String[] parts = date == null ? new String[0] : date.trim().split("-");
        if (parts.length != 3) {
            return date;
        }
        try {
            return format(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /**
     * Fills the grid for the shown month with the current colours and marks.
     */
    public void refreshCalendar() {
        Calendar today = Calendar.getInstance();
        String todayKey = format(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendarYear, calendarMonth - 1, 1);
        // Steps back to the Sunday that opens the first week.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int month = day.get(Calendar.MONTH) + 1;
                String key = format(day.get(Calendar.YEAR), month, day.get(Calendar.DAY_OF_MONTH));
                dates[row][col] = key;
                DayView view = dayViews[row][col];
                view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                // The keys sort as dates, so a string comparison finds the past days.
                boolean dim = month != calendarMonth || key.compareTo(todayKey) < 0;
                view.setTextColor(dim ? colorLastDay : colorThisMonthDay);
                Integer mark = marks.get(key);
                if (mark != null) {
                    view.setBackgroundResource(mark);
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * Shows the given month (1-based) and tells the date-changed listener.
     */
    public void showMonth(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        refreshCalendar();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void lastMonth() {
        if (calendarMonth == 1) {
            showMonth(calendarYear - 1, 12);
        } else {
            showMonth(calendarYear, calendarMonth - 1);
        }
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            showMonth(calendarYear + 1, 1);
        } else {
            showMonth(calendarYear, calendarMonth + 1);
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * Marks a day ("yyyy-M-d" or "yyyy-MM-dd") with a drawable shown behind its number.
     */
    public void markDate(String date, int drawableId) {
        marks.put(normalize(date), drawableId);
        refreshCalendar();
    }

    public void clearDateMarks() {
        marks.clear();
        refreshCalendar();
    }

    public void setCOLOR_TX_THIS_MONTH_DAY(int color) {
        colorThisMonthDay = color;
    }

    public void setCOLOR_TX_LAST_DAY(int color) {
        colorLastDay = color;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
    }

    public interface OnCalendarClickListener {
        /**
         * @param row        week row, 0..5
         * @param col        weekday column, 0 (Sunday)..6
         * @param dateFormat the day as "yyyy-MM-dd"
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        /** @param month 1-based */
        void onCalendarDateChanged(int year, int month);
    }
}
