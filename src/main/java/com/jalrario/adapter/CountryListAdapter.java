package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;

public class CountryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] countries;

	public CountryListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns an empty string when no array has been set. An index past the end throws.
	 */
	public String getCountry(int position) {
		if (countries == null) {
			return "";
		}
		return countries[position];
	}

	/**
	 * Stores the array by reference. Later edits to it show up after the next refresh.
	 */
	public void setCountries(String[] countries) {
		this.countries = countries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (countries == null) {
			return 0;
		}
		return countries.length;
	}

	@Override
	public Object getItem(int position) {
		return getCountry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder holder = null;
		if (convertView == null) {
			holder = new CountryHolder();
			// Inflating without a parent drops the root layout params from item_country_list.
			convertView = inflater.inflate(R.layout.item_country_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_country_name);
			convertView.setTag(holder);
		} else {
			holder = (CountryHolder) convertView.getTag();
		}
		String country = getCountry(position);
		holder.nameView.setText(country);
		return convertView;
	}

	class CountryHolder {
		TextView nameView;
	}
}
