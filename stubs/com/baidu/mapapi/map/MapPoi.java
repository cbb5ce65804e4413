/* Stand-in for the Baidu map SDK (not served by any registry): a point of interest on the base map.
 * The stand-in map has no base map, so none is ever handed to OnMapClickListener.onMapPoiClick. */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
