package com.telsano.navipoi.gaode.callback;

import com.amap.api.location.AMapLocation;

/**
 * A screen waiting for one location fix. JalraRioApp holds it (setLocationCallback) and hands it
 * on as its location observer; the map screen that runs the location client passes each good fix
 * to it.
 */
public interface LocationCallback {
    void onLocation(AMapLocation location);
}
