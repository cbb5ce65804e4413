/*
 * Shows the current user's scheduled engine starts in a list, each row with an on/off switch. The
 * list is fetched from autoStartListUrl using the user's idc. Tapping the add button or a row
 * opens StartTimeSettingActivity, with null or the tapped entry. A RESULT_OK coming back reloads
 * the list. Flipping a switch writes the new flag into the entry at once, sends it to
 * autoStartToggleUrl under its own tag, and writes the old flag back if the request cannot be made
 * or fails. engineStarts is the one list both the adapter and the callbacks read and write.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.Base;
import com.jalrario.bean.EngineStart;
import com.jalrario.bean.EngineStartData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteControlEngineStartTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingDialog.CancelListener {
    /**
     * Tag for the list request only, so cancelling the loading dialog drops the list load and
     * leaves any toggle request running.
     */
    private final String requestTag = RemoteControlEngineStartTimeActivity.class.getSimpleName();
    @BindView(R.id.lv_start_time)
    ListView listView;
    private LoadingDialog progressDialog;
    private BaseListAdapter<EngineStart> startTimeAdapter;

    /**
     * 开关引擎启动时间自激请求
     * */
    private final String changeStateCommand = "CHANGE_STATE";

    /**
     * Cleared and refilled in place by loadEngineStarts, and read by the row binder and
     * onItemClick by position.
     */
    private List<EngineStart> engineStarts = new ArrayList<>();

    @OnClick(R.id.tv_add)
    void onViewClick() {
        // Passing null opens the settings screen for a new entry instead of an existing one.
        StartTimeSettingActivity.start4(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; a cancelled settings screen leaves the list as it is, and only
        // RESULT_OK triggers a fresh fetch.
        if (resultCode == Activity.RESULT_OK) {
            loadEngineStarts();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_control_engine_start_time);
        // Drops toggle requests still pending under the toggle tag before this screen starts its
        // own work.
        RequestManager2.getInstance(getApplicationContext()).cancelRequest(changeStateCommand);
        initViews();
        loadEngineStarts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes engineStarts directly, which matches the adapter rows because the
        // list has no header views.
        StartTimeSettingActivity.start4(this, engineStarts.get(position));
    }

    private void initViews() {
        setupTitle();
        setupAdapter();
    }

    /**
     * 远程启动里面 引擎启动时间（第一层）列表开关具体逻辑
     * @param checkBox  点击项
     * @param engineStart   处理数据
     * */
    private void toggleEngineStart(final CheckBox checkBox, final EngineStart engineStart) {
        // Runs from the row's click listener, after the CheckBox has already flipped and its
        // change listener has stored the new flag, so isChecked() here is the requested state.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            //用于 checkbox 恢复旧状态
            engineStart.setIsEnabled(String.valueOf(checkBox.isChecked() ? "0" : "1"));
            startTimeAdapter.notifyDataSetChanged();
            return;
        }
        if (mCurUser == null) {
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("idc", mCurUser.idc);
        // A missing ID is sent as an empty string rather than left out of the parameters.
        param.put("id", engineStart.getID() == null ? "" : engineStart.getID());
        param.put("isEnabled", String.valueOf(checkBox.isChecked() ? "1" : "0"));
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.autoStartToggleUrl(), Base.class, changeStateCommand, param, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String requestTag) {
                if (isSuccess) {
                    // A success carrying some other type returns without touching the entry, so
                    // the flag set by the tap stays.
                    if (!(result instanceof Base))
                        return;
                    Base base = (Base) result;
                    // A result of "0" means the server refused the change, so the old flag is
                    // restored and the server's message is shown.
                    if (TextUtils.equals("0", base.getResult())) {
                        //checkbox 恢复旧状态
                        engineStart.setIsEnabled(String.valueOf(checkBox.isChecked() ? "0" : "1"));
                        startTimeAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(getApplicationContext(), base.getMessage());
                        return;
                    }
                    engineStart.setIsEnabled(String.valueOf(checkBox.isChecked() ? "1" : "0"));
                } else {
                    // A failed request also restores the opposite of the box's state.
                    engineStart.setIsEnabled(String.valueOf(checkBox.isChecked() ? "0" : "1"));
                }
                startTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupAdapter() {
        // Rows are recycled, so each bind sets fresh listeners that point at the item for this
        // position.
        startTimeAdapter = new BaseListAdapter<EngineStart>(this, engineStarts, R.layout.item_engine_start_time) {
            @Override
            public void bindView(final CommonViewHolder holder, EngineStart engineStart, final int i) {
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_switch);
                //避免 checkboxlistener 混乱
                final EngineStart engineStart1 = engineStarts.get(i);
                // The change listener is replaced before setChecked below; a listener left over
                // from the row's earlier item would otherwise write this row's state into that
                // other item.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (engineStart1 != null) {
                            engineStart1.setIsEnabled(String.valueOf(isChecked ? "1" : "0"));
                        }
                    }
                });
                if (engineStart1 != null) {
                    // setChecked fires the new change listener, which only writes the same flag
                    // back into its own item.
                    checkBox.setChecked(engineStart1.isOpen(engineStart1.getIsEnabled()));
                }
                // CompoundButton toggles its state before it calls the click listener, so
                // toggleEngineStart sees the new state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (engineStart1 != null) {
                            toggleEngineStart(checkBox, engineStart1);
                        }
                    }
                });
                if (engineStart1 != null) {
                    holder.setText2(R.id.tv_time, engineStart1.getSendTime());
                    holder.setText2(R.id.tv_detail, engineStart1.getName());
                }
            }
        };
        listView.setAdapter(startTimeAdapter);
        listView.setOnItemClickListener(this);
    }

    private void setupTitle() {
        String title = getIntent().getStringExtra("ITEM_TITLE");
        // A missing or empty ITEM_TITLE extra falls back to the default engine start time title.
        if(TextUtils.isEmpty(title)){
            this.title.setText(R.string.set_engine_start_time);
        }else{
            this.title.setText(title);
        }
    }

    private void loadEngineStarts() {
        if (mCurUser == null) {
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            return;
        }
        // The dialog is built once and reused on every reload, with this activity as its cancel
        // listener.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelListener(this);
        }
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("idc", mCurUser.idc);
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.autoStartListUrl(), EngineStartData.class, requestTag, map, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean b, T t, VolleyError volleyError, String s) {
                // The dialog is dismissed whatever the outcome; a failed request leaves the
                // current list on screen with no message.
                progressDialog.dismiss();
                if (b) {
                    if (!(t instanceof EngineStartData))
                        return;
                    EngineStartData data = (EngineStartData) t;
                    // Only a result of "1" counts as success here, whereas the toggle treats only
                    // "0" as a refusal.
                    if (TextUtils.equals("1", data.getResult())) {
                        List<EngineStart> list = data.getValue();
                        // A null value keeps the old rows instead of clearing them.
                        if (list != null) {
                            engineStarts.clear();
                            engineStarts.addAll(list);
                            startTimeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), data.getMessage());
                        // Any other result shows the server message and closes the screen.
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(getApplicationContext()).cancelRequest(requestTag);
    }
}
