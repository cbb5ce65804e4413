/* Stand-in for the Baidu map SDK (not served by any registry): instead of the Baidu Maps app's
 * navigation it hands the destination to whatever map app handles a plain geo: URI (the start is
 * the phone's own position there). Written from this app's calls. */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.CoordTransform;
import com.baidu.mapapi.model.LatLng;

public final class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    /** False when the option has no end point. */
    public static boolean openBaiduMapWalkNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        if (option.endPoint == null) {
            return false;
        }
        // geo: URIs carry WGS-84 coordinates.
        LatLng end = CoordTransform.bd09ToWgs84(option.endPoint.latitude, option.endPoint.longitude);
        String query = end.latitude + "," + end.longitude;
        if (option.endName != null) {
            query += "(" + option.endName + ")";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query, ",()")));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no map app handles geo: URIs");
        }
        return true;
    }
}
