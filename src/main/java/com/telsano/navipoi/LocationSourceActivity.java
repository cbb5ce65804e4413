/*
 * Shows an AMap map that follows the device location, searches for points of interest near that
 * position, plans driving routes to the results, and can hand a chosen point to turn-by-turn
 * navigation. Enabling the map's location layer makes the map call activate. That starts the
 * shared location client in JalraRioApp, and its fixes come back through onLocationChanged, which
 * moves the location marker and fills the static myLocationPoint. Every search, share, locate and
 * route button is gated on that point. A keyword returned from a search screen reaches
 * onActivityResult, which calls searchPoi; onPoiSearched stores the static poiItems, draws them
 * and plans a route, and onDriveRouteSearched draws that route and re-enables the previous and
 * next buttons. Several public static fields carry the city, keyword, results and location to
 * other screens and are reset in onCreateView because they outlive any one instance.
 */
package com.telsano.navipoi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telsano.navipoi.gaode.NaviController;
import com.telsano.navipoi.gaode.NaviCustomActivity;
import com.telsano.navipoi.gaode.NaviPreferencesActivity;
import com.telsano.navipoi.gaode.callback.OnLocationReadyListener;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.WDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the callback target for location fixes, marker clicks, POI and route
 * searches, and navigation events. Most interface methods further down have empty bodies, and the
 * TextWatcher methods do nothing.
 */
public class LocationSourceActivity extends BaseActivity implements TextWatcher,
        AMapLocationListener, AMap.OnMarkerClickListener,
        LocationSource, AMapNaviListener, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener {
    /**
     * 作用：实现地图展示、连续定位、POI搜索
     * 实现步骤：
     * 1.AMap,MapView对象的实例化
     * 2.继承LocationSource接口，实现激活、定位、停止定位方法
     * 3.MyLocationStyle设置定位蓝点的Style
     */

    private boolean isFirstLocation = true;
    /**
     * The most recent successful fix, written only in onLocationChanged. The share and locate
     * buttons read its coordinates and address.
     */
    private AMapLocation lastLocation;

    /**
     * Public and static, so other screens can read the city of the latest fix. It is refreshed on
     * every successful fix, and again by the geocode callback when the fix has no city.
     */
    public static String currentCity = "";
    /**
     * Set to true when the city search screen is opened and to false when the nearby search screen
     * is opened. This class only writes it.
     */
    public static boolean citySearchMode = false;
    /**
     * Mirrors showPoiCheckBox: its listener sets false when the box is checked and true when it is
     * unchecked. onCreateView resets it to true.
     */
    public static boolean poiOverlayVisible = true;
    /**
     * Incremented once per searchPoi call. It is reset to zero in both onCreateView and onDestroy,
     * so it counts searches made during one instance.
     */
    public static int searchCount = 0;

    /**
     * 作用：连续定位的监听回调事件
     * 实现步骤：当定位位置发生变化时，调用回调函数。如果定位是成功则以蓝点形式显示当前位置
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A callback that arrives with no location, with a nonzero error code, or after
        // releaseLocation has set locationListener to null, shows the failure dialog, and that
        // dialog finishes the activity.
        if (locationListener != null && location != null && location.getErrorCode() == 0) {
            // Both the instance field and the application-wide JalraRioApp.currentLocation hold
            // the same fix. releaseLocation clears the application copy.
            lastLocation = location;
            JalraRioApp.currentLocation = location;
            float nowZoom = aMap.getCameraPosition().bearing;
            // Setting myLocationPoint is what unlocks every button that checks it for null. It is
            // also the start point for every route query and POI search.
            myLocationPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // The marker has no position until this first fix, because setupMapLayers creates it
            // without one.
            myLocationMarker.setPosition(locationLatLng);
            currentCity = location.getCity();
            // When the fix has no city, a geocode is requested. The callback reads the city from
            // JalraRioApp.currentLocation, not from this local location.
            if (ResponseParser.isEmpty(currentCity)) {
                // The geocode is given the same location object, and its callback overwrites
                // currentCity again from the application-wide location once it is ready.
                JalraRioApp.getInstance().requestGeocode(new OnLocationReadyListener() {
                    @Override
                    public void onLocationReady(int locationResult) {
                        currentCity = JalraRioApp.currentLocation.getCity();
                    }
                }, location);
            }

            // Only the first successful fix closes the locating dialog and centres the camera at
            // zoom 15. Later fixes move the marker but leave the camera where the user put it.
            if (isFirstLocation) {
                isFirstLocation = false;
                if (locatingDialog != null && locatingDialog.isShowing()) {
                    locatingDialog.dismiss();
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 15));
            }
        } else {
            showErrorAndExit(getString(R.string.ampa_location_fail_message));
        }
    }


    /**
     * 作用：激活定位
     * 实现步骤：创建定位参数对象并设置定位的属性，对定位成功后的回调信息进行处理
     *
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The location client lives on JalraRioApp and is shared. It is created, given this
        // listener and started only when none exists. With an existing client this method only
        // stores the listener.
        locationListener = onLocationChangedListener;
        // Location settings: high-accuracy mode with a 5000 ms interval, so a fix arrives roughly
        // every five seconds while the client runs.
        if (JalraRioApp.getInstance().getLocationClient() == null) {
            JalraRioApp.getInstance().setLocationClient(new AMapLocationClient(this));
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            JalraRioApp.getInstance().getLocationClient().setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(5000L);
            // 设置定位参数
            JalraRioApp.getInstance().getLocationClient().setLocationOption(locationOption);
            // 此方法为每隔固定的时间会发起一次定位请求
            JalraRioApp.getInstance().getLocationClient().startLocation();

        }
    }

    /**
     * 作用：停止定位
     * 实现步骤：停止定位客户端的定位
     */
    @Override
    public void deactivate() {
        // Only stops the shared client. The client object and this listener stay registered, so
        // onResume can start it again without calling activate.
        if (JalraRioApp.getInstance().getLocationClient() != null) {
            JalraRioApp.getInstance().getLocationClient().stopLocation();
        }
    }

    /**
     * The three progress dialogs are created on first use and then reused. Each show method resets
     * the style and message before showing.
     */
    private ProgressDialog searchProgressDialog = null;// 搜索时进度条

    public static String searchKeyword = "";
    private ProgressDialog planProgressDialog = null;// 计算路径时进度条
    private LoadingDialog locatingDialog = null;// 定位时对话框

    /**
     * Public static reference to the latest created instance, assigned in onCreateView and never
     * cleared here.
     */
    public static Activity currentActivity;

    private CheckBox showPoiCheckBox;
    private CheckBox trafficCheckBox;
    private CheckBox mapTypeCheckBox;
    private LinearLayout nearSearchLayout;
    private LinearLayout citySearchLayout;
    private LinearLayout shareLayout;
    private Button allPoiButton;
    private Button lastButton;
    private Button nextButton;
    private Button locationButton;


    private String packageName;
    /**
     * Created in setupMapLayers and created again in onActivityResult after aMap.clear, because
     * clear also removes this marker.
     */
    private Marker myLocationMarker;
    /**
     * Replaced with a freshly inflated popup each time the map asks for an info window.
     */
    private View infoWindowView;
    private int screenHeight;
    /**
     * One sixth of the screen height, in pixels. It is used as the padding when the camera is
     * fitted to a planned route; for example, a 1920-pixel-high screen gives 320.
     */
    private int boundsPadding;


    private AMapNavi naviEngine;

    /**
     * 作用：初始化控件
     * 实现步骤：现将所有自定义的Button、CheckBox、LinearLayout等控件实例化
     */
    private void initViews() {
        // The title comes from the launching intent's ITEM_TITLE extra. When that extra is missing
        // or empty, the nearby string resource is used instead.
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title)) {
            this.title.setText(R.string.ampa_nearby);
        } else {
            this.title.setText(title);
        }
        locationButton = (Button) findViewById(R.id.location);
        lastButton = (Button) findViewById(R.id.last);
        nextButton = (Button) findViewById(R.id.next);
        allPoiButton = (Button) findViewById(R.id.all_poi);
        trafficCheckBox = (CheckBox) findViewById(R.id.traffic);
        mapTypeCheckBox = (CheckBox) findViewById(R.id.map_type);
        showPoiCheckBox = (CheckBox) findViewById(R.id.ck_is_show_flag);
        nearSearchLayout = (LinearLayout) findViewById(R.id.bt_near_search);
        citySearchLayout = (LinearLayout) findViewById(R.id.bt_city_search);
        shareLayout = (LinearLayout) findViewById(R.id.bt_location_shar);
    }

    /**
     * 作用：计算路线
     * 实现步骤：根据位置序号计算路线
     */
    private void planRouteByIndex(int position) {
        // Called with the position picked on the all-POI list. With no results it only shows a
        // toast and leaves the buttons, index and overlay untouched.
        if (LocationSourceActivity.poiItems == null || (poiItems != null && poiItems.size() < 1)) {
            ToastUtil.showText(
                    getApplicationContext(),
                    getString(R.string.amap_no_lint_plan));
        } else {
            // Both step buttons stay disabled until onDriveRouteSearched re-enables them, so only
            // one route query is pending at a time.
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
            if (currentIndex == poiItems.size() - 1) {
                currentIndex = -1;
            }
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            // selectedPoi, the destination and the title come from position, and next and
            // previous continue from it.
            currentIndex = position;
            selectedPoi = poiItems.get(position);
            // Route from the current fix to the chosen POI, with drive mode 0 and no extra points,
            // areas or roads passed.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(myLocationPoint,
                    poiItems.get(position).getLatLonPoint());
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null, null, "");
            // The search is asynchronous. Its result, success or failure, arrives in
            // onDriveRouteSearched, which closes the dialog shown just below.
            routeSearch.calculateDriveRouteAsyn(query);
            title.setText(poiItems.get(position).toString());
            // Any plan dialog that is still open is closed first, so the one shown next is the
            // only one visible.
            if (planProgressDialog != null && planProgressDialog.isShowing()) {
                planProgressDialog.dismiss();
            }
            showPlanProgress();
        }
    }

    /**
     * 作用：当地图上的图标被点击后进行显示路线
     * 实现步骤：根据地图上的图案
     */
    private void planRouteToMarker(Marker marker) {
        // Called from the plan button of a marker's info window. The marker's index in poiOverlay
        // selects selectedPoi for the details screen, while the destination is the marker's own
        // position. currentIndex is not changed here, so the step buttons continue from the
        // previously planned index.
        nextButton.setEnabled(false);
        lastButton.setEnabled(false);
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        selectedPoi = poiItems.get(poiOverlay.getPoiIndex(marker));
        LatLng latLng = marker.getPosition();
        LatLonPoint dest = new LatLonPoint(latLng.latitude, latLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(myLocationPoint, dest);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
        title.setText(marker.getTitle());
        if (planProgressDialog != null && planProgressDialog.isShowing()) {
            planProgressDialog.dismiss();
        }
        showPlanProgress();
    }

    /**
     * 作用：显示错误并关闭当前页面回到上一页面
     */
    private void showErrorAndExit(String title) {
        // The dialog only finishes the activity when its OK button is pressed. Code after the call
        // keeps running, so callers such as onLocationChanged and onCreateView continue normally
        // after showing it.
        WDialog dialog;
        // 创建Dialog
        dialog = new WDialog(this);
        dialog.setMessage(title);
        dialog.setTitle(R.string.delete_title);
        dialog.setPositiveButton(R.string.ok, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 作用：注册监听事件
     */
    private void setListeners() {
        // Both search entries open a screen with request code 1111. The keyword that comes back is
        // handled in onActivityResult through keywordResultCode.
        nearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    Intent searchIntent = new Intent(LocationSourceActivity.this, KeySearchActivity.class);
                    startActivityForResult(searchIntent, 1111);
                    citySearchMode = false;
                }
            }
        });

        citySearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    Intent citysearchIntent = new Intent(LocationSourceActivity.this, SearchInputActivity.class);
                    startActivityForResult(citysearchIntent, 1111);
                    citySearchMode = true;
                }
            }
        });
        // Shares the last fix's address as plain text through the system chooser. lastLocation is
        // assigned in the same step that sets myLocationPoint, which is what the null check above
        // relies on.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
                    // The full location description is only written to the log. The shared text
                    // uses the address alone.
                    final String address = lastLocation.toString().trim();
                    final String msg = getString(R.string.amap_there) + lastLocation.getAddress();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    Log.d("LocationSource", address);
                    // Adds the new-task flag to the share intent before it is wrapped in the
                    // chooser.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.amap_positiong_share)));
                }
            }
        });
        // 点击定位
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    // Jumps the camera, without animation, to the last fix at zoom 18 with no tilt
                    // or bearing.
                    if (lastLocation != null) {
                        LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        CameraPosition cameraPosition = new CameraPosition(location, 18, 0, 0);
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        ToastUtil.showText(
                                getApplicationContext(),
                                getString(R.string.amap_positiong_please_wait));
                    }
                }
            }
        });

        // 上一条
        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    // The previous and next buttons also require a fix, because the route queries
                    // start from myLocationPoint.
                    planPreviousRoute();
                }
            }
        });

        // 下一条
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    planNextRoute();
                }
            }
        });

        // 开启关闭实时交通复选框
        trafficCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Real-time traffic is switched on and off to match the box's checked
                        // state.
                        if (isChecked) {
                            aMap.setTrafficEnabled(true);
                        } else {
                            aMap.setTrafficEnabled(false);
                        }
                    }
                });

        // 地图模式(卫星地图)
        mapTypeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // A checked box shows satellite imagery, and an unchecked box returns to
                        // the normal map.
                        if (isChecked) {
                            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        } else {
                            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                        }
                    }
                });

        showPoiCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The logic is inverted: checking the box hides the POI markers.
                        // Unchecking rebuilds the overlay from the current poiItems, because the
                        // removed overlay cannot be shown again.
                        if (isChecked) {// 隐藏marker
                            poiOverlayVisible = false;
                            if (poiOverlay != null) {
                                poiOverlay.removeFromMap();
                            }
                        } else {// 显示marker
                            poiOverlayVisible = true;
                            if (poiOverlay != null) {
                                poiOverlay.removeFromMap();
                            }
                            if (aMap != null && poiItems != null) {
                                poiOverlay = new PoiOverlay(aMap, poiItems);
                                poiOverlay.addToMap();
                            }
                        }
                    }
                });

        // Opens the full result list with request code 111. The chosen position comes back under
        // RESULT_OK, which onActivityResult handles without checking the request code.
        allPoiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationPoint == null) {
                    ToastUtil.showText(
                            getApplicationContext(),
                            getString(R.string.amap_please_wait_for_positioning));
                } else {
                    if (poiItems == null || (poiItems != null && poiItems.size() < 1)) {
                        ToastUtil.showText(
                                getApplicationContext(),
                                getString(R.string.amap_no_serch_result));
                    } else {
                        Intent allPoiIntent = new Intent(
                                LocationSourceActivity.this,
                                AllPoiInfoActivity.class);
                        startActivityForResult(allPoiIntent, 111);
                    }
                }
            }
        });
    }

    /**
     * Asks the shared navigation engine for a drive route from the current fix to the marker,
     * using the strategy saved in preferences. Only the success callback, onCalculateRouteSuccess,
     * acts on the result, and it opens the navigation screen.
     */
    private void navigateToMarker(Marker marker) {
        LatLng latLng = marker.getPosition();
        if (myLocationPoint == null) {
            ToastUtil.showText(
                    LocationSourceActivity.this,
                    getString(R.string.amap_please_wait_for_positioning));
        } else {
            NaviLatLng end = new NaviLatLng(latLng.latitude, latLng.longitude);
            List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
            endList.add(end);
            List<NaviLatLng> startPointList = new ArrayList<NaviLatLng>();
            NaviLatLng startPoint = new NaviLatLng(myLocationPoint.getLatitude(), myLocationPoint.getLongitude());
            startPointList.add(startPoint);
            naviEngine.calculateDriveRoute(startPointList, endList, null,
                    NaviPreferencesActivity.readStrategy(mContext));
        }
    }

    /**
     * 作用：显示当前规划路线的详情
     */
    private void showRouteDetails() {
        // Needs both a planned route and a selected POI. It sends the instructions of the first
        // path, in step order, together with the POI's title, address, phone and distance, to
        // RouteInfoActivity.
        if (driveRouteResult != null && selectedPoi != null) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            List<DriveStep> steps = drivePath.getSteps();
            String[] step = new String[steps.size()];
            for (int i = 0; i < steps.size(); i++) {
                step[i] = steps.get(i).getInstruction();
            }
            String tel = selectedPoi.getTel();
            String title = selectedPoi.getTitle();
            String address = selectedPoi.getSnippet();
            int distance = selectedPoi.getDistance();
            Intent searchIntent = new Intent(LocationSourceActivity.this,
                    RouteInfoActivity.class);
            searchIntent.putExtra("step", step);
            searchIntent.putExtra("title", title);
            searchIntent.putExtra("address", address);
            searchIntent.putExtra("phone", tel);
            searchIntent.putExtra("distance", distance);
            startActivity(searchIntent);
        } else {
            ToastUtil.showText(
                    getApplicationContext(),
                    getString(R.string.amap_no_lint));
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Restarts the shared client only if one exists; the first start happens in activate.
        // Re-registering this activity lets navigation results reach onCalculateRouteSuccess while
        // the screen is visible.
        super.onResume();
        mapView.onResume();
        if (JalraRioApp.getInstance().getLocationClient() != null) {
            JalraRioApp.getInstance().getLocationClient().startLocation();
        }
        naviEngine.setAMapNaviListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // Location updates and navigation callbacks stop while the activity is paused. onResume
        // restores both.
        super.onPause();
        mapView.onPause();
        deactivate();
        naviEngine.removeAMapNaviListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private MapView mapView;// AMap object and MapView object
    private AMap aMap;
    private RouteOverlay routeOverlay;// RouteOverlay object
    /**
     * The map's listener, handed over in activate. releaseLocation sets it to null, after which
     * onLocationChanged treats every callback as a failure.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created only when activate builds a new client. releaseLocation reuses it to apply the
     * kill-process option before destroying the client.
     */
    private AMapLocationClientOption locationOption;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.locationsource_activity);

        // Static state survives from one instance to the next, so it is reset here. Otherwise a
        // new screen would start with the old fix, results and page count.
        currentActivity = this;

        myLocationPoint = null;
        poiItems = null;
        poiOverlayVisible = true;
        searchCount = 0;
        pageCount = 1;

        mapView = (MapView) findViewById(R.id.poisearch_MapView);
        // The MapView must receive onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        // Initialize the navigation engine
        naviEngine = AMapNavi.getInstance(LocationSourceActivity.this);
        // NaviController is initialised and registered as a navigation listener first. onResume
        // later adds this activity as a listener as well.
        NaviController mNaviController = NaviController.getInstance(LocationSourceActivity.this);
        mNaviController.init();
        naviEngine.setAMapNaviListener(mNaviController);
        packageName = getApplicationContext().getPackageName();
        initViews();     //初始化布局中的控件
        initMap();   //初始化地图相关信息

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        boundsPadding = (int) (screenHeight * 1.0f / 6.0f);
        // The locating dialog is shown before the network check. When the device is offline, the
        // error dialog opens on top of it, and its OK button finishes the activity.
        showLocatingDialog();
        if (!CommonUtil.isNetworkAvailable(getApplicationContext())) {
            showErrorAndExit(getString(R.string.amap_service_on_the_internet));
        }

        // Listeners are attached last, because they need the views found in initViews and the aMap
        // obtained in initMap.
        setListeners();   //设置监听事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location marker is removed before the map view is destroyed.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker.destroy();
        }
        // releaseLocation destroys the shared client and clears its reference, so the next
        // activate on any screen builds a new one.
        releaseLocation();
        searchCount = 0;
        mapView.onDestroy();
        // The navigation controller is released and destroyed before the navigation engine itself
        // is destroyed.
        NaviController.getInstance(LocationSourceActivity.this).release();
        NaviController.getInstance(LocationSourceActivity.this).destroy();
        naviEngine.destroy();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The map object is fetched and configured only once. RouteSearch, by contrast, is rebuilt
        // on every call and reports to this activity.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapLayers();
        }
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

    }

    /**
     * 作用：设置地图相关属性,如地图是否携带定位图标、地图缩放比例、地图的点击事件、地点图标显示为蓝点
     */
    private void setupMapLayers() {
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location style: a custom icon, location type 1, fill color 0 and stroke width 0.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.myLocationType(1);
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this activity as the location source is what makes the map call activate and
        // deactivate.
        aMap.setLocationSource(this);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Turning on the location layer triggers activate, which starts location updates.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // set infowindowadapter
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                // A new popup is built on every request, so the click listeners always refer to
                // the marker being shown. getInfoContents returns null, so this whole-window view
                // is the one used.
                infoWindowView = View.inflate(getApplicationContext(), R.layout.popup, null);
                TextView planButton = (TextView) infoWindowView.findViewById(R.id.tv_getRoute);
                TextView naviButton = (TextView) infoWindowView.findViewById(R.id.tv_tonavi);
                TextView titleTV = (TextView) infoWindowView.findViewById(R.id.tv_marker_title);
                // The two action labels are drawn underlined. setFlags replaces every other paint
                // flag.
                naviButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                planButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                titleTV.setText(marker.getTitle());

                // A marker titled 终点 gets a details button that opens showRouteDetails, with the
                // screen title as its label. Any other marker gets a plan button that plans a
                // route to it and closes the popup.
                if ("终点".equals(marker.getTitle())) {
                    titleTV.setText(title.getText().toString());
                    planButton.setText(R.string.amap_lint_details);
                    planButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            showRouteDetails();
                        }
                    });
                } else {
                    planButton.setText(R.string.amap_lint_plan);
                    planButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            planRouteToMarker(marker);
                            marker.hideInfoWindow();
                        }
                    });
                }
                naviButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Failures while navigating show a toast instead of propagating. Activity
                        // and security errors use one message, and any other exception uses
                        // another.
                        try {
                            navigateToMarker(marker);
                        } catch (ActivityNotFoundException naNotFoundException) {
                            ToastUtil.showTextRes(getApplicationContext(), R.string.navi_faild_needupdate);
                            naNotFoundException.printStackTrace();
                        } catch (SecurityException securityException) {
                            ToastUtil.showTextRes(getApplicationContext(), R.string.navi_faild_needupdate);
                            securityException.printStackTrace();
                        } catch (Exception exception) {
                            ToastUtil.showTextRes(getApplicationContext(), R.string.navi_faild_service);
                            exception.printStackTrace();
                        }
                    }
                });
                return infoWindowView;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                return null;
            }
        });

        // 添加当前位置标记
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.location_marker)));
        myLocationMarker = aMap.addMarker(options);

    }

    private void showSearchProgress() {
        if (searchProgressDialog == null) {
            searchProgressDialog = new ProgressDialog(this);
        }
        searchProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        searchProgressDialog.setIndeterminate(false);
        searchProgressDialog.setCancelable(true);
        // The message shows the current keyword after the search_key string.
        searchProgressDialog.setMessage(getString(R.string.search_key)
                + searchKeyword);
        searchProgressDialog.show();
    }

    private void showPlanProgress() {
        if (planProgressDialog == null) {
            planProgressDialog = new ProgressDialog(this);
        }
        planProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        planProgressDialog.setIndeterminate(false);
        planProgressDialog.setCancelable(true);
        planProgressDialog.setMessage(getString(R.string.amap_lint_planing));
        planProgressDialog.show();
    }

    private void showLocatingDialog() {
        if (locatingDialog == null) {
            locatingDialog = new LoadingDialog(this);
        }
        locatingDialog.setCancelable(true);
        locatingDialog.setTitle(getString(R.string.ampa_location));
        locatingDialog.show();
    }

    /**
     * 作用：释放定位服务
     * 实现步骤：设置参数，注销监听并注销服务
     */
    private void releaseLocation() {
        // The listener is cleared before the client is torn down, so any callback that still
        // arrives takes the failure branch in onLocationChanged. Setting the kill-process option
        // before onDestroy applies it to this teardown. The application-wide client reference is
        // then set to null.
        locationListener = null;
        if (JalraRioApp.getInstance().getLocationClient() != null) {
            locationOption.setKillProcess(true);
            JalraRioApp.getInstance().getLocationClient().setLocationOption(locationOption);
            JalraRioApp.getInstance().getLocationClient().unRegisterLocationListener(this);
            JalraRioApp.getInstance().getLocationClient().onDestroy();
            JalraRioApp.getInstance().setLocationClient((AMapLocationClient) null);
            locationOption = null;
            JalraRioApp.currentLocation = null;
            JalraRioApp.currentLocation = null;
        }
    }

    /**
     * -1 means no result has been planned yet, so the first planNextRoute moves to index 0.
     * onActivityResult resets it before each new search.
     */
    private int currentIndex = -1;

    private void planNextRoute() {
        if (poiItems == null || (poiItems != null && poiItems.size() < 1)) {
            ToastUtil.showText(
                    getApplicationContext(),
                    getString(R.string.amap_no_lint_plan));
        } else {
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
            // The index wraps from the last result back to the first. For example, with 3 results
            // and currentIndex 2, it becomes -1 and is then incremented to 0.
            if (currentIndex == poiItems.size() - 1) {
                currentIndex = -1;
            }
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            currentIndex++;
            selectedPoi = poiItems.get(currentIndex);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(myLocationPoint,
                    poiItems.get(currentIndex).getLatLonPoint());
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
            title.setText(poiItems.get(currentIndex).toString());
            if (planProgressDialog != null && planProgressDialog.isShowing()) {
                planProgressDialog.dismiss();
            }
            showPlanProgress();
        }
    }

    private void planPreviousRoute() {
        if (poiItems == null || (poiItems != null && poiItems.size() < 1)) {
            ToastUtil.showText(
                    getApplicationContext(),
                    getString(R.string.amap_no_lint_plan));
        } else {
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
            // Stepping back from index 0, or from -1 before anything was planned, wraps to the
            // last result; with 3 results that is index 2.
            if (currentIndex > 0) {
                currentIndex--;
            } else {
                currentIndex = poiItems.size() - 1;
            }
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            selectedPoi = poiItems.get(currentIndex);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(myLocationPoint,
                    poiItems.get(currentIndex).getLatLonPoint());
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
            title.setText(poiItems.get(currentIndex).toString());
            if (planProgressDialog != null && planProgressDialog.isShowing()) {
                planProgressDialog.dismiss();
            }
            showPlanProgress();
        }
    }

    private void dismissSearchProgress() {
        if (searchProgressDialog != null) {
            searchProgressDialog.dismiss();
        }
    }

    /**
     * Public and static, so other screens can read the latest fix as a search point. It stays null
     * until the first successful fix after onCreateView.
     */
    public static LatLonPoint myLocationPoint = null;

    /**
     * Only read, never changed here, so each successful search with results plans a route to the
     * next result straight away.
     */
    private boolean routeOnSelect = true;
    /**
     * POI信息查询
     */
    private PoiResult poiResult;// poi返回的结果
    private PoiSearch.Query poiQuery;// 查询条件
    public static ArrayList<PoiItem> poiItems = null;// poi数据
    PoiOverlay poiOverlay;// poi图层
    private PoiSearch poiSearch;
    /**
     * Each search replaces the previous query object. onPoiSearched compares against it and
     * ignores results from any earlier query.
     */
    protected void searchPoi(LatLonPoint centerPoint) {
        if (poiOverlay != null) {
            poiOverlay.removeFromMap();
        }
        showSearchProgress();
        poiQuery = new PoiSearch.Query(searchKeyword, "", "");
        // Only the first page of up to 30 results is requested. The search covers a radius of
        // 50000 around centerPoint and is not limited to the current city.
        poiQuery.setPageSize(30);// 设置每页多少条数据
        poiQuery.setPageNum(0);// 设置查第几页
        searchCount++;
        poiQuery.setCityLimit(false);// 不限制在当前城市

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 50000, true));// 设置周边搜索的中心点以及区域
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Page count reported by the latest matching result. It is reset to 1 in onCreateView.
     */
    public static int pageCount = 1;

    /**
     * POI信息查询回调方法
     */
    public static int keywordResultCode = -1000;
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // The search dialog is closed first, so every outcome below ends with it dismissed.
        dismissSearchProgress();
        if (rcode == 1000) {// 返回成功
            if (result != null
                    && result.getQuery() != null) {// 搜索poi的结果
                // Results from a query other than the current poiQuery are dropped silently, with
                // no toast.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    pageCount = poiResult.getPageCount();
                    poiItems = poiResult.getPois();// 取得poiitem数据
                    if (poiItems != null && poiItems.size() > 0) {
                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }
                        // The old overlay is removed before the new one replaces it. The new
                        // overlay's markers are then added and the camera is zoomed to fit all of
                        // them.
                        poiOverlay = new PoiOverlay(aMap,
                                poiItems);
                        poiOverlay.removeFromMap();

                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();

                        if (routeOnSelect) {
                            planNextRoute();
                        }
                    } else {
                        ToastUtil.showTextRes(this,
                                R.string.no_result);
                    }
                }
            } else {
                ToastUtil.showTextRes(this,
                        R.string.no_result);
            }
        } else if (rcode == 1804) {
            ToastUtil.showTextRes(this, R.string.error_network);
        } else if (rcode == 1002) {
            ToastUtil.showTextRes(this, R.string.error_key);
        } else {
            ToastUtil.showTextRes(this,
                    R.string.error_other);
        }
    }

    /**
     * POI详情查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem result, int rcode) {

    }

    /**
     * 地图marker点击事件回调函数
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true for a marker titled 起点 consumes the click, so no info window opens for
        // it. For every other marker, false leaves the map's default handling in place.
        if ("起点".equals(marker.getTitle())) {
            return true;
        }
        return false;
    }

    /**
     * 路线规划查询
     */
    private RouteSearch routeSearch;
    /**
     * Holds only the latest successful route result. showRouteDetails reads its first path.
     */
    private DriveRouteResult driveRouteResult;// 驾车模式查询结果
    private PoiItem selectedPoi;// 用户选择的终点

    /**
     * 驾车路线规划回调函数
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rcode) {
        // Both the search and the plan dialogs are closed, because planNextRoute can run directly
        // from onPoiSearched.
        dismissSearchProgress();
        if (planProgressDialog != null && planProgressDialog.isShowing()) {
            planProgressDialog.dismiss();
        }
        if (rcode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // The result is drawn from its first path only. The previous route overlay is
                    // removed first, so only one route is on the map at a time.
                    driveRouteResult = result;
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    routeOverlay = new RouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    routeOverlay.addToMap();
                    // 缩放地图
                    List<DrivePath> paths = result.getPaths();
                    LatLonPoint startLP = result.getStartPos();
                    LatLng start = new LatLng(startLP.getLatitude(),
                            startLP.getLongitude());
                    LatLonPoint targetLP = result.getTargetPos();
                    LatLng target = new LatLng(targetLP.getLatitude(),
                            targetLP.getLongitude());
                    // The camera bounds cover the start, the target and every polyline point of
                    // every path in the result. The view is then fitted with boundsPadding.
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    boundsBuilder.include(start);
                    boundsBuilder.include(target);
                    for (int i = 0; i < paths.size(); i++) {
                        List<DriveStep> driveSteps = paths.get(i).getSteps();
                        for (DriveStep lp : driveSteps) {
                            for (LatLonPoint p : lp.getPolyline()) {
                                boundsBuilder.include(new LatLng(
                                        p.getLatitude(), p.getLongitude()));
                            }
                        }
                    }
                    LatLngBounds bounds = boundsBuilder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            boundsPadding));
                } else {
                    ToastUtil.showTextRes(this,
                            R.string.no_result);
                }
            } else {
                ToastUtil.showTextRes(this,
                        R.string.no_result);
            }
        } else if (rcode == 1804) {
            ToastUtil.showTextRes(this, R.string.error_network);
        } else if (rcode == 1002) {
            ToastUtil.showTextRes(this, R.string.error_key);
        } else {
            ToastUtil.showTextRes(this,
                    R.string.error_other);
        }
        // The step buttons are re-enabled on every outcome, including errors, after the planning
        // methods disabled them.
        nextButton.setEnabled(true);
        lastButton.setEnabled(true);
    }

    /**
     * POI列表页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (poiOverlay != null) {
                poiOverlay.removeFromMap();
            }
            // Checking the box runs its listener, which hides the POI markers so the planned route
            // stands out.
            showPoiCheckBox.setChecked(true);
            if (data != null) {
                // If the list returns no position, index 0 is used.
                int selectIndex = data.getIntExtra("selectedPosition", 0);
                planRouteByIndex(selectIndex);
            }
        }
        // A resultCode equal to keywordResultCode carries a new keyword. Every overlay is cleared,
        // the location marker is added again, and currentIndex is reset so the first result gets
        // planned.
        if (resultCode == keywordResultCode) {
            if (data != null) {
                // The marker's position is read before aMap.clear removes it, so the new marker is
                // placed at the same spot.
                LatLng myPosition = myLocationMarker.getPosition();
                aMap.clear();
                myLocationMarker = aMap.addMarker(new MarkerOptions().position(myPosition)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.location_marker))));
                searchKeyword = data.getStringExtra("keyword");
                Log.d("LocationSource", searchKeyword);
                currentIndex = -1;
                // The new search is centred on the latest fix, and its results replace poiItems
                // and the overlay.
                searchPoi(myLocationPoint);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * TextWatcher 接口的三个回调方法，监听编辑框的文件变化
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 实现已提供的AMapNaviListener事件接口
     */
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ids) {

    }

    /**
     * A failed navigation route calculation gets no handling here; navigateToMarker shows nothing
     * in that case.
     */
    @Override
    public void onCalculateRouteFailure(int arg0) {

    }

    /**
     * Runs when the navigation engine finishes a route requested in navigateToMarker. It brings
     * the navigation screen forward, reusing an existing one if it is already in the task.
     */
    @Override
    public void onCalculateRouteSuccess() {
        Intent intent = new Intent(this, NaviCustomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int arg0, String arg1) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Three overloads of the traffic facility update exist, one for each parameter type the
     * navigation listener can send. All three have empty bodies.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross arg0) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Ride and walk results are never requested here, because every route query in this class is a
     * drive query.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Camera and service area updates from navigation are ignored on this screen.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }
}
