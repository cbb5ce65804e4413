/*
 * Lets the user look up a car by number or name and shows its last reported position on a Baidu
 * map. A search click sends the text to the search endpoint. If the CarSearch reply holds exactly
 * one match, a location request follows at once; with several matches, a choice dialog opens and
 * its item click sends that request. The Poi reply is parsed into markerPosition and the popup
 * texts, then showInfoWindow, loadMarkerIcon and addMarker run as a chain that draws the popup and
 * marker and recentres the map. Every request carries the tag "CarLocationActivity", so closing
 * the loading dialog or destroying the activity cancels them together.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.caralerm.LatLngPoint;
import com.jalrario.bean.caralerm.Poi;
import com.jalrario.bean.carlocation.CarSearch;
import com.jalrario.bean.carlocation.SearchList;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RequestManager2.RequestCallback, LoadingDialog.CancelListener {
	private EditText searchInput;
	private Button searchButton;
	private ListView resultList;

	private String typeCode = "1";
	private String altTypeCode = "2";

	/**
	 * Holds the current search matches; onItemClick indexes into it, so it must stay the same list
	 * the choice dialog's adapter shows.
	 */
	private List<SearchList> searchResults = new ArrayList<SearchList>();
	private BaseListAdapter<SearchList> resultAdapter;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Set by showLocation before the popup and marker are drawn; showInfoWindow and addMarker both
	 * read it.
	 */
	private LatLng markerPosition;
	private BitmapDescriptor markerIcon;
	private MapStatusUpdate zoomUpdate;
	private View popupView;
	private InfoWindow infoWindow;
	private TextView timeView;
	private TextView addressView;
	/**
	 * Initial zoom level; addMarker only recentres the map, so this level stays in effect across
	 * searches.
	 */
	private float zoomLevel = 16;

	/**
	 * Reused for every request; buildParams clears it and fills it again each time.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_location);
		initMap();
		initViews();
		initPopView();
		initDialog();
		checkNetwork();
	}

	private void checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
		}
	}

	private void initDialog() {
		dialog = new JalraRioDialog(this);
		dialog.setTitleText(getString(R.string.please_choice));
		// The match list lives inside the choice dialog, and its item clicks come back to
		// onItemClick.
		resultList = dialog.getListView();
		resultAdapter = new BaseListAdapter<SearchList>(this, searchResults, R.layout.item_car_location) {
			@Override
			public void bindView(CommonViewHolder holder, SearchList bean, int position) {
				// Each row shows only the match's value text.
				holder.setText2(R.id.tv_name, bean.getValue());
			}
		};
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.et_name);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title1)).setText(getString(R.string.car_position));
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();

		zoomUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
		// Applies the starting zoom once; later map updates only move the centre.
		baiduMap.setMapStatus(zoomUpdate);
	}

	@Override
	protected void onResume() {
		// Forwards the activity lifecycle to MapView, which the Baidu SDK needs for pausing and
		// resuming the map.
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	private void initPopView() {
		// Inflated once and reused; showLocation only rewrites its two text views before each
		// display.
		popupView = View.inflate(this, R.layout.pop, null);
		timeView = (TextView) popupView.findViewById(R.id.tv1);
		addressView = (TextView) popupView.findViewById(R.id.tv3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			// Removes the previous popup and marker before every search, so a failed or blank
			// search leaves an empty map instead of a stale position.
			baiduMap.hideInfoWindow();
			baiduMap.clear();
			String input = searchInput.getText().toString().trim();
			// Input such as "   " trims to empty, so it gets a toast and no request is sent.
			if (ResponseParser.isBlankString(input)) {
				ToastUtil.showToast(CarLocationActivity.this, getString(R.string.input_car_number_or_name));
				return;
			}
			requestLocation(input);
			break;
		default:
			break;
		}
	}

	private void addMarker() {
		// markerIcon must already be loaded at this point; loadMarkerIcon sets it just before
		// calling here.
		MarkerOptions overlayOptions = new MarkerOptions().position(markerPosition) // 必传参数
				.icon(markerIcon); // 必传参数
		baiduMap.addOverlay(overlayOptions);

		// Moves only the centre onto the marker and keeps the current zoom.
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(markerPosition);
		baiduMap.setMapStatus(statusUpdate);
	}

	private void showInfoWindow() {
		// Anchors the popup at the marker with a y offset of 0, then continues the chain that
		// loads the icon and adds the marker.
		infoWindow = new InfoWindow(popupView, markerPosition, 0);
		baiduMap.showInfoWindow(infoWindow);
		loadMarkerIcon();
	}

	private void loadMarkerIcon() {
		// Loads the red marker bitmap, then hands off to addMarker.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.da_marker_red);
		addMarker();
	}

	@Override
	protected void onDestroy() {
		// Clears the map content before MapView.onDestroy releases it. Then cancels every request
		// this screen queued under its tag.
		baiduMap.hideInfoWindow();
		baiduMap.clear();
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		RequestManager2.getInstance(this).cancelAll("CarLocationActivity");
		recycleMarkerIcon();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void recycleMarkerIcon() {
		if (markerIcon != null) {
			// Frees the marker bitmap; setting it to null keeps a second call from recycling it
			// again.
			markerIcon.recycle();
			markerIcon = null;
		}
	}

	private void showLocation(Poi poi) {
		// With no value or result there is nothing to draw, so the method returns without any
		// message.
		if (poi.getValue() == null || poi.getValue().getResult() == null) {
			return;
		}
		LatLngPoint latLngPoint = poi.getValue().getResult().getLocation();
		String address = poi.getValue().getResult().getFormatted_address();
		String dt = poi.getValue().getDt();
		// Draws only when address, time, latitude and longitude are all non-blank; otherwise the
		// map stays as the search click cleared it. Latitude and longitude arrive as strings and
		// are parsed as decimal degrees, so "31.23" and "121.47" give LatLng(31.23, 121.47).
		if (!ResponseParser.isBlankString(address) && !ResponseParser.isBlankString(dt)
				&& !ResponseParser.isBlankString(latLngPoint.getLat())
				&& !ResponseParser.isBlankString(latLngPoint.getLng())) {
			markerPosition = new LatLng(Double.parseDouble(latLngPoint.getLat()),
					Double.parseDouble(latLngPoint.getLng()));
			timeView.setText(getString(R.string.alerm_location_time) + dt);
			addressView.setText(getString(R.string.alerm_location_address) + address);
			showInfoWindow();
		}
	}

	private void requestLocation(Object param) {
		// Connectivity and login are checked before the loading dialog is shown, so these early
		// returns leave no dialog open.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		if (softInfo == null) {
			ToastUtil.showToast(this, R.string.nologin);
			return;
		}
		loadingDialog = getLoadingDialog();
		loadingDialog.show();
		// The parameter type picks the endpoint and reply class. A String is free text for the
		// search URL, answered with CarSearch. A SearchList is a chosen match for the
		// last-location URL, answered with Poi.
		if (param instanceof String) {
			requestParams = buildParams(param);
			RequestManager2.getInstance(this).addRequest(ApiUrls.searchContextUrl(), CarSearch.class,
					"CarLocationActivity", requestParams, this);
		} else if (param instanceof SearchList) {
			requestParams = buildParams(param);
			RequestManager2.getInstance(this).addRequest(ApiUrls.lastLocationUrl(), Poi.class,
					"CarLocationActivity", requestParams, this);
		} else {
			return;
		}
	}

	private HashMap<String, String> buildParams(Object param) {
		// Clears the keys left from the previous request, since search and location requests send
		// different keys.
		requestParams.clear();
		if (param instanceof String) {
			requestParams.put("idsid", softInfo.UserID);
			requestParams.put("where", String.valueOf(param));
		} else if (param instanceof SearchList) {
			SearchList item = (SearchList) param;
			requestParams.put("userAccount", softInfo.UserAccount);
			requestParams.put("userPwd", softInfo.Pwd);
			// A null IDSID is sent as an empty string.
			requestParams.put("idsid", (softInfo.IDSID == null ? "" : softInfo.IDSID));
			// The chosen match's id and key become the where and type values.
			requestParams.put("where", item.getId());
			requestParams.put("type", item.getKey());
		}

		return requestParams;
	}

	@Override
	public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String tag) {
		// The loading dialog closes on every reply; a failed request shows nothing further.
		loadingDialog.dismiss();
		if (isSuccess) {
			if (result == null) {
				return;
			}
			String failMsg = null;
			if (result instanceof CarSearch) {
				CarSearch carSearch = (CarSearch) result;
				// A result of "1" marks success; any other value shows the server's message as a
				// toast.
				if ("1".equals(carSearch.getResult())) {
					showSearchResult(carSearch);
					return;
				} else {
					failMsg = carSearch.getMessage();
				}
			} else if (result instanceof Poi) {
				Poi poi = (Poi) result;
				if ("1".equals(poi.getResult())) {
					showLocation(poi);
					return;
				} else {
					failMsg = poi.getMessage();
				}
			} else {
				return;
			}
			ToastUtil.showToast(this, failMsg);
		}
	}

	private void showSearchResult(CarSearch result) {
		handleSearchResult(result);
	}

	private void handleSearchResult(CarSearch result) {
		searchResults.clear();
		searchResults = result.getValue();
		// Exactly one match skips the dialog: its location is requested at once and its value goes
		// into the search box. Zero matches shows no_result; two or more fill the dialog's adapter
		// and open it.
		if (searchResults.size() == 1) {
			searchByItem(searchResults.get(0));
			searchInput.setText(searchResults.get(0).getValue());
		} else {
			if (searchResults.isEmpty()) {
				ToastUtil.showToast(this, getString(R.string.no_result));
			} else {
				resultAdapter.setItems(searchResults);
				resultAdapter.notifyDataSetChanged();
				dialog.show();
			}
		}
	}

	private LoadingDialog getLoadingDialog() {
		// Creates the dialog only once and registers the activity as its cancel listener; later
		// calls reuse it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelListener(this);
		}
		return loadingDialog;
	}

	@Override
	public void dialogCancleListener() {
		// Cancelling the loading dialog drops all in-flight requests of this screen.
		RequestManager2.getInstance(this).cancelAll("CarLocationActivity");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes searchResults directly, because the dialog's adapter shows that
		// list.
		SearchList item = searchResults.get(position);
		searchInput.setText(item.getValue());
		searchByItem(item);
		// The search box is updated and the location requested before the choice dialog closes.
		dialog.dismiss();
	}

	private void searchByItem(SearchList item) {
		requestLocation(item);
	}

	@Override
	protected void onSNChanged(String sn) {
	}
}
