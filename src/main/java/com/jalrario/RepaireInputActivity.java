/*
 * Collects a repair record (a date-time, a cost and a description) and posts it to the server, or
 * shows an existing record read-only. onCreateView runs initViews and then initData. When the
 * intent carries "ACTION_DATA", the fields are filled from it and locked. Otherwise a watcher
 * checks each edit to the cost field. Tapping the time row chains a date dialog into a time
 * dialog, and together they write the year, month, day, hour and minute fields plus a "yyyy-MM-dd
 * HH:mm" string into timeView. The submit button posts the form only when validateInput reports no
 * error, and cancelling the loading dialog cancels the request tagged "RepaireInputActivity".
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

public class RepaireInputActivity extends BaseActivity implements LoadingDialog.CancelListener {
    private com.jalrario.bean.carcalendar.CarCalendar carCalendar;
    private TextView timeView, submitButton;
    private EditText costEdit, contentEdit;
    private HashMap<String, String> requestParams = new HashMap<>();
    private LoadingDialog progressDialog;
    /**
     * These hold the picker selection. month is zero-based like Calendar.MONTH, so the displayed
     * text adds 1 to it.
     */
    private int year, month, dayOfMonth, hourOfDay, minute;
    /**
     * These flags make only the first opening of each picker start from the clock. Later openings
     * start from the last values the user chose.
     */
    private boolean needDateInit, needTimeInit;

    /**
     * The Calendar is taken once when the activity is created, so "current" date and time mean
     * that moment, not the moment the picker opens.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". The year passes
     * through unchanged.
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * m is the zero-based month that DatePickerDialog reports.
     */
    private void setDate(int y, int m, int d) {
        year = y;
        month = m;
        dayOfMonth = d;
    }

    private void loadCurrentDate() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void setTime(int h, int m) {
        hourOfDay = h;
        minute = m;
    }

    private void loadCurrentTime() {
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    @Override
    protected void onSNChanged(String newSn) {
        // no-op
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repaire_input);
        initViews();
        initData();
    }

    /**
     * Both picker flags are reset here, so each new screen seeds its pickers from the clock again.
     */
    private void initData() {
        needDateInit = true;
        needTimeInit = true;
        Serializable data = getIntent().getSerializableExtra("ACTION_DATA");
        if (data != null) {
            carCalendar = (com.jalrario.bean.carcalendar.CarCalendar) data;
            // A null time or content becomes empty text rather than being passed to setText.
            timeView.setText(carCalendar.getTime() == null ? "" : carCalendar.getTime());
            costEdit.setText(String.valueOf(carCalendar.getAmount()));
            contentEdit.setText(carCalendar.getContent() == null ? "" : carCalendar.getContent());
            ((TextView) findViewById(R.id.title1)).setText(R.string.car_calendar_repaire_detail);
            lockEditing();
        } else {
            costEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no-op
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // no-op
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit passes the trimmed text and the field itself to
                    // AppUtils.checkAmountInput. The watcher is attached only in input mode.
                    AppUtils.checkAmountInput(
                            RepaireInputActivity.this,
                            s.toString().trim(),
                            costEdit);
                }
            });
        }
    }

    /**
     * Disabling the row stops its click listener, so the picker cannot open. The content field is
     * only made non-focusable. INVISIBLE hides the submit button but keeps its space in the
     * layout.
     */
    private void lockEditing() {
        timeView.setEnabled(false);
        timeView.setFocusable(false);
        timeView.setFocusableInTouchMode(false);
        findViewById(R.id.ll_repaire_time).setEnabled(false);
        costEdit.setEnabled(false);
        costEdit.setFocusable(false);
        costEdit.setFocusableInTouchMode(false);
        contentEdit.setFocusable(false);
        submitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Both the time row and the submit button send clicks to this activity's onClick. The
     * inherited mSnTv view is hidden on this screen.
     */
    private void initViews() {
        timeView = (TextView) findViewById(R.id.tv_repaire_time);
        costEdit = (EditText) findViewById(R.id.et_repaire_cost);
        contentEdit = (EditText) findViewById(R.id.et_repaire_content);
        submitButton = (TextView) findViewById(R.id.btn_input);

        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_repaire_time);
        timeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title1)).setText(R.string.car_calendar_repaire_title);
        mSnTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Calling super first lets the base class handle clicks on its own views before the ids
        // below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_repaire_time:
                if (needDateInit) {
                    needDateInit = false;
                    loadCurrentDate();
                }
                // The listeners are nested so that the time dialog opens only after a date is
                // accepted.
                final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker v, int y, int m, int d) {
                        // When AppUtils.isFastClickDate() returns true, the selection is dropped
                        // and no time dialog opens.
                        if (AppUtils.isFastClickDate()) {
                            return;
                        }
                        // The date is stored before the time dialog opens because the time
                        // listener reads year, month and dayOfMonth when it builds the text.
                        setDate(y, m, d);
                        if (needTimeInit) {
                            needTimeInit = false;
                            loadCurrentTime();
                        }
                        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int h, int m) {
                                if (AppUtils.isFastClickTime()) {
                                    return;
                                }
                                setTime(h, m);
                                // Example: month index 2, day 5, h 9 and m 5 give "...-03-05
                                // 09:05". The format must stay parseable by
                                // ResponseParser.parseDateMinute in validateInput.
                                timeView.setText(formatTwoDigits(year) + "-"
                                        + formatTwoDigits(month + 1) + "-"
                                        + formatTwoDigits(dayOfMonth) + " "
                                        + formatTwoDigits(h) + ":"
                                        + formatTwoDigits(m));
                            }
                        };
                        // From Lollipop on, the dialog uses TrackPlayBackTheme. Older versions get
                        // the default style. Both use the 24-hour clock.
                        TimePickerDialog timePicker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? new TimePickerDialog(RepaireInputActivity.this, R.style.TrackPlayBackTheme, timeListener, hourOfDay, minute, true)
                                : new TimePickerDialog(RepaireInputActivity.this, timeListener, hourOfDay, minute, true);
                        timePicker.show();
                    }
                };
                // The dialog starts from the last chosen date, or from the creation-time date on
                // the first opening.
                DatePickerDialog datePicker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new DatePickerDialog(this, R.style.TrackPlayBackTheme, dateListener, year, month, dayOfMonth)
                        : new DatePickerDialog(this, dateListener, year, month, dayOfMonth);
                datePicker.show();
                break;
            case R.id.btn_input:
                // validateInput returns true when a check fails, so the form is submitted only on
                // false.
                if (!validateInput()) {
                    submitRepair();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and the first failure sets the toast. Time must be non-blank and not
     * in the future, then cost and content must be non-blank. Returns true on error.
     */
    private boolean validateInput() {
        int msgRes = 0;
        boolean hasError = true;
        if (ResponseParser.isBlankString(timeView.getText().toString().trim())) {
            msgRes = R.string.carcalendar_input_repaire_time;
        } else if (ResponseParser.parseDateMinute(timeView.getText().toString().trim()) - 60000L > System.currentTimeMillis()) {
            msgRes = R.string.carcalendar_input_repaire_time_no_current;
        } else if (ResponseParser.isBlankString(costEdit.getText().toString().trim())) {
            msgRes = R.string.carcalendar_input_cost;
        } else if (ResponseParser.isBlankString(contentEdit.getText().toString().trim())) {
            msgRes = R.string.carcalendar_input_repaire_content;
        } else {
            hasError = false;
        }
        if (hasError) {
            ToastUtil.showToast(this, msgRes);
        }
        return hasError;
    }

    /**
     * The dialog is shown before the request. The callback dismisses it on every outcome. A
     * failure or a result of the wrong type just returns, "1" shows the message and closes the
     * screen, and any other code shows the message and keeps the form.
     */
    private void submitRepair() {
        progressDialog = getProgressDialog();
        requestParams = buildRequestParams();
        progressDialog.show();
        RequestManager2.getInstance(this).request(
                ApiUrls.calendarFaultUrl(), CarCalendarInfo.class, "RepaireInputActivity", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String tag) {
                        progressDialog.dismiss();
                        if (!isSuccess || !(result instanceof CarCalendarInfo)) {
                            return;
                        }
                        CarCalendarInfo info = (CarCalendarInfo) result;
                        // The screen closes only when the server's result is "1". Every other
                        // result keeps the user's input so it can be corrected.
                        if ("1".equals(info.getResult())) {
                            ToastUtil.showToast(RepaireInputActivity.this, info.getMessage());
                            finish();
                        } else {
                            ToastUtil.showToast(RepaireInputActivity.this, info.getMessage());
                        }
                    }
                });
    }

    /**
     * The dialog is created once and reused. Its cancel listener is this activity, which cancels
     * the pending request.
     */
    private LoadingDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelListener(this);
        }
        return progressDialog;
    }

    /**
     * The same map is reused and cleared, so no values from an earlier attempt remain. ProductID
     * is the current user's ID, or empty when there is no user.
     */
    private HashMap<String, String> buildRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams.clear();
        }
        requestParams.put("ProductID", mCurUser == null ? "" : mCurUser.ID);
        requestParams.put("State", "add");
        requestParams.put("DateTime", timeView.getText().toString().trim());
        requestParams.put("Content", contentEdit.getText().toString().trim());
        requestParams.put("Amount", costEdit.getText().toString().trim());
        return requestParams;
    }

    @Override
    public void dialogCancleListener() {
        // This tag must match the one given in submitRepair, or the request will not be cancelled.
        RequestManager2.getInstance(this).cancel("RepaireInputActivity");
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before super.onBackPressed() finishes the activity, so the caller
        // receives it.
        setResult(10);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing after its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
