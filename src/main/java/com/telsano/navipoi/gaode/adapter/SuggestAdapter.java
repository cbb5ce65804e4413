/*
 * Shows input suggestion strings as title-only rows with no button. A tap reports the row's
 * position, not its text, to the input screen's listener.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telsano.navipoi.gaode.InputWorldActivity;

import java.util.ArrayList;

/** The input tips under the destination box (row 0 is "nearby" + the typed text); a tap picks one. */
public class SuggestAdapter extends NaviRowAdapter<String> {
    private InputWorldActivity.SuggestionClickListener listener;

    public SuggestAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<String> suggestions, int tipCount, String text) {
        // Copies the suggestions, so later changes to the caller's list do not reach the adapter
        // until setData runs again.
        setData(new ArrayList<String>(suggestions));
    }

    public void setOnSuggestionClickListener(InputWorldActivity.SuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String title(String item, int position) {
        return item;
    }

    @Override
    protected String subtitle(String item, int position) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The click listener is set on every bind because rows are recycled and position must be
        // the current one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuggestionSelected(position);
                }
            }
        });
        return row;
    }
}
