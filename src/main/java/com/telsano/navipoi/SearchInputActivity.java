/*
 * Lets the user type a keyword, or pick one from search history, and runs a POI search with it,
 * either across the current city or within a radius of the user. doSearch validates the keyword
 * and location and starts the asynchronous search. It then updates the stored history so the
 * keyword becomes its newest entry, capped at 20. When results arrive, a non-empty page is stored
 * in LocationSourceActivity.poiItems and AllPoiInfoActivity is opened from
 * LocationSourceActivity.currentActivity while this screen closes; an empty page removes the
 * keyword from history again. The keyword, page counter, mode flag and location are shared through
 * LocationSourceActivity's static fields.
 */
package com.telsano.navipoi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.db.dao.HistoryManager;
import com.jalrario.bean.MapSearchTextInfo;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.WDialog;

import java.util.List;

public class SearchInputActivity extends BaseActivity implements
        PoiSearch.OnPoiSearchListener {
    private LinearLayout historyLayout;
    private TextView searchButton;
    private ListView historyListView;
    private EditText searchInput;
    /**
     * 历史记录管理
     */
    private HistoryManager historyManager;
    /**
     * 历史记录
     */
    private List<MapSearchTextInfo> historyList;
    /**
     * Created only when history exists at start, so it may be null in doSearch.
     */
    private HistoryAdapter historyAdapter;
    /**
     * 最大历史记录条数
     */
    private int maxHistorySize = 20;
    private Drawable downDrawable;
    private Drawable centerDrawable;
    private ImageView clearAllButton;
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    private void initViews() {
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyListView = (ListView) findViewById(R.id.lv_search_history);
        searchButton = (TextView) findViewById(R.id.bt_tosearch);
        searchInput = (EditText) findViewById(R.id.et_search_text);
        clearAllButton = (ImageView) findViewById(R.id.iv_delete_all);
    }

    private void setListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored untrimmed; only the history match in removeExistingHistory trims it.
                LocationSourceActivity.searchKeyword = searchInput.getText().toString();

                doSearch();
            }
        });
        clearAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });
    }

    private void doSearch() {
        // Only an exactly empty keyword is rejected; a keyword of spaces passes on to the search.
        if ("".equals(LocationSourceActivity.searchKeyword)) {
            ToastUtil.showMessage(getApplicationContext(), getString(R.string.ampa_please_keywords));
            return;
        }
        // A location fix is required in both modes, although only searchNearby uses the point.
        if (LocationSourceActivity.myLocationPoint == null) {
            ToastUtil.showMessage(getApplicationContext(), getString(R.string.amap_please_wait_for_positioning));
            return;
        }
        // Reset before either search, which then sets it to 1 after requesting page 0.
        LocationSourceActivity.searchCount = 0;
        if (LocationSourceActivity.citySearchMode) {
            searchAll();
        } else {
            searchNearby();
        }
        // The search has only been queued at this point, so history is updated before any reply
        // arrives.
        historyList = historyManager.getAll();
        // Matching compares the trimmed stored text with the trimmed keyword. Only the first
        // match is removed, first from the list and then from storage by its stored text.
        MapSearchTextInfo existsInfo = removeExistingHistory();// 首先将这个词的记录删除，然后再添加到前面
        if (existsInfo != null) {
            HistoryManager.getInstance(this).delete(existsInfo.getTextInfo());
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        // The adapter shows the list reversed, so index 0 is the oldest entry. With 20 stored
        // entries and a new keyword, the oldest is deleted and the insert brings the count back to
        // 20; repeating an existing keyword first drops its old copy to 19, so nothing else is
        // deleted.
        if (historyList.size() > maxHistorySize - 1) {
            HistoryManager.getInstance(this).delete(historyList.get(0).getTextInfo());
        }
        MapSearchTextInfo historyInfo = new MapSearchTextInfo();
        historyInfo.setTextInfo(LocationSourceActivity.searchKeyword);
        // Inserted last, which makes it the newest entry, shown first in the list.
        HistoryManager.getInstance(this).insert(historyInfo);

    }

    /**
     * Returns the first entry whose trimmed text equals the trimmed keyword, or null. That entry is also
     * taken out of historyList in memory.
     */
    private MapSearchTextInfo removeExistingHistory() {
        MapSearchTextInfo existsInfo = null;
        for (MapSearchTextInfo info : historyList) {
            // Both sides are trimmed, so a keyword "cafe " matches a stored "cafe".
            if (LocationSourceActivity.searchKeyword.trim().equals(info.getTextInfo().trim())) {
                existsInfo = info;
                break;
            }
        }
        if (existsInfo != null) {
            historyList.remove(existsInfo);
        }
        return existsInfo;
    }

    /**
     * 清除历史记录提示框
     */
    public void confirmClearHistory() {
        WDialog dialog = new WDialog(this);
        dialog.setMessage(getString(R.string.ampa_is_clear_history));
        dialog.setTitle(R.string.delete_title);
        dialog.setPositiveButton(R.string.ok, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Clears storage and hides the whole history section.
                historyManager.deleteAll();
                historyLayout.setVisibility(View.GONE);
            }
        });

        dialog.setNegativeButton(R.string.cancel, 0, null);
        dialog.show();

    }

    /**
     * 开始进行poi搜索
     */
    protected void searchNearby() {
        showProgressDialog(getString(R.string.search_key)
                + LocationSourceActivity.searchKeyword);// 显示进度框
        query = new PoiSearch.Query(LocationSourceActivity.searchKeyword, "",
                LocationSourceActivity.currentCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        LocationSourceActivity.searchCount = 1;
        query.setCityLimit(false);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Keeps results within a 50000 radius of the current location point; searchAll is the same
        // except that it sets no bound.
        poiSearch.setBound(new PoiSearch.SearchBound(
                LocationSourceActivity.myLocationPoint, 50000, true));
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Searches the keyword in currentCity with no distance bound.
     */
    protected void searchAll() {
        showProgressDialog(getString(R.string.search_key)
                + LocationSourceActivity.searchKeyword);// 显示进度框
        query = new PoiSearch.Query(LocationSourceActivity.searchKeyword, "",
                LocationSourceActivity.currentCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        LocationSourceActivity.searchCount = 1;
        query.setCityLimit(false);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.map_input_search_activity);
        initViews();
        setListeners();
        downDrawable = getResources().getDrawable(R.drawable.map_history_down_selector);
        centerDrawable = getResources().getDrawable(R.drawable.map_history_center_selector);
        historyManager = HistoryManager.getInstance(this);
        historyList = historyManager.getAll();
        // An empty history hides the section and leaves historyAdapter null.
        if (historyList.size() < 1) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new HistoryAdapter();
            historyListView.setAdapter(historyAdapter);
        }
        if (LocationSourceActivity.citySearchMode) {
            title.setText(R.string.ampa_all_city);
        } else {
            title.setText(R.string.ampa_nearby);
        }
    }

    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return historyList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {
            // Reads the list backwards, so row 0 shows the newest entry; with 5 entries, row 0 is
            // index 4 and row 4 is index 0.
            final MapSearchTextInfo info = historyList.get(historyList.size() - pos - 1);
            if (view == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.item_map_search_history, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_history);
            textView.setText(info.getTextInfo());
            // A tapped entry runs the same path as the search button, which moves it to the newest
            // position.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LocationSourceActivity.searchKeyword = info.getTextInfo();
                    doSearch();
                }
            });
            return view;
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Closed before any check, so the dialog goes away on every outcome.
        closeProgressDialog();// 隐藏对话框
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Replies to an earlier query are dropped.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    LocationSourceActivity.poiItems = result.getPois();
                    if (LocationSourceActivity.poiItems.size() > 0) {
                        // Started from the shared current activity, so AllPoiInfoActivity's result
                        // goes there rather than to this screen, which finishes.
                        Intent intent = new Intent(LocationSourceActivity.currentActivity, AllPoiInfoActivity.class);
                        LocationSourceActivity.currentActivity.startActivityForResult(intent, 111);
                        SearchInputActivity.this.finish();
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), getString(R.string.ampa_no_correlationg_result));
                        // The reply comes after doSearch has inserted the keyword, so this removes
                        // the entry just stored, and keywords with no results do not stay in
                        // history.
                        HistoryManager.getInstance(this).delete(LocationSourceActivity.searchKeyword);
                    }
                }
            } else {
                ToastUtil.showToast(this, R.string.no_result);
            }
        } else if (rCode == 1804) {
            ToastUtil.showToast(this, R.string.error_network);
        } else if (rCode == 1002) {
            ToastUtil.showToast(this, R.string.error_key);
        } else {
            ToastUtil.showToast(this, R.string.error_other);
        }
    }
}
