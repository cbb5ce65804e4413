package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.DayView;
import com.jalrario.widget.KCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The menu's online booking: today on the calendar, the dealer's evening discount slot, a text; the order is booked. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBookingTest {

    /** Books today's evening slot through the menu (13) with this text, as a user does. */
    static void book(MainActivity main, String content) {
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "13"), false);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, open).setup().get();
        List<View> days = new ArrayList<View>();
        collectDays(order.findViewById(R.id.calendar), days, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        // a number shown twice: the earlier one of the month's first days, the later one of its last days
        days.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 15 ? 0 : days.size() - 1).performClick();
        ListView slots = order.findViewById(R.id.listView);
        await(() -> slots.getAdapter().getCount() == 2);
        assertTrue(slots.getLayoutParams().height > 0); // the list in the scrolled form grows to its slots
        ((RadioButton) slots.getAdapter().getView(1, null, slots).findViewById(R.id.check_redio_button)).setChecked(true);
        type(order, R.id.et_content, content);
        click(order, R.id.btn_order);
        await(order::isFinishing);
    }

    static void collectDays(View view, List<View> days, String day) {
        if (view instanceof DayView) {
            if (visibleText(view).trim().equals(day)) days.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectDays(((ViewGroup) view).getChildAt(i), days, day);
        }
    }

    @Test
    public void booksADiscountSlotFromTheMenu() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        book(main, "更换机油");
        assertEquals("预约成功", toastText());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String order = server().lastOrder("18800000000");
        assertTrue(order, order.endsWith(" 1 " + today + " 13:00 " + today + " 23:59 9 更换机油"));
    }
}
