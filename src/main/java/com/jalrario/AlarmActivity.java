/*
 * Shows the alarm records for the device whose serial is in the title bar and lets the user read
 * and save a monitoring cycle for it. The info tab lists alarms read from the local AlarmDao,
 * reloaded on creation, on tab switch, on serial change and when the alarm broadcast arrives while
 * that tab is checked. The setting tab fetches the cycle over HTTP once per serial, tracked by
 * monitorLoaded, and the save button posts the chosen cycle back. selectedCycle holds a day index
 * into the monitor_time array, turned into hours by multiplying by 24, while the handler writes
 * raw hours into cycleTimeText. Loading alarms and fetching the setting both need the user's
 * supportv to be "1".
 */
package com.jalrario;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrario.db.dao.AlarmDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.bean.AlarmInfo;
import com.jalrario.bean.AlarmMonitorInfo;
import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 告警信息列表
 *
 */
public class AlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<AlarmInfo> alarmList;
	/**
	 * The day index used before any setting is fetched; 2 means 48 hours.
	 */
	private final int defaultRange = 2;
	private RadioGroup tabGroup;
	private RadioButton infoRadio, settingRadio;
	private LinearLayout cycleLayout;
	/**
	 * An index into the monitor_time choices; the hours sent to the server are this value times
	 * 24, so 3 becomes 72.
	 */
	private int selectedCycle = defaultRange;
	private TextView cycleTimeText;
	private Button saveButton;
	private AlarmListAdapter adapter;
	/**
	 * Set after a successful fetch so that switching back to the setting tab does not fetch again;
	 * onSNChanged resets it.
	 */
	private boolean monitorLoaded = false;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.alarm_list_layout);
		// The list must exist before initViews, which hands this same list to the adapter; later
		// loads clear and refill it rather than replace it.
		alarmList = new ArrayList<AlarmInfo>();
		initViews();
		refreshAlarmList();

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerAlarmReceiver();

		if (softInfo == null) {
			ToastUtil.show(mContext, R.string.nologin);
		}

		mSlidingMenu.setSlidingEnabled(false, true);
	}

	private void registerAlarmReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("jalrario_service_event_alarm_data");
		registerReceiver(receiver, filter);
	}

	/**
	 * On the alarm broadcast the list is reloaded from the database only while the info tab is
	 * checked; the setting tab ignores it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("jalrario_service_event_alarm_data")) {
				if(tabGroup.getCheckedRadioButtonId() == R.id.info) {
					// 刷新告警信息列表
					refreshAlarmList();
				}
			}
		}
	};

	private void fetchMonitorSetting(String idc) {
		HashMap<String, String> vMap = new HashMap<String, String>();
		vMap.put("idc", idc);

		mHttpRequest = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {

					@Override
					public void onStart() {
						mProgressDialog.setMessage(getString(R.string.get_monitor_setting));
						mProgressDialog.show();
					}

					@Override
					public void onSuccess(Object obj) {
						if (!ResponseParser.isEmpty((String) obj)) {
							AlarmMonitorInfo info = ResponseParser.parseAlarmMonitorInfo((String) obj);
							if (info.result != null && info.result.equals("1")) {
								// The server sends hours, and integer division turns them into the
								// day index, e.g. 48 becomes 2, dropping any remainder.
								selectedCycle = info.monitor / 24;

								// The raw hours go to the handler, which writes the cycle text.
								Message msg = handler.obtainMessage();
								msg.arg1 = info.monitor;
								handler.sendMessage(msg);

								// The flag is set only on result "1", so a failed fetch is tried
								// again on the next switch to the setting tab.
								monitorLoaded = true;
							}
						}

						mProgressDialog.dismiss();
					}

					@Override
					public void onCancelled() {
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Object obj) {
						mProgressDialog.dismiss();
					}
				}, ApiUrls.getMonitorSettingUrl(), vMap);
		mHttpRequest.execute(new Void[] { null });
	}

	private void saveMonitorSetting(String idc, final int range) {
		HashMap<String, String> vMap = new HashMap<String, String>();
		vMap.put("idc", idc);
		// The range is sent in hours under "fanwei", and "dyvalue" is always "0".
		vMap.put("fanwei", range + "");
		vMap.put("dyvalue", "0");

		mHttpRequest = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {
					@Override
					public void onStart() {
						mProgressDialog.setMessage(getString(R.string.set_monitor_time));
						mProgressDialog.show();
					}

					@Override
					public void onSuccess(Object obj) {
						if (!ResponseParser.isEmpty((String) obj)) {
							BaseInfo baseInfo = ResponseParser.parseBaseInfo((String) obj);
							if (baseInfo.result != null && baseInfo.result.equals("1")) {
								// selectedCycle and the shown text change only after the server
								// accepts the value, e.g. a range of 72 sets index 3.
								selectedCycle = range / 24;

								Message msg = handler.obtainMessage();
								msg.arg1 = range;
								handler.sendMessage(msg);

								// The server's message is shown for both outcomes.
								ToastUtil.show(mContext, baseInfo.message);
							} else {
								ToastUtil.show(mContext, baseInfo.message);
							}
						}

						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void onCancelled() {
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Object obj) {
						mProgressDialog.dismiss();
						showToast((String) obj, ToastType.ERROR);
					}
				}, ApiUrls.getSaveMonitorSettingUrl(), vMap);
		mHttpRequest.execute(new Void[] { null });
	}

	private List<AlarmInfo> queryAlarms(String idc) {
		return AlarmDao.getInstance(mContext).queryByIdc(idc);
	}

	private void unregisterAlarmReceiver() {
		unregisterReceiver(receiver);
	}

	private void initViews() {
		((TextView) findViewById(R.id.title1))
				.setText(R.string.alarm_title);

		cycleTimeText = (TextView) findViewById(R.id.cycle_time);
		listView = (ListView) findViewById(android.R.id.list);
		// The adapter shares alarmList, so changes to the list show after notifyDataSetChanged.
		adapter = new AlarmListAdapter(this, R.layout.winfo_item, alarmList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Both the row and its text open the cycle picker.
		View.OnClickListener timeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCycleDialog();
			}
		};

		findViewById(R.id.cycle_time_layout).setOnClickListener(timeListener);
		cycleTimeText.setOnClickListener(timeListener);

		cycleLayout = (LinearLayout) findViewById(R.id.layout_cycle);
		tabGroup = (RadioGroup) findViewById(R.id.group);
		infoRadio = (RadioButton) tabGroup.findViewById(R.id.info);
		settingRadio = (RadioButton) tabGroup.findViewById(R.id.setting);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.info:
					infoRadio.setTextColor(Color.WHITE);
					settingRadio.setTextColor(Color.parseColor("#93ffffff"));
					listView.setVisibility(View.VISIBLE);
					cycleLayout.setVisibility(View.GONE);
					findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
					// The list reloads on each switch to the info tab when logged in with a
					// current user.
					if (softInfo != null && mCurUser != null) {
						refreshAlarmList();
					}
					break;
				case R.id.setting:
					infoRadio.setTextColor(Color.parseColor("#93ffffff"));
					settingRadio.setTextColor(Color.WHITE);
					listView.setVisibility(View.GONE);
					cycleLayout.setVisibility(View.VISIBLE);

					// Fetches only on the first opening of this tab for the current serial, and
					// only for users whose supportv is "1".
					if (!monitorLoaded && softInfo != null && mCurUser != null) {
						if (!ResponseParser.isEmpty(mCurUser.supportv)
								&& mCurUser.supportv.equals("1")) {
							fetchMonitorSetting(mCurUser.idc);
						}
					}
					findViewById(android.R.id.empty).setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});

		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (softInfo != null && mCurUser != null) {
					// selectedCycle is a day index, so this sends hours, e.g. index 1 sends 24.
					saveMonitorSetting(mCurUser.idc, selectedCycle * 24);
				}
			}
		});

		// Saving is blocked without a login, a user, or with supportv empty or "0". onSNChanged
		// applies the same rule again for every serial change.
		if (softInfo == null || mCurUser == null || ResponseParser.isEmpty(mCurUser.supportv)
				|| mCurUser.supportv.equals("0")) {
			saveButton.setEnabled(false);
		}
	}

	private void refreshAlarmList() {
		alarmList.clear();

		// The user is looked up by the serial shown in the title bar, not taken from mCurUser.
		String sn = mSnTv.getText().toString();
		UserInfo currentUser = UserInfoDao.getInstance(mContext).findByAccount(sn);
		if (currentUser != null) {
			// A user without supportv "1" gets an empty list, which the adapter shows as the empty
			// view.
			if (!ResponseParser.isEmpty(currentUser.supportv)
					&& currentUser.supportv.equals("1")) {
				List<AlarmInfo> list = queryAlarms(currentUser.idc);
				alarmList.addAll(list);
			}
		}

		// Always notified, so the empty view is updated even when nothing was loaded.
		adapter.notifyDataSetChanged();
	}

	private void showCycleDialog() {
		String[] cycles = getResources().getStringArray(R.array.monitor_time);
		// The current selectedCycle is preselected, so it has to be a valid index into
		// monitor_time.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(
				R.string.monitor_time).setSingleChoiceItems(cycles,
				selectedCycle, new DialogInterface.OnClickListener() {
					// Picking an item only changes selectedCycle and the text; nothing is sent
					// until the save button is pressed.
					public void onClick(DialogInterface dialog, int index) {
						selectedCycle = index;

						// Index 0 means no monitoring; any other index shows its hours, e.g. 3
						// shows 72 followed by the hour string.
						if (selectedCycle == 0) {
							cycleTimeText.setText(R.string.alarm_no_monitoring);
						} else {
							cycleTimeText.setText((selectedCycle * 24) + getString(R.string.hour));
						}

						dialog.dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 2 only redraws the list; every code is then passed on to the
		// base class.
		if (requestCode == 2) {
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		unregisterAlarmReceiver();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent infoIntent = new Intent(this, WInfoDetailActivity.class);
		AlarmInfo info = alarmList.get(position);
		infoIntent.putExtra("title", getString(R.string.alarm_title));
		infoIntent.putExtra("content", info.content);
		infoIntent.putExtra("date", info.receivetime);
		// The record is marked read before the detail screen opens.
		AlarmDao.getInstance(mContext).markAsRead(info.recordid);
		startActivity(infoIntent);
	}

	@Override
	public void onSNChanged(String sn) {
		// The save button is enabled or disabled by the same rule used in initViews.
		saveButton.setEnabled(!(softInfo == null || mCurUser == null
				|| ResponseParser.isEmpty(mCurUser.supportv) || mCurUser.supportv.equals("0")));
		alarmList.clear();
		adapter.notifyDataSetChanged();
		// Clearing the flag lets the setting tab fetch again for the new serial.
		monitorLoaded = false;
		switch (tabGroup.getCheckedRadioButtonId()) {
		case R.id.info:
			if (softInfo != null && mCurUser != null) {
				refreshAlarmList();
			}
			break;
		case R.id.setting:
			findViewById(android.R.id.empty).setVisibility(View.GONE);
			if (softInfo != null && mCurUser != null) {
				if (!ResponseParser.isEmpty(mCurUser.supportv)
						&& mCurUser.supportv.equals("1")) {
					fetchMonitorSetting(mCurUser.idc);
				}
			}
			break;
		default:
			break;
		}
	}

	private class AlarmListAdapter extends BaseListAdapter<AlarmInfo> {

		public AlarmListAdapter(Context context, int resource,
				List<AlarmInfo> list) {
			super(context, resource, list);
		}

		@Override
		public Object createViewTag(View baseView, AlarmInfo info) {
			ViewHolder holder = new ViewHolder();
			holder.statusIcon = (ImageView) baseView.findViewById(R.id.info_status);
			holder.detailText = (TextView) baseView.findViewById(R.id.winfo_detail);
			holder.dateText = (TextView) baseView.findViewById(R.id.winfo_date);
			return holder;
		}

		@Override
		public void bindView(AlarmInfo info, int index, View baseView) {
			ViewHolder holder = (ViewHolder) getOrCreateTag(baseView, info);
			holder.statusIcon.setImageResource(R.drawable.alarm1);
			holder.detailText.setText(info.content);
			holder.dateText.setText(info.receivetime);
			// Rows alternate backgrounds: indexes 1, 3, 5 get the dark one and 0, 2, 4 the light
			// one.
			if ((index + 1) % 2 == 0) {
				baseView.setBackgroundResource(R.drawable.winfo_item_dark_btn);
			} else {
				baseView.setBackgroundResource(R.drawable.winfo_item_light_btn);
			}
		}

		/**
		 * Overridden so every data change also switches between the list and the empty view, based
		 * on the item count.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (getCount() == 0) {
				findViewById(android.R.id.list).setVisibility(View.GONE);
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			} else {
				findViewById(android.R.id.list).setVisibility(View.VISIBLE);
				findViewById(android.R.id.empty).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Receives the monitoring cycle in hours in arg1: 0 shows the no-monitoring text, and any
	 * other value shows the number followed by the hour string. It is built in a field
	 * initializer, so it handles messages on the thread that creates the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				cycleTimeText.setText(R.string.alarm_no_monitoring);
			} else {
				cycleTimeText.setText(msg.arg1 + getString(R.string.hour));
			}
		}
	};

	/**
	 * Holds a row's icon and texts so bindView can fill them from the row's tag.
	 */
	private static class ViewHolder {
		ImageView statusIcon;
		TextView dateText;
		TextView detailText;
	}
}
