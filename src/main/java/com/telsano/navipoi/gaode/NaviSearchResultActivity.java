/*
 * Shows the results of a keyword place search on a map and in a sliding list, lets the user page
 * through them, and widens the search from nearby to city-wide to nationwide. The keyword, current
 * page and last result live in static fields of InputWorldActivity. searchNextPage and the
 * pull-down handler rewrite those fields before each asynchronous PoiSearch, and onPoiSearched
 * stores the result, redraws the list and markers and sets the footer text that decides what the
 * next footer tap does. Tapping an item either saves it as home, company or a favourite and
 * returns it to the caller, or plans a driving route whose success opens the route or custom
 * navigation screen. The navigation listener is only registered between onResume and onPause.
 */
package com.telsano.navipoi.gaode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.telsano.navipoi.gaode.adapter.PoiListAdapter;
import com.telsano.navipoi.gaode.bean.HistoryDestination;
import com.telsano.navipoi.gaode.bean.RouteHistory;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.telsano.navipoi.gaode.dao.RouteHistoryDao;
import com.telsano.navipoi.gaode.callback.LocationCallback;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NaviSearchResultActivity extends BaseActivity implements
		View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
		AMapNaviListener, PoiSearch.OnPoiSearchListener, LocationCallback {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Shared navigation engine; its route results reach onCalculateRouteSuccess and
	 * onCalculateRouteFailure only while this activity is registered as its listener.
	 */
	private AMapNavi naviEngine;
	/**
	 * Only the adapter's select callback sets this; onCalculateRouteSuccess reads it and resets it
	 * to choose NaviCustomActivity over NaviRouteActivity.
	 */
	private boolean customMode = false;// 标记是否需要启动自定义算路
	private PullToRefreshListView refreshListView;
	private ListView resultListView;
	private PoiListAdapter poiAdapter;
	private RelativeLayout nextPageLayout;
	/**
	 * Footer row under the list; its label doubles as paging state, because searchNextPage
	 * compares the label text with string resources to decide between the next page and a wider or
	 * narrower scope.
	 */
	private View nextPageFooter;
	private TextView boundText;
	private TextView title3Text;
	private TextView keywordText;
	private ImageView navTopIcon;
	private PopupWindow popupWindow;
	private BaseListAdapter<String> popupAdapter;
	private PoiSearch.Query poiQuery; // Poi查询条件类
	private PoiSearch poiSearch; // POI搜索
	private View titleLine;
	private SlidingDrawer slidingDrawer; // 搜索结果抽屉
	/**
	 * Read from the NOW_BOUND extra at start and changed only when searchNextPage switches scope,
	 * before the switched query's result arrives.
	 */
	private int searchMode = 1; // 搜索方式：1为附近搜索，2为全城搜索，3为全国搜索；默认为附近搜索
	/**
	 * Start and end lists hold one point each per route request; saveRouteHistory writes nothing
	 * unless both have exactly one entry.
	 */
	private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	private String destinationName;
	private String destinationDistrict;
	/**
	 * Values 1 to 3 turn a list tap into saveSelectedPoi with the same number as its type, 4 plans
	 * from the cached position, and anything else plans after a fresh location fix.
	 */
	private int comeFrom = -1;
	LoadingDialog progressDialog;// 等待框
	/**
	 * Passed back only when an item is saved as a favourite (type 3).
	 */
	private int itemPosition = -1;// 回传给调用方的条目位置
	private List<String> popupItems = new ArrayList<String>();// 弹窗项
	/**
	 * One icon per position in the current page; the queries built here ask for pages of 10,
	 * matching the ten entries.
	 */
	int[] markerIcons = { R.drawable.dian1, R.drawable.dian2, R.drawable.dian3,
			R.drawable.dian4, R.drawable.dian5, R.drawable.dian6,
			R.drawable.dian7, R.drawable.dian8, R.drawable.dian9,
			R.drawable.dian10 };

	/**
	 * 选中点回调接口
	 */
	public interface PoiItemSelectListener {
		/**
		 * The listener set on the adapter in initViews sets customMode and then plans a route to
		 * the given item.
		 */
		void onPoiItemSelected(PoiItem poiItem);
	}

	/**
	 * Decides from searchMode and the footer label whether to load the next page of the current
	 * scope or switch scope. Mode 1 with the city-wide label starts a city search at page 0 and
	 * moves to mode 2; mode 2 with the nationwide label starts a nationwide search at page 0 and
	 * moves to mode 3; mode 3 with the nearby label returns to a nearby search at page 0 and mode
	 * 1. Any other label requests currentPage + 1 in the same scope.
	 */
	private void searchNextPage() {
		if (NetworkUtils.isNetworkAvailable(NaviSearchResultActivity.this)) {
			// Each branch builds a new query and PoiSearch, so onPoiSearched can tell the latest
			// request from older ones by comparing queries.
			if (searchMode == 2) {
				// 当前是“下一页”，即当前是全城搜索
				if (getString(R.string.search_all_country).equals(
						boundText.getText().toString())) {
					// 全国搜索
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "", "");
					poiQuery.setPageSize(10);
					// A new scope starts from page 0; for example, after page 4 of a city search
					// the nationwide request asks for page 0.
					InputWorldActivity.currentPage = 0;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
					boundText.setText(getString(R.string.next_page));
					// The mode changes as soon as the request is sent, so onPoiSearched and
					// refreshTitles already see the new scope when the result arrives.
					searchMode = 3;
				} else {
					// City code falls back in order: the offline map city, then the city code of
					// the last location fix, then the R.string.beijing resource.
					String cityCode = "";
					if (BasicAmapActivity.offlineMapCityInfo != null) {
						cityCode = BasicAmapActivity.offlineMapCityInfo
								.getCode();
					} else {
						if (JalraRioApp.currentLocation != null
								&& !ResponseParser.isEmpty(JalraRioApp.currentLocation
										.getCityCode())) {
							cityCode = JalraRioApp.currentLocation.getCityCode();
						} else {
							cityCode = NaviSearchResultActivity.this
									.getString(R.string.beijing);
						}
					}
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "", cityCode);
					poiQuery.setPageSize(10);
					// The page counter advances before the request, so when the result arrives it
					// already names the requested page and onPoiSearched can compare it with
					// getPageCount() - 1.
					InputWorldActivity.currentPage += 1;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
					// The label stays at next page until onPoiSearched sees the last page and
					// swaps in the wider-scope label.
					boundText.setText(getString(R.string.next_page));
				}
			} else if (searchMode == 3) {
				// 当前是全国搜索，显示是“附近搜索”
				if (getString(R.string.ampa_nearby_search).equals(
						boundText.getText().toString())) {
					// 附近搜索
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "",
							JalraRioApp.currentLocation == null
									|| ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode()) ? "010"
									: JalraRioApp.currentLocation.getCityCode());
					poiQuery.setPageSize(10);
					InputWorldActivity.currentPage = 0;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					// Nearby searches are limited to a 10000 radius around
					// BasicAmapActivity.offlineMapCity, which onLocation refreshes on each fix.
					poiSearch
							.setBound(new PoiSearch.SearchBound(
									BasicAmapActivity.offlineMapCity, 10000,
									false));
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
					// The footer label is not reset here; it stays on the nearby text until
					// onPoiSearched replaces it, so later taps page through the nearby results.
					searchMode = 1;
				} else {
					// 显示“下一页”，下一页定位为全国搜索
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "", "");
					poiQuery.setPageSize(10);
					// Nationwide paging: the label is not the nearby one, so this branch fetches
					// the following page with no city code.
					InputWorldActivity.currentPage++;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
				}
			} else {
				if (getString(R.string.search_all_city).equals(
						boundText.getText().toString())) {
					String cityCode = "";
					if (BasicAmapActivity.offlineMapCityInfo != null) {
						cityCode = BasicAmapActivity.offlineMapCityInfo
								.getCode();
					} else {
						if (JalraRioApp.currentLocation != null
								&& !ResponseParser.isEmpty(JalraRioApp.currentLocation
										.getCityCode())) {
							cityCode = JalraRioApp.currentLocation.getCityCode();
						} else {
							cityCode = NaviSearchResultActivity.this
									.getString(R.string.beijing);
						}
					}
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "", cityCode);
					poiQuery.setPageSize(10);
					// Switching from nearby to city-wide restarts paging at page 0.
					InputWorldActivity.currentPage = 0;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
					boundText.setText(getString(R.string.next_page));
					searchMode = 2;
				} else {
					// 附近搜索下一页
					poiQuery = new PoiSearch.Query(
							InputWorldActivity.searchKeyword, "",
							JalraRioApp.currentLocation == null
									|| ResponseParser.isEmpty(JalraRioApp.currentLocation.getCityCode()) ? "010"
									: JalraRioApp.currentLocation.getCityCode());
					poiQuery.setPageSize(10);
					// Nearby next page keeps the same 10000 bound and city code, and only the page
					// number grows.
					InputWorldActivity.currentPage += 1;
					poiQuery.setPageNum(InputWorldActivity.currentPage);
					poiSearch = new PoiSearch(NaviSearchResultActivity.this,
							poiQuery);
					poiSearch
							.setBound(new PoiSearch.SearchBound(
									BasicAmapActivity.offlineMapCity, 10000,
									false));
					showProgressDialog(getString(R.string.searching));
					poiSearch.setOnPoiSearchListener(NaviSearchResultActivity.this);
					poiSearch.searchPOIAsyn();
				}
			}
		} else {
			// Without a network no query is built and no paging state changes.
			CommonUtil.showNetworkUnavailable(NaviSearchResultActivity.this);
		}
	}

	/**
	 * 保存选中的位置信息
	 * 
	 * @param positionType
	 *            1：家；2：公司；3：地址收藏
	 * @param poiItem
	 *            当前poiItem对象
	 */
	private void saveSelectedPoi(int positionType, PoiItem poiItem) {
		// Builds the stored position from the item's title, snippet and coordinates.
		SavePosition savePosition = new SavePosition();
		savePosition.setpName(poiItem.getTitle());
		savePosition.setpDistrict(poiItem.getSnippet());
		savePosition.setpLatitude(poiItem.getLatLonPoint().getLatitude());
		savePosition.setpLongitude(poiItem.getLatLonPoint().getLongitude());
		SharedPreferences settingsPfs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Home and company are persisted as JSON in the default preferences with commit, which
		// writes synchronously, so the data is stored before finish runs.
		if (positionType == 1) {// 家
			settingsPfs
					.edit()
					.putString("navi_home_position",
							new Gson().toJson(savePosition)).commit();
			setResult(RESULT_OK, new Intent());
		} else if (positionType == 2) {// 公司
			settingsPfs
					.edit()
					.putString("navi_company_position",
							new Gson().toJson(savePosition)).commit();
			setResult(RESULT_OK, new Intent());
		} else if (positionType == 3) {// 地址收藏
			// Favourites are not persisted here; the position and the list slot received at launch
			// go back to the caller in the result intent.
			Intent dataIntent = new Intent();
			Bundle dataBundle = new Bundle();
			dataBundle.putInt("POSITION", itemPosition);
			dataBundle.putSerializable("ADDRESS_NAME", savePosition);
			dataIntent.putExtras(dataBundle);
			setResult(RESULT_OK, dataIntent);
		}
		// The activity finishes for every type, including values outside 1 to 3, for which no
		// result is set.
		finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_navi_search_result);

		// Launch parameters are read before initViews because the click handlers and
		// showSearchResults depend on comeFrom and searchMode.
		Bundle extras = getIntent().getExtras();
		comeFrom = extras.getInt("comeFrom", -1);
		itemPosition = getIntent().getIntExtra("POSITION", -1);
		searchMode = getIntent().getIntExtra("NOW_BOUND", 1);

		initViews(savedInstanceState);
		// Renders the result already held in InputWorldActivity.poiResult, so no search is sent
		// when the screen opens.
		showSearchResults();
	}

	private void initViews(Bundle savedInstanceState) {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2))
				.setText(R.string.amap_serch_result);
		title3Text = (TextView) findViewById(R.id.title3);
		title3Text.setVisibility(View.GONE);
		mapView = (MapView) findViewById(R.id.mapview);
		// The map view has to receive the saved state before getMap and the map setup run.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		resultListView = refreshListView.getRefreshableView();
		nextPageFooter = LayoutInflater.from(this).inflate(
				R.layout.view_next_page, null);
		// The footer is added before setAdapter, as older ListView versions require, and is marked
		// not selectable, so taps reach only nextPageLayout's click listener and never the item
		// listener.
		resultListView.addFooterView(nextPageFooter, null, false);
		nextPageLayout = (RelativeLayout) nextPageFooter
				.findViewById(R.id.layout_next);
		boundText = (TextView) nextPageFooter.findViewById(R.id.tv_bound);
		poiAdapter = new PoiListAdapter(this);
		resultListView.setAdapter(poiAdapter);
		titleLine = findViewById(R.id.line_title);
		naviEngine = AMapNavi.getInstance(this);
		// 绑定监听
		nextPageLayout.setOnClickListener(this);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 0 of the current scope without changing
						// searchMode; it shows no dialog, and onPoiSearched ends the refresh
						// animation.
						if (NetworkUtils.isNetworkAvailable(NaviSearchResultActivity.this)) {
							if (searchMode == 2) {
								String cityCode = "";
								if (BasicAmapActivity.offlineMapCityInfo != null) {
									cityCode = BasicAmapActivity.offlineMapCityInfo
											.getCode();
								} else {
									if (JalraRioApp.currentLocation != null
											&& !ResponseParser
													.isEmpty(JalraRioApp.currentLocation
															.getCityCode())) {
										cityCode = JalraRioApp.currentLocation
												.getCityCode();
									} else {
										cityCode = NaviSearchResultActivity.this
												.getString(R.string.beijing);
									}
								}
								// A city-wide reload relabels the footer as next page, because
								// page 0 is not assumed to be the last.
								boundText.setText(getString(R.string.next_page));
								poiQuery = new PoiSearch.Query(
										InputWorldActivity.searchKeyword, "",
										cityCode);
								poiQuery.setPageSize(10);
								InputWorldActivity.currentPage = 0;
								poiQuery.setPageNum(InputWorldActivity.currentPage);
								poiSearch = new PoiSearch(
										NaviSearchResultActivity.this, poiQuery);
								poiSearch
										.setOnPoiSearchListener(NaviSearchResultActivity.this);
								poiSearch.searchPOIAsyn();
							} else if (searchMode == 3) {
								poiQuery = new PoiSearch.Query(
										InputWorldActivity.searchKeyword, "",
										"");
								poiQuery.setPageSize(10);
								InputWorldActivity.currentPage = 0;
								poiQuery.setPageNum(InputWorldActivity.currentPage);
								poiSearch = new PoiSearch(
										NaviSearchResultActivity.this, poiQuery);
								poiSearch
										.setOnPoiSearchListener(NaviSearchResultActivity.this);
								poiSearch.searchPOIAsyn();
							} else {
								poiQuery = new PoiSearch.Query(
										InputWorldActivity.searchKeyword, "",
										JalraRioApp.currentLocation == null
												|| ResponseParser.isEmpty(JalraRioApp.currentLocation
												.getCityCode()) ? "010"
												: JalraRioApp.currentLocation.getCityCode());
								poiQuery.setPageSize(10);
								InputWorldActivity.currentPage = 0;
								poiQuery.setPageNum(InputWorldActivity.currentPage);
								poiSearch = new PoiSearch(
										NaviSearchResultActivity.this, poiQuery);
								poiSearch
										.setBound(new PoiSearch.SearchBound(
												BasicAmapActivity.offlineMapCity,
												10000, false));
								poiSearch
										.setOnPoiSearchListener(NaviSearchResultActivity.this);
								poiSearch.searchPOIAsyn();
							}
						} else {
							CommonUtil.showNetworkUnavailable(NaviSearchResultActivity.this);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		// The drawer starts open so the result list covers part of the map on arrival.
		slidingDrawer.animateOpen();

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首项为下拉刷新头部，需减一
				PoiItem selectedItem = (PoiItem) poiAdapter.getData().get(position - 1);
				if (selectedItem != null) {
					// comeFrom 1, 2 and 3 map one to one to saveSelectedPoi's type codes.
					if (comeFrom == 1 || comeFrom == 2 || comeFrom == 3) {
						saveSelectedPoi(comeFrom, selectedItem);
					} else {
						startRoutePlan(selectedItem);
					}
				}
			}
		});

		keywordText = (TextView) findViewById(R.id.tv_key_word);
		navTopIcon = (ImageView) findViewById(R.id.iv_navi_top);
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						navTopIcon
								.setImageResource(R.drawable.offlinearrow_down);
					}
				});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						navTopIcon.setImageResource(R.drawable.offlinearrow_up);
					}
				});
		// The adapter's own select action sets customMode before planning, so route success opens
		// NaviCustomActivity instead of NaviRouteActivity.
		poiAdapter.setPoiItemSelectListener(new PoiItemSelectListener() {

			@Override
			public void onPoiItemSelected(PoiItem poiItem) {
				customMode = true;
				startRoutePlan(poiItem);
			}
		});
	}

	/**
	 * Lists the three scopes minus the current one; for example, searchMode 2 leaves nearby and
	 * nationwide. A second call while the popup is showing only hides it.
	 */
	private void togglePopup(View parentView) {
		popupItems.clear();
		popupItems.add(getString(R.string.ampa_nearby));
		popupItems.add(getString(R.string.all_city));
		popupItems.add(getString(R.string.offline_map_all));
		if (searchMode == 1) {
			popupItems.remove(0);
		} else if (searchMode == 2) {
			popupItems.remove(1);
		} else if (searchMode == 3) {
			popupItems.remove(2);
		}
		popupAdapter.setItems(popupItems);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(parentView);
		}
	}

	/**
	 * Shows the planning dialog. For comeFrom 4 the route is
	 * calculated at once from the cached JalraRioApp.currentNaviLatLng and no destination history
	 * is written. Otherwise a location fix is requested, the destination is stored and the route
	 * is calculated in Location() once the fix arrives.
	 */
	private void startRoutePlan(PoiItem selectedItem) {
		if (NetworkUtils.isNetworkAvailable(NaviSearchResultActivity.this)) {
			showProgressDialog(getString(R.string.amap_planing_way));
			destinationName = selectedItem.getTitle();
			destinationDistrict = selectedItem.getSnippet();
			NaviLatLng naviLatLng = new NaviLatLng(selectedItem
					.getLatLonPoint().getLatitude(), selectedItem
					.getLatLonPoint().getLongitude());
			// The end list is replaced with the tapped point, so saveRouteHistory later sees
			// exactly one destination.
			endPoints.clear();
			endPoints.add(naviLatLng);
			if (comeFrom != 4) {
				// The callback is registered before starting location so the next fix reaches
				// onLocation, which then calculates the route.
				JalraRioApp.getInstance().setLocationCallback(this);
				if (JalraRioApp.getInstance().getLocationClient() != null) {
					JalraRioApp.getInstance().getLocationClient().startLocation();
				}
				// The destination is stored when tapped, before the fix arrives and whether or not
				// a route is found.
				saveDestinationHistory(selectedItem);
			} else {
				startPoints.clear();
				startPoints.add(JalraRioApp.currentNaviLatLng);
				// For comeFrom 4 the cached position is the start and no route history is written.
				naviEngine.calculateDriveRoute(startPoints, endPoints, null,
						NaviPreferencesActivity
								.readStrategy((NaviSearchResultActivity.this)));
			}
		} else {
			CommonUtil.showNetworkUnavailable(NaviSearchResultActivity.this);
		}
	}

	/**
	 * 保存路线信息
	 */
	private void saveRouteHistory(ArrayList<NaviLatLng> start,
			ArrayList<NaviLatLng> end) {
		if (start.size() == 1 && end.size() == 1) {
			NaviLatLng startLatLng = start.get(0);
			NaviLatLng endLatLng = end.get(0);
			RouteHistory history = new RouteHistory();
			// Start name and district come from JalraRioApp.currentLocation, which onLocation sets
			// just before calling this.
			history.setStartPosition(JalraRioApp.currentLocation.getAddress());
			history.setpDistrictS(JalraRioApp.currentLocation.getDistrict());
			history.setpLatitudeS(startLatLng.getLatitude());
			history.setpLongitudeS(startLatLng.getLongitude());

			history.setEndPosition(destinationName);
			history.setpDistrictE(destinationDistrict);
			history.setpLatitudeE(endLatLng.getLatitude());
			history.setpLongitudeE(endLatLng.getLongitude());

			history.setTime(System.currentTimeMillis());
			// The value passed to PasswordEncoder.md5 joins the non-empty start and end names; for
			// example, start "A" and end "B" give md5("AB"), so two routes with the same names
			// share it whatever their coordinates.
			String tmpMd5 = "";
			if (!ResponseParser.isEmpty(history.getStartPosition())) {
				tmpMd5 += history.getStartPosition();
			}
			if (!ResponseParser.isEmpty(history.getEndPosition())) {
				tmpMd5 += history.getEndPosition();
			}
			history.setMd5(PasswordEncoder.md5(tmpMd5));

			new RouteHistoryDao().save(history);
		}
	}

	/**
	 * 在地图上添加poi图标
	 */
	private void addPoiMarkers(List<PoiItem> pois) {
		ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
		// The loop index picks the icon, so the first result gets the first numbered icon and so
		// on.
		for (int i = 0; i < pois.size(); i++) {
			PoiItem poiItem = pois.get(i);
			MarkerOptions markerOptionsItem = new MarkerOptions()
					.position(
							new LatLng(poiItem.getLatLonPoint().getLatitude(),
									poiItem.getLatLonPoint().getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(markerIcons[i]))
					.snippet(poiItem.getSnippet()).title(poiItem.getTitle());
			markerOptions.add(markerOptionsItem);
		}
		aMap.addMarkers(markerOptions, true);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void initMap() {
		// Marker taps go to onMarkerClick, and info window content comes from getInfoWindow and
		// getInfoContents.
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setZoomPosition(1);

	}

	/**
	 * 保存目的地信息
	 * 
	 * @param selectedItem
	 *            选中的地址
	 */
	private void saveDestinationHistory(PoiItem selectedItem) {
		HistoryDestination history = new HistoryDestination();
		history.setdName(destinationName);
		history.setdDistrict(destinationDistrict);
		history.setdLatitude(selectedItem.getLatLonPoint().getLatitude());
		history.setdLongitude(selectedItem.getLatLonPoint().getLongitude());
		boolean exist = false;
		// Loads every stored destination and scans it linearly; HistoryDestination.equals decides
		// what counts as a duplicate, and a duplicate is not saved again.
		List<HistoryDestination> allHistory = DataSupport
				.findAll(HistoryDestination.class);
		for (HistoryDestination historyItem : allHistory) {
			if (history.equals(historyItem)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			history.save();
		}
	}

	private void refreshTitles() {
		// Labels the current scope; any mode other than 1 to 3 clears the label. Called from
		// onResume and after every search result.
		if (searchMode == 1) {
			title3Text.setText(getString(R.string.ampa_nearby));
		} else if (searchMode == 2) {
			title3Text.setText(getString(R.string.all_city));
		} else if (searchMode == 3) {
			title3Text.setText(getString(R.string.offline_map_all));
		} else {
			title3Text.setText("");
		}
		keywordText.setText(getString(R.string.input_text) + ":"
				+ InputWorldActivity.searchKeyword);
	}

	private void showSearchResults() {
		if (InputWorldActivity.poiResult != null) {
			aMap.clear();// 清理搜索结果
			List<PoiItem> pois = InputWorldActivity.poiResult.getPois();
			if (pois != null && pois.size() > 0) {
				addPoiMarkers(pois);
				// On the last page the footer offers the wider scope; for example, pageCount 3 and
				// currentPage 2 in mode 1 show the city-wide label, and in mode 2 the nationwide
				// label.
				if (InputWorldActivity.poiResult.getPageCount() - 1 == InputWorldActivity.currentPage
						&& searchMode == 1) {
					// 附近搜索，到达终点页
					boundText.setText(getString(R.string.search_all_city));
				} else if (InputWorldActivity.poiResult.getPageCount() - 1 == InputWorldActivity.currentPage
						&& searchMode == 2) {
					// 全城搜索，到达终点页
					boundText.setText(getString(R.string.search_all_country));
				}
				titleLine.setVisibility(View.VISIBLE);
				poiAdapter.setData(pois);
			} else {
				// An empty page clears the list and offers the city-wide search.
				titleLine.setVisibility(View.GONE);
				poiAdapter.setData(null);
				boundText.setText(getString(R.string.search_all_city));
			}
		} else {
			boundText.setText(getString(R.string.search_all_city));
		}
	}

	/**
	 * Returning null from both info-window methods leaves the drawing of the info window to the
	 * map.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		View infoContent = null;
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		View infoWindow = null;
		return infoWindow;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		arg0.showInfoWindow();
		// Returning false lets the map go on with its default handling of the tap after the info
		// window is shown.
		return false;
	}

	@Override
	public void onLocation(AMapLocation location) {
		// Location is stopped and the callback cleared, so each route request uses just one fix.
		if (JalraRioApp.getInstance().getLocationClient() != null) {
			JalraRioApp.getInstance().getLocationClient().stopLocation();
		}
		JalraRioApp.getInstance().setLocationCallback(null);
		JalraRioApp.currentLocation = location;
		// The fix also becomes the nearby-search centre and the cached start that comeFrom 4 uses
		// later.
		BasicAmapActivity.offlineMapCity = new LatLonPoint(
				location.getLatitude(), location.getLongitude());
		JalraRioApp.currentNaviLatLng = new NaviLatLng(location.getLatitude(),
				location.getLongitude());
		startPoints.clear();
		startPoints.add(JalraRioApp.currentNaviLatLng);
		naviEngine.calculateDriveRoute(startPoints, endPoints, null,
				NaviPreferencesActivity
						.readStrategy((NaviSearchResultActivity.this)));
		// Route history is written right after the calculation request, before its outcome is
		// known.
		saveRouteHistory(startPoints, endPoints);
	}

	@Override
	public void onClick(View v) {
		// The base activity handles its own views first, and the switch then covers the footer and
		// the scope label.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_next:
			searchNextPage();
			break;
		case R.id.title3:
			togglePopup(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending location request tied to this activity before the map is destroyed.
		JalraRioApp.getInstance().cancelLocation(this);
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshTitles();
		if (mapView != null) {
			mapView.onResume();
		}
		// Registering here and removing in onPause means route results reach only the activity in
		// the foreground.
		naviEngine.setAMapNaviListener(this);

		// Map style follows the night setting each time the screen resumes, so a change made
		// elsewhere applies on return.
		if (NaviSetingActivity.buildNaviOptions(this).isNaviNight()) {
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		naviEngine.removeAMapNaviListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state through the bundle that onCreate later passes to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void showProgressDialog(String... msg) {
		// One dialog is created and reused; its title is the first argument or the default loading
		// text.
		if (false == isFinishing() && progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setTitle(msg != null && msg.length > 0 ? msg[0]
				: getString(R.string.work_hard_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			// The dialog is only dismissed, not released, so the next showProgressDialog reuses
			// it.
			progressDialog.dismiss();
		}
	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// A failed calculation only closes the dialog; the user stays on the list with no message.
		closeProgressDialog();
	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {

	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {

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
	public void onCalculateRouteSuccess() {
		closeProgressDialog();
		// customMode is cleared before NaviCustomActivity starts, so the next ordinary tap opens
		// the route screen.
		if (customMode) {
			customMode = false;
			startActivity(new Intent(this, NaviCustomActivity.class));
		} else {
			Intent startIntent = new Intent(this, NaviRouteActivity.class);
			startIntent.putExtra("AddressName", destinationName);
			startIntent.putExtra("AddressDistrict", destinationDistrict);
			// With REORDER_TO_FRONT, an existing NaviRouteActivity in the task is brought forward
			// instead of a second one being stacked.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(startIntent);
		}
	}

	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo info) {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat info) {

	}

	/**
	 * Detaches this listener from the current search object once the result of its query arrives.
	 * Only code 1000 replaces the shared result, the list and the markers; every
	 * other code only shows a toast and leaves what is on screen.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Detaches only when the result matches the latest query, so a late reply to an older
		// request leaves the listener on the current search.
		if (result != null && poiQuery != null && poiQuery.equals(result.getQuery())) {
			poiSearch.setOnPoiSearchListener(null);
		}
		closeProgressDialog();
		refreshTitles();
		refreshListView.onRefreshComplete();
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// 搜索poi的结果
				// 取得poiitem数据，页数从数字0开始
				InputWorldActivity.poiResult = result;
				List<PoiItem> poiItems = result.getPois();
				// 先判断当前搜索的是附近搜索还是全城搜索
				if (InputWorldActivity.poiResult.getPageCount() - 1 == InputWorldActivity.currentPage) {
					if (searchMode == 1) {
						nextPageFooter.setVisibility(View.VISIBLE);
						boundText.setText(getString(R.string.search_all_city));
					} else if (searchMode == 2) {
						nextPageFooter.setVisibility(View.VISIBLE);
						boundText
								.setText(getString(R.string.search_all_country));
					}
				}
				if (poiItems != null && poiItems.size() > 0) {
					// 找到
					titleLine.setVisibility(View.VISIBLE);
					poiAdapter.setData(poiItems);
					aMap.clear();
					addPoiMarkers(poiItems);
				} else {
					// An empty page moves the footer to the next scope; in nationwide mode it
					// hides the footer and sets the nearby label that searchNextPage checks.
					poiAdapter.setData(null);
					// 已经是最后一页，则搜索跳转到下一个模式
					if (searchMode == 1) {
						nextPageFooter.setVisibility(View.VISIBLE);
						boundText.setText(getString(R.string.search_all_city));
					} else if (searchMode == 2) {
						nextPageFooter.setVisibility(View.VISIBLE);
						boundText
								.setText(getString(R.string.search_all_country));
					} else {
						nextPageFooter.setVisibility(View.GONE);
						boundText
								.setText(getString(R.string.ampa_nearby_search));
					}
				}
			}
		} else if (rcode == 1804) {
			ToastUtil.show(NaviSearchResultActivity.this,
					R.string.error_network);
		} else if (rcode == 1002) {
			ToastUtil.show(NaviSearchResultActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(NaviSearchResultActivity.this, R.string.error_other);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] ids) {
	}

	@Override
	protected void onSNChanged(String sn) {
	}

	@Override
	public void notifyParallelRoad(int i) {
	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
	}

	@Override
	public void onPlayRing(int i) {
	}
}
