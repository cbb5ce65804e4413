/*
 * Shows one maintenance record that the server returns for the "ssid" intent extra, and lets the
 * user call the shop or get directions to it. onCreateView sets up the loading dialog, then the
 * views (which start the request), then a one-shot location fix. Tapping the shop address geocodes
 * it within the city of the current fix, and a successful result opens a list of map apps whose
 * index selects the navigation branch. The finish button and the back key both close with result
 * code 120, carrying the list position and flag.
 */
package com.jalrario;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.jalrario.bean.QDMaintainData;
import com.jalrario.bean.QDMaintainDataInfo;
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
import java.util.List;

public class QDMaintain extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, RequestManager2.RequestCallback {
	private TextView contentText;
	private TextView itemText;
	private TextView priceText;
	private TextView shopNameText;
	private TextView shopAddressText;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView quoteText;
	private TextView titleText;
	private TextView byText;
	private QDMaintainDataInfo maintainInfo;
	/**
	 * Read from the intent in initViews; when it is blank, no request is sent and the screen stays
	 * empty.
	 */
	private String ssid = "";
	private String contactPhone = "";
	private boolean flag = true;
	private TextView finishButton;
	private TextView phoneButton;
	private LoadingDialog loadingDialog;
	/**
	 * The caller's list position, read from the "position" extra (default 0) and returned as
	 * "mPosition".
	 */
	private int position = 0;
	/**
	 * Filled by QDMaintain_ViewBinding; it is shown only once valid data arrives.
	 */
	@BindView(R.id.mile_line)
	View mileLine;
	@BindView(R.id.layout_xiangmu)
	LinearLayout xiangMuLayout;
	/**
	 * Shop coordinates from the last successful geocode, in the map SDK's own coordinates; null
	 * until the address has been geocoded.
	 */
	private LatLng destination;
	/**
	 * Latest non-null fix from LocationReceiver; null until the first fix, which blocks both
	 * geocoding and the options that need a start point.
	 */
	private BDLocation currentLocation;
	private GeoCoder geoCoder;
	private LocationReceiver locationListener;
	private LocationClient locationClient = null;

	private void initViews() {
		title.setText(R.string.qd_baoyang);
		ssid = getIntent().getStringExtra("ssid");
		position = getIntent().getIntExtra("position", 0);
		contentText = (TextView) findViewById(R.id.context_mian);
		itemText = (TextView) findViewById(R.id.main_xiangmu);
		priceText = (TextView) findViewById(R.id.price);
		shopNameText = (TextView) findViewById(R.id.sj_name_con);
		shopAddressText = (TextView) findViewById(R.id.sj_address_con);
		shopAddressText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		shopAddressText.getPaint().setAntiAlias(true);// 抗锯齿
		shopAddressText.setOnClickListener(this);
		contactNameText = (TextView) findViewById(R.id.lian_xi_ren);
		contactPhoneText = (TextView) findViewById(R.id.lian_xi_phone);
		quoteText = (TextView) findViewById(R.id.bao_jia);
		titleText = findViewById(R.id.title_text);
		byText = findViewById(R.id.by_text);
		finishButton = (TextView) findViewById(R.id.btn_finish);
		phoneButton = (TextView) findViewById(R.id.btn_phone);
		finishButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		// The request shows loadingDialog, so initLoadingDialog has to run before this method, as
		// onCreateView does.
		if (ResponseParser.isBlankString(ssid))
			return;
		requestMaintainData(mCurUser.idc, ssid);
	}

	/**
	 * 开启导航
	 */
	private void openNavigation(int which, Dialog dialog) {
		// which is the tapped row of R.array.map_list, so the order of that array must match these
		// cases. 0 is walking navigation in the Baidu app, 1 is a route converted to GCJ-02, and 2
		// only shows the destination.
		switch (which) {
		case 0:// 百度地图
			if (destination == null || currentLocation == null) {
				ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
				// Leaving with break still reaches the dismiss below, so the chooser closes after
				// the toast.
				break;
			}
			NaviParaOption para = new NaviParaOption().startPoint(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
					.endPoint(destination).startName(getString(R.string.my_location)).endName(getString(R.string.car_position));
			try {
				// A false return means the Baidu map app could not be opened; the catch gives the
				// same toast.
				boolean isInstall = BaiduMapNavigation.openBaiduMapWalkNavi(para, QDMaintain.this);
				if (!isInstall) {
					ToastUtil.showToast(QDMaintain.this, getString(R.string.not_install_this_app));
				}
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				ToastUtil.showToast(QDMaintain.this, getString(R.string.not_install_this_app));
			}
			break;
		case 1:
			if (destination == null || currentLocation == null) {
				ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
				break;
			}
			// Both points are converted from BD-09 to GCJ-02 before being passed to MapUtils.
			double[] doubles = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
			double[] start = MapUtils.bd09ToGcj02(currentLocation.getLatitude(), currentLocation.getLongitude());
			MapUtils.openNavigation(QDMaintain.this, start[0], start[1], doubles[0], doubles[1]);
			break;
		case 2:
			// Only the destination is needed here, so a missing location fix does not block this
			// option.
			if (destination == null) {
				ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.get_no_location));
				break;
			}
			double[] doubles1 = MapUtils.bd09ToGcj02(destination.latitude, destination.longitude);
			MapUtils.openLocation(QDMaintain.this, String.valueOf(doubles1[0]), String.valueOf(doubles1[1]));
			break;
		default:
			// An index outside 0 to 2 returns without dismissing the chooser.
			return;
		}
		dialog.dismiss();
	}

	/**
	 * 依据地址获取经纬度坐标
	 */
	private void geocodeAddress(String address) {
		// The progress dialog is closed in onGetGeoCodeResult, or at once below when there is no
		// fix to take a city from.
		showProgressDialog();
		if (currentLocation != null) {
			Logger.log(currentLocation.getCity());
			// The geocode is scoped to the current fix's city, which the location option asks for
			// through setIsNeedAddress.
			geoCoder.geocode(new GeoCodeOption().city(currentLocation.getCity()).address(address));
		} else {
			closeProgressDialog();
			ToastUtil.showToast(this, R.string.location);
		}
	}

	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle(getString(R.string.track_loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog drops every request tagged "QDMaintain", the tag
		// requestMaintainData uses.
		loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
			@Override
			public void dialogCancleListener() {
				// 取消请求
				RequestManager2.getInstance(QDMaintain.this).cancelAll("QDMaintain");
			}
		});
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// "bd09ll" returns BD-09 coordinates, which openNavigation passes to the Baidu app
		// directly and converts for the other options.
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix rather than periodic updates.
		option.setScanSpan(0);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setLocationNotify(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Stops the client and then detaches the listener. Both checks need only the client, because
	 * the client and the listener are created together in initLocation.
	 */
	private void stopLocation() {
		if (locationClient != null)
			locationClient.stop();
		if (locationClient != null)
			locationClient.unRegisterLocationListener(locationListener);
	}

	private void showMapChooser() {
		final JalraRioDialog dialog = new JalraRioDialog(this);
		ListView listView = dialog.getListView();
		List<String> listData = Arrays.asList(getResources().getStringArray(R.array.map_list));
		// Reuses a row layout that has an image, so bindView hides the image and centres the text.
		BaseListAdapter<String> listAdapter = new BaseListAdapter<String>(QDMaintain.this, listData, R.layout.login_history_detail) {
			@Override
			public void bindView(CommonViewHolder holder, String str, int position) {
				holder.getView(R.id.detail_image).setVisibility(View.GONE);
				TextView textView = (TextView) holder.getView(R.id.detail_content);
				textView.setText(str);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);// CENTER_HORIZONTAL水平居中
			}
		};
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the dialog list index, not the record's position field.
				openNavigation(position, dialog);
			}
		});
		dialog.setNegativeButton(-1, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 获取保养信息
	 */
	public void requestMaintainData(String idc, String ssid) {
		// With no network, the method returns before the loading dialog is shown, so nothing is
		// left to dismiss.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			AppUtils.showNetworkError(this);
			return;
		}
		loadingDialog.show();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("IDC", idc);
		hashMap.put("SSID", ssid);
		// The response is parsed into QDMaintainData and delivered to onAccessComplete; the tag
		// lets the cancel listener and onDestroy abort it.
		RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.qdFaultsUrl(), QDMaintainData.class, "QDMaintain", hashMap, this);
	}

	@Override
	public <T> void onAccessComplete(boolean isSuccessful, T data, VolleyError error, String tag) {
		// Dismissed first, so the dialog closes whatever the outcome.
		loadingDialog.dismiss();
		// A successful call whose payload is not QDMaintainData falls through both branches with
		// no feedback.
		if (isSuccessful && data instanceof QDMaintainData) {
			QDMaintainData qdMaintainData = (QDMaintainData) data;
			// Only a result of "1" fills the screen; any other value shows the server's message.
			if (qdMaintainData.getResult() != null && qdMaintainData.getResult().equals("1")) {
				maintainInfo = qdMaintainData.value;
				titleText.setVisibility(View.VISIBLE);
				mileLine.setVisibility(View.VISIBLE);
				shopNameText.setText(maintainInfo.getIDSInfo().getFName());
				shopAddressText.setText(maintainInfo.getIDSInfo().getFAddress());
				contactNameText.setText(maintainInfo.getIDSInfo().getContacts());
				contactPhoneText.setText(maintainInfo.getIDSInfo().getContactPhone());
				// Kept for the phone button, which dials "" until data has loaded.
				contactPhone = maintainInfo.getIDSInfo().getContactPhone();
				quoteText.setText(maintainInfo.getIDSInfo().getAmount());
				// An IsSolution of "0" selects the time-based title and hides the items block. Any
				// other value builds, for example, qd_mileage + "5000" + qd_km and shows the items
				// block.
				if ("0".equals(maintainInfo.getInfo().getIsSolution())) {
					titleText.setText(getResources().getString(R.string.qd_carcalendar_maintain_time) + maintainInfo.getInfo().getCareTime());
					xiangMuLayout.setVisibility(View.GONE);
				} else {
					titleText.setText(getResources().getString(R.string.qd_mileage) + maintainInfo.getInfo().getCareMileage()
							+ getResources().getString(R.string.qd_km));
					xiangMuLayout.setVisibility(View.VISIBLE);
				}
				contentText.setText(maintainInfo.getInfo().getSchemeContent());
				itemText.setText(maintainInfo.getInfo().getSchemeItme());
			} else {
				ToastUtil.showToast(mContext, qdMaintainData.message);
			}
		} else if (!isSuccessful) {
			AppUtils.showNetworkUnavailable(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_phone:
			PhoneUtils.callPhone(mContext, contactPhone);
			break;
		case R.id.btn_finish:
			// Same result code and extras as the back-key path in onKeyDown, so both exits report
			// alike.
			setResult(120, new Intent().putExtra("mPosition", position).putExtra("flag", flag));
			finish();
			break;
		case R.id.sj_address_con:// 商家地址
			// Address taps before the data loads are ignored because maintainInfo is still null.
			if (maintainInfo != null)
				geocodeAddress(maintainInfo.getIDSInfo().getFAddress());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreateView(Bundle bundle) {
		setContentView(R.layout.activity_qdmaintain);
		initLoadingDialog();
		initViews();
		initLocation();
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding requests under this screen's tag before the activity is torn down.
		RequestManager2.getInstance(getApplicationContext()).cancelAll("QDMaintain");
		super.onDestroy();
		if (geoCoder != null) {
			// 释放地理编码检索实例
			geoCoder.destroy();
		}
		stopLocation();
	}

	// 监听-地址->经纬度回调
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		closeProgressDialog();
		// destination changes only on a successful geocode, and only then does the map chooser
		// appear.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			destination = result.getLocation();
			showMapChooser();
		} else {
			ToastUtil.showToast(this, R.string.get_address_faile);
		}
	}

	// 监听-经纬度->地址回调
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it returns the same result as the finish button instead of
		// the default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(120, new Intent().putExtra("mPosition", position).putExtra("flag", flag));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationReceiver extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the previous currentLocation is kept.
			if (location != null) {
				currentLocation = location;
			}
		}
	}
}
