/*
 * Shows saved route histories in a list, lets the user delete one entry or all of them, and plans
 * a driving route with the AMap navigation engine when a row is tapped. Once planning succeeds, it
 * opens NaviRouteActivity. routeHistories is the list the adapter reads, and every change reloads
 * it from RouteHistoryDao.findAll() before notifying the adapter. The activity registers itself as
 * the navigation listener only when planning starts, and unregisters on failure, on dialog cancel
 * and in onDestroy. selectedIndex carries the tapped row from the click to the success callback;
 * most other listener callbacks are empty.
 */
package com.telsano.navipoi.gaode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telsano.navipoi.gaode.dao.RouteHistoryDao;
import com.telsano.navipoi.gaode.bean.RouteHistory;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.WDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TrackManagerActivity extends BaseActivity implements AMapNaviListener {
	/**
	 * Set as the list's empty view in initViews.
	 */
	@BindView(R.id.tv_no_data)
	TextView					nodataView;
	private ListView			trackListView;
	/**
	 * Created only when the history is non-empty at start. Otherwise the list is hidden and no row
	 * or footer listener that would use it is ever set.
	 */
	private BaseListAdapter<RouteHistory>	trackAdapter;
	private RouteHistoryDao		routeHistoryManager;
	/**
	 * The adapter holds this same list, so it is always refilled in place with clear() and
	 * addAll() and never reassigned.
	 */
	private List<RouteHistory>	routeHistories	= new ArrayList<RouteHistory>();
	private LoadingDialog		planningDialog;
	/**
	 * Shared engine from AMapNavi.getInstance, so this activity must remove itself as listener
	 * before it goes away.
	 */
	public AMapNavi				naviEngine;
	/**
	 * A value of -1 means no route request is pending. It is set on row click and reset on success,
	 * on failure or when the planning dialog is cancelled.
	 */
	private int					selectedIndex	= -1;
	/**
	 * "Clear all" footer. It is attached only when there are rows and is detached after clearing
	 * everything.
	 */
	private TextView			footerView;

	/**
	 * Builds the row label from the start, the non-empty midway names and the end. For example,
	 * start A, an empty first midway, second midway B, an empty third midway and end C give "A - B
	 * - C". The row is read by position from routeHistories.
	 */
	private void bindRouteRow(CommonViewHolder viewHolder, int position) {
		Object object = routeHistories.get(position);
		// A null element fails this check and gets no text set.
		if (object instanceof RouteHistory) {
			RouteHistory routeHistory = (RouteHistory) object;
			String routeStr = routeHistory.getStartPosition();
			if (!ResponseParser.isEmpty(routeHistory.getMidWayPositionOne())) {
				routeStr += " - " + routeHistory.getMidWayPositionOne();
			}
			if (!ResponseParser.isEmpty(routeHistory.getMidWayPositionTwo())) {
				routeStr += " - " + routeHistory.getMidWayPositionTwo();
			}
			if (!ResponseParser.isEmpty(routeHistory.getMidWayPositionThree())) {
				routeStr += " - " + routeHistory.getMidWayPositionThree();
			}
			routeStr += " - " + routeHistory.getEndPosition();
			viewHolder.setText(R.id.tv_route, routeStr);
			viewHolder.setText(R.id.tv_time, ResponseParser.formatTime(routeHistory.getTime()));
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_track_manager);
		// Runs after setContentView because initViews looks up views from that layout.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window.
		hidePlanningDialog();
		// Without this, the shared engine would keep calling back into the destroyed activity.
		naviEngine.removeAMapNaviListener(this);
	}

	@Override
	protected void onSNChanged(String SN) {
	}

	@Override
	public void hideCross() {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void notifyParallelRoad(int parallelRoadType) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int wayPointIndex) {
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		// On failure, nothing is opened: the listener is dropped, the pending request is cleared
		// and the dialog closes.
		naviEngine.removeAMapNaviListener(this);
		selectedIndex = -1;
		hidePlanningDialog();
	}

	@Override
	public void onCalculateRouteSuccess() {
		// selectedIndex is -1 if the dialog was cancelled first, so a late success opens nothing.
		if (selectedIndex != -1) {
			Intent intent = new Intent(TrackManagerActivity.this, NaviRouteActivity.class);
			// The route's end name and end district travel as the "AddressName" and
			// "AddressDistrict" extras.
			intent.putExtra("AddressName", routeHistories.get(selectedIndex).getEndPosition());
			intent.putExtra("AddressDistrict", routeHistories.get(selectedIndex).getpDistrictE());
			// An existing NaviRouteActivity is brought forward instead of a second one being
			// stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			selectedIndex = -1;
		}
		hidePlanningDialog();
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}

	@Override
	public void onPlayRing(int ringType) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
	}

	@Override
	public void onStartNavi(int naviType) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void showCross(AMapNaviCross cross) {
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat stat) {
	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
	}

	private void initViews() {
		// The dialog and the engine are set up first because the click handlers below use both.
		initPlanningDialog();
		naviEngine = AMapNavi.getInstance(this);

		TextView title = (TextView) findViewById(R.id.title1);
		title.setText(R.string.offline_map_track_manage);

		trackListView = (ListView) findViewById(R.id.lv_track);
		trackListView.setEmptyView(nodataView);

		footerView = (TextView) View.inflate(this, R.layout.view_text, null);
		routeHistoryManager = new RouteHistoryDao();
		routeHistories.addAll(routeHistoryManager.findAll());
		// With no history, the list is hidden and no adapter, footer or click listener is set.
		if (routeHistories.isEmpty()) {
			trackListView.setVisibility(View.GONE);
		} else {
			trackAdapter = new BaseListAdapter<RouteHistory>(TrackManagerActivity.this, routeHistories, R.layout.item_track_manager) {
				@Override
				public void bindView(CommonViewHolder viewHolder, final RouteHistory item, int position) {
					viewHolder.getView(R.id.imv_delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDelete(false, item);
						}
					});
					// Delete buttons get a listener on every bind, so a recycled row view deletes
					// its current item.
					bindRouteRow(viewHolder, position);
				}
			};
			// The footer is added before setAdapter, the order older ListView releases require.
			trackListView.addFooterView(footerView);
			trackListView.setAdapter(trackAdapter);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(true, null);
				}
			});
			trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener is registered here, before calculateDriveRoute, so the result
					// callback reaches this activity.
					showPlanningDialog();

					selectedIndex = position;
					final RouteHistory history = routeHistories.get(position);
					// Index 0 gives the start points, 1 the end points and 2 the waypoints. These
					// are passed together with the strategy from
					// NaviPreferencesActivity.readStrategy.
					ArrayList<List<NaviLatLng>> routePoints = BasicAmapActivity.buildRoutePoints(history);
					naviEngine.calculateDriveRoute(routePoints.get(0), routePoints.get(1), routePoints.get(2), NaviPreferencesActivity.readStrategy(mContext));
					// Calculation runs asynchronously, so the copy is saved and the list reloaded
					// while planning is still pending.
					RouteHistory routeHistory = BasicAmapActivity.copyRouteHistory(history);
					routeHistoryManager.save(routeHistory);
					routeHistories.clear();
					routeHistories.addAll(routeHistoryManager.findAll());
					// The copy replaced the route and is the newest, so it is the first row.
					selectedIndex = 0;
					// The list is then refreshed to match the reloaded data.
					trackAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Touches outside the dialog do not cancel it. A cancel drops the listener and clears
	 * selectedIndex, so a result arriving afterwards is ignored.
	 */
	private void initPlanningDialog() {
		planningDialog = new LoadingDialog(this);
		planningDialog.setTitle(R.string.amap_lint_planing);
		planningDialog.setCanceledOnTouchOutside(false);
		planningDialog.setCancelListener(new LoadingDialog.CancelListener() {
			@Override
			public void dialogCancleListener() {
				naviEngine.removeAMapNaviListener(TrackManagerActivity.this);
				selectedIndex = -1;
			}
		});
	}

	/**
	 * The check stops repeated taps from showing the dialog twice; setting the same listener again
	 * is harmless here.
	 */
	public void showPlanningDialog() {
		naviEngine.setAMapNaviListener(this);
		if (!planningDialog.isShowing()) {
			planningDialog.show();
		}
	}

	public void hidePlanningDialog() {
		if (planningDialog.isShowing()) {
			planningDialog.dismiss();
		}
	}

	/**
	 * t true clears every route and item is then unused; t false deletes only item. Either way,
	 * the list is hidden once it becomes empty and refreshed otherwise.
	 */
	protected void confirmDelete(final boolean t, final RouteHistory item) {
		WDialog dialog = new WDialog(TrackManagerActivity.this);
		dialog.setTitle(R.string.title_tips);
		if (t) {
			dialog.setMessage(R.string.offline_map_sure_clear_track);
		} else {
			dialog.setMessage(R.string.sure_delete_refuel);
		}
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (t) {
					// Removes every RouteHistory row from the database, not just the displayed
					// ones.
					DataSupport.deleteAll(RouteHistory.class);
					routeHistories.clear();
					// Detaches the footer only while it is still attached, so a second clear does
					// not try to remove it again.
					if (trackListView.getFooterViewsCount() == 1) {
						trackListView.removeFooterView(footerView);
					}
				} else {
					if (item != null) {
						// The item is deleted by its md5, and the list is reloaded from the store
						// rather than edited directly.
						routeHistoryManager.deleteByMd5(item.getMd5());
						routeHistories.clear();
						routeHistories.addAll(routeHistoryManager.findAll());
					}
				}
				if (routeHistories.isEmpty()) {
					trackListView.setVisibility(View.GONE);
				} else {
					trackAdapter.notifyDataSetChanged();
				}
			}
		});
		// Cancel only closes the dialog; nothing is deleted.
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}
}
