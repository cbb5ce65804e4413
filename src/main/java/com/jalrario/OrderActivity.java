/*
 * Books a service appointment. The user picks maintenance or repair, chooses a day in a KCalendar,
 * and then either selects a discounted time slot returned by the discount API or sets a custom
 * time with a 24-hour TimePicker. Each same-month day click reloads the slots for the current
 * service type. The custom-time radio button and the slot list's selection exclude each other:
 * checking the radio clears the list selection, and a "RECEIVER_LIST_RADIO_CHECKED" broadcast
 * unchecks the radio. submitOrder validates the selection, builds the shared parameter map, and
 * posts the order. Both requests are tagged so onDestroy can cancel them.
 */
package com.jalrario;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.adapter.YouhuiAdapter;
import com.jalrario.bean.Youhui;
import com.jalrario.data.BaseReturnData;
import com.jalrario.data.YouhuiReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ListViewHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.KCalendar;
import com.jalrario.widget.LoadingDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途：预约
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Captured once when the activity is created. It is the reference for rejecting clicks on days
	 * before today.
	 */
	final Calendar today = Calendar.getInstance();

	// 维保
	private TextView maintainTab;
	// 维修
	private TextView repairTab;
	/**
	 * 1 means maintenance and 2 means repair, as set by the tab methods. It is sent as "type" and
	 * "serviceTypeID". Because it defaults to 1, a day clicked before any tab is chosen loads
	 * maintenance slots.
	 */
	private int serviceType = 1;
	private TextView calendarMonthText;
	private KCalendar calendar;
	/**
	 * The calendar's date string for the chosen day. Submission prefixes it to an "HH:mm" time to
	 * build the order time.
	 */
	private String selectedDate; // 选择日期
	private RadioButton timeRadioButton;
	private TextView orderTimeText;
	private ListView timeListView;
	private YouhuiAdapter youhuiAdapter;
	private View listLine;
	private TextView timeHintText;
	private TextView orderButton;
	// 附加留言
	private EditText contentInput;
	// 进度条
	private LoadingDialog progressDialog;

	/**
	 * One map is shared by the slot query and the order post. Each request clears it first, so no
	 * keys leak from one request into the other.
	 */
	private Map<String, String> requestParams;

	// 接收器注册
	private BroadcastReceiver radioReceiver;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order);

		requestParams = new HashMap<String, String>();
		progressDialog = new LoadingDialog(this);
		initViews();
		// Registered here and unregistered in onDestroy.
		registerRadioReceiver();
	}

	@Override
	protected void onSNChanged(String currSN) {
	}

	private void initViews() {
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		TextView title2 = (TextView) findViewById(R.id.title2);
		String txt = getIntent().getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(txt)) {
			title2.setText(R.string.appointment);
		} else {
			title2.setText(txt);
		}

		timeHintText = (TextView) findViewById(R.id.tv_time);

		// 维保、维修
		maintainTab = (TextView) findViewById(R.id.tv_maintain);
		repairTab = (TextView) findViewById(R.id.tv_repair);
		maintainTab.setOnClickListener(this);
		repairTab.setOnClickListener(this);

		// 选择日期
		calendar = (KCalendar) findViewById(R.id.calendar);
		calendar.setCOLOR_TX_THIS_MONTH_DAY(Color.parseColor("#B2FFFFFF"));
		calendar.setCOLOR_TX_LAST_DAY(Color.parseColor("#33FFFFFF"));
		calendar.refreshCalendar();
		calendarMonthText = (TextView) findViewById(R.id.calendar_month);
		calendarMonthText.setText(calendar.getCalendarYear()
				+ OrderActivity.this.getString(R.string.order_year)
				+ calendar.getCalendarMonth()
				+ OrderActivity.this.getString(R.string.order_month));
		findViewById(R.id.calendar_last_month).setOnClickListener(this);
		findViewById(R.id.calendar_next_month).setOnClickListener(this);
		// 选择时间
		timeListView = (ListView) findViewById(R.id.listView);
		youhuiAdapter = new YouhuiAdapter(this);
		timeListView.setAdapter(youhuiAdapter);
		new ListViewHelper().setListViewHeight(timeListView);
		listLine = findViewById(R.id.list_line);
		calendar
				.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						calendarMonthText.setText(year
								+ OrderActivity.this
										.getString(R.string.order_year) + month
								+ OrderActivity.this
										.getString(R.string.order_month));
					}
				});
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month is the text between the first and last dash of the year-month-day
				// string.
				int _index1 = dateFormat.indexOf("-");
				int _index2 = dateFormat.lastIndexOf("-");

				int month = Integer.parseInt(dateFormat.substring(_index1 + 1,
						_index2));

				long curSelectedDate = ResponseParser.parseDate(dateFormat);
				// Calendar.MONTH is zero-based, so 1 is added to build today's string in the same
				// form as the clicked date.
				long todayDate = ResponseParser.parseDate(today.get(Calendar.YEAR)
						+ "-" + (today.get(Calendar.MONTH)+1) + "-"
						+ today.get(Calendar.DAY_OF_MONTH));
				// Only days strictly earlier than today are ignored. Today itself can be selected.
				if (todayDate > curSelectedDate) {
					return;
				}
				// 点击相邻月份的日期时切换月份
				if (calendar.getCalendarMonth() - month == 1 // 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					// The clicked cell belongs to the previous month. For example, displayed month
					// 1 and clicked month 12 give 1 - 12 = -11, which wraps back across the year.
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					// The clicked cell belongs to the next month. For example, displayed month 12
					// and clicked month 1 give 1 - 12 = -11. Only the page changes; no date is
					// selected.
					calendar.nextMonth();

				} else {
					// A day in the displayed month replaces any previous mark, becomes the
					// selected date, reveals the time section and triggers a slot query.
					calendar.clearDateMarks();

					selectedDate = dateFormat;
					findViewById(R.id.select_time).setVisibility(View.VISIBLE);
					findViewById(R.id.time_line).setVisibility(View.VISIBLE);
					loadYouhui(serviceType);

					calendar.markDate(dateFormat,
							R.drawable.shape_point_calendar_data_focused);
				}
			}
		});

		timeRadioButton = (RadioButton) findViewById(R.id.radio_btn_time);
		timeRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checking the custom-time radio sets the list selection to -1, which
							// submitOrder reads as no slot chosen.
							youhuiAdapter.setSelectedPosition(-1);
							timeRadioButton.setChecked(true);
						}
					}
				});
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);
		orderTimeText.setOnClickListener(this);

		orderButton = (TextView) findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);

		// 附加留言
		contentInput = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * 更新优惠列表
	 */
	private void loadYouhui(int service) {
		// -1 leaves everything unchanged.
		if (service == -1) {
			return;
		}
		// The type is stored before the date check, so a tab chosen before any day is remembered
		// for the later query.
		serviceType = service;
		if (ResponseParser.isBlankString(selectedDate)) {
			return;
		}
		requestParams.clear();
		// 预约日期
		requestParams.put("yuyueDate", selectedDate);
		// 服务类型
		requestParams.put("type", String.valueOf(service));
		// 获取customerID
		requestParams.put("customerID", softInfo.UserID);

		progressDialog.setTitle(R.string.get_you_hui_info);
		progressDialog.show();
		// The "Youhui" tag lets onDestroy cancel this request.
		RequestManager2.getInstance(this).request(ApiUrls.discountUrl(),
				YouhuiReturnData.class, "Youhui", requestParams,
				new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean success,
							T returnMessage, VolleyError err,
							String cancelTaskID) {
						// The loading dialog is dismissed on every completion, including failures.
						progressDialog.dismiss();

						if (!success) {
							return;
						}
						if (!(returnMessage instanceof YouhuiReturnData)) {
							return;
						}
						YouhuiReturnData youhuiReturnData = (YouhuiReturnData) returnMessage;
						// Only result 1 replaces the list. Any other result keeps the previous
						// slots.
						if (youhuiReturnData.getResult() == 1) {

							List<Youhui> youhuiList = youhuiReturnData
									.getValue();
							youhuiAdapter.setItems(youhuiList);

							// An empty or null slot list hides the divider and shows the plain
							// time hint. Otherwise the hint offers choosing another time.
							if (youhuiList == null || youhuiList.size() == 0) {
								timeHintText
										.setText(R.string.choise_time);
								listLine.setVisibility(View.GONE);

							} else {
								timeHintText
										.setText(R.string.choise_other_time);
								listLine.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 选择维保
	 */
	private void selectMaintainTab() {
		// Queries first, then restyles the tabs. The query only runs if a date is already
		// selected.
		loadYouhui(1);

		maintainTab.setBackgroundResource(R.drawable.sigle_btn_left1);
		maintainTab.setTextColor(getResources().getColor(R.color.white));
		repairTab.setBackgroundResource(R.drawable.sigle_btn_right3);
		repairTab.setTextColor(getResources().getColor(
				R.color.alpha_80_percent_black));
	}

	/**
	 * 选择维修
	 */
	private void selectRepairTab() {
		loadYouhui(2);

		maintainTab.setBackgroundResource(R.drawable.sigle_btn_left3);
		maintainTab.setTextColor(getResources().getColor(
				R.color.alpha_80_percent_black));
		repairTab.setBackgroundResource(R.drawable.sigle_btn_right1);
		repairTab.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 注册接收器
	 */
	private void registerRadioReceiver() {
		radioReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Selecting a slot is expected to send this broadcast. It unchecks the custom-time
				// radio, the reverse of the listener above.
				if ("RECEIVER_LIST_RADIO_CHECKED".equals(action)) {
					timeRadioButton.setChecked(false);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVER_LIST_RADIO_CHECKED");
		registerReceiver(radioReceiver, filter);
	}

	/**
	 * 显示时间选择器
	 */
	private void showTimePicker() {
		Calendar c = Calendar.getInstance();
		final TimePickerDialog dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour,
							int minute) {
						// Rapid repeated callbacks are dropped.
						if (AppUtils.isFastDoubleClick()) {
							return;
						}

						// Pads single digits with a zero to get "HH:mm". For example, hour 9 and
						// minute 5 give "09:05", and hour 14 and minute 7 give "14:07".
						if (minute < 10 && hour < 10) {
							orderTimeText.setText("0" + hour + ":0" + minute);
						} else if (minute < 10 && hour >= 10) {
							orderTimeText.setText(hour + ":0" + minute);
						} else if (minute >= 10 && hour < 10) {
							orderTimeText.setText("0" + hour + ":" + minute);
						} else {
							orderTimeText.setText(hour + ":" + minute);
						}
					}

				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.show();
	}

	/**
	 * 预约提交
	 */
	private void submitOrder() {
		// idsID是否已开通
		if (ResponseParser.isBlankString(softInfo.IDSID)) {
			ToastUtil.showToast(this, R.string.unbind_service2);
			return;
		}

		// 是否已选择日期
		if (ResponseParser.isBlankString(selectedDate)) {
			ToastUtil.showToast(this, R.string.choise_date);
			return;
		}

		// 是否已选择时间
		if (!timeRadioButton.isChecked()
				&& youhuiAdapter.getSelectedPosition() == -1) {
			// Neither a custom time nor a slot is chosen.
			ToastUtil.showToast(this, R.string.choise_order_time);
			return;
		}

		requestParams.clear();
		String orderTime = null;
		// 自定义时间
		if (timeRadioButton.isChecked()) {
			// The custom time is still blank when the radio was checked but the picker was never
			// confirmed.
			if (ResponseParser.isBlankString(orderTimeText.getText().toString())) {
				ToastUtil.showToast(this, R.string.choise_order_time);
				return;
			}

			orderTime = selectedDate + " " + orderTimeText.getText().toString();
			// The built "date HH:mm" value is parsed to milliseconds. A time already in the past
			// is refused.
			if (ResponseParser.parseDateMinute(orderTime) < System
					.currentTimeMillis()) {
				ToastUtil.showToast(this, R.string.order_activity_finish);
				return;
			}
			// 自定义时间预约
			requestParams.put("orderTime", orderTime);
			// 结束时间
			requestParams.put("endTime", "");

		} else { // 选择特定优惠
			// The earlier check guarantees a position other than -1 here, because the radio is
			// unchecked.
			int curPosition = youhuiAdapter.getSelectedPosition();
			List<Youhui> mList = youhuiAdapter.getItems();
			Youhui youhui = mList.get(curPosition);

			requestParams.put("youhui", youhui.getDiscount());

			orderTime = selectedDate + " " + youhui.getTimeEnd();
			// A slot is refused only once its end time has passed, so a slot that has started but
			// not ended can still be booked. The order time sent is the slot's start.
			if (ResponseParser.parseDateMinute(orderTime) < System
					.currentTimeMillis()) {
				ToastUtil.showToast(this, R.string.order_activity_finish);
				return;
			}
			requestParams
					.put("orderTime", selectedDate + " "
							+ youhui.getTimeStart());
			// 优惠结束时间
			requestParams.put("endTime", selectedDate + " "
					+ youhui.getTimeEnd());
		}
		// The stored user info is reloaded and IDSID is checked again against the fresh copy
		// before it is sent.
		softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();

		if (ResponseParser.isBlankString(softInfo.IDSID)) {
			ToastUtil.showToast(this, R.string.order_no_ids);
			return;
		}

		// IDSID
		requestParams.put("idsID", softInfo.IDSID);
		// productid
		requestParams.put("productid",
				mCurUser == null ? "" : mCurUser.ID);
		// 订单类型
		requestParams.put("serviceTypeID", "" + serviceType);
		// 微信标识
		requestParams.put("isWeChat", "0");
		// customerid
		requestParams.put("customerid", softInfo.UserID);
		// 预约附加留言
		requestParams.put("content", contentInput.getText()
				.toString());

		progressDialog.setTitle(R.string.post_order_info);
		progressDialog.show();
		// The "Order" tag lets onDestroy cancel this request.
		RequestManager2.getInstance(this).request(ApiUrls.beginService3Url(),
				BaseReturnData.class, "Order", requestParams,
				new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean success,
							T returnMessage, VolleyError err,
							String cancelTaskID) {
						progressDialog.dismiss();

						if (!success) {
							return;
						}
						if (!(returnMessage instanceof BaseReturnData)) {
							return;
						}
						BaseReturnData baseReturnData = (BaseReturnData) returnMessage;
						// The server message is shown whatever the result. The screen closes only
						// on result 1.
						ToastUtil.showToast(OrderActivity.this,
								baseReturnData.getMessage());
						if (baseReturnData.getResult() == 1) {
							finish();
						}
					}
				});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.calendar_last_month:
			calendar.lastMonth();
			break;
		case R.id.calendar_next_month:
			calendar.nextMonth();
			break;
		case R.id.tv_maintain:
			selectMaintainTab();
			break;
		case R.id.tv_repair:
			selectRepairTab();
			break;
		case R.id.tv_order_time:
			// Checking the radio first runs its listener, clearing the slot selection before the
			// picker opens.
			timeRadioButton.setChecked(true);
			showTimePicker();
			break;
		case R.id.btn_order:
			submitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreateView, then cancels both tagged requests and
		// closes the loading dialog if it is still showing.
		unregisterReceiver(radioReceiver);
		RequestManager2.getInstance(this).cancelRequest("Youhui");
		RequestManager2.getInstance(this).cancelRequest("Order");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
