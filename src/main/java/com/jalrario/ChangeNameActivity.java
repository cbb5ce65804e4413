/*
 * Lets a signed-in user change their nickname. initViews turns the title bar's third slot into a
 * finish button, and onClick sends its clicks to submitName. submitName checks the input, shows a
 * loading dialog the user can cancel, and sends the user id and new name under the request tag
 * "ChangeNameActivity". The same tag cancels the request when the dialog is cancelled or the
 * activity is destroyed. When the server returns result 1, the new name is written into the stored
 * registration info and the screen closes.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.data.BaseReturnData;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改客户昵称界面
 */
public class ChangeNameActivity extends BaseActivity {
    private EditText nameInput;

    private void initViews() {
        mSnTv.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1)).setText("");
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2)).setText(R.string.chenage_name_alter_name);
        findViewById(R.id.title3).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title3)).setText(R.string.chenage_name_finish);
        // The activity itself is the listener, so onClick must route R.id.title3 to submitName.
        findViewById(R.id.title3).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.edit_name);
    }


    /**
     * 提交新昵称到服务器
     */
    private void submitName() {
        final String nickName = nameInput.getText().toString();
        // Empty input and names over 20 characters are refused before any request: 20 characters
        // pass and 21 are refused. length() counts UTF-16 units, so a character outside the Basic
        // Multilingual Plane counts as two.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show(this, R.string.chenage_please_input_name);
            return;
        } else if (nickName.length() > 20) {
            ToastUtil.show(this, R.string.chenage_max_size);
            return;
        }
        // softInfo is read once here and reused by the callback. Its UserID is dereferenced at
        // once, so this screen expects a stored login.
        final SoftRegisterInfo softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userid", softInfo.UserID);
        params.put("name", nickName);
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // Cancelling the dialog cancels the pending request by its tag.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                RequestManager2.getInstance(ChangeNameActivity.this).cancel("ChangeNameActivity");
            }
        });
        loadingDialog.setTitle(getString(R.string.chenage_submit));
        loadingDialog.show();
        // The tag passed here must match the one used in the cancel calls, or those calls would
        // not reach this request.
        RequestManager2.getInstance(this).request(ApiUrls.updateUserBasicsUrl(), BaseReturnData.class, "ChangeNameActivity", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isKid, T obj, com.android.volley.VolleyError error, String tag) {
                // The dialog is dismissed before any branch, so it does not stay on screen after a
                // response of either kind.
                loadingDialog.dismiss();
                if (isKid && (obj instanceof BaseReturnData)) {
                    BaseReturnData result = (BaseReturnData) obj;
                    // Only result 1 updates and saves the local copy and closes the screen. The
                    // server message is shown in both cases, including right after finish() on
                    // success.
                    if (result.getResult() == 1) {
                        softInfo.UserName = nickName;
                        SoftUserManager.getInstance(JalraRioApp.getInstance()).saveSoftInfo(softInfo);
                        finish();
                    }
                    ToastUtil.show(ChangeNameActivity.this, result.getMessage());
                } else {
                    // Falls back to the fixed failure text when there is no error or its message
                    // is empty.
                    ToastUtil.show(ChangeNameActivity.this, error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "修改失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title3:
                submitName();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanteState) {
        setContentView(R.layout.activity_change_name);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any still-pending update request by its tag when the screen goes away.
        RequestManager2.getInstance(this).cancel("ChangeNameActivity");
        super.onDestroy();
    }


    @Override
    protected void onSNChanged(String newSN) {

    }
}
