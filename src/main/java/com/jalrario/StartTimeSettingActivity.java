/*
 * A screen that adds or edits one scheduled engine start, made of an hour and minute, a repeat
 * type and optional weekdays, or deletes an existing one. Both save and delete first record the
 * wanted action in requestMode and call verifyPwd. That method fetches the remote-control password
 * from the server and compares it with a locally stored copy. Depending on the result it runs the
 * action at once, asks for a confirmation, opens a gesture screen, prompts for the password, or
 * offers to set one up. saveStart and deleteStart send the request and end the activity with
 * RESULT_OK when the server reports result 1.
 */
package com.jalrario;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.wheelview.widget.WheelView;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.EngineStart;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.WeekChoice;
import com.jalrario.data.BaseReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.network.RequestManager2.RequestCallback;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加/修改发动时间页面
 *
 */
public class StartTimeSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingDialog.CancelListener {
    /**
     * 数据编辑模式
     */
    private static final String INTENT_MODE = "EngineTime";
    /**
     * The six view fields are assigned by the generated binding class, so they stay
     * package-private and must not be renamed apart from the ids used there.
     */
    @BindView(R.id.wheelview_hour)
    WheelView hourView;
    @BindView(R.id.wheelview_minute)
    WheelView minuteView;
    @BindView(R.id.btn_delete)
    TextView dateteButton;
    @BindView(R.id.iv_once)
    ImageView onceView;
    @BindView(R.id.iv_everyday)
    ImageView everydayView;
    @BindView(R.id.iv_self)
    ImageView selfView;
    /**
     * Chosen repeat type as the string sent to the server. It changes only through onclick or
     * initWheels, and the same code decides which of the three tick images is visible.
     */
    private String sendType = "1";//1单次，2每天，3自定义
    /**
     * Comma-separated weekday numbers from 1 to 7, for example "1,3,5", built by showWeekChoice.
     * It is sent only as given, and an empty value blocks saving while sendType is "3".
     */
    private String setParam = "";//自定义周几
    /**
     * Set by initWheels from whether an EngineStart was passed in. It decides between the add and
     * update requests and whether the ToolTip double confirmation applies.
     */
    private int addMode = 1;//1添加，0修改
    /**
     * The record being edited, or null when adding. Its ID is required by the update and delete
     * requests.
     */
    private EngineStart engineStart;
    /**
     * A Handler created on the UI thread, used only to delay showing the soft keyboard.
     */
    private Handler handler = new Handler();
    /**
     * Shared pending action that is read later by the confirmDelete, verifyPwd and
     * onActivityResult callbacks. Each click handler sets it before calling verifyPwd, so those
     * callbacks can run saveStart or deleteStart without being told which one.
     */
    private int requestMode = 1;//1保存，0删除
    private JalraRioDialog tipsDialog;
    private LoadingDialog loadingDialog;

    /**
     * Creates each dialog only once. It must run before any click handler, because verifyPwd,
     * saveStart and deleteStart call loadingDialog.show() without a null check.
     */
    private void initDialogs() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // Cancelling the loading dialog calls dialogCancleListener, which drops every request
            // this screen may have in flight.
            loadingDialog.setCancelListener(this);
        }
        if (tipsDialog == null) {
            tipsDialog = new JalraRioDialog(this);
            tipsDialog.setTitle(R.string.title_tips);
        }
    }

    /**
     * 启动此activity方法
     *
     * @param activity
     * @param model    数据编辑模式
     */
    public static void start4(Activity activity, EngineStart model) {
        Intent intent = new Intent(activity, StartTimeSettingActivity.class);
        if (model != null) {
            intent.putExtra(INTENT_MODE, model);
        }
        // Request code 100 lets the caller recognise the RESULT_OK that is set after a successful
        // add, update or delete.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 遥控密码输入弹窗
     *
     * @param pwd
     */
    private void confirmDelete(final String pwd) {
        pwdDialog = new InputDialog(this);
        pwdDialog.setTitleText(getString(R.string.delete_title));
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = PasswordEncoder.encode(pwdDialog.getPwd());
                if (TextUtils.equals(pwd, password)) {
                    //保存密码
                    JalraRioApp.getInstance().putValue(mCurUser.idc, pwdDialog.getPwd());
                    if (requestMode == 1) {
                        saveStart();
                    } else {
                        deleteStart();
                    }
                    pwdDialog.dismiss();
                } else {
                    // Keeps the dialog open after a wrong password, so the user can try again.
                    pwdDialog.setDismissOnClickState(false);
                    ToastUtil.showToast(StartTimeSettingActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
        // The keyboard is requested 300 ms after show(), so the dialog is on screen before it
        // takes focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pwdDialog.showKeyboard();
            }
        }, 300);
    }

    /**
     * 校验密码
     *
     * @param needConfirm true显示确认弹窗
     */
    private void verifyPwd(final boolean needConfirm) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            CommonUtil.showNoNetworkTip(this);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", mCurUser.ID);
        // Dismissed at the top of the callback. If the request is cancelled through
        // dialogCancleListener, this callback may never run.
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class, "TAG_REMOTE_PWD", params, new RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean success, T data, VolleyError error, String extraTag) {
                {
                    loadingDialog.dismiss();
                    if (success && data instanceof PhoneCodeAccreditDataList) {
                        PhoneCodeAccreditDataList returnData = (PhoneCodeAccreditDataList) data;
                        // Result "1" means the lookup worked. value then holds the encoded remote
                        // password, or a blank value if none is set.
                        if (returnData.getResult().equals("1")) {

                            if (!ResponseParser.isBlankString(returnData.value)) {
                                //先将本地保存的密码取出来和服务器返回的对比
                                String idc = JalraRioApp.getInstance().getValue(mCurUser.idc);
                                if (!TextUtils.isEmpty(idc)) {
                                    if (idc.startsWith("=")) {//手势密码

                                        // The "=" marker is kept outside the encoding. For
                                        // example, a stored "=1234" is compared as "=" plus
                                        // encode("1234") against the server value.
                                        String decodePwd = "=" + PasswordEncoder.encode(idc.substring(1, idc.length()));
                                        if (TextUtils.equals(decodePwd, returnData.value)) {
                                            if (needConfirm) {
                                                JalraRioDialog alerDialog = new JalraRioDialog(StartTimeSettingActivity.this);
                                                alerDialog.setMessage(R.string.sure_submit);
                                                alerDialog.setDismissOnClickState(true);
                                                alerDialog.setNegativeButton(R.string.cancel, -1, null);
                                                alerDialog.setPositiveButton(R.string.ok, -1, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (requestMode == 1) {
                                                            saveStart();
                                                        } else {
                                                            deleteStart();
                                                        }
                                                    }
                                                });
                                                alerDialog.show();
                                            } else {
                                                if (requestMode == 1) {
                                                    saveStart();
                                                } else {
                                                    deleteStart();
                                                }
                                            }
                                            // Returning here skips the password prompt at the end
                                            // of the block.
                                            return;
                                        } else {
                                            //跳转手势密码
                                            if (returnData.value.startsWith("=")) {
                                                JalrarioGestureActivity.startWithPassword(StartTimeSettingActivity.this, returnData.value.substring(1, returnData.value.length()), 0, null);
                                                return;
                                            }
                                        }
                                    } else {
                                        //验证密码
                                        if (TextUtils.equals(PasswordEncoder.encode(idc), returnData.value)) {
                                            if (needConfirm) {
                                                JalraRioDialog alerDialog = new JalraRioDialog(StartTimeSettingActivity.this);
                                                alerDialog.setMessage(R.string.sure_submit);
                                                alerDialog.setDismissOnClickState(true);
                                                alerDialog.setNegativeButton(R.string.cancel, -1, null);
                                                alerDialog.setPositiveButton(R.string.ok, -1, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (requestMode == 1) {
                                                            saveStart();
                                                        } else {
                                                            deleteStart();
                                                        }
                                                    }
                                                });
                                                alerDialog.show();
                                            } else {
                                                if (requestMode == 1) {
                                                    saveStart();
                                                } else {
                                                    deleteStart();
                                                }
                                            }
                                            return;

                                        } else {
                                            if (returnData.value.startsWith("=")) {//手势
                                                JalrarioGestureActivity.startWithPassword(StartTimeSettingActivity.this, returnData.value.substring(1, returnData.value.length()), 0, null);
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    if (returnData.value.startsWith("=")) {
                                        JalrarioGestureActivity.startWithPassword(StartTimeSettingActivity.this, returnData.value.substring(1, returnData.value.length()), 0, null);
                                        return;
                                    }
                                }
                                //确认哟该遥控密码
                                confirmDelete(returnData.value);
                            } else {
                                // No remote password exists on the server, so the user's cached
                                // entry is removed before offering to set one up.
                                JalraRioApp.getInstance().removeUserCache(mCurUser);
                                loadingDialog.dismiss();
                                //未设置遥控密码
                                showRemotePwdTip();
                            }
                        } else {
                            ToastUtil.showToast(StartTimeSettingActivity.this, returnData.message);
                            loadingDialog.dismiss();
                        }
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        ToastUtil.showToast(StartTimeSettingActivity.this, error.getMessage());
                    } else {
                        CommonUtil.showNoNetworkTip(StartTimeSettingActivity.this);
                    }

                }

            }
        });

    }

    /**
     * 未设置遥控密码提示弹窗
     */
    private void showRemotePwdTip() {

        tipsDialog.setMessage(R.string.ctrl_remote_pwd);
        tipsDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(StartTimeSettingActivity.this, CheckUserPwdActivity.class), 0);
            }
        });
        tipsDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        tipsDialog.show();
    }

    /**
     * 删除发动时间
     */
    private void deleteStart() {
        if (mCurUser == null) {
            ToastUtil.showToast(this, R.string.device_activate_please_bind_device);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            CommonUtil.showNoNetworkTip(this);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("idc", mCurUser.idc);
        params.put("id", engineStart.getID());
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.deleteAutoStartUrl(),
                BaseReturnData.class, "DeleteAutoStart", params, new RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean success, T data, VolleyError error, String extraTag) {
                {
                    loadingDialog.dismiss();
                    if (success) {
                        BaseReturnData returnData = (BaseReturnData) data;
                        // The server message is shown whatever the result. The screen closes only
                        // on result 1.
                        if (returnData != null) {
                            ToastUtil.showToast(StartTimeSettingActivity.this, returnData.getMessage());
                            if (returnData.getResult() == 1) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 修改/添加发动时间
     */
    private void saveStart() {
        if (mCurUser == null) {
            ToastUtil.showToast(this, R.string.device_activate_please_bind_device);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            CommonUtil.showNoNetworkTip(this);
            return;
        }

        String hour = (String) hourView.getSelectionItem();
        String minute = (String) minuteView.getSelectionItem();
        // This check repeats the one in saveClick, because saveStart can also be reached from
        // onActivityResult and the password dialog.
        if (TextUtils.equals(sendType, "3") && TextUtils.isEmpty(setParam)) {
            ToastUtil.showToast(this, R.string.choise_self_time);
            return;
        }
        if (addMode == 1) {//添加
            Map<String, String> params = new HashMap<String, String>();
            params.put("ProductID", mCurUser.ID);
            params.put("SendType", String.valueOf(sendType));
            params.put("SetParam", setParam);
            params.put("SendTime", hour + ":" + minute);
            loadingDialog.show();
            RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.addAutoStartUrl(),
                    BaseReturnData.class, "AddAutoStart", params, new RequestCallback() {
                @Override
                public <T> void onAccessComplete(boolean success, T data, VolleyError error, String extraTag) {
                    {
                        loadingDialog.dismiss();
                        if (success) {
                            BaseReturnData returnData = (BaseReturnData) data;
                            if (returnData != null) {
                                ToastUtil.showToast(StartTimeSettingActivity.this, returnData.getMessage());
                                if (returnData.getResult() == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
        } else {//修改
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", engineStart.getID());
            params.put("ProductID", mCurUser.ID);
            params.put("SendType", String.valueOf(sendType));
            params.put("SetParam", setParam);
            params.put("SendTime", hour + ":" + minute);
            loadingDialog.show();
            RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.updateAutoStartUrl(),
                    BaseReturnData.class, "UpdateAutoStart", params, new RequestCallback() {
                @Override
                public <T> void onAccessComplete(boolean success, T data, VolleyError error, String extraTag) {
                    {
                        loadingDialog.dismiss();
                        if (success) {
                            BaseReturnData returnData = (BaseReturnData) data;
                            if (returnData != null) {
                                ToastUtil.showToast(StartTimeSettingActivity.this, returnData.getMessage());
                                if (returnData.getResult() == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * 从上一个页面接收数据
     */
    private void readIntent() {
        // Returns null when start4 was called without a model, and initWheels treats that as add
        // mode.
        engineStart = (EngineStart) getIntent().getSerializableExtra(INTENT_MODE);
    }

    /**
     * 初始化转轮
     */
    private void initWheels() {
        //时针
        hourView.setLoop(true);
        // The wheels read their values from string arrays. setSelection takes an index into those
        // arrays, not a number of hours or minutes.
        hourView.setWheelAdapter(new com.library.wheelview.adapter.ArrayWheelAdapter<>(this)); // 文本数据源
        hourView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        List<String> hours = Arrays.asList(getResources().getStringArray(R.array.hourOfDay));
        hourView.setWheelData(hours); // 数据集合
        // One style object is shared by both wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.TRANSPARENT;
        style.selectedTextColor = Color.WHITE;
        style.textColor = Color.parseColor("#FEFFFFFF");
        style.selectedTextZoom = 1.5f;
        style.holoBorderColor = Color.TRANSPARENT;
        hourView.setStyle(style);
        hourView.setExtraText(getString(R.string.unit_hour), Color.WHITE, (int) getResources().getDimension(R.dimen.x12), (int) getResources().getDimension(R.dimen.x28), (int) getResources().getDimension(R.dimen.y6));
        //分针
        minuteView.setLoop(true);
        minuteView.setWheelAdapter(new com.library.wheelview.adapter.ArrayWheelAdapter<>(this)); // 文本数据源
        minuteView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        List<String> minutes = Arrays.asList(getResources().getStringArray(R.array.minuteOfHour));
        minuteView.setWheelData(minutes); // 数据集合
        minuteView.setStyle(style);
        minuteView.setExtraText(getString(R.string.unit_minute), Color.WHITE, (int) getResources().getDimension(R.dimen.x12), (int) getResources().getDimension(R.dimen.x28), (int) getResources().getDimension(R.dimen.y6));
        // Add mode starts as a single start at the current time. Because setSelection takes the
        // current hour and minute as indexes, the hourOfDay and minuteOfHour arrays must list
        // values from 0 in order.
        if (engineStart == null) {
            title.setText(R.string.add_fire_time);
            addMode = 1;
            setParam = "";
            sendType = "1";
            dateteButton.setVisibility(View.GONE);
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            hourView.setSelection(hour);
            minuteView.setSelection(minute);
        } else {
            title.setText(R.string.modify_fire_time);
            addMode = 0;
            setParam = engineStart.getSetParam();
            sendType = engineStart.getSendType();
            dateteButton.setVisibility(View.VISIBLE);
            // Any sendType other than "2" or "3" shows the single-start tick.
            if (TextUtils.equals(sendType, "2")) {
                everydayView.setVisibility(View.VISIBLE);
                onceView.setVisibility(View.GONE);
                selfView.setVisibility(View.GONE);
            } else if (TextUtils.equals(sendType, "3")) {
                selfView.setVisibility(View.VISIBLE);
                everydayView.setVisibility(View.GONE);
                onceView.setVisibility(View.GONE);
            } else {
                onceView.setVisibility(View.VISIBLE);
                everydayView.setVisibility(View.GONE);
                selfView.setVisibility(View.GONE);
            }
            String sendTime = engineStart.getSendTime();
            if (!TextUtils.isEmpty(sendTime)) {
                try {
                    // The saved time is looked up by its text in the arrays, so "07:30" needs the
                    // entries "07" and "30".
                    String[] split = sendTime.split(":");
                    int indexOfHour = hours.indexOf(split[0]);
                    int indexOfMinute = minutes.indexOf(split[1]);
                    hourView.setSelection(indexOfHour);
                    minuteView.setSelection(indexOfMinute);
                } catch (Exception e) {
                    //解析失败默认0,0
                    hourView.setSelection(0);
                    minuteView.setSelection(0);
                }

            }

        }
    }

    /**
     * 显示周几选择对话框
     */
    private void showWeekChoice() {
        JalraRioDialog choiseSelfDialog;
        choiseSelfDialog = new JalraRioDialog(this);
        View inflate = View.inflate(this, R.layout.view_week_choice, null);
        ListView lv = (ListView) inflate.findViewById(R.id.lv);
        final List<WeekChoice> choices = new ArrayList<>();
        List<String> weeks = Arrays.asList(getResources().getStringArray(R.array.week_choice));
        List<String> param = null;
        if (!TextUtils.isEmpty(setParam)) {
            String[] split = setParam.split(",");
            if (split != null) param = Arrays.asList(split);
            for (int i = 0; i < 7; i++) {
                choices.add(new WeekChoice(weeks.get(i), param == null ? false : param.contains(String.valueOf(i + 1))));
            }
        } else {
            for (String week : weeks) {
                choices.add(new WeekChoice(week, false));
            }
        }
        lv.setAdapter(new BaseListAdapter<WeekChoice>(this, choices, R.layout.item_week_choice) {
            @Override
            public void bindView(CommonViewHolder holder, WeekChoice item, final int position) {
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_check);
                // The listener is replaced before setChecked. A recycled row therefore writes into
                // its own position, not into the row it showed before.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        choices.get(position).setCheck(isChecked);
                    }
                });
                checkBox.setChecked(choices.get(position).isCheck());
                holder.setText2(R.id.tv_week, choices.get(position).getWeek());
            }
        });
        lv.setOnItemClickListener(this);
        //将布局加入到dialog中
        choiseSelfDialog.setInnerContent(inflate);
        // Writes back the ticked day numbers in order. For example, ticking entries 1 and 3 gives
        // "1,3,", and the trailing comma is cut to "1,3".
        choiseSelfDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    if (choices.get(i).isCheck()) {
                        sb.append(String.valueOf(i + 1));
                        sb.append(",");
                    }
                }
                if (sb.length() > 0) {
                    setParam = sb.substring(0, sb.length() - 1);
                } else {
                    setParam = "";
                }

            }

        });
        // Cancelling keeps the old setParam, while sendType has already been set to "3" by
        // onclick.
        choiseSelfDialog.setNegativeButton(-1, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        choiseSelfDialog.show();
    }

    /**
     * 遥控密码输入弹窗
     */
    private InputDialog pwdDialog;

    /**
     * Row taps do nothing; ticking happens only through each row's checkbox.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Keeps sendType and the three tick images in step. Choosing the custom option also opens the
     * weekday picker at once.
     */
    @OnClick({R.id.fire_once, R.id.fire_everyday, R.id.fire_self})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.fire_once:
                sendType = "1";
                onceView.setVisibility(View.VISIBLE);
                everydayView.setVisibility(View.GONE);
                selfView.setVisibility(View.GONE);
                break;
            case R.id.fire_everyday:
                sendType = "2";
                everydayView.setVisibility(View.VISIBLE);
                onceView.setVisibility(View.GONE);
                selfView.setVisibility(View.GONE);
                break;
            case R.id.fire_self:
                sendType = "3";
                selfView.setVisibility(View.VISIBLE);
                everydayView.setVisibility(View.GONE);
                onceView.setVisibility(View.GONE);
                showWeekChoice();
                break;
        }
    }

    /**
     * Delete always shows the sure-submit dialog once the password matches.
     */
    @OnClick(R.id.btn_delete)
    void deleteClick() {
        if (mCurUser == null) {
            ToastUtil.showToast(this, R.string.device_activate_please_bind_device);
            return;
        }
        requestMode = 0;
        verifyPwd(true);
    }

    /**
     * When the user's ToolTip is "1" and a new start is being added, showDoubleConfirm replaces
     * the sure-submit dialog, so the user confirms only once.
     */
    @OnClick(R.id.btn_sure)
    void saveClick() {
        if (mCurUser == null) {
            ToastUtil.showToast(this, R.string.device_activate_please_bind_device);
            return;
        }
        if (TextUtils.equals(String.valueOf(1), mCurUser.ToolTip) && addMode ==1
                ) {
            showDoubleConfirm();
        } else if(TextUtils.equals(sendType, "3") && TextUtils.isEmpty(setParam)){
            ToastUtil.showToast(this, R.string.choise_self_time);
        } else {
            requestMode = 1;
            verifyPwd(true);
        }
    }



    /**
     * Checks the custom-weekday rule again when OK is pressed, then verifies the password without
     * a second confirmation.
     */
    private void showDoubleConfirm() {
        JalraRioDialog alerDialog = new JalraRioDialog(this);
        alerDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals(sendType, "3") && TextUtils.isEmpty(setParam)) {
                    ToastUtil.showToast(StartTimeSettingActivity.this, R.string.choise_self_time);
                } else {
                    requestMode = 1;
                    verifyPwd(false);
                }
            }
        });
        alerDialog.setNegativeButton(R.string.cancel, null);
        alerDialog.setContentLayout(R.layout.view_remote_air_conditioner_control_double_confirm);
        alerDialog.show();
    }


    /**
     * Cancels by tag every request this screen can start, whether or not it is pending. It runs
     * when the loading dialog is cancelled and in onDestroy.
     */
    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("AddAutoStart");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("UpdateAutoStart");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("DeleteAutoStart");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("TAG_REMOTE_PWD");
    }


    /**
     * Handles only request code 0 from showRemotePwdTip. The new password is cached with the "="
     * gesture marker, and the pending action runs without another server check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            //保存密码
            String pwd = data.getStringExtra("pwd");
            JalraRioApp.getInstance().putValue(mCurUser.idc, "=" + pwd);
            if (requestMode == 1) {
                saveStart();
            } else {
                deleteStart();
            }
        }
    }

    /**
     * readIntent must run before initWheels, because initWheels picks add or edit mode from
     * engineStart.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_time_setting);
        readIntent();
        initWheels();
        initDialogs();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogCancleListener();
    }
}
