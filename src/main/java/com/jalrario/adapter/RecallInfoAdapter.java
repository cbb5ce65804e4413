/*
 * Lists recall notices with title and created date, keeping one list that can be replaced with
 * setRecalls or extended with appendRecalls. Both calls notify the view. getView reuses rows
 * through a holder stored in each view's tag.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.data.RecallInfo;

import java.util.List;

public class RecallInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RecallInfo> recalls;

    public RecallInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null before setRecalls has been called.
     */
    public RecallInfo getRecall(int position) {
        if (recalls == null) return null;
        return recalls.get(position);
    }

    /**
     * Returns the held list itself, so changes made through it appear on the next notify.
     */
    public List<RecallInfo> getRecalls() {
        return recalls;
    }

    public void setRecalls(List<RecallInfo> recalls) {
        this.recalls = recalls;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list last passed to setRecalls, which is the caller's own object, so that call
     * must come first and its list must accept addAll.
     */
    public void appendRecalls(List<RecallInfo> recalls) {
        this.recalls.addAll(recalls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recalls == null ? 0 : recalls.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecall(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecallInfoViewHolder holder = null;
        if (convertView == null) {
            holder = new RecallInfoViewHolder();
            // Inflated without a parent; the holder is saved in the tag for reuse.
            convertView = inflater.inflate(R.layout.item_recall_info, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (RecallInfoViewHolder) convertView.getTag();
        }

        // A null entry leaves the row's previous texts in place.
        RecallInfo recallInfo = getRecall(position);
        if (recallInfo != null) {
            holder.titleView.setText(recallInfo.getTitle());
            holder.timeView.setText(recallInfo.getCreatedDate());
        }
        return convertView;
    }

    /**
     * Caches the title and time views of one row.
     */
    class RecallInfoViewHolder {
        TextView titleView; //标题
        TextView timeView; //时间
    }
}
