/*
 * Drives WService's background cycle on the demo account. It builds the service and checks that
 * its foreground notification uses "channel_1", then shows that a busy flag set outside the cycle
 * is still set after a cycle request. Next it adds two car warnings on the server: the first must
 * raise notification 106 and leave the cycle's alarm scheduled, and both must land as counts 1 and
 * 2 in a single type-4 message row. A newer server version raises notification 104, whose intent
 * brings up the update dialog. Logging out must leave no users, no notifications and no message
 * row.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.PushChannelTest.awaitNotification;
import static com.jalrario.PushChannelTest.runStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.UserInfo;
import com.jalrario.service.WService;
import com.jalrario.storage.UserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background dispatcher: a foreground service on the app's channel; its periodic cycle reschedules itself,
 * leaves a busy flag others set, and reports the car's new status warnings into one message row; the version
 * check's notification opens the update prompt; the logout wipes the user's data and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCycleTest {

    /**
     * Returns the total count of the first MainMsgData row with type "4" for this car's idc, or -1
     * when no such row exists. The test reads 1 and then 2 to show that both warnings went into
     * one row, and -1 to show that the logout deleted it.
     */
    static int warningCount(String idc) {
        java.util.List<MainMsgData> rows = DataSupport.where("type = ? and idc = ?", "4", idc).find(MainMsgData.class);
        return rows.isEmpty() ? -1 : rows.get(0).getAllCount();
    }

    @Test
    public void cycleWarningsUpdatePromptAndLogoutWipe() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        Context app = RuntimeEnvironment.getApplication();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        runStarted();
        PushChannelTest.wService = Robolectric.buildService(WService.class).create().get();
        assertEquals("channel_1", shadowOf(PushChannelTest.wService).getLastForegroundNotification().getChannelId());

        // the flag is set once no cycle of the login's is in flight (requireWInfo holds the class lock)
        synchronized (com.jalrario.service.WinfoService.class) {
            JalraRioApp.getInstance().setRunning(true);
        }
        // The flag is already true here, so after a second of idling the assertion checks that the
        // cycle request left it true. It is then cleared by hand, so the warning requests below
        // start with the flag false.
        WService.startWService(app, new Intent("com.jalrario.action.request.winfo"));
        runStarted();
        idle(1000);
        assertTrue("the busy flag stays with whoever set it", JalraRioApp.getInstance().isRunning());
        JalraRioApp.getInstance().setRunning(false);

        server().addWarning(user.idc, "左前门未关", "2026-12-17 01:00:00");
        WService.startWService(app, new Intent("com.jalrario.action.request.winfo"));
        // Notification 106 must carry the text of the warning just added on the server.
        assertEquals("左前门未关", PushChannelTest.content(awaitNotification(106)));
        await(() -> warningCount(user.idc) == 1);
        // Scans every scheduled alarm for a PendingIntent whose saved action is the cycle's
        // request action. A single match is enough to show that the run scheduled itself again.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean cycle = false;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            cycle |= "com.jalrario.winfo.request".equals(shadowOf(a.operation).getSavedIntent().getAction());
        }
        assertTrue("the cycle is scheduled again", cycle);
        server().addWarning(user.idc, "后备箱未关", "2026-12-17 01:10:00");
        WService.startWService(app, new Intent("com.jalrario.action.request.winfo"));
        // runStarted is called inside the condition, so every 100 ms poll also runs what the
        // second request started until the row's count reaches 2.
        await(() -> {
            runStarted();
            return warningCount(user.idc) == 2;
        });

        server().setNewerVersion("9.9", "http://cloud.example:8805/JalraRio.apk", "新版本: 消息更快", "");
        WService.startWService(app, new Intent("com.jalrario.action.checkversion"));
        // The content intent of notification 104 goes to the activity that follow() last left on
        // screen, through its controller's newIntent, as tapping the notification would.
        AppLauncher.controller.newIntent(shadowOf(awaitNotification(104).contentIntent).getSavedIntent());
        await(() -> MainScreenTest.dialogText().contains("新版本: 消息更快"));
        ShadowDialog.getLatestDialog().dismiss();

        click(main, R.id.title_left_image);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_account))).setup().get();
        click(info, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop polls until both the user table and the notification list are empty. The
        // missing message row then makes warningCount return -1.
        await(() -> {
            runStarted();
            return UserInfoDao.getInstance(app).getAllUsers().isEmpty() && shadowOf(manager).getAllNotifications().isEmpty();
        });
        assertEquals(-1, warningCount(user.idc));
    }
}
