/*
 * Settings hub screen. initViews shows the "my setting" title, hides the save title and routes
 * taps on seven entry rows to the shared onClick. onClick opens one separate activity per row:
 * offline maps, saved positions, tracks, navigation preferences, navigation settings, report types
 * and rule-breaking queries.
 */
package com.telsano.navipoi.gaode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.BreakRulesActivity;
import com.jalrario.R;

public class MySetingActivity extends BaseActivity {
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_seting);
		initViews();
	}
	
	public void initViews() {
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2)).setText(R.string.my_setting);
		
		// The title3 view is hidden even though it is given the save text.
		findViewById(R.id.title3).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title3)).setText(R.string.save);
		findViewById(R.id.offline_manager).setOnClickListener(this);
		findViewById(R.id.collect_manager).setOnClickListener(this);
		findViewById(R.id.trick_manager).setOnClickListener(this);
		findViewById(R.id.naci_manager).setOnClickListener(this);
		findViewById(R.id.naci_set_manager).setOnClickListener(this);
		findViewById(R.id.report_type).setOnClickListener(this);
		findViewById(R.id.violation_query).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class handles any view it knows before the switch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offline_manager:
			startActivity(new Intent(this, OfflineMapActivity.class));
			break;
		case R.id.collect_manager:
			startActivity(new Intent(this, SavePositionListActivity.class));
			break;
		case R.id.trick_manager:
			startActivity(new Intent(this, TrackManagerActivity.class));
			break;
		case R.id.naci_manager:
			startActivity(new Intent(this, NaviPreferencesActivity.class));
			break;
		case R.id.report_type:
			startActivity(new Intent(this, ReportTypeActivity.class));
			break;
		case R.id.violation_query:
			startActivity(new Intent(this, BreakRulesActivity.class));
			break;
		case R.id.naci_set_manager:
			startActivity(new Intent(this, NaviSetingActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Changes to the SN need no handling on this screen.
	 */
	@Override
	protected void onSNChanged(String sn) {
		
	}
	
}
