/*
 * Launches external map apps through intents and converts BD-09 coordinates to GCJ-02 through
 * CoordinateConverter. Every launch goes through start(), which turns a missing app into a toast.
 */
package com.jalrario.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalrario.R;

/**
 * 调起手机上的地图App导航，以及百度坐标到国测局坐标的转换。
 */
public class MapUtils {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /** 百度坐标(BD-09)转国测局坐标(GCJ-02)，返回 {纬度, 经度} */
    public static double[] bd09ToGcj02(double lat, double lng) {
        GeoPoint point = CoordinateConverter.bd09ToGcj02(lat, lng);
        // The array order is {lat, lng}, the same as the arguments.
        return new double[]{point.getLat(), point.getLng()};
    }

    /** 高德地图App驾车路线规划（GCJ-02坐标）；未安装时提示 */
    public static void openNavigation(Activity activity, double startLat, double startLng, double endLat, double endLng) {
        // Coordinates are appended as Java double strings; only the package name is URI-encoded.
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(activity.getPackageName())
                + "&slat=" + startLat + "&slon=" + startLng
                + "&dlat=" + endLat + "&dlon=" + endLng + "&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the intent to one package makes a missing app throw ActivityNotFoundException.
        intent.setPackage(AMAP_PACKAGE);
        start(activity, intent);
    }

    /** 用手机上的任一地图App打开该位置（geo:） */
    public static void openLocation(Activity activity, String lat, String lng) {
        // lat and lng are inserted as given, both as the point and as the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Any launch with no matching activity ends in this toast instead of an exception.
            ToastUtil.showToast(activity, activity.getString(R.string.not_install_this_app));
        }
    }
}
