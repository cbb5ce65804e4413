/*
 * Walks the car calendar's maintenance and repair pages, reached from menu 10 through the check
 * screen and its history. A maintenance record is refused first for a time in the future and then
 * for an empty mileage. It is then saved and reopened, and must show its time and mileage with the
 * mileage field disabled. A repair record is then saved from page 2 and must show its content in
 * that page's list. After each save, the calendar is handed a RESULT_CANCELED result for the
 * input's request before its list is polled.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.CheckHistoryTest.listOf;
import static com.jalrario.CheckHistoryTest.next;
import static com.jalrario.CheckHistoryTest.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Car calendar from the check history: a maintenance record is refused with a future date or no mileage,
 * then added and opened read-only; a repair record is added and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckHistoryTest.DrawnSurfaceView.class)
public class CarCalendarRecordsTest {

    @Test
    public void addsAndViewsMaintenanceAndRepairRecords() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "10"), false);
        // The call is chained: main starts JalraRioCheckCarActivity, and that screen starts the
        // history.
        Activity history = next(next(main, JalraRioCheckCarActivity.class), PhysicalExaminationHistoryActivity.class);
        idle(1000);
        shadowOf(history).clearNextStartedActivities(); // a first-run guide, if any
        click(history, R.id.btn_car_calender);
        CarCalendar calendar = (CarCalendar) next(history, CarCalendar.class);
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viwepager);
        click(calendar, R.id.tv_maintain);

        pageOf(pager, 1).findViewById(R.id.btn_input).performClick();
        // peekNextStartedActivity leaves the request in the queue, so next() can still start the
        // input screen from it. The kept intent is the one receiveResult must be given later.
        Intent request = shadowOf(calendar).peekNextStartedActivity();
        Activity input = next(calendar, MaintainInputActivity.class);
        ((TextView) input.findViewById(R.id.tv_maintain_time)).setText("2099-01-01 10:00");
        type(input, R.id.et_maintain_mile, "12000");
        type(input, R.id.et_maintain_cost, "300");
        type(input, R.id.et_maintain_content, "换机油");
        // A time far in the future fails the time check before the mileage is looked at. toastText
        // reads the text from the app's own toast view.
        click(input, R.id.btn_input);
        assertEquals(text(R.string.carcalendar_input_time_no_current), toastText());
        ((TextView) input.findViewById(R.id.tv_maintain_time)).setText("2024-06-01 10:00");
        type(input, R.id.et_maintain_mile, "");
        // With a valid time, the empty mileage now produces the mileage toast. This shows that the
        // time is checked first and the mileage second.
        click(input, R.id.btn_input);
        assertEquals(text(R.string.carcalendar_input_mile), toastText());
        type(input, R.id.et_maintain_mile, "12000");
        click(input, R.id.btn_input);
        // The input screen finishing is the sign that the record was accepted.
        await(input::isFinishing);
        shadowOf(calendar).receiveResult(request, Activity.RESULT_CANCELED, null);
        ListView maintains = listOf(pager, 1);
        await(() -> maintains.getCount() == 1);

        // Tapping the saved row opens the same input screen, this time showing the record
        // read-only.
        maintains.performItemClick(null, 0, 0);
        Activity view = next(calendar, MaintainInputActivity.class);
        assertEquals("2024-06-01 10:00", ((TextView) view.findViewById(R.id.tv_maintain_time)).getText().toString());
        assertEquals("12000", ((TextView) view.findViewById(R.id.et_maintain_mile)).getText().toString());
        assertFalse(view.findViewById(R.id.et_maintain_mile).isEnabled());

        click(calendar, R.id.tv_repaire);
        String tag = "android:switcher:" + R.id.viwepager + ":2"; // FragmentPagerAdapter's name for page 2
        // The repair page is looked up by its tag and awaited until its view exists, because the
        // tab tap alone may not have created it yet.
        await(() -> calendar.getSupportFragmentManager().findFragmentByTag(tag) != null
                && calendar.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        View repairs = calendar.getSupportFragmentManager().findFragmentByTag(tag).getView();
        repairs.findViewById(R.id.btn_input).performClick();
        request = shadowOf(calendar).peekNextStartedActivity();
        Activity repair = next(calendar, RepaireInputActivity.class);
        ((TextView) repair.findViewById(R.id.tv_repaire_time)).setText("2024-07-02 15:30");
        type(repair, R.id.et_repaire_cost, "80");
        type(repair, R.id.et_repaire_content, "补胎");
        click(repair, R.id.btn_input);
        await(repair::isFinishing);
        shadowOf(calendar).receiveResult(request, Activity.RESULT_CANCELED, null);
        ListView repairList = (ListView) repairs.findViewById(R.id.listview);
        await(() -> repairList.getCount() == 1);
        // The adapter builds row 0's view directly, so its content text can be read without laying
        // out the list.
        TextView content = repairList.getAdapter().getView(0, null, repairList).findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("补胎"));
    }
}
