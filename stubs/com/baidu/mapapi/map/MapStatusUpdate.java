/* Stand-in for the Baidu map SDK (not served by any registry): a change of map centre, zoom or
 * shown bounds, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
