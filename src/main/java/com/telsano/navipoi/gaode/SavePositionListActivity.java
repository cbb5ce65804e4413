/*
 * Lists the user's saved positions from the LitePal SavePosition table, in reverse findAll order.
 * A tapped item is handled according to the "comeFrom" intent extra. Values 1 and 2 store it as
 * JSON in default SharedPreferences as home or company and finish. Value 3 returns it together
 * with the incoming POSITION index. Any other value calculates a driving route from the app's
 * current location and records the destination in history. The activity listens to the AMapNavi
 * singleton only between onResume and onPause, and onCalculateRouteSuccess opens
 * NaviRouteActivity. Items are deleted one at a time through an adapter callback, or all at once
 * from the title-bar button, each after a confirmation dialog.
 */
package com.telsano.navipoi.gaode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.telsano.navipoi.gaode.bean.HistoryDestination;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.SavePositionAdapter;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.WDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SavePositionListActivity extends BaseActivity implements AMapNaviListener {
    
    private ListView listView;
    private SavePositionAdapter adapter;
    /**
     * Taken from the "comeFrom" extra; the default -1 falls into the route-calculation branch of
     * handleSelection.
     */
    private int fromType = -1;
	private TextView clearButton;
	private TextView emptyView;
	/**
	 * Set on each tap and read later by the route branch and by onCalculateRouteSuccess, which
	 * runs asynchronously.
	 */
	private SavePosition selectedPosition;
	/**
	 * Taken from the caller's POSITION extra; it is only echoed back in the type 3 result.
	 */
	private int positionIndex = -1;
	/**
	 * Used by onResume and onPause, so it has to be assigned in initViews before either of them
	 * runs.
	 */
	private AMapNavi naviInstance;


    /**
     * Implemented inline in bindListeners; the adapter calls it with the row's SavePosition.
     */
    public interface DeleteListener {
        public void onItemDelete(SavePosition position);
    }

	private void initViews() {
        // mSnTv is inherited from BaseActivity and is hidden in favour of title2.
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2))
                .setText(R.string.ampa_favorite);
        clearButton = (TextView)findViewById(R.id.title3);
        clearButton.setText(R.string.f_clear);
        clearButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SavePositionAdapter(this);
		listView.setAdapter(adapter);
        emptyView = (TextView)findViewById(R.id.tv_no_data);
        // A null or empty result shows the empty-state text. Otherwise the list is reversed so
        // that the last rows returned by findAll appear first.
        List<SavePosition> positions = DataSupport.findAll(SavePosition.class);
        if (positions == null || positions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            Collections.reverse(positions);
        }
		adapter.setData(positions);
		// Only obtains the singleton here; the listener itself is attached in onResume.
		naviInstance = AMapNavi.getInstance(this);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Kept in a field, because the route result arrives later through a callback that
			    // has no access to the clicked item.
			    selectedPosition = (SavePosition) adapter.getData().get(position);
				if (selectedPosition != null) {
                    handleSelection(fromType, selectedPosition);
				}
			}
		});
		adapter.setOnDeleteListener(new DeleteListener() {
            @Override
            public void onItemDelete(final SavePosition position) {
                final WDialog dialog = new WDialog(SavePositionListActivity.this);
                dialog.setTitle(R.string.delete_title);
                dialog.setMessage(getString(R.string.ampa_is_delete_collect));
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After deleting the row, the whole table is reloaded and reversed again,
                        // and the empty view is recomputed, instead of removing one adapter item.
                        position.delete();
                        List<SavePosition> positions = DataSupport.findAll(SavePosition.class);
                        if (positions == null || positions.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                            Collections.reverse(positions);
                        }
                        adapter.setData(positions);
                    }
                });
                dialog.show();
            }
        });
		// Routes title3 clicks to onClick, which opens the clear-all dialog.
		clearButton.setOnClickListener(this);
	}

	private void handleSelection(int type, SavePosition position) {
        // A fresh object holding only the name, latitude and longitude, so the JSON or
        // Serializable payload carries just those three values.
        SavePosition naviPosition = new SavePosition();
        naviPosition.setpName(position.getpName());
        naviPosition.setpLatitude(position.getpLatitude());
        naviPosition.setpLongitude(position.getpLongitude());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Type 1 saves the home position and type 2 the company position; both return RESULT_OK
		// with an empty intent.
		if (type == 1) {
			sp.edit().putString("navi_home_position", new Gson().toJson(naviPosition))
					.commit();
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (type == 2) {
			sp.edit().putString("navi_company_position", new Gson().toJson(naviPosition))
					.commit();
			setResult(RESULT_OK, new Intent());
			finish();
		}else if(type == 3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Sends back the caller's index, or -1 if none was given, so the caller knows which
			// slot to fill.
			bundle.putInt("POSITION",positionIndex);
			bundle.putSerializable("ADDRESS_NAME", naviPosition);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else{
            // The network check comes first; without a connection nothing is calculated or saved.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtil.showNetworkUnavailable(this);
            }else{
                // currentNaviLatLng is a static on the application class. While it is null, the
                // user only sees the location-failed toast.
                if (JalraRioApp.currentNaviLatLng != null) {
                    ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
                    startPoints.add(JalraRioApp.currentNaviLatLng);

                    ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
                    endPoints.add(new NaviLatLng(selectedPosition.getpLatitude(),
                            selectedPosition.getpLongitude()));
                    // Reads the fields of selectedPosition, which is the same object as position
                    // when called from the click handler. The outcome arrives through
                    // onCalculateRouteSuccess or onCalculateRouteFailure, and only while this
                    // activity is registered as the listener.
                    naviInstance.calculateDriveRoute(startPoints, endPoints, null,
                            NaviPreferencesActivity.readStrategy(this));
                    HistoryDestination dataHis = new HistoryDestination();
                    dataHis.setdName(selectedPosition.getpName());
                    dataHis.setdLatitude(selectedPosition.getpLatitude());
                    dataHis.setdLongitude(selectedPosition.getpLongitude());
                    // A linear scan using HistoryDestination.equals. If any stored entry equals
                    // the new one, isSave becomes true and nothing is written, so a repeated
                    // destination is stored once.
                    boolean isSave = false;
                    List<HistoryDestination> dataHis2 = DataSupport.findAll(HistoryDestination.class);
                    for (HistoryDestination temp : dataHis2) {
                        if (dataHis.equals(temp)) {
                            isSave = true;
                            break;
                        }
                    }
                    if (!isSave) {
                        dataHis.save();
                    }
                }else {
                    ToastUtil.show(this, getString(R.string.location_faild));
                }
            }
        }
	}

	@Override
	protected void onSNChanged(String newSN) {

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Both extras are read before initViews and bindListeners, with -1 when absent.
		fromType = getIntent().getIntExtra("comeFrom", -1);
		positionIndex = getIntent().getIntExtra("POSITION",-1);
		setContentView(R.layout.activity_save_position);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title3:
			showClearDialog();
			break;
		default:
			break;
		}
	}
	
	private void showClearDialog() {
		final WDialog dialog = new WDialog(this);
		dialog.setTitle(R.string.delete_title);
		dialog.setMessage(getString(R.string.ampa_is_clear_collect));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every saved row, then clears the adapter with null and shows the empty
                // state directly, without querying the table again.
                DataSupport.deleteAll(SavePosition.class);
                adapter.setData(null);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
		dialog.show();
	}

    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing NaviRouteActivity forward instead of
        // stacking a new one, and passes the selected name as AddressName.
        Intent intent = new Intent(this, NaviRouteActivity.class);
        intent.putExtra("AddressName",selectedPosition.getpName());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * This and the following empty callbacks only satisfy the AMapNaviListener interface.
     */
    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }


    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

		
	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}


    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {
	}

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    protected void onPause() {
        super.onPause();
	    // Detaching on pause means route results are delivered only while this screen is in front;
	    // onResume attaches the listener again.
	    naviInstance.removeAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviInstance.setAMapNaviListener(this);
    }
}
