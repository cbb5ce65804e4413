/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: receives fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
