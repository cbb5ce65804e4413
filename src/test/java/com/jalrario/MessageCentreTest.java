/*
 * Adds a service notice for the demo account on the test server and opens the message centre
 * dialog from the main screen. It waits until the service-notice row reports one unread, and
 * tapping that row starts ServiceInfoActivity listing the notice. A second notice is then counted
 * by WinfoService.syncMsgCounts on its own thread. The intent saved in the first posted
 * notification goes to the main activity, which must start ServiceInfoActivity again, now showing
 * the new notice.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalrario.bean.MainMsgData;
import com.jalrario.service.WinfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message centre lists the server's counts; the service notices open from it and from their notification. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Finds a row by name, returning -1 when it is absent, so a wait can treat a row not yet
     * loaded as not ready.
     */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MainMsgData) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    static String serviceInfoTitles(ServiceInfoActivity screen) {
        return visibleText(screen.findViewById(R.id.msg_list));
    }

    @Test
    public void countsListAndServiceNoticesFromCentreAndNotification() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        server().addMessage("18800000000", "infoMaxID", "周末保养八折");

        click(main, R.id.title3_image);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The position is looked up again on every check, since it stays -1 until the row exists.
        await(() -> position(list, "服务公告") >= 0
                && ((MainMsgData) list.getAdapter().getItem(position(list, "服务公告"))).getNoReadCount() == 1);
        int position = position(list, "服务公告");
        list.performItemClick(null, position, position);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceInfoActivity.class.getName(), open.getComponent().getClassName());
        ServiceInfoActivity notices = Robolectric.buildActivity(ServiceInfoActivity.class, open).setup().get();
        await(() -> serviceInfoTitles(notices).contains("周末保养八折"));

        // A new notice: the push for it (302) makes the app count again and raise the notification.
        server().addMessage("18800000000", "infoMaxID", "新车险上线");
        // The sync runs on its own thread, which is joined with a 10 s limit so the notification
        // is read only after it ends or the limit passes.
        Thread sync = new Thread(() -> WinfoService.syncMsgCounts(RuntimeEnvironment.getApplication(), 3));
        sync.start();
        sync.join(10000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's saved intent reaches the main activity as a new intent, as a tap
        // would deliver it.
        AppLauncher.controller.newIntent(tapped);
        idle(500);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceInfoActivity.class.getName(), open.getComponent().getClassName());
        ServiceInfoActivity fromNotification = Robolectric.buildActivity(ServiceInfoActivity.class, open).setup().get();
        await(() -> serviceInfoTitles(fromNotification).contains("新车险上线"));
    }
}
