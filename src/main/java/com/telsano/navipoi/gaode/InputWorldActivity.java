/*
 * Lets the user find a place for navigation by typing a name, picking a live suggestion from a
 * drop-down popup, tapping a saved history entry or tapping a category shortcut, and runs each
 * choice as an asynchronous AMap POI search. onPoiSearched widens an empty search in stages: stage
 * 1 is bounded around a point, stage 2 is limited to one city, and stage 3 has no city. The first
 * non-empty page opens NaviSearchResultActivity. History is a LitePal table read newest first, and
 * a chosen entry is deleted and saved again. When the intent's comeFrom is 1, 2 or 3, a RESULT_OK
 * answer from the result screen is passed back and this activity finishes.
 */
package com.telsano.navipoi.gaode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telsano.navipoi.KeySearchActivity;
import com.telsano.navipoi.gaode.adapter.SearchHistoryAdapter;
import com.telsano.navipoi.gaode.adapter.SuggestAdapter;
import com.telsano.navipoi.gaode.bean.NaviSearchHistory;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.WDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as the TextWatcher for the address field and as the listener for every PoiSearch it starts,
 * so all search responses arrive in onPoiSearched.
 */
public class InputWorldActivity extends BaseActivity implements
		TextWatcher, PoiSearch.OnPoiSearchListener {

	private EditText addressInput;

	private TextView searchButton;// 出发页面城市或者搜索
	private ImageButton clearButton;// 清空按钮
	private PopupWindow suggestPopup;
	private ListView suggestListView;// 下拉列表
	private SuggestAdapter suggestAdapter;

	private RelativeLayout inputLayout;

	// 搜索结果
	public static PoiResult poiResult;

	/**
	 * Keyword of the latest search, stored as a static field; the stage 2 and stage 3 fallback
	 * queries in onPoiSearched reuse it instead of reading the input field.
	 */
	public static String searchKeyword;

	// 页数
	public static int currentPage = 0;

	/**
	 * Latest query issued; onPoiSearched ignores responses whose query does not equal this one.
	 */
	private PoiSearch.Query query;// Poi查询条件类

	/**
	 * Replaced on every search; showProgressDialog and closeProgressDialog both set its listener,
	 * so it must already be assigned when they run.
	 */
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Read from the "comeFrom" extra; -1 when absent. Only 1, 2 or 3 make onActivityResult pass
	 * the result back, and it is forwarded to the result screen.
	 */
	private int comeFrom = -1;
	/**
	 * 1 = bounded nearby search, 2 = city search, 3 = search with an empty city; sent to the
	 * result screen as NOW_BOUND and reset to 1 whenever a search chain ends.
	 */
	private int searchStage = 1;
	/**
	 * Read from the "POSITION" extra and forwarded unchanged to the result screen.
	 */
	private int position = -1;

	/**
	 * Called by SuggestAdapter with the index of the tapped row in suggestions.
	 */
	public interface SuggestionClickListener {
		public void onSuggestionSelected(int position);
	}

	/**
	 * Rebuilt on each tips response. Index 0 is always the "nearby" entry built from the typed
	 * text, so tip i sits at index i + 1.
	 */
	private ArrayList<String> suggestions = new ArrayList<String>();

	private SearchHistoryAdapter historyAdapter;

	private ListView historyListView;

	/**
	 * Added as a non-selectable header, so it takes list position 0 and shifts every history row
	 * down by one.
	 */
	private View headerView;

	/**
	 * Clear-all row; shown only while at least one history entry exists.
	 */
	private View footerView;

	/**
	 * Created on the first showProgressDialog call and reused afterwards.
	 */
	LoadingDialog progressDialog;

	/**
	 * Must run before initListeners, which attaches listeners to footerView, searchButton and
	 * clearButton found here.
	 */
	private void initView() {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title2)).setText(R.string.navi);

		historyListView = (ListView) findViewById(R.id.history_listView);
		historyAdapter = new SearchHistoryAdapter(InputWorldActivity.this);

		headerView = LayoutInflater.from(InputWorldActivity.this).inflate(
				R.layout.view_search_input_head, null);
		historyListView.addHeaderView(headerView, null, false);

		footerView = LayoutInflater.from(InputWorldActivity.this).inflate(
				R.layout.view_clear_search_history, null);
		historyListView.addFooterView(footerView);
		historyListView.setAdapter(historyAdapter);

		searchButton = (TextView) findViewById(R.id.btn_search);
		addressInput = (EditText) findViewById(R.id.et_address);
		addressInput.addTextChangedListener(this);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtract one for the header row: tapping the first history entry gives position
				// 1, which is index 0 in the adapter data.
				NaviSearchHistory podbean = historyAdapter.getData().get(
						position - 1);
				if (podbean == null) {
					return;
				}
				// Range 1 was saved for a "nearby" search, so it runs as a bounded search again;
				// any other range runs in the city code stored with the entry.
				if(podbean.getRange()==1){
					searchPoi(podbean.gethName());
				}else{
					searchPoiInCity(podbean.gethName(), podbean.gethCity());
				}
				if (suggestPopup.isShowing()) {
					suggestPopup.dismiss();
				}

				// Deleting first lets saveHistory store the entry as a new row, so it is read back
				// as the newest. Without the delete, the duplicate check would skip the save.
				deleteHistory(podbean);

				saveHistory(podbean.gethName(), podbean.getRange(),podbean.gethCity());

			}
		});
		clearButton = (ImageButton) findViewById(R.id.btn_clear);
		inputLayout = (RelativeLayout) findViewById(R.id.layout_input);

	}

	/**
	 * 删除 search history
	 * 
	 * @param history
	 */
	private void deleteHistory(NaviSearchHistory history) {
		// Matches by name only, so every stored row with that name is removed, whatever its range
		// or city.
		DataSupport.deleteAll(NaviSearchHistory.class, "hName = ?",
				history.gethName());
	}

	/**
	 * Starts a stage 1 search: the keyword in the current location's city code, limited to a 10000
	 * m circle around BasicAmapActivity.offlineMapCity. No network, empty text or an unknown
	 * location each shows a message and starts nothing.
	 */
	private void searchPoi(String input) {
		if (!NetworkUtils.isNetworkAvailable(InputWorldActivity.this)) {
			CommonUtil.showNoNetworkTip(InputWorldActivity.this);
		} else {
			// Stored before the empty check, because fallback stages later read this field.
			searchKeyword = input;
			if (TextUtils.isEmpty(searchKeyword)) {
				ToastUtil.show(InputWorldActivity.this, R.string.ampa_please_search_poi);
			} else {
			    if(JalraRioApp.currentLocation==null){
			    	ToastUtil.show(InputWorldActivity.this, R.string.location);
			    	return;
			    }
				// An empty city code from the location is replaced by the fixed code "010".
				query = new PoiSearch.Query(searchKeyword, "",ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())?"010":JalraRioApp.currentLocation.getCityCode());
				query.setPageSize(10);// 设置每页最多返回多少条poiitem
				currentPage = 0;
				query.setPageNum(currentPage);// 设置查第一页

				poiSearch = new PoiSearch(InputWorldActivity.this, query);

				poiSearch.setBound(new PoiSearch.SearchBound(BasicAmapActivity.offlineMapCity, 10000, false));// 设置搜索区域为以当前位置为圆心，其周围10000米范围

				// Stage 1 lets an empty result fall back to a city search and then to a search
				// with no city.
				searchStage = 1;
				// showProgressDialog attaches this activity as listener to the poiSearch created
				// just above, so it must come after that line and before searchPOIAsyn.
				showProgressDialog(InputWorldActivity.this.getString(R.string.searching));
				poiSearch.searchPOIAsyn();
			}
		}
	}

	/**
	 * Saves a history row only if no stored entry equals it, using NaviSearchHistory.equals.
	 */
	private void saveHistory(String input, int range, String cityCode) {
		NaviSearchHistory history = new NaviSearchHistory(input);
		history.setRange(range);
		history.sethCity(cityCode);

		List<NaviSearchHistory> localModels = loadHistory();
		boolean isExist = false;
		for (NaviSearchHistory lHistory : localModels) {
			if (history.equals(lHistory)) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			history.save();
		}
	
	}
	
	
	/**
	 * Same checks as searchPoi except the location check, but with no bound and starting at stage
	 * 2, so an empty result only falls back to the search with an empty city.
	 */
	private void searchPoiInCity(String input,String cityCode) {
		if (!NetworkUtils.isNetworkAvailable(InputWorldActivity.this)) {
			CommonUtil.showNoNetworkTip(InputWorldActivity.this);
		} else {
			searchKeyword = input;
			if (TextUtils.isEmpty(searchKeyword)) {
				ToastUtil.show(InputWorldActivity.this, R.string.ampa_please_search_poi);
			} else {
				query = new PoiSearch.Query(searchKeyword, "",cityCode);
				query.setPageSize(10);// 设置每页最多返回多少条poiitem
				currentPage = 0;
				query.setPageNum(currentPage);// 设置查第一页

				poiSearch = new PoiSearch(InputWorldActivity.this, query);

				searchStage = 2;
				showProgressDialog(InputWorldActivity.this.getString(R.string.searching));
				poiSearch.searchPOIAsyn();
			}
		}
	}

	private void initListeners() {
		// Deletes one history entry after the user confirms. The list is then reloaded from
		// storage, and the footer hides once the list is empty.
		historyAdapter.setOnDeleteListener(new NaviSearchActivity.SearchHistoryListener() {

			@Override
			public void onHistoryChanged(final NaviSearchHistory history) {
				WDialog wDialog = new WDialog(InputWorldActivity.this);
				wDialog.setTitle(R.string.delete_title);
				wDialog.setMessage(R.string.ampa_is_delete);
				wDialog.setNegativeButton(R.string.cancel, 0, null);
				wDialog.setPositiveButton(R.string.ok, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteHistory(history);
								List<NaviSearchHistory> temps = loadHistory();
								historyAdapter.setData(temps);
								if (temps.isEmpty()) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.VISIBLE);
								}
							}
						});
				wDialog.show();

			}
		});

		// Clears the whole history after confirmation and empties the adapter.
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WDialog wDialog = new WDialog(InputWorldActivity.this);
				wDialog.setTitle(R.string.delete_title);
				wDialog.setMessage(R.string.ampa_is_delete_all);
				wDialog.setNegativeButton(R.string.cancel, 0, null);
				wDialog.setPositiveButton(R.string.ok, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clearHistory();
								historyAdapter.setData(null);
								footerView.setVisibility(View.GONE);
							}
						});
				wDialog.show();
			}
		});

		// Both buttons and the six shortcut rows share the activity's onClick.
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		findViewById(R.id.layout_scenic).setOnClickListener(this);
		findViewById(R.id.layout_oil_station).setOnClickListener(
				this);
		findViewById(R.id.layout_bank).setOnClickListener(this);
		findViewById(R.id.layout_hotel).setOnClickListener(this);
		findViewById(R.id.layout_eating).setOnClickListener(this);
		findViewById(R.id.layout_more).setOnClickListener(this);
	}

	/**
	 * 读取搜索历史，最新的在前
	 */
	private List<NaviSearchHistory> loadHistory() {
		List<NaviSearchHistory> model = DataSupport
				.findAll(NaviSearchHistory.class);
		if (model != null) {
			Collections.reverse(model);
		}
		return model;
	}

	/**
	 * 清除历史记录
	 */
	private void clearHistory() {
		DataSupport.deleteAll(NaviSearchHistory.class);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Detaches the listener before dismissing, so responses from this poiSearch no longer reach
	 * onPoiSearched once a chain has ended.
	 */
	@Override
	protected void closeProgressDialog() {
	    poiSearch.setOnPoiSearchListener(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Only a RESULT_OK answer with data, and only for comeFrom 1, 2 or 3, is passed on to the
	 * caller. Otherwise the user stays on this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null&&resultCode==RESULT_OK) {
			if (comeFrom == 1 || comeFrom == 2 || comeFrom == 3) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			// The button has two roles. onTextChanged labels it with the search string while there
			// is text, and otherwise with a city name that opens the city list.
			if (getString(R.string.search).equals(searchButton.getText())) {
				searchFromInput();
			}else{
				startActivity(new Intent(this,CityListViewActivity.class));
			}
			break;
		case R.id.btn_clear:
			addressInput.setText("");
			break;
		// Category shortcuts search by their label text as a stage 1 nearby search.
		case R.id.layout_oil_station:
			searchPoi(this.getString(R.string.ampa_oil_station));
			break;
		case R.id.layout_scenic:
			searchPoi(this.getString(R.string.scenic_spots));
			break;
		case R.id.layout_bank:
			searchPoi(this.getString(R.string.ampa_bank));
			break;
		case R.id.layout_hotel:
			searchPoi(this.getString(R.string.hotel));
			break;
		case R.id.layout_eating:
			searchPoi(this.getString(R.string.ampa_eating));
			break;
		// Opens the full keyword search screen with FROM set to 1.
		case R.id.layout_more:
			startActivity(new Intent(this,
					KeySearchActivity.class).putExtra("FROM",
							 1));
			break;
		default:

			break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_world);
		// Both extras are read before the views are built and are later forwarded to the result
		// screen.
		comeFrom = getIntent().getIntExtra("comeFrom", -1);
		position = getIntent().getIntExtra("POSITION", -1);
		initView();
		initListeners();
		initSuggestPopup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing when its activity is destroyed would leak its window.
		if (suggestPopup.isShowing()) {
			suggestPopup.dismiss();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	/**
	 * Handles every stage of a search chain. A non-empty page opens the result screen. An empty or
	 * missing result moves stage 1 to 2 and stage 2 to 3, or ends at stage 3 with a no-result
	 * message. Any code other than 1000 ends the chain with a message.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A response for a query that is no longer the latest ends the chain without a
				// message.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems != null && poiItems.size() > 0) {
						Intent intent = new Intent(InputWorldActivity.this,
								NaviSearchResultActivity.class);
						Bundle b = new Bundle();
						b.putInt("comeFrom", comeFrom);
						b.putInt("POSITION", position);
						// Tells the result screen which stage found the items, e.g. 2 when the
						// bounded search was empty but the city search was not.
						b.putInt("NOW_BOUND", searchStage);
						intent.putExtras(b);
						// Closing first detaches the listener before the result screen takes over.
						closeProgressDialog();
						startActivityForResult(intent, 0);
					} else {
						if (searchStage == 1) {
							searchStage = 2;
							String cCode="";
							// City for stage 2: the offline map city's code, else the location's
							// city code, else the string resource beijing used as a city.
							if(BasicAmapActivity.offlineMapCityInfo==null){
								if(JalraRioApp.currentLocation != null&&!ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())){
									cCode=JalraRioApp.currentLocation.getCityCode();
								}else{
									cCode=getString(R.string.beijing);
								}
							}else{
								cCode=BasicAmapActivity.offlineMapCityInfo.getCode();
							}
							query = new PoiSearch.Query(searchKeyword, "",cCode);
							query.setPageSize(10);// 设置每页最多返回多少条poiitem
							currentPage = 0;
							query.setPageNum(currentPage);// 设置查第一页

							poiSearch = new PoiSearch(InputWorldActivity.this, query);
							// Set directly because the dialog is still showing and the new
							// PoiSearch has no listener yet.
							poiSearch.setOnPoiSearchListener(this);
							poiSearch.searchPOIAsyn();

						} else if (searchStage == 2) {
							searchStage = 3;
							// An empty city string drops the city limit for the last attempt.
							query = new PoiSearch.Query(searchKeyword, "","");
							query.setPageSize(10);// 设置每页最多返回多少条poiitem
							currentPage = 0;
							query.setPageNum(currentPage);// 设置查第一页

							poiSearch = new PoiSearch(InputWorldActivity.this, query);
							poiSearch.setOnPoiSearchListener(this);
							poiSearch.searchPOIAsyn();
						} else {
							// Resetting to 1 lets the next search start a fresh chain.
							searchStage=1;
							closeProgressDialog();
							ToastUtil.show(InputWorldActivity.this, R.string.no_result);
						}
					}
				}else{
					searchStage=1;
					closeProgressDialog();
				}
			} else {
				// A null result or query is treated like an empty page and moves to the next stage
				// the same way.
				if (searchStage == 1) {
					searchStage = 2;
					String cCode="";
					if(BasicAmapActivity.offlineMapCityInfo==null){
						if(JalraRioApp.currentLocation != null&&!ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())){
							cCode=JalraRioApp.currentLocation.getCityCode();
						}else{
							cCode=getString(R.string.beijing);
						}
					}else{
						cCode=BasicAmapActivity.offlineMapCityInfo.getCode();
					}
					query = new PoiSearch.Query(searchKeyword, "",cCode);
					query.setPageSize(10);// 设置每页最多返回多少条poiitem
					currentPage = 0;
					query.setPageNum(currentPage);// 设置查第一页

					poiSearch = new PoiSearch(InputWorldActivity.this, query);
					poiSearch.setOnPoiSearchListener(this);
					poiSearch.searchPOIAsyn();

				} else if (searchStage == 2) {
					searchStage = 3;
					query = new PoiSearch.Query(searchKeyword, "","");
					query.setPageSize(10);// 设置每页最多返回多少条poiitem
					currentPage = 0;
					query.setPageNum(currentPage);// 设置查第一页

					poiSearch = new PoiSearch(InputWorldActivity.this, query);
					poiSearch.setOnPoiSearchListener(this);
					poiSearch.searchPOIAsyn();
				} else {
					searchStage=1;
					closeProgressDialog();
					ToastUtil.show(InputWorldActivity.this, R.string.no_result);
				}
			}
		} else if (rCode == 1804) {
			searchStage=1;
			closeProgressDialog();
			ToastUtil.show(InputWorldActivity.this, R.string.error_network);
		} else if (rCode == 1002) {
			searchStage=1;
			closeProgressDialog();
			ToastUtil.show(InputWorldActivity.this, R.string.error_key);
		} else {
			searchStage=1;
			closeProgressDialog();
			ToastUtil.show(InputWorldActivity.this, R.string.error_other);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so the list reflects changes made on other screens.
		List<NaviSearchHistory> temps = loadHistory();
		if (historyAdapter != null) {
			historyAdapter.setData(temps);
		}
		if (temps.isEmpty()) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}

		if (BasicAmapActivity.offlineMapCityInfo == null) {
			if (JalraRioApp.currentLocation != null
					&& !ResponseParser.isEmpty(JalraRioApp.currentLocation.getCity())) {
				// City names longer than two characters are cut to the first two, e.g. a
				// three-character name shows only its first two characters; shorter names are
				// shown whole.
				if (JalraRioApp.currentLocation.getCity().length() > 2) {
					if (null != searchButton)
						searchButton.setText(JalraRioApp.currentLocation.getCity()
								.subSequence(0, 2));
				} else {
					if (null != searchButton)
						searchButton.setText(JalraRioApp.currentLocation.getCity());
				}

			} else {
				if (null != searchButton)
					searchButton.setText(getString(R.string.beijing));
			}
		} else {
			if (null != searchButton)
				searchButton.setText(BasicAmapActivity.offlineMapCityInfo
						.getCity().subSequence(0, 2));
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final String text = s.toString().trim();
		// Trimmed text decides the label. Text of only spaces counts as empty, hides the clear
		// button and shows the city name again.
		if (text.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			searchButton.setText(getString(R.string.search));
		} else {
			if (suggestPopup.isShowing()) {
				suggestPopup.dismiss();
			}
			clearButton.setVisibility(View.GONE);
			if (BasicAmapActivity.offlineMapCityInfo == null) {
				if (JalraRioApp.currentLocation != null
						&& !ResponseParser.isEmpty(JalraRioApp.currentLocation.getCity())) {
					if (JalraRioApp.currentLocation.getCity().length() > 2) {
						searchButton.setText(JalraRioApp.currentLocation.getCity()
								.subSequence(0, 2));
					} else {
						searchButton.setText(JalraRioApp.currentLocation.getCity());
					}

				} else {
					searchButton.setText(getString(R.string.beijing));
				}
			}else {
				searchButton.setText(BasicAmapActivity.offlineMapCityInfo
						.getCity().subSequence(0, 2));
			}

		}
		// A tips request is made on every change, including when the text becomes empty.
		Inputtips inputTips = new Inputtips(InputWorldActivity.this,
				new Inputtips.InputtipsListener() {

					@Override
					public void onGetInputtips(List<Tip> tips, int rCode) {
						if (rCode == 1000) {
							suggestions.clear();
							// One extra slot for the "nearby" entry: 3 tips give size 4, i.e.
							// [nearby + text, tip0, tip1, tip2].
							int size = tips.size() + 1;
							for (int i = 0; i < size; i++) {
								if (i == 0) {
									suggestions.add("附近的" + text);
								} else {
									suggestions.add(tips.get(i - 1).getName());
								}
							}
							// The adapter also gets the tip count and the typed text.
							suggestAdapter.setData(suggestions, tips.size(), text);
							if (!suggestPopup.isShowing()) {
								suggestPopup.showAsDropDown(inputLayout);
							}
						}
					}
				});
		try {
		    // Without a location no tips are requested. The return still runs normally, because it
		    // sits inside try.
		    if(JalraRioApp.currentLocation==null){
		    	ToastUtil.show(InputWorldActivity.this, R.string.location);
		    	return;
		    }
			// Tips city uses the same order as the stage 2 search: offline map city code, else
			// location city code, else the beijing string.
			inputTips.requestInputtips(text,BasicAmapActivity.offlineMapCityInfo==null?ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())?getString(R.string.beijing):JalraRioApp.currentLocation.getCityCode():BasicAmapActivity.offlineMapCityInfo.getCode());
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches this activity as the listener of the current poiSearch each time. The first
	 * message, if given, becomes the title; otherwise a default loading title is used.
	 */
	@Override
	protected void showProgressDialog(String... msgs) {
	     poiSearch.setOnPoiSearchListener(this);
		if (!isFinishing() && progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog
				.setTitle((msgs == null || msgs.length <= 0) ? getString(R.string.work_hard_loading)
						: msgs[0]);
		// The dialog stays up on outside taps, so only closeProgressDialog ends it.
		progressDialog.setCanceledOnTouchOutside(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void initSuggestPopup() {
		suggestPopup = new PopupWindow(this.getLayoutInflater().inflate(
				R.layout.view_navi_search_pop, null), ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		suggestPopup.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bv_trans));
		// Not focusable, so the EditText keeps focus and typing continues while the popup is
		// shown. Outside touches dismiss it, which needs the background set just above.
		suggestPopup.setFocusable(false);
		suggestPopup.setOutsideTouchable(true);
		suggestPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		suggestListView = (ListView) suggestPopup.getContentView()
				.findViewById(R.id.listView);
		suggestAdapter = new SuggestAdapter(this);
		suggestListView.setAdapter(suggestAdapter);
		suggestAdapter.setOnSuggestionClickListener(new SuggestionClickListener() {

			@Override
			public void onSuggestionSelected(int position) {
				String text;
				// Read before the input is touched, since suggestions may be rebuilt by a later
				// tips response.
				String tName=suggestions.get(position);
				text = addressInput.getText().toString();
				addressInput.setText(text);
				// Row 0 searches the typed text as a nearby search and saves it with range 1 and
				// no city. Other rows search the tip name in the resolved city and save it with
				// range 2.
				if(position==0){
					searchPoi(text);
					saveHistory(text, 1,"");
				}else{
					if (!ResponseParser.isEmpty(tName)) {
						String cCode="";
						if(BasicAmapActivity.offlineMapCityInfo==null){
							if(JalraRioApp.currentLocation != null&&!ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())){
								cCode=JalraRioApp.currentLocation.getCityCode();
							}else{
								cCode=getString(R.string.beijing);
							}
						}else{
							cCode=BasicAmapActivity.offlineMapCityInfo.getCode();
						}
						searchPoiInCity(tName, cCode);
						saveHistory(tName, 2,cCode);
					}
				}
			}
		});
	}
	
	
	/**
	 * The search button runs the typed text as a city search in the same resolved city and saves
	 * it to history with range 2.
	 */
	private void searchFromInput() {
		String text = addressInput.getText().toString();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.show(InputWorldActivity.this,
					R.string.ampa_please_end_point);
		} else {
			String ccode="";
			if(BasicAmapActivity.offlineMapCityInfo==null){
				if(JalraRioApp.currentLocation != null&&!ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode())){
					ccode=JalraRioApp.currentLocation.getCityCode();
			    }else{
			    	ccode=getString(R.string.beijing);
			    }
			}else{
				ccode=BasicAmapActivity.offlineMapCityInfo.getCode();
			}
			searchPoiInCity(text, ccode);

			saveHistory(text, 2, ccode);
		}
	}
}
