package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.ServiceAppInfo;
import com.jalrario.util.CoordinateConverter;
import com.jalrario.util.GeoPoint;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.JalraRioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 3 and 5: the car location search (one match, none, a pick among two), find my car with its navigation choices, and the Mapbar service app. */
@RunWith(RobolectricTestRunner.class)
public class CarFinderTest {

    /** Picks an entry of find-my-car's map list and returns the intent it started. */
    static Intent navigate(LookCarNaviActivity navi, int entry) {
        shadowOf(navi).clearNextStartedActivities();
        click(navi, R.id.btn_choise_map);
        ListView maps = ((JalraRioDialog) ShadowDialog.getLatestDialog()).getListView();
        maps.performItemClick(null, entry, entry);
        return shadowOf(navi).getNextStartedActivity();
    }

    /** The geo: URI's destination {lat, lng}. */
    static double[] destination(Intent geo) {
        String q = Uri.decode(geo.getData().toString().substring(geo.getData().toString().indexOf("q=") + 2));
        String[] parts = q.substring(0, q.indexOf('(')).split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    @Test
    public void searchFindAndNavigate() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String idc = JalraRioApp.getDefaultUserInfo(main).idc;
        server().setCarLocation(idc, 39.9151, 116.4039, "北京市东城区东长安街");

        // Car location: a name that matches nothing, then the plate.
        CarLocationActivity search = (CarLocationActivity) AccAirTest.openModule(main, "111");
        type(search, R.id.et_name, "无此车");
        click(search, R.id.btn_search);
        await(() -> text(R.string.no_result).equals(toastText()));
        type(search, R.id.et_name, "京A00001");
        click(search, R.id.btn_search);
        View map = search.findViewById(R.id.bmapsView);
        await(() -> visibleText(map).contains("地址：北京市东城区东长安街"));
        assertTrue(visibleText(map).contains("时间：20"));

        // Find my car: the phone's own fix and the car's last location, then the map choices.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9000);
        fix.setLongitude(116.3900);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LookCarNaviActivity navi = (LookCarNaviActivity) AccAirTest.openModule(main, "76");
        idle(1500);
        // Baidu's app: walking navigation handed to the phone's map app, in WGS-84.
        GeoPoint car = CoordinateConverter.bd09ToWgs84(39.9151, 116.4039);
        double[] walk = destination(navigate(navi, 0));
        assertEquals(car.getLat(), walk[0], 1e-4);
        assertEquals(car.getLng(), walk[1], 1e-4);
        // AMap: the route to the car in GCJ-02.
        Uri amap = navigate(navi, 1).getData();
        GeoPoint gcj = CoordinateConverter.bd09ToGcj02(39.9151, 116.4039);
        assertEquals(gcj.getLat(), Double.parseDouble(amap.getQueryParameter("dlat")), 1e-9);
        assertEquals(CoordinateConverter.wgs84ToGcj02(39.9000, 116.3900).getLat(), Double.parseDouble(amap.getQueryParameter("slat")), 1e-4);

        // The car moves; a refresh shows it where it is now.
        server().setCarLocation(idc, 39.9300, 116.4200, "北京市东城区东直门");
        click(navi, R.id.btn_refresh);
        idle(1500);
        double[] moved = destination(navigate(navi, 0));
        assertEquals(CoordinateConverter.bd09ToWgs84(39.9300, 116.4200).getLat(), moved[0], 1e-4);
        // Another map app: the car's place in GCJ-02, for the phone's map app.
        Intent other = navigate(navi, 2);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        GeoPoint place = CoordinateConverter.bd09ToGcj02(39.9300, 116.4200);
        assertEquals("geo:" + place.getLat() + "," + place.getLng() + "?q=" + place.getLat() + "," + place.getLng(),
                other.getData().toString());
        // A phone with its system chooser but no map app: a toast says the app is not installed.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter choosing = new IntentFilter(Intent.ACTION_CHOOSER);
        choosing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(navi.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(navi.getPackageManager()).addIntentFilterForActivity(chooser, choosing);
        shadowOf(navi.getApplication()).checkActivities(true);
        assertNull(navigate(navi, 2));
        assertEquals(text(R.string.not_install_this_app), toastText());
        shadowOf(navi.getApplication()).checkActivities(false);
        // More than 100 km away, Baidu's app plans a transit route instead.
        server().setCarLocation(idc, 31.2304, 121.4737, "上海市黄浦区人民广场");
        click(navi, R.id.btn_refresh);
        idle(1500);
        assertEquals(CoordinateConverter.bd09ToWgs84(31.2304, 121.4737).getLng(), destination(navigate(navi, 0))[1], 1e-4);

        // Mapbar: the service app that opens this app's own screen, which only checks the app is there.
        PackageInfo mapbar = new PackageInfo();
        mapbar.packageName = "com.mapbar.android.mapnavi.invoke";
        mapbar.versionCode = 1;
        mapbar.applicationInfo = new ApplicationInfo();
        mapbar.applicationInfo.packageName = mapbar.packageName;
        shadowOf(main.getPackageManager()).installPackage(mapbar);
        ServiceAppInfo app = ResponseParser.parseServiceAppList("{\"result\":\"1\",\"serviceList\":[{\"PackageName\":"
                + "\"com.mapbar.android.mapnavi.invoke\",\"VersionCode\":1,\"AppName\":\"图吧导航\",\"Main\":\"com.jalrario.MapBarActivity\"}]}").get(0);
        shadowOf(main).clearNextStartedActivities();
        app.runAppProgress(main);
        MapBarActivity bar = (MapBarActivity) follow(shadowOf(main).getNextStartedActivity(), 1);
        assertTrue(bar.isFinishing());
        assertEquals(View.GONE, bar.findViewById(R.id.titlebar).getVisibility());

        // A second car: the search lists both plates to pick from, and the pick shows the car picked.
        shadowOf(main).clearNextStartedActivities();
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "75"), false);
        DeviceManagerActivity devices = DeviceBindTest.next(main, DeviceManagerActivity.class);
        click(devices, R.id.device_activate);
        BindSnActivity bindSn = DeviceBindTest.next(devices, BindSnActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        DeviceBindTest.bind(bindSn, "860100000002", "京A00009");
        server().setCarLocation("20000002", 39.9400, 116.4300, "北京市东城区雍和宫");
        type(search, R.id.et_name, "京A");
        click(search, R.id.btn_search);
        await(() -> search.dialog.isShowing());
        ListView picks = search.dialog.getListView();
        assertEquals(2, picks.getAdapter().getCount());
        assertEquals("京A00009", ((TextView) picks.getAdapter().getView(1, null, picks)).getText().toString());
        picks.performItemClick(null, 1, 1);
        await(() -> visibleText(map).contains("地址：北京市东城区雍和宫"));
    }
}
