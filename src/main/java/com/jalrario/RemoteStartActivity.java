/*
 * Drives remote start and stop of the user's vehicle from two image buttons, by server request
 * when the phone is online and by an SMS command when it is not. A tap first fetches the control
 * password from the server (fetchRemoteControlPwd) and caches it in the local user store and in
 * userInfo8. It then asks for the password in showPwdDialog, whose encoded input must equal that
 * cached value, before sendRemoteControl posts the command. The fields needPwdCheck and inputPwd
 * carry a verified password across taps, remoteSimNum carries a server-returned SIM number into
 * the SMS path, and one LoadingDialog can span both requests.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 远程启动
 *
 * */
public class RemoteStartActivity extends BaseNoTitleActivity implements View.OnClickListener, LoadingDialog.CancelListener {
 
    private ImageView remoteOnImage;//远程启动
    private ImageView remoteOffImage;//关闭

    /**
     * Shared tip dialog; showSmsTipDialog and loadShakeAnimation each set its message and both
     * buttons again before showing it.
     */
    private JalraRioDialog dialog;;
    private HashMap<String,String>params;
    private LoadingDialog loadingDialog;

    /**
     * Request tags; dialogCancleListener cancels requests by these tags when the loading dialog is
     * cancelled.
     */
    private String connTag = "RemoteStartActivityCon";
    private String pwdTag = "RemoteStartActivityPwd";
    /**
     * SIM number taken from a result "2" of sendRemoteControl; showSmsTipDialog prefers it over
     * userInfo8.SimNum, and it stays empty until such a result arrives.
     */
    private String remoteSimNum = "";
    private SoftRegisterInfo softRegisterInfo;
    /**
     * User whose device is controlled, taken from the CURRENT_USER extra and later from
     * loadUserInfo; its ctrlPwd is the value compared with the encoded input in showPwdDialog.
     */
    private UserInfo userInfo8;
    private InputDialog confirmDialog;
    private Serializable currentUser;
    /**
     * True until the user enters a password matching ctrlPwd; set back to true when the server
     * returns a different password, so the password dialog appears again.
     */
    private boolean needPwdCheck = true;
    /**
     * Plain text of the last accepted password, sent as remoteControlPwd when no new check is
     * needed.
     */
    private String inputPwd = "";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Asks for the control password for status "on" or "off". A wrong entry keeps the dialog open
     * and shakes the input field. A match clears needPwdCheck, so later taps skip this dialog, and
     * then either sends the command (online) or offers SMS (offline).
     */
    private void showPwdDialog(final String status) {
        confirmDialog = new InputDialog(this);
        confirmDialog.setTitleText(getString(R.string.delete_title));
        confirmDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputPwd = confirmDialog.getPwd();
                String encodePwd = PasswordEncoder.encode(inputPwd);
                if (userInfo8.ctrlPwd.equals(encodePwd)){
                    needPwdCheck = false;
                    if (NetworkUtils.isNetworkConnected(RemoteStartActivity.this)){
                        sendRemoteControl(inputPwd,status);
                    }else {
                        showSmsTipDialog(status,getResources().getString(R.string.please_use_sms_ctrl_tips));
                    }
                    confirmDialog.dismiss();
                }else {
                    // Stops the OK button from closing the dialog, so the user can retry.
                    confirmDialog.setDismissOnClickState(false);
                    confirmDialog.getPwdInput().startAnimation(shakeAnimation);
                }
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, null);
        confirmDialog.show();
    }

    /**
     * Shows the given tips and, on OK, sends the SMS command through notifyUser, with "0300" for
     * "on" and "0301" for any other status. The target number is remoteSimNum if set, otherwise
     * userInfo8.SimNum; when both are blank only the device_chushihua tip appears.
     */
    private void showSmsTipDialog(final String status,String tips){
        dialog.setMessage(tips);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean flag = status.equals("on");
                try {
                    if (flag) {
                        if (ResponseParser.isBlankString(remoteSimNum)){
                            if (ResponseParser.isBlankString(userInfo8.SimNum)){
                                showTipRes(R.string.device_chushihua);
                            }else {
                                notifyUser(userInfo8.SimNum,"0300");
                            }
                        }else {
                            notifyUser(remoteSimNum,"0300");
                        }
                    } else {
                        if (ResponseParser.isBlankString(remoteSimNum)){
                            if (ResponseParser.isBlankString(userInfo8.SimNum)){
                                showTipRes(R.string.device_chushihua);
                            }else {
                                notifyUser(userInfo8.SimNum,"0301");
                            }
                        }else {
                            notifyUser(remoteSimNum,"0301");
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Loads the registered account used to sign command requests and the user passed in the launch
     * intent; userInfo8 stays null if the extra is missing or is not a UserInfo.
     */
    private void refreshLookForCar() {
        softRegisterInfo = SoftUserManager.getInstance(
                JalraRioApp.getInstance()).getSoftInfo();
        currentUser = getIntent().getSerializableExtra("CURRENT_USER");
        if (currentUser != null && currentUser instanceof UserInfo) {
            userInfo8 = (UserInfo) currentUser;
        }

    }

    
    
    /**
     * 初始化控件
     * */
    private void initReceivers() {
        // The wenxintishi hint shows until it is tapped once; that tap stores remote_key "1", so
        // later launches hide the hint at once.
        preferences = getSharedPreferences("remote_start",MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        if (!ResponseParser.isBlankString(preferences.getString("remote_key",""))){
            findViewById(R.id.wenxintishi).setVisibility(View.GONE);
        }
        findViewById(R.id.wenxintishi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.wenxintishi).setVisibility(View.GONE);
                preferencesEditor.putString("remote_key","1").commit();
            }
        });
        // Null checks mean existing dialogs and the params map are kept if this runs again.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if(dialog == null){
            dialog = new JalraRioDialog(this);
            dialog.setTitle(R.string.title_tips);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }

        remoteOnImage = (ImageView)findViewById(R.id.remote_on);
        remoteOffImage = (ImageView)findViewById(R.id.remote_off);

        // Both buttons go to onClick, which tells them apart by view id.
        remoteOnImage.setOnClickListener(this);
        remoteOffImage.setOnClickListener(this);
    }
    
    /**
     * 获取远程启动密码
     * */
    public void fetchRemoteControlPwd(final String status){
        // Posts ProductID to the control-password endpoint. On result "1" with a value, the value
        // goes to the local store and userInfo8, and a changed value forces a new password check.
        // With no check pending, the loading dialog stays up and the command goes out at once with
        // inputPwd. A blank value leads to loadShakeAnimation, which asks the user to set a
        // password; other results toast the server message.
        params.clear();
        params.put("ProductID",userInfo8.ID);
        loadingDialog.show();

        RequestManager2.getInstance(RemoteStartActivity.this).request(
                ApiUrls.controlPwdPasswordUrl(),PhoneCodeAccreditDataList.class,pwdTag,params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isOk, T data, VolleyError error,String tag) {
                        if (isOk){
                            if (data instanceof PhoneCodeAccreditDataList){
                                PhoneCodeAccreditDataList remoteLoad = (PhoneCodeAccreditDataList) data;
                                if (remoteLoad.getResult().equals("1")){
                                    // When a check is pending, the loading dialog closes here,
                                    // because the password dialog comes next.
                                    if(needPwdCheck){
                                        loadingDialog.dismiss();
                                    }
                                    if (!ResponseParser.isBlankString(remoteLoad.value)){
                                        // The server password differs from the cached one, so the
                                        // earlier verification no longer counts.
                                        if (!remoteLoad.value.toString().equals(userInfo8.ctrlPwd)){
                                            needPwdCheck = true;
                                            loadingDialog.dismiss();
                                        }
                                        UserInfoDao.getInstance(RemoteStartActivity.this).updateCtrlPwd(userInfo8.idc,remoteLoad.value.toString());
                                        userInfo8.ctrlPwd=remoteLoad.value.toString();
                                        if(needPwdCheck){
                                            showPwdDialog(status);
                                        }else {
                                            if (NetworkUtils.isNetworkConnected(RemoteStartActivity.this)){
                                                sendRemoteControl(inputPwd,status);
                                            }else {
                                                showSmsTipDialog(status,getResources().getString(R.string.please_use_sms_ctrl_tips));
                                            }
                                        }
                                    }else {
                                        loadingDialog.dismiss();
                                        loadShakeAnimation();
                                    }
                                    // Returning skips the final dismiss, which would close the
                                    // loading dialog kept open for sendRemoteControl.
                                    return;
                                }else {
                                    ToastUtil.showToast(RemoteStartActivity.this, remoteLoad.message);
                                }
                            }
                        }
                        // Reached on failure, on data of another type, or on a result other than
                        // "1".
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * 远程控制
     * */
    public void sendRemoteControl(String remoteControlPwd,String status){
        // Posts the command with the account credentials, the plain control password and the
        // device idc; "on" is sent as status "0" and anything else as "1". Results "0" and "1"
        // show the server message. Result "2" carries a SIM number in value, which is saved and
        // followed by the SMS tip with device_ont_online_tips. Other results just close the
        // loading dialog.
        params.clear();
        params.put("userAccount", softRegisterInfo.UserAccount);
        params.put("userpwd", softRegisterInfo.Pwd);
        params.put("remoteControlPwd",remoteControlPwd);
        params.put("idc",userInfo8.idc);
        params.put("type","3");
        params.put("status",status.equals("on")?"0":"1");
        // The loading dialog may still be up from fetchRemoteControlPwd; show is called only when
        // it is hidden.
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
            RequestManager2.getInstance(RemoteStartActivity.this).request(
                    ApiUrls.remoteControlUrl(),PhoneCodeAccreditDataList.class,connTag,params, new RequestManager2.RequestCallback() {
                        @Override
                        public <T> void onAccessComplete(boolean isOk, T data, VolleyError error,String tag) {
                            if (isOk){
                                loadingDialog.dismiss();
                                if (data instanceof PhoneCodeAccreditDataList){
                                    PhoneCodeAccreditDataList remoteLoad = (PhoneCodeAccreditDataList) data;
                                    if(remoteLoad.getResult().equals("0") || remoteLoad.getResult().equals("1")){
                                        showTip(remoteLoad.getMessage());
                                    }else if (remoteLoad.getResult().equals("2")){
                                        // Trimmed before it is stored in the user store and used
                                        // as the SMS target.
                                        remoteSimNum = remoteLoad.value.trim();
                                        UserInfoDao.getInstance(RemoteStartActivity.this).updateSimNum(userInfo8.idc,remoteSimNum);
                                        userInfo8.SimNum=remoteSimNum;
                                        showSmsTipDialog(status,getResources().getString(R.string.device_ont_online_tips));
                                    }
                                    return;
                                }
                            }
                            loadingDialog.dismiss();
                        }
                    });
        }

    
    /**
     * Runs when the loading dialog is cancelled; both tags are cancelled because either request
     * may be in flight.
     */
    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(RemoteStartActivity.this).cancelRequest(connTag);
        RequestManager2.getInstance(RemoteStartActivity.this).cancelRequest(pwdTag);
    }

    /**
     * 提示先设置远程控制密码
     */
    protected void loadShakeAnimation() {
        // Prompts the user to set a control password first; OK opens CheckUserPwdActivity with
        // request code 0, and onActivityResult reloads the user when it returns.
        dialog.setMessage(R.string.ctrl_remote_pwd);
        dialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RemoteStartActivity.this, CheckUserPwdActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        dialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the user for any request or result code, so a password set in
        // CheckUserPwdActivity is seen; currentUser follows so that onResume keeps the reloaded
        // object.
        loadUserInfo();
        userInfo8 = userInfo;
        currentUser = userInfo8;

    }

    @Override
    protected void onSNChanged(String sn) {
    }



    /**
     * Online taps always start at fetchRemoteControlPwd. Offline, a blank cached ctrlPwd leaves
     * nothing to check against, so only the keep_network_acess tip shows; otherwise the password
     * dialog appears, or the SMS tip once the password is verified.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remote_on://远程启动
                if (NetworkUtils.isNetworkConnected(RemoteStartActivity.this)){
                    fetchRemoteControlPwd("on");
                }else {
                    if (ResponseParser.isBlankString(userInfo8.ctrlPwd)){
                        showTipRes(R.string.keep_network_acess);
                    }else {
                        if (needPwdCheck){
                            showPwdDialog("on");
                        }else {
                            showSmsTipDialog("on",getResources().getString(R.string.please_use_sms_ctrl_tips));
                        }
                    }
                }

                break;
            case R.id.remote_off://关闭
                if (NetworkUtils.isNetworkConnected(RemoteStartActivity.this)){
                    fetchRemoteControlPwd("off");
                }else {
                    if (ResponseParser.isBlankString(userInfo8.ctrlPwd)){
                        showTipRes(R.string.keep_network_acess);
                    }else {
                        if (needPwdCheck){
                            showPwdDialog("off");
                        }else {
                            showSmsTipDialog("off",getResources().getString(R.string.please_use_sms_ctrl_tips));
                        }
                    }
                }
                break;

        }
    }

    /**
     * 重写方法
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Order matters: the layout must be set before findViewById, and refreshLookForCar sets
        // userInfo8 before initReceivers wires the buttons whose handlers read it.
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_start);
        refreshLookForCar();
        initReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userInfo8 is set back to currentUser, the launch intent object or the reloaded user. Password and SIM
        // updates made on that object in memory are kept.
        userInfo8 = (UserInfo) currentUser;
    }
}
