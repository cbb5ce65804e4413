/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: takes fixes from Android's LocationManager (the newest last known GPS/network fix, then updates at the option's interval) and delivers them on the main thread; without permission or an enabled provider it delivers one failed location (error 12). */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes pass on as Android reports them, in WGS-84, while the AMap SDK gives GCJ-02
            // coordinates inside China, so on an AMap-based map these points can sit off the
            // roads.
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Each start delivers the newest known fix at once, then keeps the updates running. */
    public void startLocation() {
        List<String> providers = providers();
        if (providers.isEmpty()) {
            deliver(new AMapLocation("none", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            return;
        }
        Location last = null;
        for (String p : providers) {
            Location l = manager.getLastKnownLocation(p);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last != null) {
            deliver(new AMapLocation(last));
        }
        if (!started) {
            started = true;
            for (String p : providers) {
                // The option's location mode is ignored: every provider the permissions allow
                // runs, whereas in the AMap SDK the mode picks GPS only, network only or both.
                manager.requestLocationUpdates(p, Math.max(1000, option.interval), 0, updates, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (manager == null) {
            return list;
        }
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> enabled = manager.getProviders(true);
        if (fine && enabled.contains(LocationManager.GPS_PROVIDER)) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Posted, so a listener may stop or replace the client inside its callback. */
    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
