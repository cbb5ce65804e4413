package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalrario.apn.MQTTService;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.WInfo;
import com.jalrario.service.AppDoService;
import com.jalrario.service.WService;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.WInfoDao;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push channel: with no broker address before the login the service stops once; after the login it connects,
 * subscribes and reports its status; pushes published through the broker reach their branches (notifications on
 * the app's channel, the inbox, the background cycle, the version check, the log upload), each acknowledged; a
 * notification's tap opens its screen; the keep-alive ping.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    static WService wService;
    static MQTTService mqtt;

    /** The keep-alive alarm's intent, if one is set. */
    static Intent ping(ShadowAlarmManager alarms) {
        Intent ping = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            ping = "com.wiselin.apn.actionping".equals(i.getAction()) ? i : ping;
        }
        return ping;
    }

    /** The next start of this service the app asked for, or null. */
    static Intent nextStart(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the starts of the push service, of WService (the push's dispatcher) and of the IntentServices, as Android would. */
    static void runStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(MQTTService.class.getName()) && mqtt != null) {
                mqtt.onStartCommand(intent, 0, 1);
            } else if (name.equals(WService.class.getName())) {
                if (wService == null) {
                    wService = Robolectric.buildService(WService.class).create().get();
                }
                wService.onStartCommand(intent, 0, 1);
            } else if (name.equals(AppDoService.class.getName())) {
                Robolectric.buildIntentService(AppDoService.class, intent).create().handleIntent().destroy();
            }
        }
    }

    /** Waits for the notification with this id and returns it. */
    static Notification awaitNotification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> {
            runStarted();
            return shadowOf(manager).getNotification(id) != null;
        });
        return shadowOf(manager).getNotification(id);
    }

    /** Waits for the notification with this id to show this text and returns it. */
    static Notification awaitNotification(int id, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> {
            runStarted();
            Notification n = shadowOf(manager).getNotification(id);
            return n != null && text.equals(content(n));
        });
        return shadowOf(manager).getNotification(id);
    }

    static String content(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushesAfterLoginReachTheirBranches() throws Exception {
        // The push service starts before the platform's broker is up: no connection, and the code's own retry
        // (the keep-alive alarm) instead of a restart.
        ServiceController<MQTTService> early = Robolectric.buildService(MQTTService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        await(() -> ping(alarms) != null);
        assertFalse(shadowOf(early.get()).isStoppedBySelf());
        MainActivity main = (MainActivity) AppLauncher.start();
        mqtt = early.get();
        mqtt.onStartCommand(ping(alarms), 0, 2);

        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        MqttClient watch = new MqttClient("tcp://" + standin.StandInServer.HOST + ":" + standin.StandInBroker.PORT, "watch", new MemoryPersistence());
        watch.connect();
        watch.subscribe("#", (topic, m) -> seen.add(topic + " " + new String(m.getPayload(), StandardCharsets.UTF_8)));

        // The login's daily version check runs only from 8:00 to 20:59 and holds the service's worker for
        // seconds; a check made just now keeps the pushes' handling the same at any hour.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong(main.getString(R.string.key_soft_last_check), System.currentTimeMillis()).commit();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        // the login connects again: the running service is stopped and started on the login's address
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        early.destroy();
        mqtt = Robolectric.buildService(MQTTService.class, nextStart(MQTTService.class)).create().startCommand(0, 1).get();
        Notification running = shadowOf(mqtt).getLastForegroundNotification();
        assertEquals("channel_1", running.getChannelId());
        String userId = SoftUserManager.getInstance(main).getSoftInfo().UserID;
        String me = userId.toLowerCase();
        await(() -> seen.contains(me + "/status start"));
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);

        Object[][] pushes = {
                {"1101|" + user.idc + "|0", 107, text(R.string.warning_ctr_result_sucess)},
                {"1102|" + user.idc + "|1", 108, text(R.string.oil_can_not_get_sucess)},
                // a refuel state other than 0 or 1 still posts, with the generic text
                {"1102|" + user.idc + "|2", 108, text(R.string.you_have_a_new_message)},
                {"1100|" + user.idc + "|5", 106, text(R.string.car_state_vibration),
                        (Runnable) () -> server().addWarning(user.idc, "车辆震动", "2026-12-17 01:00:00")},
                {"301|" + user.idc, 116, text(R.string.noti_have_maintain_pln)},
                {"900|" + user.idc, 115, text(R.string.noti_order_change)},
                {"1107|" + user.idc, 118, text(R.string.click_for_more)},
                {"1108|" + user.idc, 119, text(R.string.click_for_more)},
                {"1109|" + user.idc + "|2027-01-01", 120, text(R.string.click_for_more)},
                {"1110|" + user.idc, 121, text(R.string.click_for_more)},
                // refresh (2) and a refresh after 3 s (101-103) run the background cycle, which reports the new warning
                {"2|" + user.idc, 106, "左后门未关", (Runnable) () -> server().addWarning(user.idc, "左后门未关", "2026-12-17 01:05:00")},
                {"101|" + user.idc, 106, "后备箱未关", (Runnable) () -> server().addWarning(user.idc, "后备箱未关", "2026-12-17 01:06:00")},
                {"1000|" + user.idc, 104, text(R.string.soft_contentText),
                        (Runnable) () -> server().setNewerVersion("9.9", "http://cloud.example:8805/JalraRio.apk", "新版本", "")},
        };
        for (Object[] push : pushes) {
            if (push.length > 3) {
                ((Runnable) push[3]).run();
            }
            server().push("18800000000", (String) push[0]);
            Notification n = awaitNotification((Integer) push[1], (String) push[2]);
            assertEquals("channel_1", n.getChannelId());
            await(() -> seen.contains(me + "/ack " + push[0]));
        }
        server().setNewerVersion(null, null, null, null);
        assertTrue(awaitNotification(120).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("2027-01-01"));
        assertEquals(user.idc, shadowOf(awaitNotification(115).contentIntent).getSavedIntent().getStringExtra("idc"));

        // a new car message: the count push (1105) raises the message notification, whose tap opens the message centre
        server().addMessage("18800000000", "messageMaxID", "保养提醒\n该保养了");
        shadowOf(main).clearNextStartedActivities();
        AppLauncher.controller.newIntent(shadowOf(awaitNotification(112).contentIntent).getSavedIntent());
        idle(500);
        assertEquals(CarMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        server().push("18800000000", "801|" + user.idc);
        String welcome = String.format(text(R.string.push_message_binupdate_version), user.account);
        await(() -> {
            for (WInfo w : WInfoDao.getInstance(main).queryFromTimestamp(0)) {
                if (welcome.equals(w.detail)) return true;
            }
            return false;
        });
        server().push("18800000000", "@requireStatus");
        await(() -> seen.contains(me + "/status online"));
        // the platform asks for the app's log: it is uploaded as an error report
        server().push("18800000000", "@requireLog");
        await(() -> server().errorReports().stream().anyMatch(r -> r.content.startsWith("{UploadLog}")));

        // the refuel notification's tap opens MainActivity, which opens the refuel history
        AppLauncher.controller.newIntent(shadowOf(awaitNotification(108).contentIntent).getSavedIntent());
        idle(500);
        assertEquals(RefuelHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // keep-alive: the ping alarm keeps the connection; the platform may change its period
        mqtt.onStartCommand(ping(alarms), 0, 2);
        server().push("18800000000", "@setKeepAliveSeconds=60");
        long soon = System.currentTimeMillis() + 60000;
        await(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // set 60 s after the app took the push, however late a loaded machine hands it on
                if ("com.wiselin.apn.actionping".equals(shadowOf(a.operation).getSavedIntent().getAction())
                        && a.getTriggerAtMs() > soon - 1000 && a.getTriggerAtMs() < System.currentTimeMillis() + 61000) return true;
            }
            return false;
        });
        server().push("18800000000", "1107|" + user.idc);
        await(() -> Collections.frequency(seen, me + "/ack 1107|" + user.idc) == 2);
        watch.disconnect();
    }
}
