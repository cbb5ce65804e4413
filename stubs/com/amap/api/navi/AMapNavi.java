/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the guidance engine, one per process: calculateDriveRoute plans through the given start, waypoints and end with the stand-in's road model (services.route.RouteMaker) and reports to every listener on the main thread; startNavi reports the start, the remaining distance and the first spoken instruction. It follows no real position. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteMaker;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    private boolean reCalculateForYaw;
    private boolean navigating;

    /**
     * The context is ignored in this stub, whereas the SDK uses it to set up its guidance engine.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * The flag is stored but never read in this stub, so leaving the planned route never triggers
     * a new plan, unlike the SDK, which re-plans when this is on.
     */
    public void setReCalculateRouteForYaw(boolean b) {
        reCalculateForYaw = b;
    }

    /** Plans from the first start point through the waypoints to the first end point; false without both. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty() || from.get(0) == null || to.get(0) == null) {
            post(new Event() {
                @Override
                void send(AMapNaviListener l) {
                    l.onCalculateRouteFailure(2);
                }
            });
            return false;
        }
        List<LatLonPoint> points = new ArrayList<>();
        points.add(point(from.get(0)));
        if (wayPoints != null) {
            for (NaviLatLng w : wayPoints) {
                points.add(point(w));
            }
        }
        points.add(point(to.get(0)));
        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviGuide> guides = new ArrayList<>();
        coords.add(from.get(0));
        for (RouteMaker.Leg leg : RouteMaker.legs(points)) {
            LatLonPoint end = leg.points.get(leg.points.size() - 1);
            coords.add(new NaviLatLng(end.getLatitude(), end.getLongitude()));
            guides.add(new AMapNaviGuide(leg.instruction, Math.round(leg.metres), Math.round(leg.seconds),
                    guides.isEmpty() ? 9 : 2));
        }
        path = new AMapNaviPath(coords, guides, strategy);
        post(new Event() {
            @Override
            void send(AMapNaviListener l) {
                l.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return path == null ? null : path.getGuides();
    }

    public boolean startNavi(final int type) {
        if (path == null) {
            return false;
        }
        navigating = true;
        final AMapNaviPath p = path;
        post(new Event() {
            @Override
            void send(AMapNaviListener l) {
                l.onStartNavi(type);
                l.onNaviInfoUpdate(new NaviInfo(p.getAllLength(), p.getAllTime(),
                        p.getGuides().isEmpty() ? "" : p.getGuides().get(0).getName()));
                if (!p.getGuides().isEmpty()) {
                    AMapNaviGuide g = p.getGuides().get(0);
                    l.onGetNavigationText(1, g.getName() + "，" + g.getLength() + "米");
                }
            }
        });
        return true;
    }

    public void destroy() {
        navigating = false;
        listeners.clear();
        path = null;
        instance = null;
    }

    private static LatLonPoint point(NaviLatLng p) {
        return new LatLonPoint(p.getLatitude(), p.getLongitude());
    }

    private abstract static class Event {
        abstract void send(AMapNaviListener l);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    event.send(l);
                }
            }
        });
    }
}
