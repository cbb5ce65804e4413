/*
 * Shows one recorded trip on a Baidu map. The trip summary passed in the launching Intent fills
 * the header labels and a bottom grid. A network request then fetches the track points, which are
 * drawn as a polyline with start, end and spaced markers. Three panels switch between marker
 * layers for the jia, jian and jiZhuan events, keeping at most one layer on the map at a time.
 * onCreateView must set trackData and run showTrackInfo, which creates the event icons, before
 * loadLocus; its callback stores locus and calls drawTrack, which ends with switchMode(1).
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.library.overlay.OverlayManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.ActionTrackDataInfo;
import com.jalrario.bean.ActionTrackInfo;
import com.jalrario.bean.Locus;
import com.jalrario.bean.LocusDataInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionTrackMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

	/**
	 * Used as the request tag, so onDestroy and the loading dialog's cancel button can cancel only
	 * this screen's requests.
	 */
	String tag = ActionTrackMapActivity.class.getSimpleName();

	/** 百度地图对象 */
	BaiduMap baiduMap;

	MapView mapView = null;
	TextView popupText;

	/**
	 * Created in onCreateView and filled by the loadLocus callback before being passed to
	 * drawTrack.
	 */
	ArrayList<LocusDataInfo> locusData = null;

	OverlayManager overlayManager;
	
	@BindView(R.id.gridview)
	GridView gridView;

	@BindView(R.id.tv_start)
	TextView startPosition;
	@BindView(R.id.tv_stop)
	TextView stopPosition;
	@BindView(R.id.tv_add_count)
	TextView addCount;
	@BindView(R.id.tv_dec_count)
	TextView decCount;
	@BindView(R.id.tv_trun_count)
	TextView trunCount;

	@BindView(R.id.imv_add)
	ImageView imvAdd;

	@BindView(R.id.imv_dec)
	ImageView imvDec;

	@BindView(R.id.imv_trun)
	ImageView imvTrun;

	@BindView(R.id.rl_rapid_add)
	RelativeLayout rlAdd;
	@BindView(R.id.rl_rapid_dec)
	RelativeLayout rlDec;
	@BindView(R.id.rl_turn)
	RelativeLayout rlTurn;

	private Locus locus;

	/**
	 * 急加速、急减速、急转弯标记图标
	 */
	private BitmapDescriptor addIcon, decIcon, turnIcon;
	/**
	 * Each event type keeps two lists: the marker overlays currently on the map, and a cache of
	 * parsed coordinates, so showing a layer again skips re-parsing the lat/lng strings.
	 */
	private List<Overlay> addOverlays = new ArrayList<>();
	private List<LatLng> addPoints = new ArrayList<>();
	private List<Overlay> decOverlays = new ArrayList<>();
	private List<LatLng> decPoints = new ArrayList<>();
	private List<Overlay> turnOverlays = new ArrayList<>();
	private List<LatLng> turnPoints = new ArrayList<>();
	
	/**
	 * Rows of the bottom grid, built once by showTrackInfo.
	 */
	private List<ActionTrackInfo> infoItems = new ArrayList<>();

	
	@BindView(R.id.sliding_layout)
	SlidingUpPanelLayout mLayout;

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded or anchored bottom panel; only a collapsed panel lets
		// the activity close.
		if (mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}

		// Pending track requests are cancelled so a late response does not draw into a destroyed
		// map.
		RequestManager2.getInstance(this).cancelRequests(tag);
		super.onDestroy();
		// Each icon is created only on some paths (for example addIcon only when the jia count is
		// not "0 次"), hence the null checks before recycling.
		if (endIcon != null) {
			endIcon.recycle();
		}
		if (startIcon != null) {
			startIcon.recycle();
		}
		if (singlePointIcon != null) {
			singlePointIcon.recycle();
		}
		if (emptyIcon != null) {
			emptyIcon.recycle();
		}
		
		if(addIcon != null){
			addIcon.recycle();
		}
		if(decIcon != null){
			decIcon.recycle();
		}
		
		if(turnIcon != null){
			turnIcon.recycle();
		}
		
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}
	


	 /**
	  * Set from the "track" Intent extra; showTrackInfo, loadLocus, switchMode and onMarkerClick
	  * all read it without a null check.
	  */
	 private ActionTrackDataInfo trackData;

	@Override
	public void onMapClick(LatLng arg0) {
		 // Tapping empty map closes any open address popup.
		 baiduMap.hideInfoWindow();
	}

	/**
	 * Raw display height in pixels; below 1280 the popup is lifted by -35 instead of -65.
	 */
	int screenHeight;

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.getAnchorX();
		// Builds a popup from the pop layout with its top row hidden; tv3 carries the address
		// text.
		View popupView1 = getLayoutInflater().inflate(R.layout.pop, null);
		popupView1.findViewById(R.id.linTop).setVisibility(View.GONE);
		popupText = (TextView) popupView1.findViewById(R.id.tv3);

		// points stays null until drawTrack runs, so taps before loading are consumed with no
		// popup.
		if(points!=null){
			int size = points.size();
			int offset = -65;
			// Start marker: it sits on the first point of a multi-point track. A blank start
			// address returns false, leaving the tap unconsumed.
			if (points.get(0).equals(marker.getPosition()) && size > 1) {
				if (ResponseParser.isBlankString(trackData.getStartPosition())) {
					return false;
				}
				popupText.setText(trackData.getStartPosition());
				
				baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(popupView1), points.get(0), screenHeight < 1280 ? -35 : offset,
						new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								baiduMap.hideInfoWindow();
							}

						}));

			} else if (points.size() == 1) {
				if (ResponseParser.isBlankString(trackData.getEndPosition())) {
					return false;
				}
				popupText.setText(trackData.getEndPosition());
				
				baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(popupView1), points.get(size - 1), screenHeight < 1280 ? -35
						: offset, new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();

					}
				}));
				
				return true;

			} else if (points.get(size - 1).equals(marker.getPosition()) && size > 1) {
				if (ResponseParser.isBlankString(trackData.getEndPosition())) {
					return false;
				}
				popupText.setText(trackData.getEndPosition());
				
				baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(popupView1), points.get(size - 1), screenHeight < 1280 ? -35
						: offset, new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();

					}
				}));
				
			}

		}
		// Spaced route markers and event markers also land here and are consumed without a popup.
		return true;

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Fills the start/end labels and event counts. It creates an event icon only when that count
	 * is not the text "0 τ次".
	 */
	private void showTrackInfo() {

		startPosition.setText("起点：" + trackData.getStartPosition());
		stopPosition.setText("终点：" + trackData.getEndPosition());
		addCount.setText(trackData.getJia());
		decCount.setText(trackData.getJian());
		trunCount.setText(trackData.getJiZhuan());
	
		// Counts are compared as display text. A "0 次" count leaves the icon null, and addMarkers
		// then places nothing for that layer.
		if(!"0 次".equals(trackData.getJia())){
			addIcon = BitmapDescriptorFactory.fromResource(R.drawable.track_add_position);
		}
		
		
		if(!"0 次".equals(trackData.getJian())){
			decIcon = BitmapDescriptorFactory.fromResource(R.drawable.track_dec_position);
		}
		
		if(!"0 次".equals(trackData.getJiZhuan())){
			turnIcon = BitmapDescriptorFactory.fromResource(R.drawable.track_turn_position);
		}	

		// Titles are read by fixed index 0 to 9, so the array needs ten entries whenever all four
		// fuel fields are present.
		String titles[] = getResources().getStringArray(R.array.track_bottom);
		ActionTrackInfo info1 = new ActionTrackInfo();

		// The first six rows are always added; the four fuel rows below appear only when their
		// value is not blank, giving 6 to 10 rows.
		info1.setName(titles[0]);
		info1.setContent(trackData.getRunDuration());

		infoItems.add(info1);

		info1 = new ActionTrackInfo();
		info1.setName(titles[1]);
		info1.setContent(trackData.getMileage());
		infoItems.add(info1);


		info1 = new ActionTrackInfo();
		info1.setName(titles[2]);
		info1.setContent(trackData.getAverageSpeed());
		infoItems.add(info1);


		info1 = new ActionTrackInfo();
		info1.setName(titles[3]);
		info1.setContent(trackData.getMaxspeed());
		infoItems.add(info1);


		info1 = new ActionTrackInfo();
		info1.setName(titles[4]);
		info1.setContent(trackData.getIdleDuration());
		infoItems.add(info1);


		info1 = new ActionTrackInfo();
		info1.setName(titles[5]);
		info1.setContent(trackData.getPilao());
		infoItems.add(info1);

		if(!ResponseParser.isBlankString(trackData.getAverageFuel())){
			info1 = new ActionTrackInfo();
			info1.setName(titles[6]);
			info1.setContent(trackData.getAverageFuel());
			infoItems.add(info1);
		}
		
		if(!ResponseParser.isBlankString(trackData.getFuel())){
			info1 = new ActionTrackInfo();
			info1.setName(titles[7]);
			info1.setContent(trackData.getFuel());
			infoItems.add(info1);
		}
		
		if(!ResponseParser.isBlankString(trackData.getBaseFuel())){
			info1 = new ActionTrackInfo();
			info1.setContent(trackData.getBaseFuel());
			info1.setName(titles[8]);
			infoItems.add(info1);
		}
		
		if(!ResponseParser.isBlankString(trackData.getSavingFuel())){
			info1 = new ActionTrackInfo();
			info1.setContent(trackData.getSavingFuel());
			info1.setName(titles[9]);
			infoItems.add(info1);
		}
		
		// Pads with blank cells: 6 or 7 rows become 8, and 9 to 11 rows become 12. With 8 rows
		// there is no padding. For example, no fuel fields gives 6 rows plus 2 blanks, and three
		// fuel fields gives 9 plus 3 blanks.
		int num = infoItems.size();
		
		if(num < 8){
			int add = 8 - num;
			for(int k = 0; k < add; k++){
				info1 = new ActionTrackInfo();
				info1.setContent("");
				info1.setName("");
				infoItems.add(info1);
			}
		}else if(num > 8 && num < 12){
			int add = 12 - num;
			for(int j = 0; j < add; j++){
				info1 = new ActionTrackInfo();
				info1.setContent("");
				info1.setName("");
				infoItems.add(info1);
			}
		}
		BaseListAdapter<ActionTrackInfo> adapter = new BaseListAdapter<ActionTrackInfo>(this,infoItems,R.layout.item_track_map_bottom) {
			
			@Override
			public void bindView(CommonViewHolder helper, ActionTrackInfo item,int position) {
				helper.setText2(R.id.tv_content, item.getContent());
				helper.setText2(R.id.tv_name, item.getName());
			}
		};
		
		
		
		gridView.setAdapter(adapter);
	}
	
	
	/**
	 * 切换急加速、急减速、急转弯图标
	 *1：急加速 2：急减速   3：急转弯
	 */

	private void updateArrows(int flag){

		switch (flag) {
		case 1:
			imvAdd.setVisibility(View.VISIBLE);
			imvDec.setVisibility(View.INVISIBLE);
			imvTrun.setVisibility(View.INVISIBLE);
			break;
		case 2:
			imvAdd.setVisibility(View.INVISIBLE);
			imvDec.setVisibility(View.VISIBLE);
			imvTrun.setVisibility(View.INVISIBLE);
			break;
		case 3:
			imvAdd.setVisibility(View.INVISIBLE);
			imvDec.setVisibility(View.INVISIBLE);
			imvTrun.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * Removes each marker from the map, then empties the list so addMarkers will place the layer
	 * again. The coordinate cache is kept.
	 */
	private void clearOverlays(List<Overlay> overlays){
		for(Overlay overlay: overlays){
			overlay.remove();
		}
		overlays.clear();
	}
	
	/**
	 * 添加覆盖图
	 */
	private void addMarkers(List<Overlay>overlays, List<LocusDataInfo> data, List<LatLng> points, BitmapDescriptor icon){
		// Does nothing until locus has loaded, or if the layer is already shown. Coordinates are
		// parsed only when the cache is empty; Double.valueOf throws on a non-numeric lat or lng.
		// Markers are placed only while both the map and the icon exist.
		if(locus != null){
			if(overlays.isEmpty()){
				if(points.isEmpty()){
					int counts = data.size();
					LocusDataInfo info;
					LatLng point;
					for(int i = 0; i < counts; i++){
						info = data.get(i);
						point = new LatLng(Double.valueOf(info.lat), Double.valueOf(info.lng));
						points.add(point);
					}
				}

				int number = points.size();
				if(number > 0){
					Overlay marker;

					for(int j = 0; j < number; j++){
						if(baiduMap != null && icon != null){
							marker = baiduMap.addOverlay(new MarkerOptions().position(points.get(j)).icon(icon));
							overlays.add(marker);
						}
					}
				}	
			}	
		}
	}
	
	/**
	 * Shows the chosen layer, when its count text is not "0 次" and its list is non-empty, and
	 * always removes the other two layers.
	 */
	private void switchMode(int flag){
		
		switch (flag) {
		case 1:
			if(!"0 次".equals(trackData.getJia())){
				if(locus != null && locus.getJiaList() != null && !locus.getJiaList().isEmpty()){
					addMarkers(addOverlays, locus.getJiaList(), addPoints, addIcon);
				}
			}

			clearOverlays(decOverlays);
			clearOverlays(turnOverlays);
			break;
		case 2:
			if(!"0 次".equals(trackData.getJian())){
				if(locus != null && locus.getJianList() != null && !locus.getJianList().isEmpty()){
					addMarkers(decOverlays, locus.getJianList(), decPoints, decIcon);
				}
			}

			clearOverlays(addOverlays);
			clearOverlays(turnOverlays);
			break;
		case 3:
			if(!"0 次".equals(trackData.getJiZhuan())){
				if(locus != null && locus.getJiZhuanList() != null && !locus.getJiZhuanList().isEmpty()){
					addMarkers(turnOverlays, locus.getJiZhuanList(), turnPoints, turnIcon);
				}
			}

			clearOverlays(addOverlays);
			clearOverlays(decOverlays);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 加载路线数据
	 * @param idc
	 * @param starttime
	 * @param endtime
	 */
	public void loadLocus(String idc, String starttime, String endtime){

		// With no network, the user is told and neither the dialog nor the request is started.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkUnavailable(this);
			return;
		}

		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle(getString(R.string.track_loading));
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {

			@Override
			public void dialogCancleListener() {
				RequestManager2.getInstance(ActionTrackMapActivity.this).cancelRequests(tag);
			}
		});

		// idc comes from the signed-in user; begin and end come from the trip, and id from
		// trackData.
		Map<String, String> params = new HashMap<>();
		params.put("idc", idc);
		params.put("begin", starttime);
		params.put("end", endtime);
		params.put("id", trackData.getId());
		
		loadingDialog.show();
		RequestManager2.getInstance(this).request(ApiUrls.locusUrl(), Locus.class, tag, params, new RequestManager2.RequestCallback() {

			@Override
			public <T> void onAccessComplete(boolean success, T data, VolleyError error, String extra) {
				// The dialog closes on every outcome. A failed request shows nothing; a result
				// other than "1" shows the server message.
				loadingDialog.dismiss();
				if (success && data instanceof Locus) {
					Locus details = (Locus) data;
					if (details.result != null && details.result.equals("1")) {
						locusData.addAll(details.value);
						// locus must be set before drawTrack, because drawTrack ends with
						// switchMode(1), and addMarkers skips all work while locus is null.
						locus = details;
						drawTrack(locusData);
					} else {
						ToastUtil.showToast(mContext, details.message);
					}
				}

			}
		});			   
	}
	/**
	 * 显示各种标记点
	 * @param locusData
	 */
	public void drawTrack(ArrayList<LocusDataInfo> locusData) {
		// More than one point draws the full route, one point draws a single marker, and zero
		// points only reaches switchMode(1).
		int size = locusData.size();
		if (locusData.size() > 1) {
			points = new ArrayList<>();
			markerOptionsList = new ArrayList<>();
			startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			emptyIcon = BitmapDescriptorFactory.fromResource(R.drawable.empty);
			
			for (int i = 0; i < size; i++) {
				LocusDataInfo info = locusData.get(i);
				LatLng latLng = new LatLng(Double.valueOf(info.lat), Double.valueOf(info.lng));
				points.add(latLng);
			}

			// Spacing of the invisible markers along the route: 5 below 20 points, 10 from 20 to
			// 99, 100 from 100 to 999, and size/10 from 1000 up. For example, 50 points get empty
			// markers at indices 10, 20, 30 and 40. 2500 points get them every 250 indices, 9 in
			// all, plus the start and end markers.
			int intervalMarkerNum = 5;
			
			if (size < 20) {
				
				intervalMarkerNum = 5;
				
			} else if (size >= 100) {
				
				if(size < 1000){
					intervalMarkerNum = 100;
				}else{
					intervalMarkerNum = size / 10;
				}
				
			} else {
				intervalMarkerNum = 10;
			}

			// Index 0 gets the start icon and the last index gets the end icon. Between them, only
			// indices that are multiples of the spacing get a marker.
			for (int j = 0; j < points.size(); j++) {
				if (j == 0) {
					markerOptions = new MarkerOptions().position(points.get(j)).icon(startIcon);
					markerOptionsList.add(markerOptions);
				} else if (j == points.size() - 1) {
					markerOptions = new MarkerOptions().position(points.get(j)).icon(endIcon);
					markerOptionsList.add(markerOptions);
				}else{

					if(j % intervalMarkerNum == 0){
						markerOptionsList.add(new MarkerOptions().position(points.get(j)).icon(emptyIcon));
					}else{
						continue;
					}
				}
			}

			// The manager places markerOptionsList. Its own marker and polyline click handlers
			// return false.
			overlayManager = new OverlayManager(baiduMap) {

				@Override
				public List<OverlayOptions> getOverlayOptions() {
					return markerOptionsList;
				}

				@Override
				public boolean onMarkerClick(Marker arg0) {
					return false;
				}

				@Override
				public boolean onPolylineClick(Polyline arg0) {
					return false;
				}

				
			};
			
			overlayManager.addToMap();
			// The fit is repeated in onMapLoaded, so the route is framed again once the map has
			// finished loading.
			overlayManager.zoomToSpan();
			// The route line is added straight to the map, not through overlayManager, with a
			// width from a dimension resource.
			routeOptions = new PolylineOptions().width((int)JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_2_dip))
					.color(getResources().getColor(R.color.lblue)).points(points);
			baiduMap.addOverlay(routeOptions);
			baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					overlayManager.zoomToSpan();
				}
			});

		} else if(size == 1){

			// points is still set here, so onMarkerClick's single-point branch can find the
			// location.
			points = new ArrayList<>();
			LatLng latLng = new LatLng(Double.valueOf(locusData.get(0).lat), Double.valueOf(locusData.get(0).lng));
			points.add(latLng);
			singlePointIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(singlePointIcon);

			// Centres the map on the lone point at zoom 15.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build());
			baiduMap.setMapStatus(mapStatusUpdate);
			baiduMap.addOverlay(markerOptions);

		}
		
		// The jia layer is shown by default, even when no track points came back.
		switchMode(1);
		
	}
	/**
	 * Holds the last start or end marker options built by drawTrack.
	 */
	OverlayOptions markerOptions;
	List<OverlayOptions> markerOptionsList;
	OverlayOptions routeOptions;
	/**
	 * Parsed track coordinates; null until drawTrack runs.
	 */
	List<LatLng> points;

	/**
	 * Created in drawTrack and recycled in onDestroy.
	 */
	private BitmapDescriptor startIcon, endIcon, singlePointIcon, emptyIcon;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.action_track_routeplan);
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("track");
		// A missing or wrong-type "track" extra finishes the activity; the else branch skips all
		// setup.
		if (!(serializable instanceof ActionTrackDataInfo)) {
			finish();
		}else{
			trackData = (ActionTrackDataInfo) serializable;
			((TextView) findViewById(R.id.title1)).setText(R.string.action_track1);
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			locusData = new ArrayList<>();
			mapView = (MapView) findViewById(R.id.map);
			baiduMap = mapView.getMap();

			baiduMap.setOnMarkerClickListener(this);
			baiduMap.setOnMapClickListener(this);

			// Runs before loadLocus so the event icons exist by the time drawTrack reaches
			// switchMode. The request is made only when a user is signed in.
			showTrackInfo();
			
			if(mCurUser != null){
				loadLocus(mCurUser.idc, trackData.getBegin(), trackData.getEnd());
			}
		}

	}

	@OnClick({R.id.rl_rapid_add, R.id.rl_rapid_dec, R.id.rl_turn})
	void setViewClick(View view){
		
		// This local tag hides the request-tag field; 1, 2 and 3 stand for the jia, jian and turn
		// panels.
		int tag = 0;
		
		switch (view.getId()) {
		case R.id.rl_rapid_add:
			tag = 1;
			break;
		case R.id.rl_rapid_dec:
			tag = 2;
			break;
		case R.id.rl_turn:
			tag = 3;
			break;
		default:
			return;
		}
		
		// The indicator is updated before the map layers are switched.
		updateArrows(tag);
		switchMode(tag);
	}

}
