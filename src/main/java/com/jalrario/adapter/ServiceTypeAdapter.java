/*
 * Shows each ServiceType's name in a one-line row, caching the text view in a holder kept on the
 * row's tag; setItems swaps in a new list and redraws.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.ServiceType;

import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ServiceType> items;

	public ServiceTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public ServiceType getServiceType(int position) {
		// Returns null until setItems supplies a list, and with no list getCount reports 0.
		if (null == items) {
			return null;
		}

		return items.get(position);
	}

	public void setItems(List<ServiceType> items) {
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
		return getServiceType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceTypeHolder holder = null;

		// New rows are inflated and get a holder attached; recycled rows take their holder back
		// from the tag.
		if (null == convertView) {
			holder = new ServiceTypeHolder();

			convertView = inflater.inflate(R.layout.item_service_type_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_service_type);

			convertView.setTag(holder);
		} else {
			holder = (ServiceTypeHolder) convertView.getTag();
		}

		ServiceType type = getServiceType(position);
		// Null entries skip the bind, so a recycled row keeps whatever name it showed last.
		if (type != null) {
			holder.nameView.setText(type.getServiceTypeName());
		}

		return convertView;
	}

	class ServiceTypeHolder {
		TextView nameView;
	}
}
