/*
 * Shows one POI's details and the steps of a route to it. Name, address, phone, distance and the
 * step texts all come from the launching intent's extras, and the steps are listed one per row
 * with an index.
 */
package com.telsano.navipoi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;

public class RouteInfoActivity extends BaseActivity {

	private String[] steps;
	private ListView listView;
	/**
	 * Shares its name with BaseActivity's title view, which is why initViews reaches that view
	 * through super.title.
	 */
	private String title;
	private int distance;
	private String address;
	private String phone;
	private Context context;

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		TextView nameView = (TextView) findViewById(R.id.poi_name);
		TextView addressView = (TextView) findViewById(R.id.poi_addr);
		TextView distanceView = (TextView) findViewById(R.id.poi_dis);
		TextView phoneView = (TextView) findViewById(R.id.poi_tel);
		nameView.setText(title);
		addressView.setText(address);
		// The "distance" extra defaults to -1, so a missing or zero distance hides the view
		// entirely.
		if (distance > 0) {
			distanceView.setText(distance + getString(R.string.meter));
			distanceView.setVisibility(View.VISIBLE);
		} else {
			distanceView.setVisibility(View.GONE);
		}
		super.title.setText(R.string.route_navi);
		phoneView.setText(phone);
	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.wsm_gasstation_poidetail);
		context = this;
		steps = getIntent().getStringArrayExtra("step");
		title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");
		distance = getIntent().getIntExtra("distance", -1);
		initViews();
		listView.setAdapter(new StepAdapter(this));
	}

	private class StepAdapter extends BaseAdapter {

		public StepAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return steps.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Inflates a new row on every call; the recycled view passed in is not reused.
			view = LayoutInflater.from(RouteInfoActivity.this).inflate(
					R.layout.poi_route_item, null);
			TextView routeNameView = (TextView) view
					.findViewById(R.id.route_name);
			TextView indexView = (TextView) view.findViewById(R.id.index);
			// Numbering starts at 0, so the first step reads "0、".
			indexView.setText(position + "、");
			routeNameView.setText(steps[position]);
			return view;
		}

	}
}
