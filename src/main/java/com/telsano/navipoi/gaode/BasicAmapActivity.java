/*
 * Shows the main map screen: the user's position on a map, a traffic toggle, entries to search,
 * settings and offline maps, and a slide-up panel listing start and end slots followed by saved
 * route histories. Location fixes come from an app-wide location client that activate builds;
 * onLocationChanged uses each fix to move the marker and camera and to fill static location fields
 * that other screens read. Tapping a history row registers this activity as a navigation listener
 * and starts a drive route calculation. It also saves a fresh copy of the route and reloads the
 * list. onCalculateRouteSuccess or onCalculateRouteFailure then close the planning dialog and
 * unregister the listener. routeLists keeps the slot list at index 0 and history records after it,
 * so list rows line up with its indexes.
 */
package com.telsano.navipoi.gaode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telsano.navipoi.gaode.dao.RouteHistoryDao;
import com.telsano.navipoi.gaode.adapter.RouteHistoryAdapter;
import com.telsano.navipoi.gaode.callback.OnLocationReadyListener;
import com.telsano.navipoi.gaode.bean.RouteHistory;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.WDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/*********************************************
 *  The map main interface
 ********************************************/
public class BasicAmapActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMapLocationListener, LocationSource, AMapNaviListener {


    /**
     * Map object, fetched once in initMap; most map calls in this class go through it.
     */
    private AMap aMap;
    private MapView mapView;
    private RelativeLayout searchLayout;
    /**
     * Set by activate and cleared by releaseLocation; onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created only when activate builds a new location client, so it stays null if a client
     * already existed, and releaseLocation then skips setKillProcess.
     */
    private AMapLocationClientOption locationOption;
    private CheckBox trafficCheckBox;
    private ImageButton locationButton;
    /**
     * Null until the first successful fix; moveToCurrentLocation shows a toast instead of moving
     * the camera while it is null.
     */
    private LatLng currentLatLng;
    private String currentCity = "";
    private View titleBar;
    private LinearLayout routePanel;
    private ListView contentListView;
    /**
     * Index 0 holds a List of SavePosition slots, starting as two empty entries; every later index
     * holds a RouteHistory. The adapter is built on this same list, so row positions equal indexes
     * here.
     */
    private List<Object> routeLists;
    private RouteHistoryAdapter historyAdapter;
    public AMapNavi naviManager;
    /**
     * Pixel distance the route panel is moved down by when hidden; computed once in initListView
     * from the screen size.
     */
    private int panelOffset;
    /**
     * Set by showPanel and hidePanel as soon as the animation starts; the back key and title
     * buttons read it to decide between closing the panel and another action.
     */
    private boolean panelShown;
    private RouteHistoryDao routeHistoryStore;
    private LoadingDialog planningDialog;
    private TextView clearFooterView;

    /**
     * -1 or 0 means the destination comes from the last slot; a positive value is the history row
     * being planned. It is reset after each calculation result, cancel or history clear.
     */
    private int selectedRouteIndex = -1;
    /**
     * Makes only the first successful fix zoom the camera to level 15; later fixes leave the
     * camera alone.
     */
    private boolean firstLocation = true;
    /**
     * Static and rewritten on every successful fix, so other classes can read the latest point
     * without a reference to this activity.
     */
    public static LatLonPoint offlineMapCity;
    public static OfflineMapCity offlineMapCityInfo;
    private MyLocationStyle myLocationStyle;
    /**
     * Added without a position in setupMyLocation; onLocationChanged moves it to each new fix.
     */
    private Marker locationMarker;

    /***
     * Copies a route history and stamps it with the current time
     ***/
    public static RouteHistory copyRouteHistory(RouteHistory observable) {
        // Builds a new RouteHistory and copies, field by field, the start, the three waypoints,
        // the end and the md5 value.
        RouteHistory cloned = new RouteHistory();
        cloned.setStartPosition(observable.getStartPosition());
        cloned.setpLatitudeS(observable.getpLatitudeS());
        cloned.setpLongitudeS(observable.getpLongitudeS());
        cloned.setpDistrictS(observable.getpDistrictS());

        cloned.setMidWayPositionOne(observable.getMidWayPositionOne());
        cloned.setpLatitudeOne(observable.getpLatitudeOne());
        cloned.setpLongitudeOne(observable.getpLongitudeOne());
        cloned.setpDistrictOne(observable.getpDistrictOne());

        cloned.setMidWayPositionTwo(observable.getMidWayPositionTwo());
        cloned.setpLatitudeTwo(observable.getpLatitudeTwo());
        cloned.setpLongitudeTwo(observable.getpLongitudeTwo());
        cloned.setpDistrictTwo(observable.getpDistrictTwo());

        cloned.setMidWayPositionThree(observable.getMidWayPositionThree());
        cloned.setpLatitudeThree(observable.getpLatitudeThree());
        cloned.setpLongitudeThree(observable.getpLongitudeThree());
        cloned.setpDistrictThree(observable.getpDistrictThree());

        cloned.setEndPosition(observable.getEndPosition());
        cloned.setpLatitudeE(observable.getpLatitudeE());
        cloned.setpLongitudeE(observable.getpLongitudeE());
        cloned.setpDistrictE(observable.getpDistrictE());

        cloned.setMd5(observable.getMd5());
        // The time is not copied: the copy carries the moment it was made.
        cloned.setTime(System.currentTimeMillis());

        return cloned;
    }

    /***
     * hide panel
     * @param duration
     ***/
    private void hidePanel(int duration) {
        // Slides the panel from its layout position down by panelOffset. With a duration of 0, as
        // in initListView, the panel jumps straight to the hidden position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(routePanel, "translationY",
                new float[]{0, panelOffset});
        animator.setDuration(duration);
        animator.start();
        // Set before the animation ends, so a quick second tap already sees the panel as hidden.
        panelShown = false;
    }

    /***
     * Initialize
     * @param savedInstanceState
     ***/
    private void initViews(Bundle savedInstanceState) {
        // The shared navigation instance is stored first, since list item clicks and the planning
        // dialog use it.
        naviManager = AMapNavi.getInstance(this);
        TextView titleTxv = (TextView) findViewById(R.id.title1);
        // Uses the title passed by the caller under "ITEM_TITLE"; a missing or empty extra falls
        // back to the default navi string.
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title)) {
            titleTxv.setText(R.string.navi);
        } else {
            titleTxv.setText(title);
        }
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        trafficCheckBox = (CheckBox) findViewById(R.id.cb_traffic);
        locationButton = (ImageButton) findViewById(R.id.btn_location);
        mapView = (MapView) findViewById(R.id.mapview);
        LinearLayout goLayout = (LinearLayout) findViewById(R.id.ll_go);
        LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ll_route);
        LinearLayout mineLayout = (LinearLayout) findViewById(R.id.ll_mine);

        searchLayout.setOnClickListener(this);
        trafficCheckBox.setOnCheckedChangeListener(this);
        locationButton.setOnClickListener(this);
        // The MapView gets onCreate here, before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);

        goLayout.setOnClickListener(this);
        routeLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);

        // Order matters: initListView calls hidePanel, which needs routePanel and panelOffset,
        // both set inside initListView, and the planning dialog must exist before any row can be
        // tapped.
        initPlanningDialog();
        initMap();
        initListView();

        // NaviController is the standing navigation listener; this activity adds itself only while
        // a plan is running, through showPlanningDialog.
        NaviController controller = NaviController.getInstance(this);
        controller.init();
        AMapNavi.getInstance(this).setAMapNaviListener(controller);
        // Asks the navigation engine to recalculate the route when the vehicle leaves it.
        AMapNavi.getInstance(this).setReCalculateRouteForYaw(true);
    }

    /***
     * apply traffic state
     * @param enabled
     ***/
    private void applyTrafficState(boolean enabled) {
        // The choice is saved under "according_button", which onResume reads to set the checkbox
        // again. If that changes the checkbox, onCheckedChanged calls back here.
        if (enabled) {
            aMap.setTrafficEnabled(true);
            CommonUtil.putBoolean(this, "according_button", true);
        } else {
            aMap.setTrafficEnabled(false);
            CommonUtil.putBoolean(this, "according_button", false);
        }
    }

    /***
     * build route point
     **/
    public static ArrayList<List<NaviLatLng>> buildRoutePoints(RouteHistory route) {
        // Returns three lists in the order start, end, waypoints, which is the argument order
        // passed to calculateDriveRoute. Example: a route with only waypoint Two named gives
        // [[start], [end], [Two]].
        ArrayList<List<NaviLatLng>> points = new ArrayList<List<NaviLatLng>>();

        List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
        NaviLatLng start = new NaviLatLng();
        start.setLatitude(route.getpLatitudeS());
        start.setLongitude(route.getpLongitudeS());
        startList.add(start);

        List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
        NaviLatLng end = new NaviLatLng();
        end.setLatitude(route.getpLatitudeE());
        end.setLongitude(route.getpLongitudeE());
        endList.add(end);

        List<NaviLatLng> midList = new ArrayList<NaviLatLng>();
        // Each of One, Two and Three whose position name is not empty is added as a waypoint, in
        // that order. If all three are empty, the waypoint list is returned empty
        // rather than null.
        if (!ResponseParser.isEmpty(route.getMidWayPositionOne())) {
            NaviLatLng mid = new NaviLatLng();
            mid.setLatitude(route.getpLatitudeOne());
            mid.setLongitude(route.getpLongitudeOne());
            midList.add(mid);
        }
        if (!ResponseParser.isEmpty(route.getMidWayPositionTwo())) {
            NaviLatLng mid = new NaviLatLng();
            mid.setLatitude(route.getpLatitudeTwo());
            mid.setLongitude(route.getpLongitudeTwo());
            midList.add(mid);
        }
        if (!ResponseParser.isEmpty(route.getMidWayPositionThree())) {
            NaviLatLng mid = new NaviLatLng();
            mid.setLatitude(route.getpLatitudeThree());
            mid.setLongitude(route.getpLongitudeThree());
            midList.add(mid);
        }

        points.add(startList);
        points.add(endList);
        points.add(midList);
        return points;
    }

    /***
     * show panel
     * @param duration
     ***/
    private void showPanel(int duration) {
        // Reverses hidePanel, sliding the panel from panelOffset back to its layout position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(routePanel, "translationY",
                new float[]{panelOffset, 0});
        animator.setDuration(duration);
        animator.start();
        panelShown = true;
        // When a fix is known, the first slot is replaced with the current position and address,
        // so planning starts from here by default; without a fix the slot keeps its old value.
        if (JalraRioApp.currentLocation != null) {
            SavePosition currentPostion = new SavePosition();
            currentPostion.setpLatitude(JalraRioApp.currentLocation.getLatitude());
            currentPostion.setpLongitude(JalraRioApp.currentLocation.getLongitude());
            currentPostion.setpDistrict(JalraRioApp.currentLocation.getDistrict());
            currentPostion.setpName(JalraRioApp.currentLocation.getAddress());
            ((List<SavePosition>) routeLists.get(0)).set(0, currentPostion);
        }
    }

    /**
     * Initialize AMap object
     */
    private void initMap() {
        // Guard so the map is fetched and the location layer set up only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMyLocation();
        }
    }


    /***
     * release location
     ***/
    private void releaseLocation() {
        // Cleared first, so any fix that still arrives is ignored by onLocationChanged.
        locationChangedListener = null;

        // The shared client is stopped, destroyed and removed app-wide along with the static
        // location fields, so the next activate builds a new client.
        if (JalraRioApp.getInstance().getLocationClient() != null) {
            if (locationOption != null) {
                // Only runs when this activity created the option in activate.
                locationOption.setKillProcess(true);
                JalraRioApp.getInstance().getLocationClient().setLocationOption(locationOption);
            }
            JalraRioApp.getInstance().getLocationClient().unRegisterLocationListener(this);
            JalraRioApp.getInstance().getLocationClient().onDestroy();
            JalraRioApp.getInstance().setLocationClient((AMapLocationClient) null);
            locationOption = null;
            JalraRioApp.currentNaviLatLng = null;
            JalraRioApp.currentLocation = null;
        }
    }


    /***
     * reset route list
     ***/
    private void resetRouteList() {
        ((List<SavePosition>) routeLists.get(0)).clear();
        ((List<SavePosition>) routeLists.get(0)).add(new SavePosition());
        ((List<SavePosition>) routeLists.get(0)).add(new SavePosition());
        // The slot list has just been reset to two empty entries; history rows after index 0 are
        // kept, and the adapter is told to redraw.
        historyAdapter.notifyDataSetChanged();
    }

    /***
     * open offLineMap
     ***/
    private void openOfflineMap() {
        Intent mapIntent = new Intent(BasicAmapActivity.this, OfflineMapActivity.class);
        startActivity(mapIntent);
    }

    /***
     * open Search
     ***/
    private void openSearch() {
        startActivity(new Intent(this, NaviSearchActivity.class));
    }

    /***
     * location current
     ***/
    private void moveToCurrentLocation() {
        // No fix yet, so the user is asked to wait instead of moving the camera.
        if (currentLatLng == null) {

            ToastUtil.show(getApplicationContext(), getString(R.string.amap_please_wait_for_positioning));
        } else {
            // Zooms in closer (18) than the automatic first-fix zoom (15).
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18));
        }
    }

    /**
     *  Set up custom positioning icon display style
     ***/
    private void setupMyLocation() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Makes this activity the map's location source, so the map calls activate and deactivate.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)));

        // The marker is drawn from the location_marker drawable and kept so onDestroy can remove
        // it.
        locationMarker = aMap.addMarker(markerOptions);
    }


    /***
     * init route list view and panel
     ***/
    private void initListView() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        routePanel = (LinearLayout) findViewById(R.id.ll_myRoute);

        findViewById(R.id.imv_back).setOnClickListener(this);

        contentListView = (ListView) findViewById(R.id.contentListview);
        clearFooterView = (TextView) View.inflate(this, R.layout.view_text, null);
        // Adds the clear-history footer only if none is present, so the list never shows it twice.
        if (contentListView.getFooterViewsCount() == 0) {
            contentListView.addFooterView(clearFooterView);
        }

        clearFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });
        // Starting shape: index 0 is a list of two empty slots, start and end, with no history
        // yet.
        routeLists = new ArrayList<Object>();
        List<SavePosition> routes = new ArrayList<SavePosition>();
        routes.add(new SavePosition());
        routes.add(new SavePosition());
        routeLists.add(routes);
        historyAdapter = new RouteHistoryAdapter(this, routeLists);
        contentListView.setAdapter(historyAdapter);
        routeHistoryStore = new RouteHistoryDao();

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network no route is planned and only an error is shown.
                if (!NetworkUtils.isNetworkAvailable(BasicAmapActivity.this)) {
                    CommonUtil.showNetworkError(BasicAmapActivity.this);
                } else {
                    // Position 0 is the slot row, which does nothing when tapped; history rows
                    // start at 1.
                    if (position > 0) {
                        showPlanningDialog();
                        selectedRouteIndex = position;
                        RouteHistory selectedRoute = (RouteHistory) routeLists.get(position);
                        ArrayList<List<NaviLatLng>> points = buildRoutePoints(selectedRoute);
                        // Start, end and waypoint lists go in with the routing strategy read from
                        // the preferences screen's setting.
                        naviManager.calculateDriveRoute(points.get(0), points.get(1),
                                points.get(2), NaviPreferencesActivity.readStrategy(mContext));
                        // The copy is saved and the list is cut back to the slot list, so
                        // refreshHistoryList sees a size of 1 and reloads every stored route.
                        RouteHistory route = copyRouteHistory(selectedRoute);
                        routeHistoryStore.save(route);
                        List<SavePosition> defaultPosition = (List<SavePosition>) routeLists.get(0);
                        routeLists.clear();
                        routeLists.add(defaultPosition);
                        refreshHistoryList();
                        // The saved copy replaced the route and is the newest, the first row after
                        // the slots; onCalculateRouteSuccess names its destination.
                        selectedRouteIndex = 1;
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        int[] size = CommonUtil.getScreenSize(this);
        int statusBarHeight = CommonUtil.getStatusBarHeight(this);
        // Example: a 1920-pixel screen, a 72-pixel status bar and 45dp at density 3 (135 pixels)
        // give an offset of 1920 - 72 - 135 = 1713 pixels.
        panelOffset = size[1] - statusBarHeight - CommonUtil.dip2px(this, 45);
        // The panel starts hidden, with no animation.
        hidePanel(0);
    }

    /***
     * init planning dialog
     **/
    private void initPlanningDialog() {
        planningDialog = new LoadingDialog(this);
        planningDialog.setTitle(R.string.amap_lint_planing);
        planningDialog.setCanceledOnTouchOutside(false);
        // Cancelling unregisters this activity, so a late result does not open the route screen,
        // and clears the selection.
        planningDialog.setCancelListener(new LoadingDialog.CancelListener() {

            @Override
            public void dialogCancleListener() {
                naviManager.removeAMapNaviListener(BasicAmapActivity.this);
                selectedRouteIndex = -1;
            }
        });
    }

    /**
     * These navigation callbacks are left empty; of the navigation events, this screen acts only
     * on route calculation results.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
    }


    /***
     * Confirm clear history
     ***/
    protected void confirmClearHistory() {
        // Asks for confirmation before deleting every saved route.
        WDialog clearDialog = new WDialog(this);
        clearDialog.setTitle(R.string.title_tips);
        clearDialog.setMessage(R.string.sure_delete_refuel);
        clearDialog.setPositiveButton(R.string.ok, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes all RouteHistory records from the LitePal database.
                DataSupport.deleteAll(RouteHistory.class);
                // The footer is dropped because no history is left to clear.
                if (contentListView.getFooterViewsCount() == 1) {
                    contentListView.removeFooterView(clearFooterView);
                }
                // The slot list is kept, so the start and end entries survive the clear.
                List<SavePosition> defaultPosition = (List<SavePosition>) routeLists.get(0);
                routeLists.clear();
                routeLists.add(defaultPosition);
                selectedRouteIndex = -1;
                historyAdapter.notifyDataSetChanged();
            }
        });
        clearDialog.setNegativeButton(R.string.cancel, 0, null);
        clearDialog.show();
    }

    /***
     * activate
     ***/
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map because setupMyLocation made this activity the location source.
        locationChangedListener = listener;
        // The location client is held app-wide by JalraRioApp and created only once. If a client
        // already exists, only the listener is stored here and no new client or option is set up.
        if (JalraRioApp.getInstance().getLocationClient() == null) {
            JalraRioApp.getInstance().setLocationClient(new AMapLocationClient(this));
            locationOption = new AMapLocationClientOption();
            JalraRioApp.getInstance().getLocationClient().setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With this option a new fix arrives about every 5000 ms (5 seconds) in high-accuracy
            // mode.
            locationOption.setInterval(5000);
            JalraRioApp.getInstance().getLocationClient().setLocationOption(locationOption);
            JalraRioApp.getInstance().getLocationClient().startLocation();
        }
    }

    /***
     * refresh History list
     ***/
    public void refreshHistoryList() {
        // Loads stored routes only when the list holds just the slot list, so calling this again
        // on a loaded list does not add duplicates.
        if (routeLists != null && routeLists.size() < 2) {
            List<RouteHistory> routes = routeHistoryStore.findAll();
            if (routes != null) {
                for (RouteHistory routeHistory : routes) {
                    routeLists.add(routeHistory);
                }
            }
        }
        // The clear footer is shown only while at least one history row exists, and removed
        // otherwise.
        if (routeLists.size() < 2) {
            if (contentListView.getFooterViewsCount() == 1) {
                contentListView.removeFooterView(clearFooterView);
            }
        } else if (routeLists.size() > 1 && contentListView.getFooterViewsCount() == 0) {
            contentListView.addFooterView(clearFooterView);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /***
     * show PlanningDialog
     ***/
    public void showPlanningDialog() {
        // Registers this activity for navigation events so that onCalculateRouteSuccess or
        // onCalculateRouteFailure reach it.
        naviManager.setAMapNaviListener(this);
        // Shows the dialog only if it is not already on screen.
        if (planningDialog != null && !planningDialog.isShowing()) {
            planningDialog.show();
        }
    }

    /***
     * dismiss Planning Dialog
     ***/
    public void dismissPlanningDialog() {
        // Planning is over: later route plans of other screens are not this screen's.
        naviManager.removeAMapNaviListener(this);
        // Dismisses only a dialog that is showing, so this can also run from onDestroy.
        if (planningDialog != null && planningDialog.isShowing()) {
            planningDialog.dismiss();
        }
    }

    @Override
    public void deactivate() {
        // Stops updates but keeps the client, so onResume can restart it.
        JalraRioApp.getInstance().getLocationClient().stopLocation();
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int index) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries a slot index under "POSITION" and a SavePosition under
        // "ADDRESS_NAME"; the slot at that index is replaced in place. Example: index 1 with two
        // slots replaces the end slot.
        if (data != null && resultCode == Activity.RESULT_OK) {
            int index = data.getIntExtra("POSITION", -1);
            Bundle extras = data.getExtras();
            // A result with no extras is dropped, and the slots stay as they were.
            if (extras == null) {
                return;
            }
            SavePosition tmpPosition = (SavePosition) extras.getSerializable("ADDRESS_NAME");
            if (index >= 0 && tmpPosition != null) {
                ((List<SavePosition>) routeLists.get(0)).remove(index);
                ((List<SavePosition>) routeLists.get(0)).add(index, tmpPosition);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * onArriveDestination
     ***/
    @Override
    public void onArriveDestination() {
    }

    /**
     * Waypoint and multi-route callbacks are not used by this screen.
     */
    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // On failure the dialog is closed and the selection is cleared.
        selectedRouteIndex = -1;
        dismissPlanningDialog();
    }

    /***
     * route navi
     ***/
    @Override
    public void onCalculateRouteSuccess() {
        // Opens the route screen with the destination's name and district.
        Intent intent = new Intent(this, NaviRouteActivity.class);
        // With no history row chosen, the destination is the last slot of the slot list, for
        // example the end slot when there are two.
        if (selectedRouteIndex == -1 || selectedRouteIndex == 0) {
            intent.putExtra("AddressName", ((SavePosition) ((List<SavePosition>) routeLists.get(0)).
                    get(((List<SavePosition>) routeLists.get(0)).size() - 1)).getpName());
            intent.putExtra("AddressDistrict", ((SavePosition) ((List<SavePosition>) routeLists.get(0)).
                    get(((List<SavePosition>) routeLists.get(0)).size() - 1)).getpDistrict());
        } else {
            // The type check stops a history destination from being read when that index does not
            // hold a RouteHistory.
            if (routeLists.get(selectedRouteIndex) instanceof RouteHistory) {
                intent.putExtra("AddressName", ((RouteHistory) routeLists.get(selectedRouteIndex)).getEndPosition());
                intent.putExtra("AddressDistrict", ((RouteHistory) routeLists.get(selectedRouteIndex)).getpDistrictE());
            }
        }
        // Brings an existing route screen to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Cleared before the route screen starts, so the next result starts with no selection.
        selectedRouteIndex = -1;
        startActivity(intent);
        // Closing the dialog also unregisters this activity from navigation events.
        dismissPlanningDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle applies and saves the traffic layer state at once.
        applyTrafficState(isChecked);
    }

    /**
     * Click
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch then handles this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(this, InputWorldActivity.class));
                break;
            case R.id.btn_location:
                moveToCurrentLocation();
                break;
            case R.id.ll_go:
                openSearch();
                break;
            case R.id.ll_route:
                // The panel is shown first, so the start slot holds the current location before
                // the history list is loaded.
                showPanel(300);
                refreshHistoryList();
                break;
            case R.id.ll_mine:
                startActivity(new Intent(this, MySetingActivity.class));
                break;

            case R.id.imv_back:
                // Closing the panel also empties the start and end slots.
                hidePanel(300);
                resetRouteList();
                break;

            // The title button opens navigation preferences while the panel is shown and the
            // offline map otherwise.
            case R.id.title3:
                if (panelShown) {
                    startActivity(new Intent(this, NaviPreferencesActivity.class));
                } else {
                    openOfflineMap();
                }
                break;

            // The left title button closes the panel if it is open and only finishes the activity
            // when it is already hidden.
            case R.id.title_left_image:
                if (panelShown) {
                    hidePanel(300);
                    resetRouteList();
                } else {
                    finish();
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views by id.
        setContentView(R.layout.activity_basic_amap);
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location marker is removed from the map and destroyed before the map view itself.
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker.destroy();
        }
        // The map view is nulled so lifecycle calls that may still arrive skip it.
        if (mapView != null) {
            mapView.removeAllViews();
            mapView.onDestroy();
            mapView = null;
        }
        // Location release and navigation teardown follow once the map view is gone.
        releaseLocation();
        // Destroys the shared navigation instance.
        AMapNavi.getInstance(this).destroy();
        // Closes any planning dialog still showing and unregisters this activity's navigation
        // listener.
        dismissPlanningDialog();
        // The standing navigation controller set up in initViews is released last.
        NaviController.getInstance(this).release();
    }

    @Override
    public void onEndEmulatorNavi() {
    }


    /**
     * Voice text, GPS state and navigation init callbacks need no handling on this screen.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    /***
     * key Down back key
     ***/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the route panel is shown, back closes it and resets the slots instead of leaving
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled() && panelShown) {
            hidePanel(300);
            resetRouteList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored before activate and after releaseLocation.
        if (locationChangedListener != null && amapLocation != null) {
            // An error code of 0 marks a usable fix; any other code is only logged.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Hands the fix to an app-wide observer when one is registered.
                if ((JalraRioApp.getInstance().getLocationObserver()) != null) {
                    JalraRioApp.getInstance().getLocationObserver().onLocation(amapLocation);
                }
                currentCity = amapLocation.getCity();
                // Turns the location arrow to match the camera's current bearing.
                float rotateAngle = aMap.getCameraPosition().bearing;
                aMap.setMyLocationRotateAngle(rotateAngle);
                // Static fields keep the latest fix for other screens; releaseLocation sets them
                // back to null.
                JalraRioApp.currentLocation = amapLocation;
                currentLatLng = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                locationMarker.setPosition(currentLatLng);
                offlineMapCity = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                JalraRioApp.currentNaviLatLng = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // When the fix has no city, a geocode request is sent only if more than 10 minutes
                // (600000 ms) have passed since the time stored under "last_get_location_time". A
                // missing value reads as 0, so the first request always passes.
                if(ResponseParser.isEmpty(amapLocation.getCity())){
                    long getTimeOne = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_get_location_time", 0);
                    if(System.currentTimeMillis()-getTimeOne>(10 * 60 * 1000)){//10 min
                        JalraRioApp.getInstance().requestGeocode(new OnLocationReadyListener() {
                            @Override
                            public void onLocationReady(int locationError) {

                            }
                        }, amapLocation);
                    }
                }
                // Only the first successful fix moves the camera; the flag then turns false.
                if (firstLocation && aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15F));
                    firstLocation = !firstLocation;
                }

            } else {
                // Failed fixes change nothing on screen.
                Logger.log("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    /**
     * Per-step navigation updates are not used here.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Location updates stop while the activity is in the background; onResume restarts the
        // client if it still exists.
        deactivate();
    }

    @Override
    public void onPlayRing(int iSound) {
    }

    /**
     * Rerouting callbacks are not handled here; rerouting itself is switched on in initViews.
     */
    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null){
            mapView.onResume();
        }
        // Restarts updates stopped in onPause, but only if the shared client still exists.
        if (JalraRioApp.getInstance().getLocationClient() != null){
            JalraRioApp.getInstance().getLocationClient().startLocation();
        }

        // Sets the checkbox from the saved traffic setting; a change fires onCheckedChanged, which
        // applies it to the map.
        if (!CommonUtil.getBoolean(this,
                "according_button")) {
            if (trafficCheckBox != null){
                trafficCheckBox.setChecked(false);
            }
        } else {
            if (trafficCheckBox != null){
                trafficCheckBox.setChecked(true);
            }
        }
        // Uses the night map when the saved navigation view options ask for night mode, and the
        // normal map otherwise or when no options exist.
        AMapNaviViewOptions options = NaviSetingActivity.buildNaviOptions(BasicAmapActivity.this);
        if (options != null && options.isNaviNight()) {
            if (aMap != null) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        } else {
            if (aMap != null) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state in the same bundle.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Service area, start-navigation and traffic status callbacks are left empty.
     */
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }


    /**
     * Junction and lane guidance callbacks are not shown on this map.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }


    /**
     * Aimless-mode congestion and statistics callbacks are unused here.
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
    }


    @Override
    public void updateAimlessModeStatistics(AimLessModeStat arg0) {
    }


    /**
     * Camera information from navigation is ignored on this screen.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {
    }

}
