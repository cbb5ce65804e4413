/*
 * Shows the switches fetched from the server, lets the user toggle them, and saves them all in one
 * request. loadSwitches fetches the list under the tag GetSwitch and keeps its first item as
 * currentSwitch. While that switch's value is 0, the adapter makes every other row unclickable.
 * saveSetting sends each item's id and value as JSON under the tag SetSwitch and closes the screen
 * when the result is 1. Both tags are cancelled when the loading dialog is cancelled or the
 * activity is destroyed.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.SwitchBean;
import com.jalrario.bean.SwitchSetBean;
import com.jalrario.data.BaseReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Y10SwitchSettingActivity extends BaseActivity {

    @BindView(R.id.lv_switch_btn)
    ListView switchListView;

    private BaseListAdapter<SwitchBean.ValueBean> switchAdapter;
    private String userIdc;
    /**
     * One map is shared by both requests, so each request clears it before filling it.
     */
    private Map<String,String> params;
    private LoadingDialog loadingDialog;

    /**
     * The first list item; its value decides whether the other rows can be toggled.
     */
    private SwitchBean.ValueBean currentSwitch;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_switch_setting_y10);
        initViews();
        loadSwitches();
    }

    private void initViews() {
        // Uses the ITEM_TITLE extra as the title, or the default string when the extra is absent
        // or empty.
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if(TextUtils.isEmpty(title)){
            this.title.setText(R.string.naci_set_title);
        }else {
            this.title.setText(title);
        }

        userIdc = mCurUser.idc;

        params = new HashMap<>();

        // The adapter starts with no items until loadSwitches fills it.
        switchAdapter = new BaseListAdapter<SwitchBean.ValueBean>(this,null,R.layout.item_switch_list_y10) {
            @Override
            public void bindView(CommonViewHolder baseViewHolder, final SwitchBean.ValueBean item, final int position) {
                TextView tv_name = (TextView) baseViewHolder.getView(R.id.tv_name);
                final Switch switchBtn = (Switch) baseViewHolder.getView(R.id.switch_btn);
                // setChecked fires the listener, so the old one is removed first; otherwise a
                // recycled row would change its previous item.
                switchBtn.setOnCheckedChangeListener(null);
                tv_name.setText(item.getName());
                switchBtn.setChecked(item.getValue()== 1);
                switchBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The value changes on the item itself, so saveSetting reads the toggled
                        // values straight from the adapter's items.
                        item.setValue(b ? 1 : 0);
                        if(position ==0){
                            currentSwitch = item;
                        }
                        // Rebinding every row applies the first switch's new value to the
                        // clickability and alpha of the other rows.
                        notifyDataSetChanged();
                    }
                });
                // While the first switch is off, the other switches are disabled
                if(currentSwitch != null){
                    float alph = 1f;
                    if(currentSwitch.getValue() == 0 && position != 0){
                        switchBtn.setClickable(false);
                        alph = 0.5f;
                    }else{
                        switchBtn.setClickable(true);
                    }
                    // For example, while the first value is 0, every other row is drawn at 0.5
                    // alpha and ignores taps.
                    switchBtn.setAlpha(alph);
                    
                }

            }
        };

        switchListView.setAdapter(switchAdapter);

        loadingDialog = new LoadingDialog(this);
        // Cancelling the dialog abandons whichever request is running.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("GetSwitch");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("SetSwitch");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("GetSwitch");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("SetSwitch");

    }

    private void loadSwitches() {
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        params.clear();
        params.put("idc",userIdc);
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.switchUrl(), SwitchBean.class, "GetSwitch", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean b, T t, VolleyError volleyError, String s) {
                loadingDialog.dismiss();
                // Nothing is shown when the request fails or the response is not a SwitchBean;
                // only a result other than 1 shows the server's message.
                if(b && t instanceof SwitchBean){
                    SwitchBean switchBean = (SwitchBean)t;
                    if(switchBean.getResult() == 1){//请求成功
                        List<SwitchBean.ValueBean> switchBeanList = switchBean.getValue();
                        switchAdapter.setItems(switchBeanList);
                        if(switchBeanList !=null && switchBeanList.size()>0){
                            // The first item becomes the gate for the rest of the list.
                            currentSwitch = switchBeanList.get(0);
                        }
                        return;
                    }else{
                        ToastUtil.showToast(mContext,switchBean.getMessage());
                    }

                }
            }
        });

    }

    @OnClick(R.id.btn_sure)
    void saveSetting(){
        // The payload is built from the current items, including any toggles not yet saved.
        List<SwitchBean.ValueBean> switchBeans = switchAdapter.getItems();
        List<SwitchSetBean> setBeans = new ArrayList<>();
        for(SwitchBean.ValueBean item:switchBeans){
            setBeans.add(new SwitchSetBean(item.getId(),item.getValue()));
        }
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        params.clear();
        params.put("idc",userIdc);
        Gson gson = new Gson();
        // The switch states are sent as a Gson-built JSON array under "content", next to the
        // user's idc.
        params.put("content",gson.toJson(setBeans));
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.setSwitchUrl(), BaseReturnData.class, "SetSwitch", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean success, T response, VolleyError error, String tag) {
                loadingDialog.dismiss();
                if(success){
                    // The response's message is always shown; only a result of 1 closes the
                    // screen.
                    BaseReturnData baseReturnData = (BaseReturnData)response;
                    ToastUtil.showToast(JalraRioApp.getInstance(),baseReturnData.getMessage());
                    if(baseReturnData.getResult() == 1){
                        finish();
                    }
                }
            }
        });
    }

}
