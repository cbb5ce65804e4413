/*
 * Opens the navigation home with a GPS fix and reaches the MySetingActivity hub, then drives each
 * hub row's screen through row. It checks the route strategy, a partially saved preference, night
 * mode and the traffic flag, the report type, and an offline map download and delete. It ends with
 * the destination search's city picker. After each click on a settings screen, controller is
 * paused before the stored value is read back through a static reader on that screen's class.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrario.util.CommonUtil;
import com.jalrario.util.SerializeUtil;
import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.telsano.navipoi.gaode.CityListViewActivity;
import com.telsano.navipoi.gaode.InputWorldActivity;
import com.telsano.navipoi.gaode.MySetingActivity;
import com.telsano.navipoi.gaode.NaviPreferencesActivity;
import com.telsano.navipoi.gaode.NaviSearchResultActivity;
import com.telsano.navipoi.gaode.NaviSetingActivity;
import com.telsano.navipoi.gaode.OfflineMapActivity;
import com.telsano.navipoi.gaode.ReportTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

/**
 * The navigation settings hub (from the home's "Mine"): route strategy, guidance display, report
 * type and offline maps; and the city picker of the destination search.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingsTest {

    /** Opens a hub row's screen and returns it. */
    static Activity row(MySetingActivity hub, int id) {
        // Clears the hub's queue so that follow reads this row's launch and not one left from an
        // earlier row.
        shadowOf(hub).clearNextStartedActivities();
        click(hub, id);
        // follow builds the screen from the hub's next started intent; the callers pause
        // controller right after, so it refers to the screen just opened here.
        return follow(shadowOf(hub).getNextStartedActivity(), 0);
    }

    @Test
    public void strategyDisplayReportOfflineMapsAndCity() throws Exception {
        BasicAmapActivity home = NaviHomeTest.openHome();
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.ll_mine);
        MySetingActivity hub = (MySetingActivity) follow(shadowOf(home).getNextStartedActivity(), 0);

        // J16: the shortest distance is kept as strategy 2 for every route plan.
        Activity prefs = row(hub, R.id.naci_manager);
        assertTrue(prefs instanceof NaviPreferencesActivity);
        click(prefs, R.id.the_shortest_distance);
        controller.pause();
        // Choosing the shortest distance must read back as strategy 2 through readStrategy, using
        // the hub as context.
        assertEquals(2, NaviPreferencesActivity.readStrategy(hub));
        // A saved choice holding only some keys (one toggle clicked after an unreadable save)
        // reopens with that toggle on.
        HashMap<String, Object> partial = new HashMap<>();
        // The map holds only the "cost" key. This tests that reopening copes with a saved choice
        // that lacks the other keys.
        partial.put("cost", "1");
        // commit writes synchronously, so the screen reopened next already sees this serialized
        // map under the "NaviPreferencesActivity" key of the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences(hub).edit()
                .putString("NaviPreferencesActivity", SerializeUtil.serialize(partial)).commit();
        prefs = row(hub, R.id.naci_manager);
        assertTrue(((ToggleButton) prefs.findViewById(R.id.cost)).isChecked());

        // J17: night mode reaches the guidance view's options, the traffic switch its flag.
        Activity display = row(hub, R.id.naci_set_manager);
        assertTrue(display instanceof NaviSetingActivity);
        click(display, R.id.btn_night_mode);
        click(display, R.id.btn_according);
        controller.pause();
        // The two clicks must reach both readers: buildNaviOptions reports night mode, and the
        // "according_button" boolean holds the traffic switch.
        assertTrue(NaviSetingActivity.buildNaviOptions(hub).isNaviNight());
        assertTrue(CommonUtil.getBoolean(hub, "according_button"));

        // J18: the report type chosen is the one read back.
        Activity report = row(hub, R.id.report_type);
        assertTrue(report instanceof ReportTypeActivity);
        click(report, R.id.close_eye_layout);
        controller.pause();
        assertEquals(1, ReportTypeActivity.getReportType(hub));

        // J21: Tianjin's offline map downloads into the app's files, then is deleted again.
        OfflineMapActivity offline = (OfflineMapActivity) row(hub, R.id.offline_manager);
        ExpandableListView all = (ExpandableListView) NaviHomeTest.field(offline, "expandableListView");
        // Stays -1 if no group matches; if several match, the last one wins.
        int tianjin = -1;
        for (int g = 0; g < all.getExpandableListAdapter().getGroupCount(); g++) {
            // trim drops the trailing newline that visibleText adds after each text, as the
            // expected row string below shows.
            if ("天津市".equals(visibleText(all.getExpandableListAdapter().getGroupView(g, false, null, all)).trim())) tianjin = g;
        }
        // Clicking the action of the group's first child starts the Tianjin download.
        all.getExpandableListAdapter().getChildView(tianjin, 0, true, null, all).findViewById(R.id.navi_row_action).performClick();
        idle(300);
        File map = new File(hub.getFilesDir(), "amap/offline/120000.dat");
        assertTrue(map.exists());
        ListView mine = (ListView) NaviHomeTest.field(offline, "listView");
        // A downloaded row shows the city, the downloaded label and the delete action, each text
        // followed by a newline.
        assertEquals("天津市\n" + text(R.string.offline_map_downloaded) + "\n" + text(R.string.delete) + "\n",
                visibleText(mine.getAdapter().getView(0, null, mine)));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.navi_row_action).performClick();
        idle(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Only the confirm dialog's positive button removes the file and empties the downloaded
        // list.
        confirm.findViewById(R.id.btn_positive).performClick();
        idle(300);
        assertFalse(map.exists());
        assertEquals(0, mine.getAdapter().getCount());

        // J22: the destination search's city button picks Shanghai, where the next search runs.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.rl_search);
        InputWorldActivity input = (InputWorldActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        // Clicked before any text is typed, this button opens the city list; the second click
        // below, after text is set, leads to the results screen.
        click(input, R.id.btn_search);
        CityListViewActivity cities = (CityListViewActivity) follow(shadowOf(input).getNextStartedActivity(), 0);
        ExpandableListView list = cities.findViewById(R.id.expandableListView);
        int shanghai = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (visibleText(list.getExpandableListAdapter().getGroupView(g, false, null, list)).contains("上海市")) shanghai = g;
        }
        // The group index is passed as both position and id; choosing the city finishes the
        // picker.
        list.performItemClick(null, shanghai, shanghai);
        assertTrue(cities.isFinishing());
        ((TextView) input.findViewById(R.id.et_address)).setText("外滩");
        click(input, R.id.btn_search);
        await(() -> shadowOf(input).peekNextStartedActivity() != null);
        NaviSearchResultActivity results = (NaviSearchResultActivity) follow(shadowOf(input).getNextStartedActivity(), 0);
        ListView found = (ListView) NaviHomeTest.field(results, "resultListView");
        // The result at adapter position 1 is the one numbered "1.", and it must be the Bund in
        // the chosen city.
        assertTrue(visibleText(found.getAdapter().getView(1, null, found)).startsWith("1. 外滩"));
    }
}
