/*
 * Binds a list of ServiceInfo to rows showing the title and creation date, with views cached in a
 * holder on each row's tag. setItems replaces the list and addItems appends to it, and both redraw
 * the list.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.ServiceInfo;

import java.util.List;

public class ServiceInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ServiceInfo> items;

	public ServiceInfoAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public ServiceInfo getServiceInfo(int position) {
		// Returns null before setItems is called. Out-of-range positions still throw from
		// List.get.
		if (null == items) {
			return null;
		}

		return items.get(position);
	}

	/**
	 * Returns the live list, so changes made through it show only after the next redraw.
	 */
	public List<ServiceInfo> getItems() {
		return items;
	}

	public void setItems(List<ServiceInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void addItems(List<ServiceInfo> items) {
		// Appends to the list already held, so setItems must have been called first with a list
		// that supports addAll. The passed items are added in their order.
		this.items.addAll(items);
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
		return getServiceInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceInfoHolder holder = null;

		if (null == convertView) {
			holder = new ServiceInfoHolder();

			convertView = inflater.inflate(R.layout.item_service_info, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ServiceInfoHolder) convertView.getTag();
		}

		ServiceInfo info = getServiceInfo(position);
		// A null entry skips the bind, so a recycled row keeps the title and time it showed last.
		if (info != null) {
			holder.titleView.setText(info.getTitle());
			holder.timeView.setText(info.getCreatedDate());
		}

		return convertView;
	}

	class ServiceInfoHolder {
		TextView titleView;
		TextView timeView;
	}
}
