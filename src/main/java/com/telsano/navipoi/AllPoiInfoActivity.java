/*
 * Lists POI search results as name, address and distance rows, and lets the user pick one or load
 * another page. The rows start from LocationSourceActivity.poiItems. The "load more" button in the
 * footer runs another keyword search whose page number is LocationSourceActivity.searchCount, and
 * each successful page is appended to both that shared list and the local rows, then bumps the
 * counter. Picking a row returns its position to the caller under "selectedPosition", while the
 * back key returns RESULT_CANCELED. The keyword, city, location point and citySearchMode flag are
 * all read from LocationSourceActivity's static fields.
 */
package com.telsano.navipoi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.service.map.poi.PoiEntry;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;

public class AllPoiInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

	/**
	 * Display rows, filled in the same order as LocationSourceActivity.poiItems, so a clicked
	 * position refers to the same POI in both.
	 */
	private ArrayList<PoiEntry> poiList;
	private PoiAdapter adapter;
	private ListView listView;
	View footerView;
	private Context context;

	/**
	 * Latest query sent; onPoiSearched ignores any result whose query does not equal it.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果

	/**
	 * Radius handed to SearchBound for load-more searches outside city search mode.
	 */
	private int searchRadius = 50000;

	private void initViews() {
		listView = (ListView) findViewById(android.R.id.list);
		title.setText(LocationSourceActivity.searchKeyword);

		footerView = LayoutInflater.from(this).inflate(R.layout.view_footer,
				null);
		// Only this button starts a search; the footer row itself is added as non-selectable, so
		// tapping elsewhere in it does nothing.
		footerView.findViewById(R.id.im_load_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchPois(LocationSourceActivity.myLocationPoint,
								searchRadius);
					}
				});
	}

	/**
	 * Converts SDK items to display rows and appends them, and a null list adds nothing. The
	 * distance is kept as text, so 350 becomes "350".
	 */
	private void addPois(ArrayList<PoiItem> pois) {
		if (null != pois) {
			for (PoiItem item : pois) {
				PoiEntry entry = new PoiEntry();
				entry.name = item.getTitle();
				entry.address = item.getSnippet();
				entry.distance = "" + item.getDistance();
				poiList.add(entry);
			}
		}
	}

	public void searchPois(LatLonPoint pointer, int searchRadius) {
		// The page number comes from the shared searchCount, which the first search leaves at 1
		// after fetching page 0, so the first load-more asks for page 1, the next for page 2, and
		// so on.
		query = new PoiSearch.Query(LocationSourceActivity.searchKeyword, "",
				LocationSourceActivity.currentCity);// 第一个参数表示查询关键字,第二个参数表示poi搜索类型,第三个参数表示搜索城市
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(LocationSourceActivity.searchCount);// 设置查询页码
		query.setCityLimit(false);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// In city search mode no bound is set, so the query is limited only by keyword and city;
		// otherwise results stay within searchRadius of the current location point.
		if (!LocationSourceActivity.citySearchMode) {
			poiSearch.setBound(new PoiSearch.SearchBound(
					LocationSourceActivity.myLocationPoint, searchRadius, true));
		}
		poiSearch.searchPOIAsyn();
		showProgressDialog(getString(R.string.search_ing));
	}


	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.wsm_gasstation_poilist);
		context = this;
		ArrayList<PoiItem> poiItems = LocationSourceActivity.poiItems;
		poiList = new ArrayList<PoiEntry>();
		addPois(poiItems);
		initViews();
		adapter = new PoiAdapter();
		// Added before setAdapter, as older ListView versions require; the false flag keeps the
		// footer from firing onItemClick.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class PoiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return poiList.size();
		}

		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final PoiEntry entry = poiList.get(position);
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.wsm_gasstation_poi_item, null);
				PoiViewHolder holder = new PoiViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.poi_name);
				holder.addressView = (TextView) view.findViewById(R.id.poi_addr);
				holder.distanceView = (TextView) view
						.findViewById(R.id.poi_dist_dir);
				view.setTag(holder);
			}
			PoiViewHolder holder = (PoiViewHolder) view.getTag();
			holder.nameView.setText(entry.name);
			holder.addressView.setText(entry.address);
			holder.distanceView.setText(entry.distance + getString(R.string.meter));
			// INVISIBLE rather than GONE hides the distance in city search mode while keeping the
			// row's layout space.
			if (LocationSourceActivity.citySearchMode) {
				holder.distanceView.setVisibility(View.INVISIBLE);
			} else {
				holder.distanceView.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	private static class PoiViewHolder {
		TextView nameView;
		TextView addressView;
		TextView distanceView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes poiList, and since the footer follows all rows and is not
		// selectable, it never reaches past the last row.
		setResult(RESULT_OK, new Intent().putExtra("selectedPosition", position));
		finish();
	}
	/**
	 * 键盘按下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back picks nothing: the caller keeps its markers.
	    	this.setResult(RESULT_CANCELED);
	    	finish();
	    }
		// Returns false for every key, including back, so no key is reported as consumed here.
		return false;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Closed before any check, so the dialog goes away on every outcome, including errors and
		// dropped replies.
		closeProgressDialog();// 隐藏对话框
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Drops a late reply from an earlier query, so only the newest load-more adds
				// rows.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// 取得搜索到的poiitems有多少页
					LocationSourceActivity.pageCount = poiResult.getPageCount();
					// Keeping the shared list in step with poiList lets the caller resolve the
					// returned position.
					LocationSourceActivity.poiItems.addAll(poiResult.getPois());
					addPois(poiResult.getPois());
					adapter.notifyDataSetChanged();
					// An empty page leaves searchCount unchanged, so pressing load more again asks
					// for the same page; a non-empty page moves the counter, for example from 1 to
					// 2.
					if (poiResult.getPois().size() < 1) {
						ToastUtil.showToast(getApplicationContext(), R.string.amap_no_more_result);
					} else {
						LocationSourceActivity.searchCount++;
					}

				}
			} else {
				ToastUtil.showToast(getApplicationContext(), R.string.no_result);
			}
		} else if (rCode == 1804) {
			ToastUtil.showToast(getApplicationContext(), R.string.error_network);
		} else if (rCode == 1002) {
			ToastUtil.showToast(getApplicationContext(), R.string.error_key);
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.error_other);
		}

	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}
}
