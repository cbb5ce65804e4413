/*
 * Shows a maintenance form for one stored user, chosen by the "action_idc" intent extra, fills it
 * from the server and sends edits back. onCreateView looks up the user, builds the form and a
 * cancellable progress dialog, then calls loadMaintainSetting. Its inline callback hands the reply
 * to handleFeedback and closes the form on error. Submitting goes through submitMaintain, which
 * passes the activity itself as the task listener, so the activity's own onTaskStart,
 * onTaskSuccess, onTaskFinish and onTaskError serve that request. Both requests share the
 * httpRequest field, which the dialog's cancel listener cancels while it is still running.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.stats.analytics.AnalyticsAgent;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;

public class MaintenanceActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        HttpRequestTask.TaskListener {

    /**
     * Bound in onCreateView. The spinner position is both the Type sent on submit and the index
     * read back from the server.
     */
    Spinner typeSpinner;
    EditText dateEdit, mileageEdit;
    Button submitButton, cancelButton;

    /**
     * The stored user chosen by idc. Its account and password sign each request, and its latest_mt
     * and mileage are overwritten and saved on submit.
     */
    UserInfo userInfo;

    Animation shakeAnimation;

    HttpRequestTask httpRequest;

    /**
     * Shared by the load and submit requests, and created before the first load so both sets of
     * callbacks can show it.
     */
    private ProgressDialog progressDialog;

    /**
     * Reads the query reply into an array whose first entry is the status; a null array returns
     * false and leaves both the form and the screen as they are. Any error status shows its toast
     * and closes the form. The form is filled only when no error matched and the status contains
     * "1". Index 1 must parse as an int spinner position, index 2 is the mileage and index 3 the
     * date, so a success array needs at least four entries. A non-numeric index 1 throws
     * NumberFormatException.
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
            err = getResources().getString(R.string.register_feedback_2);
        }
        if (err == null && res[0].contains("1")) {
            typeSpinner.setSelection(Integer.parseInt(res[1]));
            dateEdit.setText(res[3]);
            mileageEdit.setText(res[2]);
        }

        if (err != null) {
            ToastUtil.showToast(this, err);
            finish();
        }

        return err == null;
    }

    /**
     * Uses the same substring order as MaintainSettingActivity: blank, "-1", "-2", "0", "-4", "1",
     * then the "-2" text as fallback. "-1" must be tested before "1" because it contains it.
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
     * Listener callback for the submit request only; the load request uses its own inline
     * callback.
     */
    @Override
    public void onTaskStart() {
        progressDialog.setMessage(getResources().getString(R.string.maintainsettingupload));
        progressDialog.show();
    }

    /**
     * Shows the reply as a toast and then closes the form, whatever the reply says.
     */
    @Override
    public void onTaskSuccess(Object o) {
        ToastUtil.showToast(this, getFeedbackMessage((String) o));
        finish();
    }

    /**
     * A successful reply goes to handleFeedback. Both the finish and the error callbacks dismiss
     * the dialog and close the form.
     */
    public void loadMaintainSetting(String sn, String pwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("pwd", pwd);
        httpRequest = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

            @Override
            public void onTaskStart() {
                progressDialog.setMessage(getResources()
                        .getString(R.string.maintainsettingrequire));
                progressDialog.show();
            }

            @Override
            public void onTaskSuccess(Object o) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                handleFeedback((String) o);
            }

            @Override
            public void onTaskFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Runs only when the load is cancelled; like a failed load, it closes the form.
                MaintenanceActivity.this.finish();
            }

            @Override
            public void onTaskError(Object e) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                MaintenanceActivity.this.finish();
            }
        }, ApiUrls.maintenanceQueryUrl(), params);

        httpRequest.execute((Void) null);
    }

    /**
     * Sends sn, pwd, the spinner position as Type, and the date and mileage text as given. Because
     * the activity is passed as listener, the results reach its own onTask methods.
     */
    public void submitMaintain(String sn, String pwd, int type, String latestMt, String mileage) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("pwd", pwd);
        params.put("Type", "" + type);
        params.put("LatestMT", latestMt);
        params.put("Mileage", mileage);

        httpRequest = new HttpRequestTask(this, this, ApiUrls.maintenanceUrl(), params);

        httpRequest.execute((Void) null);
    }


    @Override
    public void onTaskFinish() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A failed submit only dismisses the dialog, so the form stays open with the user's input.
     */
    @Override
    public void onTaskError(Object e) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            // Blank mileage shakes the field and returns before anything is sent or saved.
            if (ResponseParser.isBlankString(mileageEdit.getText().toString())) {
                mileageEdit.startAnimation(shakeAnimation);
                return;
            }
            String sn = userInfo.account;
            String pwd = userInfo.password;
            String date = dateEdit.getText().toString();
            String mileage = mileageEdit.getText().toString();
            int type = typeSpinner.getSelectedItemPosition();
            if (type == 0 && ResponseParser.isBlankString(mileage)) {
                mileageEdit.setAnimation(shakeAnimation);
                return;
            } else {
                // The user's latest_mt and mileage are saved locally as soon as the request
                // starts, without waiting for the server's answer.
                submitMaintain(sn, pwd, type, date, mileage);
                userInfo.latest_mt = date;
                userInfo.mileage = mileage;
                UserInfoDao.getInstance(this.getApplicationContext()).saveUser(userInfo);
            }
        } else if (v == cancelButton) {
            finish();
        } else if (v == dateEdit) {
            // Expects "year-month-day" text, or "year/month/day" as written by this picker.
            final Calendar c = Calendar.getInstance();
            // month is 1-based here; the picker receives month - 1
            int year;
            int month;
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Blank text opens the picker on today. Text that splits into three parts on "-" or
            // "/" opens on those numbers, and any other part count opens on today. A part that is
            // not a number throws NumberFormatException.
            if (ResponseParser.isBlankString(dateEdit.getText().toString())) {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH) + 1;
            } else {
                String strDate = dateEdit.getText().toString();
                String[] strDateArr = strDate.split("[-/]");
                if (3 == strDateArr.length) {
                    year = Integer.parseInt(strDateArr[0]);
                    month = Integer.parseInt(strDateArr[1]);
                    day = Integer.parseInt(strDateArr[2]);
                } else {
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH) + 1;
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
            }

            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    // Writes the month back 1-based, so a picker month of 0 becomes 1 and the
                    // split above reads the text back in the same form.
                    dateEdit.setText(year + "/" + (month + 1) + "/" + day);
                }
            }, year, month - 1, day).show();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // A missing "action_idc", or one that matches no stored user, closes the screen before any
        // view is built.
        String idc = getIntent().getStringExtra("action_idc");
        if (ResponseParser.isBlankString(idc)) {
            this.finish();
            return;
        }
        userInfo = UserInfoDao.getInstance(this).findByIdc(idc);
        if (userInfo == null) {
            this.finish();
            return;
        }
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        progressDialog = new ProgressDialog(this);
        // Cancelling the dialog cancels the current request with interruption while it is not
        // finished, whether that request is the load or the submit.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (httpRequest != null && httpRequest.getStatus() != AsyncTask.Status.FINISHED)
                    httpRequest.cancel(true);
            }
        });

        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.maintenance);
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.titlebar).setVisibility(View.GONE);
        typeSpinner = (Spinner) this.findViewById(R.id.chooseAccount);
        dateEdit = (EditText) this.findViewById(R.id.last_maintain_date);
        // Today's formatted date is shown until a successful load replaces it.
        dateEdit.setText(ResponseParser.formatDate(System.currentTimeMillis()));
        mileageEdit = (EditText) this.findViewById(R.id.mileage);
        submitButton = (Button) this.findViewById(R.id.submit);
        cancelButton = (Button) this.findViewById(R.id.cancel);

        dateEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String[] types = getResources().getStringArray(R.array.maintain_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(this);

        // The load starts last, once every view and the dialog exist, because its callbacks use
        // them.
        loadMaintainSetting(userInfo.account, userInfo.password);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The mileage panel is shown only at position 1 and hidden for every other type.
        findViewById(R.id.maintain_panel_mileage).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Pairs with onResume: AnalyticsAgent receives onPageStart on each resume and onPageEnd on
     * each pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(this);
    }
}
