/*
 * Shows the current product's warning switches, loaded from the server, and sends each toggle to
 * the server as soon as it is flipped. onCreateView has initView5 build the adapter, the shared
 * params map and the loading dialog, then calls loadSwitches to fill the list and keep item 0 in
 * masterSwitch. While masterSwitch is off, every other row's toggle is made unclickable and
 * dimmed, and any redraw reapplies this. Each request method clears and refills params, and
 * requests carry the tags "GetSwitch" or "SetSwitch" so the dialog's cancel action and onDestroy
 * can cancel them.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.SwitchBean;
import com.jalrario.bean.SwitchSetBean;
import com.jalrario.data.BaseReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Warning switch settings; the first item acts as the master switch for the others.
 */
public class WarningSwitchSettingActivity extends BaseActivity {

    /**
     * Hidden by initView5, so saveSetting is bound to this button but the button is not shown.
     */
    @BindView(R.id.btn_sure) TextView saveBtn;
    @BindView(R.id.lv_switch_btn) ListView switchListView;

    private BaseListAdapter<SwitchBean.ValueBean> switchAdapter;
    /**
     * Points at the adapter's first item after a load or after row 0 is toggled; while it is null,
     * bindView leaves every toggle's clickability and alpha as they were.
     */
    private SwitchBean.ValueBean masterSwitch;
    /**
     * Shared by setSwitch, loadSwitches and saveSetting; each one clears it before filling it.
     */
    private Map<String, String> params;
    /**
     * Sent as "productId" with every request, taken from mCurUser.ID.
     */
    private String productId;
    private LoadingDialog loadingDialog;

    /**
     * Must run before loadSwitches, because it creates params and loadingDialog, which that method
     * uses.
     */
    private void initView5() {
        title.setText(R.string.switch_setting);
        saveBtn.setVisibility(View.GONE);
        productId = mCurUser.ID;
        params = new HashMap<>();
        // Starts with no items; loadSwitches supplies them through setItems.
        switchAdapter = new BaseListAdapter<SwitchBean.ValueBean>(this, null, R.layout.item_switch_list_warning) {
            @Override
            public void bindView(CommonViewHolder holder, final SwitchBean.ValueBean item, final int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                ToggleButton button = (ToggleButton) holder.getView(R.id.switch_btn);
                // The listener is removed before setChecked, because setChecked fires it;
                // otherwise rebinding a recycled row would send a request for a value that did not
                // change.
                button.setOnCheckedChangeListener(null);
                tvName.setText(item.getName());
                // A value of 1 shows the toggle as on; any other value shows it as off.
                button.setChecked(item.getValue() == 1);
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The item is updated before the request is sent; setSwitch flips it back
                        // when there is no network, the request fails or the server rejects the change.
                        item.setValue(isChecked ? 1 : 0);
                        // Toggling row 0 makes that item the master, so the other rows follow it
                        // on the next redraw.
                        if (position == 0) {
                            masterSwitch = item;
                        }
                        setSwitch(item);
                        // Redraws every row, so a change to the master, or a revert done inside
                        // setSwitch, shows at once.
                        notifyDataSetChanged();
                    }
                });
                // Example: if the master's value is 0, rows 1 and up get setClickable(false) and
                // alpha 0.5, while row 0 stays clickable so the master can be turned back on.
                if (masterSwitch != null) {
                    if (masterSwitch.getValue() == 0 && position != 0) {
                        button.setClickable(false);
                        button.setAlpha(0.5f);
                    } else {
                        button.setClickable(true);
                        button.setAlpha(1.0f);
                    }
                }
            }
        };
        switchListView.setAdapter(switchAdapter);
        loadingDialog = new LoadingDialog(this);
        // Cancelling the dialog drops both the pending load and any pending set request.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("GetSwitch");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("SetSwitch");
            }
        });
    }

    /**
     * Expects item to already hold the new value. Sends it as a one-element JSON array of
     * SwitchSetBean under "content", and flips the value between 1 and 0 again if the change does
     * not go through.
     */
    private void setSwitch(SwitchBean.ValueBean item) {
        SwitchSetBean switchSetBean = new SwitchSetBean(item.getId(), item.getValue());
        List<SwitchSetBean> list = new ArrayList<>();
        list.add(switchSetBean);
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            // Reverts without a redraw; the onCheckedChanged caller redraws right after this
            // returns. Any value other than 1 becomes 1.
            item.setValue(item.getValue() == 1 ? 0 : 1);
            AppUtils.showNetworkError(this);
            return;
        }
        params.clear();
        params.put("productId", productId);
        Gson gson = new Gson();
        params.put("content", gson.toJson(list));
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.setWarningSwitchUrl(), BaseReturnData.class, "SetSwitch", params, new RequestManager2.RequestCallback() {
                @Override
                public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    if (result) {
                        BaseReturnData returnData = (BaseReturnData) data;
                        int res = returnData.getResult();
                        // A result of 1 means the server accepted the change; the server message
                        // is shown, or the setting_oK string when that message is blank.
                        if (res == 1) {
                            String msg =
                                ResponseParser.isBlankString(returnData.getMessage()) ? getResources().getString(R.string.setting_oK) : returnData
                                    .getMessage();
                            ToastUtil.showToast(JalraRioApp.getInstance(), msg);
                        } else {
                            ToastUtil.showToast(JalraRioApp.getInstance(), returnData.getMessage());
                            // The server rejected the change, so the value is flipped back and the
                            // list redrawn to show the old state.
                            item.setValue(item.getValue() == 1 ? 0 : 1);
                            switchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The request itself failed; the value is reverted quietly, with no toast.
                        item.setValue(item.getValue() == 1 ? 0 : 1);
                        switchAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Without a network it only shows an error, and the list stays empty.
     */
    private void loadSwitches() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            return;
        }
        params.clear();
        params.put("productId", productId);
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.warningSwitchUrl(), SwitchBean.class, "GetSwitch", params, new RequestManager2.RequestCallback() {

                @Override
                public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    if (result) {
                        // Data of any other type is ignored without a message, as is a failed
                        // request.
                        if (data instanceof SwitchBean) {
                            SwitchBean switchBean = (SwitchBean) data;
                            int res = switchBean.getResult();
                            if (res == 1) {
                                List<SwitchBean.ValueBean> items = switchBean.getValue();
                                switchAdapter.setItems(items);
                                // A null or empty list leaves masterSwitch as it was, so no row is
                                // disabled.
                                if (items != null && items.size() > 0) {
                                    masterSwitch = items.get(0);
                                }
                            } else {
                                ToastUtil.showToast(mContext, switchBean.getMessage());
                            }
                        }
                    }
                }
            });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_switch_setting_y10);
        // initView5 has to come first, because loadSwitches uses the params map and the dialog it
        // creates.
        initView5();
        loadSwitches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending by tag, so their callbacks do not touch this finished
        // screen.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("GetSwitch");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("SetSwitch");
    }

    @Deprecated
    @OnClick(R.id.btn_sure)
    void saveSetting() {
        // Sends every item in one request rather than just one changed item; on result 1 it shows
        // the message and closes the screen, and otherwise leaves the values as they are.
        List<SwitchBean.ValueBean> totalList = switchAdapter.getItems();
        List<SwitchSetBean> setList = new ArrayList<>();
        for (SwitchBean.ValueBean valueBean : totalList) {
            SwitchSetBean setBean = new SwitchSetBean(valueBean.getId(), valueBean.getValue());
            setList.add(setBean);
        }
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            return;
        }
        params.clear();
        params.put("productId", productId);
        Gson gson = new Gson();
        params.put("content", gson.toJson(setList));
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.setWarningSwitchUrl(), BaseReturnData.class, "SetSwitch", params, new RequestManager2.RequestCallback() {
                @Override
                public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    if (result) {
                        BaseReturnData returnData = (BaseReturnData) data;
                        ToastUtil.showToast(JalraRioApp.getInstance(), returnData.getMessage());
                        int res = returnData.getResult();
                        if (res == 1) {
                            finish();
                        }
                    }
                }
            });
    }
}
