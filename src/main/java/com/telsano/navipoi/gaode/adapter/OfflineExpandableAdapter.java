/*
 * Shows the offline map catalogue as an expandable list: one group row per province and one child
 * row per city in that province's city list. Each child looks its city up by name in the download
 * list, which updateData replaces as progress comes in. From that entry it picks the state line
 * and whether its button downloads, pauses or is hidden. Buttons act through the shared
 * OfflineMapManager instance, and the adapter keeps no download state of its own.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.jalrario.R;
import com.jalrario.bean.OfflineMapDataCity;
import com.jalrario.util.OfflineMapManager;

import java.util.List;

/**
 * Every province's cities with their download state (from the download list); a city's button
 * downloads it, or pauses it while it downloads.
 */
public class OfflineExpandableAdapter extends BaseExpandableListAdapter {
    private final List<OfflineMapProvince> provinces;
    private List<OfflineMapDataCity> downloads;
    private final Context context;

    public OfflineExpandableAdapter(List<OfflineMapProvince> provinces, List<OfflineMapDataCity> downloads,
                                    Context context) {
        this.provinces = provinces;
        this.downloads = downloads;
        this.context = context;
    }

    public void updateData(List<OfflineMapDataCity> downloads) {
        this.downloads = downloads;
        notifyDataSetChanged();
    }

    /**
     * Scans the list by city name, the first match wins, and null means the city is not in the
     * download list. downloads must not be null.
     */
    private OfflineMapDataCity download(String city) {
        for (OfflineMapDataCity d : downloads) {
            if (city.equals(d.getCity())) {
                return d;
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return provinces.get(groupPosition).getCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return provinces.get(groupPosition).getCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions inside their group, so the first cities of two provinces
        // share id 0. hasStableIds returns false, so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View row(View convertView, ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_navi_row, parent, false);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        ((TextView) row.findViewById(R.id.navi_row_title)).setText(provinces.get(groupPosition).getProvinceName());
        // Group rows use the same item_navi_row as cities, so the subtitle and button must be
        // hidden here.
        row.findViewById(R.id.navi_row_subtitle).setVisibility(View.GONE);
        row.findViewById(R.id.navi_row_action).setVisibility(View.GONE);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View row = row(convertView, parent);
        final OfflineMapProvince province = provinces.get(groupPosition);
        final OfflineMapCity city = province.getCityList().get(childPosition);
        final OfflineMapDataCity d = download(city.getCity());
        ((TextView) row.findViewById(R.id.navi_row_title)).setText("    " + city.getCity());
        TextView state = (TextView) row.findViewById(R.id.navi_row_subtitle);
        state.setVisibility(d == null ? View.GONE : View.VISIBLE);
        state.setText(d == null ? "" : CityListAdapter.stateText(context, d.getState(), d.getCompleteCode()));
        Button button = (Button) row.findViewById(R.id.navi_row_action);
        // Only LOADING and WAITING count as running; paused, failed or untracked cities offer
        // download instead.
        final boolean running = d != null && (d.getState() == OfflineMapStatus.LOADING
                || d.getState() == OfflineMapStatus.WAITING);
        // The button hides only once the city is downloaded. A city with no entry shows download,
        // and one at LOADING shows pause.
        button.setVisibility(d != null && d.getState() == OfflineMapStatus.SUCCESS ? View.GONE : View.VISIBLE);
        button.setText(running ? R.string.offline_map_pause : R.string.offline_map_download);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // running is captured when the row is bound, so the button acts on the state shown
                // until the next updateData rebinds the row.
                if (running) {
                    // Pausing goes through pauseAll on the manager, not through a call for this
                    // one city.
                    OfflineMapManager.getInstance().pauseAll();
                } else {
                    OfflineMapManager.getInstance().download(city, province.getProvinceName());
                }
            }
        });
        return row;
    }
}
