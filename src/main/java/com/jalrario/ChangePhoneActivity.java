/*
 * First step of changing the phone number: the user enters the account password, which is checked
 * with the server before moving on. submitPassword checks the input and then sends the request
 * from a worker thread. messageHandler shows and dismisses the progress message, and resultHandler
 * clears the field after a rejected password. On a flag of "1" the password is passed to
 * ChangePhoneCodeActivity and this screen finishes.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.bean.Result;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;

import java.util.HashMap;

/**
 * 手机变更：验证密码
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;
    private ProgressDialogHandler messageHandler;

    /**
     * Message 0 clears the password field. The worker thread sends it after the server rejects the
     * password, so the view is not touched from that thread.
     */
    private SafeHandler resultHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                //清除密码
                passwordEdit.setText("");
            }
            return false;
        }
    });

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_phone);

        initViews();

        // Messages sent through messageHandler come back to its own processMessage. It is created
        // after initViews and before any click can reach submitPassword.
        messageHandler = new ProgressDialogHandler(this, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (messageHandler != null) {
                    messageHandler.processMessage(msg);
                }
                return false;
            }
        });
    }

    private void initViews() {
        // Hides the SN view and the first title, and shows change_phone in the second title.
        mSnTv.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.title1);
        title.setText("");
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2)).setText(R.string.change_phone);
        findViewById(R.id.btn_next).setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submitPassword();
                break;

            default:
                break;
        }
    }

    private void submitPassword() {
        final String pwd = passwordEdit.getText().toString().trim();
        // A password that is empty after trimming gets a toast and no request is sent.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, R.string.remote_pwd_null);
            return;
        }
        // The account info is read on the UI thread and captured for the worker.
        final SoftRegisterInfo info = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The progress message goes through the handler because this code runs off the UI
                // thread.
                messageHandler.sendShowMessage(getString(R.string.chenage_phone_loading));

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userAccount", info.UserAccount);
                params.put("pwd", pwd);
                HttpResponse response = HttpUtil.getWithRetry(ChangePhoneActivity.this,
                        ApiUrls.verifyPasswordUrl(), params, 2);
                // A reply counts only when the call succeeded and the body is non-blank; anything
                // else dismisses with the network-exception text.
                if (response.success && !ResponseParser.isBlankString((String) response.result)) {
                    Result result = ResponseParser.parseMessageResult((String) response.result);
                    // A flag of "1" means the password was accepted. The dialog dismisses with the
                    // server message, the code step opens with the password as the "pwd" extra,
                    // and this screen finishes.
                    if ("1".equals(result.flag)) {
                        messageHandler.sendDismissMessage(result.message);
                        Intent intent = new Intent(ChangePhoneActivity.this, ChangePhoneCodeActivity.class);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                        finish();
                    } else {
                        // On rejection the field is cleared and the server's message is shown as
                        // the dialog dismisses.
                        resultHandler.sendEmptyMessage(0);
                        messageHandler.sendDismissMessage(result.message);
                    }
                } else {
                    messageHandler.sendDismissMessage(getString(R.string.chenage_phone_net_exception));
                }
            }
        }).start();
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultHandler.clearHandler(null);
    }
}
