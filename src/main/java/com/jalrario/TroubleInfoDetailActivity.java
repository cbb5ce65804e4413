/*
 * Shows one stored fault in detail: its code, account, date and the sections held in its
 * description. onCreateView reads code, account and timestamp from the intent and looks up the
 * FaultInfo through FaultInfoDao. It then splits the "|"-separated describe into description,
 * system, definition, repair guide and repair suggestion, hiding each panel whose part is missing,
 * blank or the text "null". initViews must run before this, since that code writes into the views
 * it caches.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrario.bean.FaultInfo;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.util.DateUtils;
import com.jalrario.util.ResponseParser;

public class TroubleInfoDetailActivity extends BaseActivity {
	private TextView descView;
	private TextView systemView;
	private TextView definitionView;
	private TextView repairGuideView;
	private TextView repairSuggestView;
	private View descPanel;
	private View systemPanel;
	private View definitionPanel;
	private View repairGuidePanel;
	private View repairSuggestPanel;
	private TextView titleView;
	private TextView accountView;
	private TextView dateView;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.troubledetail);
		// mSnTv comes from BaseActivity; the serial number is not shown on this screen.
		mSnTv.setVisibility(View.GONE);
		((TextView)findViewById(R.id.title1)).setText(R.string.repair_guide);
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			String code = intent.getStringExtra("code");
			String account = intent.getStringExtra("account");
			// A missing timestamp becomes -1, which is passed both to the date formatter and to
			// the lookup.
			long timestamp = intent.getLongExtra("timestamp", -1L);
			titleView.setText(code + " " +  getString(R.string.fault_title_suffix));
			dateView.setText(DateUtils.formatDate(timestamp));
			// The fault is found by account, code and timestamp together, not by code alone.
			faultInfo = FaultInfoDao.getInstance(this).findFault(account, code, timestamp);
			// Blank text, the literal "null" in any case, "|||" or a leading "|" all count as
			// having no description: the text is cleared and three panels are hidden.
			if (ResponseParser.isBlankString(faultInfo.describe) || faultInfo.describe.equalsIgnoreCase("null") || faultInfo.describe.equals("|||")
					|| faultInfo.describe.startsWith("|")) {
				// 故障描述为空
				descView.setText("");
				systemPanel.setVisibility(View.GONE);
				definitionPanel.setVisibility(View.GONE);
				repairGuidePanel.setVisibility(View.GONE);
			} else {
				// Text with no "|" is shown whole as the description, followed by the extra
				// fault_describe_ext line.
				if (faultInfo.describe.indexOf("|") < 0) {
					descView.setText(faultInfo.describe + "\n" + getResources().getString(R.string.fault_describe_ext));
					systemPanel.setVisibility(View.GONE);
					definitionPanel.setVisibility(View.GONE);
					repairGuidePanel.setVisibility(View.GONE);
				} else {
					// Trailing empty parts are dropped by split, so fewer than five parts can come
					// back and each index is guarded by a length check. For "P0300|Ignition||Check
					// plugs" there are four parts: the definition part "" is blank, so its panel
					// is hidden, and the missing fifth part hides the suggestion panel.
					String[] fault = faultInfo.describe.split("\\|");
					if (fault == null || fault.length == 0) {
						finish();
						return;
					}
					descView.setText(fault[0] + "\n" + getResources().getString(R.string.fault_describe_ext));
					if (fault.length >= 2 && !ResponseParser.isBlankString(fault[1]) && !fault[1].equalsIgnoreCase("null")) {
						systemView.setText(fault[1]);
					} else {
						systemPanel.setVisibility(View.GONE);
					}
					if (fault.length >= 3 && !ResponseParser.isBlankString(fault[2]) && !fault[2].equalsIgnoreCase("null")) {
						definitionView.setText(fault[2]);
					} else {
						definitionPanel.setVisibility(View.GONE);
					}
					if (fault.length >= 4 && !ResponseParser.isBlankString(fault[3]) && !fault[3].equalsIgnoreCase("null")) {
						repairGuideView.setText(fault[3]);
					} else {
						repairGuidePanel.setVisibility(View.GONE);
					}
					if (fault.length >= 5 && !ResponseParser.isBlankString(fault[4]) && !fault[4].equalsIgnoreCase("null")) {
						repairSuggestView.setText(fault[4]);
					} else {
						repairSuggestPanel.setVisibility(View.GONE);
					}
				}
			}

			// Runs after every branch above, so the repair suggestion panel is hidden whatever the
			// description held.
			repairSuggestPanel.setVisibility(View.GONE);
			accountView.setText(faultInfo.account);
		}
	}
	
	/**
	 * Makes vip_layout visible and caches the text views with the panels that wrap them; the
	 * panels are what get hidden.
	 */
	private void initViews() {
		findViewById(R.id.vip_layout).setVisibility(View.VISIBLE);
		descView = (TextView) findViewById(R.id.trouble_desc);
		systemView = (TextView) findViewById(R.id.trouble_system);
		definitionView = (TextView) findViewById(R.id.trouble_definition);
		repairGuideView = (TextView) findViewById(R.id.repair_guide);
		repairSuggestView = (TextView) findViewById(R.id.repair_suggest);
		descPanel = findViewById(R.id.trouble_desc_panel);
		systemPanel = findViewById(R.id.trouble_system_panel);
		definitionPanel = findViewById(R.id.trouble_definition_panel);
		repairGuidePanel = findViewById(R.id.trouble_repair_guide);
		repairSuggestPanel = findViewById(R.id.trouble_repair_suggest);
		titleView = (TextView) findViewById(R.id.detail_title);
		accountView = (TextView) findViewById(R.id.account);
		dateView = (TextView) findViewById(R.id.date);
	}
	
	/**
	 * Set in onCreateView from the DAO lookup and read there for the description and account.
	 */
	private FaultInfo faultInfo = null;

	@Override
	public void onSNChanged(String sn) {
		
	}

}
