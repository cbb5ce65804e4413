/*
 * One long test walks the message screens of a logged-in demo account, each against data first
 * given to the test server or the local database. Eleven car messages page as ten plus more, a
 * pull reloads one page that includes a newer message, and an opened row is marked read. News
 * lists by type with an n/total footer, and an article loads into a WebView. A broadcast switch
 * posts its toggled state without touching another car's cached row. The local inbox asks its
 * service for new messages, and an alarm row opens its detail.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrario.bean.CarMessageBean;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.bean.UserInfo;
import com.library.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The car message center from the main screen's message list (a page, more, a pull, a row opened and read),
 * the news by type with its count footer and an article, the voice-broadcast switches, the local inbox, and an alarm type's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /** Pulls the list down past its header, as a finger would. */
    static void pull(View view) {
        // All events share the down time t and are 50 ms apart. The y values go 10, 40, then 1500:
        // a small move to start the drag, then a long one past the header, released at the same
        // point.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 1500};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }

    /**
     * Returns the unread count of the stored type-0 MainMsgData row; get(0) needs that row to have
     * been saved already.
     */
    static int unreadMessages() {
        return DataSupport.where("type = ?", "0").find(MainMsgData.class).get(0).getNoReadCount();
    }

    @Test
    public void carMessagesNewsAndBroadcastSwitches() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        // Eleven messages, one more than a page of ten, so one load-more adds exactly one row.
        for (int i = 1; i <= 11; i++) {
            server().addMessage("18800000000", "messageMaxID", "保养提醒" + i + "\n您的车该保养了");
        }
        click(main, R.id.title3_image);
        ListView centre = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        await(() -> centre.getAdapter().getCount() > 0 && unreadMessages() == 11);
        // The last row of type 0 is picked; row stays -1 if there is none.
        int row = -1;
        for (int i = 0; i < centre.getAdapter().getCount(); i++) {
            row = ((MainMsgData) centre.getAdapter().getItem(i)).getType() == 0 ? i : row;
        }
        centre.performItemClick(null, row, row);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CarMessageActivity.class.getName(), open.getComponent().getClassName());
        CarMessageActivity messages = Robolectric.buildActivity(CarMessageActivity.class, open).setup().get();
        // Opening the car-message list zeroes the stored unread count at once.
        assertEquals(0, unreadMessages());
        PullToRefreshListView pullList = messages.findViewById(R.id.msg_list);
        ListView list = pullList.getRefreshableView();
        // Each count adds 2 non-message rows to the messages, so a full first page of 10 reads 12.
        await(() -> list.getAdapter().getCount() == 10 + 2);
        click(messages, R.id.im_load_more);
        await(() -> list.getAdapter().getCount() == 11 + 2);
        server().addMessage("18800000000", "messageMaxID", "年检提醒\n请按时年检");
        pull(pullList);
        // After the twelfth message, the pull resets the list to one page of ten, which now
        // includes the new message.
        await(() -> list.getAdapter().getCount() == 10 + 2 && visibleText(list).contains("年检提醒"));
        // Position 1 is the first message, after the list's leading row.
        list.performItemClick(null, 1, 1);
        await(() -> "1".equals(((CarMessageBean) list.getAdapter().getItem(1)).getRead()));

        NewsConsultActivity news = (NewsConsultActivity) AccAirTest.openModule(main, "79");
        ListView newsList = ((PullToRefreshListView) news.findViewById(R.id.action_track_list)).getRefreshableView();
        // The footer reads 10 shown of 12 news items.
        await(() -> footer(newsList).contains("(10/12)"));
        ListView types = news.findViewById(R.id.menu_list);
        await(() -> types.getAdapter().getCount() == 3);
        types.performItemClick(null, 1, 1);
        // News type 1 narrows the list to six items, all shown, with none of the other type's
        // titles.
        await(() -> footer(newsList).contains("(6/6)") && !visibleText(newsList).contains("优惠活动 第"));
        newsList.performItemClick(null, 1, 1);
        Intent article = shadowOf(news).getNextStartedActivity();
        NewsConsultContentActivity content = Robolectric.buildActivity(NewsConsultContentActivity.class, article).setup().get();
        WebView page = findWebView(content.getWindow().getDecorView());
        // The article body goes through loadDataWithBaseURL; the wait ends when the last call's
        // data contains item 12's text.
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("正文12"));

        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // another car's cached switch of the same name
        TTSDataInfo otherCar = new TTSDataInfo();
        otherCar.setProductID("other");
        otherCar.setName("door");
        otherCar.setState("1");
        otherCar.save();
        TTSListActivity broadcasts = (TTSListActivity) AccAirTest.openModule(main, "86");
        ListView switches = broadcasts.findViewById(R.id.action_track_list);
        await(() -> switches.getAdapter().getCount() == 3 && switches.getChildCount() == 3);
        // Before any toggle, the server's record for door must read "1 0", so drawing the rows
        // posts nothing.
        assertEquals("drawing the rows changes nothing", "1 0", server().broadcastSwitch(user.idc, "door"));
        ((ToggleButton) switches.getChildAt(0).findViewById(R.id.mTogBtn)).performClick();
        // One tap on the first row's toggle turns the server's record into "0 1".
        await(() -> server().broadcastSwitch(user.idc, "door").equals("0 1"));
        // the row drawn again shows the new state, and the other car's cached switch is kept as it was
        assertFalse(((ToggleButton) switches.getAdapter().getView(0, null, switches).findViewById(R.id.mTogBtn)).isChecked());
        List<TTSDataInfo> kept = DataSupport.where("ProductID = ?", "other").find(TTSDataInfo.class);
        assertEquals(1, kept.size());
        assertEquals("1", kept.get(0).getState());

        // the local inbox (menu 88) shows its stored messages and asks the dispatcher for new ones
        WInfoActivity inbox = (WInfoActivity) AccAirTest.openModule(main, "88");
        assertEquals(text(R.string.w_info), ((TextView) inbox.findViewById(R.id.title1)).getText().toString());
        // asked is OR-ed over every started service intent, so one winfo request with isRequire
        // true is enough.
        boolean asked = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            asked |= "com.jalrario.action.request.winfo".equals(i.getAction()) && i.getBooleanExtra("isRequire", false);
        }
        assertTrue(asked);

        AlarmListActivity alarms = (AlarmListActivity) AccAirTest.openModule(main, "72");
        ((ListView) alarms.findViewById(R.id.list_alarm)).performItemClick(null, 1, 1);
        AlarmDetailsActivity alarm = Robolectric.buildActivity(AlarmDetailsActivity.class,
                shadowOf(alarms).getNextStartedActivity()).setup().get();
        // Row 1 of the alarm list opens a detail whose name matches and whose switch is checked.
        assertEquals("行车中主驾安全带未系", ((TextView) alarm.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((ToggleButton) alarm.findViewById(R.id.mTogBtn)).isChecked());
    }

    /** The list's "n/total" footer text (the footer above the load-more image). */
    static String footer(ListView list) {
        // The footer is built fresh from the adapter at count - 2, the row before the last, so it
        // need not be laid out on screen.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        return ((TextView) footer.findViewById(R.id.tv_click)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
