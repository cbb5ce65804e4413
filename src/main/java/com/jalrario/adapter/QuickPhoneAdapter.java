/*
 * Shows each QuickPhone as a row with its phone type and number. setPhones replaces the list and
 * notifies the view, and getView reuses rows through a holder kept in the view's tag.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.QuickPhone;

import java.util.List;

public class QuickPhoneAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QuickPhone> phones;

    public QuickPhoneAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null before setPhones has been called.
     */
    public QuickPhone getPhone(int position) {
        if (phones == null) return  null;
        return phones.get(position);
    }

    public void setPhones(List<QuickPhone> phones) {
        this.phones = phones;
        // Only the reference is stored, so later edits to the same list show up after the next
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return phones == null ? 0 : phones.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhone(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickPhoneViewHolder holder = null;
        if (convertView == null) {
            // Rows are inflated without a parent; the holder saved in the tag lets reused rows
            // skip the lookups.
            convertView = inflater.inflate(R.layout.item_quick_phone, null);
            holder = new QuickPhoneViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(holder);
        } else {
            holder = (QuickPhoneViewHolder) convertView.getTag();
        }
        QuickPhone model = getPhone(position);
        // When the entry is null, the row's texts are left as they were.
        if (model != null) {
            holder.typeView.setText(model.getTelephoneType());
            holder.numberView.setText(model.getTelephoneNumber());
        }

        return convertView;
    }

    /**
     * Caches the type and number text views of one row.
     */
    class QuickPhoneViewHolder {
        TextView typeView; // 电话类型
        TextView numberView; // 电话号码
    }
}
