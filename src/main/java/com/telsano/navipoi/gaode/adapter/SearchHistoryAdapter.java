/*
 * Shows past search keywords with either the nearby label or their city, and passes a delete tap
 * to the search screen's listener.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;

import com.jalrario.R;
import com.telsano.navipoi.gaode.NaviSearchActivity;
import com.telsano.navipoi.gaode.bean.NaviSearchHistory;

/** The destination search's keyword history; each row's button deletes it. */
public class SearchHistoryAdapter extends NaviRowAdapter<NaviSearchHistory> {
    private NaviSearchActivity.SearchHistoryListener deleteListener;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(NaviSearchActivity.SearchHistoryListener listener) {
        deleteListener = listener;
    }

    @Override
    protected String title(NaviSearchHistory item, int position) {
        return item.gethName();
    }

    @Override
    protected String subtitle(NaviSearchHistory item, int position) {
        // A range of 1 marks a nearby search; any other value shows the stored city.
        return item.getRange() == 1 ? context.getString(R.string.ampa_nearby) : item.gethCity();
    }

    @Override
    protected String action(NaviSearchHistory item, int position) {
        // The text is never null, so every row shows the delete button.
        return context.getString(R.string.delete);
    }

    @Override
    protected void onAction(NaviSearchHistory item, int position) {
        // If no listener has been set, the button does nothing.
        if (deleteListener != null) {
            deleteListener.onHistoryChanged(item);
        }
    }
}
