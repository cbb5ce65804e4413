/*
 * Screen that asks the car's device to flash its lamps or sound its horn so the owner can find the
 * car. A click passes through setViewClick to onFlashLookClick or onLookClick, which check login,
 * user, button and network, then call queryControlPassword to fetch the remote-control password.
 * The first time, showPasswordDialog checks the typed password and calls sendLookCommand. That
 * sets viewCreated to false and keeps inputPassword, so later fetches go straight to
 * sendLookCommandSimple. When the device is offline, showHintDialog offers a fallback through
 * notifyUser with the SIM number. State is shared in currentUser, simNumber, inputPassword and the
 * single requestParams map, which each request clears and refills.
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

public class RemoteLookForCarAllActivity extends BaseNoTitleActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    @BindView(R.id.tv_car_num)
    TextView carNum;

    @BindView(R.id.imv_look_flash)
    TextView imvLookFlash;

    @BindView(R.id.imv_look)
    TextView look;

    @BindView(R.id.tv_car_look)
    TextView carLook;

    @BindView(R.id.tv_send)
    TextView sendSuccess;

    @BindView(R.id.rl_remind)
    RelativeLayout remidView;

    /**
     * Login credentials, refreshed from SoftUserManager in loadUserData and again on every
     * onResume; null sends the user to SoftLoginActivity.
     */
    private SoftRegisterInfo loginInfo;
    /**
     * Device record taken from the CURRENT_USER intent extra, then replaced by userInfo in
     * onResume and onActivityResult; it holds the idc, SIM number and stored control password.
     */
    private UserInfo currentUser;

    private LoadingDialog loadingDialog;
    /**
     * SIM number returned by the server when sendLookCommand gets result "2"; when it is blank,
     * currentUser.SimNum is used instead.
     */
    private String simNumber = "";
    private InputDialog passwordDialog;
    private JalraRioDialog tipDialog;

    /**
     * Password last accepted by the dialog; after that, sendLookCommandSimple sends it without
     * asking again.
     */
    private String inputPassword = "";

    /**
     * Single map reused by every request; it is created in loadUserData and must exist before any
     * click.
     */
    private HashMap<String, String> requestParams;
    private RemoteButtonInfo lampButtonInfo;
    private RemoteButtonInfo hornButtonInfo;

    /**
     * Makes sure the lamp and horn button infos are built only once, whether the user comes from
     * the intent or from onResume.
     */
    private boolean userLoaded = false;

    /**
     * Picks the dialog's buttons by comparing the message text with known strings; look selects
     * the lamp button's SMS value over the horn's.
     */
    private void showHintDialog(String message, final boolean look) {
        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitleText(getString(R.string.delete_title));
        } else {
            tipDialog.setMessage("");
        }
        tipDialog.setMessage(message);

        // No password stored on the server: the positive button opens CheckUserPwdActivity with
        // request code 0, and onActivityResult then reloads the user.
        if (getString(R.string.look_remote_pwd).equals(message)) {
            tipDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(RemoteLookForCarAllActivity.this, CheckUserPwdActivity.class), 0);
                }
            });
            tipDialog.setNegativeButton(R.string.zhidaole, null);
        } else if (getString(R.string.please_use_sms_ctrl_tips).equals(message)
                || getString(R.string.device_ont_online_tips).equals(message)) {
            tipDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // simNumber wins over currentUser.SimNum; if both are blank, there is
                        // nothing to send to, so only a tip is shown.
                        if (ResponseParser.isBlankString(simNumber)) {
                            if (ResponseParser.isBlankString(currentUser.SimNum)) {
                                showTip(getString(R.string.device_chushihua));
                            } else {
                                carLook.setText(getString(R.string.is_looking_for_car));
                                sendSuccess.setText("");
                                // For example, the lamp passes "B40001" and the horn passes
                                // "B400", as built in loadShakeAnimation.
                                if (look)
                                    notifyUser(currentUser.SimNum, lampButtonInfo.smsValue);
                                else
                                    notifyUser(currentUser.SimNum, hornButtonInfo.smsValue);
                            }

                        } else {
                            carLook.setText(getString(R.string.is_looking_for_car));
                            sendSuccess.setText("");
                            if (look)
                                notifyUser(simNumber, lampButtonInfo.smsValue);
                            else
                                notifyUser(simNumber, hornButtonInfo.smsValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tipDialog.setNegativeButton(R.string.cancel, null);
        }
        tipDialog.show();
    }

    /**
     * flagLookClick chooses between sending over the network and the SMS/offline fallback; status
     * and type are the button value and type passed through to the request.
     */
    private void showPasswordDialog(final boolean flagLookClick, final String status, final String type, final boolean look) {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(this);
            passwordDialog.setTitleText(getString(R.string.delete_title));
        } else {
            passwordDialog.setPwdText("");
        }
        passwordDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed password is encoded and compared with the ctrlPwd that
                // queryControlPassword has just stored.
                if (PasswordEncoder.encode(passwordDialog.getPwd()).equals(currentUser.ctrlPwd)) {
                    // Clearing viewCreated makes later queryControlPassword results skip this
                    // dialog and reuse inputPassword.
                    viewCreated = false;
                    inputPassword = passwordDialog.getPwd();
                    if (flagLookClick && !ResponseParser.isBlankString(inputPassword)) {
                        // 找车，通过密码控制
                        sendLookCommand(inputPassword, status, type);
                    } else {
                        if (ResponseParser.isBlankString(simNumber) && ResponseParser.isBlankString(currentUser.SimNum)) {
                            showTipRes(R.string.tips_your_phone_no_network);
                        } else {
                            showHintDialog(getString(R.string.please_use_sms_ctrl_tips), look);
                        }
                    }
                } else {
                    // On a mismatch the dialog stays open, the input shakes and an error toast is
                    // shown.
                    passwordDialog.setDismissOnClickState(false);
                    passwordDialog.getPwdInput().startAnimation(shakeAnimation);
                    ToastUtil.showToast(RemoteLookForCarAllActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        passwordDialog.setNegativeButton(R.string.cancel, null);
        passwordDialog.show();
    }

    /**
     * Same request as sendLookCommand, used once a password has been accepted. On result "2" it
     * only updates the labels and does not store a SIM number or offer the SMS fallback; any
     * failure ends in initReceivers.
     */
    private void sendLookCommandSimple(String pwd, final String status, final String type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network, the offline hint is offered if any SIM number is known, otherwise
            // the no-network tip; status "40001" (the lamp value) selects the lamp SMS.
            if (ResponseParser.isBlankString(simNumber) && ResponseParser.isBlankString(currentUser.SimNum)) {
                showTipRes(R.string.tips_your_phone_no_network);
            } else {
                showHintDialog(getString(R.string.device_ont_online_tips), TextUtils.equals("40001", status));
            }
            return;
        }
        requestParams.clear();
        requestParams.put("userAccount", loginInfo.UserAccount);
        requestParams.put("userpwd", loginInfo.Pwd);
        requestParams.put("remoteControlPwd", pwd);
        requestParams.put("idc", currentUser.idc);
        requestParams.put("status", status);
        requestParams.put("type", type);
        // The loading dialog may already be showing from queryControlPassword, so it is shown only
        // if it is hidden.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        carLook.setText(R.string.is_looking_for_car);
        sendSuccess.setText("");
        RequestManager2.getInstance(this).request(ApiUrls.remoteControl1Url(), PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String mark) {
                        loadingDialog.dismiss();
                        if (success && response instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList result = (PhoneCodeAccreditDataList) response;
                            if (result.getResult().equals("0")) {       // 失败
                                ToastUtil.showToast(RemoteLookForCarAllActivity.this, result.getMessage());
                                carLook.setText(R.string.search_failed);
                                sendSuccess.setText("");
                            } else if (result.getResult().equals("1")) {        // 成功
                                ToastUtil.showToast(RemoteLookForCarAllActivity.this, result.getMessage());
                                // Seven seconds after a success, a second toast tells the user to
                                // watch for the lamp alone (status "40001") or for the lamp and
                                // horn.
                                new SafeHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.equals("40001", status)) {
                                            ToastUtil.showToast(RemoteLookForCarAllActivity.this, R.string.attention_lamp);
                                        } else {
                                            ToastUtil.showToast(RemoteLookForCarAllActivity.this, R.string.attention_lamp_horn);
                                        }
                                    }
                                }, 7000);
                                sendSuccess.setText(R.string.instruction_sent_successfully);
                            } else if (result.getResult().equals("2")) {
                                carLook.setText(R.string.equipment_offline);
                                sendSuccess.setText(getString(R.string.search_failed));
                            }
                        } else {
                            initReceivers();
                        }
                    }
                });

    }

    /**
     * Sets the background, builds the loading dialog, whose cancel calls dialogCancleListener, and
     * titles the screen from the ITEM_TITLE extra, falling back to the default title when it is
     * missing or empty.
     */
    private void unregisterReceivers() {
        BackgroundUtil.setBackground(findViewById(R.id.rl_bg), this, R.drawable.bg_remote_look_car);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(R.string.remote_loading);
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.main_look_for_car);
        } else {
            title.setText(itemTitle);
        }
    }

    /**
     * Reads the login and the CURRENT_USER extra; only a UserInfo extra enables the lamp and horn
     * buttons, any other value shows the no-device label.
     */
    private void loadUserData() {
        SoftUserManager mSoftUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        loginInfo = mSoftUserManager.getSoftInfo();
        Serializable serializable = getIntent().getSerializableExtra("CURRENT_USER");
        if (serializable != null && serializable instanceof UserInfo) {
            currentUser = (UserInfo) serializable;
            userLoaded = true;
            loadShakeAnimation();
            carNum.setText(currentUser.carNum);
        } else {
            carNum.setText(R.string.cant_found_device);
        }
        requestParams = new HashMap<>();
    }


    /**
     * 闪灯找车
     */
    private void onFlashLookClick() {
        // Guards are checked in order: login, then device, then button support, then network; only
        // when all pass is the password fetched.
        if (loginInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
        } else if (currentUser == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
        } else if (lampButtonInfo == null) {
            ToastUtil.showToast(this, R.string.device_not_support);
        } else {
            if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                queryControlPassword(lampButtonInfo.getButtonValue(), lampButtonInfo.getButtonType(), true);
            } else {
                showTipRes(R.string.keep_network_acess);
            }
        }
    }

    /**
     * 响笛
     */
    private void onLookClick() {
        if (loginInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
        } else if (currentUser == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
        } else if (hornButtonInfo == null) {
            ToastUtil.showToast(this, R.string.device_not_support);
        } else {
            if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                queryControlPassword(hornButtonInfo.getButtonValue(), hornButtonInfo.getButtonType(), false);
            } else {
                showTipRes(R.string.keep_network_acess);
            }
        }
    }

    /**
     * Sends the lamp or horn command with the control password. The server's result is "0" for
     * failure, "1" for success, or "2" for offline, in which case value carries the device's SIM
     * number.
     */
    public void sendLookCommand(String pwd, final String status, final String type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (ResponseParser.isBlankString(simNumber) && ResponseParser.isBlankString(currentUser.SimNum)) {
                showTipRes(R.string.tips_your_phone_no_network);
            } else {
                showHintDialog(getString(R.string.device_ont_online_tips), TextUtils.equals("40001", status));
            }
            return;
        }
        requestParams.clear();
        requestParams.put("userAccount", loginInfo.UserAccount);
        requestParams.put("userpwd", loginInfo.Pwd);
        requestParams.put("remoteControlPwd", pwd);
        requestParams.put("idc", currentUser.idc);
        requestParams.put("status", status);
        requestParams.put("type", type);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        carLook.setText(getString(R.string.is_looking_for_car));
        sendSuccess.setText("");
        RequestManager2.getInstance(this).request(ApiUrls.remoteControl1Url(), PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String mark) {
                        loadingDialog.dismiss();
                        if (success && response instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList result = (PhoneCodeAccreditDataList) response;
                            if (result.getResult().equals("0")) {       // 失败
                                ToastUtil.showToast(RemoteLookForCarAllActivity.this, result.getMessage());
                                carLook.setText(getString(R.string.search_failed));
                                sendSuccess.setText("");
                            } else if (result.getResult().equals("1")) {        // 成功
                                ToastUtil.showToast(RemoteLookForCarAllActivity.this, result.getMessage());
                                new SafeHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.equals("40001", status)) {
                                            ToastUtil.showToast(RemoteLookForCarAllActivity.this, R.string.attention_lamp);
                                        } else {
                                            ToastUtil.showToast(RemoteLookForCarAllActivity.this, R.string.attention_lamp_horn);
                                        }
                                    }
                                }, 7000);
                                sendSuccess.setText(R.string.instruction_sent_successfully);
                            } else if (result.getResult().equals("2")) {
                                // The returned SIM number is trimmed, saved through UserInfoDao
                                // under the device's idc and copied into currentUser, so the SMS
                                // fallback can use it.
                                simNumber = result.value.trim();
                                UserInfoDao.getInstance(RemoteLookForCarAllActivity.this).updateSimNum(
                                        currentUser.idc, simNumber);
                                currentUser.SimNum = simNumber;
                                if (ResponseParser.isBlankString(simNumber) && ResponseParser.isBlankString(currentUser.SimNum)) {
                                    showTipRes(R.string.tips_your_phone_no_network);
                                } else {
                                    showHintDialog(getString(R.string.device_ont_online_tips), TextUtils.equals("40001", status));
                                }

                                carLook.setText(getString(R.string.equipment_offline));
                                sendSuccess.setText(getString(R.string.search_failed));
                            }
                        } else {
                            carLook.setText(getString(R.string.search_failed));
                            sendSuccess.setText("");
                        }
                    }
                });

    }

    /**
     * Both buttons share one handler and are told apart by view id.
     */
    @OnClick({R.id.imv_look, R.id.imv_look_flash})
    void setViewClick(View v) {
        switch (v.getId()) {
            case R.id.imv_look:
                onLookClick();
                break;
            case R.id.imv_look_flash:
                onFlashLookClick();
                break;
            default:
                break;
        }
    }

    /**
     * 查询远程控制密码
     */
    public void queryControlPassword(final String smsValue, final String type, final boolean look) {
        requestParams.clear();
        requestParams.put("ProductID", currentUser.ID);
        loadingDialog.show();
        RequestManager2.getInstance(this).request(ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class, "RemoteLookForCarActivity_PWD", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String mark) {
                        if (success) {
                            if (!(response instanceof PhoneCodeAccreditDataList)) {
                                return;
                            }
                            PhoneCodeAccreditDataList result = (PhoneCodeAccreditDataList) response;
                            // On result "1", a blank value means no password is set, and the user
                            // is sent to set one; otherwise the value is cached in the database
                            // and in currentUser.
                            if (result.getResult().equals("1")) {
                                if (viewCreated) {
                                    loadingDialog.dismiss();
                                }
                                if (ResponseParser.isBlankString(result.value)) {
                                    // 查询不到密码
                                    loadingDialog.dismiss();
                                    showHintDialog(getString(R.string.look_remote_pwd), look);
                                    return;
                                }
                                UserInfoDao.getInstance(RemoteLookForCarAllActivity.this).updateCtrlPwd(
                                        currentUser.idc, result.value);
                                currentUser.ctrlPwd = result.value;
                                // The dialog is shown until a password has been accepted once;
                                // after that, the kept inputPassword is sent straight away.
                                if (viewCreated) {
                                    showPasswordDialog(true, smsValue, type, look);
                                    return;
                                }
                                sendLookCommandSimple(inputPassword, smsValue, type);
                                return;
                            }
                            // Any other result shows the server message, and the loading dialog is
                            // dismissed for that case and for a failed request.
                            ToastUtil.showToast(RemoteLookForCarAllActivity.this, result.message);
                        }
                        loadingDialog.dismiss();
                    }
                });

    }

    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(this).cancelRequest("RemoteLookForCarActivity");
        RequestManager2.getInstance(this).cancelRequest("RemoteLookForCarActivity_PWD");
    }

    /**
     * Builds the two supported buttons, both of type "B": the lamp with value "40001" and SMS
     * "B40001", and the horn with value "400" and SMS "B400".
     */
    public void loadShakeAnimation() {
        lampButtonInfo = new RemoteButtonInfo();
        lampButtonInfo.setButtonType("B");
        lampButtonInfo.setSmsValue("B" + "40001");
        lampButtonInfo.setButtonValue("40001");

        hornButtonInfo = new RemoteButtonInfo();
        hornButtonInfo.setButtonType("B");
        hornButtonInfo.setSmsValue("B" + "400");
        hornButtonInfo.setButtonValue("400");
    }

    public void refreshLookForCar() {
        sendSuccess.setText(getString(R.string.instruction_sent_successfully));
    }

    /**
     * Shows the failed-search label and clears the sent-status line.
     */
    public void initReceivers() {
        carLook.setText(getString(R.string.search_failed));
        sendSuccess.setText("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from CheckUserPwdActivity reloads the user, so a newly set password is seen on
        // the next query.
        loadUserInfo();
        currentUser = userInfo;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_look_for_car_all);
        // loadUserData runs before unregisterReceivers, so requestParams and currentUser exist
        // before the loading dialog and title are set up.
        loadUserData();
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoftUserManager mSoftUserManager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        loginInfo = mSoftUserManager.getSoftInfo();
        loadUserInfo();
        currentUser = userInfo;
        // A user found only here, with no usable intent extra, still gets the lamp and horn
        // buttons, once.
        if (currentUser != null && !userLoaded) {
            userLoaded = true;
            loadShakeAnimation();
        }
    }
}
