/*
 * Shows a rescue plan for one fault. It reads ssid, position and title from the launching intent,
 * posts the current user's idc with the ssid to the faults URL, and, when the reply's result is
 * "1", fills a label and the merchant's name, address, contact, phone and price. A loading dialog
 * is built at creation so the request can show it, and a one-shot location fix is kept in
 * currentLocation. Tapping the underlined address geocodes it within that fix's city, stores the
 * point in destination and offers map apps to navigate to it or show it. The phone field and
 * button dial contactPhone, and finish or back return code 120 with position and flagResult.
 */
package com.jalrario;

import android.app.Dialog;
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
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.QDRescuesData;
import com.jalrario.bean.QDRescuesDataInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.MapUtils;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 救援方案窗口
 */
public class QDRescue extends BaseActivity implements View.OnClickListener,
        RequestManager2.RequestCallback, OnGetGeoCoderResultListener{

    /**
     * Shows the rescue info text from the reply after a fixed prefix.
     */
    private TextView titleView;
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

    //完成按钮
    private TextView finishButton;

    //联系商家
    private TextView phoneButton;

    /**
     * Fault id from the intent; a blank value means no request is sent.
     */
    private String ssid = "";
    /**
     * Null until a successful reply; the address click checks it before reading the merchant
     * address.
     */
    private QDRescuesDataInfo rescueData; //救援方案详细信息
    /**
     * Empty until a reply sets it, so dial taps before then pass an empty number.
     */
    private String contactPhone = ""; //联系人电话
    /**
     * Returned as the "flag" extra; this class keeps it true.
     */
    private boolean flagResult = true;
    /**
     * Echoed back as "mPosition"; it defaults to 0 when the intent has no such extra.
     */
    private int position = 0;

    /**
     * Built in onCreateView even when no request follows; requestRescue and onAccessComplete both
     * use it without a null check.
     */
    private LoadingDialog loadingDialog;   //显示网络请求数据的等待框

    private GeoCoder geoCoder; //地理编码
    private LocationClient locationClient = null;   //定位客户端
    private RescueLocationListener locationListener; //定位监听器
    /**
     * Stays null until the first fix arrives; geocoding and navigation need it.
     */
    private BDLocation currentLocation;	//当前用户位置

    /**
     * Filled by a successful geocode and read by the map choices.
     */
    private LatLng destination; //商家的目的位置

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qdrescue);
        // Must run before initViews, because initViews may call requestRescue, which shows this
        // dialog.
        showLoadingDialog();  //初始化加载数据等待框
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
        // Cancels by the same "QDRescue" tag the request was sent with.
        RequestManager2.getInstance(getApplicationContext()).cancelRequests("QDRescue");
        super.onDestroy();
        // The geocoder and the location client come from initLocation and are released after
        // super.onDestroy.
        if(geoCoder != null){
            geoCoder.destroy();
        }
        stopLocation();
    }

    //初始化页面
    private void initViews(){
        // Label for the rescue info, separate from the inherited title.
        titleView = (TextView) findViewById(R.id.title_text_con); //标题
        ssid = getIntent().getStringExtra("ssid");
        position = getIntent().getIntExtra("position", 0);

        String temp = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the string resource.
        if(TextUtils.isEmpty(temp)){
            title.setText(R.string.qd_jiuyuan);
        }else{
            title.setText(temp);
        }

        //商家信息
        nameView = (TextView) findViewById(R.id.sj_name_con); //商家名字
        addressView = (TextView) findViewById(R.id.sj_address_con); //地址
        // The underline marks the address as tappable; a tap starts geocoding.
        addressView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        addressView.getPaint().setAntiAlias(true);//抗锯齿
        addressView.setOnClickListener(this);
        contactView = (TextView) findViewById(R.id.lian_xi_ren); //联系人
        phoneView = (TextView) findViewById(R.id.lian_xi_phone);// 联系电话
        // Underlined the same way; a tap dials contactPhone.
        phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        phoneView.getPaint().setAntiAlias(true);//抗锯齿
        phoneView.setOnClickListener(this);
        priceView = (TextView)findViewById(R.id.bao_jia);// 报价

        finishButton = (TextView)findViewById(R.id.btn_finish);//完成按钮
        phoneButton = (TextView)findViewById(R.id.btn_phone);//联系商家按钮
        finishButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);

        // A blank ssid skips the request, so the dialog is never shown and rescueData stays null.
        if(ResponseParser.isBlankString(ssid)){
            return;
        }

        // The idc comes from the inherited current user.
        requestRescue(mCurUser.idc, ssid);
    }

    private void showLoadingDialog(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(getString(R.string.track_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels any request under the "QDRescue" tag.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                //若用户点击取消或在加载时退出,则取消网络请求
                RequestManager2.getInstance(QDRescue.this).cancelRequests("QDRescue");
            }
        });

    }
    //向服务器查询详细救援信息
    public void requestRescue(String idc, String ssid){
        // With no network a notice is shown and the dialog is not opened.
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            AppUtils.showNetworkUnavailable(this);
            return;
        }

        // Reuses the dialog made in onCreateView, so this method depends on showLoadingDialog
        // having run first.
        loadingDialog.show();
        // Only IDC and SSID are sent; the reply is parsed as QDRescuesData and delivered under the
        // "QDRescue" tag.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IDC", idc);
        params.put("SSID", ssid);
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.qdFaultsUrl(), QDRescuesData.class, "QDRescue", params, this);
    }

    @Override
    public <T> void onAccessComplete(boolean isOK, T result, VolleyError exception, String tag) {
        // The dialog is dismissed on every outcome; a failed call shows the network dialog and a
        // result of another type is dropped without any message.
        loadingDialog.dismiss();

        if(isOK){
           if(result instanceof QDRescuesData){
                QDRescuesData data = (QDRescuesData) result;

                // Only a result of exactly "1" fills the views; anything else, including null,
                // shows the server message as a toast.
                if(data.getResult() != null && data.getResult().equals("1")){
                    rescueData = data.value;

                    titleView.setText("\u3000\u3000" + rescueData.getInfo());     //标签
                    nameView.setText(rescueData.getIDSInfo().getFName());  //名字
                    addressView.setText(rescueData.getIDSInfo().getFAddress());//地址
                    contactView.setText(rescueData.getIDSInfo().getContacts());//联系人
                    phoneView.setText(rescueData.getIDSInfo().getContactPhone()); //联系电话
                    // Stored apart from the TextView so dialing uses the value from the reply.
                    contactPhone = rescueData.getIDSInfo().getContactPhone();
                    priceView.setText(rescueData.getIDSInfo().getAmount()); //报价

                }else{
                    ToastUtil.showToast(mContext, data.message); //提示服务器出错原因
                }

           }

        }else{
            // Every failed call is shown as a network problem, whatever the VolleyError.
            AppUtils.showNetworkUnavailable(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the finish button and consumes the key.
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
        // The superclass handler runs before these ids are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_finish:
                setResult(120, new Intent().putExtra("mPosition", position)
                            .putExtra("flag", flagResult));
                finish();
                break;
            case R.id.btn_phone:
            // The button and the underlined number both dial the stored contactPhone.
            case R.id.lian_xi_phone:
                PhoneUtils.call(mContext, contactPhone);
                break;

            // 点击地址
            case R.id.sj_address_con:
                // With no reply yet there is no address, so the tap is ignored.
                if(rescueData == null){
                    break;
                }
                String address = rescueData.getIDSInfo().getFAddress();
                geocodeAddress(address);
                break;

            default:
                break;
        }
    }

    private void geocodeAddress(String address) {

        // The progress dialog is shown only once a fix exists, so the else branch has nothing to
        // close.
        if(currentLocation != null){
            showProgressDialog();
            Logger.log(currentLocation.getCity());
            // The city from the fix scopes the search for the merchant address.
            geoCoder.geocode(new GeoCodeOption().city(currentLocation.getCity())
                    .address(address));
        }else{
            ToastUtil.showToast(this, R.string.location);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Closes the dialog shown in geocodeAddress; a null result or any error other than
        // NO_ERROR only shows a toast.
        closeProgressDialog();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast(this, R.string.get_address_faile);
        } else {
            // destination is stored before the chooser opens, since the choices read it.
            destination = result.getLocation();
            showMapChooser();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    //选择地图
    private void showMapChooser() {
        final JalraRioDialog dialog = new JalraRioDialog(this);
        ListView listView = dialog.getListView();
        // Rows come from map_list; the index of the clicked row chooses the action.
        String[] mapList = getResources().getStringArray(R.array.map_list);
        listView.setAdapter(new BaseListAdapter<String>(this, Arrays.asList(mapList), R.layout.login_history_detail) {
            @Override
            public void bindView(CommonViewHolder holder, String item, int position) {
                // The row layout hides its image and centres the text.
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

        // The negative button just closes the chooser.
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
        // Case 0 uses unconverted bd09ll points and cases 1 and 2 convert with bd09ToGcj02; every
        // break path dismisses the chooser, while any other index returns and leaves it open.
        switch (position) {
            case 0: // 百度
                // Without both points a toast is shown, and the chooser still closes.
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
                    // A false return shows the not_install_this_app message; the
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
                // map apps get them, and ca[0], ca[1] are passed in latitude-then-longitude order.
                ca = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
                double[] start = MapUtils.bd09ToGcj02(currentLocation.getLatitude(), currentLocation.getLongitude());
                MapUtils.openNavigation(this, start[0], start[1], ca[0], ca[1]);
                break;
            case 2:
                // Showing the spot needs only destination, so this works without a fix.
                if(destination == null){
                    ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
                    break;
                }
                ca = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
                // Passed as strings, latitude first.
                MapUtils.openLocation(this, String.valueOf(ca[0]), String.valueOf(ca[1]));
                break;
            default:
                return;
        }
        dialog.dismiss();
    }

    //----------------------定位服务模块开始-----------------------
    //定位初始化
    private void initLocation() {
        // The geocoder must exist with this listener set before any address tap.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        //初始化定位客户端
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new QDRescue.RescueLocationListener();
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();	//配置定位客户端参数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);	//高精度位置
        // Fixes use bd09ll; case 0 sends them without conversion.
        option.setCoorType("bd09ll"); 	//返回位置使用的坐标系
        // With a single fix, a user who moves keeps the first position.
        option.setScanSpan(0); 			//只定位一次
        option.setOpenGps(true);	//打开gps
        // Needed so the fix carries the city that geocodeAddress uses.
        option.setIsNeedAddress(true); //返回位置时需要地址信息
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        // The fix is delivered later to RescueLocationListener.
        locationClient.start();		//开始定位
    }

    //停止定位
    private void stopLocation(){
        // Both steps are skipped when initLocation never ran.
        if(locationClient != null){
            locationClient.stop();
        }
        if(locationClient != null){
            locationClient.unRegisterLocationListener(locationListener);  //注销监听函数
        }
    }

    // 定位监听器
    public class RescueLocationListener extends BDAbstractLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped, keeping any previous one.
            if(location != null){
                currentLocation = location;
            }

        }

    }
    //----------------------定位服务模块结束-----------------------

}
