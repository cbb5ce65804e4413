/*
 * Shows a car calendar with three pages (physical check, maintenance and repair) in a ViewPager
 * whose tabs stay in step with the pages. Tab taps move the pager, and onPageSelected restyles the
 * tabs, so styling follows both taps and swipes. Each creation also deletes fault and check
 * records older than a year, then broadcasts MainActivity's refresh action. When the serial
 * changes, only the visible page reloads and the other two are flagged as empty.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrario.adapter.FragmentAdapter;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.widget.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱车日历类
 */
public class CarCalendar extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private TextView physicalTab, maintainTab, repairTab;

	private ViewPager viewPager;

	/**
	 * Page order matters: positions 0, 1 and 2 are the physical, maintenance and repair pages,
	 * matching the tab clicks and the casts in onSNChanged.
	 */
	private List<Fragment> pages;

	/**
	 * 清除一年前的保养、维修、检测记录
	 */
	private void clearOldRecords() {
		// The int product 365*24*3600 = 31,536,000 fits, and the final 1000L multiply is done in
		// long, giving 31,536,000,000 ms without overflow; the cutoff ignores leap days.
		final long YEAR = 365 * 24 * 3600 * 1000L;
		final long TIME_LINE = System.currentTimeMillis() - YEAR;
		FaultInfoDao dao = FaultInfoDao.getInstance(JalraRioApp.getInstance());
		dao.deleteOlderThan(TIME_LINE);

		CheckResultDao result = CheckResultDao.getInstance(JalraRioApp
				.getInstance());
		result.deleteResultsBefore(TIME_LINE);

		// Sent after both deletions, so receivers see the pruned data.
		sendBroadcast(new Intent(MainActivity.refreshFaultMaintainAction));
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viwepager);
		physicalTab = (TextView) findViewById(R.id.tv_physical);
		maintainTab = (TextView) findViewById(R.id.tv_maintain);
		repairTab = (TextView) findViewById(R.id.tv_repaire);

		physicalTab.setOnClickListener(this);
		maintainTab.setOnClickListener(this);
		repairTab.setOnClickListener(this);

		pages = new ArrayList<Fragment>();
		pages.add(PageFragment.newInstance(0, mCurUser));
		pages.add(PageFragment.newInstance(1, mCurUser));
		pages.add(PageFragment.newInstance(2, mCurUser));
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				pages));
		viewPager.setOnPageChangeListener(this);
		final TextView titleText = (TextView) findViewById(R.id.title1);
		String title = getIntent().getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(title))
			titleText.setText(R.string.car_calendar);
		else
			titleText.setText(title);
	}

	/**
	 * 设置维修Tab选中
	 */
	private void highlightRepairTab() {
		// Each highlight method sets all three backgrounds, so no earlier selection lingers; the
		// drawable ending in 1 marks the chosen tab.
		physicalTab.setBackgroundResource(R.drawable.sigle_btn_left3);
		maintainTab.setBackgroundResource(R.drawable.sigle_btn_middle2);
		repairTab.setBackgroundResource(R.drawable.sigle_btn_right1);
	}

	/**
	 * 设置保养Tab选中
	 */
	private void highlightMaintainTab() {
		physicalTab.setBackgroundResource(R.drawable.sigle_btn_left3);
		maintainTab.setBackgroundResource(R.drawable.sigle_btn_middle1);
		repairTab.setBackgroundResource(R.drawable.sigle_btn_right3);
	}

	/**
	 * 设置体检Tab选中
	 */
	private void highlightPhysicalTab() {
		physicalTab.setBackgroundResource(R.drawable.sigle_btn_left1);
		maintainTab.setBackgroundResource(R.drawable.sigle_btn_middle2);
		repairTab.setBackgroundResource(R.drawable.sigle_btn_right3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_physical:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_maintain:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_repaire:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_calendar);
		initViews();
		clearOldRecords();
	}

	@Override
	protected void onSNChanged(String sn) {
		// The visible page reloads through its onActivityResult with placeholder arguments, while
		// the hidden pages are only marked as having no data.
		int vct = viewPager.getCurrentItem();
		switch (vct) {
		case 0:// 体检
			((PageFragment) pages.get(0)).onActivityResult(0, 0, null); // 显示
			((PageFragment) pages.get(1)).setHasData(false);
			((PageFragment) pages.get(2)).setHasData(false);
			break;
		case 1:// 保养
			((PageFragment) pages.get(1)).onActivityResult(0, 0, null); // 显示
			((PageFragment) pages.get(0)).setHasData(false);
			((PageFragment) pages.get(2)).setHasData(false);

			break;

		case 2:
			((PageFragment) pages.get(2)).onActivityResult(0, 0, null); // 显示
			((PageFragment) pages.get(0)).setHasData(false);
			((PageFragment) pages.get(1)).setHasData(false);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// All three labels reset to the light color first; then only the selected one turns dark
		// and gets its highlighted background. A position outside 0 to 2 leaves all three light.
		physicalTab.setTextColor(getResources()
				.getColor(R.color.alpha_80_percent_white));
		maintainTab.setTextColor(getResources()
				.getColor(R.color.alpha_80_percent_white));
		repairTab.setTextColor(getResources().getColor(
				R.color.alpha_80_percent_white));

		switch (position) {
		case 0:
			physicalTab.setTextColor(getResources().getColor(
					R.color.alpha_80_percent_black));
			highlightPhysicalTab();
			break;
		case 1:
			maintainTab.setTextColor(getResources().getColor(
					R.color.alpha_80_percent_black));
			highlightMaintainTab();
			break;
		case 2:
			repairTab.setTextColor(getResources().getColor(
					R.color.alpha_80_percent_black));
			highlightRepairTab();
			break;
		default:
			break;
		}
	}

}
