/*
 * Shows driving-behaviour images in a list, with a day tab (request type "2") and a month tab
 * (type "4"). Each tab's list is fetched the first time the tab is shown, cached in dayData or
 * monthData, and fed to one shared adapter. Later switches reuse the cached list. All requests
 * carry the tag "Behavior", so cancelling the loading dialog or destroying the screen cancels
 * them. A server result other than 1 opens a dialog whose OK button finishes the activity.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.data.BehaviorReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cancelling this dialog cancels the in-flight "Behavior" request.
     */
    private LoadingDialog progressDialog;
    /**
     * One map is reused by every request and cleared before each request is filled.
     */
    private Map<String, String> params;
    private String idc;
    @BindView(R.id.lv_behavior)
    ListView listView;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.day)
    TextView day;
    private JalraRioDialog tipsDialog;
    private int screenWidth;

    private void initViews() {
        String text = getIntent().getStringExtra("ITEM_TITLE");
        // The caller may pass a title in the "ITEM_TITLE" extra; otherwise the default title is
        // used.
        if (TextUtils.isEmpty(text)) {
            title.setText(R.string.driving_behavior);
        } else {
            title.setText(text);
        }
        // Starts with no items; the tab methods supply the lists.
        adapter = new BaseListAdapter<String>(this, null, R.layout.item_behavior_img) {
            @Override
            public void bindView(CommonViewHolder holder, String item, int position) {
                ImageView img = (ImageView) holder.getView(R.id.img);
                ViewGroup.LayoutParams params = img.getLayoutParams();
                // Each image is almost as wide as the screen, with a 2:1 aspect ratio. For
                // example, a 1080-pixel screen gives 1030 × 515.
                params.width = screenWidth - 50;
                params.height = params.width / 2;
                img.setLayoutParams(params);
                // The item string is Glide's image source, loaded with a cross-fade.
                Glide.with(BehaviorActivity.this).load(item).transition(DrawableTransitionOptions.withCrossFade()).into(img);
            }
        };
        listView.setAdapter(adapter);
        day.setOnClickListener(this);
        month.setOnClickListener(this);
    }

    /**
     * A null cache means not yet loaded, so type "2" is requested. A loaded empty list is cached
     * and is not fetched again. The tab backgrounds swap regardless; both labels stay dark on them.
     */
    private void showDayTab() {
        if (null == dayData) {
            loadBehaviorData("2");
        } else {
            adapter.setItems(dayData);
        }
        day.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
        day.setBackgroundResource(R.drawable.sigle_btn_left1);
        month.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
        month.setBackgroundResource(R.drawable.sigle_btn_right3);
    }

    /**
     * Both caches are null until their first successful response and are cleared again in
     * onDestroy.
     */
    private List<String> dayData;
    private List<String> monthData;

    private void showMonthTab() {
        // Mirrors showDayTab for type "4", with the left and right background drawables swapped.
        if (null == monthData) {
            loadBehaviorData("4");
        } else {
            adapter.setItems(monthData);
        }
        day.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
        day.setBackgroundResource(R.drawable.sigle_btn_left3);
        month.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
        month.setBackgroundResource(R.drawable.sigle_btn_right1);
    }

    BaseListAdapter<String> adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The params map and progressDialog are created before showDayTab, because showDayTab may
        // start a request that uses both.
        setContentView(R.layout.activity_behavior);
        screenWidth = AppUtils.getScreenWidth(this);
        params = new HashMap<String, String>();
        idc = mCurUser.idc;
        progressDialog = new LoadingDialog(BehaviorActivity.this);
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Behavior");
            }
        });
        initViews();
        showDayTab();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the response callback is not delivered to a screen
        // that is going away.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Behavior");
        super.onDestroy();
        // A dialog still showing on a destroyed activity would leak its window, so it is dismissed
        // here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dayData = null;
        monthData = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.day:
                showDayTab();
                break;
            case R.id.month:
                showMonthTab();
                break;
        }
    }

    private void loadBehaviorData(String type) {
        // When offline, nothing is cached, so selecting the tab again retries the request.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }
        params.clear();
        params.put("idc", idc);
        params.put("type", type);
        progressDialog.setTitle(getString(R.string.behavior_driving_behavior));
        progressDialog.show();

        RequestManager2.getInstance(JalraRioApp.getInstance())
                .get(ApiUrls.drivingBehaviorUrl(), BehaviorReturnData.class, "Behavior", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isReady, T data, VolleyError error, String tag) {
                        // Dismissed on every completion, whether it succeeded or failed.
                        progressDialog.dismiss();
                        if (isReady) {
                            if (data instanceof BehaviorReturnData) {
                                BehaviorReturnData result = (BehaviorReturnData) data;
                                // On a non-1 result the cache stays unset and the dialog ends the
                                // screen. The server message is used unless it is blank.
                                if (result.getResult() != 1) {
                                    String msg = result.getMessage();
                                    if (ResponseParser.isBlankString(msg)) {
                                        msg = getString(R.string.no_driver_behiver);
                                    }
                                    showTipsDialog(msg);
                                    return;
                                }

                                List<String> behaviors = result.getValue();

                                // Only types "2" and "4" are cached; any other type would only be
                                // displayed.
                                if ("2".equals(type)) { //每天
                                    dayData = behaviors;
                                } else if ("4".equals(type)) {//每月
                                    monthData = behaviors;
                                }

                                adapter.setItems(behaviors);
                                // A null list leaves its cache null, so that tab fetches again
                                // next time. Both null and empty lists produce the "no behaviour"
                                // toast.
                                if (null == behaviors || behaviors.size() == 0) {
                                    ToastUtil.showToast(BehaviorActivity.this, R.string.no_driver_behiver);
                                }
                                return;
                            }
                        } else {
                            // A network or parse failure shows a toast. When isReady is true but
                            // the data is not BehaviorReturnData, only the dialog dismissal
                            // happens.
                            ToastUtil.showToast(BehaviorActivity.this, R.string.behavior_load_fial);
                            return;
                        }
                    }
                });
    }

    /**
     * One non-cancelable dialog is reused; its only exit is OK, which finishes the activity. The
     * isShowing check keeps a second failure from calling show again.
     */
    private void showTipsDialog(String tips) {
        if (null == tipsDialog) {
            tipsDialog = new JalraRioDialog(this);

        }
        tipsDialog.setTitle(R.string.title_tips);
        tipsDialog.setMessage(tips);
        tipsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        tipsDialog.setCancelable(false);
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }
}
