/*
 * Collects a new numeric password with a security question and answer, or, when started with state
 * 1, first checks the account password and the answer to the stored question before switching to
 * the set form. onCreateView reads the state, and initViews lays out the fields for that mode; in
 * retrieval mode it also calls loadQuestions to fill in the question. The next button calls
 * submit, which validates the inputs and then calls submitQuestionAnswer or submitPasswordChange.
 * A successful answer check stores the question and answer in savedQuestion and savedAnswer, sets
 * state to 0 and resets the form through the handler. A successful change stores the MD5 of the
 * new password locally and closes the screen, and all three requests share requestParams,
 * progressDialog and the cancel listener.
 */
package com.jalrario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>重设设备密码</p>
 */
public class RemoteDevicePwdActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.CancelListener {

    // What this form sets: the device password; RemotePwdActivity sets the control password with the same form.
    int titleRes() { return R.string.remote_device_pwd; }
    /**
     * Title for retrieval mode; titleRes gives the set-mode title, which initViews and
     * restoreInputs both use.
     */
    int retrieveTitleRes() { return R.string.remote_device_pwdz; }
    int hintRes() { return R.string.device_pwdy; }
    /**
     * Each URL getter names the endpoint for one request: confirmation for submitQuestionAnswer,
     * password for submitPasswordChange and question for loadQuestions.
     */
    String confirmationUrl() { return ApiUrls.controlKeyPwdConfirmationUrl(); }
    String passwordUrl() { return ApiUrls.controlKeyPwdUrl(); }
    String questionUrl() { return ApiUrls.controlKeyPwdQuestionUrl(); }
    /**
     * Called only after the server accepts a change; it stores the MD5 of the new password, not
     * the plain text, under the given idc.
     */
    void savePassword(String idc, String passwordMD5) {
        UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlKeyPwd(idc, passwordMD5);
    }

    /**
     * Volley tags let dialogCancleListener cancel each request; this one marks
     * submitPasswordChange, and the other two mark the answer check and the question load.
     */
    private  String requestTag = "RemotePwdActivity";
    private  String zhaohuiRequestTag = "RemotePwdActivityzhaohui";   //设置远程控制密码:找回请求
    private  String wentiRequestTag = "RemotePwdActivitywenti";       //设置远程控制密码:问题请求

    /**
     * Read from the intent's state extra; submitQuestionAnswer switches it from 1 to 0 on success,
     * so the next submit takes the set branch.
     */
    private int state = 0;// 0 是设置密码，1 是找回密码
    /**
     * Loaded from resources in initViews; showHistoryPopup indexes it by list position, so it must
     * stay in the same order as questionList.
     */
    private String[] questionArray;
    private HistoryAdapter planAdapter;
    private EditText loginNameInput;
    private EditText loginPwdInput;
    private EditText questionInput;
    private EditText answerInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private LoadingDialog progressDialog;
    private HashMap<String, String> requestParams;
    /**
     * Empty until a retrieval succeeds; after that these hold the verified question and answer,
     * which submitPasswordChange sends as OldQuestion and OldAnswer.
     */
    private String savedQuestion = "";
    private String savedAnswer = "";
    private int screenWidth;
    @BindView(R.id.tv_hint)
    TextView hintView;
    @BindView(R.id.next)
    TextView next;

    /**
     * True when the string is all ASCII digits; the * quantifier also lets an empty string match,
     * though the watchers only pass non-empty text.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lianxi_phone:
                // A blank service number in softInfo falls back to the fixed number in this line
                // before the call dialog opens.
                String phoneNumber = ResponseParser.isBlankString(softInfo.SeviceTel) ? "4000000000" : softInfo.SeviceTel;
                showServiceDialog(phoneNumber);
                break;
            case R.id.wenti:
                // A fresh adapter is bound on every tap, even when the tap only closes a popup
                // that is already open.
                showHistoryPopup(questionList);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // In Chinese the popup is as wide as the confirm field plus 9dp and is shifted
                    // right by x so its right edge lines up with relative_wenti; e.g.
                    // relative_wenti 300px, field 200px and 9dp = 18px give width 218 and x 82.
                    // Other locales use the full row width with no offset.
                    if (AppUtils.isChinese(mContext)) {
                        popupWindow.setWidth(findViewById(R.id.remote_pwd1).getWidth() + AppUtils.dip2px(getApplicationContext(), 9));
                    } else {
                        popupWindow.setWidth(findViewById(R.id.relative_wenti).getWidth());
                    }
                    int x = findViewById(R.id.relative_wenti).getWidth() - (findViewById(R.id.remote_pwd1).getWidth() + AppUtils.dip2px(getApplicationContext(), 9));
                    popupWindow.showAsDropDown(findViewById(R.id.relative_wenti), (!AppUtils.isChinese(mContext)) ? 0 : x, 0);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_pwd);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // state must be read before initViews, which picks the layout from it; requestParams and
        // progressDialog are also created first because initViews calls loadQuestions in state 1,
        // and that uses both.
        state = this.getIntent().getIntExtra("state", 0);
        requestParams = new HashMap<String, String>();
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelListener(this);
        initViews();
        showNextButton();

        initPopup();
    }

    // 确定按钮
    private void submit() {
        if (state == 0) { // 表示设置密码

            // Length is checked before blankness, so an empty password shows the size message; the
            // watchers already keep both fields to digits and at most 8.
            if (pwdInput.getText().toString().length() < 6 || pwdInput.getText().toString().length() > 8) {
                ToastUtil.showToast(mContext, R.string.remote_key_size);
                return;
            }
            if (ResponseParser.isBlankString(confirmPwdInput.getText().toString()) || ResponseParser.isBlankString(pwdInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_null);
                return;
            } else if (!confirmPwdInput.getText().toString().equals(pwdInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_two_no);
                return;
            } else if (ResponseParser.isBlankString(questionInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_wenti_null);
                return;
            } else if (ResponseParser.isBlankString(answerInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_daan_null);
                return;
            }

            // Previous password passed in by the caller; when it is blank and there is no text
            // extra, submitPasswordChange sends State add.
            String oldPwd = getIntent().getStringExtra("pwd");

            // The confirm field's text is sent, and after the check above it equals pwdInput.
            submitPasswordChange(oldPwd, confirmPwdInput.getText().toString(),
                    questionInput.getText().toString(), answerInput.getText().toString(), savedQuestion, savedAnswer);

        } else if (state == 1) { // 表示我去找回密码
            // Retrieval checks only the account password and the answer; the question field is
            // disabled and filled by loadQuestions, so it is sent exactly as loaded.
            if (ResponseParser.isBlankString(loginPwdInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_null);
                return;
            } else if (ResponseParser.isBlankString(answerInput.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.remote_pwd_daan_null);
                return;
            }
            submitQuestionAnswer(loginPwdInput.getText().toString(), questionInput.getText().toString(), answerInput
                    .getText().toString());

        }

    }

    private PopupWindow popupWindow;

    /**
     * Bound through the view binding class, this is the only path into submit.
     */
    @OnClick(R.id.next)
    void setViewClick() {
        submit();
    }

    private void showNextButton() {
        next.setVisibility(View.VISIBLE);
        hintView.setText(getString(hintRes()));
    }

    /**
     * Adapter for the question popup; rows show items by position, and getItem returns the
     * position itself rather than the string.
     */
    class HistoryAdapter extends BaseAdapter {
        Context context;
        PopupWindow popup;
        List<String> items;

        public HistoryAdapter(Context context, PopupWindow popup, List<String> items) {
            super();
            this.context = context;
            this.popup = popup;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives an empty popup instead of an exception.
            if (null == items) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            // Reuses a recycled row and its holder when one is given, so only new rows are
            // inflated.
            if (arg1 == null) {
                holder = new ViewHolder();
                arg1 = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
                holder.textView = (TextView) arg1.findViewById(R.id.text_content);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            holder.textView.setText(items.get(arg0));
            return arg1;
        }

    }

    /**
     * The content is inflated once and reused, and showHistoryPopup later finds the list inside
     * it. Height is fixed at 200dp and width is set on each tap in onClick; focusable plus
     * outside-touchable with a background lets a tap outside close it.
     */
    private void initPopup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pop1, null);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_edit));
        popupWindow.setHeight(AppUtils.dip2px(getApplicationContext(), 200));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private List<String> questionList;

    public void showHistoryPopup(List<String> l) {

        ListView listView = (ListView) popupWindow.getContentView().findViewById(R.id.history_list);
        planAdapter = new HistoryAdapter(this, popupWindow, l);
        listView.setAdapter(planAdapter);
        listView.setScrollbarFadingEnabled(false);
        planAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 clears the question and focuses it so the user can type their own.
                // Any other pick copies questionArray at that position, which matches the row only
                // because questionList is built from questionArray in order, and then moves focus
                // to the answer.
                if (position != 0) {
                    questionInput.setText(questionArray[position]);
                    answerInput.setFocusable(true);
                    answerInput.setFocusableInTouchMode(true);
                    answerInput.requestFocus();
                } else {
                    questionInput.setFocusable(true);
                    questionInput.setFocusableInTouchMode(true);
                    questionInput.requestFocus();
                    questionInput.setText("");
                }
                popupWindow.dismiss();

            }
        });

    }

    public void initViews() {
        questionArray = this.getResources().getStringArray(R.array.remore_wenti);
        loginNameInput = (EditText) findViewById(R.id.loginNamee);
        loginPwdInput = (EditText) findViewById(R.id.loginPwde);
        pwdInput = (EditText) findViewById(R.id.remote_pwd0);
        // Both password watchers keep the field to digits and at most 8: non-digits are stripped,
        // and an over-long value loses its last character. Each setText reruns the watcher, so a
        // pasted 10-digit value is cut to 9 and then to 8.
        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!isNumeric(s.toString())) {
                        pwdInput.setText(s.toString().replaceAll("[^0-9]", ""));
                        // Replacing the text resets the cursor, so it is moved back to the end to
                        // keep typing at the tail.
                        pwdInput.setSelection(pwdInput.getText().length());
                        ToastUtil.showToast(mContext, R.string.input_num);
                    }
                    if (s.length() > 8) {
                        pwdInput.setText(s.subSequence(0, s.length() - 1));
                        pwdInput.setSelection(pwdInput.getText().length());
                        ToastUtil.showToast(mContext, R.string.remote_key_size);
                    }
                }
            }
        });

        // Uses the same filter as pwdInput, so submit can compare the two fields directly.
        confirmPwdInput = (EditText) findViewById(R.id.remote_pwd1);
        confirmPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!isNumeric(s.toString())) {
                        confirmPwdInput.setText(s.toString().replaceAll("[^0-9]", ""));
                        confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                        ToastUtil.showToast(mContext, R.string.input_num);
                    }
                    if (s.length() > 8) {
                        confirmPwdInput.setText(s.subSequence(0, s.length() - 1));
                        confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                        ToastUtil.showToast(mContext, R.string.remote_key_size);
                    }
                }
            }
        });
        questionInput = (EditText) findViewById(R.id.remote_pwd2);
        answerInput = (EditText) findViewById(R.id.remote_pwd3);
        findViewById(R.id.wenti).setOnClickListener(this);
        // Copy of questionArray used as the popup's items, kept in the same order.
        questionList = new ArrayList<>();
        for (String str : questionArray) {
            questionList.add(str);
        }
        // Set mode hides the login rows and the support phone and shows the new-password rows and
        // the question picker. Outside Chinese, a fixed English title on two tighter lines
        // replaces titleRes.
        if (state == 0) {
            title.setText(titleRes());
            if (!AppUtils.isChinese(mContext)) {
                title.setLineSpacing(0, 0.8f);
                title.setText(R.string.remote_pwd_en);
                title.setLines(2);
            }
            findViewById(R.id.loginName).setVisibility(View.GONE);
            findViewById(R.id.loginPwd).setVisibility(View.GONE);
            findViewById(R.id.wenti).setVisibility(View.VISIBLE);
            findViewById(R.id.remotePwd).setVisibility(View.VISIBLE);
            findViewById(R.id.remotePwdT).setVisibility(View.VISIBLE);
            findViewById(R.id.lianxi_phone).setVisibility(View.GONE);
        } else if (state == 1) {
            // Retrieval mode shows the login rows and the support phone, hides the new-password
            // rows, locks the question field and picker, prefills the account name and asks the
            // server for the stored question.
            title.setText(retrieveTitleRes());
            if (!AppUtils.isChinese(mContext)) {
                title.setLineSpacing(0, 0.8f);
                title.setText(retrieveTitleRes());
                title.setLines(2);
            }
            findViewById(R.id.loginName).setVisibility(View.VISIBLE);
            findViewById(R.id.loginPwd).setVisibility(View.VISIBLE);
            findViewById(R.id.remotePwd).setVisibility(View.GONE);
            findViewById(R.id.remotePwdT).setVisibility(View.GONE);
            findViewById(R.id.wenti).setVisibility(View.GONE);
            findViewById(R.id.lianxi_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.lianxi_phone).setOnClickListener(this);

            questionInput.setEnabled(false);
            findViewById(R.id.wenti).setEnabled(false);
            loginNameInput.setText(softInfo.UserAccount);
            loadQuestions();
        }

    }

    /**
     * <p>显示服务热线对话框</p>
     *
     * @param tel 电话号码
     */
    public void showServiceDialog(final String tel) {
        // Confirming dials the number through PhoneUtils; cancel only closes the dialog.
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(R.string.title_tips);
        dialog.setMessage(tel + "\n" + getResources().getString(R.string.service_track_phone));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneUtils.callPhone(mContext, tel);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();

    }

    /**
     * 重置密码，提交问题
     *
     */
    public void submitQuestionAnswer(String userPwd, String question, String answer) {

        // Cleared first because every request on this screen reuses the same map.
        requestParams.clear();
        requestParams.put("ProductID", mCurUser.ID);    // 发送的参数
        requestParams.put("userAccount", softInfo.UserAccount);
        requestParams.put("userPwd", userPwd);
        // This request sends no new password; the field is present but empty.
        requestParams.put("Password", "");
        requestParams.put("Question", question);
        requestParams.put("Answer", answer);

        progressDialog.show();
        // The user cannot cancel the dialog while waiting; the callback makes it cancelable again.
        progressDialog.setCancelable(false);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(confirmationUrl(),
                PhoneCodeAccreditDataList.class, zhaohuiRequestTag, requestParams, new RequestManager2.RequestCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onAccessComplete(boolean success, T data, VolleyError error, String message) {
                        progressDialog.dismiss();
                        progressDialog.setCancelable(true);
                        // A failed request or an unexpected data type only closes the dialog and
                        // shows no message.
                        if (success && data instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList retData = (PhoneCodeAccreditDataList) data;
                            if (retData.getResult().equals("1")) {
                                ToastUtil.showToast(mContext, "" + retData.message);

                                // Keeps the verified pair for the later change request, switches
                                // to set mode and posts a message so the handler calls
                                // restoreInputs to rebuild the form.
                                savedQuestion = question;
                                savedAnswer = answer;
                                state = 0;
                                handler.sendEmptyMessage(0);

                            } else {
                                ToastUtil.showToast(mContext, "" + retData.message);
                            }

                        }
                    }
                });
    }

    /**
     * Runs restoreInputs for any message; submitQuestionAnswer is the only sender here.
     */
    SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            restoreInputs();
            return false;
        }
    });

    /**
     * 提交修改密码 set
     *
     */
    public void submitPasswordChange(String oldPassword, String password, String question, String answer,
                                     String oldQuestion, String oldAnswer) {
        requestParams.clear();
        // State is add only when both the text extra and oldPassword are blank. For example, no
        // text extra and an empty pwd extra give add, while a non-blank value in either gives an
        // empty string.
        requestParams.put("State", ResponseParser.isBlankString(getIntent().getStringExtra("text")) ? ResponseParser.isBlankString(oldPassword) ? "add" : "" : "");    // 发送的参数
        requestParams.put("ProductID", mCurUser.ID);    // 发送的参数
        requestParams.put("userAccount", softInfo.UserAccount);
        // Authenticates with the stored account password from softInfo, whereas retrieval sends
        // what the user typed.
        requestParams.put("userPwd", softInfo.Pwd);
        requestParams.put("OldPassword", oldPassword);
        requestParams.put("Password", password);
        requestParams.put("Question", question);
        requestParams.put("Answer", answer);
        requestParams.put("OldQuestion", oldQuestion);
        requestParams.put("OldAnswer", oldAnswer);

        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(passwordUrl(),
                PhoneCodeAccreditDataList.class, requestTag, requestParams, new RequestManager2.RequestCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onAccessComplete(boolean success, T data, VolleyError error, String message) {
                        progressDialog.dismiss();
                        progressDialog.setCancelable(true);
                        if (success && data instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList retData = (PhoneCodeAccreditDataList) data;
                            if (retData.getResult().equals("1")) {
                                ToastUtil.showToast(mContext, "" + retData.message);
                                // The plain password is hashed with MD5 before savePassword stores
                                // it, and the activity then closes.
                                String passwordMD5 = PasswordEncoder.md5(password);
                                savePassword(mCurUser.idc, passwordMD5);
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, "" + retData.message);
                            }

                        }
                    }
                });
    }

    private static class ViewHolder {
        TextView textView;
    }

    /**
     * Puts the form back into set mode after a successful answer check: it hides the login rows,
     * shows the password rows and picker, re-enables and clears the question and answer, and
     * focuses the first password field. It does not change state, so the caller sets it to 0
     * first.
     */
    public void restoreInputs() {
        title.setText(titleRes());
        if (!AppUtils.isChinese(mContext)) {
            title.setLineSpacing(0, 0.8f);
            title.setText(R.string.remote_pwd_en);
            title.setLines(2);
        }
        findViewById(R.id.loginName).setVisibility(View.GONE);
        findViewById(R.id.loginPwd).setVisibility(View.GONE);
        findViewById(R.id.remotePwd).setVisibility(View.VISIBLE);
        findViewById(R.id.remotePwdT).setVisibility(View.VISIBLE);
        findViewById(R.id.wenti).setVisibility(View.VISIBLE);
        findViewById(R.id.lianxi_phone).setVisibility(View.GONE);
        questionInput.setEnabled(true);
        answerInput.setEnabled(true);
        questionInput.setText("");
        answerInput.setText("");
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        pwdInput.requestFocus();
        findViewById(R.id.wenti).setEnabled(true);

    }

    /**
     * 在输入用户名之后需要去获取一次用户的密保问题
     */
    public void loadQuestions() {
        // Shares requestParams with the other requests, so it is cleared and refilled with only
        // the product ID.
        requestParams.clear();
        requestParams.put("ProductID", mCurUser.ID);    // 发送的参数
        // Unlike the other two requests, this one does not make the dialog non-cancelable.
        progressDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(questionUrl(),
                PhoneCodeAccreditDataList.class, wentiRequestTag, requestParams, new RequestManager2.RequestCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onAccessComplete(boolean success, T data, VolleyError error, String message) {
                        progressDialog.dismiss();
                        if (success && data instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList retData = (PhoneCodeAccreditDataList) data;
                            if (retData.getResult().equals("1")) {
                                // On success the server's message field carries the question text,
                                // which fills the disabled question field that submit sends.
                                questionInput.setText("" + retData.message.toString());
                            } else {
                                ToastUtil.showToast(mContext, "" + retData.message);
                            }

                        }
                    }
                });
    }

    @Override
    public void dialogCancleListener() {

        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(wentiRequestTag);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(zhaohuiRequestTag);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
