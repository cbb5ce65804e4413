/*
 * Checks several screens reached after the demo login. It first runs the services the login
 * started, by hand, and expects today's service list to be cached and a success broadcast sent.
 * Next it checks the repayment reminder (23). The maintenance screen (77) saves a date and mileage
 * to the server's per-user settings, which the older screen (78) then reads back and overwrites.
 * Last, a repair-plan push is fed to WService and stored locally, and the plan screen's online
 * repair books today's evening slot. Each stage uses state left by the one before it, so the steps
 * cannot be reordered.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.network.ServiceListLoader;
import com.jalrario.service.WService;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ServerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * After the login, the service list is loaded and kept; the repayment reminder (menu 23); the older
 * maintenance screens (menus 77, 78) save the last maintenance; the repair plan's online repair books a
 * service on the booking screen's calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMoreTest {

    @Test
    public void serviceListRefundOlderMaintenanceAndBookingFromARepairPlan() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // The login's services, as a phone runs them: the IntentServices here, WService on its own thread.
        WService service = Robolectric.buildService(WService.class).create().get();
        Intent started;
        // Drains the application's queue of started services; id gives each start a distinct
        // startId from 1 upward.
        for (int id = 1; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; id++) {
            if (WService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, id);
            } else if (android.app.IntentService.class.isAssignableFrom(Class.forName(started.getComponent().getClassName()))) {
                Robolectric.buildIntentService(Class.forName(started.getComponent().getClassName())
                        .asSubclass(android.app.IntentService.class), started).create().handleIntent().destroy();
            }
        }
        // The cached value is keyed by app version and must begin with today's date and the
        // separator, which shows the list was fetched today.
        await(() -> ServerPrefs.getInstance(main).getStoredValue("key_service_data", AppUtils.getAppVersion(main))
                .startsWith(ResponseParser.currentDate() + "s@s@s{"));
        // The loader's broadcast without an "error" extra marks a successful load.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> ServiceListLoader.SERVICE_LIST_ACTION.equals(i.getAction()) && !i.hasExtra("error")));

        RefundManagerActivity refund = (RefundManagerActivity) RemoteSettingsTest.openModule(main, "23");
        await(() -> "本月车贷还款日为15日，请按时还款".equals(((TextView) refund.findViewById(R.id.tv_msg)).getText().toString()));
        assertEquals("每月15日", ((TextView) refund.findViewById(R.id.tv_refund_time)).getText().toString());

        MaintainSettingActivity setting = (MaintainSettingActivity) RemoteSettingsTest.openModule(main, "77");
        // The screen loads its current values behind a progress dialog; tapping before it closes
        // would race that load.
        await(() -> !setting.mProgressDialog.isShowing());
        click(setting, R.id.layout_last_maintain_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 9 is October, and the server stores "2026/10/8" as checked
        // below.
        date.updateDate(2026, 9, 8);
        Thread.sleep(850); // past the picker's fast-click guard
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        type(setting, R.id.edit_last_mileage, "8000");
        click(setting, R.id.btn_save);
        await(setting::isFinishing);
        assertEquals(text(R.string.register_feedback_maintain), toastText());
        // The saved date is year/month/day with the month one-based and no zero padding.
        assertEquals("2026/10/8", server().settings(user.idc).get("baoyangTime"));
        assertEquals("8000", server().settings(user.idc).get("baoyangMileage"));

        MaintenanceActivity older = (MaintenanceActivity) RemoteSettingsTest.openModule(main, "78");
        // Screen 78 shows the mileage saved through screen 77, since both use the same per-user
        // server settings.
        await(() -> "8000".equals(((TextView) older.findViewById(R.id.mileage)).getText().toString()));
        assertEquals("2026/10/8", ((TextView) older.findViewById(R.id.last_maintain_date)).getText().toString());
        // Emptying the date makes the picker fall back to today, which the day-of-month check
        // confirms.
        type(older, R.id.last_maintain_date, ""); // a blank date opens the picker on today
        older.findViewById(R.id.last_maintain_date).performClick();
        DatePickerDialog blank = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), blank.getDatePicker().getDayOfMonth());
        blank.dismiss();
        ((Spinner) older.findViewById(R.id.chooseAccount)).setSelection(1);
        type(older, R.id.mileage, "9000");
        click(older, R.id.submit);
        await(older::isFinishing);
        assertEquals(text(R.string.register_feedback_maintain), toastText());
        // The account spinner's position 1 is saved as baoyangType "1".
        assertEquals("1", server().settings(user.idc).get("baoyangType"));
        assertEquals("9000", server().settings(user.idc).get("baoyangMileage"));

        // The server's repair plan is passed as the push payload; startId 99 stays clear of those
        // used in the loop above.
        service.onStartCommand(new Intent("com.jalrario.action.requeat.other.type")
                .putExtra("newData", server().sendRepairPlan(user.idc, "P0301", "一缸失火", "怠速抖动", "更换火花塞")), 0, 99);
        // A stored MaintainProDataList row for this user shows WService handled the push before
        // the plan screen (11) opens.
        await(() -> !org.litepal.crud.DataSupport.where("idc = ?", user.idc).find(com.jalrario.bean.MaintainProDataList.class).isEmpty());
        RepairePlanActivity plan = (RepairePlanActivity) RemoteSettingsTest.openModule(main, "11");
        click(plan, R.id.wiexiu);
        InstantlyOrderActivity order = (InstantlyOrderActivity) CheckHistoryTest.next(plan, InstantlyOrderActivity.class);
        click(order, R.id.btn_order);
        // Booking before a day is chosen is refused with the choose-date toast.
        assertEquals(text(R.string.choise_date), toastText());
        List<View> days = new ArrayList<View>();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        ServiceBookingTest.collectDays(order.findViewById(R.id.calendar), days, String.valueOf(today));
        // A six-week grid can show a day number twice. On the 3rd, the next month's 3rd may appear
        // at the end, so the first match is taken. On the 29th, the previous month's 29th may lead
        // the grid, so the last match is taken.
        days.get(today < 15 ? 0 : days.size() - 1).performClick();
        ListView slots = order.findViewById(R.id.listView);
        // The chosen day offers two slots; index 1 is the evening slot the expected order records.
        await(() -> slots.getAdapter().getCount() == 2);
        ((RadioButton) slots.getAdapter().getView(1, null, slots).findViewById(R.id.check_redio_button)).setChecked(true);
        type(order, R.id.et_content, "火花塞");
        click(order, R.id.btn_order);
        await(order::isFinishing);
        assertEquals("预约成功", toastText());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String booked = server().lastOrder("18800000000");
        // The recorded order ends with the user's ID, then today's 13:00 to 23:59 slot and the
        // typed text.
        assertTrue(booked, booked.endsWith(" " + user.ID + " 1 " + day + " 13:00 " + day + " 23:59 9 火花塞"));
    }
}
