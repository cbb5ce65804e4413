/*
 * Hosts an AMap navigation view full screen, forwarding each activity lifecycle step (create,
 * pause, resume, save and destroy) to the view. The view's listener callbacks come back to this
 * activity, where only a cancel closes the screen and the others are left empty.
 */
package com.telsano.navipoi.gaode;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.jalrario.R;

public class NaviEmulatorActivity extends Activity implements
        AMapNaviViewListener {
    private AMapNaviView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_custom);
        mapView = (AMapNaviView) findViewById(R.id.customnavimap);
        mapView.onCreate(savedInstanceState);
        mapView.setAMapNaviViewListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After the view is torn down, the NaviController instance for this context is told to
        // release as well, so its cleanup is tied to this screen's destruction.
        NaviController.getInstance(this).release();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key is still passed on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviCancel() {
        // Cancelling from the navigation view closes this screen, which leads to the onDestroy
        // cleanup above.
        finish();
    }

    @Override
    public void onNaviMapMode(int isLock) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

}
