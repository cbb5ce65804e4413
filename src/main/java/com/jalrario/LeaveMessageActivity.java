/*
 * Sends a star rating and a text message about the item named by the "name" extra. A click checks
 * that the text is not blank, rebuilds the parameters from the rating, text and softInfo, shows a
 * LoadingDialog and posts them. Cancelling the dialog cancels the request through its
 * "LeaveMessageActivity" tag. On a "1" result the server's message is shown and the screen closes;
 * other results show the message and stay open.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.bean.BaseInfo;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    private String name;
    private EditText contentEdit;
    private HashMap<String, String> params;
    private RatingBar ratingBar;
    private Button commitButton;
    private LoadingDialog loadingDialog;


    private void loadName() {
        name = getIntent().getStringExtra("name");
    }

    private void initViews() {
        ratingBar = (RatingBar) findViewById(R.id.rb_attitude);
        contentEdit = (EditText) findViewById(R.id.et_message_content);
        commitButton = (Button) findViewById(R.id.btn_commite_message);
        commitButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title1)).setText(R.string.want_leave_message);
        mSnTv.setVisibility(View.GONE);
    }

    /**
     * Reuses one map, clearing it on each call; the rating is truncated to a whole number, e.g.
     * 3.5 stars is sent as "3".
     */
    private HashMap<String, String> buildParams() {
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }
        params.put("ImageName", name);
        params.put("Type", "1");
        params.put("Number", String.valueOf((int) ratingBar.getRating()));
        params.put("Msg", contentEdit.getText().toString().trim());
        params.put("UserID", softInfo.UserID);
        // Missing user name or phone are sent as empty strings rather than null.
        params.put("UserName", softInfo.UserName == null? "": softInfo.UserName);
        params.put("UserTel", softInfo.MobilePhone == null? "" : softInfo.MobilePhone);
        return params;
    }

    /**
     * Created on first use with this activity as its cancel listener, so every request can be
     * cancelled from the dialog.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
        }
        return loadingDialog;
    }

    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(this).cancelRequests("LeaveMessageActivity");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A message that is empty after trimming is refused before any dialog or request.
        if (ResponseParser.isBlankString(contentEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.please_input_message);
            return;
        }
        loadingDialog = getLoadingDialog();
        params = buildParams();
        loadingDialog.show();
        RequestManager2.getInstance(this).sendRequest(ApiUrls.propagandaUrl(), BaseInfo.class, "LeaveMessageActivity", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean access, T response, VolleyError e, String resultMsg) {
                // Dismissed first so the dialog closes on every outcome, including network
                // failure, which shows a generic error toast.
                loadingDialog.dismiss();
                if (access) {
                    if (!(response instanceof BaseInfo)) {
                        return;
                    }
                    BaseInfo info = (BaseInfo) response;
                    // The result is compared as the string "1", not as a number.
                    if ("1".equals(info.getResult())) {
                        ToastUtil.showToast(LeaveMessageActivity.this, info.getMessage());
                        finish();
                    } else {
                        ToastUtil.showToast(LeaveMessageActivity.this, info.getMessage());
                    }
                } else {
                    ToastUtil.showToast(LeaveMessageActivity.this, R.string.network_error);
                }
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_leave_message);
        initViews();
        loadName();
    }

    @Override
    protected void onSNChanged(String newSn) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
