package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.indexablelistview.b_2;
import com.library.indexablelistview.d;
import com.jalrario.R;

/**
 * Inflates section titles and car-series rows for the base class d, using b_2 items.
 */
public class CarSeriesAdapter2 extends d<b_2> {
    private Context context;

    public CarSeriesAdapter2(Context context) {
        this.context = context;
    }

    @Override
    protected TextView a(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_title_car_series, parent, false);
        return (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected void a(a_2 holder, b_2 item) {
        // This cast relies on the holder having been created by b below, which returns a
        // CarSeriesViewHolder.
        final CarSeriesViewHolder viewHolder = (CarSeriesViewHolder) holder;
        viewHolder.nameView.setText(item.getName());
    }

    @Override
    protected a_2 b(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_series, parent, false);
        return new CarSeriesViewHolder(view);
    }

    class CarSeriesViewHolder extends a_2 {
        TextView nameView;

        public CarSeriesViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
