/*
 * Verifies the account password, then offers a choice between a numeric and a gesture remote
 * password. The title comes from the ITEM_TITLE extra when present, and the trimmed input is
 * compared with softInfo.Pwd. Choosing the numeric type starts RemotePwdActivity for result code
 * 100 and finishes this screen only on a RESULT_OK reply; choosing gesture starts
 * RemoteControlQuestionActivity and finishes at once.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.util.AppPrefs;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckUserPwdActivity extends BaseActivity {

    @BindView(R.id.next)
    TextView next;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_user_pwd);
        initViews();
    }

    private void initViews() {
        next.setVisibility(View.VISIBLE);
        // An empty or absent extra falls back to the remote_pwd string.
        String item_title = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(item_title))
            title.setText(R.string.remote_pwd);
        else
            title.setText(item_title);

        // On a non-Chinese locale the English title replaces even a title taken from ITEM_TITLE.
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
        String loginPwd = pwEt.getText().toString().trim();
        if (ResponseParser.isBlankString(loginPwd)) {
            ToastUtil.showToast(mContext, R.string.remote_pwd_null);
        } else {
            // Only an exact match of the trimmed input opens the type dialog; otherwise the
            // login_pwd_d toast shows.
            if (softInfo.Pwd.equals(loginPwd)) {
                showTypeDialog();
            } else {
                ToastUtil.showToast(mContext, R.string.login_pwd_d);
            }
        }
    }

    /**
     * Builds a list dialog whose row order fixes the meaning of position: 0 is the numeric type
     * and 1 the gesture type.
     */
    private void showTypeDialog() {
        final JalraRioDialog dialog = new JalraRioDialog(CheckUserPwdActivity.this);
        ListView listView = dialog.getListView();
        List<String> langs = new ArrayList<>();
        langs.add(getString(R.string.pwd_type_num));
        langs.add(getString(R.string.pwd_type_gesture));

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(CheckUserPwdActivity.this, langs, R.layout.item_pwd_type) {
            @Override
            public void bindView(CommonViewHolder holder, String o, int position) {
                holder.setText2(R.id.name, o);
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 100 is what onActivityResult checks before finishing.
                if (position == 0){
                    startActivityForResult(new Intent(CheckUserPwdActivity.this,
                            RemotePwdActivity.class), 100);
                }else {
                    startActivity(new Intent(CheckUserPwdActivity.this,
                            RemoteControlQuestionActivity.class));
                }
                // The screen closes right after launching the second choice. The first choice
                // closes it from onActivityResult.
                if (position != 0)
                    CheckUserPwdActivity.this.finish();
                dialog.dismiss();
            }
        });
        listView.setAdapter(adapter);
        dialog.setDismissOnClick(true);
        dialog.setNegativeButton(R.string.close, -1, null);
        // The shown-state is recorded before the dialog appears, whether or not the user picks a
        // type.
        AppPrefs.getInstance().setUserControlPwdTypeShown(CheckUserPwdActivity.this);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or other results leave this screen open so the user can choose again.
        if (resultCode == Activity.RESULT_OK && (requestCode == 100 || requestCode == 3))
            this.finish();
    }
}
