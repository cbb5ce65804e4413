/*
 * Shows a remote-control settings screen: a header with three entries that open the
 * control-password, SMS-authorisation and hardware-password screens, above a two-row list of
 * switches whose state changes only once the server confirms it. A tap on a switch calls
 * fetchRemotePwd, which loads the control password from the server and stores it on mCurUser. The
 * first time, showPwdInputDialog asks for the password and compares its encoded form; after that,
 * the entered password is reused without asking. The status code then picks the request: "C00" or
 * "C01" goes to updateSmsSwitch, any other code to updateRemoteSwitch. Each update, on success,
 * rebuilds stateList with row 0 for jingYin and row 1 for shengChuang, and sets a status field
 * that lets the toggle listener accept the redraw.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.jalrario.bean.GetRemoteParaInfoData;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteStateInfoDate;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the progress dialog's cancel listener, so cancelling the dialog cancels pending
 * requests by tag; header rows also send their clicks to this activity.
 */
public class RemoteControlSetting2 extends BaseActivity implements LoadingDialog.CancelListener {

    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Built over stateList itself, so clearing and refilling stateList followed by
     * notifyDataSetChanged redraws the rows.
     */
    private StateListAdapter adapter;
    private LoadingDialog progressDialog;
    private JalraRioDialog tipDialog;
    private InputDialog pwdInputDialog;
    /**
     * Shared by fetchRemotePwd and both update methods; each clears it before filling, so it holds
     * only the parameters of the latest request.
     */
    private HashMap<String, String> requestParams;
    /**
     * Fallback source for a row's id and value when the matching cached row state is still null.
     */
    private GetRemoteParaInfoData remoteParaInfo;
    /**
     * Rows under the header; the update callbacks clear it and add exactly two entries, jingYin at
     * index 0 and shengChuang at index 1.
     */
    private List<RemoteStateInfoDate> stateList = new ArrayList<>();
    /**
     * Last jingYin row built from a successful SMS update, reused when updateRemoteSwitch rebuilds
     * the list so that row keeps its confirmed value.
     */
    private RemoteStateInfoDate jingYinState;
    /**
     * Last shengChuang row built from a successful remote update, reused in the same way by
     * updateSmsSwitch.
     */
    private RemoteStateInfoDate shengChuangState;
    /**
     * Starts true, which makes fetchRemotePwd ask for the password; set to false once an entry
     * matches, after which requests reuse inputPwd with no dialog. Also returned as the BFlag
     * extra when leaving with back.
     */
    private boolean pwdVerified = true;
    /**
     * Password as typed, sent as remoteControlPwd in update requests; only its encoded form is
     * compared locally.
     */
    private String inputPwd = "";
    /**
     * Non-empty right after a successful SMS update, so that the toggle listener accepts the next
     * checked change on the jingYin row once and then clears it.
     */
    private String jingYinStatus = "";
    /**
     * Same role as jingYinStatus for the shengChuang row, set by a successful remote update.
     */
    private String shengChuangStatus = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_control_setting2);

        // Must run before initView4, because setupListView attaches the adapter created here.
        initDialogsAndAdapter();

        initView4();
    }

    private void initView4() {
        setupTitle();
        setupListView();
    }

    private void setupListView() {
        View headerView = createHeaderView();
        // The header is added before setAdapter, as ListView requires on older Android versions.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(adapter);
    }

    private View createHeaderView() {
        View headerView = View.inflate(this, R.layout.view_remote_control_setting_head2, null);
        // Each header row passes its click to onClick, which switches on the view id.
        headerView.findViewById(R.id.rl_control_pwd).setOnClickListener(this);
        headerView.findViewById(R.id.rl_control_sms).setOnClickListener(this);
        headerView.findViewById(R.id.rl_control_hard).setOnClickListener(this);

        return headerView;
    }

    private void setupTitle() {
        String currItemTitle = getIntent().getStringExtra("ITEM_TITLE");
        // An empty or absent ITEM_TITLE extra falls back to the control_setting string.
        if (TextUtils.isEmpty(currItemTitle)) {
            title.setText(R.string.control_setting);
        } else {
            title.setText(currItemTitle);
        }
    }

    @Override
    protected void onSNChanged(String newSN) {
    }

    @Override
    public void dialogCancleListener() {
        // These tags cover the fetch request and both update requests, which share the
        // RemoteCheckActivity tag.
        RequestManager2.getInstance(this).cancelRequest("RemotePWD");
        RequestManager2.getInstance(this).cancelRequest("RemoteCheckActivity");
        RequestManager2.getInstance(this).cancelRequest("RemoteCheckActivityGET");
    }

    public void initDialogsAndAdapter() {

        // The null checks create the dialogs and the params map once; the adapter is rebuilt on
        // each call.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelListener(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle(R.string.track_loading);
        }

        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitle(R.string.title_tips);
        }

        if (requestParams == null) {
            requestParams = new HashMap<>();
        }

        adapter = new StateListAdapter(this, R.layout.item_switch_list, stateList);

    }

    /**
     * 点击设置远程控制密码后，检查是否已设置远程控制密码
     */
    private void verifyPwdEntry(UserInfo info) {
        // Only ProductID is sent, under its own request tag and through the application-context
        // RequestManager2.
        HashMap<String, String> map = new HashMap<>();
        map.put("ProductID", info.ID);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.controlPwdPasswordUrl(), PhoneCodeAccreditDataList.class, "ACTION_REQUEST_PWD", map,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String tag) {
                        closeProgressDialog();
                        // A failed request or a response of another type only closes the progress
                        // dialog.
                        if (isSuccess && response instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                            if (TextUtils.equals(info.getResult(), String.valueOf(1))) {
                                // A blank value sends the user to set up a password; a non-blank
                                // value decides between the gesture screen and the update screen.
                                if (ResponseParser.isBlankString(info.value)) {
                                    startActivity(new Intent(RemoteControlSetting2.this, CheckUserPwdActivity.class));
                                } else {
                                    if (info.value.startsWith("=")) {
                                        // The text after the leading '=' is passed on, so "=xyz"
                                        // gives "xyz", together with 3 and null.
                                        JalrarioGestureActivity.startWithPassword(RemoteControlSetting2.this, info.value.substring(1, info.value.length()), 3, null);
                                    } else {
                                        startActivity(new Intent(RemoteControlSetting2.this, UpdateRemotePwdActivity.class));
                                    }
                                }
                            } else {
                                ToastUtil.showToast(RemoteControlSetting2.this, info.message);
                            }
                        }
                    }
                });
    }

    /**
     * status and value come from the toggle click; with no current user or no network, nothing is
     * sent and no dialog appears.
     */
    public void fetchRemotePwd(final String status, final String value) {
        if (mCurUser != null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            }
            requestParams.clear();
            requestParams.put("ProductID", mCurUser.ID);

            progressDialog.setTitle(R.string.remote_loading);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            RequestManager2.getInstance(this).sendRequest(ApiUrls.controlPwdPasswordUrl(), PhoneCodeAccreditDataList.class, "RemotePWD", requestParams,
                    new RequestManager2.RequestCallback() {

                        @Override
                        public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String tag) {
                            if (isSuccess && response instanceof PhoneCodeAccreditDataList) {
                                PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                                if (info.getResult().equals("1")) {
                                    // While the password dialog still has to be shown, the
                                    // progress dialog is closed here; after verification it stays
                                    // up, because the update request that follows reuses it.
                                    if (pwdVerified) {
                                        progressDialog.dismiss();
                                    }
                                    String pwd = info.value;
                                    if (!ResponseParser.isBlankString(pwd)) {
                                        // 保存远程控制密码
                                        UserInfoDao.getInstance(RemoteControlSetting2.this).updateCtrlPwd(mCurUser.idc, info.value.toString());
                                        mCurUser.ctrlPwd = info.value.toString();
                                        if (pwdVerified) {
                                            showPwdInputDialog(status, value);
                                        } else {
                                            // Same routing as in showPwdInputDialog: "C00" and
                                            // "C01" are SMS-switch codes, "1" and "0"
                                            // remote-switch codes.
                                            if (status.equals("C00") || status.equals("C01")) {
                                                updateSmsSwitch(inputPwd, status, value);
                                            } else {
                                                updateRemoteSwitch(inputPwd, status, value);
                                            }
                                        }
                                    } else {
                                        // No password set on the server: the tip offers to set one
                                        // instead of toggling.
                                        progressDialog.dismiss();
                                        showSetPwdTip();
                                    }
                                    // Returns so that the dismiss below, meant for failures and
                                    // non-"1" results, does not close a dialog the update request
                                    // is using.
                                    return;
                                } else {
                                    ToastUtil.showToast(RemoteControlSetting2.this, info.message);
                                }
                            }
                            progressDialog.dismiss();

                        }
                    });

        }
    }

    /**
     * The positive button opens CheckUserPwdActivity with request code 0; the negative button does
     * nothing further.
     */
    protected void showSetPwdTip() {
        tipDialog.setMessage(R.string.ctrl_remote_pwd);
        tipDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(RemoteControlSetting2.this, CheckUserPwdActivity.class), 0);
            }
        });
        tipDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        tipDialog.show();
    }

    private void showPwdInputDialog(final String status, final String value) {
        // A new dialog is created for each prompt, with status and value captured for the button
        // handler.
        pwdInputDialog = new InputDialog(this);
        pwdInputDialog.setTitleText(getString(R.string.delete_title));
        pwdInputDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputPwd = pwdInputDialog.getPwd();
                String encodedPwd = PasswordEncoder.encode(inputPwd);
                // mCurUser.ctrlPwd holds the server's value, so the typed text is encoded before
                // being compared.
                if (mCurUser.ctrlPwd.equals(encodedPwd)) {
                    // From here on, fetchRemotePwd skips this dialog and sends inputPwd directly.
                    pwdVerified = false;
                    if (NetworkUtils.isNetworkAvailable(RemoteControlSetting2.this)) {
                        if (status.equals("C00") || status.equals("C01")) {
                            updateSmsSwitch(inputPwd, status, value);
                        } else {
                            updateRemoteSwitch(inputPwd, status, value);
                        }
                    }
                    pwdInputDialog.dismiss();
                } else {
                    // On a mismatch the dialog stays open and no request is sent.
                    pwdInputDialog.setDismissOnClickState(false);
                    ToastUtil.showToast(RemoteControlSetting2.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdInputDialog.setNegativeButton(R.string.cancel, null);
        pwdInputDialog.show();
    }

    /**
     * Sends type "1" with status "1" or "0" and the row id as id; on success only the shengChuang
     * row takes a new value.
     */
    private void updateRemoteSwitch(String pwd, final String status, final String value) {
        if (mCurUser != null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            }
            requestParams.clear();
            // Account credentials come from softInfo; the typed control password travels
            // separately as remoteControlPwd.
            requestParams.put("userAccount", softInfo.UserAccount);
            requestParams.put("userpwd", softInfo.Pwd);
            requestParams.put("remoteControlPwd", pwd);
            requestParams.put("idc", mCurUser.idc);
            requestParams.put("id", value);
            requestParams.put("type", "1");
            requestParams.put("status", status);

            // fetchRemotePwd may already have left the dialog showing, so it is only shown when
            // hidden.
            if (!progressDialog.isShowing()) {

                progressDialog.show();
            }
            RequestManager2.getInstance(this).sendRequest(ApiUrls.setCombinationKeyUrl(), PhoneCodeAccreditDataList.class, "RemoteCheckActivity", requestParams,
                    new RequestManager2.RequestCallback() {

                        @Override
                        public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String tag) {
                            // A failed request only dismisses the dialog; the switch stays as the
                            // toggle listener left it.
                            if (isSuccess) {
                                progressDialog.dismiss();
                                if (response instanceof PhoneCodeAccreditDataList) {
                                    PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                                    if (info.getResult().equals("1")) {

                                        stateList.clear();

                                        // Rebuilds both rows in fixed order, since bindView picks
                                        // icons by position.
                                        for (int i = 0; i < 2; i++) {
                                            RemoteStateInfoDate date = new RemoteStateInfoDate();
                                            if (i == 1) {
                                                date.setId(info.value);
                                                // Status "1" gives value 1 (checked), anything else
                                                // 0; the row id is taken from the response value.
                                                date.setValue("1".equals(status) ? 1 : 0);

                                                date.setName(getString(R.string.remote_shengchuang));
                                                date.setShow(1);
                                                shengChuangState = date;
                                            } else {


                                                // Row 0 keeps the last confirmed jingYin state if
                                                // there is one, otherwise the values from
                                                // remoteParaInfo.
                                                if (jingYinState != null) {
                                                    date.setId(jingYinState.getId());
                                                    date.setValue(jingYinState.getValue());
                                                } else {
                                                    date.setId(remoteParaInfo.getValue().getJingYin().getTableid());
                                                    date.setValue(remoteParaInfo.getValue().getJingYin().getVALUE());
                                                }

                                                date.setName(getString(R.string.remote_jingyin));
                                                date.setShow(1);
                                            }
                                            stateList.add(date);
                                        }

                                        // Set before the redraw so that the shengChuang toggle
                                        // listener accepts the checked change caused by rebinding.
                                        shengChuangStatus = status;
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The server message is shown whether or not the result is
                                    // "1".
                                    ToastUtil.showToast(RemoteControlSetting2.this, info.getMessage());
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Mirrors updateRemoteSwitch but sends type "2" to setRemoteParaUrl with status "C00" or
     * "C01"; on success only the jingYin row takes a new value.
     */
    private void updateSmsSwitch(String pwd, final String status, final String value) {
        if (mCurUser != null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            }
            requestParams.clear();
            requestParams.put("userAccount", softInfo.UserAccount);
            requestParams.put("userpwd", softInfo.Pwd);
            requestParams.put("remoteControlPwd", pwd);
            requestParams.put("idc", mCurUser.idc);
            requestParams.put("id", value);
            requestParams.put("type", "2");
            requestParams.put("status", status);

            if (!progressDialog.isShowing()) {

                progressDialog.show();
            }
            RequestManager2.getInstance(this).sendRequest(ApiUrls.setRemoteParaUrl(), PhoneCodeAccreditDataList.class, "RemoteCheckActivity", requestParams,
                    new RequestManager2.RequestCallback() {

                        @Override
                        public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String tag) {
                            if (isSuccess) {
                                progressDialog.dismiss();
                                if (response instanceof PhoneCodeAccreditDataList) {
                                    PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                                    if (info.getResult().equals("1")) {
                                        stateList.clear();
                                        for (int i = 0; i < 2; i++) {
                                            RemoteStateInfoDate date = new RemoteStateInfoDate();
                                            if (i == 1) {
                                                // Row 1 keeps the last confirmed shengChuang state,
                                                // or the A501AA01 entry of remoteParaInfo when there
                                                // is none.
                                                if (shengChuangState != null) {
                                                    date.setId(shengChuangState.getId());
                                                    date.setValue(shengChuangState.getValue());
                                                } else {

                                                    date.setId(remoteParaInfo.getValue().getA501AA01().getTableid());
                                                    date.setValue(remoteParaInfo.getValue().getA501AA01().getVALUE());
                                                }

                                                date.setName(getString(R.string.remote_shengchuang));
                                                date.setShow(1);
                                            } else {

                                                date.setId(info.getValue());
                                                // "C00" gives value 1 and "C01" gives 0, so a
                                                // successful "C00" request shows the jingYin switch
                                                // as checked.
                                                date.setValue("C00".equals(status) ? 1 : 0);

                                                date.setName(getString(R.string.remote_jingyin));
                                                date.setShow(1);
                                                jingYinState = date;
                                            }
                                            stateList.add(date);
                                        }

                                        // Lets the jingYin toggle listener accept the change
                                        // caused by the following redraw.
                                        jingYinStatus = status;
                                        adapter.notifyDataSetChanged();
                                    }
                                    ToastUtil.showToast(RemoteControlSetting2.this, info.getMessage());
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key while the progress dialog shows cancels the dialog and then falls
        // through to the default handling.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            // Result code 101 with BFlag false once the password was entered in this session, true
            // otherwise.
            setResult(101, new Intent().putExtra("BFlag", pwdVerified));
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_control_pwd:
                // The password and hardware entries need at least one entry in softInfo.userInfos
                // and a current user; otherwise the maintain_no_sn toast is shown.
                getCurrentUserInfo("");
                if (softInfo.userInfos != null && !softInfo.userInfos.isEmpty() && mCurUser != null) {
                    verifyPwdEntry(mCurUser);
                } else {
                    ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
                }
                break;
            case R.id.rl_control_sms:

                // The SMS entry opens its screen with no user check.
                intent = new Intent(RemoteControlSetting2.this, PhoneCodeAccreditActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_control_hard:
                getCurrentUserInfo("");
                if (softInfo.userInfos != null && !softInfo.userInfos.isEmpty() && mCurUser != null) {

                    // A blank ctrlKeyPwd opens the screen that sets the hardware password;
                    // otherwise the screen that changes it.
                    if (ResponseParser.isBlankString(mCurUser.ctrlKeyPwd)) {
                        intent = new Intent(RemoteControlSetting2.this, CheckDevicePwdActivity.class);
                    } else {
                        intent = new Intent(RemoteControlSetting2.this, UpdateRemoteDevicePwdActivity.class);
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
                }
                break;
        }
    }


    /**
     * Caches the row's child views so bindView does not look them up again.
     */
    private static class StateViewHolder {
        TextView nameView;
        ToggleButton toggleButton;
        ImageView iconView;
    }

    private class StateListAdapter extends BaseListAdapter<RemoteStateInfoDate> {

        public StateListAdapter(Context context, int rowLayoutId, List<RemoteStateInfoDate> list) {
            super(context, rowLayoutId, list);
        }

        @Override
        public Object createViewTag(View view, RemoteStateInfoDate itemData) {
            final StateViewHolder holder = new StateViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.text_name);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.mTogBtn);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);

            return holder;
        }

        @Override
        public void bindView(RemoteStateInfoDate itemData, int position, View convertView) {
            final RemoteStateInfoDate date = itemData;
            // getOrCreateTag supplies the holder from createViewTag for this row view.
            final StateViewHolder holder = (StateViewHolder) getOrCreateTag(convertView, itemData);
            // setChecked runs before this bind attaches its listener and sets the name, so any
            // change here reaches the listener from the previous bind, which reads the row's old
            // name text.
            if (1 == date.getValue()) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }

            // Position 0 is the jingYin row and 1 the shengChuang row, matching the order the
            // update callbacks use to build stateList.
            if (position == 0) {
                holder.iconView.setImageResource(R.drawable.icon_remote_setting_mute);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_remote_setting_up_win);
            }

            holder.nameView.setText(date.getName());
            if (date.getShow() == 1) {
                holder.toggleButton.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind and replaces the previous one.
                holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    // 只有服务器设置成功后才接受状态变化，否则恢复开关原状态
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The row is identified by its displayed name, compared with the
                        // remote_jingyin string.
                        if (holder.nameView.getText().toString().equals(getString(R.string.remote_jingyin))) {
                            // A pending status means the change comes from a confirmed update: it
                            // is accepted once, and the flag is cleared.
                            if (!ResponseParser.isBlankString(jingYinStatus)) {
                                jingYinStatus = "";
                                return;
                            }
                            // Otherwise the change came from a tap and is undone: off to on is set
                            // back to off here, and on to off falls through and is set back to on.
                            if (isChecked) {
                                holder.toggleButton.setChecked(false);
                                return;
                            }
                        } else {
                            if (!ResponseParser.isBlankString(shengChuangStatus)) {
                                shengChuangStatus = "";
                                return;
                            }
                            if (isChecked) {
                                holder.toggleButton.setChecked(false);
                                return;
                            }
                        }
                        holder.toggleButton.setChecked(true);
                    }
                });
                // The row's stored value, not the button state, decides the request: jingYin with
                // value 0 sends "C00" and with 1 sends "C01"; shengChuang with value 0 sends "1"
                // and with 1 sends "0".
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (holder.nameView.getText().toString().equals(getString(R.string.remote_jingyin))) {
                            if (date.getValue() == 0) {
                                fetchRemotePwd("C00", date.getId());
                            } else {
                                fetchRemotePwd("C01", date.getId());
                            }
                        } else {
                            if (date.getValue() == 0) {
                                fetchRemotePwd("1", date.getId());
                            } else {
                                fetchRemotePwd("0", date.getId());
                            }
                        }
                    }
                });
            } else {
                // Rows whose show is not 1 have no switch; both update callbacks set show to 1.
                holder.toggleButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

}
