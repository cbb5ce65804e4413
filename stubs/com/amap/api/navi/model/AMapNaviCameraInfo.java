/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a guidance-engine report that the app only receives; the stand-in sends none. */
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
