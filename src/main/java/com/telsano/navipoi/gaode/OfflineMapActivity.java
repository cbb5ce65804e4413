/*
 * Screen for managing offline map downloads. A ViewPager holds two pages: an expandable
 * province/city list and a flat city list, both filled from the OfflineMapManager singleton. Two
 * tab labels switch between the pages. The activity registers itself as the manager's listener so
 * that refreshAdapters can push fresh city lists into both adapters. A broadcast carrying a city
 * name opens a confirmation dialog that asks the manager to delete that city. The title-bar action
 * calls pauseAll on page 0 and downloadAll on page 1, and onDestroy undoes the receiver, page
 * listener and manager listener set up in initViews.
 */
package com.telsano.navipoi.gaode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.navipoi.gaode.adapter.CityListAdapter;
import com.telsano.navipoi.gaode.adapter.OfflineExpandableAdapter;
import com.telsano.navipoi.gaode.adapter.OfflinePagerAdapter;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.listener.OfflineMapListener;
import com.jalrario.util.OfflineMapManager;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.WDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图Activity
 */

public class OfflineMapActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OfflineMapListener {

    /**
     * Page 0 is the manager (expandable) page and page 1 is the city list, matching the tab clicks
     * in onClick.
     */
    private ViewPager viewPager;
    private ExpandableListView expandableListView;
    private ListView listView;
    private TextView managerTab, cityTab;
    private OfflineExpandableAdapter expandableAdapter;
    private CityListAdapter listAdapter;
    public volatile List<String> cityNames = new ArrayList<String>();
    /**
     * Kept as a field so that onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver deleteReceiver;
    /**
     * Created on the first delete request and then reused, so its buttons are re-bound on every
     * call.
     */
    private WDialog confirmDialog;

    /**
     * initComponents must run before initTitleBar, because initTitleBar reads
     * viewPager.getCurrentItem() to pick its label.
     */
    private void initViews() {
        initComponents();
        initTitleBar();
        registerDeleteReceiver();
    }

    private void registerDeleteReceiver(){
        deleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a non-empty DELETE_CITY_NAME extra opens the dialog; a null intent or a
                // blank name is ignored.
                if (intent != null && !ResponseParser.isEmpty(intent.getStringExtra("DELETE_CITY_NAME"))) {
                    showDeleteDialog(intent.getStringExtra("DELETE_CITY_NAME"));
                }
            }
        };
        // Registered on this activity for the ACTION_DELETE_CITY_NAME action; it stays active
        // until onDestroy unregisters it.
        registerReceiver(deleteReceiver,new IntentFilter("ACTION_DELETE_CITY_NAME"));
    }

    /**
     * Both list views and their adapters must exist before initViewPager hands them to
     * OfflinePagerAdapter, and the tab views must be found before bindListeners attaches click
     * listeners to them.
     */
    private void initComponents() {
        initExpandableList();
        initListView();
        initViewPager();
        findTabViews();
        bindListeners();
    }

    private void findTabViews() {
        managerTab = (TextView) findViewById(R.id.tv_manager);
        cityTab = (TextView) findViewById(R.id.tv_citylist);
    }

    private void initExpandableList() {
        // The view is inflated with no parent and only the inner list is kept; that list becomes a
        // page view inside the pager adapter.
        expandableListView = (ExpandableListView) LayoutInflater.from(this).inflate(
                R.layout.view_offline_map_fragment, null)
                .findViewById(R.id.expandablelistview);
        // The adapter starts with both province and city data, but later refreshes pass it only
        // the city list.
        expandableAdapter = new OfflineExpandableAdapter(OfflineMapManager.getInstance().getProvinceList(), OfflineMapManager.getInstance().getCityList(), this);
        expandableListView.setAdapter(expandableAdapter);
    }

    private void initListView() {
        listView = (ListView) LayoutInflater.from(this).inflate(R.layout.offline_map_fragment, null)
                .findViewById(R.id.listview);
        listAdapter = new CityListAdapter(this, OfflineMapManager.getInstance().getCityList());
        listView.setAdapter(listAdapter);
    }

    /**
     * 初始化Viewpager
     */
    private void initViewPager() {
        // The resource id is spelled "viwepager" in the layout.
        viewPager = (ViewPager) findViewById(R.id.viwepager);
        OfflinePagerAdapter adapter = new OfflinePagerAdapter(
                viewPager, expandableListView, listView);
        viewPager.setAdapter(adapter);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        managerTab.setOnClickListener(this);
        cityTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // The manager calls back into refreshAdapters from here on; onDestroy sets the listener
        // back to null.
        OfflineMapManager.getInstance().setListener(this);
    }

    private void initTitleBar() {
        TextView tv_pause_all = (TextView)findViewById(R.id.title3);
        tv_pause_all.setOnClickListener(this);
        tv_pause_all.setVisibility(View.VISIBLE);
        // Uses the same label mapping as selectManagerTab and selectCityTab: "pause all" on page 0
        // and "update all" on any other page.
        if (viewPager.getCurrentItem() == 0) {
            tv_pause_all.setText(R.string.offline_map_all_pause);
        }else{
            tv_pause_all.setText(R.string.offline_map_all_update);
        }
        TextView mSnTv = (TextView) findViewById(R.id.title1);
        mSnTv.setText(R.string.offline_map);
    }

    /**
     * 管理选项卡被选中
     */
    private void selectManagerTab() {
        // Swaps the left and right segment drawables so that the highlighted one marks the
        // selected tab.
        managerTab.setBackgroundResource(R.drawable.sigle_btn_left3);
        cityTab.setBackgroundResource(R.drawable.sigle_btn_right1);
        ((TextView) findViewById(R.id.title3)).setText(R.string.offline_map_all_pause);
    }

    /**
     * 城市选项卡被选中
     */
    private void selectCityTab() {
        managerTab.setBackgroundResource(R.drawable.sigle_btn_left1);
        cityTab.setBackgroundResource(R.drawable.sigle_btn_right3);
        ((TextView) findViewById(R.id.title3)).setText(R.string.offline_map_all_update);
    }

    @Override
    public void refreshAdapters(int position) {
        // Returns without doing anything if a callback arrives before initComponents has created
        // the pager and both adapters.
        if (viewPager == null || expandableAdapter == null || listAdapter == null) {
            return;
        }
        switch (position) {
            case 0:
                if(viewPager.getCurrentItem() == 0){
                    expandableAdapter.updateData(OfflineMapManager.getInstance().getCityList());
                }else {
                    listAdapter.updateData(OfflineMapManager.getInstance().getCityList());
                }
                break;
            case 1:
                break;
            default:
                return;
        }
        expandableAdapter.updateData(OfflineMapManager.getInstance().getCityList());
        listAdapter.updateData(OfflineMapManager.getInstance().getCityList());
    }

    /**
     * 删除提醒
     */
    public void showDeleteDialog(final String cityName) {
        if(confirmDialog == null){
            confirmDialog = new WDialog(this);
        }
        // Title and buttons are set on every call, so the positive listener always captures the
        // cityName from the latest broadcast.
        confirmDialog.setTitle(R.string.title_tips);
        confirmDialog.setMessage(String.format(getString(R.string.offline_map_delete)));
        confirmDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfflineMapManager.getInstance().deleteCity(cityName);
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, null);
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only this screen's ids are matched below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_manager:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_citylist:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title3:
                // The same title3 button does opposite things depending on the visible page, which
                // matches the label set by the tab selectors.
                if (viewPager.getCurrentItem() ==0 ){
                    OfflineMapManager.getInstance().pauseAll();//暂停所有任务下载
                }else {
                    OfflineMapManager.getInstance().downloadAll();//下载（更新）所有待下载（更新）任务
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById in the setup depends
        // on it.
        setContentView(R.layout.activity_map_download);
        initViews();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Both tab texts are first reset to the default colour, and then only the selected tab is
        // turned white, so exactly one tab stands out for pages 0 and 1.
        managerTab.setTextColor(getResources().getColor(R.color.black_color_three));
        cityTab.setTextColor(getResources().getColor(R.color.black_color_three));
        switch (arg0) {
            case 0:
                managerTab.setTextColor(getResources().getColor(R.color.white));
                selectManagerTab();
                break;
            case 1:
                cityTab.setTextColor(getResources().getColor(R.color.white));
                selectCityTab();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before
        // registerDeleteReceiver ran.
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // Clears the singleton's reference to this activity so that callbacks stop after
        // destruction.
        OfflineMapManager.getInstance().setListener(null);
    }
}
