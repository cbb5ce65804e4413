/*
 * Backs the route panel with a mixed rows list: index 0 must be a List of SavePosition slots, and
 * every later index a RouteHistory. Row 0 is built fresh on each getView as a vertical box holding
 * one item_navi_row per slot, while later rows reuse recycled views. Planning from the slots saves
 * the route through RouteHistoryDao, removes the history rows from rows and asks BasicAmapActivity
 * to refresh, so context must be that activity.
 */
package com.telsano.navipoi.gaode.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ToastUtil;
import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.telsano.navipoi.gaode.NaviPreferencesActivity;
import com.telsano.navipoi.gaode.NaviSettingSearchActivity;
import com.telsano.navipoi.gaode.bean.RouteHistory;
import com.telsano.navipoi.gaode.bean.SavePosition;
import com.telsano.navipoi.gaode.dao.RouteHistoryDao;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation home's route panel. Row 0 holds the editable slots (start first, destination
 * last): a slot's tap picks its place (NaviSettingSearchActivity, comeFrom 3 with the slot's
 * POSITION, answered in BasicAmapActivity.onActivityResult) and the row's button plans the route
 * between the slots and stores it. Rows 1 and up are the stored routes (RouteHistory).
 */
public class RouteHistoryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller fills this list and shares it with the adapter; planSlots trims it in place.
     */
    private final List<Object> rows;

    public RouteHistoryAdapter(Context context, List<Object> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the slot box from being handed to a history row as convertView, and
        // the other way round.
        return position == 0 ? 0 : 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (position == 0) {
            // This unchecked cast relies on the rule that index 0 always holds the slot list.
            final List<SavePosition> slots = (List<SavePosition>) rows.get(0);
            // A new box is built each time and convertView is ignored, so the slot rows always
            // match the current number of slots.
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < slots.size(); i++) {
                final int index = i;
                View row = inflater.inflate(R.layout.item_navi_row, box, false);
                String name = slots.get(i).getpName();
                ((TextView) row.findViewById(R.id.navi_row_title)).setText(
                        i == 0 ? R.string.navi_slot_start : i == slots.size() - 1 ? R.string.navi_slot_end
                                : R.string.navi_slot_way);
                ((TextView) row.findViewById(R.id.navi_row_subtitle)).setText(
                        name == null ? context.getString(R.string.navi_slot_choose) : name);
                // Only the last slot gets the plan button. With a single slot, that slot is both
                // first and last, so it is titled start and still shows the button.
                Button button = (Button) row.findViewById(R.id.navi_row_action);
                if (i == slots.size() - 1) {
                    button.setText(R.string.navi_slot_plan);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            planSlots(slots);
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NaviSettingSearchActivity.class);
                        intent.putExtra("comeFrom", 3);
                        // The picker sends back this slot index so that
                        // BasicAmapActivity.onActivityResult knows which slot to fill. The cast
                        // below needs an Activity context.
                        intent.putExtra("POSITION", index);
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                });
                box.addView(row);
            }
            return box;
        }
        // History rows can reuse recycled views because every part shown is reset below, and the
        // button is always hidden.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_navi_row, parent, false);
        RouteHistory route = (RouteHistory) rows.get(position);
        ((TextView) row.findViewById(R.id.navi_row_title)).setText(route.getStartPosition() + " → " + route.getEndPosition());
        ((TextView) row.findViewById(R.id.navi_row_subtitle)).setText(route.getpDistrictE());
        row.findViewById(R.id.navi_row_action).setVisibility(View.GONE);
        return row;
    }

    /** Plans from the first slot to the last and stores the route, as a history row's tap does. */
    @SuppressWarnings("unchecked")
    private void planSlots(List<SavePosition> slots) {
        SavePosition start = slots.get(0), end = slots.get(slots.size() - 1);
        // Only the start and end must have a name; the middle slots are not read here.
        if (start.getpName() == null || end.getpName() == null) {
            ToastUtil.showTextRes(context, R.string.ampa_please_end_point);
            return;
        }
        BasicAmapActivity home = (BasicAmapActivity) context;
        RouteHistory route = new RouteHistory();
        route.setStartPosition(start.getpName());
        route.setpLatitudeS(start.getpLatitude());
        route.setpLongitudeS(start.getpLongitude());
        route.setpDistrictS(start.getpDistrict());
        route.setEndPosition(end.getpName());
        route.setpLatitudeE(end.getpLatitude());
        route.setpLongitudeE(end.getpLongitude());
        route.setpDistrictE(end.getpDistrict());
        route.setTime(System.currentTimeMillis());
        // The md5 of the start name followed by the end name is the key that RouteHistoryDao.save
        // uses to replace an older copy of the same route.
        route.setMd5(PasswordEncoder.md5(start.getpName() + end.getpName()));
        home.showPlanningDialog();
        // buildRoutePoints returns three point lists, which are passed in order to
        // calculateDriveRoute together with the strategy read from NaviPreferencesActivity.
        ArrayList<List<NaviLatLng>> points = BasicAmapActivity.buildRoutePoints(route);
        home.naviManager.calculateDriveRoute(points.get(0), points.get(1), points.get(2),
                NaviPreferencesActivity.readStrategy(context));
        new RouteHistoryDao().save(route);
        // Keeps row 0, the slots, and removes every history row before refreshHistoryList runs.
        rows.subList(1, rows.size()).clear();
        home.refreshHistoryList();
    }
}
