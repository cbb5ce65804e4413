/*
 * Lets the user set the next maintenance time and mileage for the current bound device, and shows
 * the stored next-maintenance mileage. Tapping the time row opens a date dialog whose callback
 * opens a time dialog, and both append to the shared timeText buffer that ends up in timeView.
 * Saving checks the user and both inputs, then posts them with the tag "save". When the result is
 * "1", it writes the returned mileage into the first CheckResult for the user's idc (or a new
 * one), broadcasts a refresh action and closes. onDestroy cancels pending requests tagged "save".
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.MaintainSettingBean;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.log.Logger;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAndMileageSettingActivity extends BaseActivity {

    @BindView(R.id.tv_time)
    TextView timeView;
    @BindView(R.id.et_mileage)
    EditText mileageView;
    @BindView(R.id.tv_maintain_info)
    TextView maintainInfoView;

    /**
     * Holds "year-month-day" from the date dialog followed by " HH:mm" from the time dialog; it is
     * emptied each time the date dialog opens, so the time part always follows a fresh date part.
     */
    private StringBuffer timeText = new StringBuffer();

    /**
     * The title comes from the ITEM_TITLE extra, falling back to the maintain_setting string when
     * that extra is missing or empty. The info view is filled only when a user exists and the
     * found record has a non-blank nextMaintenanceMileage; otherwise it keeps its layout text.
     */
    private void showMaintainInfo() {
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.maintain_setting);
        } else {
            title.setText(itemTitle);
        }
        if (mCurUser != null) {
            CheckResult cr = PhysicalExaminationHistoryActivity.findCheckResult(mCurUser);
            if (cr != null && !ResponseParser.isBlankString(cr.nextMaintenanceMileage)) {
                maintainInfoView.setText(cr.nextMaintenanceMileage);
            }
        }
    }

    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        // Clearing the buffer before showing the dialog means reopening the picker starts a fresh
        // value instead of appending to the last one.
        timeText.delete(0, timeText.length());
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A rapid second confirm is ignored, so the date is not appended twice and no
                // second time dialog opens.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // DatePicker months are zero-based, so 1 is added: month index 2 with day 5
                // appends "-3-5" after the year; month and day are not zero-padded.
                timeText.append(year).append("-")
                        .append((monthOfYear + 1)).append("-")
                        .append(dayOfMonth);

                // The time dialog is chained here so its text always lands after the date in the
                // buffer.
                showTimePicker();
            }
        };
        DatePickerDialog datePickerDialog;
        // On Lollipop and later the dialog uses the TrackPlayBackTheme style; older versions fall
        // back to the constructor without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog = new DatePickerDialog(this, R.style.TrackPlayBackTheme, listener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog = new DatePickerDialog(this, listener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();

    }


    private void showTimePicker() {
        // The time dialog opens at the current hour and minute in 24-hour mode.
        Time t = new Time();
        t.setToNow();
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (AppUtils.isFastDoubleClickTime()) {
                    return;
                }

                // Each of the four branches handles one combination: hour 9, minute 5 gives "
                // 09:05"; hour 14, minute 5 gives " 14:05"; hour 9, minute 30 gives " 09:30".
                timeText.append(" ");
                // Pad hour and minute to two digits
                if (minute < 10 && hourOfDay < 10) {
                    timeText.append("0").append(hourOfDay).append(":0").append(minute);
                } else if (minute < 10 && hourOfDay >= 10) {
                    timeText.append(hourOfDay).append(":0").append(minute);
                } else if (minute >= 10 && hourOfDay < 10) {
                    timeText.append("0").append(hourOfDay).append(":").append(minute);
                } else {
                    timeText.append(hourOfDay).append(":").append(minute);
                }
                // The whole buffer, such as "Y-3-5 09:05", becomes the text that save() later
                // reads back from timeView.
                timeView.setText(timeText.toString());
            }
        };
        TimePickerDialog timePickerDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timePickerDialog = new TimePickerDialog(this, R.style.TrackPlayBackTheme,
                    listener, t.hour, t.minute, true);
        } else {
            timePickerDialog = new TimePickerDialog(this,
                    listener, t.hour, t.minute, true);
        }
        timePickerDialog.show();

    }

    @OnClick(R.id.ll_next_time)
    void nextTimeClick() {
        showDatePicker();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_time_mileage_setting);
        showMaintainInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests carrying the "save" tag, the same tag save() uses, when the screen is
        // destroyed.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequests("save");
    }

    @OnClick(R.id.btn_save)
    void save() {
        // Without a bound user there is no account to send, so saving stops with a prompt.
        if (mCurUser == null) {
            ToastUtil.showToast(TimeAndMileageSettingActivity.this, R.string.please_bind_devices);
            return;
        }

        // The time is read from the displayed text rather than from timeText, so only a value
        // completed through the time dialog is sent; mileage is sent as typed, with no numeric
        // check.
        final String time = timeView.getText().toString().trim();
        String mileage = mileageView.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showToast(TimeAndMileageSettingActivity.this, R.string.carcalendar_input_time);
            return;
        }

        if (TextUtils.isEmpty(mileage)) {
            ToastUtil.showToast(TimeAndMileageSettingActivity.this, R.string.carcalendar_input_mile);
            return;
        }

        String url = ApiUrls.setMaintenanceUrl();
        Map<String, String> params = new HashMap<String, String>();
        // The account goes out as "sn", with the time and mileage strings unchanged.
        params.put("sn", mCurUser.account);
        params.put("baoyangTime", time);
        params.put("baoyangMileage", mileage);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(url,
                MaintainSettingBean.class, "save", params,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean access,
                                                     T result, VolleyError error, String info) {
                        // The progress dialog closes on every response before any checks, so
                        // failures also dismiss it.
                        closeProgressDialog();
                        // Failed requests and results of any other type end here without a
                        // message.
                        if (access && result != null && result instanceof MaintainSettingBean) {
                            MaintainSettingBean bean = (MaintainSettingBean) result;
                            // Only a result of "1" counts as success; any other value shows the
                            // server's message.
                            if (TextUtils.equals("1", bean.getResult())) {
                                MaintainSettingBean.ValueBean obj = bean.getValue();
                                if (obj != null) {
                                    List<CheckResult> checkResults = CheckResultDao.getInstance(TimeAndMileageSettingActivity.this).getResultsByIdc(mCurUser.idc);
                                    CheckResult cr;
                                    // Updates the first stored record for this idc, or builds a
                                    // new one tied to that idc, so showMaintainInfo can find it
                                    // next time.
                                    if (checkResults != null && !checkResults.isEmpty()) {
                                        cr = checkResults.get(0);
                                    } else {
                                        cr = new CheckResult();
                                        cr.idc = mCurUser.idc;
                                    }

                                    // The stored mileage is the server's maintain info turned into
                                    // text, not the mileage the user typed.
                                    cr.nextMaintenanceMileage = String.valueOf(obj.getMaintainInfo());
                                    CheckResultDao crd = CheckResultDao.getInstance(TimeAndMileageSettingActivity.this);
                                    crd.saveResult(cr);
                                    // Receivers of refreshFaultMaintainAction are told to reload,
                                    // and then this screen closes.
                                    Intent intent4 = new Intent(MainActivity.refreshFaultMaintainAction);
                                    sendBroadcast(intent4);
                                    finish();
                                } else {
                                    // A success with no value is only logged, and the screen stays
                                    // open.
                                    Logger.log("保养设置成功没返回值");
                                }

                            } else {
                                ToastUtil.showToast(TimeAndMileageSettingActivity.this, bean.getMessage());
                            }
                        }
                    }
                });
    }


}
