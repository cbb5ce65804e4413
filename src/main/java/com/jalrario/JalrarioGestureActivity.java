/*
 * Runs a gesture pad in one of two modes chosen by the "type" extra: types 0 and 3 check a drawn
 * pattern against an MD5 password passed in, and types 1 and 2 ask the user to draw a new pattern
 * twice. Callers open it through the two static helpers, which also use the type as the request
 * code. initFromIntent re-reads the extras and sets the pad mode and status text, and the reset
 * paths after a server failure, a cancelled child page or a closed dialog call it to return to the
 * starting screen. A match for type 0 returns the pattern to the caller, and a match for type 3
 * offers a choice of new password kind. A completed new pattern goes to addControlPassword or
 * changeControlPassword, which store its MD5 locally when the server answers "1".
 */
package com.jalrario;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.gesture.GestureLockViewGroup;
import com.library.gesture.listener.GestureEventListener;
import com.library.gesture.listener.GesturePasswordSettingListener;
import com.library.gesture.listener.GestureUnmatchedExceedListener;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteControlData;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppPrefs;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gesture password page for remote control: verifies, sets or changes the control password.
 */
public class JalrarioGestureActivity extends BaseActivity {
    @BindView(R.id.gesturelock)
    GestureLockViewGroup gestureLockViewGroup;

    @BindView(R.id.tv_status)
    TextView tv_status;

    @BindView(R.id.tv_forget)
    TextView forgetView;
    /**
     * Pause in milliseconds between showing a status message and clearing the pad or moving on, so
     * the drawn pattern and the message stay visible for a moment.
     */
    private final int delayMillis = 500;
    /**
     * In verify mode this is handed to the pad as an MD5 string; startWithQuestions writes no
     * "pwd" extra, so on that path it is null.
     */
    private String password;
    private JalraRioDialog dialog;
    private RemoteControlData controlData;
    private String oldPassword;
    /**
     * Starts at -1 so a missing extra falls into the error branch of initFromIntent.
     */
    private int type = -1;
    private String question;
    private String answer;
    private String oldQuestion;
    private String oldAnswer;

    /**
     * Reads every extra again on each call and sets the pad mode and status text from type, which
     * is why the reset paths can call it repeatedly. The keys "anwser" and "oAnwser" must match
     * the ones written in startWithQuestions.
     */
    private void initFromIntent() {
        type = getIntent().getIntExtra("type", -1);
        password = getIntent().getStringExtra("pwd");
        oldPassword = getIntent().getStringExtra("oPwd");
        question = getIntent().getStringExtra("question");
        answer = getIntent().getStringExtra("anwser");
        oldQuestion = getIntent().getStringExtra("oQuestion");
        oldAnswer = getIntent().getStringExtra("oAnwser");
        controlData = (RemoteControlData) getIntent().getSerializableExtra("data");
        // Any unlisted type, including the -1 default, shows a data error and closes the page; 1
        // and 2 draw a new pattern, while 0 and 3 verify an existing one.
        switch (type) {
            case -1:
                ToastUtil.showToast(this, R.string.data_error);
                finish();
                break;
            case 1:
            case 2:
                tv_status.setText(R.string.input_control_gesture);
                forgetView.setVisibility(View.GONE);
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.alpha_90_percent_white));
                //Set Gesture Password
                gestureLockViewGroup.setInPasswordSettingMode(true);
                break;
            case 0:
            case 3:
                gestureLockViewGroup.setInPasswordSettingMode(false);
                // The pad compares drawn patterns against this MD5 value; the forget link is shown
                // only in this verify branch.
                gestureLockViewGroup.setMd5Password(password);
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.alpha_90_percent_white));
                if (type == 0) {
                    tv_status.setText(R.string.input_control_gesture);
                } else if (type == 3) {
                    tv_status.setText(R.string.input_old_control_gesture);
                }
                forgetView.setVisibility(View.VISIBLE);
                break;
            default:
                ToastUtil.showToast(this, R.string.data_error);
                finish();
                break;

        }
    }

    /**
     * Opens the page for verifying and passes the caller's data through so it can come back on
     * success; type doubles as the request code, letting the caller's onActivityResult tell the
     * modes apart.
     */
    public static void startWithPassword(Activity activity, String password, int type, RemoteControlData data) {
        Intent indent = new Intent(activity, JalrarioGestureActivity.class);
        indent.putExtra("pwd", password);
        indent.putExtra("type", type);
        indent.putExtra("data", data);
        activity.startActivityForResult(indent, type);
    }

    /**
     * Opens the page for setting a new pattern together with the old and new security question
     * data; type is again the request code.
     */
    public static void startWithQuestions(Activity activity, String oldPassword, int type, String question, String answer, String oldQuestion, String oldAnswer) {
        Intent indent = new Intent(activity, JalrarioGestureActivity.class);
        indent.putExtra("type", type);
        indent.putExtra("oPwd", oldPassword);
        indent.putExtra("question", question);
        indent.putExtra("anwser", answer);
        indent.putExtra("oQuestion", oldQuestion);
        indent.putExtra("oAnwser", oldAnswer);
        activity.startActivityForResult(indent, type);
    }

    /**
     * Registers a first control password for the current product. The "=" prefix is part of the
     * value sent, while the local copy is the MD5 of the bare pattern. On result "1" the page
     * returns RESULT_OK and closes; any other result resets the pad and stays open; if the request
     * did not complete or the data has another type, only the progress dialog closes.
     */
    private void addControlPassword(final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("State", "add");
        params.put("ProductID", mCurUser.ID);
        params.put("userAccount", softInfo.UserAccount);
        params.put("userPwd", softInfo.Pwd);
        params.put("Password", "=" + password);
        params.put("Question", question);
        params.put("Answer", answer);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .sendRequest(
                        ApiUrls.controlPwdUrl(), PhoneCodeAccreditDataList.class, "getControlPwd", params, new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean complete, T data, VolleyError error, String requestTag) {
                                closeProgressDialog();
                                if (complete && data instanceof PhoneCodeAccreditDataList) {
                                    PhoneCodeAccreditDataList result = (PhoneCodeAccreditDataList) data;
                                    if (result.getResult().equals("1")) {
                                        ToastUtil.showToast(mContext, result.message);
                                        String md5 = PasswordEncoder.md5(password);
                                        // Keeps the local record keyed by mCurUser.idc in step
                                        // with the server, so a later verification through
                                        // setMd5Password checks against the new pattern.
                                        UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlPwd(mCurUser.idc, md5);
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        gestureLockViewGroup.resetState();
                                        initFromIntent();
                                        ToastUtil.showToast(mContext, result.message);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Changes the control password, sending oldPassword exactly as given (the type 3 caller adds
     * "=" itself) and the new one with an "=" prefix. Unlike addControlPassword, it closes the
     * page after any parsed response and returns RESULT_OK only when the result is "1".
     */
    private void changeControlPassword(String oldPassword, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("State", "");
        params.put("ProductID", mCurUser.ID);
        params.put("userAccount", softInfo.UserAccount);
        params.put("userPwd", softInfo.Pwd);
        params.put("OldPassword", oldPassword);
        params.put("Password", "=" + password);
        params.put("Question", question);
        params.put("Answer", answer);
        params.put("OldQuestion", oldQuestion);
        params.put("OldAnswer", oldAnswer);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .sendRequest(ApiUrls.controlPwdUrl(),
                               PhoneCodeAccreditDataList.class,
                               "getControlPwd",
                               params,
                               new RequestManager2.RequestCallback() {
                                 @Override
                                 public <T> void onAccessComplete(boolean complete, T data, VolleyError error,
                                                                  String requestTag) {
                                     closeProgressDialog();
                                     if (complete && data instanceof PhoneCodeAccreditDataList) {
                                         PhoneCodeAccreditDataList result = (PhoneCodeAccreditDataList) data;
                                         if (result.getResult().equals("1")) {
                                             ToastUtil.showToast(mContext, result.message);
                                             String md5 = PasswordEncoder.md5(password);
                                             UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlPwd(mCurUser.idc, md5);
                                             setResult(RESULT_OK);
                                         } else {
                                             gestureLockViewGroup.resetState();
                                             initFromIntent();
                                             ToastUtil.showToast(mContext, result.message);
                                         }
                                         finish();
                                         return;
                                     }
                                 }
                             }
                        );
    }

    @OnClick(R.id.tv_forget)
    void forget() {
        startActivity(new Intent(this, RemotePwdActivity.class).putExtra("state", 1).putExtra("text", "text"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 100) {
                    finish();
                }
                break;
            default:
                gestureLockViewGroup.resetState();
                gestureLockViewGroup.clearView();
                initFromIntent();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gesture);
        initFromIntent();
        // Verify-mode callback: a miss shows the error in red and clears the pad after
        // delayMillis, and a match waits the same delay before acting on type.
        gestureLockViewGroup.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched) {
                if (!matched) {
                    tv_status.setTextColor(0xFFFF0000);
                    tv_status.setText(R.string.input_control_gesture_error);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gestureLockViewGroup.clearView();
                        }
                    }, delayMillis);
                } else {
                    tv_status.setTextColor(ContextCompat.getColor(JalrarioGestureActivity.this, R.color.green_12));
                    tv_status.setText(R.string.input_control_gesture_right);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Type 0 returns the drawn pattern and the original data extra to the
                            // caller; type 3 instead asks which kind of new password to set.
                            if (type == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("type", type);
                                intent.putExtra("data", controlData);
                                intent.putExtra("pwd", gestureLockViewGroup.getPassword());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (type == 3) {
                                showPwdTypeDialog();
                            }
                        }
                    }, delayMillis);
                }
            }
        });
        // Setting-mode callbacks: the first drawing is checked for length, and the second must
        // repeat it.
        gestureLockViewGroup.setGesturePasswordSettingListener(new GesturePasswordSettingListener() {
            @Override
            public boolean onFirstInputComplete(int count) {
                // count is the number of points joined, so more than 3 means at least four: with 3
                // points the method returns false and the user draws again, and with 4 it returns
                // true and the pad waits for the confirming drawing.
                if (count > 3) {
                    tv_status.setTextColor(ContextCompat.getColor(JalrarioGestureActivity.this, R.color.alpha_90_percent_white));
                    tv_status.setText(R.string.input_new_control_gesture2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gestureLockViewGroup.clearView();
                        }
                    }, delayMillis);
                    return true;
                }
                tv_status.setTextColor(0xFFFF0000);
                tv_status.setText("至少连接4个点，请重新输入!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gestureLockViewGroup.clearView();
                    }
                }, delayMillis);
                return false;
            }

            @Override
            public void onFail() {
                tv_status.setTextColor(0xFFFF0000);
                tv_status.setText(R.string.input_control_gesture_notmatch);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gestureLockViewGroup.clearView();
                    }
                }, delayMillis);
            }

            @Override
            public void onSuccess() {
                tv_status.setTextColor(ContextCompat.getColor(JalrarioGestureActivity.this, R.color.green_12));
                tv_status.setText("设置成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gestureLockViewGroup.clearView();
                        if (type == 1) {
                            changeControlPassword(oldPassword, gestureLockViewGroup.getPassword());
                        } else if (type == 2) {
                            addControlPassword(gestureLockViewGroup.getPassword());
                        } else if (type == 3) {
                            changeControlPassword("=" + oldPassword, gestureLockViewGroup.getPassword());
                        }
                    }
                }, delayMillis);
            }
        });
        // The limit given is Integer.MAX_VALUE, and the callback only turns the status red with a
        // fixed message; it does not close the page or reset the pad.
        gestureLockViewGroup.setGestureUnmatchedExceedListener(Integer.MAX_VALUE, new GestureUnmatchedExceedListener() {

            @Override
            public void onUnmatchedExceedBoundary() {
                tv_status.setTextColor(0xFFFF0000);
                tv_status.setText("错误次数过多，请稍后再试!");
            }
        });
    }

    /**
     * Offers two kinds of replacement after the old pattern has been verified, both passing that
     * pattern with an "=" prefix. The numeric choice opens RemotePwdActivity for a result with
     * request code 100, so onActivityResult can close this page on success. The gesture choice
     * opens RemoteControlQuestionActivity and closes this page at once.
     */
    private void showPwdTypeDialog() {
        dialog = new JalraRioDialog(this);
        ListView listView = dialog.getListView();
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.pwd_type_num));
        list.add(getString(R.string.pwd_type_gesture));
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, list, R.layout.item_pwd_type) {
            @Override
            public void bindView(CommonViewHolder holder, String data, int position) {
                holder.setText2(R.id.name, data);
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivityForResult(new Intent(JalrarioGestureActivity.this, RemotePwdActivity.class).putExtra("text", "").putExtra("pwd", "=" + gestureLockViewGroup.getPassword()), 100);
                } else {
                    RemoteControlQuestionActivity.startWithPwd(JalrarioGestureActivity.this, 1, "=" + gestureLockViewGroup.getPassword());
                    finish();
                }
                dialog.dismiss();
            }
        });
        listView.setAdapter(adapter);
        dialog.setDismissOnClick(true);
        // Closing the dialog without choosing puts the pad back into its starting state.
        dialog.setNegativeButton(R.string.close, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                gestureLockViewGroup.resetState();
                gestureLockViewGroup.clearView();
                initFromIntent();
                dialog.dismiss();
            }
        });
        // Records in preferences that the chooser has been shown, just before it is displayed.
        AppPrefs.getInstance().setUserControlPwdTypeShown(this);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dialog != null && dialog.isShowing()) {
                gestureLockViewGroup.resetState();
                gestureLockViewGroup.clearView();
                initFromIntent();
                dialog.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
