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
 * tips, the results on the map and list, the route overview and the spoken guidance.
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
        assertEquals("Beijing", JalraRioApp.currentLocation.getCity());

        // J7: the search box opens the destination search; typing shows the input tips.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.rl_search);
        InputWorldActivity input = (InputWorldActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        ((TextView) input.findViewById(R.id.et_address)).setText("bank");
        idle(300);
        PopupWindow tips = (PopupWindow) field(input, "suggestPopup");
        assertTrue(tips.isShowing());
        ListView tipList = tips.getContentView().findViewById(R.id.listView);
        assertEquals(3, tipList.getAdapter().getCount());
        assertEquals("Bank of China Wangfujing", tipList.getAdapter().getItem(1));

        // J8: the first tip searches it in the city; the results come on the map and in the list.
        tipList.getAdapter().getView(1, null, tipList).performClick();
        await(() -> shadowOf(input).peekNextStartedActivity() != null);
        NaviSearchResultActivity results = (NaviSearchResultActivity) follow(shadowOf(input).getNextStartedActivity(), 0);
        ListView list = (ListView) field(results, "resultListView");
        assertEquals("1. Bank of China Wangfujing", AppLauncher.visibleText(
                list.getAdapter().getView(1, null, list)).split("\n")[0]);
        List<NaviSearchHistory> saved = DataSupport.findAll(NaviSearchHistory.class);
        assertEquals("Bank of China Wangfujing", saved.get(0).gethName());
        assertEquals("010", saved.get(0).gethCity());

        // J12: a result plans the drive route from a fresh fix and shows its overview.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        await(() -> shadowOf(results).peekNextStartedActivity() != null);
        Intent overviewIntent = shadowOf(results).getNextStartedActivity();
        assertEquals(NaviRouteActivity.class.getName(), overviewIntent.getComponent().getClassName());
        NaviRouteActivity overview = (NaviRouteActivity) follow(overviewIntent, 0);
        String distance = ((TextView) overview.findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(distance, distance.matches("1\\.[0-9]+ ?km"));
        assertEquals(1, DataSupport.findAll(RouteHistory.class).size());

        // J13: navigate starts the guidance, whose first instruction is spoken.
        click(overview, R.id.btn_navi);
        NaviCustomActivity guidance = (NaviCustomActivity) follow(shadowOf(overview).getNextStartedActivity(), 1);
        TextToSpeech tts = (TextToSpeech) field(com.telsano.navipoi.gaode.NaviController.getInstance(guidance), "tts");
        ShadowTextToSpeech speech = shadowOf(tts);
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().startsWith("Head east"));
    }
}
