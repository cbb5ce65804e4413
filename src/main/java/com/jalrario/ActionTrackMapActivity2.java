/*
 * Shows the recorded path of one order's vehicle on a Baidu map. onCreateView reads an
 * OrderData.ValueBean from the "track" intent extra and closes the screen without one. When a
 * current user exists, loadTrack posts idc and the order's charging-start and return dates to the
 * trajectory endpoint under the activity's tag. A Locus response with result "1" is appended to
 * locusInfos and handed to drawTrack, which draws markers and a polyline, or a single centred
 * marker for one point. The same tag links the request to the loading dialog's cancel action and
 * to onDestroy, which also forwards lifecycle calls to the MapView and recycles the icons.
 */
package com.jalrario;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.library.overlay.OverlayManager;
import com.jalrario.bean.Locus;
import com.jalrario.bean.LocusDataInfo;
import com.jalrario.bean.OrderData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionTrackMapActivity2 extends BaseActivity {

    /**
     * Request tag shared by the trajectory request, the dialog's cancel listener and onDestroy, so
     * all three act on the same queued requests.
     */
    String tag = ActionTrackMapActivity2.class.getSimpleName();
    MapView mapView = null;
    /**
     * Points from each successful response are appended here with addAll, not replaced, and the
     * whole list is then passed to drawTrack.
     */
    ArrayList<LocusDataInfo> locusInfos = new ArrayList();

    private OrderData.ValueBean order;
    /**
     * 起点图标
     */
    private BitmapDescriptor startIcon;
    /**
     * 终点图标
     */
    private BitmapDescriptor endIcon;
    /**
     * 单点图标
     */
    private BitmapDescriptor singleIcon;

    /**
     * Icon for the intermediate markers placed every interval points between the start and end
     * markers.
     */
    private BitmapDescriptor emptyIcon;
    /**
     * 起终点标注
     */
    OverlayOptions startMarker;
    /**
     * 轨迹点
     */
    List<LatLng> points;
    /**
     * 轨迹覆盖物
     */
    OverlayOptions polyline;
    /**
     * 标注覆盖物的集合
     */
    List<OverlayOptions> overlays;
    /**
     * Obtained from mapView in onCreateView, and only when the extra is an order, which is also
     * the only path that reaches loadTrack.
     */
    BaiduMap baiduMap;
    /**
     * Created in drawTrack for two or more points; the map-loaded callback calls zoomToSpan on it
     * a second time.
     */
    OverlayManager overlayManager;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.action_track_routeplan2);
        Serializable obj = getIntent().getSerializableExtra("track");
        // instanceof also fails for a missing (null) extra, so every case except an order closes
        // the screen.
        if(obj instanceof  OrderData.ValueBean){
            this.order=(OrderData.ValueBean)obj;
            TextView title = (TextView) findViewById(R.id.title1);
            title.setText(R.string.action_track1);
            mapView = (MapView) findViewById(R.id.map);
            baiduMap = mapView.getMap();
            // Without a logged-in user the map is shown empty and no request is made.
            if (mCurUser != null) {
                loadTrack(mCurUser.idc, order.getChargingStartDate(), order.getReturnVehicleDate());
            }

        }else{
            finish();
        }
    }

    public void loadTrack(final String idc, final String startTime, String endTime) {
        //无网络情况
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Returning here leaves locusInfos empty and the map untouched.
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setTitle(getString(R.string.track_loading));
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels every request under tag, so the callback below is not
        // delivered.
        dialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(ActionTrackMapActivity2.this).cancelAll(tag);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("idc", idc);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        dialog.show();
        RequestManager2.getInstance(this)
                .request(ApiUrls.trajectoryUrl(), Locus.class, tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String reason) {
                        // Dismissed first so the dialog closes on success, on a server-side error
                        // and on a network failure alike.
                        dialog.dismiss();
                        // A failed request only dismisses the dialog; nothing is drawn and no
                        // message is shown.
                        if (isSuccess && response instanceof Locus) {
                            Locus base = (Locus) response;
                            // The server reports success with the result string "1"; any other
                            // value shows its message as a toast instead.
                            if (String.valueOf(1).equals(base.getResult())) {
                                locusInfos.addAll(base.value);
                                drawTrack(locusInfos);
                            } else {
                                ToastUtil.showToast(mContext, base.message);
                            }
                        }
                    }
                });
    }


    /**
     * 画轨迹线
     */
    public void drawTrack(ArrayList<LocusDataInfo> res) {
        // Zero points draws nothing, one point takes the else-if branch, and two or more get
        // markers plus a polyline.
        int len = res.size();
        if (len > 1) {
            points = new ArrayList<>();
            overlays = new ArrayList<>();
            LatLng pt;
            startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            endIcon = BitmapDescriptorFactory.fromResource((R.drawable.icon_en));
            emptyIcon = BitmapDescriptorFactory.fromResource((R.drawable.empty));
            for (int i = 0; i < len; i++) {
                LocusDataInfo dataInfo = res.get(i);
                // Latitude and longitude arrive as strings and are parsed with Double.valueOf, in
                // lat, lng order, as LatLng expects.
                pt = new LatLng(Double.valueOf(dataInfo.lat),
                        Double.valueOf(dataInfo.lng));
                points.add(pt);
            }

            //根据路线长度判断间隔标注距离
            int interval = 100;
            // Marker spacing grows with the track length. Example: 15 points give interval 5, so
            // indices 5 and 10 get markers; 50 points give 10; 500 points keep 100; 2000 points
            // give 200, about ten intermediate markers.
            if (len < 20) {
                interval = 5;
            } else if (len < 100) {
                interval = 10;
            } else if (len >= 1000) {
                interval = len / 10;
            }
            for (int i = 0; i < len; i++) {
                // Index 0 always gets the start icon and the last index the end icon, whatever the
                // interval; startMarker is reused for both.
                if (i == 0) {
                    startMarker = new MarkerOptions().position(points.get(i)).icon(startIcon);
                    overlays.add(startMarker);
                } else if (i == points.size() - 1) {
                    startMarker = new MarkerOptions().position(points.get(i)).icon(endIcon);
                    overlays.add(startMarker);

                } else {
                    // Intermediate indices get a marker only when they are a multiple of interval.
                    if (i % interval != 0){
                        continue;
                    }else{
                        overlays.add(new MarkerOptions().position(points.get(i)).icon(emptyIcon));
                    }
                }
            }
            // The manager supplies overlays to addToMap, and zoomToSpan fits the view to them.
            // Both click handlers return false, so clicks on markers and lines are not consumed.
            overlayManager = new OverlayManager(baiduMap) {
                @Override
                public List<OverlayOptions> getOverlayOptions() {
                    return overlays;
                }

                @Override
                public boolean onMarkerClick(Marker marker) {
                    return false;
                }

                @Override
                public boolean onPolylineClick(com.baidu.mapapi.map.Polyline polyline) {
                    return false;
                }
            };

            // 将覆盖物添加到地图上
            overlayManager.addToMap();
            // 缩放到合适的等级
            overlayManager.zoomToSpan();

            // 轨迹覆盖物
            polyline = new PolylineOptions()
                    .width((int)JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_2_dip))
                    .color(getResources().getColor(R.color.lblue)).points(points);
            // The polyline is added straight to baiduMap, not through overlayManager, so
            // zoomToSpan fits only the markers, which include both endpoints.
            baiduMap.addOverlay(polyline);
            // 地图加载完成后再缩放一次
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    overlayManager.zoomToSpan();
                }

            });
        }
        // 只有一个点时，标注该点并居中显示
        else if (len == 1) {
            // Single point: it is marked with the end icon and centred at zoom 15, with no
            // polyline and no overlayManager.
            points = new ArrayList<>();
            LatLng pt1 = new LatLng(Double.valueOf(res.get(0).lat),
                    Double.valueOf(res.get(0).lng));
            points.add(pt1);
            singleIcon = BitmapDescriptorFactory.fromResource((R.drawable.icon_en));
            MarkerOptions oo = new MarkerOptions().position(pt1).icon(singleIcon);
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pt1).zoom(15f).build());
            baiduMap.setMapStatus(u);
            baiduMap.addOverlay(oo);
        }
    }


    @Override
    protected void onDestroy() {
        // The MapView must receive onDestroy; it is null when the activity finished early for lack
        // of an order.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Cancelling under tag keeps a late response from reaching drawTrack after destruction.
        RequestManager2.getInstance(this).cancelAll(tag);
        super.onDestroy();
        // 回收 bitmap 资源
        if (endIcon != null) {
            // Each icon is non-null only if drawTrack reached the branch that created it.
            endIcon.recycle();
        }
        if (startIcon != null) {
            startIcon.recycle();
        }
        if (singleIcon != null) {
            singleIcon.recycle();
        }
        if(emptyIcon!=null){
            emptyIcon.recycle();
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            // The MapView must receive pause and resume with the activity; the null check covers
            // the early-finish path.
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            // Resumed before super.onResume, mirroring onPause, which pauses the map before
            // super.onPause.
            mapView.onResume();
        }
        super.onResume();
    }



}
