/*
 * Lets the user pick a spot by panning an AMap map under a marker fixed at screen center, then
 * hands the chosen point back. When the camera settles, onCameraChangeFinish stores the target and
 * starts an asynchronous reverse geocode. Its result fills the title and description views and the
 * address field. The OK button calls savePosition, which pairs that address with the last camera
 * target and, depending on the comeFrom extra, stores it in default SharedPreferences or returns
 * it in the result Intent. Location comes from the app-wide client: activate and onResume start
 * it, and onLocation passes the first successful fix to the map and then stops listening.
 */
package com.telsano.navipoi.gaode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.telsano.navipoi.gaode.callback.LocationCallback;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;

public class ChoiseOnMapActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AMap.OnCameraChangeListener,
		LocationSource, GeocodeSearch.OnGeocodeSearchListener, LocationCallback {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Listener the map supplies in activate; onLocation feeds fixes to it so the my-location layer
	 * moves.
	 */
	private OnLocationChangedListener locationChangedListener;
	private GeocodeSearch geocodeSearch;
	private RegeocodeQuery regeocodeQuery;
	private TextView titleView, descriptionView;
	/**
	 * Camera target from the last settled camera move; it stays null until the first one, and
	 * savePosition does nothing while it is null.
	 */
	private LatLng centerLatLng;
	/**
	 * Formatted address from the latest successful reverse geocode. It remains null, and is saved
	 * as null, if none has arrived, and it keeps its old value when a result carries only a city.
	 */
	private String address;
	/**
	 * Read from the "comeFrom" extra: 1 and 2 select a preference key, 3 returns the point to the
	 * caller, and the default -1 matches none of them.
	 */
	private int comeFrom = -1;
	private CheckBox trafficCheckBox;
	/**
	 * List index from the "POSITION" extra, echoed back unchanged under the same key when comeFrom
	 * is 3.
	 */
	private int positionIndex = -1;

	private void initListeners() {
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				savePosition(comeFrom);
			}
		});
		// Registers for app-level location fixes; onLocation and onDestroy clear this registration
		// again.
		JalraRioApp.getInstance().setLocationCallback((LocationCallback) this);
		trafficCheckBox.setOnCheckedChangeListener(this);
	}

	private void savePosition(int comeFrom) {
		String json;
		if (centerLatLng == null) {
			return;
		}
		SavePosition position = new SavePosition();
		position.setpName(address);
		position.setpLatitude(centerLatLng.latitude);
		position.setpLongitude(centerLatLng.longitude);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Cases 1 and 2 store the point as Gson JSON under separate keys and return RESULT_OK with
		// an empty Intent. Case 3 leaves preferences alone and returns the index and the
		// Serializable point. For any other comeFrom no result is set, yet the activity still
		// finishes.
		if (comeFrom == 1) {
			json = new Gson().toJson(position);
			// commit writes synchronously, so the value is stored before the activity finishes.
			sharedPreferences.edit().putString("navi_home_position", json)
					.commit();
			setResult(RESULT_OK, new Intent());
		} else if (comeFrom == 2) {
			json = new Gson().toJson(position);
			sharedPreferences.edit().putString("navi_company_position", json)
					.commit();
			setResult(RESULT_OK, new Intent());
		} else if (comeFrom == 3) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("POSITION", positionIndex);
			bundle.putSerializable("ADDRESS_NAME", position);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void initMapView(Bundle savedInstanceState) {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2)).setText(R.string.choice_on_map);
		mapView = (MapView) findViewById(R.id.mapview);
		// MapView must receive the activity's lifecycle calls: onCreate here, and onResume,
		// onPause, onDestroy and onSaveInstanceState below forward theirs.
		mapView.onCreate(savedInstanceState);
		// The null check means getMap and initMap run once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		descriptionView = (TextView) findViewById(R.id.tv_des);
		trafficCheckBox = (CheckBox) findViewById(R.id.cb_traffic);
		// Runs after initMap has turned zoom controls off, so the controls end up enabled.
		aMap.getUiSettings().setZoomControlsEnabled(true);
		aMap.getUiSettings().setZoomPosition(1);
	}

	private  void initMap() {
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(1); // 定位显示一次
		// Camera callbacks drive the flow: each pan resets the labels and each settle starts a
		// reverse geocode.
		aMap.setOnCameraChangeListener(this);
		addCenterMarker();
	}

	private  void addCenterMarker() {
		Marker marker = aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.defaultMarker(210.0F))
				.draggable(true));
		// Pinning the marker to the screen's pixel center keeps it over the camera target while
		// the map moves beneath it, so the saved point is the one under the marker.
		marker.setPositionByPixels(CommonUtil.getScreenWidth(this) / 2,
				CommonUtil.getScreenHeight(this) / 2);
		marker.showInfoWindow();
	}

	@Override
	public void onLocation(AMapLocation location) {
		if (locationChangedListener != null && location != null) {
			if (location.getErrorCode() == 0) {// 定位成功回调信息，设置相关信息
				locationChangedListener.onLocationChanged(location);
				// After the first successful fix this stops the client and drops this activity as
				// the callback, so later fixes no longer reach it, even after onResume restarts
				// the client.
				deactivate();
				JalraRioApp.getInstance().setLocationCallback((LocationCallback) null);
			}
		}

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this once setMyLocationEnabled(true) is set; the listener is kept for
		// onLocation.
		locationChangedListener = listener;
		if (JalraRioApp.getInstance().getLocationClient() != null) {
			JalraRioApp.getInstance().getLocationClient().startLocation();
		}
	}

	@Override
	public void deactivate() {
		if (JalraRioApp.getInstance().getLocationClient() != null) {
			JalraRioApp.getInstance().getLocationClient().stopLocation();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// While the map moves, shows the generic location label and hides the road line until the
		// next geocode result arrives.
		descriptionView.setVisibility(View.GONE);
		titleView.setText(getString(R.string.location));
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		centerLatLng = cameraPosition.target;
		if (centerLatLng != null) {
			// Search radius argument 200 around the target, using the AMAP coordinate type; the
			// result arrives in onRegeocodeSearched.
			regeocodeQuery = new RegeocodeQuery(new LatLonPoint(
					centerLatLng.latitude, centerLatLng.longitude), 200,
					GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
		if (ischeck) {
			aMap.setTrafficEnabled(true);
			// Persists the traffic-layer choice under "according_button" as well as applying it to
			// the map.
			CommonUtil.saveBoolean(this, "according_button", true);
		} else {
			aMap.setTrafficEnabled(false);
			CommonUtil.saveBoolean(this, "according_button", false);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		comeFrom = getIntent().getIntExtra("comeFrom", -1);
		positionIndex = getIntent().getIntExtra("POSITION", -1);
		setContentView(R.layout.activity_choise_on_map);
		initMapView(savedInstanceState);
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clears the app-level callback in case no successful fix ever arrived to clear it in
		// onLocation.
		JalraRioApp.getInstance().setLocationCallback((LocationCallback) null);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while the screen is not in the foreground.
		deactivate();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is handled as success; 1804 and 1002 get dedicated messages, and any other code
		// shows the generic error with the code appended.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
				titleView.setText(address);
				// The description shows the first road name when roads are returned and is hidden
				// otherwise.
				if (result.getRegeocodeAddress().getRoads() != null
						&& result.getRegeocodeAddress().getRoads().size() > 0) {
					descriptionView.setVisibility(View.VISIBLE);
					descriptionView.setText(result.getRegeocodeAddress()
							.getRoads().get(0).getName());
				} else {
					descriptionView.setVisibility(View.GONE);
				}

			} else if (result != null && result.getRegeocodeAddress() != null) {
				// Without a formatted address, the city goes into both views and the address field
				// is left unchanged.
				titleView.setText(result.getRegeocodeAddress().getCity());
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(result.getRegeocodeAddress().getCity());
			}
		} else if (rCode == 1804) {
			ToastUtil.show(this, getString(R.string.error_network));
		} else if (rCode == 1002) {
			ToastUtil.show(this, getString(R.string.error_key));
		} else {
			ToastUtil.show(this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The map style follows the night-mode navigation setting on every resume.
		if (NaviSetingActivity.buildNaviOptions(this).isNaviNight()) {
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
		// Location restarts on every resume, pairing with the deactivate call in onPause.
		if (JalraRioApp.getInstance().getLocationClient() != null) {
			JalraRioApp.getInstance().getLocationClient().startLocation();
		}
	}

	@Override
	protected void onSNChanged(String sn) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
