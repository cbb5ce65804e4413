/*
 * Lists fault records in rows that show code, formatted time and an optional description.
 * setFaults swaps in a new list and notifies the view. getView reuses rows through a
 * FaultViewHolder kept in the view's tag, and it trims or hides the description depending on how
 * its '|' separators fall.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.FaultInfo;
import com.jalrario.util.ResponseParser;

import java.util.List;

public class FaultListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FaultInfo> faults;

    public FaultListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null before setFaults has been called; a position past the end of a set list still
     * throws from List.get.
     */
    public FaultInfo getFault(int position) {
        if (faults == null) return null;
        return faults.get(position);
    }

    public void setFaults(List<FaultInfo> faults) {
        this.faults = faults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (faults == null) return 0;
        return faults.size();
    }

    @Override
    public Object getItem(int position) {
        return getFault(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaultViewHolder holder;
        if (convertView == null) {
            // Rows are inflated without a parent, and their holder is stored in the tag so that
            // reused rows skip the findViewById calls.
            convertView = inflater.inflate(R.layout.item_fault_list, null);
            holder = new FaultViewHolder();
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        } else {
            holder = (FaultViewHolder) convertView.getTag();
        }

        FaultInfo faultInfo = getFault(position);
        if (faultInfo != null) {
            holder.codeView.setText(faultInfo.code);
            // The timestamp is turned into display text by ResponseParser.formatTime.
            holder.timeView.setText(ResponseParser.formatTime(faultInfo.timestamp));
            if (faultInfo.describe != null) {
                // The description is hidden when it is blank, exactly "|||", or starts with '|',
                // so no empty leading segment is ever shown.
                if (ResponseParser.isBlankString(faultInfo.describe)
                        || faultInfo.describe.equals("|||") || faultInfo.describe.startsWith("|")) {
                    holder.describeView.setVisibility(View.GONE);
                } else {
                    // Only the part before the first '|' is shown
                    int start = faultInfo.describe.indexOf("|");
                    // A leading '|' was already rejected, so start is either -1 (no separator,
                    // whole text shown) or positive; "Misfire|P0300|" shows "Misfire".
                    String describe = start <= 0 ? faultInfo.describe : faultInfo.describe.substring(0, start);
                    holder.describeView.setText(describe);
                    holder.describeView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.describeView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the three text views of a row.
     */
    static class FaultViewHolder {
        TextView codeView;
        TextView describeView;
        TextView timeView;
    }
}
