/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the planned route: its points, guides, length (m) and time (s). */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final List<AMapNaviGuide> guides;
    private final int allLength, allTime, strategy;

    public AMapNaviPath(List<NaviLatLng> coords, List<AMapNaviGuide> guides, int strategy) {
        this.coords = coords;
        this.guides = guides;
        this.strategy = strategy;
        int l = 0, t = 0;
        for (AMapNaviGuide g : guides) {
            l += g.getLength();
            t += g.getTime();
        }
        allLength = l;
        allTime = t;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public List<AMapNaviGuide> getGuides() {
        return new ArrayList<>(guides);
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

}
