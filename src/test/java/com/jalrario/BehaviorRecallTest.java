/*
 * Checks driving behaviour and recall notices for the demo account. Module 73, opened through
 * MenuActionHelper.openAppConfig, must list one chart in its daily view and two after the month
 * tab is tapped. A recall message added on the server must show in the message dialog with one
 * unread. Tapping it starts RecallInfoActivity, whose list shows the recall, and the list's row
 * opens RecallDetailActivity titled with that same text.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalrario.bean.MainMsgData;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Driving behaviour (module 73) shows the car's daily and monthly charts; the recall row lists the recalls. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorRecallTest {

    @Test
    public void behaviourChartsAndRecallNotices() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        MenuActionHelper.openAppConfig(main, SoftUserManager.getInstance(main).getSoftInfo(), JalraRioApp.getDefaultUserInfo(main),
                MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "73"));
        BehaviorActivity behavior = (BehaviorActivity) CheckHistoryTest.next(main, BehaviorActivity.class);
        ListView charts = behavior.findViewById(R.id.lv_behavior);
        await(() -> charts.getAdapter().getCount() == 1);
        // The single daily item is a string that ends in the chart image's file name.
        assertTrue(((String) charts.getAdapter().getItem(0)).endsWith("/ad-2e7d32.png"));
        click(behavior, R.id.month);
        await(() -> charts.getAdapter().getCount() == 2);

        server().addMessage("18800000000", "backMaxID", "某型号车辆安全气囊召回");
        // title3_image opens the dialog whose listView holds the message rows.
        click(main, R.id.title3_image);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The position is looked up twice inside the condition because the recall row may not
        // exist yet. An unread count of 1 confirms that the server's message arrived unread.
        await(() -> MessageCentreTest.position(list, "召回") >= 0
                && ((MainMsgData) list.getAdapter().getItem(MessageCentreTest.position(list, "召回"))).getNoReadCount() == 1);
        int position = MessageCentreTest.position(list, "召回");
        list.performItemClick(null, position, position);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecallInfoActivity.class.getName(), open.getComponent().getClassName());
        RecallInfoActivity recalls = Robolectric.buildActivity(RecallInfoActivity.class, open).setup().get();
        // getRefreshableView returns the inner ListView that holds the header and the rows, which
        // is what visibleText and the tap below work on.
        ListView rows = ((com.library.pulltorefresh.PullToRefreshListView) recalls.findViewById(R.id.msg_list)).getRefreshableView();
        await(() -> visibleText(rows).contains("某型号车辆安全气囊召回"));
        rows.performItemClick(null, 1, 1); // below the pull header
        RecallDetailActivity detail = (RecallDetailActivity) CheckHistoryTest.next(recalls, RecallDetailActivity.class);
        assertEquals("某型号车辆安全气囊召回", ((android.widget.TextView) detail.findViewById(R.id.baioti)).getText().toString());
    }
}
