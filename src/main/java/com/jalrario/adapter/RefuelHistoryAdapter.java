/*
 * Shows refuel records as rows of time, quantity and total amount, each prefixed with a label from
 * string resources. The list is replaced with setRefuels or extended with appendRefuels, and both
 * notify the view. Blank quantity or total values are swapped for fixed placeholder text rather
 * than left empty.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.RefuelInfo;
import com.jalrario.util.ResponseParser;

import java.util.List;

public class RefuelHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RefuelInfo> refuels;

    public RefuelHistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null before setRefuels has been called.
     */
    public RefuelInfo getRefuel(int position) {
        if (refuels == null) return null;
        return refuels.get(position);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<RefuelInfo> getRefuels() {
        return refuels;
    }

    public void setRefuels(List<RefuelInfo> refuels) {
        this.refuels = refuels;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list given to setRefuels, which is the caller's object, so setRefuels must
     * have been called first with a list that accepts addAll.
     */
    public void appendRefuels(List<RefuelInfo> refuels) {
        this.refuels.addAll(refuels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return refuels == null ? 0 : refuels.size();
    }

    @Override
    public Object getItem(int position) {
        return getRefuel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefuelInfoViewHolder holder = null;
        if (convertView == null) {
            // Inflated against parent without attaching; the holder goes into the tag so reused
            // rows skip the lookups.
            convertView = inflater.inflate(R.layout.item_refuel_history, parent, false);
            holder = new RefuelInfoViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_total);

            convertView.setTag(holder);
        } else {
            holder = (RefuelInfoViewHolder) convertView.getTag();
        }


        RefuelInfo refuelInfo = getRefuel(position);
        if (refuelInfo != null) {
            // The time line is the label followed by the raw created-date string, with no
            // formatting.
            holder.timeView.setText(context.getString(R.string.oil_modify_time) + refuelInfo.getOil_Createdate());
            // A blank quantity shows the receipt label in place of a number; otherwise the value
            // sits between the label and the unit, so "35.2" shows as oil_modify_quantity + "35.2"
            // + oil_modify_l.
            if (ResponseParser.isBlankString(refuelInfo.getOil_quantity())) {
                holder.quantityView.setText(context.getString(R.string.oil_modify_quantity) + context.getString(R.string.oil_modify_receipt));
            } else {
                holder.quantityView.setText(context.getString(R.string.oil_modify_quantity) + refuelInfo.getOil_quantity() + context.getString(R.string.oil_modify_l));
            }
            // A blank total shows "--" after the label; otherwise the amount is followed by the
            // currency unit string.
            if (ResponseParser.isBlankString(refuelInfo.getTotal())) {
                holder.totalView.setText(context.getString(R.string.oil_modify_money) +"--");
            } else {
                holder.totalView.setText(context.getString(R.string.oil_modify_money) + refuelInfo.getTotal() + context.getString(R.string.oil_modify_y));
            }
        }
        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class RefuelInfoViewHolder {
        TextView timeView;
        TextView quantityView;
        TextView totalView;
    }
}
