/*
 * Lists POI search results numbered from 1 with their snippet and distance. A tap on the navigate
 * button hands that item to the result screen's listener.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.jalrario.R;
import com.telsano.navipoi.gaode.NaviSearchResultActivity;

/** The search results, numbered as their map markers; each row's button navigates there at once. */
public class PoiListAdapter extends NaviRowAdapter<PoiItem> {
    private NaviSearchResultActivity.PoiItemSelectListener selectListener;

    public PoiListAdapter(Context context) {
        super(context);
    }

    public void setPoiItemSelectListener(NaviSearchResultActivity.PoiItemSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected String title(PoiItem item, int position) {
        // Position 0 gives "1. " followed by the title, matching the marker numbers.
        return (position + 1) + ". " + item.getTitle();
    }

    @Override
    protected String subtitle(PoiItem item, int position) {
        // A negative distance is left out. A distance of 350 gives the snippet, two spaces, then
        // "350 m".
        return item.getDistance() < 0 ? item.getSnippet() : item.getSnippet() + "  " + item.getDistance() + " m";
    }

    @Override
    protected String action(PoiItem item, int position) {
        return context.getString(R.string.navi);
    }

    @Override
    protected void onAction(PoiItem item, int position) {
        // If no listener has been set, the tap is ignored.
        if (selectListener != null) {
            selectListener.onPoiItemSelected(item);
        }
    }
}
