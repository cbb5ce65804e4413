/*
 * Fills the offline map city rows through NaviRowAdapter: the title is the city name, the line
 * under it the download state from stateText, and the button sends a delete request as a
 * broadcast. stateText is static and package-visible, and OfflineExpandableAdapter uses it too, so
 * both lists word each state the same way.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.jalrario.R;
import com.jalrario.bean.OfflineMapDataCity;

import java.util.List;

/**
 * The cities downloaded or downloading, with their state; a row's button asks the offline map
 * screen to delete the city ("ACTION_DELETE_CITY_NAME" with "DELETE_CITY_NAME").
 */
public class CityListAdapter extends NaviRowAdapter<OfflineMapDataCity> {

    public CityListAdapter(Context context, List<OfflineMapDataCity> cities) {
        super(context);
        setData(cities);
    }

    public void updateData(List<OfflineMapDataCity> cities) {
        setData(cities);
    }

    /**
     * Any state other than success, pause or error counts as downloading. For example, PAUSE with
     * 42 gives the paused text followed by " 42%", and SUCCESS gives the downloaded text with no
     * percent.
     */
    static String stateText(Context context, int state, int percent) {
        if (state == OfflineMapStatus.SUCCESS) {
            return context.getString(R.string.offline_map_downloaded);
        }
        if (state == OfflineMapStatus.PAUSE) {
            return context.getString(R.string.offline_map_paused) + " " + percent + "%";
        }
        if (state == OfflineMapStatus.ERROR) {
            return context.getString(R.string.offline_map_failed);
        }
        return context.getString(R.string.offline_map_downloading) + " " + percent + "%";
    }

    @Override
    protected String title(OfflineMapDataCity item, int position) {
        return item.getCity();
    }

    @Override
    protected String subtitle(OfflineMapDataCity item, int position) {
        return stateText(context, item.getState(), item.getCompleteCode());
    }

    @Override
    protected String action(OfflineMapDataCity item, int position) {
        return context.getString(R.string.delete);
    }

    @Override
    protected void onAction(OfflineMapDataCity item, int position) {
        // setPackage makes the broadcast reach only components of this app's own package.
        context.sendBroadcast(new Intent("ACTION_DELETE_CITY_NAME").putExtra("DELETE_CITY_NAME", item.getCity())
                .setPackage(context.getPackageName()));
    }
}
