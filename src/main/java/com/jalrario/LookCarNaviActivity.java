/*
 * Shows the user's car and the user's own position on a Baidu map and hands navigation off to
 * external map apps. On create it sets up the dialogs, the map and the location client, starts
 * locating, and requests the car's last location for the current user's IDC. A successful reply
 * places or moves the car marker and centres the map on it. While the screen is resumed, a
 * one-second timer counts down from 120 on a background thread and posts to uiHandler. uiHandler
 * updates the label and, at the end of each cycle, relocates and re-requests the car; the refresh
 * button does the same at once and restarts the count.
 */
package com.jalrario;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.caralerm.LatLngPoint;
import com.jalrario.bean.caralerm.Poi;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.MapUtils;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LookCarNaviActivity extends BaseActivity implements BDLocationListener {

    @BindView(R.id.bmapsView)
    MapView mMapView;

    /**
     * Obtained in initMap and null until onCreateView has run it, which is why stopLocating checks
     * it.
     */
    private BaiduMap baiduMap;
    private LoadingDialog loadingDialog;
    private JalraRioDialog alertDialog;

    private LocationClient locationClient = null;
    /**
     * Latest fix in bd09ll coordinates, set by onReceiveLocation; the navigation choices need it
     * to be non-null.
     */
    private BDLocation myLocation;


    private BitmapDescriptor carIcon;
    private MarkerOptions markerOptions;
    /**
     * Added on the first successful car response and moved on later ones rather than added again.
     */
    private Marker carMarker;

    /**
     * Car position from the last successful response; null until the first one arrives.
     */
    private LatLng carPosition;

    @BindView(R.id.tv_count_down)
    TextView count_down_view;

    private BitmapDescriptor myLocationIcon;
    private BitmapDescriptor emptyIcon;

    private LatLng lastPosition=null;

    private Timer countDownTimer;
    private TimerTask countDownTask;
    private final int countDownUpdateMsg = 1;
    private final int countDownFinishMsg = 0;

    /**
     * The timer thread decrements it and the main thread reads it when a message is handled, so
     * the label shows the value at handling time.
     */
    private int countDownSeconds = 120;

    /**
     * Runs on the main thread; returning false lets the handler continue its default processing.
     */
    private SafeHandler uiHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case countDownUpdateMsg:
                    if (count_down_view != null) {
                        count_down_view.setText(String
                                .format(getString(R.string.count_down_update),
                                        countDownSeconds));
                    }
                    break;
                case countDownFinishMsg:
                    if (count_down_view != null) {
                        count_down_view.setText(String
                                .format(getString(R.string.count_down_update),
                                        countDownSeconds));
                    }
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // End of a cycle: drop any loading dialog still open, then start a new
                    // location fix and car request; the request shows the dialog again.
                    startLocating();
                    requestCarLocation();
                    break;
            }
            return false;
        }
    });

    private void initMap() {
        //获得MapView的baiduMap对象，可以操作baiduMap对象去添加各种覆盖物
        baiduMap = mMapView.getMap();
    }

    /**
     * Builds a list dialog from R.array.map_list with the icons hidden and the text centred. A tap
     * passes its position to onMapChoiceSelected, which dismisses the dialog when it handles the
     * choice.
     */
    @OnClick(R.id.btn_choise_map)
    void showMapChoise() {

        final JalraRioDialog dialog = new JalraRioDialog(this);
        ListView listView = dialog.getListView();
        String[] list = getResources().getStringArray(R.array.map_list);

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, Arrays.asList(list), R.layout.login_history_detail) {
            @Override
            public void bindView(CommonViewHolder holder, final String item, final int position) {
                holder.getView(R.id.detail_image).setVisibility(View.GONE);
                TextView content = (TextView) (holder.getView(R.id.detail_content));
                content.setText(item);
                content.setGravity(Gravity.CENTER_HORIZONTAL);

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onMapChoiceSelected(i, dialog);
            }
        });
        dialog.setNegativeButton(-1, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Position 0 opens Baidu Map, 1 opens navigation through MapUtils.openNavigation with both
     * points converted, and 2 only shows the car through MapUtils.openLocation. Cases 0 and 1 need
     * both positions; case 2 needs only the car. Any other position returns without dismissing the
     * dialog.
     */
    private void onMapChoiceSelected(int which, Dialog dialog) {
        switch (which) {
            case 0: //百度地图
                    if (carPosition != null && myLocation != null) {
                        LatLng startPos = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        double distance = DistanceUtil.getDistance(startPos, carPosition);
                        // Straight-line distance in metres: beyond 100 km it opens a transit
                        // route, otherwise walking navigation. For example, 3500 m gives walking
                        // navigation and 150000 m gives a transit route.
                        if (distance > 100 * 1000) {
                            RouteParaOption option = new RouteParaOption()
                                    .startPoint(startPos)
                                    .endPoint(carPosition)
                                    .startName(getString(R.string.my_location))
                                    .endName(getString(R.string.car_position));
                            try {

                                // A false return and the exception both mean the Baidu Map app
                                // could not take the request, and both show the not-installed
                                // toast.
                                if (!BaiduMapRoutePlan.openBaiduMapTransitRoute(option, this)) {
                                    ToastUtil.showToast(this, getString(R.string.not_install_this_app));
                                }
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                ToastUtil.showToast(this, getString(R.string.not_install_this_app));
                                e.printStackTrace();
                            }
                            // Called only after the transit route attempt, not after walking
                            // navigation.
                            BaiduMapRoutePlan.finish(this);
                        } else {
                            NaviParaOption option = new NaviParaOption()
                                    .startPoint(startPos)
                                    .endPoint(carPosition)
                                    .startName(getString(R.string.my_location))
                                    .endName(getString(R.string.car_position));
                            try {
                                if (!BaiduMapNavigation.openBaiduMapWalkNavi(option, this)) {
                                    ToastUtil.showToast(this, getString(R.string.not_install_this_app));
                                }
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                ToastUtil.showToast(this, getString(R.string.not_install_this_app));
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    }
                break;
            case 1:
                if (carPosition != null && myLocation != null) {
                    // Both the car position and the user's location go through MapUtils.bd09ToGcj02.
                    double[] position = MapUtils.bd09ToGcj02(carPosition.latitude, carPosition.longitude);
                    double[] start = MapUtils.bd09ToGcj02(myLocation.getLatitude(), myLocation.getLongitude());
                    MapUtils.openNavigation(this,
                            start[0],
                            start[1],
                            position[0], position[1]);
                } else {
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                }
                break;
            case 2:
                if (carPosition == null) {
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    break;
                }
                // Only the car point is converted, since showing a single location needs no start
                // point.
                double[] position = MapUtils.bd09ToGcj02(carPosition.latitude, carPosition.longitude);
                MapUtils.openLocation(this, String.valueOf(position[0]), String.valueOf(position[1]));
                break;
            default:
                return;
        }

        dialog.dismiss();
    }

    /**
     * Expects the response's value and result to be non-null; otherwise it shows a data error and
     * closes the screen. The lat and lng strings are parsed as doubles, and a parse failure or any
     * other exception in the update also closes the screen.
     */
    private void showCarLocation(Poi poi) {
        if (poi.getValue() == null || poi.getValue().getResult() == null) {
            ToastUtil.showToast(this, getString(R.string.data_error));
            finish();
        } else {
        	LatLngPoint carPoint =  poi.getValue().getResult().getLocation();
            if (null !=  poi) {
                try {
                    //更新小车位置
                    carPosition =new LatLng(Double.valueOf(carPoint.getLat()), Double.valueOf(carPoint.getLng()));

                    // The icon is loaded once, reused for every update and recycled in onDestroy.
                    if(carIcon==null){
                        carIcon = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_location_my_car);
                    }
                    MarkerOptions carMarkerOptions = new MarkerOptions().position(carPosition).icon(carIcon);
                    if(carMarker==null){
                        carMarker=(Marker)baiduMap.addOverlay(carMarkerOptions);
                    }else{
                        carMarker.setPosition(carPosition);
                    }

                    // Recentres at zoom 15 on every update, including the timer-driven refreshes.
                    MapStatus.Builder builder = new MapStatus.Builder();
                    //对局部放大
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.target(carPosition).zoom(15).build()));
                } catch (Exception e) {
                    ToastUtil.showToast(this, getString(R.string.data_error));
                    finish();
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.data_error));
                finish();

            }
        }
    }

    /**
     * Builds the dialogs if needed. Pressing OK on the alert closes the activity, so every server
     * message shown here ends the screen.
     */
    private void showMessage(String msg) {
        if (alertDialog == null) {
            initDialogs();
        }
        alertDialog.setMessage(msg);
        alertDialog.show();
    }
    /**
     * Sets the title from the ITEM_TITLE extra, falling back to the look_car_navi string when the
     * extra is null or empty. Each dialog is created only once. Cancelling the loading dialog
     * cancels requests tagged "GetCarLocation".
     */
    private void initDialogs() {
        String cardTitleName =getIntent().getStringExtra("ITEM_TITLE");
        if(TextUtils.isEmpty(cardTitleName)){
            title.setText(getString(R.string.look_car_navi));
        }else{
            title.setText(cardTitleName);
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
                @Override
                public void dialogCancleListener() {
                    RequestManager2.getInstance(JalraRioApp.getInstance())
                            .cancel("GetCarLocation");
                }
            });
        }
        if(alertDialog == null){
            alertDialog = new JalraRioDialog(this);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            });
        }
    }

    /**
     * Posts the user's IDC and shows the loading dialog until the callback runs. The tag must
     * match the one cancelled by the loading dialog's cancel listener and by onDestroy.
     */
    private void requestCarLocation() {
        final String CAR_LOCATION_KEY = "GetCarLocation";
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("IDC", mCurUser.idc);

        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(
                        ApiUrls.lastLocationUrl(), Poi.class,
                        CAR_LOCATION_KEY, postParams,
                        new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean success, T data,
                                                             VolleyError error, String message) {
                                // Ignores replies once the activity is finishing, so no dialog or
                                // marker on a closing screen is touched.
                                if ((LookCarNaviActivity.this == null || isFinishing())) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                if (success) {
                                    if (data instanceof Poi) {
                                        Poi response = (Poi)data;
                                        if (null != response) {
                                            // Result "1" means a location is present. Any other
                                            // result shows the server message in the alert, whose
                                            // OK closes the screen. A failed request only
                                            // dismisses the loading dialog.
                                            if (TextUtils.equals("1",
                                                    response.getResult())) {
                                                showCarLocation(response);
                                            } else {
                                                showMessage(response
                                                        .getMessage());
                                            }
                                        } else {
                                            ToastUtil.showToast(LookCarNaviActivity.this,
                                                    getString(R.string.data_error));
                                        }
                                    }
                                }
                            }

                        });
    }

    /**
     * Asks for bd09ll coordinates, so myLocation arrives in the form that the bd09ToGcj02 calls
     * take as input. A 1000 ms scan span with GPS on would report every second, but
     * onReceiveLocation stops the client after the first fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setIsNeedAddress(false);
        //可选，设置是否需要地址信息，默认不需要

        option.setLocationNotify(false);
        //可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果

        locationClient.setLocOption(option);

    }

    /**
     * Registers this listener again before each start. It is called on create, at the end of each
     * countdown and on refresh.
     */
    private void startLocating() {
        //开启图层定位
        baiduMap.setMyLocationEnabled(true);

        locationClient.registerLocationListener(this);
        //开启定位
        locationClient.start();
    }

    /**
     * Also clears every map overlay, including the car marker; in this class it is called only
     * from onDestroy.
     */
    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
        }

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            //清除覆盖物图标
            baiduMap.clear();
        }

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
    }

    @OnClick(R.id.btn_refresh)
    void setViewClick(){
        // Resets the countdown to 120 so the next automatic refresh comes a full cycle after this
        // one.
        countDownSeconds = 120;
        //开启定位
        startLocating();
        requestCarLocation();
    }


    /**
     * Daemon timer whose first tick comes after 1 s and then every 1 s. Starting from 120, ticks 1
     * to 120 post updates showing 119 down to 0. Tick 121 makes the count -1, resets it to 120 and
     * posts the finish message, so an automatic refresh comes about every 121 s.
     */
    private void startCountDown() {//定时刷新地图

        countDownSeconds = 120;
        countDownTimer =new Timer(true);
        countDownTask=new TimerTask() {

            @Override
            public void run() {
                countDownSeconds--;
                if (countDownSeconds != -1) {
                    uiHandler.sendEmptyMessage(countDownUpdateMsg);
                } else {
                    countDownSeconds = 120;
                    uiHandler.sendEmptyMessage(countDownFinishMsg);
                }
            }
        };

        countDownTimer.schedule(countDownTask, 1000, 1000);
    }

    /**
     * Called from onPause so no refresh runs while the screen is not in front; onResume then
     * starts a fresh cycle from 120.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        countDownSeconds = 120;

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_look_car_navi);

        myLocationIcon =BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mine);
        emptyIcon =BitmapDescriptorFactory.fromResource(R.drawable.empty);
        markerOptions= new MarkerOptions().icon(myLocationIcon);

        // Order matters: initDialogs creates the loading dialog that requestCarLocation shows, and
        // initMap supplies the baiduMap that startLocating uses.
        initDialogs();
        initMap();

        initLocation();
        startLocating();

        requestCarLocation();

    }

    @Override
    protected void onDestroy() {
        // Releases the map view, the icons and the location client, and cancels any pending
        // "GetCarLocation" request.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if(carIcon!=null){
            carIcon.recycle();
            carIcon=null;
        }

        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }

        //清除定位
        stopLocating();

        if(myLocationIcon!=null){
            myLocationIcon.recycle();
        }

        if(emptyIcon!=null){
            emptyIcon.recycle();
        }

        RequestManager2
                .getInstance(getApplicationContext()).cancel(
                "GetCarLocation");

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }

        stopCountDown();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            this.myLocation = bdLocation;
            baiduMap.setMyLocationData(new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build());
            // Stops after the first non-null fix, so each startLocating yields one position
            // update.
            locationClient.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }

        startCountDown();
    }
}
