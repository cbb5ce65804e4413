package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.telsano.navipoi.gaode.ChoiseOnMapActivity;
import com.telsano.navipoi.gaode.MySetingActivity;
import com.telsano.navipoi.gaode.NaviRouteActivity;
import com.telsano.navipoi.gaode.NaviSearchActivity;
import com.telsano.navipoi.gaode.NaviSettingSearchActivity;
import com.telsano.navipoi.gaode.SavePositionListActivity;
import com.telsano.navipoi.gaode.bean.SavePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The "go" picker from the navigation home: home set by picking a point on the map, the drive
 * home, the destination kept as a favourite and planned again from the favourites, the company
 * set to the current location.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviPlacesTest {

    @Test
    public void homeFromTheMapDriveHomeAndFavourite() throws Exception {
        BasicAmapActivity home = NaviHomeTest.openHome();
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.ll_go);
        NaviSearchActivity go = (NaviSearchActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        org.robolectric.android.controller.ActivityController<? extends Activity> goScreen = controller;
        View header = (View) NaviHomeTest.field(go, "headerView");
        assertEquals(text(R.string.ampa_set_home_address), ((TextView) header.findViewById(R.id.tv_home)).getText().toString());

        // J10: home is not set, so the picker asks where it is.
        header.findViewById(R.id.tl_home).performClick();
        NaviSettingSearchActivity place = (NaviSettingSearchActivity) follow(shadowOf(go).getNextStartedActivity(), 0);

        // J11: on the map, centred on the fix, then moved to Jingshan Park; OK stores it as home.
        click(place, R.id.layout_choice_on_map);
        ShadowActivity.IntentForResult pick = shadowOf(place).getNextStartedActivityForResult();
        ChoiseOnMapActivity onMap = (ChoiseOnMapActivity) follow(pick.intent, 0);
        AMap aMap = (AMap) NaviHomeTest.field(onMap, "aMap");
        await(() -> ((TextView) onMap.findViewById(R.id.tv_title)).getText().toString().contains("东长安街"));
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9249, 116.3966)));
        await(() -> ((TextView) onMap.findViewById(R.id.tv_title)).getText().toString().contains("景山西街"));
        click(onMap, R.id.btn_ok);
        assertTrue(onMap.isFinishing());
        shadowOf(place).receiveResult(pick.intent, shadowOf(onMap).getResultCode(), shadowOf(onMap).getResultIntent());
        assertTrue(place.isFinishing());
        // Back on the picker, home shows.
        shadowOf(go).clearNextStartedActivities();
        goScreen.pause().resume();
        NaviSearchActivity again = go;
        String homeName = ((TextView) header.findViewById(R.id.tv_home)).getText().toString();
        assertTrue(homeName, homeName.contains("景山西街"));

        // J9: home is 1.8 km from the fix, so the drive home is planned and its overview shown.
        header.findViewById(R.id.tl_home).performClick();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent overviewIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(homeName, overviewIntent.getStringExtra("AddressName"));
        NaviRouteActivity overview = (NaviRouteActivity) follow(overviewIntent, 0);

        // J12: the destination is kept as a favourite.
        click(overview, R.id.title3);
        assertEquals(text(R.string.ampa_aler_collect), ((TextView) overview.findViewById(R.id.title3)).getText().toString());
        assertEquals(homeName, DataSupport.findAll(SavePosition.class).get(0).getpName());

        // J10: the company is set to the current location, with the fix's address.
        shadowOf(go).clearNextStartedActivities();
        header.findViewById(R.id.rl_company).performClick();
        NaviSettingSearchActivity company = (NaviSettingSearchActivity) follow(shadowOf(go).getNextStartedActivity(), 0);
        click(company, R.id.layout_location);
        await(company::isFinishing);
        goScreen.pause().resume();
        String companyName = ((TextView) header.findViewById(R.id.tv_company_address)).getText().toString();
        assertEquals(JalraRioApp.currentLocation.getAddress(), companyName);
        assertTrue(companyName, companyName.contains("东长安街"));

        // J19: the favourites (from the settings hub) plan a route to it from the current fix.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.ll_mine);
        MySetingActivity hub = (MySetingActivity) follow(shadowOf(home).getNextStartedActivity(), 0);
        click(hub, R.id.collect_manager);
        SavePositionListActivity saved = (SavePositionListActivity) follow(shadowOf(hub).getNextStartedActivity(), 0);
        ListView list = saved.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(NaviRouteActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }
}
