/*
 * Runs the account login screen: attemptLogin checks the typed account and password and the
 * network, then startLogin runs the static login method on a background thread; a saved history
 * entry or the experience button feeds the same path. login first calls a verification endpoint
 * for server addresses, then the account login endpoint built from those addresses, saves the
 * returned register info and removes local data for accounts no longer returned. It then requests
 * device ids for each user, checks the firmware file for each user with a mac and connects MQTT.
 * Progress and errors go back through the ProgressDialogHandler, whose dialogCancelled flag login
 * checks between stages; on success onLoginSuccess posts message 3 to uiHandler, which closes the
 * screen, and starts AppDoService. cacheUserInfoList is static and shared by every login call.
 */
package com.jalrario;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.apn.MQTTService;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.Result;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.AppDoService;
import com.jalrario.service.SoftUpdateService;
import com.jalrario.storage.AddressDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.WakeLockHelper;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Jalrario 登录
 */
public class SoftLoginActivity extends BaseActivity {
    private EditText accountInput, passwordInput;
    private Animation shakeAnimation;
    private TextView forgetPasswordView;
    private ImageButton historyButton;
    public static final String LOGIN_KEY = "KEY_LOGIN";
    /**
     * Cancelled by the progress dialog's cancel listener if it has not finished.
     */
    private HttpRequestTask loginTask;
    private ProgressDialog progressDialog;
    /**
     * 上次登录的数据列
     */
    private static List<UserInfo> cacheUserInfoList = new ArrayList<>();
    /**
     * Read from the action_type extra; value 1 together with result code 11 makes onActivityResult
     * open DeviceActivity before finishing.
     */
    private int actionType = 0;

    /**
     * Carries show, title and dismiss messages from the login thread to the dialog on the main
     * thread; created in onCreateView and released in onDestroy.
     */
    private ProgressDialogHandler dialogHelper;


    /**
     * Main-thread handler keyed by msg.what: 0 shows the waiting dialog with msg.obj as its text,
     * 1 dismisses it, 2 dismisses it and toasts msg.obj, and 3 dismisses dialogHelper's dialog and
     * finishes the activity.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    //显示等待窗口
                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        // Guarded by isShowing, so a repeated 0 message while the dialog is up
                        // leaves the current text unchanged.
                        mProgressDialog.show();
                        String title = (String) msg.obj;
                        mProgressDialog.setMessage(title);
                        mProgressDialog.setCancelable(true);
                    }
                    break;
                }
                case 1: {
                    //指令执行完成，全部完成
                    mProgressDialog.dismiss();
                    break;
                }
                case 2: {
                    //指令执行完成，指令异常
                    mProgressDialog.dismiss();
                    ToastUtil.showToast(JalraRioApp.getInstance(), (String) msg.obj);
                    break;
                }
                // Posted by onLoginSuccess from the login thread.
                case 3:
                    dialogHelper.sendDismissMessage(null);
                    finish();
                    break;
            }
        }
    };

    /**
     * Fills the id fields of userInfo from a max-id response, then saves and returns the same
     * object. A body such as 1["Hsrcid":5,"ISrcId":7] loses its leading 1 and becomes
     * {"Hsrcid":5,"ISrcId":7} before parsing. Each key is read in its own try, so a missing key
     * leaves only that field as it was. The user is saved even when the body is blank, lacks the 1
     * prefix or fails to parse.
     */
    private static UserInfo parseUserInfo(Context context, String jsonData, UserInfo userInfo) {
        if (!ResponseParser.isBlankString(jsonData) && jsonData.startsWith("1")) {
            jsonData = jsonData.substring(1);
            // replace changes every square bracket in the string, including any inside values, not
            // just the outer pair.
            if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
                jsonData = jsonData.replace("[", "{");
                jsonData = jsonData.replace("]", "}");
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    try {
                        userInfo.hsrcid = jsonObject.getLong("Hsrcid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        userInfo.isrcid = jsonObject.getLong("ISrcId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        userInfo.vsrcid=jsonObject.getLong("VSrcId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        userInfo.fSolution = jsonObject.getLong("FSolution");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        userInfo.mSolution = jsonObject.getLong("MSolution");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        userInfo.DeviceWarning=jsonObject.getLong("DeviceWarning");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        UserInfoDao.getInstance(context).saveUser(userInfo);
        return userInfo;
    }

    /**
     * 开始进行登录操作
     */
    private void startLogin(final String account, final String password) {

        // The dialog is shown before the thread starts, so progress is visible while the first
        // request runs.
        dialogHelper.sendShowMessage(mContext.getString(R.string.register_commit_logining));

        // login blocks on network calls, so it runs off the main thread; results reach the UI only
        // through dialogHelper and uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // finishActivity is false here, so failures do not log out or broadcast
                    // refreshes, and cacheWelcomeIcon is true.
                    boolean result = login(dialogHelper, account, password, false, true);
                    if (result) {
                        onLoginSuccess();
                    } else {
                        // The cancel paths in login return false without dismissing, so this
                        // dismiss closes the dialog for them.
                        dialogHelper.sendDismissMessage(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 登录
     */
    public static synchronized boolean login(ProgressDialogHandler dialogHelper, String account, String password,
                                             boolean finishActivity, boolean cacheWelcomeIcon) {
        // Runs the whole login pipeline and returns true only after every stage passes. It is
        // synchronized on the class, so callers, which all share cacheUserInfoList, run one at a
        // time. dialogHelper may be null: then no progress is shown, cancellation is never
        // checked, and the preference reset and MQTT connect are skipped. finishActivity makes
        // rejections and firmware failures also log out and broadcast the refresh intents.
        Context context = JalraRioApp.getInstance();
        // Keeps the device awake through the network stages; the finally block releases it on
        // every exit path, including exceptions.
        WakeLockHelper wakeLock = new WakeLockHelper(context, true, true);
        try {

            HashMap<String, String> params = new HashMap<>();
            //获取连接地址
            AddressInfo addressInfo = new AddressInfo();
            //========================================获取连接地址
            if (dialogHelper != null) {
                dialogHelper.sendTitleMessage(context.getString(R.string.register_commit_logining));
                // Reset so that a cancel from an earlier attempt does not abort this one.
                dialogHelper.dialogCancelled = false;
            }
            params.clear();
            params.put("loginName", PasswordEncoder.encode(account));
            params.put("terminalType", "A");
            params.put("platformFlag", "zxt");
            // Verification request; its response supplies the business address that the account
            // login URL is built from.
            HttpResponse httpResponse = HttpUtil.getWithRetry(context,
                    ApiUrls.loginVerificationUrl(), params, 1);
            if (httpResponse.success && !ResponseParser.isBlankString((String) httpResponse.body)) {
                AddressInfo addressResult = ResponseParser.parseAddressInfo((String) httpResponse.body);
                // Any result other than "1" is a rejection, and the server's message is shown as
                // the dismiss text.
                if (!"1".equals(addressResult.result)) {
                    if (finishActivity) {
                        SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                        context.sendBroadcast(new Intent(DeviceActivity.refreshAction));
                        context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                    }
                    if (dialogHelper != null) {
                        dialogHelper.sendDismissMessage(addressResult.message);
                    }
                    return false;
                }
                // Copied into a new AddressInfo, which is saved only after account login, once
                // largeCustomer is known.
                addressInfo.ip = addressResult.ip;
                addressInfo.tcpIp = addressResult.tcpIp;
                addressInfo.fileName = addressResult.fileName;
                addressInfo.hotLine = addressResult.hotLine;
                addressInfo.messages = addressResult.messages;
                addressInfo.business = addressResult.business;
                addressInfo.notice = addressResult.notice;
                addressInfo.remoteCtrl = addressResult.remoteCtrl;
                addressInfo.miAiUrl = addressResult.miAiUrl;
                if (dialogHelper != null) {
                    // First cancellation checkpoint: a cancel during verification logs out and
                    // returns false.
                    if (dialogHelper.dialogCancelled) {
                        SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                        return false;
                    }
                }
                //==========================================================end
                //========================================登录账号
                params.clear();
                params.put("userAccount", account);
                params.put("pwd", password);
                //登录
                httpResponse = HttpUtil.getWithRetry(context,
                        ApiUrls.accountLoginUrl(addressInfo.business), params, 1);
                // The account login URL depends on addressInfo.business from the verification
                // stage, so the two requests must run in this order.
                if (httpResponse.success && !ResponseParser.isBlankString((String) httpResponse.body)) {
                    Result result = ResponseParser.parseMessageResult((String) httpResponse.body);
                    // A flag other than "1" means the credentials were refused; the server message
                    // is shown.
                    if (!"1".equals(result.flag)) {
                        if (finishActivity) {
                            SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                            context.sendBroadcast(new Intent(DeviceActivity.refreshAction));
                            context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                        }
                        if (dialogHelper != null) {
                            dialogHelper.sendDismissMessage(result.message);
                        }
                        return false;
                    }
                    // The previously saved account list is held in cacheUserInfoList before
                    // saveSoftInfo overwrites it, so the old and new lists can be compared below.
                    SoftRegisterInfo savedSoftInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
                    if (savedSoftInfo != null) {
                        cacheUserInfoList = savedSoftInfo.userInfos;
                    }
                    SoftRegisterInfo softInfo = ResponseParser.parseSoftRegisterInfo(context, (String) httpResponse.body);
                    // The password is attached to the parsed info so that it is saved together
                    // with it.
                    softInfo.Pwd = password;
                    addressInfo.largeCustomer = softInfo.customerFlag;
                    AddressDao.getInstance(context).saveOrUpdate(addressInfo);
                    List<UserInfo> currentUserInfoList = softInfo.userInfos;
                    // A null list is treated as empty, which sends an account with no users into
                    // the full-wipe branch below.
                    if (currentUserInfoList == null) {
                        currentUserInfoList = new ArrayList<>();
                    }
                    // Pruning runs only when the old list is longer than the new one. With no new
                    // users, all solution, maintenance, TTS and message rows, all users and all
                    // register entries are deleted. Otherwise removeAll leaves in the cache only
                    // the users missing from the new list; for example, old A,B,C and new A,C
                    // leave B, whose rows are deleted by idc and account. removeAll relies on
                    // UserInfo equality.
                    if (cacheUserInfoList != null && currentUserInfoList != null && cacheUserInfoList.size() > currentUserInfoList.size()) {
                        if (currentUserInfoList.size() == 0) {
                            // In the full wipe, fault records are deleted only for the first
                            // cached account.
                            FaultInfoDao.getInstance(context).deleteFaultsByAccount(cacheUserInfoList.get(0).account);
                            context.sendBroadcast(new Intent("com.jalrario.database.userinfo.changed"));

                            DataSupport.deleteAll(SolutionData.class);
                            DataSupport.deleteAll(MaintainProDataList.class);
                            DataSupport.deleteAll(TTSDataInfo.class);
                            DataSupport.deleteAll(MainMsgData.class);
                            UserInfoDao.getInstance(context).deleteAllUsers();
                            RegisterDao.getInstance(JalraRioApp.getInstance()).deleteAll();
                        } else {
                            if (cacheUserInfoList.removeAll(currentUserInfoList)) {
                                for (UserInfo removedUser : cacheUserInfoList) {
                                    FaultInfoDao.getInstance(JalraRioApp.getInstance()).deleteFaultsByAccount(removedUser.account);
                                    // The change broadcast is sent once for each removed user.
                                    context.sendBroadcast(new Intent("com.jalrario.database.userinfo.changed"));
                                    DataSupport.deleteAll(SolutionData.class, "idc = ?", removedUser.idc);
                                    DataSupport.deleteAll(MaintainProDataList.class, "idc = ?", removedUser.idc);
                                    DataSupport.deleteAll(TTSDataInfo.class);
                                    DataSupport.deleteAll(MainMsgData.class, "idc = ?", removedUser.idc);
                                    UserInfoDao.getInstance(JalraRioApp.getInstance()).deleteUser(removedUser.account);
                                    RegisterDao.getInstance(JalraRioApp.getInstance()).deleteByAccount(removedUser.account);
                                }
                            }
                        }
                        // Cleared only on the pruning branch; otherwise the cache keeps the old
                        // list until the next login reassigns it.
                        cacheUserInfoList.clear();
                    }
                    // 保存softinfo
                    SoftUserManager.getInstance(JalraRioApp.getInstance()).saveSoftInfo(softInfo);
                    WelcomeActivity.cacheStartIcon(context, cacheWelcomeIcon, softInfo);
                    //========================================end
                    if (dialogHelper != null) {
                        if (dialogHelper.dialogCancelled) {
                            SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                            return false;
                        }
                    }
                    //========================================获取bin
                    SoftRegisterInfo netRegister;
                    // Reads back the info just saved; each of its users then goes through the
                    // device id lookup and, if it has a mac, the firmware check.
                    netRegister = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
                    if (netRegister != null && netRegister.userInfos != null) {
                        for (UserInfo userInfo : netRegister.userInfos) {
                            HashMap<String, String> params_idc = new HashMap<>();

                            //------------------------------请求设备id-----------------------------------------------------
                            params_idc.put("idc", userInfo.idc);
                            //请求设备id
                            httpResponse = HttpUtil.getWithRetry(context,
                                    ApiUrls.maxIdUrl(), params_idc, 1);
                            // The user after the id lookup; if the request fails or returns a
                            // blank body, the unchanged user is used.
                            UserInfo userInfo1;
                            if (httpResponse.success && !ResponseParser.isBlankString((String) httpResponse.body)) {
                                userInfo1 = parseUserInfo(context, (String) httpResponse.body, userInfo);
                            } else {
                                userInfo1 = userInfo;
                            }

                            //-----------------------------设备id不全时再请求一遍--------------------------------------------
                            HashMap<String, String> params_idc1 = new HashMap<>();
                            // A second request is made only if any of the three source ids is
                            // still 0; if it fails again, the ids stay as they are and login
                            // continues.
                            if (userInfo1.hsrcid == 0 || userInfo1.isrcid == 0 || userInfo1.vsrcid == 0) {
                                params_idc1.put("idc", userInfo1.idc);
                                //请求设备id
                                httpResponse = HttpUtil.getWithRetry(context,
                                        ApiUrls.maxIdUrl(), params_idc1, 1);
                                if (httpResponse.success && !ResponseParser.isBlankString((String) httpResponse.body)) {
                                    userInfo1 = parseUserInfo(context, (String) httpResponse.body, userInfo1);
                                }
                            }

                            //获取bin文件，有mac
                            if (!ResponseParser.isBlankString(userInfo.mac)) {
                                // Users without a mac skip this block. update stays empty when car
                                // type or mode flag is blank, and an empty value passes both
                                // checks below.
                                String update = "";
                                if (dialogHelper != null) {
                                    dialogHelper.sendTitleMessage(context.getString(R.string.register_commit_checkbin));
                                }
                                //最新的车辆类型和模块类型
                                if (!ResponseParser.isBlankString(userInfo.carType) &&
                                        !ResponseParser.isBlankString(userInfo.devModeFlag)) {
                                    // Only the first character of each type string is sent, cast
                                    // to a byte.
                                    update = SoftUpdateService.fetchBinaryUpdate(context, userInfo.idc, (byte) userInfo.carType.charAt(0), (byte) userInfo.devModeFlag.charAt(0));
                                }
                                // A null result ends the whole login, not just this user, with a
                                // download error; an exact "NONE" ends it with a no-file message.
                                if (update == null) {
                                    SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                                    if (dialogHelper != null) {
                                        dialogHelper.sendDismissMessage(context.getString(R.string.login_feedback_downbin_error));
                                    }
                                    if (finishActivity) {
                                        SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                                        context.sendBroadcast(new Intent(DeviceActivity.refreshAction));
                                        context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                                    }
                                    return false;
                                } else if (update.equals("NONE")) {
                                    SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                                    if (dialogHelper != null) {
                                        dialogHelper.sendDismissMessage(context.getString(R.string.login_feedback_downbin_nofile));
                                    }
                                    if (finishActivity) {
                                        SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                                        context.sendBroadcast(new Intent(DeviceActivity.refreshAction));
                                        context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                                    }
                                    return false;
                                }
                            }
                            // Cancellation is checked once per user, after that user's requests.
                            if (dialogHelper != null) {
                                if (dialogHelper.dialogCancelled) {
                                    SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                                    return false;
                                }
                            }
                        }
                    }
                    // Both times are reset to 0 only when a dialogHelper is present.
                    if (dialogHelper != null) {
                        //重置服务检查时间
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putLong("key_service_last_check", 0)
                                //重置报警时间限制
                                .putLong("key_alarm_noti_time", 0).commit();
                    }

                    if (dialogHelper != null) {
                        // The push connection is opened only for logins that have a dialogHelper.
                        MQTTService.connect(context);
                    }
                    // Last checkpoint; a cancel here still logs out even though every stage has
                    // passed.
                    if (dialogHelper != null) {
                        if (dialogHelper.dialogCancelled) {
                            SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
                            return false;
                        }
                    }
                    if (dialogHelper != null) {
                        dialogHelper.sendDismissMessage(null);
                    }
                    // On success both refresh intents are sent, whatever finishActivity is.
                    context.sendBroadcast(new Intent(DeviceActivity.refreshAction));
                    context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
                    return true;
                }
                // Reached when the account login request fails or returns a blank body.
                if (dialogHelper != null) {
                    dialogHelper.sendDismissMessage(context.getString(R.string.register_feedback_0));
                }
                return false;
            }
            // Verification failed or returned a blank body; after this message control falls
            // through to the final return false.
            if (dialogHelper != null) {
                dialogHelper.sendDismissMessage(context.getString(R.string.register_feedback_0));
            }
        } catch (Exception e) {
            // An exception from any stage shows the generic failure message and returns false; the
            // wake lock is still released in finally.
            e.printStackTrace();
            if (dialogHelper != null) {
                dialogHelper.sendDismissMessage(context.getString(R.string.register_feedback_0));
            }
            return false;
        } finally {
            wakeLock.releaseWakeLock();
        }
        return false;
    }

    /**
     * True when the whole string is digits, ASCII letters or underscores; an empty string also
     * matches because of the * quantifier.
     */
    private boolean isAlphanumeric(String string) {
        Pattern p = Pattern.compile("[0-9a-zA-Z_]*");
        Matcher m = p.matcher(string);

        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Sends every button and the forgot-password link to onClick; must run after initViews, which
     * assigns historyButton and forgetPasswordView.
     */
    private void setListeners() {
        historyButton.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login0).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.experience).setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    private void initViews() {
        // loginType 1 hides the login button, shows login0 and changes the title; onClick sends
        // both buttons to attemptLogin.
        actionType = getIntent().getIntExtra("action_type", 0);
        if (getIntent().getIntExtra("loginType", 0) == 1) {
            findViewById(R.id.login).setVisibility(View.GONE);
            findViewById(R.id.login0).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.title2);
            textView.setText(R.string.device_manage);
        }
        accountInput = (EditText) findViewById(R.id.vip_account);
        passwordInput = (EditText) findViewById(R.id.vip_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        // Removes every character outside [0-9a-zA-Z_] from the password, moves the cursor to the
        // end and shows a toast; typing ab#c leaves abc. setText fires the watcher again, but the
        // cleaned text passes the check, so it does not loop.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!isAlphanumeric(s.toString())) {
                        passwordInput.setText(s.toString().replaceAll("[^0-9a-zA-Z_]", ""));
                        passwordInput.setSelection(passwordInput.getText().length());
                        ToastUtil.showToast(JalraRioApp.getInstance(), getString(R.string.only_input_num_cha_baseline));
                    }
                }
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the action comes from an IME button, so both IME actions and
                // key-down events start login; returning true consumes the action.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    attemptLogin();
                }
                return true;
            }
        });
        // Assigned here, before setListeners attaches click handlers to it.
        historyButton = (ImageButton) findViewById(R.id.btn_history);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        //init animation
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    /**
     * Logs in with a fixed demo account through startLogin, skipping attemptLogin's blank-field
     * and network checks.
     */
    private void loginAsExperience() {
        final String EXP_ACCOUNT = "18800000000"; //演示账号
        final String EXP_PWD = "000000"; //演示密码
        startLogin(EXP_ACCOUNT, EXP_PWD);
    }

    /**
     * Called on the login thread: message 3 makes uiHandler dismiss the dialog and finish on the
     * main thread, and AppDoService is started with the login success action. If starting the
     * service throws, the error is logged; message 3 has already been posted, so the screen still
     * closes.
     */
    private void onLoginSuccess() {
        //分发登录成功的消息
        try {
            uiHandler.sendEmptyMessage(3);
            Intent intent = new Intent("com.jalrario.login.sucess");
            startService(intent.setClass(this, AppDoService.class));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("startService error!");
        }
    }

    /**
     * Opens registration and closes the login screen.
     */
    public void openRegister() {
        Intent intent = new Intent(this, UserRegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A blank account shakes the account field; otherwise a blank password shakes the password
     * field, so at most one field shakes per attempt. With both filled, a missing network shows
     * the error dialog instead of starting login.
     */
    public void attemptLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        EditText errorView = null;
        if (ResponseParser.isBlankString(account)) {
            errorView = accountInput;
        } else if (ResponseParser.isBlankString(password)) {
            errorView = passwordInput;
        }
        if (errorView != null) {
            errorView.startAnimation(shakeAnimation);
        } else {
            if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                AppUtils.showNetworkErrorDialog(this);
                return;
            }
            startLogin(account, password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than OK or CANCELED closes this screen; with action_type 1 and
        // result 11, DeviceActivity is started first.
        if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            if (actionType == 1 && resultCode == 11) {
                startActivity(new Intent(this, DeviceActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register:
                openRegister();
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.experience:
                loginAsExperience();
                break;
            case R.id.btn_history:
                // A null or empty history shows a toast. Otherwise a dialog lists the accounts;
                // tapping one fills both fields with the account and its saved password, and the
                // positive button clears the whole history.
                final List<String> userList = SoftUserManager.getInstance(JalraRioApp.getInstance()).getHistoryAccounts();
                if (userList == null || userList.size() == 0) {
                    ToastUtil.showToast(JalraRioApp.getInstance(), R.string.no_login_history);
                } else {
                    final JalraRioDialog dialog = new JalraRioDialog(this);
                    dialog.setProgressVisible(false);
                    ListView listView = dialog.getListView();
                    final HistoryAdapter adapter = new HistoryAdapter(this, dialog);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads from the adapter's own list, which shrinks as rows are
                            // deleted, so the position matches the row that was tapped.
                            String account = adapter.getHistoryList().get(position);
                            String pwd = SoftUserManager.getInstance(JalraRioApp.getInstance()).getHistoryPassword(account);
                            accountInput.setText(account);
                            passwordInput.setText(pwd);
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(R.string.login_history_clear, R.drawable.selector_bg_dialog_btn_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SoftUserManager.getInstance(JalraRioApp.getInstance()).clearLoginHistory();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.login:
            case R.id.login0:
                attemptLogin();
                break;

        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_soft_login);
        initViews();
        setListeners();
        // The callback forwards each message to dialogHelper.processMessage only while
        // dialogHelper exists, so messages after onDestroy are ignored.
        dialogHelper = new ProgressDialogHandler(this, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (dialogHelper != null) {
                    dialogHelper.processMessage(msg);
                }
                return false;
            }
        });
        progressDialog = new ProgressDialog(this);
        // Cancelling the progress dialog cancels loginTask if it exists and has not finished.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loginTask.cancel(true);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears dialogHelper's handler and removes pending uiHandler messages, so messages posted
        // later by the login thread no longer reach this activity.
        if (dialogHelper != null) {
            dialogHelper.clearHandler(null);
            dialogHelper = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Lists the saved login accounts; historyItems is loaded once in the constructor and then
     * changed in place as rows are deleted.
     */
    class HistoryAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        JalraRioDialog dialog;
        List<String> historyItems;

        public HistoryAdapter(Context context, JalraRioDialog dialog) {
            this.context = context;
            this.dialog = dialog;
            this.historyItems = SoftUserManager.getInstance(JalraRioApp.getInstance()).getHistoryAccounts();
            inflater = LayoutInflater.from(context);
        }

        public List<String> getHistoryList() {
            return historyItems;
        }

        @Override
        public int getCount() {
            if (historyItems == null) {
                return 0;
            }
            return historyItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the account; callers read accounts through getHistoryList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView contentView;
            LinearLayout imageLayout;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // Inflates a row only when there is no view to reuse; reused rows take their views
            // from the ViewHolder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.login_history_detail,
                        null);
                viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail_image);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.detail_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String account = historyItems.get(position);
            // The listener is set again on every bind so that it always holds this row's account.
            // Tapping removes the account from storage and from the list, refreshes the rows, and
            // closes the dialog once the last one is gone.
            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoftUserManager.getInstance(JalraRioApp.getInstance()).removeLoginHistory(account);
                    historyItems.remove(account);
                    notifyDataSetChanged();
                    if (historyItems.size() == 0) {
                        dialog.dismiss();
                    }
                }
            });
            viewHolder.contentView.setText(account);

            return convertView;
        }

    }

}
