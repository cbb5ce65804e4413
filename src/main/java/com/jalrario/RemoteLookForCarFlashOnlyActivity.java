/*
 * Runs a remote flash-lights-only car search for one device. A tap on the flash view goes through
 * checkAndLook for login, device and network checks, then fetchCtrlPwdAndLook fetches the device's
 * control password. If none is set, the user is pointed to set one; otherwise the user is prompted
 * and sendLookRequestForSim sends the search, or, after an accepted password, sendLookRequest
 * sends it at once. With no phone network or an offline device, showTipDialog offers an SMS
 * command to the device's SIM number instead. All requests reuse one parameter map, and cancelling
 * the loading dialog cancels both request tags.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteButtonInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * App(仅闪灯寻车)
 */
public class RemoteLookForCarFlashOnlyActivity extends BaseNoTitleActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    @BindView(R.id.imv_look_flash)
    TextView imvLookFlash;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.tv_car_look)
    TextView carLook;
    @BindView(R.id.tv_send)
    TextView sendSuccess;
    /**
     * Shared by every request, and each request clears it first, so the ProductID entry left by
     * the password fetch never reaches a search request.
     */
    private HashMap<String, String> requestParams;
    @BindView(R.id.rl_remind)
    RelativeLayout remidView;

    private SoftRegisterInfo softRegisterInfo;
    private UserInfo userInfo7;
    private LoadingDialog loadingDialog;
    /**
     * SIM number returned by the server when a search reports the device offline; for the SMS
     * fallback it takes priority over userInfo7.SimNum.
     */
    private String simPhone = "";
    private InputDialog pwdDialog;
    private RemoteButtonInfo remoteButton;
    /**
     * Plain password the user last typed correctly; sendLookRequest reuses it so later searches
     * skip the prompt.
     */
    private String remotePwd = "";
    /**
     * Set once remoteButton has been built, so onResume builds it only when initUserInfo found no
     * device in the intent.
     */
    private boolean buttonInitialized = false;
    private JalraRioDialog jalraRioDialog;

    /**
     * 弹出输入远程控制密码的dialog
     */
    private void showPasswordDialog(final boolean isNeedControl, final String status, final String type) {
        // The dialog is created once and reused; on reuse the previous input is cleared.
        if (pwdDialog == null) {
            pwdDialog = new InputDialog(this);
            pwdDialog.setTitleText(getString(R.string.delete_title));
        } else {
            pwdDialog.setPwdText("");
        }
        // The listener is set again on every call so that it uses this call's status and type.
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The typed password is checked locally by encoding it and comparing the result
                // with the stored ctrlPwd, so a wrong password never produces a request.
                if (PasswordEncoder.encode(pwdDialog.getPwd()).equals(userInfo7.ctrlPwd)) {
                    // Clearing viewCreated makes the next fetchCtrlPwdAndLook send the search
                    // directly with remotePwd instead of prompting again.
                    viewCreated = false;
                    remotePwd = pwdDialog.getPwd();
                    // When control is not needed or the password is blank, no request is sent. The
                    // user is steered to SMS control if a SIM number is known, or given the
                    // no-network tip otherwise.
                    if (!isNeedControl || ResponseParser.isBlankString(remotePwd)) {
                        if (ResponseParser.isBlankString(simPhone) && ResponseParser.isBlankString(userInfo7.SimNum)) {
                            showTipRes(R.string.tips_your_phone_no_network);
                        } else {
                            showTipDialog(getString(R.string.please_use_sms_ctrl_tips));
                        }
                    } else {
                        sendLookRequestForSim(remotePwd, status, type);
                    }
                } else {
                    // Keeps the dialog open on a wrong password so the user can try again.
                    pwdDialog.setDismissOnClickState(false);
                    pwdDialog.getPwdInput().startAnimation(shakeAnimation);
                    ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
    }

    /**
     * 弹出提示dialog
     *
     * @param str 具体文字
     */
    private void showTipDialog(String str) {
        // Created once and reused, like the password dialog.
        if (jalraRioDialog == null) {
            jalraRioDialog = new JalraRioDialog(this);
            jalraRioDialog.setTitleText(getString(R.string.delete_title));
        } else {
            jalraRioDialog.setMessage("");
        }
        jalraRioDialog.setMessage(str);
        // Buttons are chosen by comparing the message text with string resources. The set-password
        // message gets a button that opens CheckUserPwdActivity with request code 0, while the SMS
        // and offline messages get an OK button that sends the SMS command.
        if (getString(R.string.look_remote_pwd).equals(str)) {
            jalraRioDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivityForResult(new Intent(RemoteLookForCarFlashOnlyActivity.this, CheckUserPwdActivity.class), 0);
                }
            });
            jalraRioDialog.setNegativeButton(R.string.zhidaole, null);
        } else if (getString(R.string.please_use_sms_ctrl_tips).equals(str) || getString(R.string.device_ont_online_tips).equals(str)) {
            jalraRioDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Any exception while sending the SMS is printed and otherwise ignored.
                    try {
                        // The SIM number from the latest offline response is preferred, and the
                        // stored one is used only when that is blank. With both blank, the
                        // device_chushihua tip is shown and no SMS is sent.
                        if (ResponseParser.isBlankString(simPhone)) {
                            if (ResponseParser.isBlankString(userInfo7.SimNum)) {
                                showTip(getString(R.string.device_chushihua));
                            } else {
                                carLook.setText(getString(R.string.is_looking_for_car));
                                sendSuccess.setText("");
                                notifyUser(userInfo7.SimNum, remoteButton.smsValue);
                            }
                        } else {
                            carLook.setText(getString(R.string.is_looking_for_car));
                            sendSuccess.setText("");
                            notifyUser(simPhone, remoteButton.smsValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jalraRioDialog.setNegativeButton(R.string.cancel, null);
        }
        jalraRioDialog.show();
    }

    /**
     * 仅闪灯寻车流程
     *
     * @param smsValue      远程控制密码
     * @param smsValue_type 远程控制按钮 状态
     */
    private void sendLookRequest(final String smsValue, final String smsValue_type, String checkType) {
        // Without phone network the search can only go by SMS. The user is offered SMS control
        // when any SIM number is known, and is given the no-network tip otherwise.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (ResponseParser.isBlankString(simPhone) && ResponseParser.isBlankString(userInfo7.SimNum)) {
                showTipRes(R.string.tips_your_phone_no_network);
            } else {
                showTipDialog(getString(R.string.device_ont_online_tips));
            }
            return;
        }
        requestParams.clear();
        requestParams.put("userAccount", softRegisterInfo.UserAccount);
        requestParams.put("userpwd", softRegisterInfo.Pwd);
        requestParams.put("remoteControlPwd", smsValue);
        requestParams.put("idc", userInfo7.idc);
        requestParams.put("status", smsValue_type);//按钮状态
        requestParams.put("type", checkType);//按钮类型
        // The loading dialog may still be up from fetchCtrlPwdAndLook, which leaves it showing
        // when it calls this method directly.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        carLook.setText(getString(R.string.is_looking_for_car));
        sendSuccess.setText("");
        // dialogCancleListener uses this request tag to cancel a pending search.
        RequestManager2.getInstance(this).request(ApiUrls.remoteControl1Url(),
                PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity",
                requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String requestTag) {
                        // Dismissed on every outcome; a failed request shows the search failed, and
                        // a result other than 0, 1 or 2 leaves the is-looking text in place.
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            if (!(response instanceof PhoneCodeAccreditDataList)) {
                                return;
                            }
                            PhoneCodeAccreditDataList response1 = (PhoneCodeAccreditDataList) response;
                            if (response1.getResult().equals("0")) {//闪灯|喇叭请求发送失败
                                ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, response1.getMessage());
                                carLook.setText(getString(R.string.search_failed));
                                sendSuccess.setText("");
                            } else if (response1.getResult().equals("1")) {//闪灯请求消息发送成功
                                ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, response1.getMessage());
                                // Result "1" shows the server message now and a reminder toast
                                // after 7 * 1000 = 7000 ms.
                                new SafeHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, R.string.attention_lamp);
                                    }
                                }, 7 * 1000);
                                sendSuccess.setText(getString(R.string.instruction_sent_successfully));
                            } else if (response1.getResult().equals("2")) {//无信号
                                carLook.setText(getString(R.string.equipment_offline));
                                sendSuccess.setText(getString(R.string.search_failed));
                            }
                        } else {
                            // A failed request sets the status text to search failed.
                            initReceivers();
                        }
                    }
                });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        BackgroundUtil.setBackground(findViewById(R.id.rl_bg), this, R.drawable.bg_remote_look_car);
        // Cancelling the loading dialog calls dialogCancleListener, which drops any pending
        // request. Touches outside the dialog do not cancel it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(R.string.remote_loading);
        // An ITEM_TITLE extra replaces the default screen title; a null or empty extra falls back
        // to the default.
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.main_look_for_car);
        } else {
            title.setText(itemTitle);
        }
    }

    /**
     * 初始化数据
     */
    private void initUserInfo() {
        // Null when the user is not logged in, which checkAndLook handles by opening
        // SoftLoginActivity.
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        // The device comes from the CURRENT_USER extra. When it is present, the remote button is
        // built here, and buttonInitialized stops onResume from building it again.
        Serializable serializable = getIntent().getSerializableExtra("CURRENT_USER");
        if (serializable != null && serializable instanceof UserInfo) {
            userInfo7 = (UserInfo) serializable;
            buttonInitialized = true;
            loadShakeAnimation();
            carNum.setText(userInfo7.carNum);
        } else {
            carNum.setText(R.string.cant_found_device);
        }
        // The map is created here, so any request must come after initUserInfo has run.
        requestParams = new HashMap<>();
    }

    /**
     * 检查并激活寻车操作
     */
    private void checkAndLook() {
        // The checks run in order and stop at the first failure: login, then device, then button,
        // then phone network.
        if (softRegisterInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
            return;
        }
        if (userInfo7 == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
            return;
        }
        if (remoteButton == null) {
            ToastUtil.showToast(this, R.string.device_not_support);
            return;
        } else {
            if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                // The button value is sent as the status, and the button type as the type.
                fetchCtrlPwdAndLook(remoteButton.getButtonValue(), remoteButton.getButtonType());
            } else {
                showTipRes(R.string.keep_network_acess);
            }
        }
    }

    /**
     * 发送寻车请求，设备离线时更新SIM卡号并提示短信控制
     */
    public void sendLookRequestForSim(final String smsValue, final String smsValue_type, String checkType) {
        // No-network handling is the same as in sendLookRequest.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (ResponseParser.isBlankString(simPhone) && ResponseParser.isBlankString(userInfo7.SimNum)) {
                showTipRes(R.string.tips_your_phone_no_network);
            } else {
                showTipDialog(getString(R.string.device_ont_online_tips));
            }
            return;
        }
        requestParams.clear();
        requestParams.put("userAccount", softRegisterInfo.UserAccount);
        requestParams.put("userpwd", softRegisterInfo.Pwd);
        requestParams.put("remoteControlPwd", smsValue);
        requestParams.put("idc", userInfo7.idc);

        requestParams.put("status", smsValue_type);
        requestParams.put("type", checkType);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        carLook.setText(getString(R.string.is_looking_for_car));
        sendSuccess.setText("");
        RequestManager2.getInstance(this).request(ApiUrls.remoteControl1Url(),
                PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity",
                requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String requestTag) {
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            if (!(response instanceof PhoneCodeAccreditDataList)) {
                                return;
                            }
                            PhoneCodeAccreditDataList response1 = (PhoneCodeAccreditDataList) response;
                            //闪灯|喇叭请求发送失败
                            if (response1.getResult().equals("0")) {

                                ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, response1.getMessage());
                                carLook.setText(getString(R.string.search_failed));
                                sendSuccess.setText("");
                                //闪灯请求消息发送成功
                            } else if (response1.getResult().equals("1")) {
                                ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, response1.getMessage());
                                new SafeHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, R.string.attention_lamp);
                                    }
                                }, 7 * 1000);
                                sendSuccess.setText(getString(R.string.instruction_sent_successfully));
                                //无信号
                            } else if (response1.getResult().equals("2")) {
                                // Result "2" means the device is offline. The response value is
                                // trimmed and taken as its SIM number, saved through UserInfoDao
                                // for idc, and copied into userInfo7 so the SMS fallback can use
                                // it.
                                simPhone = response1.value.trim();
                                UserInfoDao.getInstance(RemoteLookForCarFlashOnlyActivity.this).updateSimNum(userInfo7.idc, simPhone);
                                userInfo7.SimNum = simPhone;
                                // simPhone and userInfo7.SimNum are equal at this point, so the
                                // no-network tip appears only when the returned number is blank;
                                // otherwise the offline dialog offers the SMS command.
                                if (ResponseParser.isBlankString(simPhone) && ResponseParser.isBlankString(userInfo7.SimNum)) {
                                    showTipRes(R.string.tips_your_phone_no_network);
                                } else {
                                    showTipDialog(getString(R.string.device_ont_online_tips));
                                }
                                carLook.setText(getString(R.string.equipment_offline));
                                sendSuccess.setText(getString(R.string.search_failed));
                            }
                        } else {
                            initReceivers();
                        }
                    }
                });
    }

    /**
     * 获取远程控制密码
     *
     * @param status 远程控制按钮 状态
     * @param type   远程控制按钮 类型
     */
    public void fetchCtrlPwdAndLook(final String status, final String type) {
        // Only ProductID is sent; the reply carries the control password in value.
        requestParams.clear();
        requestParams.put("ProductID", userInfo7.ID);
        // Shown without an isShowing guard, since this request starts each search.
        loadingDialog.show();
        RequestManager2.getInstance(this).request(ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity_PWD",
                requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String requestTag) {
                        if (isSuccess) {
                            if (!(response instanceof PhoneCodeAccreditDataList)) {
                                return;
                            }
                            PhoneCodeAccreditDataList response1 = (PhoneCodeAccreditDataList) response;
                            // With result "1", a blank value means no control password is set, so
                            // the user is offered the set-password screen. Any other result toasts
                            // the server message.
                            if (response1.getResult().equals("1")) {
                                // The loading dialog is dismissed only when a dialog follows. On
                                // the direct path it stays up for sendLookRequest, which then
                                // skips showing it again.
                                if (viewCreated || ResponseParser.isBlankString(response1.value)) {
                                    loadingDialog.dismiss();
                                }
                                if (ResponseParser.isBlankString(response1.value)) {
                                    showTipDialog(getString(R.string.look_remote_pwd));
                                } else {
                                    // The fetched password is saved locally and in userInfo7, so
                                    // the prompt's check compares against the latest value.
                                    UserInfoDao.getInstance(RemoteLookForCarFlashOnlyActivity.this).updateCtrlPwd(userInfo7.idc, response1.value);
                                    userInfo7.ctrlPwd = response1.value;
                                    if (viewCreated) {
                                        showPasswordDialog(true, status, type);
                                    } else {
                                        sendLookRequest(remotePwd, status, type);
                                    }
                                }
                                // Returns early so the dismiss below does not hide the loading
                                // dialog kept up for sendLookRequest.
                                return;
                            } else {
                                ToastUtil.showToast(RemoteLookForCarFlashOnlyActivity.this, response1.message);
                            }
                        }
                        // Reached for a failed request or for a result other than "1".
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void dialogCancleListener() {
        // Cancels both the search tag and the password tag, whichever request is pending.
        RequestManager2.getInstance(this).cancelRequest("RemoteLookForCarActivity");
        RequestManager2.getInstance(this).cancelRequest("RemoteLookForCarActivity_PWD");
    }

    public void loadShakeAnimation() {
        // Builds the single remote button this screen sends. Its type is "B" and its value is
        // "40001". Its SMS text joins type and value into "B40001", which the SMS fallback sends.
        remoteButton = new RemoteButtonInfo();
        remoteButton.setButtonType("B");
        remoteButton.setSmsValue("B" + "40001");
        remoteButton.setButtonValue("40001");
    }

    public void refreshLookForCar() {
        sendSuccess.setText("已成功发送指令");
    }

    /**
     * Called when a search request fails.
     */
    public void initReceivers() {
        carLook.setText("寻车失败");
        sendSuccess.setText("");
    }

    //============================================  Activity回调  ===============================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, including one from CheckUserPwdActivity, reloads the user
        // record into userInfo7.
        loadUserInfo();
        userInfo7 = userInfo;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_look_for_car_flash_only);
        // initUserInfo writes to carNum and initView looks up rl_bg, so both run after
        // setContentView.
        initUserInfo();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login info and the device are read again on every resume. The button is built only the
        // first time a device is available.
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        loadUserInfo();
        userInfo7 = userInfo;
        if (userInfo7 != null && !buttonInitialized) {
            buttonInitialized = true;
            loadShakeAnimation();
        }
    }

    @OnClick({R.id.imv_look_flash})
    void setViewClick(View v) {
        // Only one id is bound here, so only the flash view starts a search.
        switch (v.getId()) {
            case R.id.imv_look_flash:
                checkAndLook();
                break;
        }
    }

}
