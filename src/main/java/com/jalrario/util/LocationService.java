/*
 * Wraps the Baidu LocationClient. start() builds the client once and starts it. Each location
 * received is stored as "longitude,latitude", and an app-local broadcast is sent. Receivers then
 * read the value with getLocation().
 */
package com.jalrario.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrario.JalraRioApp;

/**
 * 百度定位取一次当前位置（bd09ll）。每得到一个位置就保存为"经度,纬度"，
 * 并在本应用内发送广播 ACTION_GET_LOCATION，接收方再用 getLocation() 读取。
 */
public class LocationService {

    private static final String ACTION_GET_LOCATION = "ACTION_GET_LOCATION";

    /**
     * The application instance is used, so the client and broadcasts do not depend on any
     * activity.
     */
    private final Context context = JalraRioApp.getInstance();
    private LocationClient client;
    private volatile String location;

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location is ignored, and the previous value is kept.
            if (bdLocation == null) {
                return;
            }
            // Longitude comes first; for example, "116.4,39.9".
            location = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
            // setPackage limits delivery to receivers in this app.
            context.sendBroadcast(new Intent(ACTION_GET_LOCATION).setPackage(context.getPackageName()));
        }
    };

    public void start() {
        // The client and its listener are set up only on the first start; later calls reuse them.
        if (client == null) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            client = new LocationClient(context);
            client.setLocOption(option);
            client.registerLocationListener(listener);
        }
        client.start();
    }

    public void stop() {
        if (client != null) {
            client.stop();
        }
    }

    /** 最近一次位置"经度,纬度"；尚未定位时为null */
    public String getLocation() {
        return location;
    }
}
