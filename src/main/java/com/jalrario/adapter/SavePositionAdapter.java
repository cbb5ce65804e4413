/*
 * Supplies the rows of the favourite places list to NaviRowAdapter: the place name as title, its
 * district as subtitle and a delete label as the action. A tap on a row's action is passed to the
 * DeleteListener set by the screen.
 */
package com.jalrario.adapter;

import android.content.Context;

import com.jalrario.R;
import com.telsano.navipoi.gaode.SavePositionListActivity;
import com.telsano.navipoi.gaode.adapter.NaviRowAdapter;
import com.telsano.navipoi.gaode.bean.SavePosition;

/** The favourite places; each row's button deletes it. */
public class SavePositionAdapter extends NaviRowAdapter<SavePosition> {
    /**
     * Stays null until setOnDeleteListener is called. Until then, action taps do nothing.
     */
    private SavePositionListActivity.DeleteListener deleteListener;

    public SavePositionAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(SavePositionListActivity.DeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    protected String title(SavePosition item, int position) {
        return item.getpName();
    }

    @Override
    protected String subtitle(SavePosition item, int position) {
        return item.getpDistrict();
    }

    @Override
    protected String action(SavePosition item, int position) {
        // Every row shows the same delete label.
        return context.getString(R.string.delete);
    }

    @Override
    protected void onAction(SavePosition item, int position) {
        if (deleteListener != null) {
            // The adapter does not remove the item itself, so the listener must update the data.
            deleteListener.onItemDelete(item);
        }
    }
}
