/*
 * Lists the cities of one province passed in by the caller, then returns the tapped city's name
 * together with the province name and closes. The back button closes without setting a result.
 */
package com.velnevio.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;

import java.util.ArrayList;

/**
 * 城市列表: the cities of one province (sub_city_list_data, province_name). A tap returns the
 * city's name as result_data with the province's name.
 */
public class ViolationCityListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read once in onCreateView; the adapter and onItemClick both index into it.
	 */
	private ArrayList<CityEntry> cities;
	private String provinceName;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreateView(final Bundle savedInstanceState) {
		// The no-title request must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);
		// This is null when the caller passed no list, and the adapter then shows no rows.
		cities = (ArrayList<CityEntry>) getIntent().getSerializableExtra("sub_city_list_data");
		provinceName = getIntent().getStringExtra("province_name");
		((ImageButton) findViewById(R.id.violation_title_back)).setOnClickListener(this);
		final ListView listView = (ListView) findViewById(R.id.city_listview);
		listView.setAdapter(new CityAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.violation_title_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Intent intent = new Intent();
		// Positions map straight to cities because the adapter lists them in order with no header.
		intent.putExtra("result_data", cities.get(position).name);
		intent.putExtra("province_name", provinceName);
		// The result must be set before finish for the caller to receive it.
		setResult(RESULT_OK, intent);
		finish();
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities != null ? cities.size() : 0;
		}

		@Override
		public Object getItem(final int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				view = View.inflate(ViolationCityListActivity.this,
						R.layout.activity_city_list_item, null);
				// The arrow is hidden only when a row is first inflated. INVISIBLE keeps its space
				// in the layout.
				view.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
			}
			((TextView) view.findViewById(R.id.city_name)).setText(cities.get(position).name);
			return view;
		}
	}
}
