/*
 * Lets the user pick a driving destination from a search-history list, a saved home or company
 * position, or a list of saved positions, then gets a location fix and asks AMapNavi to plan a
 * drive route to that destination. A history tap or the home or company row fills
 * destinationPoint, destinationName, destinationDistrict and endPoints, shows the loading dialog
 * and calls startLocating. The location fix arrives in onLocation, which calls
 * calculateDriveRoute, and a successful route opens NaviRouteActivity. History rows live in the
 * LitePal HistoryDestination table and are shown newest first by reversing findAll; home and
 * company are Gson JSON strings in the default SharedPreferences. The navi listener is attached in
 * onResume and removed in onPause, so route results reach this screen only while it is in the
 * foreground.
 */
package com.telsano.navipoi.gaode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.telsano.navipoi.gaode.adapter.HistoryAdapter;
import com.telsano.navipoi.gaode.callback.LocationCallback;
import com.telsano.navipoi.gaode.bean.HistoryDestination;
import com.telsano.navipoi.gaode.bean.NaviSearchHistory;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.WDialog;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NaviSearchActivity extends BaseActivity implements View.OnClickListener, AMapNaviListener, LocationCallback
{

    /**
     * Not typed into here: a tap opens InputWorldActivity, and btn_clear resets its text.
     */
    private TextView addressEdit;
    /**
     * Shows at most the first two characters of a city name; a tap opens the city list.
     */
    private TextView cityTextView;
    private ImageButton clearButton;

    private ListView historyListView;
    private HistoryAdapter historyAdapter;

    /**
     * Visible only while at least one history row exists, and hidden again whenever the list
     * becomes empty.
     */
    private View clearHistoryFooter;
    /**
     * Holds the home, company and saved-positions rows. It is added as a non-selectable header at
     * list position 0, so list positions are one ahead of adapter indices.
     */
    private View headerView;


    private RelativeLayout homeLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout saveLayout;
    
    private TextView homeText;
    private TextView companyText;


    /**
     * Created lazily by showProgressDialog and reused afterwards, so it stays null until the first
     * request.
     */
    LoadingDialog progressDialog;

    private AMapNavi aMapNavi;

    /**
     * Destination fields are set by a history tap, navigateHome or navigateCompany before
     * locating, and are read later in onLocation and onCalculateRouteSuccess.
     */
    private String destinationName;
    private String destinationDistrict;
    private NaviLatLng destinationPoint;
    /**
     * Refilled in onLocation with the single current position each time a route is requested.
     */
    private ArrayList<NaviLatLng> startPoints = new ArrayList<>();
    /**
     * Holds exactly one destination; every caller clears it before adding.
     */
    private ArrayList<NaviLatLng> endPoints = new ArrayList<>();
    private ImageView homeEditButton;
    private ImageView companyEditButton;


    public interface SearchHistoryListener{
        void onHistoryChanged(NaviSearchHistory history);
    }

    /**
     * Implemented in bindListeners and handed to HistoryAdapter, which passes in the entry whose
     * delete control was tapped.
     */
    public interface HistoryDeleteListener{
        void onHistoryDelete(HistoryDestination destination);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        setContentView(R.layout.activity_navi_search);
        initViews();
        bindListeners();
    }

    private void initViews() {
        // The shared title bar has two variants; this screen hides title1 and shows title2 with
        // the navi string.
        View headerTitleView = findViewById(R.id.title1);
        headerTitleView.setVisibility(View.GONE);
        headerTitleView = findViewById(R.id.title2);
        headerTitleView.setVisibility(View.VISIBLE);
        TextView titleText = findViewById(R.id.title2);
        titleText.setText(R.string.navi);
        addressEdit =  findViewById(R.id.et_address);
        addressEdit.setOnClickListener(this);
        cityTextView = findViewById(R.id.btn_search);
        clearButton = findViewById(R.id.btn_clear);


        historyListView = findViewById(R.id.history_listView);
        historyAdapter = new HistoryAdapter(this);
        // The footer and header are added before setAdapter, the order older ListView versions
        // require.
        clearHistoryFooter =  LayoutInflater.from(this).inflate(R.layout.view_clear_search_history,null);
        historyListView.addFooterView(clearHistoryFooter);
        headerView =  LayoutInflater.from(this).inflate(R.layout.view_search_history_head,null);
        historyListView.addHeaderView(headerView,null,false);
        historyListView.setAdapter(historyAdapter);

        homeLayout = headerView.findViewById(R.id.tl_home);
        homeText = headerView.findViewById(R.id.tv_home);

        companyLayout = headerView.findViewById(R.id.rl_company);
        companyText = headerView.findViewById(R.id.tv_company_address);

        saveLayout = headerView.findViewById(R.id.rl_save);

        homeEditButton = findViewById( R.id.tv_edit_home);
        companyEditButton = findViewById(R.id.tv_edit_company);
        // Shared navigator instance; this activity becomes its listener only between onResume and
        // onPause.
        aMapNavi = AMapNavi.getInstance(this);

    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        cityTextView.setOnClickListener(this);

        // Clear-all asks for confirmation first. On OK it empties the adapter, hides the footer
        // and deletes every HistoryDestination row.
        clearHistoryFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDialog dialog = new WDialog(NaviSearchActivity.this);
                dialog.setTitle(R.string.delete_title);
                dialog.setMessage(R.string.ampa_is_delete_all);
                dialog.setNegativeButton(R.string.cancel,null);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyAdapter.setData(null);
                        clearHistoryFooter.setVisibility(View.GONE);
                        DataSupport.deleteAll(HistoryDestination.class);
                    }
                });
                dialog.show();
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if(position != 0){
                    showProgressDialog();
                    HistoryDestination destination = (HistoryDestination) historyAdapter.getData().get(position-1);
                    destinationPoint = new NaviLatLng(destination.getdLatitude(),destination.getdLongitude());
                    destinationName = destination.getdName();
                    destinationDistrict = destination.getdDistrict();
                    endPoints.clear();
                    endPoints.add(destinationPoint);

                    // Deleting every row with this name and then saving it again in addHistory
                    // moves the entry to the end of the table, which is the top of the reversed
                    // list. Example: stored A,B,C shows as C,B,A; tapping A leaves B,C,A stored,
                    // shown as A,C,B.
                    DataSupport.deleteAll(HistoryDestination.class,"dName = ?",destination.getdName());

                    addHistory(destination);
                    // The loading dialog shown above stays open until onLocation, a route callback
                    // or the no-network branch closes it.
                    startLocating();
                }
            }
        });


        homeLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);

        homeEditButton.setOnClickListener(this);
        companyEditButton.setOnClickListener(this);



        historyAdapter.setOnDeleteListener(new HistoryDeleteListener() {
            @Override
            public void onHistoryDelete(final HistoryDestination destination) {
                WDialog dialog = new WDialog(NaviSearchActivity.this);
                dialog.setTitle(R.string.delete_title);
                dialog.setMessage(R.string.ampa_is_delete);
                dialog.setNegativeButton(R.string.cancel,null);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataSupport.deleteAll(HistoryDestination.class, "dName = ?",destination.getdName());
                        List<HistoryDestination> destinations = DataSupport.findAll(HistoryDestination.class);
                        Collections.reverse(destinations);
                        historyAdapter.setData(destinations);
                        if(destinations.isEmpty()) {
                            clearHistoryFooter.setVisibility(View.GONE);
                        }else{
                            clearHistoryFooter.setVisibility(View.VISIBLE);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Called from onResume and after clearing home or company, so changes made in other screens
     * show when the user returns. It rebuilds history, the home and company rows, the
     * saved-positions row and the city label.
     */
    private void refreshUi(){
        List<HistoryDestination> destinations = DataSupport.findAll(HistoryDestination.class);
        Collections.reverse(destinations);
        historyAdapter.setData(destinations);
        if(destinations.isEmpty()) {
            clearHistoryFooter.setVisibility(View.GONE);
        }else{
            clearHistoryFooter.setVisibility(View.VISIBLE);
        }


        SavePosition home = getHomePosition();
        // A null position means no address is stored. The edit button is then hidden and a
        // set-address prompt is shown in its place.
        if(home == null){
            homeEditButton.setVisibility(View.GONE);
            homeText.setText(R.string.ampa_set_home_address);
        }else {
            homeEditButton.setVisibility(View.VISIBLE);
            homeText.setText(home.getpName());
        }

        SavePosition company = getCompanyPosition();
        if(company == null){
            companyEditButton.setVisibility(View.GONE);
            companyText.setText(R.string.ampa_set_company_address);
        }else {
            companyEditButton.setVisibility(View.VISIBLE);
            companyText.setText(company.getpName());
        }

        List<SavePosition> savePositions = DataSupport.findAll(SavePosition.class);
        // The saved-positions entry appears only when the SavePosition table has at least one row.
        if(savePositions == null || savePositions.isEmpty()){
            saveLayout.setVisibility(View.GONE);
        }else {
            saveLayout.setVisibility(View.VISIBLE);
        }




        // An offline-map city takes precedence. Otherwise the last located city is used, and
        // without one the beijing string is shown. Example: a three-character city name is cut to
        // its first two characters, while a name of length two or less is shown whole.
        if (BasicAmapActivity.offlineMapCityInfo == null) {
            if(JalraRioApp.currentLocation == null || ResponseParser.isEmpty(JalraRioApp.currentLocation.getCity())){
                cityTextView.setText(getString(R.string.beijing));
            }else {
                if(JalraRioApp.currentLocation.getCity().length()>2){
                    cityTextView.setText(JalraRioApp.currentLocation.getCity().subSequence(0,2));
                }else
                    cityTextView.setText(JalraRioApp.currentLocation.getCity());
            }
        } else {
            cityTextView.setText(BasicAmapActivity.offlineMapCityInfo.getCity().subSequence(0,2));
        }
    }

    /**
     * Asks for confirmation, then stores an empty string under the home key. commit writes
     * synchronously, so the refreshUi that follows reads the new value.
     */
    private void clearHomeAddress(){
        WDialog dialog = new WDialog(NaviSearchActivity.this);
        dialog.setTitle(R.string.delete_title);
        dialog.setMessage(R.string.ampa_is_delete_home_address);
        dialog.setNegativeButton(R.string.cancel,null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(NaviSearchActivity.this).edit().putString("navi_home_position","").commit();
                refreshUi();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as clearHomeAddress, using the company key and message.
     */
    private void clearCompanyAddress(){
        WDialog dialog = new WDialog(NaviSearchActivity.this);
        dialog.setTitle(R.string.delete_title);
        dialog.setMessage(getString(R.string.ampa_is_delete_company_address));
        dialog.setNegativeButton(R.string.cancel,null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(NaviSearchActivity.this).edit().putString("navi_company_position","").commit();
                refreshUi();
            }
        });
        dialog.show();
    }

    /**
     * Copies the four fields into a new row and saves it only if no stored row is equal to it;
     * whether a row counts as present depends on HistoryDestination.equals. It then reloads the
     * adapter newest first.
     */
    private void addHistory(HistoryDestination destination){

        HistoryDestination history = new HistoryDestination();
        history.setdDistrict(destination.getdDistrict());
        history.setdLatitude(destination.getdLatitude());
        history.setdLongitude(destination.getdLongitude());
        history.setdName(destination.getdName());

        boolean have = false;

        // Linear scan over every stored row; it stops at the first match.
        List<HistoryDestination> historyDestinationList = DataSupport.findAll(HistoryDestination.class);
        for (HistoryDestination his:historyDestinationList) {
            if(history.equals(his)){
                have = true;
                break;
            }
        }
        if(!have)
            history.save();


        List<HistoryDestination> historyList = DataSupport.findAll(HistoryDestination.class);
        Collections.reverse(historyList);
        historyAdapter.setData(historyList);
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // btn_search is the city label looked up in initViews.
            case R.id.btn_search:
                Intent mapCitiesIntent = new Intent(this, CityListViewActivity.class);
                startActivity(mapCitiesIntent);

                break;
            case R.id.et_address:
                Intent intent = new Intent(this,InputWorldActivity.class);
                startActivity(intent);
                break;
            // Clears the address text and reloads the full history, newest first.
            case R.id.btn_clear:
                addressEdit.setText("");
                List<HistoryDestination> destinations = DataSupport.findAll(HistoryDestination.class);
                Collections.reverse(destinations);
                historyAdapter.setData(destinations);
                if(destinations.isEmpty()) {
                    clearHistoryFooter.setVisibility(View.GONE);
                }else{
                    clearHistoryFooter.setVisibility(View.VISIBLE);
                }


                break;

            // Tapping the home row navigates there, or asks for a home address if none is saved;
            // the edit button below clears it.
            case R.id.tl_home:
                navigateHome();
                break;

            case R.id.tv_edit_home:
                clearHomeAddress();
                break;

            case R.id.rl_company:
                navigateCompany();
                break;

            case R.id.tv_edit_company:
                clearCompanyAddress();

                break;

            case R.id.rl_save:
                startActivity(new Intent(this,SavePositionListActivity.class));
                break;
        }


    }

    /**
     * Without a network connection it closes the loading dialog, shows a notice and makes no
     * location request.
     */
    private void startLocating() {

        if(!NetworkUtils.isNetworkAvailable(this)) {
            closeProgressDialog();
            CommonUtil.showNetworkUnavailable(this);
        }else {

            JalraRioApp.getInstance().setLocationCallback(this);

            if (null != JalraRioApp.getInstance().getLocationClient()) {
                JalraRioApp.getInstance().getLocationClient().startLocation();
            }
        }
    }

    /**
     * Reads the JSON stored under the home key and parses it with Gson; a missing key passes null
     * to Gson and yields null.
     */
    private SavePosition getHomePosition(){
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        return gson.fromJson(share.getString("navi_home_position",null),SavePosition.class);
    }

    private SavePosition getCompanyPosition(){
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        return gson.fromJson(share.getString("navi_company_position",null),SavePosition.class);
    }


    /**
     * With no saved home, opens NaviSettingSearchActivity with comeFrom 1 (navigateCompany passes
     * 2). Otherwise it loads the saved position as the destination and starts locating.
     */
    private void navigateHome(){
        SavePosition position = getHomePosition();
        if(position == null){
            Intent intent = new Intent(this,NaviSettingSearchActivity.class);
            intent.putExtra("comeFrom", 1);
            startActivity(intent);
        }else {
            showProgressDialog();
            endPoints.clear();
            destinationPoint = new NaviLatLng(position.getpLatitude(),position.getpLongitude());
            endPoints.add(destinationPoint);
            destinationName = position.getpName();
            destinationDistrict = position.getpDistrict();
            startLocating();
        }
    }

    /**
     * Mirrors navigateHome for the company key; the destination fields are set in a different
     * order, with the same result.
     */
    private void navigateCompany(){
        SavePosition position = getCompanyPosition();
        if(position == null){
            Intent intent = new Intent(this,NaviSettingSearchActivity.class);
            intent.putExtra("comeFrom", 2);
            startActivity(intent);
        }else {
            showProgressDialog();
            endPoints.clear();
            destinationName = position.getpName();
            destinationDistrict = position.getpDistrict();
            destinationPoint = new NaviLatLng(position.getpLatitude(),position.getpLongitude());
            endPoints.add(destinationPoint);
            startLocating();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        aMapNavi.setAMapNaviListener(this);
        refreshUi();
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's pending location request and releases the shared NaviController.
        super.onDestroy();
        JalraRioApp.getInstance().cancelLocation(this);
        NaviController controller = NaviController.getInstance(this);
        controller.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the listener so that route results produced while another screen is in front do
        // not reach this one.
        aMapNavi.removeAMapNaviListener(this);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    /**
     * The AMapNaviListener callbacks with empty bodies are events this screen ignores; only route
     * success and failure are handled.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onLocation(AMapLocation location) {
        if(JalraRioApp.getInstance().getLocationClient() != null) {
            JalraRioApp.getInstance().getLocationClient().stopLocation();
        }
        JalraRioApp.getInstance().setLocationCallback((LocationCallback) null);

        JalraRioApp.currentLocation = location;
        BasicAmapActivity.offlineMapCity = new LatLonPoint(location.getLatitude(),location.getLongitude());
        JalraRioApp.currentNaviLatLng = new NaviLatLng(location.getLatitude(),location.getLongitude());

        int distance;
        // Straight-line distance in metres, truncated to int. destinationPoint is always set by
        // the caller before startLocating.
        distance = (int)AMapUtils.calculateLineDistance(new LatLng(JalraRioApp.currentNaviLatLng.getLatitude(),JalraRioApp.currentNaviLatLng.getLongitude()),
                new LatLng(destinationPoint.getLatitude(),destinationPoint.getLongitude()));

        // no route is calculated when start and destination are within 200 metres
        if(distance <= 200){
            closeProgressDialog();
            ToastUtil.show(this,getString(R.string.start_end_near));
            return;
        }

        startPoints.clear();
        startPoints.add(JalraRioApp.currentNaviLatLng);
        // Plans a route from the current fix to the single endpoint with no waypoints, using the
        // strategy saved in NaviPreferencesActivity; the result arrives in onCalculateRouteSuccess
        // or onCalculateRouteFailure.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, null, NaviPreferencesActivity.readStrategy(this));
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross cross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        closeProgressDialog();
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // Passes the destination name and district to the route screen. REORDER_TO_FRONT brings an
        // existing NaviRouteActivity forward instead of stacking a new one, and the dialog is
        // closed before the switch.
        Intent intent = new Intent(this,NaviRouteActivity.class);
        intent.putExtra("AddressName", destinationName);
        intent.putExtra("AddressDistrict", destinationDistrict);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        closeProgressDialog();
        startActivity(intent);

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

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

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }


    @Override
    protected void showProgressDialog(String... params) {
        if (!this.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
        }
        progressDialog.setTitle((params != null && params.length > 0) ? params[0] : getString(R.string.work_hard_loading));
        progressDialog.setCanceledOnTouchOutside(false);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void closeProgressDialog() {
        // The dialog is created lazily, so a close may come before any show; the null check covers
        // that case.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
