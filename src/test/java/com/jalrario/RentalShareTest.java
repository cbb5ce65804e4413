/*
 * Drives the car time-share module (84) from the demo login through Robolectric. It creates an
 * offer on the setting screen, checks the reloaded list, and cancels the offer. It then seeds two
 * renter orders on the test server and reads them in the orders screen's tabs. pickTime fills the
 * date and time dialogs one after the other, rowText reads a field from the first data row, and
 * orderList reaches a tab's list through its fragment. Order matters: the setting result must be
 * handed back before the list reloads, and the orders must exist on the server before the orders
 * screen opens.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.library.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the car's time-share offers: create one, list it, cancel it, and the renters' orders. */
@RunWith(RobolectricTestRunner.class)
public class RentalShareTest {

    /** Picks a date and time in the pickers the row opens, as a user would. */
    static void pickTime(Activity screen, int row, Calendar when) throws Exception {
        // The row's click opens the date dialog, and getLatestDialog picks it up, so no other
        // dialog may open in between.
        click(screen, row);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like updateDate's month argument, so it passes through
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // The pause of over a second keeps the confirm tap from being dropped as a repeated fast
        // click; confirming the date then opens the time dialog read below.
        Thread.sleep(1100);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are forced to 0, so a picked 9 shows as "09:00", which the start-time check
        // relies on.
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), 0);
        Thread.sleep(1100);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Position getHeaderViewsCount() is the first data row below the pull-to-refresh header. A row
     * built fresh with a null convertView reflects the adapter's current data rather than what is
     * on screen.
     */
    static String rowText(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    static ListView orderList(SharingOrderActivity orders, int page) {
        // getItem returns the tab's fragment, whose view stays null until that tab has been
        // created, so callers must handle null.
        android.view.View view = ((android.support.v4.app.FragmentPagerAdapter) orders.viewPager.getAdapter()).getItem(page).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.listview);
    }

    @Test
    public void shareTheCarListCancelAndOrders() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        RentalShareActivity rental = (RentalShareActivity) AccAirTest.openModule(main, "84");
        ListView list = ((PullToRefreshListView) rental.findViewById(R.id.sharelist)).getRefreshableView();
        // Waiting for the first load's no-more-data toast keeps that empty load from racing the
        // reload checked later.
        await(() -> text(R.string.no_more_data).equals(toastText()));

        // The title's "add" icon opens the share setting: tomorrow 9:00 to 18:00, prices typed.
        click(rental, R.id.imv2);
        // The add icon starts the setting screen for a result; the test builds that screen itself
        // from the same intent.
        Intent setting = shadowOf(rental).getNextStartedActivityForResult().intent;
        ShareCarSettingActivity share = Robolectric.buildActivity(ShareCarSettingActivity.class, setting).setup().get();
        Calendar day = Calendar.getInstance();
        // The date rolls over months: from the 31st, adding one day gives the next month's 1st.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        pickTime(share, R.id.rl_start_time, day);
        day.set(Calendar.HOUR_OF_DAY, 18);
        pickTime(share, R.id.rl_end_time, day);
        // day now holds 18:00, but its date is unchanged, so formatting it with a literal " 09:00"
        // gives the expected start.
        String start = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:00";
        assertEquals(start, ((TextView) share.findViewById(R.id.tv_start_time)).getText().toString());
        type(share, R.id.et_distance_price, "1.5");
        type(share, R.id.et_time_price, "0.5");
        type(share, R.id.et_liquidated_damages, "100");
        click(share, R.id.tv_save);
        await(share::isFinishing);
        // Passing the setting screen's result code back to the list screen under the same intent
        // triggers the reload checked next.
        shadowOf(rental).receiveResult(setting, shadowOf(share).getResultCode(), null);

        // The list reloads from the platform: the new offer, not begun yet, can be cancelled.
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("京A00001", rowText(list, R.id.tv_car_num));
        assertEquals("1.5", rowText(list, R.id.tv_mile_price));
        assertEquals(text(R.string.not_started), rowText(list, R.id.tv_state));
        // The cancel button on a freshly built row opens the confirm dialog, and its positive
        // button sends the cancel.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> text(R.string.has_cancle).equals(rowText(list, R.id.tv_state)));
        // Refreshing by hand and checking again shows the cancelled state comes back from the
        // server, not only from the local row.
        rental.onRefresh(null); // pulled down: the platform keeps it cancelled
        idle(1000);
        await(() -> text(R.string.has_cancle).equals(rowText(list, R.id.tv_state)));

        // A renter's order of last week shows in the orders' first tab (the last month).
        server().addRentalOrder(JalraRioApp.getDefaultUserInfo(main).idc, "2000-01-01 08:00", "2000-01-01 09:00", 12, "20.00");
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        String begin = new SimpleDateFormat("yyyy-MM-dd").format(week.getTime()) + " 10:00";
        server().addRentalOrder(JalraRioApp.getDefaultUserInfo(main).idc, begin, begin, 23, "46.50");
        // Clearing earlier starts makes getNextStartedActivity below return the orders screen.
        shadowOf(rental).clearNextStartedActivities();
        click(rental, R.id.imv1);
        SharingOrderActivity orders = (SharingOrderActivity) follow(shadowOf(rental).getNextStartedActivity(), 1);
        ListView month = orderList(orders, 0);
        // Only the week-old order falls in the last month, so the first tab holds one row.
        await(() -> month.getAdapter().getCount() == 1);
        assertEquals("¥46.50", rowText(month, R.id.tv_money));
        click(orders, R.id.tv_all); // all: the older order too
        // The all tab's view may not exist until tv_all selects it, hence the null check inside
        // the wait.
        await(() -> orderList(orders, 2) != null && orderList(orders, 2).getAdapter().getCount() == 2);
    }
}
