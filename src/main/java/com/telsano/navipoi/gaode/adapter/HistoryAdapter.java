/*
 * Shows past destinations by name and district, and hands a delete tap to the NaviSearchActivity
 * listener, which does the deleting.
 */
package com.telsano.navipoi.gaode.adapter;

import android.content.Context;

import com.jalrario.R;
import com.telsano.navipoi.gaode.NaviSearchActivity;
import com.telsano.navipoi.gaode.bean.HistoryDestination;

/** The destinations navigated to before; each row's button deletes it. */
public class HistoryAdapter extends NaviRowAdapter<HistoryDestination> {
    private NaviSearchActivity.HistoryDeleteListener deleteListener;

    public HistoryAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(NaviSearchActivity.HistoryDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    protected String title(HistoryDestination item, int position) {
        return item.getdName();
    }

    @Override
    protected String subtitle(HistoryDestination item, int position) {
        // A null or empty district hides the line under the name, as NaviRowAdapter.getView does
        // for any empty subtitle.
        return item.getdDistrict();
    }

    @Override
    protected String action(HistoryDestination item, int position) {
        // The text is never null, so every row shows the delete button.
        return context.getString(R.string.delete);
    }

    @Override
    protected void onAction(HistoryDestination item, int position) {
        // If no listener has been set, the delete button does nothing.
        if (deleteListener != null) {
            deleteListener.onHistoryDelete(item);
        }
    }
}
