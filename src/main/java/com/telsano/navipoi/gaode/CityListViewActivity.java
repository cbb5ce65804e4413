/*
 * Shows a city picker built from the AMap offline-map province list and reports the tapped city
 * through the static BasicAmapActivity.offlineMapCityInfo before finishing. loadProvinces fills
 * the shared provinces list in a fixed order: a current-city entry first, then single-city
 * provinces other than national ones, then multi-city provinces. The adapter reads that list by
 * position. Groups with one city are leaf rows with no children, groups with more cities expand
 * into child rows, and positions above 6 use the province-header layout. A "REFRESH_PROVINCE_DATA"
 * broadcast reloads the list while it holds at most one entry.
 */
package com.telsano.navipoi.gaode;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.util.OfflineMapHelper;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class CityListViewActivity extends BaseActivity {
	private ExpandableListView listView;
	/**
	 * Backing list for the adapter, ordered by loadProvinces; every adapter method and both click
	 * listeners index into it by group position.
	 */
	private List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	/**
	 * Group type values returned by getGroupType; getGroupTypeCount reports these two types.
	 */
	private int typeLeaf = 0;
	private int typeExpandable = 1;
	private BroadcastReceiver refreshReceiver;

	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public Object getGroup(int groupPosition) {
			return provinces.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public  int getGroupTypeCount() {
			return 2;
		}



		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The layout is chosen by position, not by group type: positions 0 to 6 inflate
				// the child-style row, and later positions inflate the expandable header with its
				// arrow.
				if (!isGroupHeader(groupPosition)) {
					convertView = (RelativeLayout) RelativeLayout.inflate(getBaseContext(),
							R.layout.list_offlinemap_child, null);
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.city_title);
					holder.lineView = convertView.findViewById(R.id.line);
				} else {
					convertView = (RelativeLayout) RelativeLayout.inflate(getBaseContext(),
							R.layout.listview_offlinemap_group, null);
					holder.groupTextView = (TextView) convertView
							.findViewById(R.id.group_text);
					holder.groupImage = (ImageView) convertView
							.findViewById(R.id.group_image);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.city_title);
					holder.lineView = convertView.findViewById(R.id.line);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OfflineMapProvince province;
			province = provinces.get(groupPosition);

			if (isGroupHeader(groupPosition)) {
				holder.groupTextView.setText(provinces.get(groupPosition)
						.getProvinceName());

				// Only position 7, the first header row, shows the section heading and divider
				// line.
				if (isFirstProvinceGroup(groupPosition)) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("省份");
					holder.lineView.setVisibility(View.VISIBLE);
				} else {
					holder.titleView.setVisibility(View.GONE);
					holder.lineView.setVisibility(View.GONE);
				}

				// The arrow drawable follows the group's expanded state.
				if (isExpanded) {
					holder.groupImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.up));
				} else {
					holder.groupImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.down));
				}
			} else {
				// Position 0 holds the current-city entry inserted by loadProvinces and gets its
				// own heading.
				if (groupPosition == 0) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("当前城市");
					holder.nameView.setText(provinces.get(groupPosition)
							.getCityList().get(0).getCity());
					holder.lineView.setVisibility(View.VISIBLE);
				} else if ("北京市".equals(province.getProvinceName())) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("直辖市");
					holder.nameView.setText(province.getProvinceName());
				} else {
					holder.nameView.setText(provinces.get(groupPosition)
							.getCityList().get(0).getCity());
					holder.titleView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Leaf groups report no children, so only multi-city groups expand.
			return getGroupType(groupPosition) == typeLeaf ? 0 : provinces
					.get(groupPosition).getCityList().size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the index rather than a city; the child click listener reads cities from
			// provinces directly.
			return childPosition;
		}

		@Override
		public int getGroupCount() {
			return provinces.size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = (RelativeLayout) RelativeLayout.inflate(getBaseContext(),
						R.layout.list_offlinemap_child, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			// Child rows never show the section heading, even when a recycled view had it visible.
			convertView.findViewById(R.id.city_title).setVisibility(View.GONE);

			holder.nameView.setText(provinces.get(groupPosition).getCityList()
					.get(childPosition).getCity());

			return convertView;
		}

		@Override
		public int getGroupType(int groupPosition) {

			// An empty list counts as leaf; otherwise one city means leaf and more than one means
			// expandable.
			return provinces.isEmpty() ? typeLeaf : provinces.get(groupPosition)
					.getCityList().size() == 1 ? typeLeaf : typeExpandable;
		}

		class ViewHolder {
			TextView groupTextView;
			ImageView groupImage;
			TextView nameView;
			TextView titleView;
			View lineView;
		}
	};

	/**
	 * Positions 0 to 6 are drawn as plain rows, 7 onward as province headers.
	 */
	private boolean isGroupHeader(int groupPosition) {
		return groupPosition > 6;
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// loadProvinces appends without clearing, so it only runs again while the list
				// holds at most the current-city entry, which is cleared first.
				if (adapter != null) {
					if (provinces.size() <= 1) {
						provinces.clear();
						loadProvinces();
					}

				}

			}
		};
		// The receiver registered here is unregistered in onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter(
				"REFRESH_PROVINCE_DATA"));
	}

	private boolean isFirstProvinceGroup(int groupPosition) {
		return groupPosition == 7;
	}

	/**
	 * Example: a provider list of [national (1 city), A (1 city), B (4 cities)]. The loop moves
	 * national and A into provinces, leaving allProv as [B]. The national filter drops the
	 * national entry, giving [A]. The current-city entry is then inserted at 0, giving [current,
	 * A], and B is appended, giving [current, A, B].
	 */
	private void loadProvinces() {
		if (OfflineMapHelper.getInstance() != null) {
			List<OfflineMapProvince> allProv = OfflineMapHelper.getInstance()
					.getOfflineMapManager()
					.getOfflineMapProvinceList();

			for (OfflineMapProvince province : allProv) {
				if (province.getCityList().size() == 1) {
					provinces.add(province);
				}
			}

			// removeAll uses the province objects' equals to take out the entries just copied into
			// provinces.
			allProv.removeAll(provinces);

			// Entries whose name contains the offline_map_national string are removed from the
			// single-city part.
			List<OfflineMapProvince> cList = new ArrayList<OfflineMapProvince>();
			for (OfflineMapProvince province : provinces) {
				if (province.getProvinceName().contains(
						getString(R.string.offline_map_national))) {
					cList.add(province);
				}
			}
			provinces.removeAll(cList);

			OfflineMapProvince beijingProvince=new OfflineMapProvince();
			ArrayList<OfflineMapCity> offlineMapCities=new ArrayList<>();
			OfflineMapCity beijingCity=new OfflineMapCity();
			// The current city comes from the app's last known location when it has a non-empty
			// city name. Otherwise a fixed name and code are used, while the wrapping province
			// always carries the fixed name.
			if(JalraRioApp.currentLocation!=null&&!ResponseParser.isEmpty(JalraRioApp.currentLocation.getCity())){
				beijingCity.setCity(JalraRioApp.currentLocation.getCity());
				beijingCity.setCode(JalraRioApp.currentLocation.getCityCode());
			}else {
				beijingCity.setCity("北京市");
				beijingCity.setCode("010");
			}
			offlineMapCities.add(beijingCity);
			beijingProvince.setProvinceName("北京市");
			beijingProvince.setCityList(offlineMapCities);
			// Inserted at index 0 so that getGroupView's position-0 branch draws it.
			provinces.add(0, beijingProvince);

			provinces.addAll(allProv);

			// The first load attaches the adapter; reloads triggered by the broadcast only refresh
			// it.
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			} else {
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			}
		}

	}

	private void setClickListeners() {
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				boolean handled = false;
				// A single-city group selects its only city and returns true, so the list does not
				// try to expand it. Other groups return false, which leaves expand and collapse to
				// the list.
				if (!provinces.isEmpty()
						&& provinces.get(groupPosition).getCityList().size() == 1) {
					BasicAmapActivity.offlineMapCityInfo = provinces.get(groupPosition)
							.getCityList().get(0);
					finish();
					handled = true;
				}
				return handled;
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {

				// Picks the tapped child city of a multi-city province and closes the screen.
				if (!provinces.isEmpty()) {
					BasicAmapActivity.offlineMapCityInfo = provinces.get(groupPosition)
							.getCityList().get(childPosition);
					finish();
				}
				return false;
			}
		});
	}

	public void initViews() {
		((TextView) findViewById(R.id.title1)).setText("城市选择");
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		// If the helper is not available yet, the list stays without an adapter until the refresh
		// broadcast triggers loadProvinces.
		if (OfflineMapHelper.getInstance() != null) {
			loadProvinces();
		}
	}

	@Override
	protected void onSNChanged(String sn) {

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_listview);
		registerRefreshReceiver();
		initViews();
		setClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made from onCreateView.
		unregisterReceiver(refreshReceiver);
	}
}
