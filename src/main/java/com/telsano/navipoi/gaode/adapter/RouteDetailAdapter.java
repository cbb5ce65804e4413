/*
 * Lists the manoeuvres of a computed route with their name, length and time. action is not
 * overridden, so its null hides every row's button.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviGuide;

import java.util.List;

/** The planned route's manoeuvres, with each one's length and time. */
public class RouteDetailAdapter extends NaviRowAdapter<AMapNaviGuide> {

    public RouteDetailAdapter(Context context) {
        super(context);
    }

    public void setGuideList(List<AMapNaviGuide> guides) {
        setData(guides);
    }

    @Override
    protected String title(AMapNaviGuide item, int position) {
        return item.getName();
    }

    @Override
    protected String subtitle(AMapNaviGuide item, int position) {
        // Rounds the time up to whole minutes: 61 gives 2, 60 gives 1 and 0 gives 0.
        return item.getLength() + " m, " + (item.getTime() + 59) / 60 + " min";
    }
}
