package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The OBD box's car (18800000001): its check's notification opens the health report with the synced faults,
 * a fault row opens its detail, the calendar's fault row its fault list, and the card's mileage its calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthReportTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void reportListsTheCheckOpensFaultDetailsAndCalibratesMileage() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000001");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(1000);
        runServices(); // the login's sync stores the car's last check
        idle(1000);

        // The notification TroubleService raises for a check with faults; tapping it opens the report.
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.showPhysicalExamFaultNotification(app, "20000004");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppLauncher.controller.newIntent(shadowOf(shadowOf(manager).getNotification(100).contentIntent).getSavedIntent());
        Activity history = CheckHistoryTest.next(main, PhysicalExaminationHistoryActivity.class);
        idle(500);
        while (shadowOf(history).getNextStartedActivity() != null) { } // the screen's guide
        assertEquals("京A00002", text(history, R.id.tv_car_num));
        assertTrue(text(history, R.id.check_result_header_tv).contains("2"));
        ListView faults = history.findViewById(R.id.check_result_lv);
        assertEquals(3, faults.getAdapter().getCount()); // two faults and the next-maintenance footer
        assertEquals("距下次保养还有1655公里", text(history, R.id.tv_foot_next_maintenance_mileage));

        faults.performItemClick(null, 0, 0);
        Activity detail = CheckHistoryTest.next(history, TroubleInfoDetailActivity.class);
        assertEquals("P0300 " + AppLauncher.text(R.string.fault_title_suffix), text(detail, R.id.detail_title));
        assertTrue(text(detail, R.id.trouble_desc).startsWith("随机/多缸失火"));

        click(history, R.id.btn_car_calender);
        CarCalendar calendar = (CarCalendar) CheckHistoryTest.next(history, CarCalendar.class);
        ViewPager pager = calendar.findViewById(R.id.viwepager);
        await(() -> CheckHistoryTest.listOf(pager, 0).getCount() == 1);
        CheckHistoryTest.listOf(pager, 0).performItemClick(null, 0, 0);
        Activity list = CheckHistoryTest.next(calendar, TroubleInfoActivity2.class);
        ExpandableListView rows = list.findViewById(R.id.expandable_listview);
        assertEquals(2, rows.getExpandableListAdapter().getGroupCount());
        String shown = visibleText(rows.getExpandableListAdapter().getGroupView(0, true, null, rows))
                + visibleText(rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows));
        assertTrue(shown, shown.contains("P0300") && shown.contains("随机/多缸失火"));

        // The card's total mileage opens the calibration; the car has no MAC, so the server stores it.
        click(main, R.id.ll_total_mileage);
        Activity calibration = CheckHistoryTest.next(main, CalibrationActivity.class);
        type(calibration, R.id.et_mileage, "23456");
        click(calibration, R.id.btn_save);
        await(() -> UserInfoDao.getInstance(app).findByIdc("20000004").realdataMil == 23456);
    }
}
