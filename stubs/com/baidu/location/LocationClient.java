/* Stand-in for the Baidu location SDK's LocationClient (not served by any registry): takes fixes
 * from Android's LocationManager (the newest last known GPS/network fix, then one fresh fix or
 * updates at the scan span), converts them to the asked coordinate type, adds the city from
 * Android's Geocoder when the option asks for an address, and delivers them on the main thread.
 * Without location permission or an enabled provider nothing is delivered. */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.baidu.mapapi.model.CoordTransform;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * When locating fails, for lack of permission, an enabled provider or any fix, listeners get no
 * callback at all, whereas Baidu's client reports a location whose type marks the error.
 */
public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = usableProviders();
        Location last = null;
        for (String provider : providers) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last != null) {
            onFix(last);
        }
        for (String provider : providers) {
            if (option.scanSpan >= 1000) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            } else if (last == null) {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private List<String> usableProviders() {
        List<String> providers = new ArrayList<>();
        if (manager == null) {
            return providers;
        }
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> enabled = manager.getProviders(true);
        if (option.openGps && fine && enabled.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private void onFix(final Location fix) {
        if (option.scanSpan < 1000) {
            manager.removeUpdates(updates);
        }
        LatLng p;
        if ("bd09ll".equals(option.coorType)) {
            p = CoordTransform.wgs84ToBd09(fix.getLatitude(), fix.getLongitude());
        } else if ("gcj02".equals(option.coorType)) {
            p = CoordTransform.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        } else {
            p = new LatLng(fix.getLatitude(), fix.getLongitude());
        }
        final LatLng position = p;
        if (!option.needAddress) {
            deliver(new BDLocation(position.latitude, position.longitude, null, fix.getAccuracy()));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new BDLocation(position.latitude, position.longitude, cityOf(fix), fix.getAccuracy()));
            }
        }, "LocationClient").start();
    }

    /** The platform geocoder takes WGS-84, so it gets the raw fix. */
    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }

    /** Always posted, so a listener may stop the client from inside its callback. */
    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
