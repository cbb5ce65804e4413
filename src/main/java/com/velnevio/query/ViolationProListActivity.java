/*
 * Shows the provinces carried in a serialized ViolationData extra and returns a province choice to
 * the caller. A province with sub-cities opens ViolationCityListActivity for a result, and
 * whatever that screen returns is forwarded. A province without cities is returned at once under
 * "provice_name". initViews must run before bindListeners, because the listeners attach to the
 * views it looks up.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;

import java.util.ArrayList;

/**
 * 省份列表
 */
public class ViolationProListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Taken from the "violation_data" extra; indexes match list positions.
	 */
	private ArrayList<CityEntry> provinces;
	private ImageButton backButton;
	private ListView listView;

	private void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		final ViolationData violationData = (ViolationData) getIntent()
				.getSerializableExtra("violation_data");
		// The extra must be present, or violationData is null and this line throws.
		provinces = violationData.provinces;
		backButton = (ImageButton) findViewById(R.id.violation_title_back);
		listView = (ListView) findViewById(R.id.city_listview);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter();
		listView.setAdapter(provinceAdapter);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data is forwarded; a cancelled city pick leaves this list open so
		// another province can be chosen. The request code is not checked.
		if (resultCode == RESULT_OK && data != null) {
			final Intent intent = new Intent();
			final String violationData = data.getStringExtra("result_data");
			final String proviceName = data.getStringExtra("province_name");
			// The city screen's "result_data" and "province_name" are passed on under
			// "violation_data" and "provice_name" to this screen's caller.
			intent.putExtra("violation_data", violationData);
			intent.putExtra("provice_name", proviceName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.violation_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreateView(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);
		initViews();
		bindListeners();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final CityEntry entry = provinces.get(position);
		// Provinces with at least one city drill down with request code 300; the others finish at
		// once, returning only the province name and no violation data.
		if (entry.cities != null && entry.cities.size() > 0) {
			final Intent intent = new Intent(this,
					ViolationCityListActivity.class);
			intent.putExtra("sub_city_list_data", entry.cities);
			intent.putExtra("province_name", entry.name);
			startActivityForResult(intent, 300);
		} else {
			final Intent intent = new Intent();
			intent.putExtra("provice_name", entry.name);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provinces != null ? provinces.size() : 0;
		}

		@Override
		public Object getItem(final int position) {
			return provinces != null ? provinces.get(position) : null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			ProvinceViewHolder viewHolder = null;
			if (view == null) {
				view = View.inflate(ViolationProListActivity.this,
						R.layout.activity_city_list_item, null);
				viewHolder = new ProvinceViewHolder();
				viewHolder.nameText = (TextView) view
						.findViewById(R.id.city_name);
				viewHolder.arrowView = (ImageView) view
						.findViewById(R.id.arrow);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ProvinceViewHolder) view.getTag();
			}

			final CityEntry cityEntry = (CityEntry) getItem(position);
			viewHolder.nameText.setText(cityEntry.name);
			// INVISIBLE rather than GONE keeps the arrow's space in the row whether or not the
			// province has cities.
			if (cityEntry.cities != null && cityEntry.cities.size() > 0) {
				viewHolder.arrowView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrowView.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * Holds a row's name and arrow views on the row tag so recycled rows are reused without
	 * lookups.
	 */
	class ProvinceViewHolder {
		TextView nameText;
		ImageView arrowView;
	}
}
