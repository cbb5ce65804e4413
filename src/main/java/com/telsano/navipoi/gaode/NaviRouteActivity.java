/*
 * Shows the route currently held by the AMapNavi singleton on a MapView, together with its total
 * distance and travel time and a turn list in a sliding drawer. It also offers a traffic-layer
 * checkbox, whose state persists through CommonUtil under "according_button", and a collect button
 * that stores the destination with LitePal. onCreateView reads the destination name and district
 * from the intent and builds the views. Each onResume then redraws the route, fills in the
 * destination coordinates, checks again whether that destination is already stored and picks a
 * night or normal map type. The buttons open the navigation screen or the strategy preferences
 * screen.
 */
package com.telsano.navipoi.gaode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.telsano.navipoi.gaode.adapter.RouteDetailAdapter;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class NaviRouteActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMap.OnMapLoadedListener {
	private SlidingDrawer drawer;
	private ListView detailList;
	private CheckBox trafficCheckBox;
	private TextView infoText, distanceText, naviButton, collectButton;
	private ImageView arrowView;
	private MapView routeMapView;
	private AMap aMap;
	private RouteOverLay routeOverLay;
	private RouteDetailAdapter adapter;
	
	private String addressName,addressDistrict;
	
	private boolean mapLoaded = false;

	private AMapNavi aMapNavi;
	/**
	 * The destination on display: its name and district come from the intent, and its latitude and
	 * longitude come from the route end point in updateRouteInfo. It is compared against stored
	 * rows and saved by the collect button.
	 */
	SavePosition position = new SavePosition();
	/**
	 * Set to true once the destination is found among stored rows or saved; nothing here sets it
	 * back to false.
	 */
	boolean collected = false;

	private void updateRouteInfo() {
		aMapNavi = AMapNavi.getInstance(this);
		AMapNaviPath path = aMapNavi.getNaviPath();
		// With no path, nothing is drawn and the texts keep their previous values.
		if (path != null) {
			List<AMapNaviGuide> naviGuideList = aMapNavi.getNaviGuideList();
			adapter.setGuideList(naviGuideList);
			NaviLatLng endPoint = path.getEndPoint();
			position.setpLatitude(endPoint.getLatitude());
			position.setpLongitude(endPoint.getLongitude());
			routeOverLay.setRouteInfo(path);
			routeOverLay.addToMap();
			// Zooming before the map has loaded is skipped, and onMapLoaded zooms once loading
			// finishes, so the route is fitted whichever of the two happens last.
			if (mapLoaded)
				routeOverLay.zoomToSpan();
			// distance in km, truncated to one decimal place
			double dis = (int) (path.getAllLength() / 1000d*10)/10d;
			// Seconds are rounded up to whole minutes: 61 s becomes 2 and 60 s becomes 1.
			int time =  (path.getAllTime()+59)/60;
			// Example: 1500 minutes gives 1 day, 1 hour and 0 minutes, so only the day and hour
			// parts appear in the text.
			if(time>=1440) {
			    int day=time/1440;
			    int hour=time%1440/60;
			    int minute=time-day*1440-hour*60;
			    infoText.setText((day==0?"":day+getString(R.string.day))+(hour==0?"":hour+getString(R.string.hour))+(minute==0?"":minute+getString(R.string.start_time_m)));
			}else if(time<1440&&time>60){
				int hour=time/60;
			    int minute=time%60;
			    infoText.setText((hour==0?"":hour+getString(R.string.hour))+(minute==0?"":minute+getString(R.string.start_time_m)));
			}else{
				infoText.setText(time+getString(R.string.ampa_point));
			}
			distanceText.setText(dis + getString(R.string.ampa_km));
		}
	}

	private void initViews(Bundle savedInstanceState) {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		collectButton=(TextView) findViewById(R.id.title3);
		collectButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2)).setText(R.string.ampa_line_show);
		collectButton.setOnClickListener(this);
		routeMapView = (MapView) findViewById(R.id.simple_route_map);// 路线查看地图控件
		routeMapView.onCreate(savedInstanceState);
		
		aMap = routeMapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.getUiSettings().setZoomPosition(1);
		routeOverLay = new RouteOverLay(aMap, null, this);// 用AMap来构造路线覆盖物对象
		infoText = (TextView) findViewById(R.id.tv_info);
		naviButton = (TextView) findViewById(R.id.btn_navi);
		naviButton.setOnClickListener(this);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		
		arrowView = (ImageView) findViewById(R.id.iv_navi_top);
		detailList = (ListView) findViewById(R.id.listView_detail);
		adapter = new RouteDetailAdapter(this);
		detailList.setAdapter(adapter);
		drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				arrowView.setImageResource(R.drawable.offlinearrow_down);
			}
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				arrowView.setImageResource(R.drawable.offlinearrow_up);
			}
		});
		findViewById(R.id.layout_preference).setOnClickListener(this);
		trafficCheckBox = (CheckBox) findViewById(R.id.cb_traffic);
		trafficCheckBox.setOnCheckedChangeListener(this);
		// The listener is already attached, so when the stored flag is true, setChecked runs
		// onCheckedChanged, which turns the traffic layer on and writes the same flag back.
		if (!CommonUtil.getBoolean(this, "according_button")) {
			trafficCheckBox.setChecked(false);
		} else {
			trafficCheckBox.setChecked(true);
		}
	}

	private void refreshCollectState() {
		// Scans every stored SavePosition using its equals method. The result depends on position
		// already holding the route end point, which onResume provides by calling updateRouteInfo
		// first.
		List<SavePosition> positions = DataSupport.findAll(SavePosition.class);
		for(SavePosition item:positions){
			if(item.equals(position)){
				collected=true;
				break;
			}
		}
		if(collectButton!=null){
			if(collected){
				collectButton.setText(R.string.ampa_aler_collect);
			}else{
				collectButton.setText(R.string.ampa_collect);
			}
		}
	}
	
	private void collectPosition(){
		if(!collected){
			// The flag and button text change only on a successful save. A destination already
			// marked as collected is not saved again from this screen.
			if(position.save()){
				collected=true;
				collectButton.setText(R.string.ampa_aler_collect);
				ToastUtil.show(this, R.string.ampa_collect_succeed);
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		if (isChecked) {
			aMap.setTrafficEnabled(true);
			CommonUtil.putBoolean(this, "according_button", true);
		} else {
			aMap.setTrafficEnabled(false);
			CommonUtil.putBoolean(this, "according_button", false);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_navi:
			Intent intent = new Intent(this, NaviCustomActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_preference:
			// Coming back from the preferences screen runs onResume, which redraws the route held
			// by AMapNavi.
			Intent intent2 = new Intent(this, NaviPreferencesActivity.class);
			startActivity(intent2);
			break;
		case R.id.title3:
			collectPosition();
			break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_navi_route);
		addressName = getIntent().getStringExtra("AddressName");
		addressDistrict = getIntent().getStringExtra("AddressDistrict");
		position.setpName(addressName);
		position.setpDistrict(addressDistrict);
		initViews(savedInstanceState);
		// This must come after initViews, which is where aMap is assigned.
		aMap.getUiSettings().setCompassEnabled(true);// 显示指南针
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		routeMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		routeMapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		// Set before zooming so that any later updateRouteInfo call zooms directly.
		mapLoaded = true;
		if (routeOverLay != null) {
			routeOverLay.zoomToSpan();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		routeMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (routeMapView != null)
			routeMapView.onResume();
		// The route is filled in before refreshCollectState so that the comparison includes the
		// end coordinates.
		updateRouteInfo();
		refreshCollectState();
		AMapNaviViewOptions option = NaviSetingActivity
				.buildNaviOptions(this);
		// A null options object is handled like a day setting and gives the normal map type.
		if (option != null && option.isNaviNight()) {
			if (aMap != null)
				aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		} else {
			if (aMap != null)
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
	}

	@Override
	protected void onSNChanged(String sn) {
		
	}
}
