/*
 * Shows a repair plan for one fault. It reads ssid, position and title from the launching intent,
 * posts the current user's idc with the ssid to the faults URL, and, when the reply's result is
 * "1", fills in the merchant details and a list of plan items. A one-shot location fix started at
 * creation is kept in currentLocation. Tapping the underlined address geocodes it within that
 * fix's city, stores the point in destination and opens a chooser of map apps that navigate to it
 * or show it. The phone field and button dial contactPhone, and the finish button or back key
 * return result code 120 with position and flagResult.
 */
package com.jalrario;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.QDMaintenanceData;
import com.jalrario.bean.QDMaintenanceDataInfo;
import com.jalrario.bean.QDMaintenanceInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.MapUtils;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 维修方案窗口
 */
public class QDMaintenance extends BaseActivity implements View.OnClickListener,
        RequestManager2.RequestCallback,  OnGetGeoCoderResultListener {
    private ListView listView;

    //商家名称
    private TextView nameView;

    //地址
    private TextView addressView;

    //联系人
    private TextView contactView;

    //联系电话
    private TextView phoneView;

    //报价
    private TextView priceView;

    private TextView titleView;

    //完成按钮
    private TextView finishButton;

    //联系商家
    private TextView phoneButton;

    private MaintenancePlanAdapter planAdapter;	//列表适配器
    /**
     * Created in initViews and handed to planAdapter; onAccessComplete refills this same instance
     * in place and then notifies the adapter.
     */
    private List<QDMaintenanceInfo> planList;	//维修方案列表

    /**
     * Fault id from the intent; when it is blank, initViews returns before any request, so nothing
     * loads and maintenanceData stays null.
     */
    private String ssid = "";
    /**
     * Null until a successful reply; the address click handler checks it before reading the
     * merchant address.
     */
    private QDMaintenanceDataInfo maintenanceData; //维修方案详细信息
    /**
     * Starts empty, so the dial actions pass an empty number until a reply sets it.
     */
    private String contactPhone = ""; //联系人电话
    /**
     * Sent back as the "flag" extra; nothing in this class changes it from true.
     */
    private boolean flagResult = true;
    /**
     * Taken from the intent extra "position" (0 if absent) and returned unchanged as "mPosition".
     */
    private int position = 0;

    /**
     * Created only when a request is actually sent; onDestroy checks it for null because a blank
     * ssid or no network leaves it unset.
     */
    private LoadingDialog loadingDialog;   //显示网络请求数据的等待框

    private GeoCoder geoCoder; //地理编码
    private LocationClient locationClient = null;   //定位客户端
    private MaintenanceLocationListener locationListener; //定位监听器
    /**
     * Written by the location listener; stays null until the first fix, and geocoding and
     * navigation refuse to run without it.
     */
    private BDLocation currentLocation;	//当前用户位置

    /**
     * Set from a successful geocode of the merchant address; map choices 1 and 2 convert it with
     * bd09ToGcj02, choice 0 uses it as is.
     */
    private LatLng destination; //商家的目的位置

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initViews calls findViewById; initLocation creates
        // geoCoder, which is only used later from the address click.
        setContentView(R.layout.activity_qdmaintenance);
        initViews();
        initLocation();	  //初始化定位
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so it is not left attached to a finishing activity.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The tag must match the one used in requestMaintenance so that the pending request is
        // cancelled.
        RequestManager2.getInstance(getApplicationContext()).cancelRequests("QDMaintenance");
        super.onDestroy();
        // geoCoder and the location client come from initLocation and are released here, after
        // super.onDestroy.
        if(geoCoder != null){
            geoCoder.destroy();
        }
        stopLocation();
    }

    //初始化页面
    private void initViews(){
        // Both extras come from the launching intent; position is only echoed back in the result.
        ssid = getIntent().getStringExtra("ssid");
        position = getIntent().getIntExtra("position", 0);

        String temp = getIntent().getStringExtra("title");
        // An empty or missing title extra falls back to the fixed string resource.
        if(TextUtils.isEmpty(temp)){
            title.setText(R.string.qd_jiuyuan);
        }else{
            title.setText(temp);
        }
        listView = (ListView) findViewById(R.id.list);

        //商家信息
        nameView = (TextView) findViewById(R.id.sj_name_con); //商家名字
        addressView = (TextView) findViewById(R.id.sj_address_con); //地址
        // The underline marks the address as tappable; a tap starts the geocode-and-map flow.
        addressView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        addressView.getPaint().setAntiAlias(true);//抗锯齿
        addressView.setOnClickListener(this);
        contactView = (TextView) findViewById(R.id.lian_xi_ren); //联系人
        phoneView = (TextView) findViewById(R.id.lian_xi_phone);// 联系电话
        // Same underline for the phone number, which dials contactPhone when tapped.
        phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        phoneView.getPaint().setAntiAlias(true);//抗锯齿
        phoneView.setOnClickListener(this);
        priceView = (TextView)findViewById(R.id.bao_jia);// 报价

        titleView = (TextView) findViewById(R.id.title_text); //标题

        finishButton = (TextView)findViewById(R.id.btn_finish);//完成按钮
        phoneButton = (TextView)findViewById(R.id.btn_phone);//联系商家按钮
        finishButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);

        // The adapter is given planList itself, so later changes to the list show up after
        // notifyDataSetChanged.
        planList = new ArrayList<QDMaintenanceInfo>();
        planAdapter = new MaintenancePlanAdapter(this, R.layout.qd_maintenance_plan_list_item, planList);
        listView.setAdapter(planAdapter);

        // With no ssid the screen stays empty and no loading dialog is created.
        if(ResponseParser.isBlankString(ssid)){
            return;
        }

        // mCurUser is inherited from BaseActivity; its idc is the first request parameter.
        requestMaintenance(mCurUser.idc, ssid);
    }

    //向服务器查询某一故障的详细维修信息
    public void requestMaintenance(String idc, String ssid){
        // Without a network the notice is shown, and no dialog or request is created.
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            AppUtils.showNetworkUnavailable(this);
            return;
        }

        // A new dialog is built for each request; cancelling it cancels requests under the same
        // "QDMaintenance" tag that onDestroy uses.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(getString(R.string.track_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                //若用户点击取消或在加载时退出,则取消网络请求
                RequestManager2.getInstance(getApplicationContext()).cancelRequests("QDMaintenance");
            }
        });
        loadingDialog.show();

        // IDC and SSID are the only parameters; the reply is parsed as QDMaintenanceData and
        // delivered to onAccessComplete under this tag.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IDC", idc);
        params.put("SSID", ssid);
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.qdFaultsUrl(), QDMaintenanceData.class, "QDMaintenance", params, this);
    }

    @Override
    public <T> void onAccessComplete(boolean isOK, T result, VolleyError exception, String tag) {
        // loadingDialog is non-null here because it is created before the request that triggers
        // this callback.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        if(isOK){
            // A successful reply of any other type is ignored, with the dialog already closed.
            if(!(result instanceof QDMaintenanceData)){
                return;
            }else{
                QDMaintenanceData data = (QDMaintenanceData) result;

                // Only a result of exactly "1" counts as success; a null result goes to the error
                // branch, which toasts the server's message.
                if(data.getResult() != null && data.getResult().equals("1")){
                    maintenanceData = data.value;

                    //商家信息
                    nameView.setText(maintenanceData.getIDSInfo().getFName());  //名字
                    addressView.setText(maintenanceData.getIDSInfo().getFAddress());//地址
                    contactView.setText(maintenanceData.getIDSInfo().getContacts());//联系人
                    phoneView.setText(maintenanceData.getIDSInfo().getContactPhone()); //联系电话
                    // Kept separately so the dial actions use the value from the reply rather than
                    // the TextView text.
                    contactPhone = maintenanceData.getIDSInfo().getContactPhone();
                    priceView.setText(maintenanceData.getIDSInfo().getAmount()); //报价

                    // The number of plan items fills the format string; for example, 3 items from
                    // getInfo give the argument "3".
                    titleView.setText(String.format(getString(R.string.qd_guzhang), String.valueOf(maintenanceData.getInfo().size())));
                    // Clearing and then calling addAll keeps the list the adapter holds, so a
                    // repeated reply replaces rows instead of appending them.
                    planList.clear();
                    planList.addAll(maintenanceData.getInfo());
                    planAdapter.notifyDataSetChanged();	//刷新列表

                }else{
                    ToastUtil.showToast(mContext, data.message); //提示服务器出错原因
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }

            }

        }else{
            // Any failed call, whatever the VolleyError, is reported as the network being
            // unavailable.
            AppUtils.showNetworkUnavailable(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the finish button: it returns code 120 with position and flag, then
        // finishes, so the superclass back handling never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(120, new Intent().putExtra("mPosition", position)
                    .putExtra("flag", flagResult));

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The superclass click handler runs first, then the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_finish:
                setResult(120, new Intent().putExtra("mPosition", position)
                        .putExtra("flag", flagResult));
                finish();
                break;
            case R.id.btn_phone:
            // Both the button and the underlined phone text dial the number stored from the last
            // reply.
            case R.id.lian_xi_phone:
                PhoneUtils.call(mContext, contactPhone);
                break;

            // 点击地址
            case R.id.sj_address_con:
                // Before a successful reply there is no address to geocode, so the tap does
                // nothing.
                if(maintenanceData == null){
                    break;
                }
                String address = maintenanceData.getIDSInfo().getFAddress();
                geocodeAddress(address);
                break;

            default:
                break;
        }
    }

    private void geocodeAddress(String address) {
        // The progress dialog is shown first and closed right away if no location fix exists yet;
        // otherwise onGetGeoCodeResult closes it.
        showProgressDialog();
        if(currentLocation != null){
            Logger.log(currentLocation.getCity());
            // The city from the user's own fix narrows the search, which is why a fix is required
            // even for a merchant address.
            geoCoder.geocode(new GeoCodeOption().city(currentLocation.getCity())
                    .address(address));
        }else{
            closeProgressDialog();
            ToastUtil.showToast(this, R.string.location);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Closes the dialog from geocodeAddress before either branch; a null result or any error
        // code other than NO_ERROR only shows a toast.
        closeProgressDialog();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast(this, R.string.get_address_faile);
        } else {
            // destination must be set before showMapChooser, since the map choices read it.
            destination = result.getLocation();
            showMapChooser();
        }
    }

    /**
     * Only forward geocoding is requested in this class, so this callback has nothing to do.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    //选择地图
    private void showMapChooser() {
        final JalraRioDialog dialog = new JalraRioDialog(this);
        ListView listView = dialog.getListView();
        // Chooser rows come from the map_list string array; the row index, not its text, picks the
        // action in navigateByMapChoice.
        String[] mapList = getResources().getStringArray(R.array.map_list);
        listView.setAdapter(new com.jalrario.adapter.BaseListAdapter<String>(this, Arrays.asList(mapList), R.layout.login_history_detail) {
            @Override
            public void bindView(CommonViewHolder holder, String item, int position) {
                // The row layout's image is hidden and its text is centred, so each row shows only
                // the map name.
                holder.getView(R.id.detail_image).setVisibility(View.GONE);
                TextView textView = (TextView) holder.getView(R.id.detail_content);
                textView.setText(item);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                navigateByMapChoice(position, dialog);
            }
        });

        // The negative button only closes the chooser.
        dialog.setNegativeButton(-1, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //根据地图的选择来做对应的地图动作
    private void navigateByMapChoice(int position, Dialog dialog) {
        // Index 0 starts walking navigation in the map app from the unconverted fix, index 1
        // passes converted start and end points to MapUtils.openNavigation, and index 2 shows only
        // the converted destination; any other index returns without closing the chooser.
        switch (position) {
            case 0: // 百度
                // A missing fix or destination shows a toast and breaks, which still dismisses the
                // chooser.
                if(destination == null || currentLocation == null){
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    break;
                }

                //终点位置
                NaviParaOption para = new NaviParaOption()
                        .startPoint(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                        .endPoint(destination)
                        .startName(getString(R.string.my_location))
                        .endName(getString(R.string.car_position));

                try {
                    // A false return is reported with the not_install_this_app message; the
                    // unsupported-navigation exception is only printed.
                    boolean isSuccess = BaiduMapNavigation.openBaiduMapWalkNavi(para, this);
                    if (!isSuccess) {
                        ToastUtil.showToast(this, getString(R.string.not_install_this_app));
                    }
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                double[] ca;
                if(destination == null || currentLocation == null){
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    break;
                }
                // The destination and the start point go through MapUtils.bd09ToGcj02 before other
                // map apps get them, and ca[0], ca[1] are passed in the same latitude-then-longitude
                // order as the start point.
                ca = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
                double[] start = MapUtils.bd09ToGcj02(currentLocation.getLatitude(), currentLocation.getLongitude());
                MapUtils.openNavigation(this, start[0], start[1], ca[0], ca[1]);
                break;
            case 2:
                // Showing a point needs only the destination, so this option works before any
                // location fix arrives.
                if(destination == null){
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    break;
                }
                ca = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
                // After the same conversion, the coordinates are passed as strings, latitude
                // first.
                MapUtils.openLocation(this, String.valueOf(ca[0]), String.valueOf(ca[1]));
                break;
            default:
                // An unknown index returns early and leaves the chooser open.
                return;
        }
        dialog.dismiss();
    }

    //----------------------定位服务模块开始-----------------------
    //定位初始化
    private void initLocation() {
        // The geocoder is created with this activity as its listener before any address tap can
        // call geocode.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        //初始化定位客户端
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new MaintenanceLocationListener();
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();	//配置定位客户端参数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);	//高精度位置
        // Fixes come in bd09ll, which case 0 passes unconverted while cases 1 and 2 run them
        // through bd09ToGcj02.
        option.setCoorType("bd09ll"); 	//返回位置使用的坐标系
        // With a span of 0, currentLocation is not refreshed later while the screen stays open.
        option.setScanSpan(0); 			//只定位一次
        option.setOpenGps(true);	//打开gps
        // The address flag is what gives the fix the city name that geocodeAddress sends.
        option.setIsNeedAddress(true); //返回位置时需要地址信息
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        // The fix arrives asynchronously in MaintenanceLocationListener; until then
        // currentLocation is null.
        locationClient.start();		//开始定位
    }

    //停止定位
    private void stopLocation(){
        if(locationClient != null){
            // The client is stopped before the listener is unregistered; both steps are skipped if
            // initLocation never ran.
            locationClient.stop();
        }
        if(locationClient != null){
            locationClient.unRegisterLocationListener(locationListener);  //注销监听函数
        }
    }

    // 定位监听器
    public class MaintenanceLocationListener extends BDAbstractLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored, so an earlier fix is kept.
            if(location != null){
                currentLocation = location;
            }
        }

    }
    //----------------------定位服务模块结束-----------------------

    //----------------------以下是内部列表项代码----------------------

    //维修方案列表适配器
    private class MaintenancePlanAdapter extends BaseListAdapter<QDMaintenanceInfo> {

        public MaintenancePlanAdapter(Context context, int rowResource, List<QDMaintenanceInfo> objects) {
            super(context, rowResource, objects);
        }

        @Override
        public Object createViewTag(View view, QDMaintenanceInfo t) {
            // Looks up the three row TextViews for a row view; bindView casts the tag back to
            // MaintenanceItemViews, so the two types must match.
            MaintenanceItemViews views = new MaintenanceItemViews();
            views.codeView = (TextView) view.findViewById(R.id.qd_code);
            views.analysisView = (TextView) view.findViewById(R.id.fault_analysis);
            views.adviceView = (TextView) view.findViewById(R.id.maintenance_advice);
            return views;
        }

        @Override
        public void bindView(QDMaintenanceInfo t, int pos, View view) {
            MaintenanceItemViews tag = (MaintenanceItemViews) getOrCreateTag(view, t);
            // A null item leaves the row's text as it was.
            if(t != null){
                // Each row shows the item's code, its analysis and its getSolution2 text.
                tag.codeView.setText(t.getCODE());
                tag.analysisView.setText(t.getAnalyze());
                tag.adviceView.setText(t.getSolution2());
            }
        }

    }

    //中间维修项列表
    private class MaintenanceItemViews{
        TextView codeView;
        TextView analysisView;
        TextView adviceView;
    }

}
