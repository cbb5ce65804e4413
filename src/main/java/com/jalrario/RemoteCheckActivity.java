/*
 * Shows two remote switches, mute (静音) and the one named 生存, as toggle rows, and sends changes to
 * the server. On start, loadRemoteParaInfo reads both states and fills stateList, with mute at
 * index 0 and 生存 at index 1. A tap calls fetchRemotePwd, which stores the server's remote-control
 * password. It then either asks the user to type it (setFlag true) or submits at once with the
 * password typed earlier. submitJingYinStatus or submitShengChuangStatus then rebuilds both rows.
 * The shared params map, the one loadingDialog and the two status strings link these steps, and
 * one spinner can span a chain of requests.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.jalrario.bean.GetRemoteParaInfoData;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteStateInfoDate;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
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
 * 遥控开关控制界面
 *
 */
public class RemoteCheckActivity extends BaseActivity implements LoadingDialog.CancelListener {
    private ListView switchList; // 列表控件
    private TextView noticeText; // 通知消息
    private SwitchAdapter switchAdapter; // 列表适配器
    /**
     * Backing list for the adapter; each successful load or submit clears it and re-adds exactly
     * two rows, mute first.
     */
    private List<RemoteStateInfoDate> stateList = new ArrayList<>();// List集合
    /**
     * One map reused by every request; each request clears it first, so it only holds the latest
     * request's fields.
     */
    private HashMap<String, String> params; // 请求参数
    private JalraRioDialog tipsDialog; // 提示对话框
    private InputDialog pwdDialog; // 密码对话框
    private LoadingDialog loadingDialog; // 加载对话框

    private SoftRegisterInfo registerInfo; // 软件注册信息
    /**
     * Reply from the first load; the submit methods fall back to it for the row they did not
     * change while no cached state exists.
     */
    private GetRemoteParaInfoData remoteParaInfo;// 遥控参数数据

    /**
     * Last confirmed 生存 row from a 生存 submit; the mute submit copies it in preference to
     * remoteParaInfo when rebuilding the list.
     */
    private RemoteStateInfoDate shengChuangState; // 遥控为生存功能时的状态对象
    /**
     * Last confirmed mute row from a mute submit; the 生存 submit copies it in preference to
     * remoteParaInfo when rebuilding the list.
     */
    private RemoteStateInfoDate jingYinState; // 遥控为静音功能时的状态对象

    /**
     * Raw password typed in the password dialog; kept so later taps with setFlag false can submit
     * without asking again.
     */
    private String remotePwd = ""; // 遥控密码
    /**
     * Cleared once a typed password matches, and returned to the caller as "BFlag" when leaving
     * with back.
     */
    private boolean setFlag; // true: 先弹出密码对话框; false: 直接提交开关状态

    /**
     * Non-blank only between a successful mute submit and the rebind it triggers; the toggle
     * listener uses it to tell a confirmed change from a user tap.
     */
    private String jingYinStatus = ""; // 静音开关设置值
    /**
     * Same role as jingYinStatus for the 生存 row.
     */
    private String shengChuangStatus = ""; // 生存开关设置值

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views, and initViews must create
        // loadingDialog and params before loadRemoteParaInfo uses them.
        setContentView(R.layout.activity_switch_setting);
        initViews();
        loadRemoteParaInfo();
    }

    @Override
    protected void onSNChanged(String SN) {
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // The null checks keep existing dialogs if initViews runs again; the spinner cannot be
        // closed by an outside touch, and this activity is registered as its cancel listener.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle(R.string.track_loading);
        }

        if (tipsDialog == null) {
            tipsDialog = new JalraRioDialog(this);
            tipsDialog.setTitle(R.string.title_tips);
        }


        if (params == null) {
            params = new HashMap<>();
        }

        // Supplies the account and password sent with every submit request.
        registerInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();

        Intent intent = getIntent();
        // A missing extra counts as true, so the password dialog comes before the first change.
        setFlag = intent.getBooleanExtra("SetFlag", true);
        // 隐藏SN
        mSnTv.setVisibility(View.GONE);
        // 标题1置为GONE
        View title1 = findViewById(R.id.title1);
        title1.setVisibility(View.GONE);
        // 标题2置为可见
        TextView title2 = (TextView) findViewById(R.id.title2);
        title2.setVisibility(View.VISIBLE);
        title2.setText(R.string.set_switch);
        // 保存按钮隐藏
        View title3 = findViewById(R.id.title3);
        title3.setVisibility(View.GONE);
        ((TextView) title3).setText(R.string.save);
        title3.setOnClickListener(this);

        // 设置适配器给ListView
        switchList = (ListView) findViewById(R.id.switchList);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        // The adapter wraps stateList itself, so refilling the list and calling
        // notifyDataSetChanged is enough to redraw.
        switchAdapter = new SwitchAdapter(this, R.layout.item_switch_list, stateList);
        switchList.setAdapter(switchAdapter);
    }


    /**
     * 从服务器获取遥控初始化密码
     */
    public void fetchRemotePwd(final String onOffState, final String id) {
        // Fetches the product's remote-control password, saves it locally and on mCurUser, then
        // continues the tap: with setFlag true it opens the password dialog, otherwise it submits
        // onOffState at once. The codes "C00" and "C01" go to the mute submit, any other code to
        // the 生存 submit.
        params.clear();
        params.put("ProductID", mCurUser.ID);

        //显示等待对话框
        loadingDialog.setTitle(R.string.remote_loading);
        // Shown only if not already up, because a submit in the same chain reuses this spinner.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(this).request(ApiUrls.controlPwdPasswordUrl(), PhoneCodeAccreditDataList.class, "RemotePWD",
                params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                        if (success) {
                            if (object instanceof PhoneCodeAccreditDataList) {
                                PhoneCodeAccreditDataList remotePwdData = (PhoneCodeAccreditDataList) object;

                                if (remotePwdData.getResult().equals("1")) { // 成功
                                    // With setFlag true the user must type first, so the spinner
                                    // closes now; otherwise it stays up for the submit that
                                    // follows.
                                    if (setFlag) {
                                        loadingDialog.dismiss();
                                    }

                                    // 取得遥控初始化密码,更新数据库
                                    String value = remotePwdData.value;
                                    // 如果返回密码为空,提示用户设置密码
                                    if (ResponseParser.isBlankString(value)) {
                                        //隐藏等待对话框
                                        loadingDialog.dismiss();
                                        // An empty password means none is set, so the tap stops
                                        // here and the user is offered a way to set one.
                                        showSetPwdDialog();
                                        return;
                                    }
                                    UserInfoDao userInfoDao = UserInfoDao.getInstance(RemoteCheckActivity.this);
                                    // Saved by idc and on mCurUser, so showPwdDialog compares the
                                    // typed password with this fresh value.
                                    userInfoDao.updateCtrlPwd(mCurUser.idc, remotePwdData.value.toString());

                                    // 同时更新当前用户的遥控密码
                                    mCurUser.ctrlPwd = remotePwdData.value.toString();
                                    // 判断是否通过设置密码进入遥控界面
                                    if (setFlag) {
                                        // 显示密码对话框
                                        showPwdDialog(onOffState, id);
                                    } else {
                                        // Passes the field remotePwd, the password typed when
                                        // setFlag was cleared.
                                        if (onOffState.equals("C00") || onOffState.equals("C01")) {
                                            // 向服务器提交开关状态
                                            submitJingYinStatus(remotePwd, onOffState, id);
                                        } else {
                                            submitShengChuangStatus(remotePwd, onOffState, id);
                                        }

                                    }
                                    return;
                                } else {
                                    // A result other than "1" shows the server message and falls
                                    // through to close the spinner; a failed request closes it
                                    // without a message.
                                    ToastUtil.showToast(RemoteCheckActivity.this, remotePwdData.message);
                                }
                            }
                        }
                        //隐藏等待对话框
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 取得远程pwd 提示用户当前密码没有设置
     */
    protected void showSetPwdDialog() {
        // Tells the user no remote password exists; the positive button opens CheckUserPwdActivity
        // with request code 0, and the negative button only closes the tip.
        tipsDialog.setMessage(R.string.ctrl_remote_pwd);
        tipsDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(RemoteCheckActivity.this, CheckUserPwdActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        tipsDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        tipsDialog.show();
    }

    /**
     * 显示对话框 验证密码
     */
    private void showPwdDialog(final String onOffState, final String id) {
        // A new dialog per tap, so its confirm handler captures this tap's state code and row id.
        pwdDialog = new InputDialog(this);
        pwdDialog.setTitleText(getString(R.string.delete_title));
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                remotePwd = pwdDialog.getPwd();

                // The typed text is encoded before comparison because ctrlPwd holds the value
                // stored from the server.
                String encodedPwd = PasswordEncoder.encode(remotePwd);
                // 如果本地存储的pwd和用户输入的相一致,且成功连接
                if (mCurUser.ctrlPwd.equals(encodedPwd)) {
                    // Later taps then skip this dialog and submit with the remembered remotePwd.
                    setFlag = false;
                    // Without a network the dialog still closes and nothing is sent.
                    if (NetworkUtils.isNetworkAvailable(RemoteCheckActivity.this)) {
                        if (onOffState.equals("C00") || onOffState.equals("C01")) {
                            // 向服务器提交开关状态
                            submitJingYinStatus(remotePwd, onOffState, id);
                        } else {
                            submitShengChuangStatus(remotePwd, onOffState, id);
                        }
                    }
                    pwdDialog.dismiss();
                } else {
                    // 对话框不消失
                    pwdDialog.setDismissOnClickState(false);
                    // The dialog stays open so the user can retry after a wrong password.
                    ToastUtil.showToast(RemoteCheckActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
    }

    /**
     * 上传远程控制静音 设置
     */
    private void submitJingYinStatus(final String remotePwd, final String onOffState, String id) {
        // Sends the mute change as type "2". On result "1" the list is rebuilt: the mute row takes
        // its id from the reply value and is on (value 1) for "C00", off for any other code. The
        // 生存 row is copied from shengChuangState, or from remoteParaInfo before any 生存 submit.
        // Example: tapping an off mute row sends "C00", and the rebuilt row has value 1.
        params.clear();
        params.put("userAccount", registerInfo.UserAccount);
        params.put("userpwd", registerInfo.Pwd);
        params.put("remoteControlPwd", remotePwd);
        params.put("idc", mCurUser.idc);
        params.put("id", id);
        params.put("type", "2");
        params.put("status", onOffState);
        // Reuses the spinner if fetchRemotePwd left it showing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(this).request(ApiUrls.setRemoteParaUrl(), PhoneCodeAccreditDataList.class, "RemoteCheckActivity",
                params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                        if (success) {
                            loadingDialog.dismiss();
                            if (object instanceof PhoneCodeAccreditDataList) {
                                PhoneCodeAccreditDataList postJingYinValue = (PhoneCodeAccreditDataList) object;
                                if (postJingYinValue.getResult().equals("1")) {
                                    stateList.clear();
                                    for (int i = 0; i < 2; i++) {
                                        RemoteStateInfoDate info = new RemoteStateInfoDate();
                                        String id = null;
                                        int value = 0;
                                        if (i == 1) {
                                            value = shengChuangState != null ? shengChuangState.getValue()
                                                    : remoteParaInfo.getValue().getA501AA01().getVALUE();

                                            // 定义id
                                            id = shengChuangState != null ? shengChuangState.getId()
                                                    : remoteParaInfo.getValue().getA501AA01().getTableid();
                                            info.setId(id);
                                            info.setValue(value);
                                            info.setName(getString(R.string.remote_shengchuang));
                                        } else {
                                            id = postJingYinValue.getValue(); // 获得静音ID
                                            String jingYin = onOffState;
                                            if ("C00".equals(jingYin)) {
                                                value = 1;
                                            } else {
                                                value = 0;
                                            }
                                            info.setId(id);
                                            info.setValue(value);
                                            info.setName(getString(R.string.remote_jingyin));
                                            jingYinState = info;
                                        }
                                        stateList.add(info);
                                    }

                                    // Set before notifyDataSetChanged so the toggle listener sees
                                    // the rebind's state change as confirmed and does not revert
                                    // it.
                                    jingYinStatus = onOffState;
                                    switchAdapter.notifyDataSetChanged();
                                }
                                // 接收远程控制设置消息
                                ToastUtil.showToast(RemoteCheckActivity.this, postJingYinValue.getMessage());
                                return;
                            }
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 上传远程控制设置 生存
     * <p>
     *
     * @param remotePwd  远程控制密码
     * @param onOffState 开关控制状态
     */
    private void submitShengChuangStatus(final String remotePwd, final String onOffState, String id) {
        // Sends the 生存 change as type "1" to its own URL. Here "1" turns the row on (value 1) and
        // any other code off. The mute row is copied from jingYinState, or from remoteParaInfo
        // before any mute submit. Example: tapping an on 生存 row sends "0", and the rebuilt row has
        // value 0.
        params.clear();
        params.put("userAccount", registerInfo.UserAccount);
        params.put("userpwd", registerInfo.Pwd);
        params.put("remoteControlPwd", remotePwd);
        params.put("idc", mCurUser.idc);
        params.put("id", id);
        params.put("type", "1");
        params.put("status", onOffState);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(this).request(ApiUrls.setCombinationKeyUrl(), PhoneCodeAccreditDataList.class, "RemoteCheckActivity", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                if (success) {
                    loadingDialog.dismiss();
                    if (object instanceof PhoneCodeAccreditDataList) {
                        PhoneCodeAccreditDataList remoteData = (PhoneCodeAccreditDataList) object;
                        if (remoteData.getResult().equals("1")) {
                            stateList.clear();
                            String id = null;
                            int value = 0;

                            for (int i = 0; i < 2; i++) {
                                RemoteStateInfoDate tmp = new RemoteStateInfoDate();

                                if (i == 1) {
                                    // The 生存 row takes the id returned by the server.
                                    id = remoteData.value;
                                    String shengchuang = onOffState;
                                    if ("1".equals(shengchuang)) {
                                        value = 1;
                                    } else {
                                        value = 0;
                                    }

                                    tmp.setId(id);
                                    tmp.setValue(value);
                                    tmp.setName(getString(R.string.remote_shengchuang));
                                    shengChuangState = tmp; // 生存

                                } else {
                                    value = jingYinState != null ? jingYinState.getValue()
                                            : remoteParaInfo.getValue().getJingYin().getVALUE();
                                    id = jingYinState != null ? jingYinState.getId()
                                            : remoteParaInfo.getValue().getJingYin().getTableid();
                                    tmp.setId(id);
                                    tmp.setValue(value);
                                    tmp.setName(getString(R.string.remote_jingyin));
                                }
                                stateList.add(tmp);
                            }
                            // Marks the coming rebind as a confirmed change, as jingYinStatus does
                            // for mute.
                            shengChuangStatus = onOffState;
                            switchAdapter.notifyDataSetChanged();
                        }
                        // 提示服务器返回的消息
                        ToastUtil.showToast(RemoteCheckActivity.this, remoteData.getMessage());
                        return;
                    }
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取遥控相关状态
     */
    private void loadRemoteParaInfo() {
        // Loads both switch states by idc. A result other than "1" shows the server message, and a
        // failed request shows none; both end by finishing the activity. A reply of another type
        // only closes the spinner.
        params.clear();
        params.put("IDC", mCurUser.idc);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(this).request(ApiUrls.getRemoteParaUrl(),
                GetRemoteParaInfoData.class, "RemoteCheckActivityGET", params, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                        if (success) {
                            if (!(object instanceof GetRemoteParaInfoData)) {
                                loadingDialog.dismiss();
                                return;
                            }
                            GetRemoteParaInfoData data = (GetRemoteParaInfoData) object;
                            // Cached even when the result is not "1"; the submit methods read it
                            // for the row they did not change.
                            remoteParaInfo = data;
                            if (data.getResult().equals("1")) {
                                loadingDialog.dismiss();

                                stateList.clear();

                                // Index 0 is mute and index 1 is 生存; both submit methods rebuild
                                // in this same order.
                                for (int i = 0; i < 2; i++) {
                                    RemoteStateInfoDate tmp = new RemoteStateInfoDate();
                                    if (i == 1) {
                                        tmp.setValue(data.getValue().getA501AA01().getVALUE());
                                        tmp.setId(data.getValue().getA501AA01().getTableid());
                                        tmp.setName(getString(R.string.remote_shengchuang));
                                    } else {
                                        tmp.setValue(data.getValue().getJingYin().getVALUE());
                                        tmp.setId(data.getValue().getJingYin().getTableid());
                                        tmp.setName(getString(R.string.remote_jingyin));
                                    }
                                    stateList.add(tmp);
                                }
                                switchAdapter.notifyDataSetChanged();
                                return;
                            }
                            ToastUtil.showToast(RemoteCheckActivity.this, data.getMessage());
                        }
                        // 获取失败则关闭界面
                        loadingDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * 取消对话框,去除所有请求
     */
    @Override
    public void dialogCancleListener() {
        // Cancels the password, submit and load requests by tag; both submit methods share the
        // "RemoteCheckActivity" tag.
        RequestManager2.getInstance(this).cancel("RemotePWD");
        RequestManager2.getInstance(this).cancel("RemoteCheckActivity");
        RequestManager2.getInstance(this).cancel("RemoteCheckActivityGET");
    }

    /**
     * 适配器
     */
    private class SwitchAdapter extends BaseListAdapter<RemoteStateInfoDate> {
        /**
         * Binds the two rows; a row's kind is told by its shown name, compared with the mute
         * string resource.
         */
        public SwitchAdapter(Context context, int resource, List<RemoteStateInfoDate> objects) {
            super(context, resource, objects);
        }

        @Override
        public Object createViewTag(View view, RemoteStateInfoDate data) {
            ItemHolder holder = new ItemHolder();
            holder.nameText = (TextView) view.findViewById(R.id.text_name);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.mTogBtn);
            return holder;
        }

        /**
         * 数据源绑定
         */
        @Override
        public void bindView(final RemoteStateInfoDate data, int position, View convertView) {
            final ItemHolder holder = (ItemHolder) getOrCreateTag(convertView, data);
            // Only value 1 shows as on. This runs before the new listener below is attached, so a
            // changed state reaches the listener left from the previous bind.
            if (1 == data.getValue()) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
            holder.nameText.setText(data.getName());


            // ToggleButton 选中状态监听
            holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (holder.nameText.getText().toString().equals(getString(R.string.remote_jingyin))) {
                        if (!ResponseParser.isBlankString(jingYinStatus)) {
                            jingYinStatus = "";
                        } else if (isChecked) {
                            holder.toggleButton.setChecked(false);
                        } else {
                            holder.toggleButton.setChecked(true);
                        }
                    } else {
                        if (!ResponseParser.isBlankString(shengChuangStatus)) {
                            shengChuangStatus = "";
                        } else if (isChecked) {
                            holder.toggleButton.setChecked(false);
                        } else {
                            holder.toggleButton.setChecked(true);
                        }
                    }
                }
            });

            // ToggleButton 点击事件
            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String onOffState;
                    // Asks for the opposite of the stored value: mute 0 gives "C00", otherwise
                    // "C01"; 生存 0 gives "1", otherwise "0".
                    if (holder.nameText.getText().toString().equals(getString(R.string.remote_jingyin))) {
                        if (data.getValue() == 0) {
                            onOffState = "C00";

                        } else {
                            onOffState = "C01";
                        }
                    } else {
                        if (data.getValue() == 0) {
                            onOffState = "1";

                        } else {
                            onOffState = "0";
                        }
                    }
                    // Every tap goes through fetchRemotePwd, so the password is fetched again each
                    // time.
                    fetchRemotePwd(onOffState, data.getId());
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    private static class ItemHolder {
        ToggleButton toggleButton; // 开关状态按钮
        TextView nameText; // 开关名称
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // While the spinner is up, any key release cancels it instead of leaving. Otherwise back
        // returns result 101 with "BFlag" set to setFlag, so the caller learns whether the
        // password is still required.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            setResult(101, new Intent().putExtra("BFlag", setFlag));
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
