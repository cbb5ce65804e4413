/*
 * Reuses the RemoteDevicePwdActivity form for the remote control password by swapping in its title
 * and hint strings and the three controlPwd endpoints of ApiUrls.
 */
package com.jalrario;

import com.jalrario.util.ApiUrls;
import com.jalrario.storage.UserInfoDao;

/**
 * <p>设置/找回远程控制密码 (ControlPwd*)；设备密码见 RemoteDevicePwdActivity, whose form this is.</p>
 */
public class RemotePwdActivity extends RemoteDevicePwdActivity {

    @Override int titleRes() { return R.string.remote_pwd; }
    @Override int retrieveTitleRes() { return R.string.remote_pwdz; }
    @Override int hintRes() { return R.string.remote_pwdy; }
    @Override String confirmationUrl() { return ApiUrls.controlPwdConfirmationUrl(); }
    @Override String passwordUrl() { return ApiUrls.controlPwdUrl(); }
    @Override String questionUrl() { return ApiUrls.controlPwdQuestionUrl(); }

    @Override
    void savePassword(String idc, String passwordMD5) {
        // Stores the given passwordMD5 value for idc as the control password in the local user
        // store. It then sets RESULT_OK so the calling screen learns the password changed.
        UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlPwd(idc, passwordMD5);
        setResult(RESULT_OK);
    }
}
