/*
 * Asks the user to re-enter the account password before opening RemoteDevicePwdActivity. The
 * account name is prefilled from softInfo, and the trimmed input is compared with softInfo.Pwd. A
 * match starts the next screen for a result, and when it returns this screen finishes.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

public class CheckDevicePwdActivity extends BaseActivity {

    @BindView(R.id.next)
    TextView next;

    /**
     * Left empty, so serial number changes have no effect on this screen.
     */
    @Override
    protected void onSNChanged(String sn) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_user_pwd);
        initViews();
    }

    private void initViews() {
        next.setVisibility(View.VISIBLE);
        title.setText(R.string.remote_device_pwd);
        // Outside Chinese, a two-line English title replaces the one set above, with tighter line
        // spacing.
        if (!AppUtils.isChineseLanguage(mContext)) {
            title.setLineSpacing(0, 0.8f);
            title.setText(R.string.remote_pwd_en);
            title.setLines(2);
        }
        EditText userNameEt = (EditText) findViewById(R.id.loginNamee);
        userNameEt.setText(softInfo.UserAccount);
    }


    @OnClick(R.id.next)
    void setViewClick() {
        verifyPassword();
    }

    private void verifyPassword() {
        EditText pwEt = (EditText) findViewById(R.id.loginPwde);
        // Trimming means input of only spaces counts as blank and shows the remote_pwd_null toast.
        String loginPwd = pwEt.getText().toString().trim();
        if (ResponseParser.isBlankString(loginPwd)) {
            ToastUtil.showToast(mContext, R.string.remote_pwd_null);
        } else {
            if (softInfo.Pwd.equals(loginPwd)) {
                Intent intent = new Intent(this, RemoteDevicePwdActivity.class);
                startActivityForResult(intent, 0);
            } else {
                ToastUtil.showToast(mContext, R.string.login_pwd_d);
            }
        }
    }

    /**
     * Finishes whatever the request or result code, including a cancel, so the user returns past
     * this check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.finish();
    }
}
