package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.telsano.navipoi.gaode.InputWorldActivity;
import com.telsano.navipoi.gaode.MySetingActivity;
import com.telsano.navipoi.gaode.TrackManagerActivity;
import com.telsano.navipoi.gaode.NaviCustomActivity;
import com.telsano.navipoi.gaode.NaviRouteActivity;
import com.telsano.navipoi.gaode.NaviSearchResultActivity;
import com.telsano.navipoi.gaode.bean.NaviSearchHistory;
import com.telsano.navipoi.gaode.bean.RouteHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The navigation home (menu 121) with a GPS fix near Tiananmen: the destination search's input
 * tips, the results on the map and list, the route overview, the spoken guidance, and the stored
 * routes planned again.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHomeTest {

    /** A GPS fix, as the phone's LocationManager would give it. */
    static void fix(double lat, double lng) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Logs in, has a fix and opens the navigation home from the menu. */
    static BasicAmapActivity openHome() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        fix(39.9087, 116.3975);
        BasicAmapActivity home = (BasicAmapActivity) AccAirTest.openModule(main, "121");
        await(() -> JalraRioApp.currentLocation != null);
        return home;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void searchTipsResultsRouteAndGuidance() throws Exception {
        BasicAmapActivity home = openHome();
        assertEquals("导航", ((TextView) home.findViewById(R.id.title1)).getText().toString());
        assertEquals("北京市", JalraRioApp.currentLocation.getCity());

        // J7: the search box opens the destination search; typing shows the input tips.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.rl_search);
        InputWorldActivity input = (InputWorldActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        ((TextView) input.findViewById(R.id.et_address)).setText("银行");
        idle(300);
        PopupWindow tips = (PopupWindow) field(input, "suggestPopup");
        assertTrue(tips.isShowing());
        ListView tipList = tips.getContentView().findViewById(R.id.listView);
        assertEquals(3, tipList.getAdapter().getCount());
        assertEquals("中国银行王府井支行", tipList.getAdapter().getItem(1));

        // J8: the first tip searches it in the city; the results come on the map and in the list.
        tipList.getAdapter().getView(1, null, tipList).performClick();
        await(() -> shadowOf(input).peekNextStartedActivity() != null);
        NaviSearchResultActivity results = (NaviSearchResultActivity) follow(shadowOf(input).getNextStartedActivity(), 0);
        org.robolectric.android.controller.ActivityController<? extends Activity> resultsScreen = controller;
        ListView list = (ListView) field(results, "resultListView");
        assertEquals("1. 中国银行王府井支行", AppLauncher.visibleText(
                list.getAdapter().getView(1, null, list)).split("\n")[0]);
        List<NaviSearchHistory> saved = DataSupport.findAll(NaviSearchHistory.class);
        assertEquals("中国银行王府井支行", saved.get(0).gethName());
        assertEquals("010", saved.get(0).gethCity());

        // J12: a result plans the drive route from a fresh fix and shows its overview.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        await(() -> shadowOf(results).peekNextStartedActivity() != null);
        Intent overviewIntent = shadowOf(results).getNextStartedActivity();
        assertEquals(NaviRouteActivity.class.getName(), overviewIntent.getComponent().getClassName());
        resultsScreen.pause();
        NaviRouteActivity overview = (NaviRouteActivity) follow(overviewIntent, 0);
        String distance = ((TextView) overview.findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(distance, distance.matches("1\\.[0-9]+ ?公里"));
        assertEquals(1, DataSupport.findAll(RouteHistory.class).size());

        // J13: navigate starts the guidance, whose first instruction is spoken.
        click(overview, R.id.btn_navi);
        NaviCustomActivity guidance = (NaviCustomActivity) follow(shadowOf(overview).getNextStartedActivity(), 1);
        TextToSpeech tts = (TextToSpeech) field(com.telsano.navipoi.gaode.NaviController.getInstance(guidance), "tts");
        ShadowTextToSpeech speech = shadowOf(tts);
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().startsWith("向东行驶"));

        // J6: the home's route panel lists the stored routes, newest first (one more stored after the
        // bank's); a row is planned again
        // and the overview names its destination, though its saved copy moved it to the top.
        RouteHistory older = new RouteHistory();
        older.setStartPosition("天安门广场");
        older.setEndPosition("北京站");
        older.setpLatitudeE(39.9026);
        older.setpLongitudeE(116.4276);
        older.setpLatitudeS(39.9055);
        older.setpLongitudeS(116.3976);
        older.setMd5("railway");
        older.setTime(DataSupport.findAll(RouteHistory.class).get(0).getTime() + 1);
        older.save();
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.ll_route);
        ListView panel = home.findViewById(R.id.contentListview);
        assertEquals(3, panel.getAdapter().getCount() - panel.getFooterViewsCount());
        panel.performItemClick(panel.getAdapter().getView(2, null, panel), 2, 2);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("中国银行王府井支行", shadowOf(home).getNextStartedActivity().getStringExtra("AddressName"));

        // J20: the route history (settings hub) does the same for its rows.
        click(home, R.id.ll_mine);
        MySetingActivity hub = (MySetingActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        click(hub, R.id.trick_manager);
        TrackManagerActivity history = (TrackManagerActivity) follow(shadowOf(hub).getNextStartedActivity(), 0);
        ListView routes = history.findViewById(R.id.lv_track);
        assertEquals("北京站", ((RouteHistory) routes.getAdapter().getItem(1)).getEndPosition());
        routes.performItemClick(routes.getAdapter().getView(1, null, routes), 1, 1);
        await(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals("北京站", shadowOf(history).getNextStartedActivity().getStringExtra("AddressName"));
    }
}
