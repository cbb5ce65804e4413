/*
 * Supplies the index-bar list with a title TextView per section and a row holder per entry whose
 * name text is set from the entry. Titles and rows use separate layouts, and each row holder finds
 * its name view once when it is created.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.indexablelistview.IndexBarAdapter;
import com.library.indexablelistview.IndexEntity;
import com.jalrario.R;

/**
 * Inflates section titles and car-series rows for the base class IndexBarAdapter, using IndexEntity items.
 */
public class CarSeriesAdapter2 extends IndexBarAdapter<IndexEntity> {
    private Context context;

    public CarSeriesAdapter2(Context context) {
        this.context = context;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        // The inflated layout is not attached to parent, and its root is not returned; only the
        // tv_title view found inside it goes back to the base class.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_title_car_series, parent, false);
        return (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, IndexEntity item) {
        // This cast relies on the holder having been created by onCreateViewHolder below, which returns a
        // CarSeriesViewHolder.
        final CarSeriesViewHolder viewHolder = (CarSeriesViewHolder) holder;
        viewHolder.nameView.setText(item.getName());
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Rows are inflated against parent without attaching, and each is wrapped in a
        // CarSeriesViewHolder, which is what onBindViewHolder casts back to.
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_series, parent, false);
        return new CarSeriesViewHolder(view);
    }

    /**
     * Looks up tv_name once, so binding an entry only has to set its text.
     */
    class CarSeriesViewHolder extends ViewHolder {
        TextView nameView;

        public CarSeriesViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
