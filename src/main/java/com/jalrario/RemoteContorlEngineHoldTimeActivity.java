/*
 * Lets the user pick an engine hold time from a string-array list and save it for the current
 * vehicle. On create it builds the list, then loadEngineHoldTime fetches the saved value and marks
 * the matching item. Tapping an item only moves the mark, and the save button sends the chosen
 * item with its last two characters cut off. Items, the loaded value plus "分钟" and
 * selectedDuration are compared as strings, so a mark only appears on an exact match.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.Base;
import com.jalrario.bean.EngineDuation;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 远程设置－－设置车辆启动时长
 */

public class RemoteContorlEngineHoldTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingDialog.CancelListener {

    /**
     * Used for both requests, so one cancel call covers load and save.
     */
    private final String tag = RemoteContorlEngineHoldTimeActivity.class.getSimpleName();
    @BindView(R.id.lv)
    ListView listView;

    private BaseListAdapter<String> adapter;
    private List<String> durationOptions;
    private LoadingDialog loadingDialog;
    /**
     * Text of the marked item; null until the load returns a value or the user taps an item.
     */
    private String selectedDuration;

    private void initViews() {
        // An empty or missing "ITEM_TITLE" extra falls back to the default title.
        final String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.set_engine_hold_time);
        } else {
            title.setText(itemTitle);
        }

        msgLayout.setVisibility(View.GONE);
        TextView save = (TextView) findViewById(R.id.title3);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEngineHoldTime();
            }
        });

        durationOptions = Arrays.asList(getResources().getStringArray(R.array.engine_hold_time));
        adapter = new BaseListAdapter<String>(this, durationOptions, R.layout.item_engine_hold_time) {
            @Override
            public void bindView(CommonViewHolder holder, String item, int position) {
                // The check image shows only on the row whose text equals selectedDuration.
                holder.setText2(R.id.tv_name, durationOptions.get(position));
                holder.getView(R.id.imv_select)
                        .setVisibility(TextUtils.equals(durationOptions.get(position), selectedDuration) ? View.VISIBLE : View.GONE);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Checks the network, then mCurUser, then that an item is chosen; each failed check shows a
     * tip and sends nothing.
     */
    private void saveEngineHoldTime() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        if (mCurUser == null) {
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            return;
        }
        String duration = selectedDuration;

        // A choice shorter than two characters would leave nothing once the unit is cut, so it
        // counts as no choice.
        if (duration == null || duration.length() < 2) {
            ToastUtil.showToast(getApplicationContext(), R.string.please_choice_engine_start_time);
            return;
        }
        // Example: a chosen "10分钟" is sent as StartDuration "10".
        HashMap<String, String> params = new HashMap<>();
        params.put("idc", mCurUser.idc);
        // 去掉末尾的两个字符单位
        params.put("StartDuration", duration.substring(0, duration.length() - 2));

        // No spinner and no result check here. The server message is shown whatever it says, and
        // the request error is shown on failure.
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.setStartDurationUrl(),
                Base.class, tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                        if (success) {
                            if (object instanceof Base) {
                                Base base = (Base) object;

                                ToastUtil.showToast(getApplicationContext(), base.getMessage());
                            }
                        } else if (error != null) {
                            ToastUtil.showToast(getApplicationContext(),
                                    TextUtils.isEmpty(error.getMessage()) ? error.toString() : error.getMessage());
                        }
                    }
                });

    }

    /**
     * Shows the spinner and fetches the saved duration by idc. On result "1" with a non-empty
     * value the matching item is marked; on another result the server message is shown. A failed
     * request only closes the spinner.
     */
    private void loadEngineHoldTime() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        if (mCurUser == null) {
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            return;
        }
        if (loadingDialog == null) {
            // Created on first use, with this activity as its cancel listener so cancelling drops
            // the request.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
        }

        loadingDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("idc", mCurUser.idc);

        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.startDurationUrl(),
                EngineDuation.class, tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T object, VolleyError error, String tag) {
                        loadingDialog.dismiss();

                        if (success) {
                            if (object instanceof EngineDuation) {
                                EngineDuation base = (EngineDuation) object;

                                if (TextUtils.equals("1", base.getResult())) {// 成功
                                    String result = base.getValue();
                                    if (!TextUtils.isEmpty(result)) {
                                        // Adds the unit so the value can match an item; e.g. "10"
                                        // becomes "10分钟", which a save cuts back to "10".
                                        selectedDuration = result + "分钟";
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), base.getMessage());
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(getApplicationContext()).cancel(tag);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_control_engine_hold_time);
        initViews();
        loadEngineHoldTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still pending under tag when the screen closes.
        dialogCancleListener();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only records the choice and redraws the marks; nothing is sent until save.
        selectedDuration = durationOptions.get(i);
        adapter.notifyDataSetChanged();
    }
}
