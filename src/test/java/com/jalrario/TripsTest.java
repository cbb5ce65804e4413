/*
 * Seeds one trip three days ago at 9:00 and follows it through the trips screen: none for today,
 * one by week, none by day, and one again after the calendar's start is set to the trip's day.
 * Opening the row shows it on the map with one harsh start, one harsh brake and one turn from
 * TRIP. A rental order over the trip's time then shows the same points on its trajectory screen.
 * Each piece of server data is added before the screen that loads it is opened.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.widget.KCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: trips by week, day and calendar range, a trip on the map with its harsh driving, and a rental order's trajectory. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /** Points {seconds, lat, lng, km/h}: off hard (0 to 40 in 3 s), a right-angle turn at 50, hard braking (50 to 10 in 3 s). */
    static final double[][] TRIP = {{0, 39.9150, 116.4040, 0}, {3, 39.9151, 116.4041, 40}, {30, 39.9180, 116.4041, 50},
            {40, 39.9180, 116.4080, 50}, {43, 39.9180, 116.4085, 10}, {60, 39.9180, 116.4090, 0}};

    /**
     * Counts data rows only, since the adapter count includes footer views: one trip and one
     * footer give 2 - 1 = 1.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void tripsByRangeOnTheMapAndAnOrdersTrajectory() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String idc = JalraRioApp.getDefaultUserInfo(main).idc;
        // Three days back keeps the trip out of today and the day view, while the test expects it
        // inside the week view.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        day.set(Calendar.HOUR_OF_DAY, 9);
        server().addTrip(idc, "天安门", "王府井", day.getTimeInMillis(), TRIP);

        ActionTrackActivity trips = (ActionTrackActivity) AccAirTest.openModule(main, "70");
        ListView list = trips.findViewById(R.id.listview);
        // Today's empty list gives no await target, so one second of looper time passes before
        // asserting zero rows.
        idle(1000);
        assertEquals(0, rows(list)); // today: none
        click(trips, R.id.rb_week);
        await(() -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("85", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        click(trips, R.id.rb_day);
        await(() -> rows(list) == 0);

        // The calendar: the start set to the trip's day brings it back.
        click(trips, R.id.rl_start);
        KCalendar calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.calendar);
        Calendar cell = Calendar.getInstance();
        // clear() zeroes every field, so cell becomes midnight of the 1st of the calendar's shown
        // month; getCalendarMonth is 1-based, hence the -1.
        cell.clear();
        cell.set(calendar.getCalendarYear(), calendar.getCalendarMonth() - 1, 1);
        // Steps back to the Sunday starting the grid: if the 1st is a Wednesday, DAY_OF_WEEK is 4
        // and SUNDAY is 1, so it moves back 3 days.
        cell.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cell.get(Calendar.DAY_OF_WEEK));
        Calendar tripDay = (Calendar) day.clone();
        // Midnight hour of the trip's day; the minutes and seconds kept from now are absorbed by
        // the rounding below.
        tripDay.set(Calendar.HOUR_OF_DAY, 0);
        // Days from the grid's first cell to the trip day, rounded so leftover minutes or a
        // one-hour clock change don't shift it. A trip on the 5th of a month starting on Wednesday
        // gives index 7; the click below takes week rows from child 1 on, so that is child 2, cell
        // 0.
        int index = Math.round((tripDay.getTimeInMillis() - cell.getTimeInMillis()) / 86400000f);
        ((ViewGroup) calendar.getChildAt(1 + index / 7)).getChildAt(index % 7).performClick();
        await(() -> rows(list) == 1);
        assertTrue(((TextView) trips.findViewById(R.id.tv_start_time)).getText().toString()
                .endsWith((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日"));

        // The trip on the map: its line, the summary and the harsh-driving switch.
        list.performItemClick(null, 0, 0);
        ActionTrackMapActivity map = (ActionTrackMapActivity) follow(shadowOf(trips).getNextStartedActivity(), 1);
        // The map is ready once all six TRIP points are loaded.
        await(() -> map.points != null && map.points.size() == TRIP.length);
        assertEquals("1 次", ((TextView) map.findViewById(R.id.tv_add_count)).getText().toString());
        assertEquals("1 次", ((TextView) map.findViewById(R.id.tv_dec_count)).getText().toString());
        assertEquals("1 次", ((TextView) map.findViewById(R.id.tv_trun_count)).getText().toString());
        assertEquals("起点：天安门", ((TextView) map.findViewById(R.id.tv_start)).getText().toString());
        GridView grid = map.findViewById(R.id.gridview);
        // Eight summary cells; the first is the duration, TRIP's 60 seconds shown as "1分钟".
        assertEquals(8, grid.getCount());
        assertEquals("1分钟", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_content)).getText());
        // Choosing braking shows its marker and hides the acceleration one.
        click(map, R.id.rl_rapid_dec);
        assertEquals(View.VISIBLE, map.findViewById(R.id.imv_dec).getVisibility());
        assertEquals(View.INVISIBLE, map.findViewById(R.id.imv_add).getVisibility());

        // A rental order over the trip's time shows the points the car reported meanwhile.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting to the minute can only move the start earlier, and the end two minutes later
        // still lies past TRIP's 60 seconds, so every point falls inside the order.
        server().addRentalOrder(idc, minute.format(day.getTime()), minute.format(day.getTimeInMillis() + 120000), 1, "10.00");
        RentalShareActivity rental = (RentalShareActivity) AccAirTest.openModule(main, "84");
        click(rental, R.id.imv1);
        SharingOrderActivity orders = (SharingOrderActivity) follow(shadowOf(rental).getNextStartedActivity(), 1);
        // The orders page is awaited until its first list exists and holds the one order.
        await(() -> RentalShareTest.orderList(orders, 0) != null && RentalShareTest.orderList(orders, 0).getAdapter().getCount() == 1);
        RentalShareTest.orderList(orders, 0).performItemClick(null, 0, 0);
        Intent open = shadowOf(orders).getNextStartedActivity();
        ActionTrackMapActivity2 trajectory = Robolectric.buildActivity(ActionTrackMapActivity2.class, open).setup().get();
        await(() -> trajectory.points != null && trajectory.points.size() == TRIP.length);
    }
}
