package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.jalrario.db.dao.HistoryManager;
import com.telsano.navipoi.AllPoiInfoActivity;
import com.telsano.navipoi.KeySearchActivity;
import com.telsano.navipoi.LocationSourceActivity;
import com.telsano.navipoi.RouteInfoActivity;
import com.telsano.navipoi.SearchInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The nearby map (menu 120) with a fix near Tiananmen: a keyword search in the city, its list,
 * the route to a picked place, next/previous, the route's details, and the near search by a
 * recent keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    /** Opens the POI list the map asked for and returns it. */
    static AllPoiInfoActivity poiList(Activity map) {
        ShadowActivity.IntentForResult list = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(AllPoiInfoActivity.class.getName(), list.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AllPoiInfoActivity.class, list.intent).setup().get();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title2)).getText().toString();
    }

    @Test
    public void citySearchListRouteNextAndDetails() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        NaviHomeTest.fix(39.9087, 116.3975);
        LocationSourceActivity map = (LocationSourceActivity) AccAirTest.openModule(main, "120");
        assertEquals("周边", title(map));
        await(() -> LocationSourceActivity.myLocationPoint != null);

        // J3: the city search finds the keyword's places in the fix's city and keeps the keyword.
        shadowOf(map).clearNextStartedActivities();
        click(map, R.id.bt_city_search);
        SearchInputActivity search = (SearchInputActivity) follow(shadowOf(map).getNextStartedActivity(), 0);
        type(search, R.id.et_search_text, "加油站");
        click(search, R.id.bt_tosearch);
        await(search::isFinishing);
        assertEquals("加油站", HistoryManager.getInstance(map).getAll().get(0).getTextInfo());

        // J4: Back from the list picks nothing, and the places stay on the map.
        AllPoiInfoActivity list = poiList(map);
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(map).receiveResult(new Intent(map, AllPoiInfoActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertFalse(((CheckBox) map.findViewById(R.id.ck_is_show_flag)).isChecked());

        // J1: the second place, picked from the list, gets the route; next wraps to the first.
        click(map, R.id.all_poi);
        list = poiList(map);
        rows = list.findViewById(android.R.id.list);
        String second = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.poi_name)).getText().toString();
        String first = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.poi_name)).getText().toString();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(map).receiveResult(new Intent(map, AllPoiInfoActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        idle(500);
        assertEquals(second, title(map));
        click(map, R.id.next);
        idle(500);
        assertEquals(first, title(map));

        // J5: the destination marker's popup opens the route's details with its steps.
        Marker end = null;
        for (Marker m : (java.util.List<Marker>) NaviHomeTest.field(NaviHomeTest.field(map, "routeOverlay"), "markers")) {
            if ("终点".equals(m.getTitle())) end = m;
        }
        assertNotNull(end);
        shadowOf(map).clearNextStartedActivities();
        end.showInfoWindow();
        ((View) NaviHomeTest.field(map, "infoWindowView")).findViewById(R.id.tv_getRoute).performClick();
        RouteInfoActivity details = (RouteInfoActivity) follow(shadowOf(map).getNextStartedActivity(), 0);
        String shown = visibleText(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains(first) && shown.contains("行驶"));

        // J1: "navigate" in the popup plans the guidance route and opens the guidance view.
        shadowOf(map).clearNextStartedActivities();
        ((View) NaviHomeTest.field(map, "infoWindowView")).findViewById(R.id.tv_tonavi).performClick();
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(com.telsano.navipoi.gaode.NaviCustomActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // J2: the near search offers the keyword searched before; it lists the places within
        // 50 km, nearest first, and the one picked gets the route.
        shadowOf(map).clearNextStartedActivities();
        click(map, R.id.bt_near_search);
        ShadowActivity.IntentForResult keysIntent = shadowOf(map).getNextStartedActivityForResult();
        KeySearchActivity keys = (KeySearchActivity) follow(keysIntent.intent, 0);
        TextView recent = keys.findViewById(R.id.title_keyword_a);
        assertEquals("加油站", recent.getText().toString());
        shadowOf(keys).clearNextStartedActivities();
        recent.performClick();
        await(() -> shadowOf(keys).peekNextStartedActivityForResult() != null);
        list = poiList(keys);
        rows = list.findViewById(android.R.id.list);
        String nearest = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.poi_name)).getText().toString();
        assertEquals("中国石化朝阳门加油站", nearest);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(keys).receiveResult(new Intent(keys, AllPoiInfoActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertTrue(keys.isFinishing());
        shadowOf(map).receiveResult(keysIntent.intent, shadowOf(keys).getResultCode(), shadowOf(keys).getResultIntent());
        idle(500);
        assertEquals(nearest, title(map));
    }
}
