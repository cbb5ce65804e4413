/*
 * Follows dealers' snatch orders from a push to a rating. Two offers are placed on the fake
 * server, a push and a tap on its notification open the list, the filter tab narrows it to the
 * second dealer's order, and that order's detail lists its fault code. The detail and rating
 * screens are started for a result, so the test builds each from the intent the list started and
 * hands their result intents back with receiveResult. The rating is finally read back from the
 * server.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.jalrario.bean.UserInfo;
import com.library.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dealers' snatch orders: the notice opens the list, a filter replaces it, a repair's detail shows its faults, the order is rated. */
@RunWith(RobolectricTestRunner.class)
public class SnatchOrderTest {

    @Test
    public void snatchNoticeListFilterDetailAndRating() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // Only the second offer, carrying fault code P0300, is filtered, opened and rated below.
        server().offerSnatch(user.idc, 3, "路路通救援", "200", "拖车到店");
        server().offerSnatch(user.idc, 1, "鑫诚汽修", "680", "", new String[]{"P0300", "随机失火"});
        // The push text joins its fields with '|', naming the user's idc and the second dealer.
        ServiceTrackTest.deliverPush("com.jalrario.action.requeat.other.type", "newData", "1104|" + user.idc + "|鑫诚汽修");
        Intent open = ServiceTrackTest.tapNotification(main, 111);
        assertEquals(QDResources.class.getName(), open.getComponent().getClassName());
        QDResources snatches = Robolectric.buildActivity(QDResources.class, open).setup().get();
        ListView list = ((PullToRefreshListView) snatches.findViewById(R.id.action_track_list)).getRefreshableView();
        await(() -> list.getAdapter().getCount() == 4); // header, two orders, footer

        // The tab reloads the list: three rows are header, the one remaining order at position 1,
        // and footer.
        click(snatches, R.id.tab_xiu);
        await(() -> list.getAdapter().getCount() == 3 && visibleText(list.getAdapter().getView(1, null, list)).contains("鑫诚汽修"));
        list.performItemClick(null, 1, 1);
        // The detail is started for a result, so its request intent is kept to pass back with the
        // result later.
        Intent detail = shadowOf(snatches).getNextStartedActivityForResult().intent;
        QDMaintenance repair = Robolectric.buildActivity(QDMaintenance.class, detail).setup().get();
        ListView faults = repair.findViewById(R.id.list);
        await(() -> faults.getAdapter().getCount() == 1 && visibleText(faults.getAdapter().getView(0, null, faults)).contains("P0300"));
        click(repair, R.id.sj_address_con); // no location fix yet: a toast, and no progress left on screen
        assertEquals(text(R.string.location), toastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(repair, R.id.btn_finish);
        // The detail's own result intent is handed back to the list under code 120, with the
        // intent that started it.
        shadowOf(snatches).receiveResult(detail, 120, shadowOf(repair).getResultIntent());

        // The rating button sits inside the order row; a fresh view for position 1 is built and
        // its button clicked, which starts the rating screen for a result.
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_w).performClick();
        Intent rate = shadowOf(snatches).getNextStartedActivityForResult().intent;
        QDComment comment = Robolectric.buildActivity(QDComment.class, rate).setup().get();
        ((RatingBar) comment.findViewById(R.id.qoSs)).setRating(4);
        type(comment, R.id.edittext, "修得快");
        click(comment, R.id.action);
        await(comment::isFinishing);
        shadowOf(snatches).receiveResult(rate, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        // The server keeps the rating as stars and comment joined by a space: 4 and "修得快" give "4
        // 修得快".
        assertEquals("4 修得快", server().snatchRating(user.idc, "鑫诚汽修"));
    }
}
