/*
 * Logs in the second demo account and exercises three features. On the check card's maintenance
 * screen, a date and a time picked in two dialogs plus a mileage are saved, and the main screen's
 * next-maintenance text updates. In the device list's reminder settings, a chosen notification
 * style reaches the server's settings for device 20000004. The insurance module, opened as menu
 * 22, shows an expiry date and a start date.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.DeviceBindTest.next;
import static com.jalrario.DeviceBindTest.tapAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The check card's maintain button sets the last maintenance; the device list sets the notification style; menu 22 shows the insurance reminder. */
@RunWith(RobolectricTestRunner.class)
public class MaintainSettingTest {

    @Test
    public void lastMaintenanceNotificationStyleAndInsuranceReminder() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000001");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(1000);
        // Pending services run after the login, with a further second of idling, before the
        // maintenance card is tapped.
        runServices();
        idle(1000);

        click(main, R.id.ll_maintain);
        TimeAndMileageSettingActivity set = (TimeAndMileageSettingActivity) RemoteSettingsTest.start(shadowOf(main).getNextStartedActivity());
        click(set, R.id.ll_next_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 10 is November and the field later reads
        // 2026-11-20.
        date.updateDate(2026, 10, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Thread.sleep(850); // past the pickers' fast-click guard
        // The time picker is the dialog shown after the date is accepted.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The field joins both pickers as year-month-day hour:minute, with the hour zero-padded,
        // so 9:05 reads 09:05.
        assertEquals("2026-11-20 09:05", ((TextView) set.findViewById(R.id.tv_time)).getText().toString());
        type(set, R.id.et_mileage, "10000");
        click(set, R.id.btn_save);
        await(set::isFinishing);
        idle(500);
        // The main screen's text is read only after the setting screen has finished and half a
        // second more.
        assertEquals("距下次保养还有2654公里", ((TextView) main.findViewById(R.id.tv_next_maintain)).getText().toString());

        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_device_manager))).setup().get();
        tapAction(list, "860100000004", R.string.trouble_info_settting);
        RemindSetActivity remind = next(list, RemindSetActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the stored style has loaded: a tap before it is overwritten
        click(remind, R.id.capacity);
        click(remind, R.id.btn_sure);
        // The positive button of the confirmation dialog sends the chosen style; the server then
        // holds NotiStyle "1" for that device.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> "1".equals(server().settings("20000004").get("NotiStyle")));
        idle(500);
        // The toast is read after idling, once the server has stored the style.
        assertEquals("设置成功", toastText());

        // Menu 22 is opened through RemoteSettingsTest's helper, and the reminder text is awaited
        // because it fills in after the screen opens.
        InsureManagerActivity insure = (InsureManagerActivity) RemoteSettingsTest.openModule(main, "22");
        await(() -> visibleText(insure.getWindow().getDecorView()).contains("您的车辆保险将于2027-03-01到期"));
        assertTrue(visibleText(insure.getWindow().getDecorView()).contains("2026-03-01"));
    }
}
