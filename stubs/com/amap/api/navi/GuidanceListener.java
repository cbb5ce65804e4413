/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: shows what the guidance engine reports in the guidance view's panel. */
package com.amap.api.navi;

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
import com.autonavi.tbt.TrafficFacilityInfo;

class GuidanceListener implements AMapNaviListener {
    private final AMapNaviView view;
    private String text = "";

    GuidanceListener(AMapNaviView view) {
        this.view = view;
    }

    public void onGetNavigationText(int type, String text) {
        this.text = text;
    }

    public void onNaviInfoUpdate(NaviInfo info) {
        view.show(info.getNextRoadName(), info.getPathRetainDistance(), info.getPathRetainTime());
    }

    public void onArriveDestination() {
        view.show("已到达", 0, 0);
    }

    public void onInitNaviFailure() {
    }

    public void onInitNaviSuccess() {
    }

    public void onStartNavi(int type) {
    }

    public void onTrafficStatusUpdate() {
    }

    public void onLocationChange(AMapNaviLocation location) {
    }

    public void onEndEmulatorNavi() {
    }

    public void onCalculateRouteSuccess() {
    }

    public void onCalculateRouteFailure(int errorCode) {
    }

    public void onReCalculateRouteForYaw() {
    }

    public void onReCalculateRouteForTrafficJam() {
    }

    public void onArrivedWayPoint(int index) {
    }

    public void onGpsOpenStatus(boolean enabled) {
    }

    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }

    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    public void showCross(AMapNaviCross cross) {
    }

    public void hideCross() {
    }

    public void showLaneInfo(AMapLaneInfo[] lanes, byte[] background, byte[] recommended) {
    }

    public void hideLaneInfo() {
    }

    public void onCalculateMultipleRoutesSuccess(int[] ids) {
    }

    public void notifyParallelRoad(int type) {
    }

    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    public void onPlayRing(int type) {
    }
}
