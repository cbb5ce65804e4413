/*
 * Remote control for a vehicle's ACC power, which plays a leaf-and-fan animation while ACC is on.
 * onCreateView sets the title from "ITEM_TITLE" and the user from "CURRENT_USER". onResume starts
 * a five-second status poll on a static Handler and restarts the animations when accOn is set;
 * onPause stops both. Open shows a dialog where a run duration is picked in
 * AirPurgePowerSupplyActivity (request code 1) and confirmed, while close sends the off state
 * directly. sendAccState posts the state and run time, and on result "1" sets accOn and starts or
 * stops the animations.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalrario.bean.AccStatus;
import com.jalrario.bean.Base;
import com.jalrario.bean.UserInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LeafView;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.HashMap;

public class AirPurgeActivity extends BaseActivity implements LoadingDialog.CancelListener {

    /**
     * Tag for ACC control requests; status polls use the separate "TAG_ACC_STATUS" tag, so
     * cancelling the loading dialog does not stop polling.
     */
    private static final String tag = AirPurgeActivity.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares it. onDestroy removes only this instance's
     * callbacks from it.
     */
    private static Handler handler = new Handler();

    @BindView(R.id.imv_logo)
    ImageView imvLogo;

    @BindView(R.id.tv_car_num)
    TextView tvCarNum;

    @BindView(R.id.rl_set)
    RelativeLayout rlSet;

    @BindView(R.id.imv_flabellum)
    ImageView flabellum;

    @BindView(R.id.imv_switch)
    ImageView imvSwitch;

    @BindView(R.id.rl_mt)
    RelativeLayout rlMt;

    @BindView(R.id.rl_leafarea)
    RelativeLayout leafArea;

    /**
     * Created on the first startRotation and reused afterwards; onPause cancels it without
     * discarding it.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * 叶子动画任务
     */
    private Runnable leafSpawner = new Runnable() {
        @Override
        public void run() {
            // Adds one leaf and reschedules itself, so a leaf appears each second until
            // removeCallbacks(leafSpawner) runs.
            addLeaf();
            handler.postDelayed(leafSpawner, 1000);
        }
    };

    /**
     * 状态轮询
     */
    private Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            // pollAccStatus posts this runnable again after each request, which forms the
            // five-second loop.
            pollAccStatus();
        }
    };

    /**
     * ACC开关状态
     */
    private boolean accOn;
    /**
     * Duration and confirmation dialog, built on the first open and reused after that.
     */
    private JalraRioDialog dialog;
    private LoadingDialog loadingDialog;
    private RelativeLayout durationLayout;
    /**
     * Shows the chosen run time; sendAccState takes its text before the start_time_m string as
     * RunTime.
     */
    private TextView durationText;

    private UserInfo user;
    /**
     * 45dp in pixels, subtracted from the container's top when placing leaves.
     */
    private int offset;
    /**
     * Screen position of rlMt, measured on the first addLeaf and cached after that.
     */
    private int[] location;
    /**
     * Used only below Lollipop, where the leaf start position also subtracts the status bar.
     */
    private int statusBarHeight;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_purge);
        initTitle();
        initUserInfo();
    }

    private void initTitle() {
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title)) {
            this.title.setText(R.string.air_pruge);
        } else {
            this.title.setText(title);
        }
    }

    private void initUserInfo() {
        Serializable obj = getIntent().getSerializableExtra("CURRENT_USER");
        // Without a user, the demo logo and the device-not-found text are shown, and user stays
        // null, so loadAccStatus and sendAccState return early.
        if (obj == null || !(obj instanceof UserInfo)) {
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            tvCarNum.setText(R.string.cant_found_device);
        } else {
            user = (UserInfo) obj;
            ImageLoader.with(this).load(user.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
            tvCarNum.setText(user.carNum);
        }
        // Both measurements are taken once here for addLeaf.
        statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
        offset = AppUtils.dip2px(this, 45.0F);
    }


    /**
     * 播放动画
     */
    private void startLeafAnimation() {
        if (rlMt != null) {
            // A pending spawner is removed first so that repeated starts do not run two leaf
            // loops.
            handler.removeCallbacks(leafSpawner);
            // Posting to rlMt runs the first leaf after the view is laid out, so addLeaf can read
            // its width and location.
            rlMt.post(new Runnable() {
                @Override
                public void run() {
                    addLeaf();
                    handler.postDelayed(leafSpawner, 1000);
                }
            });
        }
        startRotation();
    }

    /**
     * 开始旋转风叶
     */
    private void startRotation() {
        // The animator is built on first use; later calls return if it is running and restart it
        // after a cancel.
        if (rotateAnimator == null && flabellum != null) {
            rotateAnimator = ObjectAnimator.ofFloat(flabellum, "rotation", 0f, 360f);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        } else {
            if (rotateAnimator.isRunning()) {
                return;
            }
        }
        rotateAnimator.start();
    }

    private void addLeaf() {
        if (location == null) {
            // Cached from the first call, so later layout changes are not reflected in leaf
            // positions.
            location = AppUtils.getViewLocation(rlMt);
        }
        int w = rlMt.getWidth();
        LeafView leafView = new LeafView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Leaves start at the container's top minus offset and at its right edge. Example: a
            // top of 600 px and an offset of 135 px (45dp at density 3) give 465.
            leafView.randomizeStart(location[1] - offset, location[0] + w);
        } else {
            leafView.randomizeStart(location[1] - statusBarHeight - offset - AppUtils.dip2px(this, 10.0F), location[0] + w);
        }
        leafArea.addView(leafView);
    }

    /**
     * 开始定时获取ACC状态
     */
    private void pollAccStatus() {
        if (handler != null) {
            // Requests once now and schedules statusPoller, which calls back here, giving one
            // request every five seconds.
            loadAccStatus();
            // 5秒巡检一次
            handler.postDelayed(statusPoller, 5 * 1000);
        }
    }


    private void stopAccPolling() {
        if (handler != null) {
            handler.removeCallbacks(statusPoller);
        }
        // In-flight status requests are cancelled so that a late response cannot update the switch
        // after pause.
        RequestManager2.getInstance(this).cancelAll("TAG_ACC_STATUS");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the leaves, the rotation and the polling; onResume restarts polling, and
        // the animations only if accOn.
        stopAnimations();
        stopAccPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAnimations();
        pollAccStatus();
    }

    private void loadAccStatus() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            return;
        }
        if (user == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("idc", user.idc);
        RequestManager2.getInstance(this)
                .request(ApiUrls.accStatusUrl(), AccStatus.class, "TAG_ACC_STATUS", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String reason) {
                        if (isSuccess && response instanceof AccStatus) {
                            AccStatus base = (AccStatus) response;
                            // The switch icon shows on only for result "1" with value "0"; a
                            // failed request leaves it unchanged. This updates the icon only,
                            // never accOn.
                            if (TextUtils.equals("1", base.getResult()) && TextUtils.equals("0", base.getValue())) {
                                imvSwitch.setBackgroundResource(R.drawable.air_purge_on);
                            } else {
                                imvSwitch.setBackgroundResource(R.drawable.air_purge_off);
                            }
                        }
                    }
                });
    }


    @OnClick({R.id.btn_close, R.id.btn_open})
    public void setViewClick(View v) {
        // Open asks for a duration first; close sends the off state without confirmation.
        switch (v.getId()) {
            case R.id.btn_open:
                showPowerSupplyDialog();
                break;
            case R.id.btn_close:
                sendAccState(false);
                break;
        }
    }

    private void stopAnimations() {
        if (handler != null) {
            handler.removeCallbacks(leafSpawner);
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void resumeAnimations() {
        // accOn is set only by a successful sendAccState, so animations resume only after this
        // screen has switched ACC on.
        if (accOn) {
            startLeafAnimation();
        }
    }

    private void showPowerSupplyDialog() {
        // durationText exists only after the first open, and sendAccState(true), the only caller
        // reading it, is reached through this dialog's OK button.
        if (dialog == null) {
            dialog = new JalraRioDialog(this);
            View content = View.inflate(this, R.layout.view_power_supply, null);
            durationLayout = (RelativeLayout) content.findViewById(R.id.rl_duration);
            durationText = (TextView) content.findViewById(R.id.tv_duration);
            durationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AirPurgeActivity.this, AirPurgePowerSupplyActivity.class);
                    intent.putExtra("KEY_DATA", durationText.getText().toString().trim());
                    // The current duration text is passed as KEY_DATA; the pick comes back in
                    // onActivityResult under request code 1.
                    startActivityForResult(intent, 1);
                }
            });
            dialog.setInnerContent(content);
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendAccState(true);
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    private void sendAccState(final boolean enable) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkUnavailable(getApplicationContext());
            return;
        }
        if (user == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("idc", user.idc);
        // ACCState is "1" to switch on and "0" to switch off.
        params.put("ACCState", String.valueOf(enable ? "1" : "0"));
        // RunTime is empty when switching off. When switching on it is the text before the
        // start_time_m string, so the text must contain it: indexOf returning -1 makes substring
        // throw. Example: "30" followed by that string gives "30".
        params.put("RunTime", !enable ? "" : durationText.getText().toString().trim()
                .substring(0, durationText.getText().toString().trim().indexOf(getResources().getString(R.string.start_time_m))));

        // getLoadingDialog registers this activity as the cancel listener, so cancelling cancels
        // requests under tag.
        getLoadingDialog().show();
        RequestManager2.getInstance(getApplicationContext())
                .request(ApiUrls.remoteControlAccUrl(), Base.class, tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String reason) {
                        // The field is set by then, because getLoadingDialog ran before the
                        // request.
                        loadingDialog.dismiss();
                        if (isSuccess && response instanceof Base) {
                            Base base = (Base) response;
                            // Only result "1" changes accOn; other results toast the server
                            // message and leave the state as it was.
                            if (TextUtils.equals("1", base.getResult())) {
                                if (enable) {
                                    accOn = true;
                                    resumeAnimations();
                                } else {
                                    accOn = false;
                                    stopAnimations();
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), base.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so that its window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            // Only this instance's runnables are removed from the shared handler.
            handler.removeCallbacks(leafSpawner);
            handler.removeCallbacks(statusPoller);
        }
        RequestManager2.getInstance(getApplicationContext()).cancelAll("TAG_ACC_STATUS");
        // Cancels the control request as well as the status poll cancelled on the line above.
        RequestManager2.getInstance(getApplicationContext()).cancelAll(tag);
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
        }
        return loadingDialog;
    }

    @Override
    public void dialogCancleListener() {
        // Cancels only control requests under tag; the status poll keeps running.
        RequestManager2.getInstance(getApplicationContext()).cancelAll(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the duration picker replaces the text; backing out keeps the
        // previous duration.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String timeStr = data.getStringExtra("KEY_DATA");
            durationText.setText(timeStr);
        }
    }
}
