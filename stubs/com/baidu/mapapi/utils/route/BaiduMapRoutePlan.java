/* Stand-in for the Baidu map SDK (not served by any registry): instead of the Baidu Maps app's
 * transit planner it opens the destination in a map app the same way as the navigation stand-in. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

public final class BaiduMapRoutePlan {

    private BaiduMapRoutePlan() {
    }

    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        // A plain geo: URI has no travel mode, so this is the same hand-off as navigation.
        return BaiduMapNavigation.openBaiduMapWalkNavi(new NaviParaOption().startPoint(option.startPoint)
                .endPoint(option.endPoint).startName(option.startName).endName(option.endName), context);
    }

    /** Nothing is held between calls. */
    public static void finish(Context context) {
    }
}
