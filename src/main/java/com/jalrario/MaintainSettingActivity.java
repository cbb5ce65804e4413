/*
 * Lets the current user view and change a last-maintenance date and mileage on the server.
 * onCreateView finds the views and, when mCurUser exists, starts loadMaintainSetting, whose
 * successful reply is posted through handler to handleFeedback to fill the form; without a user
 * the save button is disabled. A tap on the date row opens showDatePicker, which writes the picked
 * day into the label and into the shared calendar field. Save sends the label and mileage text
 * through submitMaintain, whose reply getFeedbackMessage turns into a toast, closing the screen on
 * success. Both requests are kept in the inherited mHttpRequest field, so each new request
 * replaces the previous reference.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.service.WService;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;

public class MaintainSettingActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Found once in initViews and used by the handlers, the picker and the save path, so initViews
     * must run before any request or listener.
     */
    private TextView lastMaintainTimeView, saveView;
    private EditText mileageEdit;
    /**
     * Starts at the current time and keeps the last date picked in the dialog, so each
     * showDatePicker opens on the previous choice; the date loaded from the server only sets the
     * label, not this field.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * Hides the sn label and the first title, shows the second title with the screen name, and
     * looks up the three form views.
     */
    private void initViews() {

        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);

        TextView titleTxt = (TextView) findViewById(R.id.title2);
        titleTxt.setText(R.string.maintain_setting);

        lastMaintainTimeView = (TextView) findViewById(R.id.edit_last_maintain_time);
        saveView = (TextView) findViewById(R.id.btn_save);
        mileageEdit = (EditText) findViewById(R.id.edit_last_mileage);
    }


    /**
     * Sends sn, pwd, the date text and the mileage to the maintenance URL. A mileage that
     * ResponseParser.isNumeric rejects, such as "12a", is sent as an empty string instead of
     * blocking the save.
     */
    private void submitMaintain(String sn, String pwd,
                                int type, String latestMt, String mileage) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("pwd", pwd);
        params.put("LatestMT", latestMt);
        mileage = ResponseParser.isNumeric(mileage) ? mileage : "";
        params.put("Mileage", mileage);

        // The progress dialog is shown on start and dismissed on success, finish or error; only
        // success also shows a toast built from the server's reply.
        mHttpRequest = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

            @Override
            public void onTaskStart() {
                mProgressDialog.setMessage(getResources().
                        getString(R.string.maintainsettingupload));
                mProgressDialog.show();
            }

            @Override
            public void onTaskSuccess(Object o) {
                String res = (String) o;
                ToastUtil.showToast(MaintainSettingActivity.this, getFeedbackMessage(res));
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // The screen closes only when the response text contains "1" and is no "-1"
                // refusal. On any other response it stays open so the user can retry.
                if (res.contains("1") && !res.contains("-1")) {
                    MaintainSettingActivity.this.finish();
                }
            }

            @Override
            public void onTaskFinish() {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }

            @Override
            public void onTaskError(Object e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
        }, ApiUrls.maintenanceUrl(), params);

        mHttpRequest.execute((Void) null);
    }

    /**
     * Save is routed to this activity's onClick, while a tap anywhere on the date row opens the
     * picker.
     */
    private void bindListeners() {

        saveView.setOnClickListener(this);
        findViewById(R.id.layout_last_maintain_time)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showDatePicker();
                    }
                });
    }

    /**
     * Parses the load reply into an array whose first entry holds the status; a null result from
     * splitJsonArray returns false and leaves the form untouched. Each status test can overwrite
     * err, so a later match wins over an earlier one. Whenever the status contains "1", index 5
     * fills the date and index 6 the mileage, and a missing index leaves that field blank. Any err
     * shows a toast and closes the screen.
     */
    private boolean handleFeedback(String json) {
        String[] res;
        if ((res = ResponseParser.splitJsonArray(json)) == null) {
            return false;
        }
        String err = null;
        if (res[0].contains("-1")) {
            err = getResources().getString(R.string.register_feedback_1_);
        }
        if (res[0].contains("-2")) {
            err = getResources().getString(R.string.register_feedback_2_);
        }
        if (res[0].contains("0")) {
            err = getResources().getString(R.string.get_maintain_setting_error);
        }
        if (res[0].contains("1")) {
            mileageEdit.setText(res.length < 7 ? "" : res[6]);
            lastMaintainTimeView.setText(res.length > 5 ? res[5] : "");

            // When index 4 is "1", the mileage stays editable in grey with its unit shown. Any
            // other value replaces the text with the not-supported string in red, disables the
            // field and hides the unit. An array of four or fewer entries skips this step, so the
            // field keeps its current state.
            if (res.length > 4) {
                if (res[4].equals("1")) {
                    mileageEdit.setText(res.length < 7 ? "" : res[6]);
                    mileageEdit.setTextColor(Color.parseColor("#989898"));
                    mileageEdit.setEnabled(true);
                    findViewById(R.id.tv_unit_mileage).setVisibility(View.VISIBLE);
                }else {
                    mileageEdit.setText(R.string.mt_not_suppose);
                    mileageEdit.setTextColor(Color.parseColor("#f34539"));
                    mileageEdit.setEnabled(false);
                    findViewById(R.id.tv_unit_mileage).setVisibility(View.GONE);
                }
            }
        }

        if (err != null) {
            ToastUtil.showToast(this, err);
            finish();
        }
        return err == null;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that creates the
     * activity; each message carries the load reply string and hands it to handleFeedback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            handleFeedback(result);
        }
    };

    /**
     * Builds a picker seeded from the calendar field. On API 21 and later it uses
     * R.style.TrackPlayBackTheme; older versions get the default dialog theme.
     */
    private void showDatePicker() {

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // A date set that AppUtils.isFastClick flags is ignored, leaving both the calendar
                // and the label unchanged.
                if (AppUtils.isFastClick()) {
                    return;
                }

                // Calendar months count from 0, so the label adds one: a monthOfYear of 2 is shown
                // as 3, giving text of the form year/3/day.
                calendar.set(year, monthOfYear, dayOfMonth);
                lastMaintainTimeView.setText(year + "/" + (monthOfYear + 1) + "/"
                        + dayOfMonth);

            }
        };
        DatePickerDialog datePickerDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog = new DatePickerDialog(this,
                    R.style.TrackPlayBackTheme, dateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog = new DatePickerDialog(this, dateListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    /**
     * Maps an upload reply to toast text by substring tests in a fixed order, and a blank reply
     * gets the generic text. "-1" and "-2" are tested before "1" because "-1" also contains "1". A
     * reply such as "10" contains "0", so it gets the "0" text before the "1" success text is
     * reached. A reply that matches none of the tests falls back to the "-2" text.
     */
    public String getFeedbackMessage(String s) {

        if (ResponseParser.isBlankString(s)) {
            return getResources().getString(R.string.register_feedback_other);
        }

        if (s.contains("-1")) {
            return getResources().getString(R.string.register_feedback_1_);
        }

        if (s.contains("-2")) {
            return getResources().getString(R.string.register_feedback_2_);
        }
        if (s.contains("0")) {
            return getResources().getString(R.string.register_info_feedback_0);
        }
        if (s.contains("-4")) {
            return getResources().getString(R.string.register_feedback_maintain_1);
        }

        if (s.contains("1")) {
            return getResources().getString(R.string.register_feedback_maintain);
        }

        return getResources().getString(R.string.register_feedback_2_);
    }

    /**
     * Queries the stored setting for sn and pwd. The reply is not parsed in the callback but
     * posted to handler, so handleFeedback runs later as a message on the handler's thread, after
     * the progress dialog has been dismissed.
     */
    public void loadMaintainSetting(String sn, String pwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("pwd", pwd);
        mHttpRequest = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

            @Override
            public void onTaskStart() {
                mProgressDialog.setMessage(getResources().
                        getString(R.string.maintainsettingrequire));
                mProgressDialog.show();
            }

            @Override
            public void onTaskSuccess(Object o) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Message m = handler.obtainMessage();
                m.obj = o;
                handler.sendMessage(m);
            }

            @Override
            public void onTaskFinish() {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }

            @Override
            public void onTaskError(Object e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
        }, ApiUrls.maintenanceQueryUrl(), params);

        mHttpRequest.execute((Void) null);
    }

    /**
     * super.onClick runs first so the base class sees every click. Save does nothing without a
     * current user; otherwise it sends the label's text and the raw mileage text, and
     * submitMaintain applies the numeric check.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_save:
                if (mCurUser == null) {
                    return;
                }
                String time = lastMaintainTimeView.getText().toString();
                String mileage = mileageEdit.getText().toString();
                submitMaintain(mCurUser.account, mCurUser.password, 1, time, mileage);
                break;
        }
    }

    /**
     * With a user, the screen starts the load and clears that user's maintenance flag both in
     * UserInfoDao by idc and on the in-memory mCurUser, without waiting for the reply. Without a
     * user, only the save button is disabled. In both cases a request.winfo intent with isRequire
     * set to true goes to WService. Listeners are bound last, after initViews has found the views.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_maintaun_setting);

        initViews();

        if (mCurUser != null) {
            loadMaintainSetting(mCurUser.account, mCurUser.password);
            UserInfoDao.getInstance(mContext).clearMaintainFlag(mCurUser.idc);
            mCurUser.has_mt = 0;
        } else {
            saveView.setEnabled(false);
        }

        Intent intent = new Intent("com.jalrario.action.request.winfo");
        intent.putExtra("isRequire", true);
        WService.startWService(this, intent);

        bindListeners();
    }

    /**
     * Reloads using mCurUser's account and password rather than the sn passed in.
     */
    @Override
    protected void onSNChanged(String sn) {
        if (mCurUser != null) {
            loadMaintainSetting(mCurUser.account, mCurUser.password);
        }
    }

}
