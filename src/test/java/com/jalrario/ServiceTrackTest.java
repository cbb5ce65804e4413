/*
 * Books a service, advances its order on the test server and delivers the order push through
 * WService. It then taps the notification the push raised and rates the service on the tracking
 * screen. deliverPush feeds one push to WService, and tapNotification waits for the notification
 * and sends its saved intent to the main screen. After the rating result comes back, the tracked
 * row must offer to show the rating.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.jalrario.service.WService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dealer moves a booked order on: its notification opens the tracking, where the service is rated. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTrackTest {

    /** Hands a platform push to the app as its MQTT service does on receipt (that service does not run here). */
    static void deliverPush(String action, String extra, java.io.Serializable value) {
        // startWService only queues the start, so the loop below fetches that intent back from the
        // application's service queue.
        WService.startWService(RuntimeEnvironment.getApplication(), new Intent(action).putExtra(extra, value));
        Intent started;
        // Discards earlier queued starts until the one with this action; that start must be in the
        // queue, or the loop reaches a null intent and the test fails.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(started.getAction()));
        // WService is a plain Service with its own worker thread: run it as Android would
        Robolectric.buildService(WService.class, started).create().startCommand(0, 1);
    }

    /** Waits for the notification with this id (running the services its push started) and taps it. */
    static Intent tapNotification(MainActivity main, int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll runs the queued services again, because handling the push may start more of
        // them before the notification appears.
        await(() -> {
            runServices();
            return shadowOf(manager).getNotification(id) != null;
        });
        Notification notification = shadowOf(manager).getNotification(id);
        // The notification's saved intent goes to the running main activity as a new intent, which
        // starts the screen it names.
        AppLauncher.controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        idle(500);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void orderChangeOpensTrackingAndTheServiceIsRated() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        ServiceBookingTest.book(main, "空调异响");
        // Advancing the order on the server gives the tracking list its second, accepted entry.
        server().advanceOrder("18800000000");
        deliverPush("com.jalrario.action.requeset.order", "type", 900);
        Intent open = tapNotification(main, 115);
        assertEquals(ServiceTrackActivity.class.getName(), open.getComponent().getClassName());
        ServiceTrackActivity track = Robolectric.buildActivity(ServiceTrackActivity.class, open).setup().get();
        ListView list = ((com.library.pulltorefresh.PullToRefreshListView) track.findViewById(R.id.action_track_list)).getRefreshableView();
        // Two rows, with the second showing "已受理", mean the advanced order has loaded.
        await(() -> list.getAdapter().getCount() == 2 && visibleText(list.getAdapter().getView(1, null, list)).contains("已受理"));

        // Tapping the unread area of the second row starts the rating screen for a result.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_no_read).performClick();
        Intent rate = shadowOf(track).getNextStartedActivityForResult().intent;
        RemarkOnActivity remark = Robolectric.buildActivity(RemarkOnActivity.class, rate).setup().get();
        // All five rating bars get 4 before the text is typed and the rating is sent.
        for (int bar : new int[]{R.id.attitude, R.id.price, R.id.time, R.id.qoSs, R.id.environmental}) {
            ((RatingBar) remark.findViewById(bar)).setRating(4);
        }
        type(remark, R.id.edittext, "师傅很专业");
        click(remark, R.id.action);
        await(remark::isFinishing);
        // Handing back the rating screen's result intent lets the tracking screen refresh the row
        // to offer the rating.
        shadowOf(track).receiveResult(rate, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        await(() -> visibleText(list.getAdapter().getView(1, null, list)).contains(text(R.string.svc2_see_rating)));
    }
}
