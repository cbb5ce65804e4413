/*
 * RecyclerView adapter for a list of RemoteState entries. It inflates each row and looks up its
 * icon, name and state text views, then leaves the binding of each state to a subclass through
 * bindState.
 */
package com.jalrario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.RemoteState;

import java.util.List;

public abstract class RemoteStateAdapter extends RecyclerView.Adapter {
    private List<RemoteState> states;

    /**
     * Keeps the reference only; changes to the list need a notify call from the caller.
     */
    public RemoteStateAdapter(List<RemoteState> states) {
        this.states = states;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, so onBindViewHolder is never reached without a list.
        return states == null ? 0 : states.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemoteState state = states.get(position);
        bindState(holder, state, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always builds a RemoteStateViewHolder, so bindState implementations can cast the holder
        // they receive to that type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_more_car_states, parent, false);
        return new RemoteStateViewHolder(view);
    }

    public abstract void bindState(RecyclerView.ViewHolder holder, RemoteState state, int position);

    /**
     * Exposes the row's views as public fields for bindState implementations to fill.
     */
    public static class RemoteStateViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView stateText;

        public RemoteStateViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.imv_car_state);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_text);
        }

    }
}
