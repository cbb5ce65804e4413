/*
 * Screen for a car maintenance record, which either takes a new entry or shows an existing one
 * read-only. If the launching intent carries a CarCalendar under "ACTION_DATA", the fields are
 * filled from it and locked. Otherwise the user picks a date and then a time, and fills in
 * mileage, cost and content. A valid form is sent as an "add" request through RequestManager2
 * under the tag "MaintainInputActivity". Cancelling the loading dialog cancels by that same tag,
 * and a successful reply closes the screen.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.jalrario.bean.carcalendar.CarCalendar;
import com.jalrario.bean.carcalendar.CarCalendarInfo;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class MaintainInputActivity extends BaseActivity implements LoadingDialog.CancelListener {

	/**
	 * Non-null only when the screen was opened with an existing record to display.
	 */
	private CarCalendar carCalendar;
	private TextView timeView;
	private EditText mileageEdit;
	private EditText contentEdit;
	private EditText costEdit;
	private TextView inputButton;

	/**
	 * Both true until the first date or time pick; they make the pickers start from the current
	 * moment once, then reopen on the last chosen values.
	 */
	private boolean pendingDateInit;
	private boolean pendingTimeInit;

	private LoadingDialog loadingDialog;
	/**
	 * Reused for every submit; buildRequestParams clears it rather than allocating a new map.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();

	/**
	 * Captured once when the activity is created, so "current" date and time mean that instant,
	 * not the moment the picker opens.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	/**
	 * Pads single digits: 7 gives "07", while 12 and 2024 are returned unchanged.
	 */
	private String formatTwoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private void loadCurrentDate() {
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching what DatePickerDialog expects; only the displayed
		// text adds 1.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void setHourMinute(int hourOfDay, int minute) {
		this.hour = hourOfDay;
		this.minute = minute;
	}

	private void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private void loadCurrentTime() {
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {		
		// bindViews must run before initData, which writes into the views it looks up.
		setContentView(R.layout.activity_maintain_input);
		bindViews();
		initData();
	}

	private void initData() {
		pendingDateInit = true;
		pendingTimeInit = true;
		Serializable serializable = getIntent().getSerializableExtra(
				"ACTION_DATA");
		// Display mode: the stored time, mileage, amount and content are shown, and the inputs are
		// then locked.
		if (serializable != null) {
			carCalendar = (CarCalendar) serializable;
			timeView.setText(carCalendar.getTime() == null ? ""
					: carCalendar.getTime());
			// Mileage and amount are turned into text with String.valueOf, while time and content
			// fall back to "" when null.
			mileageEdit.setText(String.valueOf(carCalendar.getMileage()));
			costEdit.setText(String.valueOf(carCalendar.getAmount()));
			contentEdit
					.setText(carCalendar.getContent() == null ? ""
							: carCalendar.getContent());
			((TextView) findViewById(R.id.title1))
					.setText(R.string.car_calendar_maintain_detail);
			findViewById(R.id.tv_shuoming).setVisibility(View.INVISIBLE);
			disableInputs();
		} else {
			// The amount watcher exists only in entry mode; each edit passes the trimmed text and
			// the field itself to AppUtils.formatAmount.
			costEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					AppUtils.formatAmount(MaintainInputActivity.this,
							s.toString().trim(), costEdit);
				}
			});
		}
	}

	private void disableInputs() {
		// The time row is disabled along with the text views. Its click listener is set in
		// bindViews, so this disabling is what stops the pickers from opening in display mode.
		findViewById(R.id.ll_maintain_time).setEnabled(false);
		timeView.setEnabled(false);
		timeView.setFocusable(false);
		timeView.setFocusableInTouchMode(false);
		mileageEdit.setEnabled(false);
		mileageEdit.setFocusable(false);
		mileageEdit.setFocusableInTouchMode(false);
		costEdit.setEnabled(false);
		costEdit.setFocusable(false);
		costEdit.setFocusableInTouchMode(false);
		// The content field is only made non-focusable, not disabled, unlike the other inputs.
		contentEdit.setFocusable(false);
		inputButton.setVisibility(View.INVISIBLE);
	}

	private void bindViews() {
		timeView = (TextView) findViewById(R.id.tv_maintain_time);
		mileageEdit = (EditText) findViewById(R.id.et_maintain_mile);
		contentEdit = (EditText) findViewById(R.id.et_maintain_content);
		costEdit = (EditText) findViewById(R.id.et_maintain_cost);

		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_maintain_time);
		inputButton = (TextView) findViewById(R.id.btn_input);

		((TextView) findViewById(R.id.title1)).setText(R.string.car_calendar_maintain_title);
		// mSnTv and mCurUser come from BaseActivity; the SN view is hidden on this screen.
		mSnTv.setVisibility(View.GONE);
		// Both the submit button and the time row route into onClick below, which branches on
		// their ids.
		inputButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	/**
	 * Returns true when something is wrong, after showing the first failing check's message; only
	 * false lets the caller submit. The checks run in order: time, future time, mileage, mileage
	 * length, cost, content.
	 */
	private boolean validateInput() {
		boolean promptMessage = true;
		int messageId = 0;
		if (ResponseParser.isBlankString(timeView.getText().toString().trim())) {
			messageId = R.string.carcalendar_input_time;
		} else if (ResponseParser.parseDateMinute(timeView.getText().toString()
				.trim())
				- 60000L > System
					.currentTimeMillis()) {
			messageId = R.string.carcalendar_input_time_no_current;
		} else if (ResponseParser.isBlankString(mileageEdit.getText()
				.toString().trim())) {
			messageId = R.string.carcalendar_input_mile;
		} else if (mileageEdit.getText().toString().trim().length() > 6) {
			// 里程的长度不能超过6位
			messageId = R.string.carcalendar_input_maintain_length_limit;
		} else if (ResponseParser.isBlankString(costEdit.getText().toString()
				.trim())) {
			messageId = R.string.carcalendar_input_cost;
		} else if (ResponseParser.isBlankString(contentEdit.getText()
				.toString().trim())) {
			messageId = R.string.carcalendar_input_content;
		} else {
			promptMessage = false;
		}

		if (promptMessage) {
			ToastUtil.showToast(this, messageId);
		}
		return promptMessage;
	}

	private void submitMaintain() {
		// The dialog is created lazily and reused, and it is shown before the request starts so
		// the user can cancel it.
		loadingDialog = getLoadingDialog();
		requestParams = buildRequestParams();
		loadingDialog.show();
		// The tag string must match the one in dialogCancleListener, or cancelling the dialog will
		// not stop this request.
		RequestManager2
				.getInstance(this)
				.request(ApiUrls.calendarMaintainsUrl(), CarCalendarInfo.class,
						"MaintainInputActivity", requestParams,
						new RequestManager2.RequestCallback() {

							@Override
							public <T> void onAccessComplete(boolean success,
									T responseData, VolleyError error,
									String msg) {
								// The dialog is dismissed on every callback, successful or not,
								// before the reply is inspected.
								loadingDialog.dismiss();
								if (success) {
									if (responseData instanceof CarCalendarInfo) {
										CarCalendarInfo responseResult = (CarCalendarInfo) responseData;
										// A result of "1" shows the server message and closes the
										// screen; any other result shows the message and keeps the
										// form for correction.
										if ("1".equals(responseResult
												.getResult())) {
											ToastUtil.showToast(
													MaintainInputActivity.this,
													responseResult.getMessage());
											finish();
										} else {
											ToastUtil.showToast(
													MaintainInputActivity.this,
													responseResult.getMessage());
										}
									}
								}
							}
						});
	}

	/**
	 * Registers this activity as cancel listener once, on first creation.
	 */
	private LoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelListener(this);
		}
		return loadingDialog;
	}

	private HashMap<String, String> buildRequestParams() {
		if (requestParams == null) {
			requestParams = new HashMap<String, String>();
		} else {
			requestParams.clear();
		}
		// An empty ProductID is sent when no user is logged in; every value is the trimmed text of
		// its view.
		requestParams
				.put("ProductID", mCurUser == null ? ""
						: mCurUser.ID);
		// Always "add": this screen never sends an edit of an existing record.
		requestParams.put("State", "add");
		requestParams.put("DateTime", timeView.getText()
				.toString().trim());
		requestParams.put("Mileage", mileageEdit.getText()
				.toString().trim());
		requestParams.put("Content", contentEdit.getText()
				.toString().trim());
		requestParams.put("Amount", costEdit.getText().toString()
				.trim());
		return requestParams;
	}

	@Override
	public void dialogCancleListener() {
		// Invoked when the loading dialog is cancelled, and drops the in-flight request by its
		// tag.
		RequestManager2.getInstance(this).cancelRequest(
				"MaintainInputActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing avoids leaking its window when the activity is
		// destroyed mid-request.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 10 lets the calling screen tell a back exit from other results.
		setResult(10);
		super.onBackPressed();
	}

	/**
	 * No reaction to an SN change is needed on this screen.
	 */
	@Override
	protected void onSNChanged(String newSN) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_maintain_time:
			// Only the first open seeds year, month and day from the captured calendar; later
			// opens start from the previous choice.
			if (pendingDateInit) {
				pendingDateInit = false;
				loadCurrentDate();
			}
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// A fast repeat reported by AppUtils.isFastClickDate is ignored, so a
					// duplicate callback cannot open a second time dialog.
					if (AppUtils.isFastClickDate()) {
						return;
					}
					setDate(year, monthOfYear, dayOfMonth);
					// The same one-time seeding applies to hour and minute.
					if (pendingTimeInit) {
						pendingTimeInit = false;
						loadCurrentTime();
					}
					TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							if (AppUtils.isFastClickTime()) {
								return;
							}
							setHourMinute(hourOfDay, minute);
							// Builds "yyyy-MM-dd HH:mm" with a one-based month: picking May 3 at
							// 9:05 shows "2024-05-03 09:05" if the year is 2024.
							timeView.setText(formatTwoDigits(
									MaintainInputActivity.this.year)
									+ "-"
									+ formatTwoDigits(MaintainInputActivity.this.month + 1)
									+ "-"
									+ formatTwoDigits(MaintainInputActivity.this.day)
									+ " "
									+ formatTwoDigits(hourOfDay)
									+ ":"
									+ formatTwoDigits(minute));
						}
					};
					TimePickerDialog timePickDialog = null;
					// On Lollipop and later the themed constructor is used; the final true selects
					// the 24-hour clock.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						timePickDialog = new TimePickerDialog(MaintainInputActivity.this, R.style.TrackPlayBackTheme, 
								timeListener, hour, minute, true);
					} else {
						timePickDialog = new TimePickerDialog(MaintainInputActivity.this, timeListener, hour, minute, true);
					}
					timePickDialog.show();
				}
			};
			DatePickerDialog datePickDialog = null;
			// Date dialog opens on the stored year, month and day, themed on Lollipop and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				datePickDialog = new DatePickerDialog(MaintainInputActivity.this, R.style.TrackPlayBackTheme,
						dateListener, year, month, day);
			} else {
				datePickDialog = new DatePickerDialog(this, dateListener,
						year, month, day);
			}
			datePickDialog.show();
			break;
		case R.id.btn_input:
			// Submits only when validation finds nothing to report.
			if (!validateInput()) {
				submitMaintain();
			}
			break;

		default:
			break;
		}
	}

}
