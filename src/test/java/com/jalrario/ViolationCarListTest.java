package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.ViolationQueryTest.field;
import static com.jalrario.ViolationQueryTest.next;
import static com.jalrario.ViolationQueryTest.pickCity;
import static com.jalrario.ViolationQueryTest.press;
import static com.jalrario.ViolationQueryTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velnevio.query.ViolationConfig;
import com.velnevio.query.ViolationEditActivity;
import com.velnevio.query.ViolationMainActivity;
import com.velnevio.query.ViolationResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Menu 115's list of saved cars: a car added from the logged-in device, its totals, its cached results, a car with none yet, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ViolationCarListTest {

    /** A finger taps the list at x inside its row at this position. */
    static void tap(ListView list, int position, int x) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int y = (row.getTop() + row.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Queries the edit screen's car in 北京 with this engine number; returns the results screen. */
    static ViolationResultActivity queryInBeijing(ViolationEditActivity edit, String engine) {
        press(edit, R.id.add_car_query_city_ll);
        pickCity(edit, "北京", null);
        field(edit, "发动机号").setText(engine);
        press(edit, R.id.car_query_violation);
        return next(edit, ViolationResultActivity.class);
    }

    /** Back from a screen over the car list: the list shows again and reloads. */
    static void backTo(ActivityController<?> cars, android.app.Activity top) {
        top.finish();
        cars.pause().stop().restart().start().resume();
        idle(200);
    }

    @Test
    public void savedCarsWithTheirTotalsCachedResultsAndEditing() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        ViolationMainActivity cars = (ViolationMainActivity) AccAirTest.openModule(main, "115");
        ActivityController<?> carsController = AppLauncher.controller;
        ListView list = cars.findViewById(R.id.violation_lv);

        // The ad opens its page in the browser.
        press(cars, R.id.imv_adv);
        Intent ad = shadowOf(cars).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(ViolationConfig.ADV_URL, ad.getDataString());

        // A car from the logged-in device: its plate is filled in; queried in 北京.
        press(cars, R.id.violation_add_other);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ViolationEditActivity edit = next(cars, ViolationEditActivity.class);
        assertEquals("京", shown(edit, R.id.tv_add_car_belong_key));
        assertEquals("A00001", shown(edit, R.id.add_car_num_et));
        backTo(carsController, queryInBeijing(edit, "100001"));
        await(() -> list.getAdapter().getCount() == 2); // the car and the footer
        assertEquals("京A00001", shown(cars, R.id.car_num));
        assertEquals("(北京)", shown(cars, R.id.city));
        assertEquals("1", shown(cars, R.id.count));
        assertEquals("200", shown(cars, R.id.money));
        assertEquals("3", shown(cars, R.id.point));

        // The footer chosen as a list item (as a key or a tap beside its add button does) is no car;
        // a tap on the car opens its cached results.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(cars).peekNextStartedActivity());
        tap(list, 0, 2);
        ViolationResultActivity cached = next(cars, ViolationResultActivity.class);
        assertEquals("1", shown(cached, R.id.totalCount));
        assertTrue(visibleText(cached.getWindow().getDecorView()).contains("机动车违反禁令标志指示"));

        // A car with no violations yet; once one is recorded, its cached (empty) results query again at once.
        backTo(carsController, cached);
        press(cars, R.id.violation_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        edit = next(cars, ViolationEditActivity.class);
        type(edit, R.id.add_car_num_et, "C00000");
        ViolationResultActivity none = queryInBeijing(edit, "100002");
        assertEquals("0", shown(none, R.id.totalCount));
        backTo(carsController, none);
        await(() -> list.getAdapter().getCount() == 3);
        server().violations().addViolation("京C00000", "1767225600", "北京市长安街", "违法停车", "150", "0");
        tap(list, 1, 2);
        ViolationResultActivity again = next(cars, ViolationResultActivity.class);
        await(() -> "1".equals(shown(again, R.id.totalCount)));
        assertEquals("150", shown(again, R.id.totalMoney));

        // Edit the first car: its saved city and engine number show; it is deleted.
        backTo(carsController, again);
        list.getChildAt(0).findViewById(R.id.violation_edit).performClick();
        ViolationEditActivity saved = next(cars, ViolationEditActivity.class);
        assertEquals("北京", shown(saved, R.id.btn_add_car_city));
        assertEquals("100001", field(saved, "发动机号").getText().toString());
        assertEquals(View.GONE, saved.findViewById(R.id.car_query_violation).getVisibility());
        press(saved, R.id.add_car_delete_car_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1200);
        assertTrue(saved.isFinishing());
        backTo(carsController, saved);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("京C00000", shown(cars, R.id.car_num));
    }
}
