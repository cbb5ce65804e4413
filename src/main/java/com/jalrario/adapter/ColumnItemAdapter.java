/*
 * Base adapter for a row of column cells whose content a subclass fills in through bindItem. The
 * constructor computes fixed column widths from the screen width minus the page padding on both
 * sides. getView then obtains a CommonViewHolder, binds the item, and for every cell after the
 * first sets a small left padding and one of those widths.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.util.AppUtils;

import java.util.List;

public abstract class ColumnItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected final int layoutRes;

    protected List<T> items;
    private final int itemWidth;
    private final int lastItemWidth;

    public ColumnItemAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;

        // Four columns share the width; the last one takes the rounding remainder
        float width = AppUtils.getScreenWidth(context) - 2 *
                JalraRioApp.getInstance().getResources().getDimension(R.dimen.content_page_padding);
        // Worked example: 1020px of usable width gives itemWidth 255 and lastItemWidth 1020 - 765
        // = 255; with 1021px the last column gets 256.
        itemWidth = (int) (width / 4);
        lastItemWidth = (int) (width - itemWidth * 3);
    }

    public abstract void bindItem(CommonViewHolder holder, T t, int position);

    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(context, convertView, parent, layoutRes, position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is never given a convertView, so the first cell is always freshly inflated
        // and keeps the size and padding its layout declares.
        CommonViewHolder holder = obtainHolder(position, position == 0 ? null : convertView, parent);

        T item = getItem(position);

        bindItem(holder, item, position);

        View view = holder.getConvertView();
        // Cells after the first get 1dp of left padding; only position 3 gets lastItemWidth, and
        // any later position gets itemWidth. The cast expects the view to already carry
        // AbsListView.LayoutParams.
        if (position != 0 && view != null) {
            view.setPadding(AppUtils.dp2px(JalraRioApp.getInstance(), 1.0F), 0, 0, 0);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            // Width is left alone when itemWidth is 0 or less, which happens when the padding
            // takes up at least the whole screen width.
            if (itemWidth > 0) {
                layoutParams.width = position == 3 ? lastItemWidth : itemWidth;
                view.setLayoutParams(layoutParams);
            }
        }
        return view;
    }
}
