/*
 * Drives a remote find-car screen. A tap on the look image checks login, device, button and
 * network, fetches the device's control password from the server, checks a password the user types
 * against it, and then posts a find-car command carrying the typed password. Server replies drive
 * the status texts, the toasts and a delayed reminder. When the phone is offline, or the flow
 * points to SMS, a tip dialog can send the command by SMS to the device's number instead.
 * userInfo5, buttonInfo, registerInfo, remotePwd and requestParams are state shared by these
 * steps, and onCreateView and onResume must fill them before a tap can reach the network.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.jalrario.util.FrameAnimator;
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
 * 远程寻车
 */

public class RemoteLookForCarActivity extends BaseNoTitleActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    /**
     * Preferred SMS target in the tip and password flows; while it is blank, those flows fall back
     * to the device's SimNum.
     */
    private String phoneNumber = "";
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.imv_look)
    ImageView look;
    @BindView(R.id.tv_car_look)
    TextView carLook;
    @BindView(R.id.tv_send)
    TextView sendSuccess;
    @BindView(R.id.rl_remind)
    RelativeLayout remidView;
    @BindView(R.id.iv_look_anim)
    ImageView animView;

    private LoadingDialog loadingDialog;
    private InputDialog pwdDialog;
    private JalraRioDialog tipDialog;
    /**
     * One map reused by both server requests; each request clears it before filling it, so the map
     * only ever holds one request's parameters.
     */
    private HashMap<String, String> requestParams;
    /**
     * The device record that every request and password check reads; null means no device, which
     * startLookForCar reports instead of going on.
     */
    private UserInfo userInfo5;
    /**
     * The find-car button parsed from the device config; its value and type become the status and
     * type sent to the server.
     */
    private RemoteButtonInfo buttonInfo;
    private SoftRegisterInfo registerInfo;
    /**
     * The raw, unencoded password from the last correct entry, reused for later sends once the
     * password dialog is skipped.
     */
    private String remotePwd = "";
    /**
     * Guards loadShakeAnimation so that onResume picks the button only when no device had been
     * loaded before.
     */
    private boolean userLoaded = false;
    private FrameAnimator frameAnimator;
    /**
     * Interval handed to FrameAnimator for each frame.
     */
    private int frameInterval = 500;
    private boolean animStopped = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_look_for_car);
        // Must come before any tap: it sets registerInfo and possibly userInfo5 and buttonInfo,
        // and it creates requestParams, which both requests need.
        loadUserFromIntent();
        // Creates the loading dialog that both requests show, and sets the screen title.
        unregisterReceivers();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after CheckUserPwdActivity returns (request code 0 is the only one started here),
        // so the device record is reloaded into userInfo5 whatever the result code.
        loadUserInfo();
        userInfo5 = userInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a login completed elsewhere is seen by the next tap.
        registerInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        loadUserInfo();
        // userInfo5 takes whatever loadUserInfo left in userInfo, so a null there leaves no device
        // for the next tap.
        userInfo5 = userInfo;
        // The button is chosen only for the first non-null device; when the intent already
        // supplied one, userLoaded is true and the button parsed from it is kept.
        if (userInfo5 != null && !userLoaded) {
            userLoaded = true;
            loadShakeAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an online send creates frameAnimator, hence the null check.
        if (frameAnimator != null) {
            frameAnimator.setStopped(true);
        }
    }

    /**
     * Bound to the look image with a debounced click; the view argument is unused, and every click
     * starts the same flow.
     */
    @OnClick(R.id.imv_look)
    void setViewClick(View v) {
        startLookForCar();
    }

    /**
     * Shows one reused dialog whose buttons depend on which tip is passed; the text is matched
     * against string resources, so callers must pass exactly getString of those resources.
     */
    private void showTipDialog(String tip) {
        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitleText(getString(R.string.delete_title));
        } else {
            tipDialog.setMessage("");
        }
        tipDialog.setMessage(tip);
        // Password tip: the positive button opens CheckUserPwdActivity, and onActivityResult
        // reloads the device when it returns.
        if (getString(R.string.look_remote_pwd).equals(tip)) {
            tipDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(RemoteLookForCarActivity.this, CheckUserPwdActivity.class);
                    startActivityForResult(intent, 0);
                }
            });
            tipDialog.setNegativeButton(R.string.zhidaole, null);
        } else if (getString(R.string.please_use_sms_ctrl_tips).equals(tip) || getString(R.string.device_ont_online_tips).equals(tip)) {
            tipDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        // phoneNumber wins when set; otherwise the device's SimNum is used, and
                        // with neither, the device_chushihua tip is shown.
                        if (ResponseParser.isBlankString(phoneNumber)) {

                            if (ResponseParser.isBlankString(userInfo5.SimNum)) {
                                showTip(getString(R.string.device_chushihua));
                            } else {
                                RemoteLookForCarActivity.this.carLook.setText("正在寻找您的爱车");
                                RemoteLookForCarActivity.this.sendSuccess.setText("");

                                notifyUser(userInfo5.SimNum, buttonInfo.smsValue);
                            }


                        } else {

                            RemoteLookForCarActivity.this.carLook.setText("正在寻找您的爱车");
                            RemoteLookForCarActivity.this.sendSuccess.setText("");
                            notifyUser(phoneNumber, buttonInfo.smsValue);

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

    // 校验输入的远程控制密码，正确后发送寻车指令或提示改用短信控制
    private void showCtrlPwdDialog(final boolean needVerify, final String status, final String type) {
        // The dialog is built once, and later calls only clear the typed password. needVerify true
        // sends online, false falls back to SMS tips, and status and type pass through unchanged
        // to sendLookRequest.
        if (pwdDialog == null) {
            pwdDialog = new InputDialog(this);
            pwdDialog.setTitle(getString(R.string.delete_title));
        } else {
            pwdDialog.setPwdText("");
        }
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is encoded before comparing because userInfo5.ctrlPwd holds the value
                // that requestControlPwd stored from the server.
                String pwd = PasswordEncoder.encode(pwdDialog.getPwd());

                if (pwd.equals(userInfo5.ctrlPwd)) {
                    // Clearing viewCreated makes later requestControlPwd replies send at once with
                    // remotePwd instead of asking again.
                    viewCreated = false;
                    // The raw entry, not its encoding, is what sendLookRequest posts as
                    // remoteControlPwd.
                    remotePwd = RemoteLookForCarActivity.this.pwdDialog.getPwd();
                    if (needVerify && !ResponseParser.isBlankString(remotePwd)) {
                        sendLookRequest(remotePwd, status, type);
                    } else {
                        if (ResponseParser.isBlankString(phoneNumber)) {
                            if (ResponseParser.isBlankString(userInfo5.SimNum)) {
                                showTipRes(R.string.tips_your_phone_no_network);
                            } else {
                                showTipDialog(getString(R.string.please_use_sms_ctrl_tips));
                            }
                        } else {
                            showTipDialog(getString(R.string.please_use_sms_ctrl_tips));
                        }
                    }
                } else {
                    // On a wrong password, the dialog is told not to dismiss on this click, the
                    // input shakes and a toast reports the error, so the user can retry.
                    RemoteLookForCarActivity.this.pwdDialog.setDismissOnClickState(false);
                    View pwdTv = RemoteLookForCarActivity.this.pwdDialog.getPwdInput();
                    pwdTv.startAnimation(shakeAnimation);
                    ToastUtil.showToast(RemoteLookForCarActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
    }

    private void unregisterReceivers() {
        // Cancelling this dialog calls back dialogCancleListener; a touch outside it cannot cancel
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(R.string.remote_loading);
        String itemString = getIntent().getStringExtra("ITEM_TITLE");
        // An ITEM_TITLE extra overrides the title; an empty or absent one falls back to
        // main_look_for_car.
        if (TextUtils.isEmpty(itemString)) {
            title.setText(R.string.main_look_for_car);
        } else {
            title.setText(itemString);
        }

    }

    private void loadUserFromIntent() {
        registerInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        Serializable serializable = this.getIntent().getSerializableExtra("CURRENT_USER");
        // Only a UserInfo passed as CURRENT_USER counts; anything else leaves userInfo5 null and
        // shows cant_found_device instead of a car number.
        if (serializable != null && serializable instanceof UserInfo) {
            userInfo5 = (UserInfo) serializable;
            // Setting userLoaded stops onResume from picking the button a second time.
            userLoaded = true;
            loadShakeAnimation();
            carNum.setText(userInfo5.carNum);
        } else {
            carNum.setText(R.string.cant_found_device);
        }
        requestParams = new HashMap<>();
    }

    private void startLookForCar() {
        // Checks run in this order: with no login, SoftLoginActivity opens and this screen closes;
        // then a missing device, a missing button or no network each end with a message. Only when
        // all pass is the password fetched, with the button value later sent as status.
        if (registerInfo == null) {
            startActivity(new Intent(RemoteLookForCarActivity.this, SoftLoginActivity.class));
            finish();
            return;
        }
        if (userInfo5 == null) {
            ToastUtil.showToast(RemoteLookForCarActivity.this, R.string.maintain_no_sn);
        } else {
            if (buttonInfo == null) {
                ToastUtil.showToast(RemoteLookForCarActivity.this, R.string.device_not_support);
            } else {
            if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                requestControlPwd(buttonInfo.getButtonValue(), buttonInfo.getButtonType());
            } else {
                    showTipRes(R.string.keep_network_acess);
                }
            }
        }
    }

    private void initAnimation() {
        // Eight frames: bg_look_car_anim_1 and bg_look_car_anim_2 alternate over the first seven,
        // starting and ending on anim_1, and bg_look_car_normal11 comes last.
        int[] drawableIds = {
                R.drawable.bg_look_car_anim_1,
                R.drawable.bg_look_car_anim_2,
                R.drawable.bg_look_car_anim_1,
                R.drawable.bg_look_car_anim_2,
                R.drawable.bg_look_car_anim_1,
                R.drawable.bg_look_car_anim_2,
                R.drawable.bg_look_car_anim_1,
                R.drawable.bg_look_car_normal11,};
        //初始化帧动画
        frameAnimator = new FrameAnimator(animView, drawableIds, frameInterval, false, null);

    }

    // 无网络时提示改用短信控制，否则向服务器发送寻车指令
    public void sendLookRequest(String pwd, String status, String type) {
        // Offline: if a phoneNumber or SimNum exists, a tip dialog offers to send by SMS; with
        // neither, only the no-network tip is shown.
        if (!NetworkUtils.isNetworkAvailable(RemoteLookForCarActivity.this)) {
            if (ResponseParser.isBlankString(phoneNumber)) {
                if (ResponseParser.isBlankString(userInfo5.SimNum)) {
                    showTipRes(R.string.tips_your_phone_no_network);
                } else {
                    showTipDialog(getString(R.string.device_ont_online_tips));
                }
            } else {
                showTipDialog(getString(R.string.device_ont_online_tips));
            }
        } else {
            initAnimation();
            // Clearing removes the ProductID left by requestControlPwd, which shares this map.
            requestParams.clear();
            requestParams.put("userAccount", registerInfo.UserAccount);
            // Account credentials come from registerInfo, so startLookForCar's login check must
            // have passed first.
            requestParams.put("userpwd", registerInfo.Pwd);
            requestParams.put("remoteControlPwd", pwd);
            requestParams.put("idc", userInfo5.idc);
            requestParams.put("status", status);
            requestParams.put("type", type);
            // The dialog may still be up from requestControlPwd when viewCreated is false, so it
            // is shown only if hidden.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            carLook.setText("正在寻找您的爱车");
            sendSuccess.setText("");
            // Tagged so that dialogCancleListener can cancel it.
            RequestManager2.getInstance(RemoteLookForCarActivity.this).request(ApiUrls.remoteControl1Url(),
                    PhoneCodeAccreditDataList.class,
                    "RemoteLookForCarActivity",
                    requestParams, new RequestManager2.RequestCallback() {
                        @Override
                        public <T> void onAccessComplete(boolean successful, T result, VolleyError error, String tag) {
                            loadingDialog.dismiss();
                            if (successful && result instanceof PhoneCodeAccreditDataList) {
                                PhoneCodeAccreditDataList phoneCodeAccreditDataList = (PhoneCodeAccreditDataList) result;
                                // Result "0": the server refused, its message is toasted and the
                                // failed text is shown. "1": accepted, with a second toast 7000 ms
                                // later. "2": device offline. Any other result only dismisses the
                                // dialog.
                                if (phoneCodeAccreditDataList.getResult().equals("0")) {
                                    ToastUtil.showToast(RemoteLookForCarActivity.this, phoneCodeAccreditDataList.getMessage());
                                    RemoteLookForCarActivity.this.carLook.setText("寻车失败");
                                    RemoteLookForCarActivity.this.sendSuccess.setText("");
                                } else if (phoneCodeAccreditDataList.getResult().equals("1")) {
                                    ToastUtil.showToast(RemoteLookForCarActivity.this, phoneCodeAccreditDataList.getMessage());
                                    final SafeHandler safeHandler = new SafeHandler();
                                    safeHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(RemoteLookForCarActivity.this, R.string.attention_lamp_horn);
                                        }
                                    }, 7000L);
                                    RemoteLookForCarActivity.this.sendSuccess.setText("已成功发送指令");
                                } else if (phoneCodeAccreditDataList.getResult().equals("2")) {
                                    RemoteLookForCarActivity.this.carLook.setText("您的设备不在线");
                                    RemoteLookForCarActivity.this.sendSuccess.setText("寻车失败");
                                }
                            } else {
                                // A failed request or an unexpected reply type shows the
                                // search-failed text.
                                initReceivers();
                            }
                        }
                    });
        }

    }

    /**
     * 获取设备的远程控制密码并保存；需要时弹出密码输入框，否则用已记录的密码直接发送寻车指令
     */
    public void requestControlPwd(final String pwd, final String type) {
        // The parameter named pwd carries the button value, and it is passed on as status, not as
        // a password; the map is cleared so that nothing from an earlier send goes out with
        // ProductID.
        requestParams.clear();
        requestParams.put("ProductID", userInfo5.ID);
        // The reply decides when this is dismissed; on the direct-send path it stays up into
        // sendLookRequest.
        loadingDialog.show();
        RequestManager2.getInstance(this).request(
                ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class,
                "RemoteLookForCarActivity_PWD", requestParams, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(
                            boolean isSuccessful, T result, VolleyError error, String tag) {
                        if (isSuccessful) {
                            if (!(result instanceof PhoneCodeAccreditDataList)) {
                                return;
                            }
                            PhoneCodeAccreditDataList phoneCodeAccreditDataList = (PhoneCodeAccreditDataList) result;
                            if (phoneCodeAccreditDataList.getResult().equals(
                                    "1")) {
                                // While viewCreated is true, the password dialog will follow, so
                                // the loading dialog closes now; otherwise it stays up for the
                                // send.
                                if (viewCreated) {
                                    loadingDialog.dismiss();
                                }
                                // A blank value ends the flow with the look_remote_pwd tip.
                                if (ResponseParser.isBlankString(phoneCodeAccreditDataList.value)) {
                                    loadingDialog.dismiss();
                                    showTipDialog(getString(R.string.look_remote_pwd));
                                } else {
                                    //更新设备的远程控制密码
                                    UserInfoDao.getInstance(RemoteLookForCarActivity.this).updateCtrlPwd(userInfo5.idc, phoneCodeAccreditDataList.value);
                                    // Kept in memory as well, because showCtrlPwdDialog compares
                                    // against userInfo5.ctrlPwd.
                                    userInfo5.ctrlPwd = phoneCodeAccreditDataList.value;
                                    if (viewCreated) {
                                        RemoteLookForCarActivity.this.showCtrlPwdDialog(true, pwd, type);
                                    } else {
                                        sendLookRequest(remotePwd, pwd, type);
                                    }
                                }

                                // Returns so the closing dismiss below does not run on this path.
                                return;
                            } else {
                                // Any other result is reported with the server message; an
                                // unsuccessful request skips this and only reaches the dismiss.
                                ToastUtil
                                        .showToast(RemoteLookForCarActivity.this,
                                                phoneCodeAccreditDataList.message);
                            }
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void dialogCancleListener() {
        // Both tags are cancelled, so a cancel works whether the password fetch or the send is
        // pending.
        RequestManager2.getInstance(this).cancel("RemoteLookForCarActivity");
        RequestManager2.getInstance(this).cancel("RemoteLookForCarActivity_PWD");
    }


    public void loadShakeAnimation() {
        // Takes the first button parsed from the device config with the "2" filter, parsing it
        // once to test and again to read. With none, buttonInfo keeps its previous value, which on
        // a fresh screen is null, so a tap then reports device_not_support. userInfo5 must not be
        // null here.
        if (!ResponseParser.parseRemoteButtons(userInfo5.remoteButtonControlConfig, "2").isEmpty()) {
            buttonInfo = (RemoteButtonInfo) ResponseParser.parseRemoteButtons(userInfo5.remoteButtonControlConfig, "2").get(0);
        }
    }

    /**
     * Sets the command-sent text, the same text shown on a "1" reply.
     */
    public void refreshLookForCar() {
        sendSuccess.setText("已成功发送指令");
    }

    /**
     * Shows the search-failed status and clears the sent line; sendLookRequest calls this when the
     * request itself fails.
     */
    public void initReceivers() {
        carLook.setText("寻车失败");
        sendSuccess.setText("");
    }
}
