/*
 * Shows stored messages filtered by three things: the launch type from the intent, a selected
 * sub-type button and one of two source tabs, all read through WInfoDao. onCreateView reads the
 * "type" extra and calls initViews to wire the buttons and tabs, then initList to build the
 * adapter and context menu, then a select method to set the first selection. Every selection
 * change, resume or refresh calls loadData, which replaces the shared infos list that WInfoAdapter
 * reads, and updateUnreadCounts, which refreshes the tab badges and the second tab's visibility.
 * Unless launched with fromnoti=1, it also asks WService to request fresh data.
 */
package com.jalrario;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.storage.WInfoDao;
import com.jalrario.bean.WInfo;
import com.jalrario.service.WService;

import java.util.List;

public class WInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	private List<WInfo> infos = null;
	private WInfoAdapter adapter = null;
	private WInfoDao dao = null;
	
	/**
	 * Zero-based index into typeButtons and typeValues for the current sub-type; the select
	 * methods take one-based arguments and subtract one.
	 */
	private int selectedTypeIndex = 0;
	private View[] typeButtons = new View[4];
	/**
	 * Query code for each sub-type button, parallel to typeButtons; the fourth button maps to 5,
	 * not 4.
	 */
	private int[] typeValues = new int[4];
	
	private View[] tabViews = new View[2];
	/**
	 * Source value per tab, passed as the second DAO argument: the first tab is 0, the second is
	 * 1.
	 */
	private int[] tabTypes = new int[2];
	private int selectedTab = 0;
	/**
	 * Launch type from the "type" extra. Types 0, 1 and 2 use the sub-type buttons; 15 and 23 hide
	 * them and use the type itself as the query code.
	 */
	private int type = 0;
	
	/**
	 * Fills the parallel arrays from the included views and shows a subset of buttons for the
	 * launch type. Must run before any select method, which indexes these arrays. For a type
	 * outside 0, 1, 2, 15 and 23 the buttons keep the layout's visibility.
	 */
	private void initViews() {
		customBtn = (LinearLayout) findViewById(R.id.custom_btn);
		
		// 初始化子类型按钮
		View type1View = findViewById(R.id.include1);
		type1View.setOnClickListener(this);
		typeButtons[0] = type1View;
		typeValues[0] = 1;
		TextView textView = (TextView) type1View.findViewById(R.id.item_text);
		textView.setText(R.string.winfo_type_power);
	
		View type2View = findViewById(R.id.include2);
		type2View.setOnClickListener(this);
		typeButtons[1] = type2View;
		typeValues[1] = 2;
		TextView textView2 = (TextView) type2View.findViewById(R.id.item_text);
		textView2.setText(R.string.winfo_type_trouble);

		View type3View = findViewById(R.id.include3);
		type3View.setOnClickListener(this);
		typeButtons[2] = type3View;
		typeValues[2] = 3;
		TextView textView3 = (TextView) type3View.findViewById(R.id.item_text);
		textView3.setText(R.string.winfo_type_maintenance);
		
		View type4View = findViewById(R.id.include4);
		type4View.setOnClickListener(this);
		typeButtons[3] = type4View;
		typeValues[3] = 5;
		TextView textView4 = (TextView) type4View.findViewById(R.id.item_text);
		textView4.setText(R.string.winfo_type_ZUI);
		
		// 初始化Tab标签
		View tab1View = findViewById(R.id.tab1);
		tab1View.setOnClickListener(this);
		tabViews[0] = tab1View;
		tabTypes[0] = 0;
		TextView tabText1 = (TextView) tab1View.findViewById(R.id.item_text);
		tabText1.setText(R.string.winfo_src_jalrario);
		tabText1.setTextSize(18);
		tabText1.setTextColor(Color.BLACK);
		
		View tab2View = findViewById(R.id.tab2);
		tab2View.setOnClickListener(this);
		tabViews[1] = tab2View;
		tabTypes[1] = 1;
		TextView tabText2 = (TextView) tab2View.findViewById(R.id.item_text);
		tabText2.setText(R.string.winfo_src_service_station);
		tabText2.setTextSize(18);
		tabText2.setTextColor(Color.BLACK);
		
		// Type 0 shows only buttons 2 and 3 (codes 2 and 3), type 1 only buttons 1 and 4 (codes 1
		// and 5), and type 2 all four.
		if (type == 0) {
			typeButtons[0].setVisibility(View.GONE);
			typeButtons[1].setVisibility(View.VISIBLE);
			typeButtons[2].setVisibility(View.VISIBLE);
			typeButtons[3].setVisibility(View.GONE);
		} else if (type == 1) {
			typeButtons[0].setVisibility(View.VISIBLE);
			typeButtons[1].setVisibility(View.GONE);
			typeButtons[2].setVisibility(View.GONE);
			typeButtons[3].setVisibility(View.VISIBLE);
		} else if (type == 2) {
			typeButtons[0].setVisibility(View.VISIBLE);
			typeButtons[1].setVisibility(View.VISIBLE);
			typeButtons[2].setVisibility(View.VISIBLE);
			typeButtons[3].setVisibility(View.VISIBLE);
		} else if (type == 15 || type == 23) {
			// 隐藏所有类型按钮
			typeButtons[0].setVisibility(View.GONE);
			typeButtons[1].setVisibility(View.GONE);
			typeButtons[2].setVisibility(View.GONE);
			typeButtons[3].setVisibility(View.GONE);
			customBtn.setVisibility(View.GONE);
		}	
	}

	/**
	 * Highlights the button at indexType-1 and the tab at indexTab-1 and dims the rest. For
	 * example, selectTypeAndTab(2, 1) stores selectedTypeIndex 1 (code typeValues[1] = 2) and
	 * selectedTab 0 (source 0).
	 */
	private void selectTypeAndTab(int indexType, int indexTab) {
		for (int i = 0; i < typeButtons.length; i++) {
			if (i == indexType - 1) {
				typeButtons[i].setBackgroundResource(R.drawable.winfo_button_selected);
				TextView textView = (TextView) typeButtons[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.WHITE);
			} else {
				typeButtons[i].setBackgroundResource(R.drawable.winfo_button_unselected);
				TextView textView = (TextView) typeButtons[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.DKGRAY);
			}
		}
		
		for (int i = 0; i < tabViews.length; i++) {
			if (i == indexTab - 1) {
				tabViews[i].setBackgroundResource(R.drawable.main_top_bg_selected);
				TextView textView = (TextView) tabViews[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.WHITE);
			} else {
				tabViews[i].setBackgroundResource(R.drawable.main_top_bg_unselected);
				TextView textView = (TextView) tabViews[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.parseColor("#33ffffff"));
			}
		}
		// Stored before loadData because loadData reads both fields to build its query.
		selectedTypeIndex = indexType - 1;
		selectedTab = indexTab - 1;

		loadData();
		updateUnreadCounts();
	}

	/**
	 * dao is assigned here, and every later query uses it, so this must run before any select
	 * method. infos holds messages from the last three days: 3*24*60*60*1000 = 259,200,000 ms,
	 * which fits in an int. That list stays only until the first loadData replaces it.
	 */
	private void initList() {
		// 三天前
		long time = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
		
		dao = WInfoDao.getInstance(getApplicationContext());
		infos = dao.queryFromTimestamp(time);

		adapter = new WInfoAdapter();
		showView = (LinearLayout)findViewById(R.id.show_view);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Remembers the long-pressed row for the Delete menu action. Returning false lets the
		// registered context menu still open.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				return false;
			}
		});
		registerForContextMenu(listView);
		
		updateUnreadCounts();
	}

	private int selectedPosition;
	/**
	 * 仅切换tab
	 */
	private void selectTab(int indexType, int indexTab) {
		for (int i = 0; i < tabViews.length; i++) {
			if (i == indexTab - 1) {
				tabViews[i].setBackgroundResource(R.drawable.main_top_bg_selected);
				TextView textView = (TextView) tabViews[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.WHITE);
			} else {
				tabViews[i].setBackgroundResource(R.drawable.main_top_bg_unselected);
				TextView textView = (TextView) tabViews[i].findViewById(R.id.item_text);
				textView.setTextColor(Color.parseColor("#93ffffff"));
			}
		}
		selectedTab = indexTab - 1;

		loadData();
		updateUnreadCounts();
	}

	/**
	 * Maps type to a query code: 0 becomes 23, 1 becomes 15, 2 becomes 1111, and any other value
	 * is used as is. For each tab it counts unread messages with that code and the tab's source,
	 * then shows the number on the badge or hides the badge at zero.
	 */
	private void updateUnreadCounts() {
		int num = type;
		if (num == 0) {
			num = 23;
		} else if (num == 1) {
			num = 15;
		} else if (num == 2) {
			num = 1111;
		}
		for (int i = 0; i < tabViews.length; i++) {
			int unread = dao.countUnreadByType(num, tabTypes[i]);
			if (unread > 0) {
				tabViews[i].findViewById(R.id.unread_count).setVisibility(View.VISIBLE);
				((TextView)tabViews[i].findViewById(R.id.unread_count)).setText(unread + "");
			} else {
				tabViews[i].findViewById(R.id.unread_count).setVisibility(View.GONE);
			}
		}
		// 隐藏Tab
		updateTabVisibility();
	}
	
	/**
	 * Types 0 to 2 query with the selected button's code, and any other type queries with the type
	 * itself. For example, type 1 with selectedTypeIndex 3 queries code 5 in the current tab's
	 * source.
	 */
	private void loadData() {
		// 子类型
		int childType = type;
		if (type == 0) {
			childType = typeValues[selectedTypeIndex];
		} else if (type == 1) {
			childType = typeValues[selectedTypeIndex];
		} else if (type == 2) {
			childType = typeValues[selectedTypeIndex];
		}

		infos = dao.queryByType(childType, tabTypes[selectedTab]);
		// The adapter reads infos directly, so the new list appears only after this call, which
		// also switches between the empty view and the list.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 第二个Tab没有消息时不显示该Tab
	 */
	private void updateTabVisibility() {
		int num = type;
		if (num == 0) {
			num = 23;
		} else if (num == 1) {
			num = 15;
		} else if (num == 2) {
			num = 1111;
		}
		
		if (dao.queryByType(num, tabTypes[1]).size() == 0) {
			tabViews[1].setVisibility(View.GONE);
		} else {
			tabViews[1].setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// A sub-type button keeps the current tab. A tab click keeps the current sub-type, unless
		// the type 0 check below changes it.
		super.onClick(v);
		// 处理子类型
		int viewId = v.getId();
		switch (viewId) {
		case R.id.include1: {
			selectTypeAndTab(1, selectedTab + 1);
			break;
		}
		case R.id.include2: {
			selectTypeAndTab(2, selectedTab + 1);
			break;
		}
		case R.id.include3: {
			selectTypeAndTab(3, selectedTab + 1);
			break;
		}
		case R.id.include4: {
			selectTypeAndTab(4, selectedTab + 1);
			break;
		}
		case R.id.tab1: {
			// Clicking the tab that is already selected returns before the animation and reload.
			if(selectedTab==0)return;
			Animation rtl = AnimationUtils.loadAnimation(mContext,  R.anim.new_slide_left_in);
			showView.startAnimation(rtl);
			// Type 0 only shows codes 2 and 3. If exactly one of them has messages in the target
			// tab, that one is selected, otherwise the current choice stays. For example, code 2
			// empty and code 3 with four messages gives selectedTypeIndex 2, which is code 3.
			if(type==0){//翻页时判断当前显示的子类型
				List<WInfo> firList = dao.queryByType(2, tabTypes[0]);
				List<WInfo> secList = dao.queryByType(3, tabTypes[0]);
				if(firList.size()==0&&secList.size()!=0){//若第一种记录为0，且第二种不为0：显示第二种子类型数据
					selectedTypeIndex=2;
				}else if(firList.size()!=0&&secList.size()==0){//若第一种记录不为0，且第二种为0：显示第一种子类型数据	
					selectedTypeIndex=1;
				}
			}
			selectTypeAndTab(selectedTypeIndex + 1, 1);
			break;
		}
		case R.id.tab2: {
			if(selectedTab==1)return;
			Animation rtl = AnimationUtils.loadAnimation(mContext,  R.anim.new_slide_right_in);
			showView.startAnimation(rtl);
			if(type==0){//翻页时判断当前显示的子类型
				List<WInfo> firList = dao.queryByType(2, tabTypes[1]);
				List<WInfo> secList = dao.queryByType(3, tabTypes[1]);
				if(firList.size()==0&&secList.size()!=0){//若第一种记录为0，且第二种不为0：显示第二种子类型数据
					selectedTypeIndex=2;
				}else if(firList.size()!=0&&secList.size()==0){//若第一种记录不为0，且第二种为0：显示第一种子类型数据	
					selectedTypeIndex=1;
				}
			}
			selectTypeAndTab(selectedTypeIndex + 1, 2);
			break;
		}
		default:
			break;
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids match those added in onCreateContextMenu. Id 0 deletes the long-pressed message
		// by id. Id 1 deletes every message with the current query code and tab source, with the
		// code chosen the same way as in loadData. Both then refresh the list and badges.
		switch (item.getItemId()) {
		case 0: {
			// Delete
            WInfo it = ((WInfoAdapter) listView.getAdapter()).getInfo(selectedPosition); 
            WInfoDao.getInstance(this).deleteById(it.id);
            refreshData();
			break;
		}
		case 1: {
			// Clear
			int childType = type;
			if (type == 0) {
				childType = typeValues[selectedTypeIndex];
			} else if (type == 1) {
				childType = typeValues[selectedTypeIndex];
			} else if (type == 2) {
				childType = typeValues[selectedTypeIndex];
			}
			WInfoDao.getInstance(this).deleteByType(childType, tabTypes[selectedTab]);
			refreshData();
			break;
		}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 0, 0, getResources().getString(R.string.delete));
        menu.add(0, 1, 0, getResources().getString(R.string.clear));
	}
	
	private LinearLayout customBtn;
	private LinearLayout showView;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.winfo);
		 DisplayMetrics metric = new DisplayMetrics();    
	        getWindowManager().getDefaultDisplay().getMetrics(metric);    
		mSnTv.setVisibility(View.GONE);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);

		initViews();
		initList();
		
		//初始化记录
		if (type == 0) {
			// Type 0 starts on button 2 (code 2) because button 1 is hidden for it.
			selectTypeAndTab(2, 1);
			((TextView) findViewById(R.id.title1)).setText(R.string.w_info);
		} else if (type == 1 || type == 2) {
			selectTypeAndTab(1, 1);
			((TextView) findViewById(R.id.title1)).setText(R.string.warm_info);
		} else if (type == 15) {
			// For types 15 and 23 only the tab is selected; loadData ignores selectedTypeIndex
			// there and queries with the type itself.
			selectTab(15, 1);
			((TextView) findViewById(R.id.title1)).setText(R.string.warm_info);
		} else if (type == 23) {
			selectTab(23, 1);
			((TextView) findViewById(R.id.title1)).setText(R.string.w_info);
		}
		((TextView) findViewById(R.id.title2)).setText("");
		
		// A launch with fromnoti=1 skips the service request; any other value, or no extra, sends
		// it with isRequire true.
		int fn = getIntent().getIntExtra("fromnoti", 0);
		boolean sn = 1 == fn;
		if (!sn) {
			Intent intentWinfo = new Intent("com.jalrario.action.request.winfo");
			intentWinfo.putExtra("isRequire", true);
			WService.startWService(this, intentWinfo);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The timestamp passed here is what the detail screen uses to mark the message read.
		Intent intent = new Intent(this, WInfoDetailActivity.class);
		WInfo it = (WInfo) listView.getAdapter().getItem(position);
		intent.putExtra("title", it.title);
		intent.putExtra("content", it.detail);
		intent.putExtra("account", it.account);
		intent.putExtra("timestamp", it.timestamp);
		intent.putExtra("date", it.date);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on return so a message marked read in the detail screen shows its read icon and
		// the badges update.
		loadData();
		updateUnreadCounts();
	}

	@Override
	public void refreshData() {
		updateUnreadCounts();
		loadData();
		super.refreshData();
	}

	/**
	 * Reads the activity's infos on every call, so replacing that list and calling
	 * notifyDataSetChanged is all a reload needs.
	 */
	class WInfoAdapter extends BaseAdapter  {

		
		public WInfoAdapter() {
		}
		
		public WInfo getInfo(int position) {
			com.jalrario.bean.WInfo it = infos.get(position);
			return (WInfo) it;
		}
		
		@Override
		public int getCount() {			
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return getInfo(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses row views through a ViewHolder kept in the view's tag. A flag of 0 shows the
			// unread icon; any other value shows the read icon.
			ViewHolder holder;
			if (convertView == null) {
	            convertView = View.inflate(WInfoActivity.this,
						R.layout.winfo_item, null);
				holder = new ViewHolder();
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.info_status);
				holder.detailText = (TextView) convertView.findViewById(R.id.winfo_detail);
				holder.dateText = (TextView) convertView.findViewById(R.id.winfo_date);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.winfo_more);
	            convertView.setTag(holder);
			} else {
	            holder = (ViewHolder) convertView.getTag();
			}
			com.jalrario.bean.WInfo it = infos.get(position);
			holder.detailText.setText(it.detail);
			
			if (it.flag == 0) {
				holder.statusIcon.setImageResource(R.drawable.unread);
			} else {
				holder.statusIcon.setImageResource(R.drawable.read);
			}
			holder.dateText.setText(it.date);
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (getCount() == 0) {
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
				findViewById(android.R.id.list).setVisibility(View.GONE);
			} else {
				findViewById(android.R.id.empty).setVisibility(View.GONE);
				findViewById(android.R.id.list).setVisibility(View.VISIBLE);
			}
		}

		public class ViewHolder {
			ImageView statusIcon;
			TextView detailText;
			TextView dateText;
			ImageView moreIcon;
		}
	}
	
	
}
