/*
 * Lets the user view and change a device's Wi-Fi name, password and on/off state through the
 * server, keyed by the current user's idc. onCreateView sets the title and params, wires the
 * switch and loading dialog, then loads the current values. Switch changes are sent right away by
 * setWifiSwitch, while saveWifi sends the name and password with wifiSwitch "2". Requests share
 * params and are tagged "GetWifi", "SetWifi" or "WifiSwitch", so the dialog's cancel action and
 * onDestroy can cancel them.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.WifiStateBean;
import com.jalrario.data.BaseReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.SwitchView;

import java.util.HashMap;
import java.util.Map;

public class WifiSettingActivity extends BaseActivity {

    @BindView(R.id.et_name) EditText nameView;
    @BindView(R.id.et_pwd) EditText pwdView;
    @BindView(R.id.switch_btn) SwitchView switchView;

    private String idc;
    private LoadingDialog loadingDialog;
    private Map<String, String> params;

    private void initTitle() {
        // Uses the ITEM_TITLE extra when present and not empty, and the wifi_setting string
        // otherwise.
        String actTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(actTitle)) {
            title.setText(getString(R.string.wifi_setting));
        } else {
            title.setText(actTitle);
        }
        idc = mCurUser.idc;
        params = new HashMap<>();
    }

    /**
     * isChecked is the state the user chose; when there is no network or the request fails, the
     * switch is set back to its opposite.
     */
    private void setWifiSwitch(final boolean isChecked) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            switchView.setState(!isChecked);
            AppUtils.showNetworkError(this);
            return;
        }
        params.clear();
        params.put("idc", idc);
        // The server's values run the other way from the switch: on is sent as "0" and off as "1",
        // to match the load, where status 0 shows the switch as on.
        params.put("wifiSwitch", isChecked ? "0" : "1");
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.setWifiUrl(), BaseReturnData.class, "WifiSwitch", params, new RequestManager2.RequestCallback() {
                @Override public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    if (result) {
                        BaseReturnData returnData = (BaseReturnData) data;
                        // Any reply from the server shows its message, and the switch stays as set
                        // whatever the result code.
                        ToastUtil.showToast(JalraRioApp.getInstance(), returnData.getMessage());
                    } else {
                        // The request failed, so the switch goes back to its previous state.
                        switchView.setState(!isChecked);
                        AppUtils.showNetworkError(WifiSettingActivity.this);
                    }
                }
            });
    }

    /**
     * Must run before loadWifiInfo, because it creates the loadingDialog that method shows.
     */
    private void initSwitchView() {
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onTurnedOn() {
                // The state is set before the request and is reverted when there is no
                // network or the request fails.
                switchView.setState(true);
                setWifiSwitch(true);
            }

            @Override
            public void onTurnedOff() {
                switchView.setState(false);
                setWifiSwitch(false);
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("GetWifi");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("SetWifi");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("WifiSwitch");
            }
        });
    }

    private void loadWifiInfo() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            return;
        }
        params.clear();
        params.put("idc", idc);
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.wifiUrl(), WifiStateBean.class, "GetWifi", params, new RequestManager2.RequestCallback() {
                @Override public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    // A failed request does nothing further, so the fields stay empty.
                    if (result) {
                        if (data instanceof WifiStateBean) {
                            WifiStateBean wifiStateBean = (WifiStateBean) data;
                            int res = wifiStateBean.getResult();
                            if (res == 1) {
                                WifiStateBean.ValueBean valueBean = wifiStateBean.getValue();
                                if (valueBean != null) {
                                    // Status 0 shows the switch as on; any other value shows it as
                                    // off.
                                    switchView.setState(valueBean.getWifiStatus() == 0);
                                    nameView.setText(valueBean.getWifiName());
                                    pwdView.setText(valueBean.getWifiPwd());
                                }
                            } else {
                                ToastUtil.showToast(JalraRioApp.getInstance(), wifiStateBean.getMessage());
                                // A result other than 1 shows the server message and closes the
                                // screen.
                                finish();
                            }
                        }
                    }
                }
            });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_setting);
        initTitle();
        initSwitchView();
        loadWifiInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("GetWifi");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("SetWifi");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("WifiSwitch");
    }

    @OnClick(R.id.save_btn)
    void saveWifi() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            return;
        }
        String wifiName = nameView.getText().toString();
        String wifiPwd = pwdView.getText().toString();
        if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPwd)) {
            ToastUtil.showToast(JalraRioApp.getInstance(), "请填写完整信息");
            return;
        }
        if (wifiName.length() > 20) {
            ToastUtil.showToast(JalraRioApp.getInstance(), "名称必须小于20位");
            return;
        }
        if (wifiPwd.length() < 8 || wifiPwd.length() > 20) {
            ToastUtil.showToast(JalraRioApp.getInstance(), "密码长度为8到20位");
            return;
        }
        params.clear();
        params.put("idc", idc);
        params.put("wifiName", wifiName);
        params.put("wifiPwd", wifiPwd);
        // "2" marks a name and password update, apart from the "0"/"1" switch values sent by
        // setWifiSwitch.
        params.put("wifiSwitch", "2");
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
            .request(ApiUrls.setWifiUrl(), BaseReturnData.class, "SetWifi", params, new RequestManager2.RequestCallback() {
                @Override public <T> void onAccessComplete(boolean result, T data, VolleyError error, String message) {
                    loadingDialog.dismiss();
                    // A failed request only dismisses the dialog, with no message.
                    if (result) {
                        BaseReturnData returnData = (BaseReturnData) data;
                        ToastUtil.showToast(JalraRioApp.getInstance(), returnData.getMessage());
                    }
                }
            });
    }
}
