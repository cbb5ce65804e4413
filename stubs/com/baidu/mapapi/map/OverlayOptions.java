/* Stand-in for the Baidu map SDK (not served by any registry): the description of an overlay to
 * add to a BaiduMap. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
