/*
 * Hosts an AMapNaviView during active guidance. onCreateView starts NaviController and AMapNavi,
 * then binds the view. The activity forwards its create, resume, pause, save and destroy calls to
 * the view, which needs them to manage its map. View options are rebuilt on every resume, so
 * changes made in the preference screen opened from onNaviSetting apply on return. Cancelling
 * guidance finishes the activity, and onDestroy stops NaviController.
 */
package com.telsano.navipoi.gaode;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.util.CommonUtil;

public class NaviCustomActivity extends BaseActivity implements
		AMapNaviViewListener {
	private AMapNaviView naviView;

	/**
	 * 配置View的显示属性
	 */
	private void applyViewOptions() {
		if (naviView != null) {
			AMapNaviViewOptions model = NaviSetingActivity
					.buildNaviOptions(this);
			        // 隐藏设置菜单
					model.setSettingMenuEnabled(false);
					// 显示电子眼
					model.setMonitorCameraEnabled(true);
					// 更新电子眼信息
					model.setCameraInfoUpdateEnabled(true);
					// 显示交通图层
					model.setTrafficLayerEnabled(CommonUtil.getBoolean(this,
							"according_button"));
					// 显示路口放大图
					model.setCrossDisplayShow(true);
					
			naviView.setViewOptions(model);
		}

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_navi_custom);
		// The controller is started before guidance begins and stopped again in onDestroy.
		NaviController.getInstance(this).start();
		 AMapNavi.getInstance(this).startNavi(1);
		naviView = (AMapNaviView) findViewById(R.id.customnavimap);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		// The map's own traffic display uses the same preference as the traffic layer option.
		naviView.getMap().setTrafficEnabled(
				CommonUtil.getBoolean(this, "according_button"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		NaviController.getInstance(this).stop();
	}

	@Override
	public void onLockMap(boolean arg0) {

	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviMapMode(int arg0) {

	}

	@Override
	public void onNaviSetting() {
	    startActivity(new Intent(NaviCustomActivity.this,NaviPreferencesActivity.class));
	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNaviViewLoaded() {

	}

	@Override
	public void onNextRoadClick() {

	}
	

	@Override
	public void onPause() {
		super.onPause();
		naviView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Options are applied before the view resumes, so it shows with the current settings.
		applyViewOptions();
		naviView.onResume();
	    
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}

	@Override
	public void onScanViewButtonClick() {

	}
}
