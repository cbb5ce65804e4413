/*
 * Offers up to four recent search keywords as shortcuts and starts a POI search when one is
 * tapped. The saved history is read once in onCreateView and shown newest first. When the
 * launching intent's "FROM" extra is 1, a tap runs a 10-per-page search in the current location's
 * city; its results go to InputWorldActivity's static fields and open NaviSearchResultActivity.
 * Any other value stores the keyword in LocationSourceActivity, searches 30 per page around the
 * user, and opens AllPoiInfoActivity with request 111. An OK result carrying data from either
 * child is relayed to this activity's own caller before it finishes.
 */
package com.telsano.navipoi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.telsano.navipoi.gaode.InputWorldActivity;
import com.telsano.navipoi.gaode.NaviSearchResultActivity;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.db.dao.HistoryManager;
import com.jalrario.bean.MapSearchTextInfo;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class KeySearchActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {

	/**
	 * Query of the shortcut search; onPoiSearched acts only on results for it.
	 */
	private PoiSearch.Query keywordQuery;// Poi查询条件类
	/**
	 * Query of the city search used when FROM is 1; handleResult acts only on results for it.
	 */
	private PoiSearch.Query cityQuery;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiSearch cityPoiSearch;// POI搜索
	private HistoryManager historyManager;
	private List<MapSearchTextInfo> historyList;
	private TextView keywordView1;
	private TextView keywordView2;
	private TextView keywordView3;
	private TextView keywordView4;
	private List<TextView> keywordViews;

	/**
	 * The "FROM" extra, or -1 when absent; only 1 switches taps to the city search.
	 */
	private int fromType = -1;
	private ProgressDialog progressDialog = null;// 搜索时进度条

	/**
	 * Handles replies to the city search. Hits open NaviSearchResultActivity, which gets them
	 * through InputWorldActivity.poiResult set just before; with no hits, any suggested cities are
	 * shown instead of the no-result message.
	 */
	private void handleResult(PoiResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(cityQuery)) {// 是否是同一条
					InputWorldActivity.poiResult = result;
					List<PoiItem> poiItems = InputWorldActivity.poiResult
							.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = InputWorldActivity.poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						Intent intent = new Intent(this,
								NaviSearchResultActivity.class);
						Bundle bundle = new Bundle();
						// Opened with comeFrom -1 and request code 0; onActivityResult treats this
						// request the same as 111.
						bundle.putInt("comeFrom", -1);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestions(suggestionCities);
					} else {
						ToastUtil.showToast(this, R.string.no_result);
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

	/**
	 * 显示城市信息
	 */
	private void showSuggestions(List<SuggestionCity> suggestionCities) {
		// Builds one text block with a header line followed by one line per city, giving its name,
		// city code and ad code, and shows it as a single message.
		String infomation = "推荐城市\n";
		for (int i = 0; i < suggestionCities.size(); i++) {
			infomation += "城市名称:" + suggestionCities.get(i).getCityName()
					+ "城市区号:" + suggestionCities.get(i).getCityCode() + "城市编码:"
					+ suggestionCities.get(i).getAdCode() + "\n";
		}
		ToastUtil.showMessage(this, infomation);
	}

	private void initKeywordViews() {
		title.setText(R.string.ampa_nearby);
		keywordView1 = (TextView) findViewById(R.id.title_keyword_a);
		keywordView2 = (TextView) findViewById(R.id.title_keyword_b);
		keywordView3 = (TextView) findViewById(R.id.title_keyword_c);
		keywordView4 = (TextView) findViewById(R.id.title_keyword_d);
		keywordViews = new ArrayList<TextView>();
		keywordViews.add(keywordView1);
		keywordViews.add(keywordView2);
		keywordViews.add(keywordView3);
		keywordViews.add(keywordView4);
	}

	/**
	 * Fills the keyword views from the end of the history list backwards. With six entries, views
	 * a to d get indexes 5, 4, 3 and 2, and the loop breaks once i reaches 3; with two entries
	 * only a and b are set, and c and d keep their layout text.
	 */
	private void fillKeywords() {
		int size = historyList.size();
		for (int i = 0; i < size; i++) {
			MapSearchTextInfo data = historyList.get(size - i - 1);
			keywordViews.get(i).setText(data.getTextInfo());
			if (i > keywordViews.size() - 2) {
				break;
			}
		}
	}

	private void showProgress() {
		// One dialog is created and reused for later searches; only its message changes.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss it while the search keeps running, and its reply is
		// still handled.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.search_key)
				+ LocationSourceActivity.searchKeyword);
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void searchKeyword() {
		showProgress();
		// The empty city string searches nationwide, but the SearchBound below still limits
		// results to a 50000 radius around a centre.
		keywordQuery = new PoiSearch.Query(LocationSourceActivity.searchKeyword,
				"", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		keywordQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
		keywordQuery.setPageNum(0);// 设置查第一页
		// Page 0 is requested here, so the counter is set to 1 for AllPoiInfoActivity's next page.
		LocationSourceActivity.searchCount = 1;
		keywordQuery.setCityLimit(false);
		poiSearch = new PoiSearch(this, keywordQuery);
		poiSearch.setOnPoiSearchListener(this);
		// Falls back to the offline map city point when there is no location fix yet.
		if (LocationSourceActivity.myLocationPoint != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(
					LocationSourceActivity.myLocationPoint, 50000, true));
		} else {
			poiSearch.setBound(new PoiSearch.SearchBound(
					BasicAmapActivity.offlineMapCity, 50000, true));
		}
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data is relayed, for either request code; AllPoiInfoActivity's
		// back key returns RESULT_CANCELED with no data, which leaves this screen open.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.key_search_activity);
		fromType = getIntent().getIntExtra("FROM", -1);
		initKeywordViews();
		historyManager = HistoryManager.getInstance(this);
		historyList = historyManager.getAll();
		fillKeywords();
	}

	public void onNearKeyWordClick(View v) {
		TextView text = (TextView) v;
		// The keyword is read from the tapped view itself, so this handler expects one of the four
		// keyword TextViews.
		if (fromType == 1) {
			InputWorldActivity.searchKeyword = text.getText().toString().trim();
			// Checked after trimming, so a blank shortcut shows a prompt instead of searching.
			if (TextUtils.isEmpty(InputWorldActivity.searchKeyword)) {

				ToastUtil.showToast(this, R.string.ampa_please_search_poi);
				return;
			}
			if (JalraRioApp.currentLocation == null) {
				ToastUtil.showToast(this, R.string.location);
				return;
			}
			cityQuery = new PoiSearch.Query(
					InputWorldActivity.searchKeyword, "", JalraRioApp.currentLocation.getCityCode());
			cityQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
			// Resets the shared page counter so the result screen starts from page 0.
			InputWorldActivity.currentPage = 0;
			cityQuery.setPageNum(InputWorldActivity.currentPage);// 设置查询页码
			cityPoiSearch = new PoiSearch(this, cityQuery);
			cityPoiSearch.setBound(new PoiSearch.SearchBound(
					BasicAmapActivity.offlineMapCity, 50000, true));
			// A separate listener routes this search to handleResult, so onPoiSearched below never
			// sees it and no progress dialog is shown for it.
			cityPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
					handleResult(result, rCode);
				}

				@Override
				public void onPoiItemSearched(PoiItem item, int rCode) {
				}

			});// 设置数据返回的监听器

			cityPoiSearch.searchPOIAsyn();// 开始搜索
			// Returns here so the shortcut search below is not also started.
			return;
		}
		LocationSourceActivity.searchKeyword = text.getText().toString().trim();
		searchKeyword();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		hideProgress();// 隐藏对话框
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(keywordQuery)) {// 是否是同一条
					// The page replaces the shared list, which AllPoiInfoActivity reads as its
					// starting rows.
					LocationSourceActivity.poiItems = result.getPois();

					Intent intent = new Intent(this, AllPoiInfoActivity.class);
					startActivityForResult(intent, 111);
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

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}
}
