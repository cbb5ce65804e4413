/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: one manoeuvre of the planned route. */
package com.amap.api.navi.model;

public class AMapNaviGuide {
    private final String name;
    private final int length, time, iconType;

    public AMapNaviGuide(String name, int length, int time, int iconType) {
        this.name = name;
        this.length = length;
        this.time = time;
        this.iconType = iconType;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

}
