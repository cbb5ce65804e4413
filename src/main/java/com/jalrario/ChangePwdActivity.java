/*
 * Drives a reset-password screen where the user enters a phone account, requests a verification
 * code, then submits that code with a new password. Both network actions run on a new thread that
 * first fetches an address configuration for the encoded account, saves it through AddressDao, and
 * uses its business value to build the URL of the second request. Worker and timer threads never
 * touch views; they post what-codes to messageHandler, whose callback updates the code button,
 * shows toasts or opens dialog id 1. The countdown is a Timer that lowers countdownSeconds once a
 * second, and confirming the success dialog finishes the activity.
 */
package com.jalrario;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.Result;
import com.jalrario.storage.AddressDao;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives clicks for btn_get_code and btn_sunmit, registered in initViews; the tv_kefu_num click
 * arrives instead through the generated binding as onViewClick.
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned by ChangePwdActivity_ViewBinding, so it must not be private; its displayed text is
     * what onViewClick dials.
     */
    @BindView(R.id.tv_kefu_num)
    TextView kefuNumView;

    private EditText phoneEdit;
    private TextView getCodeButton;
    private EditText codeEdit;
    private EditText pwdEdit;

    /**
     * The last values read from the input fields; account is rewritten by both
     * checkAccountAndRequestCode and validateAndSubmit, while worker threads receive their own
     * final copies as parameters.
     */
    private String captcha;
    private String account;
    private String password;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Lowered on the timer thread and reset to 60 by stopCountdown, so the button shows 59 down to
     * 1 before being restored.
     */
    private int countdownSeconds = 60;

    private ProgressDialogHandler loadingHelper;

    /**
     * The what-codes handled by messageHandler; each value is distinct, and the done code is 0.
     */
    private final int msgCountdownTick = 1;
    private final int msgCountdownDone = 0;
    private final int msgStartCountdown = 2;
    private final int msgToast = 3;
    private final int msgShowSuccessDialog = 4;

    private SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only by requestCaptcha after the server flag is "1"; disabling the button
                // blocks new code requests until the done message restores it.
                case msgStartCountdown:
                    // 开始倒计时
                    startCountdown();
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.bg_white_round);
                    getCodeButton.setTextColor(JalraRioApp.getInstance().getResources().getColor(R.color.text_with_white_background));
                    break;

                // Example: with countdownSeconds at 45 the button reads "45" followed by the
                // chenage_phone_code_sgain text.
                case msgCountdownTick:
                    String buttonText = String.valueOf(countdownSeconds) + ChangePwdActivity.this.getString(R.string.chenage_phone_code_sgain);
                    getCodeButton.setText(buttonText);
                    break;

                // Posted by the timer when the count reaches 0 and by requestCaptcha when the code
                // request fails; stopCountdown cancels any timer and resets the count before the
                // button is re-enabled.
                case msgCountdownDone:
                    stopCountdown();
                    getCodeButton.setText(getString(R.string.get_verification_code));
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.selector_bg_btn_register);
                    getCodeButton.setTextColor(JalraRioApp.getInstance().getResources().getColorStateList(R.color.selector_bg_get_capture));
                    break;

                // msg.obj is cast to String, so every sender of this code must attach a string.
                case msgToast:
                    ToastUtil.showToast(ChangePwdActivity.this, (String) msg.obj);
                    break;

                // onCreateDialog builds the dialog for id 1, whose button finishes this activity.
                case msgShowSuccessDialog:
                    showDialog(1);
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd);
        initViews();
        // The callback reads loadingHelper, which stays null until this constructor returns and
        // the field is assigned, hence the null check before forwarding.
        loadingHelper = new ProgressDialogHandler(this, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (loadingHelper != null) {
                    loadingHelper.processMessage(msg);
                }
                return false;
            }
        });
    }

    private void initViews() {
        // title is the inherited header view from BaseActivity.
        title.setText(R.string.forget_password);
        // setFlags replaces all paint flags, clearing anti-aliasing, which is why the next line
        // turns it back on.
        kefuNumView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        kefuNumView.getPaint().setAntiAlias(true);

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        // Keeps the new password at no more than 20 characters drawn only from digits, ASCII
        // letters and underscore.
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again with the shortened text. Length trimming
                // therefore repeats, one last character at a time, until the text is at most 20
                // characters; disallowed characters are removed in one pass. A toast appears on
                // each pass.
                if (s.length() > 0) {
                    if (s.length() > 20) {
                        pwdEdit.setText(s.subSequence(0, s.length() - 1));
                        // setText moves the cursor to the start, so it is put back at the end
                        // after each rewrite.
                        pwdEdit.setSelection(pwdEdit.getText().length());
                        ToastUtil.showToast(ChangePwdActivity.this, R.string.chenage_phone_code_max_size);
                        return;
                    }
                    if (!isValidPassword(s.toString())) {
                        // Example: "ab#1" becomes "ab1"; the setText call re-enters this watcher,
                        // and the shortened text now passes the check.
                        pwdEdit.setText(s.toString().replaceAll("[^0-9a-zA-Z_]", ""));
                        pwdEdit.setSelection(pwdEdit.getText().length());
                        ToastUtil.showToast(ChangePwdActivity.this, R.string.chenage_phone_code_condition);
                    }
                }
            }
        });
        findViewById(R.id.btn_sunmit).setOnClickListener(this);
    }

    /**
     * Expects the three values already checked as non-empty by validateAndSubmit; returns at once
     * when no network is available, before any loading dialog is shown.
     */
    private void submitPasswordChange(final String account, final String pwd, final String captcha) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        loadingHelper.sendShowMessage(JalraRioApp.getInstance().getResources().getString(R.string.chenage_submit));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The finally block clears this flag and dismisses the loading dialog on every
                    // exit path, including the early returns below.
                    JalraRioApp.getInstance().setRunning(true);
                    HashMap<String, String> params = new HashMap<>();
                    AddressInfo addressInfo = new AddressInfo();
                    // loginName carries the encoded account, while terminalType and platformFlag
                    // are constant values sent with every configuration request.
                    params.put("loginName", PasswordEncoder.encode(account));
                    params.put("terminalType", "A");
                    params.put("platformFlag", "zxt");
                    HttpResponse response = HttpUtil.getWithRetry(ChangePwdActivity.this, ApiUrls.loginVerificationUrl(), params, 2);
                    // With no response or a blank body, the loading dialog is dismissed with the
                    // generic feedback text; the finally block then sends one more dismiss with
                    // null.
                    if (!response.success || ResponseParser.isBlankString((String) response.data)) {
                        if (loadingHelper == null) {
                            return;
                        }
                        loadingHelper.sendDismissMessage(getString(R.string.register_feedback_0));
                        return;
                    }

                    AddressInfo correctAddressInfo = ResponseParser.parseAddressInfo((String) response.data);
                    // Only result "1" continues; any other value shows the server's message when
                    // the loading dialog closes.
                    if (!"1".equals(correctAddressInfo.result)) {
                        if (loadingHelper == null) {
                            return;
                        }
                        loadingHelper.sendDismissMessage(correctAddressInfo.message);
                        return;
                    }

                    // Copies the configuration fields into a fresh AddressInfo, so result and
                    // message from the parsed reply are not stored.
                    addressInfo.ip = correctAddressInfo.ip;
                    addressInfo.tcpIp = correctAddressInfo.tcpIp;
                    addressInfo.fileName = correctAddressInfo.fileName;
                    addressInfo.imgUrl = correctAddressInfo.imgUrl;
                    addressInfo.imgUrl2 = correctAddressInfo.imgUrl2;
                    addressInfo.hotLine = correctAddressInfo.hotLine;
                    addressInfo.messages = correctAddressInfo.messages;
                    addressInfo.business = correctAddressInfo.business;
                    addressInfo.notice = correctAddressInfo.notice;
                    // The configuration is saved before the password request, so it stays stored
                    // even if that request fails.
                    AddressDao.getInstance(ChangePwdActivity.this).saveOrUpdate(addressInfo);

                    //then let's submit
                    params.clear();
                    // After clearing the map it holds only these three keys; the account goes out
                    // as typed here, not encoded as loginName was.
                    params.put("userAccount", account);
                    params.put("pwd", pwd);
                    params.put("captcha", captcha);
                    // The update URL depends on the business value just fetched, which is why the
                    // configuration request must succeed first.
                    response = HttpUtil.postForResult(ChangePwdActivity.this, ApiUrls.updateAccountPwdUrl(addressInfo.business), params, 2);
                    // On failure or an empty body the generic feedback text is shown as a toast.
                    if (!response.success || TextUtils.isEmpty((String) response.data)) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(msgToast, getString(R.string.register_feedback_0)));
                        return;
                    }

                    BaseInfo baseInfo = ResponseParser.parseBaseInfo((String) response.data);
                    // A result of "1" opens the success dialog; any other result shows the
                    // server's message as a toast.
                    if ("1".equals(baseInfo.result)) {
                        messageHandler.sendEmptyMessage(msgShowSuccessDialog);

                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(msgToast, baseInfo.message));
                    }
                } finally {
                    JalraRioApp.getInstance().setRunning(false);
                    loadingHelper.sendDismissMessage(null);
                }
            }
        }).start();
    }

    /**
     * The pattern uses *, and matches requires the whole string, so "" and "abc_1" pass while "ab
     * c" fails.
     */
    private boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("[0-9a-zA-Z_]*");
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            return true;
        }

        return false;
    }

    /**
     * Checks only that the account is non-empty; any further checks on the number are left to the
     * server.
     */
    private void checkAccountAndRequestCode() {
        account = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, R.string.reg_no_account);
            return;
        }
        requestCaptcha(account);
    }

    /**
     * 获取有效的基础配置, 并请求发送验证码给用户
     *
     * @param account 手机号
     */
    private void requestCaptcha(final String account) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        // Repeats the configuration fetch and save of submitPasswordChange, then asks for the code
        // with the fresh business value.
        loadingHelper.sendShowMessage(JalraRioApp.getInstance().getResources().getString(R.string.get_captcha));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JalraRioApp.getInstance().setRunning(true);
                    HashMap<String, String> params = new HashMap<>();
                    AddressInfo addressInfo = new AddressInfo();
                    params.put("loginName", PasswordEncoder.encode(account));
                    params.put("terminalType", "A");
                    params.put("platformFlag", "zxt");
                    HttpResponse response = HttpUtil.getWithRetry(ChangePwdActivity.this, ApiUrls.loginVerificationUrl(), params, 2);
                    if (!response.success || ResponseParser.isBlankString((String) response.data)) {
                        if (loadingHelper == null) {
                            return;
                        }
                        loadingHelper.sendDismissMessage(getString(R.string.register_feedback_0));
                        return;
                    }

                    AddressInfo correctAddressInfo = ResponseParser.parseAddressInfo((String) response.data);
                    if (!"1".equals(correctAddressInfo.result)) {
                        if (loadingHelper == null) {
                            return;
                        }
                        loadingHelper.sendDismissMessage(correctAddressInfo.message);
                        return;
                    }

                    addressInfo.ip = correctAddressInfo.ip;
                    addressInfo.tcpIp = correctAddressInfo.tcpIp;
                    addressInfo.fileName = correctAddressInfo.fileName;
                    addressInfo.imgUrl = correctAddressInfo.imgUrl;
                    addressInfo.imgUrl2 = correctAddressInfo.imgUrl2;
                    addressInfo.hotLine = correctAddressInfo.hotLine;
                    addressInfo.messages = correctAddressInfo.messages;
                    addressInfo.business = correctAddressInfo.business;
                    addressInfo.notice = correctAddressInfo.notice;
                    AddressDao.getInstance(ChangePwdActivity.this).saveOrUpdate(addressInfo);

                    params.clear();
                    // The cleared map now carries just the unencoded account.
                    params.put("userAccount", account);
                    Message message;
                    response = HttpUtil.getWithRetry(ChangePwdActivity.this, ApiUrls.smsCodeUrl(addressInfo.business), params, 2);
                    // On failure the done message restores the code button and resets the count
                    // before the error toast is shown.
                    if (!response.success || TextUtils.isEmpty((String) response.data)) {
                        messageHandler.sendEmptyMessage(msgCountdownDone);
                        messageHandler.sendMessage(messageHandler.obtainMessage(msgToast, getString(R.string.register_commit_check_captcha)));
                        return;
                    }

                    Result result = ResponseParser.parseMessageResult((String) response.data);
                    // Only flag "1" starts the countdown; both branches show the server's message.
                    if ("1".equals(result.flag)) {
                        messageHandler.sendEmptyMessage(msgStartCountdown);
                        message = messageHandler.obtainMessage(msgToast, result.message);
                    } else {
                        message = messageHandler.obtainMessage(msgToast, result.message);
                    }
                    messageHandler.sendMessage(message);
                } finally {
                    JalraRioApp.getInstance().setRunning(false);
                    loadingHelper.sendDismissMessage(null);
                }
            }
        }).start();
    }

    /**
     * Timer(true) runs as a daemon thread; the first run comes after 1000 ms, then again every
     * 1000 ms.
     */
    private void startCountdown() {
        countdownTimer = new Timer(true);
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                --countdownSeconds;
                // Example: starting from 60, the sixtieth run brings the count to 0 and posts done
                // instead of tick.
                int what = countdownSeconds != 0 ? msgCountdownTick : msgCountdownDone;
                messageHandler.sendEmptyMessage(what);
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * Both null checks make it harmless to call with no countdown running, as the failure path in
     * requestCaptcha and onDestroy may do.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownSeconds = 60;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                // isFastDoubleClick filters out a quick second tap, so one press starts only one
                // request.
                if (!AppUtils.isFastDoubleClick())
                    checkAccountAndRequestCode();
                break;

            case R.id.btn_sunmit:
                if (!AppUtils.isFastDoubleClick())
                    validateAndSubmit();
                break;
        }
    }

    /**
     * Checks run in order (account, code, password, length of at least 6), and the first failure
     * shows its toast and stops; for example "abc12" is rejected for length. The 20-character
     * limit and allowed characters are kept while typing by the watcher.
     */
    private void validateAndSubmit() {
        captcha = codeEdit.getText().toString();
        password = pwdEdit.getText().toString();
        account = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, R.string.reg_no_account);
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showToast(this, getString(R.string.input_captcha));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.input_password));
            return;
        } else if (password.length() < 6) {
            ToastUtil.showToast(this, getString(R.string.reg_no_pass_length));
            return;
        }
        submitPasswordChange(account, password, captcha);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only dialog id 1 is built here; other ids go to the superclass.
        if (id != 1)
            return super.onCreateDialog(id);

        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(R.string.title_tips);
        dialog.setMessage(R.string.change_pwd_success);
        dialog.setNegativeButton(R.string.ok, R.drawable.selector_bg_dialog_btn_checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ChangePwdActivity.this.finish();
            }
        });
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it posts nothing more, then removes any queued messages, with null as
        // the token to match all of them.
        stopCountdown();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    @OnClick({R.id.tv_kefu_num})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_kefu_num:
                // Dials whatever text tv_kefu_num currently shows.
                String kefu = kefuNumView.getText().toString();
                PhoneUtils.dial(this, kefu);
                break;
        }
    }
}
