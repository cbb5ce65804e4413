/*
 * Holds the item list and does the row binding for every navigation list, so subclasses supply
 * only the texts and the button action. getView reuses a recycled row when one is offered and
 * rebinds all its parts, so nothing from an earlier item survives.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrario.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation lists' shared row (item_navi_row: title, a line under it, an action button):
 * each adapter says what a row shows and what its button does (no text hides the button).
 */
public abstract class NaviRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items = new ArrayList<T>();

    protected NaviRowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy, and turns null into an empty list so
        // getCount never fails.
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    protected abstract String title(T item, int position);

    protected abstract String subtitle(T item, int position);

    /** The button's text, or null for none. */
    protected String action(T item, int position) {
        return null;
    }

    /**
     * Does nothing by default; it can only run when action returned text, because a null text
     * hides the button.
     */
    protected void onAction(T item, int position) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_navi_row, parent, false);
        final T item = items.get(position);
        ((TextView) row.findViewById(R.id.navi_row_title)).setText(title(item, position));
        String sub = subtitle(item, position);
        TextView subView = (TextView) row.findViewById(R.id.navi_row_subtitle);
        subView.setText(sub);
        // A null or empty subtitle hides the line. The button below hides only on null, so an
        // empty string still shows a blank button.
        subView.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
        Button button = (Button) row.findViewById(R.id.navi_row_action);
        String text = action(item, position);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        // The listener is set anew on each bind; otherwise a recycled row would still call
        // onAction for its earlier item and position.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(item, position);
            }
        });
        return row;
    }
}
