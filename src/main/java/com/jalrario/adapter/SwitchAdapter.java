/*
 * Lists SwitchState items as a name plus a toggle button, and writes the user's toggles straight
 * back into each item: checked stores 1 and unchecked stores 0. The list given to setItems is the
 * one edited, and getItems returns that same list, so callers read the current switch values from
 * it.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrario.R;
import com.jalrario.bean.SwitchState;

import java.util.List;

public class SwitchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SwitchState> items;

	public SwitchAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public SwitchState getSwitchState(int position) {
		if (null == items) {
			return null;
		}

		return items.get(position);
	}

	public List<SwitchState> getItems() {
		return items;
	}

	public void setItems(List<SwitchState> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		}

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSwitchState(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwitchHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_switch_list, null);
			holder = new SwitchHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.mTogBtn);
			convertView.setTag(holder);
		} else {
			holder = (SwitchHolder) convertView.getTag();
		}

		final SwitchState switchState = this.getSwitchState(position);
		if (switchState != null) {
			// The listener is replaced on every bind, so a recycled button updates this row's
			// state and not the state of the row it showed before.
			holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						switchState.setValue(1);
					} else {
						switchState.setValue(0);
					}
				}
			});

			holder.nameView.setText(switchState.getName());

			// Only 1 counts as on. The listener is attached first, so setChecked fires it whenever
			// the button's state actually changes and writes 1 or 0 back. For example, a stored
			// value of 2 bound to a previously checked button becomes 0.
			if (1 == switchState.getValue()) {
				holder.toggleButton.setChecked(true);
			} else {
				holder.toggleButton.setChecked(false);
			}
		}

		return convertView;
	}

	static class SwitchHolder {
		TextView nameView;
		ToggleButton toggleButton;
	}
}
