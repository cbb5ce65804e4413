/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: what is left of the route while guiding. */
package com.amap.api.navi.model;

public class NaviInfo {
    private final int retainDistance, retainTime;
    private final String nextRoadName;

    public NaviInfo(int retainDistance, int retainTime, String nextRoadName) {
        this.retainDistance = retainDistance;
        this.retainTime = retainTime;
        this.nextRoadName = nextRoadName;
    }

    public int getPathRetainDistance() {
        return retainDistance;
    }

    public int getPathRetainTime() {
        return retainTime;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
