/*
 * Loads and saves the device's switch settings and a single shock threshold. onCreateView takes
 * idc from a UserInfo extra, then initViews sets up the switch list with a footer SeekBar, and
 * fetchSwitchState asks the server for the current values. The threshold travels as "3", "8" or
 * "25", while the bar holds it as 0, 50 or 100. parseProgress and progressToValue convert between
 * the two, and the bar snaps to those three points. Saving sends every switch as JSON together
 * with the threshold and closes the screen on success. Both requests fill the one shared params
 * map, which is cleared before each use.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrario.adapter.SwitchAdapter;
import com.jalrario.bean.SwitchState;
import com.jalrario.bean.SwitchState2;
import com.jalrario.bean.UserInfo;
import com.jalrario.data.BaseReturnData;
import com.jalrario.data.SwitchStateReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchSettingActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "SwitchSettingActivity";
    private UserInfo userInfo;
    private String idc;
    private ListView listView;
    private SwitchAdapter adapter;
    private SeekBar warningSeekBar;
    private TextView value1View;
    private TextView value3View;
    private TextView value5View;
    private TextView noticeView;
    private View footerView;
    /**
     * Last list the server returned; saveSwitchState puts it back into the adapter when the server
     * rejects a save.
     */
    private List<SwitchState> switchStates = new ArrayList<SwitchState>();
    /**
     * Created in onCreateView before any request is sent, then cleared and refilled by each
     * request.
     */
    private Map<String, String> params;

    /**
     * Any value other than 3, 8 or 25 gives 0, and so does any text Float.valueOf rejects. For
     * example, "8" parses to 8.0 and gives 50, while "abc" gives 0.
     */
    private int parseProgress(String value) {
        try {
            float v = 0;
            try {
                v = Float.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            if (v == 3) {
                return 0;
            } else if (v == 8) {
                return 50;
            } else if (v == 25) {
                return 100;
            } else {
                return 0;
            }
        } catch (Throwable t) {
            return 0;
        }

    }

    /**
     * The reverse of parseProgress: 100 maps to "25" and 50 maps to "8". Every other progress,
     * including 0 or an unsnapped value such as 40, sends "3".
     */
    private String progressToValue(int progress) {
        if (progress == 100) {
            return "25";
        } else if (progress == 50) {
            return "8";
        } else {
            return "3";
        }
    }

    private void initViews() {
        title.setText(R.string.set_switch);
        // Non-Chinese locales get the English title, set on two lines with tighter spacing.
        if (!AppUtils.isChineseLocale(mContext)) {
            title.setLineSpacing(0, 0.8f);
            title.setText(R.string.set_switch_en);
            title.setLines(2);
        }
        listView = (ListView) findViewById(R.id.switchList);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        adapter = new SwitchAdapter(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_switch_setting_foot, null);
        // The footer is added as a non-selectable row before setAdapter is called.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        warningSeekBar = (SeekBar) footerView.findViewById(R.id.sb_warning);
        // Stays hidden until fetchSwitchState receives a non-empty threshold.
        footerView.setVisibility(View.GONE);
        value1View = (TextView) footerView.findViewById(R.id.sb_value1);
        value3View = (TextView) footerView.findViewById(R.id.sb_value3);
        value5View = (TextView) footerView.findViewById(R.id.sb_value5);
        value1View.setOnClickListener(this);
        value3View.setOnClickListener(this);
        value5View.setOnClickListener(this);
        warningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Caches the latest value and its source, which onStopTrackingTouch reads when the
                // finger lifts.
                this.progress = progress;
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap to the nearest of the three levels
                if (fromUser) {
                    // The cut points are 33 and 66: a release at 20 gives 0, at 40 or 60 gives 50,
                    // and at 70 gives 100. setProgress reaches onProgressChanged with fromUser
                    // false, which resets the cached flag.
                    int p = 0;
                    if (progress <= 50) {
                        if (progress <= 33) {
                            p = 0;
                        } else {
                            p = 50;
                        }
                    } else {
                        if (progress <= 66) {
                            p = 50;
                        } else {
                            p = 100;
                        }
                    }
                    seekBar.setProgress(p);
                }
            }
        });
    }

    private void fetchSwitchState() {
        final LoadingDialog l = new LoadingDialog(this);
        l.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                // Cancelling the loading dialog cancels the pending request by its tag,
                // "GetSetObject".
                RequestManager2.getInstance(SwitchSettingActivity.this).cancelRequest("GetSetObject");
            }
        });
        params.clear();
        params.put("IDC", idc);
        l.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.getSetObjectUrl(), SwitchStateReturnData.class,
                "GetSetObject", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSucceed, T data, VolleyError error, String request) {
                        // The dialog is dismissed in every outcome; a failed request or an
                        // unexpected data type changes nothing else.
                        l.dismiss();
                        if (isSucceed && data instanceof SwitchStateReturnData) {
                            SwitchStateReturnData switchStateReturnData = (SwitchStateReturnData) data;
                            if (switchStateReturnData.getResult() == 1) {
                                List<SwitchState> values = switchStateReturnData.getValue();
                                // Kept in switchStates as the fallback list for a rejected save.
                                switchStates = switchStateReturnData.getValue();
                                adapter.setItems(values);
                                noticeView.setVisibility(View.VISIBLE);
                                String shockThreshold = switchStateReturnData.getValue1();
                                // The footer is shown only for result 1 with a non-empty Value1,
                                // and the early return skips the hide below. Result 1 without a
                                // threshold, or any other result, falls through and hides the
                                // footer; other results also toast the server message and hide the
                                // notice.
                                if (!TextUtils.isEmpty(shockThreshold)) {
                                    warningSeekBar.setProgress(parseProgress(shockThreshold));
                                    footerView.setVisibility(View.VISIBLE);
                                    return;
                                }
                            } else {
                                ToastUtil.showToast(JalraRioApp.getInstance(), switchStateReturnData.getMessage());
                                noticeView.setVisibility(View.GONE);
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void saveSwitchState() {
        List<SwitchState> lists = adapter.getItems();
        // There is nothing to send without loaded items, for example when the fetch failed.
        if (lists == null || lists.size() == 0) {
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.not_need_to_change);
            return;
        }

        List<SwitchState2> temp = new ArrayList<SwitchState2>();
        // Only the id and value of each switch go into the JSON sent in the "para" field.
        for (SwitchState s : lists) {
            SwitchState2 switchState2 = new SwitchState2();
            switchState2.setId(s.getId());
            switchState2.setValue(s.getValue());
            temp.add(switchState2);
        }


        String para = new Gson().toJson(temp);
        params.clear();
        params.put("IDC", idc);
        params.put("para", para);
        // The threshold is taken from the bar at save time; a bar at 50 sends "8".
        params.put("ShockThreshold", progressToValue(warningSeekBar.getProgress()));
        final LoadingDialog l = new LoadingDialog(this);
        l.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("SetObjectValue");
            }
        });
        l.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.setObjectValueUrl(), BaseReturnData.class,
                "SetObjectValue", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSucceed, T data, VolleyError error, String request) {
                        // Whatever the result, the server message is toasted when a BaseReturnData
                        // arrives.
                        l.dismiss();
                        if (isSucceed && data instanceof BaseReturnData) {
                            BaseReturnData baseReturnData = (BaseReturnData) data;
                            ToastUtil.showToast(SwitchSettingActivity.this, baseReturnData.getMessage());
                            // Result 1 closes the screen; any other result puts back the list the
                            // server last sent.
                            if (baseReturnData.getResult() == 1) {
                                finish();
                            } else {
                                adapter.setItems(switchStates);
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each of the three footer labels sets the bar straight to one level, with no snapping
            // needed.
            case R.id.sb_value1:
                warningSeekBar.setProgress(0);
                break;
            case R.id.sb_value3:
                warningSeekBar.setProgress(50);
                break;
            case R.id.sb_value5:
                warningSeekBar.setProgress(100);
                break;
        }
    }

    @OnClick(R.id.btn_save)
    public void setViewClick() {
        saveSwitchState();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_switch_setting);
        // The map must exist before fetchSwitchState runs, since that method clears and fills it.
        params = new HashMap<String, String>();
        Serializable serializable = getIntent().getSerializableExtra("user");
        // Without a UserInfo extra, idc stays null and neither the views nor the fetch are set up.
        if (serializable != null && serializable instanceof UserInfo) {
            userInfo = (UserInfo) serializable;
            String v = userInfo.idc;
            idc = v;
            initViews();
            fetchSwitchState();
        }
    }

}
