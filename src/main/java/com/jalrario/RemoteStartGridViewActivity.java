package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrario.bean.CarStatusNewData;
import com.jalrario.bean.CarStatusNewDataInfo;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteButtonInfo;
import com.jalrario.bean.RemoteState;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.callback.ItemSelectListener;
import com.jalrario.callback.ViewClickListener;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.TipPopup;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.CircleProgressBar;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.RemoteStartGridView;
import com.jalrario.widget.RippleBackground;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements three callbacks. onClick serves the status-icon tips, the explanation entry and the
 * two read buttons. onItemClick serves both the command grid and the status grid, telling them
 * apart by the holder stored as the item view's tag. dialogCancleListener runs when the loading
 * dialog is cancelled and drops the pending password and command requests.
 */
public class RemoteStartGridViewActivity extends BaseNoTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadingDialog.CancelListener {
    /**
     * Command buttons shown in remoteGrid, replaced by a fresh parse in initReceivers or
     * refreshLookForCar. Entries whose buttonValue is "300" or "301" are moved out of this list
     * into hiddenButtons, so an onItemClick position indexes only the visible buttons.
     */
    private ArrayList<RemoteButtonInfo> remoteButtons = null;
    /**
     * Buttons with value "300" or "301", reached through the two read buttons instead of the grid.
     * Created in loadShakeAnimation before either parse method runs, because both add to it
     * without a null check; onResume clears it before refreshing.
     */
    private ArrayList<RemoteButtonInfo> hiddenButtons = null;
    /**
     * Container of the read buttons; refreshLookForCar shows it only when hiddenButtons is not
     * empty, while initReceivers shows it in every case.
     */
    private View buttonLayout;
    private RemoteStartGridView remoteGrid;
    /**
     * Status grid fed by remoteStates; its adapter is rebuilt on every status update.
     */
    private GridView remoteStateGrid;

    private RemoteButtonAdapter buttonAdapter;
    private RemoteStateAdapter stateAdapter;

    /**
     * Shared by the no-network, password-required and SMS prompts, so each of those methods sets
     * the title, message and both buttons again before showing it; whatever a previous prompt left
     * is overwritten.
     */
    private JalraRioDialog tipDialog;
    /**
     * Created on the first broadcast and reused; only the message changes between broadcasts.
     */
    private JalraRioDialog messageDialog;
    /**
     * Rebuilt on every verifyPasswordAndControl call so its OK listener captures that call's
     * command type, value and SMS text.
     */
    private InputDialog passwordDialog;

    /**
     * Login data from SoftUserManager, read in loadShakeAnimation and again in every onResume;
     * null sends button presses and the explanation entry to SoftLoginActivity.
     */
    private SoftRegisterInfo softRegisterInfo;
    /**
     * Raw CURRENT_USER extra; only a UserInfo instance is used, anything else counts as no device.
     */
    private Serializable currentUser;
    /**
     * Command id echoed to the status endpoint as cmdid; starts empty and takes every non-blank
     * cmdID the endpoint returns, so each poll carries the id from the last response.
     */
    private String cmdId = "";
    /**
     * Selected device. Null blocks commands with a toast; the poll, password and command requests
     * dereference it, so they are only reached while it is set.
     */
    private UserInfo currentUserInfo;

    private LoadingDialog loadingDialog;
    /**
     * One map reused by the status, password and command requests: each builder clears it and puts
     * its own keys, so its contents belong to whichever request was built last.
     */
    private HashMap<String, String> requestParams;
    /**
     * isPolling gates both pollCarStatus and the repost in startPolling; onPause clears it and
     * onResume sets it again. networkDialogEnabled is cleared by the no-network dialog's cancel
     * button so later polls stop reopening it, and a poll that finds the network up, or onResume,
     * sets it back.
     */
    private boolean isPolling = true,
            networkDialogEnabled = true;
    /**
     * Runs the poll loop on the thread that created the activity; onDestroy removes its pending
     * callbacks and drops it.
     */
    private Handler pollHandler = new Handler();

    /**
     * Screen width in pixels, used to size remoteGrid; it has to be set before loadShakeAnimation,
     * which sizes the grid.
     */
    private int screenWidth;
    private double screenHeight;

    /**
     * Pixel offsets subtracted from a view's on-screen position to turn it into a ripple center
     * inside the overlay; see showRippleAt.
     */
    private int titleBarOffset,
            gridPadding,// 页面内边距
            statusBarHeight;// 状态栏尺寸

    /**
     * True until the user types a correct control password, then false so later presses skip the
     * dialog; onPause sets it back to true, and onActivityResult can set it from the BFlag extra.
     */
    private boolean needPassword = true;// 是否需要验证密码
    /**
     * SIM number returned by a result "2" command response; when blank, the stored
     * currentUserInfo.SimNum is used instead for SMS control.
     */
    private String simNumber = "";
    /**
     * Plain-text control password last entered in the dialog; fetchRemotePwd sends it again while
     * needPassword is false.
     */
    private String remotePwd = "";// 远程控制密码
    private int remoteButtonCount;
    /**
     * Set once the button grid was built for a device, either from the intent extra or by
     * onResume, so onResume rebuilds it only the first time.
     */
    private boolean initialized = false;
    /**
     * Status items shown in remoteStateGrid; updateCarStatus clears and refills it from each
     * snapshot, leaving out values of -1 and unmatched gears.
     */
    private List<RemoteState> remoteStates = new ArrayList<>();
    private JSONArray pointsArray;
    /**
     * Previous status snapshot, null until the first update. Diagram parts compare against it and
     * animate when their value changed; it is replaced at the very end of updateCarStatus so every
     * comparison sees the old values.
     */
    private CarStatusNewData lastCarStatus = null;
    private ImageView headlightImage, // 车大灯
            turnIndicatorImage, // 车顶部转向灯
            sunRoofImage;// 车顶部天窗
    // 空调状态、车门状态、灯光状态图标
    private ImageView
            foglightImage, //  雾灯
            centralLockImage, // 中控锁
            indicatorImage, // 转向灯
            markerLampImage, // 示宽灯
            accImage, // acc
            engineImage, // 发动机
            parkImage, // 停车制动器
            brakeImage, // 刹车
            troubleImage, // 故障灯
            seatBeltImage, // 安全带
            electricalImage, // 雨刷/风窗刮水
            hazardImage, // 警示灯
            airconditioningImage; // 空调
    private TextView gearsText;// 档位
    /**
     * Touch-only buttons for the hidden "300" and "301" commands; their touch listeners start and
     * cancel the hold ring.
     */
    private ImageView readButton1, readButton2;
    // 车身4个门、4个车窗图标
    private ImageView leftFrontDoorImage, leftFrontWindowImage;
    private ImageView leftRearDoorImage, leftRearWindowImage;
    private ImageView rightFrontDoorImage, rightFrontWindowImage;
    private ImageView rightRearDoorImage, rightRearWindowImage;

    // 空调状态、车门状态、灯光状态非支持图标
    private ImageView
            airconditioningNonsupportImage,
            foglightNonsupportImage,
            seatBeltNonsupportImage,
            parkNonsupportImage,
            troubleNonsupportImage,
            electricalNonsupportImage,
            brakeNonsupportImage,
            hazardNonsupportImage,
            gearsNonsupportImage,
            centralLockNonsupportImage,
            indicatorNonsupportImage,
            markerLampNonsupportImage,
            accNonsupportImage,
            engineNonsupportImage;

    /**
     * Trunk image, visible only while the boot value is 1.
     */
    @BindView(R.id.car_hou)
    ImageView carHouBieXiang; // 车后备箱

    @BindView(R.id.tv_car_num)
    TextView carNum;

    @BindView(R.id.imv_logo)
    ImageView imvLogo; // 车型logo

    @BindView(R.id.carLayout)
    RelativeLayout carLayout;

    /**
     * Full-screen hold overlay with the ripple, the progress ring and four quadrant markers;
     * hidden until a press starts it.
     */
    private View loadingOverlay;
    /**
     * Blink pair between alpha 1 and 0.1 on selectedView, each restarting the other when it ends;
     * see initFadeAnimations.
     */
    private AlphaAnimation rightFadeOutAnimation, rightFadeInAnimation;
    /**
     * Each quadrant has a gray and a green marker. At rest gray shows and green is faded out, and
     * updateProgress crossfades one quadrant to green per progress step.
     */
    private AlphaAnimation rightGreenFadeOutAnimation, rightGreenFadeInAnimation;
    private AlphaAnimation bottomGreenFadeOutAnimation, bottomGreenFadeInAnimation;
    private AlphaAnimation leftGreenFadeOutAnimation, leftGreenFadeInAnimation;
    private AlphaAnimation topGreenFadeOutAnimation, topGreenFadeInAnimation;
    private AlphaAnimation rightGrayFadeOutAnimation, rightGrayFadeInAnimation;
    private AlphaAnimation bottomGrayFadeOutAnimation, bottomGrayFadeInAnimation;
    private AlphaAnimation leftGrayFadeOutAnimation, leftGrayFadeInAnimation;
    private AlphaAnimation topGrayFadeOutAnimation, topGrayFadeInAnimation;
    private TextView rightGreenText, bottomGreenText, leftGreenText;
    private TextView rightGrayText, bottomGrayText, leftGrayText;
    private ImageView topGreenImage, topGrayImage;

    /**
     * Timer ring whose callbacks report progress steps and cancellation to setLoadingListener.
     */
    private CircleProgressBar circleProgress;
    private RippleBackground rippleBackground;

    // 激活之前的点击
    private View selectedView;
    /**
     * View and grid position of the press that started the hold, read by simulateClick when the
     * ring completes; position -1 marks a read button rather than a grid item.
     */
    private int selectedIndex;
    /**
     * Gives a 50 ms pulse when the hold completes.
     */
    private Vibrator vibrator;

    /**
     * Registered in onCreateView through registerActionReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver actionReceiver;

    /**
     * Looks up views, creates the loading and tip dialogs and requestParams only when still null,
     * and attaches click listeners to the status icons and the status grid. It must run before
     * loadShakeAnimation, because polling started there uses requestParams and tipDialog.
     */
    private void initViews() {

        // Title bar height in pixels, subtracted from screen positions in showRippleAt.
        titleBarOffset = AppUtils.dip2px(this, 45.f);
        gridPadding = JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.content_page_padding);
        remoteGrid = (RemoteStartGridView) findViewById(R.id.gview);
        remoteGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        remoteStateGrid = (GridView) findViewById(R.id.gview_remote_state);
        buttonLayout = findViewById(R.id.rl_buttonLayout);
        markerLampImage = (ImageView) findViewById(R.id.markerLamp);
        foglightImage = (ImageView) findViewById(R.id.iv_foglight);
        centralLockImage = (ImageView) findViewById(R.id.zhongkongsuo);
        indicatorImage = (ImageView) findViewById(R.id.iv_indicator);
        parkImage = (ImageView) findViewById(R.id.iv_park);
        airconditioningImage = (ImageView) findViewById(R.id.iv_aircondition);
        seatBeltImage = (ImageView) findViewById(R.id.iv_seatBelt);
        brakeImage = (ImageView) findViewById(R.id.iv_brake);
        troubleImage = (ImageView) findViewById(R.id.iv_trouble);
        gearsText = (TextView) findViewById(R.id.tv_gears);
        accImage = (ImageView) findViewById(R.id.iv_acc);
        hazardImage = (ImageView) findViewById(R.id.iv_hazard_warning_lamp);
        electricalImage = (ImageView) findViewById(R.id.iv_electrical);
        engineImage = (ImageView) findViewById(R.id.iv_engine);
        headlightImage = (ImageView) findViewById(R.id.car_deng);
        leftFrontDoorImage = (ImageView) findViewById(R.id.car_left_qian);
        leftRearDoorImage = (ImageView) findViewById(R.id.car_left_hou);
        rightFrontDoorImage = (ImageView) findViewById(R.id.car_right_qian);
        rightRearDoorImage = (ImageView) findViewById(R.id.car_right_hou);
        turnIndicatorImage = (ImageView) findViewById(R.id.car_zhuan);
        leftFrontWindowImage = (ImageView) findViewById(R.id.car_left_qian_win);
        leftRearWindowImage = (ImageView) findViewById(R.id.car_left_hou_win);
        rightFrontWindowImage = (ImageView) findViewById(R.id.car_right_qian_win);
        rightRearWindowImage = (ImageView) findViewById(R.id.car_right_hou_win);
        sunRoofImage = (ImageView) findViewById(R.id.car_top_win);
        airconditioningNonsupportImage = (ImageView) findViewById(R.id.iv_aircondition_nonsupport);
        foglightNonsupportImage = (ImageView) findViewById(R.id.iv_foglight_nonsupport);
        seatBeltNonsupportImage = (ImageView) findViewById(R.id.iv_seatBelt_nonsupport);
        parkNonsupportImage = (ImageView) findViewById(R.id.iv_park_nonsupport);
        troubleNonsupportImage = (ImageView) findViewById(R.id.iv_trouble_nonsupport);
        electricalNonsupportImage = (ImageView) findViewById(R.id.iv_electrical_nonsupport);
        brakeNonsupportImage = (ImageView) findViewById(R.id.iv_brake_nonsupport);
        hazardNonsupportImage = (ImageView) findViewById(R.id.iv_hazard_warning_lamp_nonsupport);
        gearsNonsupportImage = (ImageView) findViewById(R.id.tv_gears_nonsupport);
        centralLockNonsupportImage = (ImageView) findViewById(R.id.zhongkongsuo_nonsupport);
        indicatorNonsupportImage = (ImageView) findViewById(R.id.iv_indicator_nonsupport);
        markerLampNonsupportImage = (ImageView) findViewById(R.id.markerLamp_nonsupport);
        accNonsupportImage = (ImageView) findViewById(R.id.iv_acc_nonsupport);
        engineNonsupportImage = (ImageView) findViewById(R.id.iv_engine_nonsupport);
        readButton1 = (ImageView) findViewById(R.id.btn_read1);
        readButton2 = (ImageView) findViewById(R.id.btn_read2);
        // 设置按压效果
        setReadButtonTouch();
        // Cancelling this dialog calls dialogCancleListener, which drops the pending password and
        // command requests; touches outside it are ignored.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle(R.string.remote_loading);
        }

        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitle(R.string.title_tips);
        }
        if (requestParams == null)
            requestParams = new HashMap<String, String>();
        // Each of these status icons opens a tip popup through onClick. The read buttons are not
        // listed because their touch listeners consume every event.
        airconditioningImage.setOnClickListener(this);
        foglightImage.setOnClickListener(this);
        seatBeltImage.setOnClickListener(this);
        parkImage.setOnClickListener(this);
        troubleImage.setOnClickListener(this);
        electricalImage.setOnClickListener(this);
        accImage.setOnClickListener(this);
        brakeImage.setOnClickListener(this);
        hazardImage.setOnClickListener(this);
        gearsText.setOnClickListener(this);
        centralLockImage.setOnClickListener(this);
        indicatorImage.setOnClickListener(this);
        markerLampImage.setOnClickListener(this);
        engineImage.setOnClickListener(this);
        // Set again in updateCarStatus after each new adapter is attached.
        remoteStateGrid.setOnItemClickListener(this);
        findViewById(R.id.shuomingRelative).setOnClickListener(this);
    }

    /**
     * Sends one status request unless polling is paused or the network is down. The callback shows
     * the server message when the result is 0, or feeds the returned snapshot to updateCarStatus
     * when the result is 1. startPolling calls it every 5 seconds, so a skipped or failed poll is
     * retried by the next one.
     */
    private void pollCarStatus() {
        if (!isPolling) return;
        // With no network no request is sent. The dialog appears only while networkDialogEnabled
        // is set and tipDialog is not already showing, so a poll every 5 seconds does not stack
        // dialogs.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (networkDialogEnabled) showNoNetworkDialog();
            return;
        }
        // A working network re-enables the dialog, so a later outage prompts again even after the
        // user cancelled it.
        networkDialogEnabled = true;
        requestParams.clear();
        requestParams.put("IDC", currentUserInfo.idc);
        requestParams.put("cmdid", cmdId);
        // The tag lets onPause cancel an in-flight status request.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(
                ApiUrls.carStatusUrl(), CarStatusNewDataInfo.class,
                "RemoteStartGridViewActivityReadCar", requestParams, false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String tag) {
                        // Failed requests are dropped without a message; the next scheduled poll
                        // retries.
                        if (!success) return;
                        if (response instanceof CarStatusNewDataInfo) {
                            CarStatusNewDataInfo info = (CarStatusNewDataInfo) response;
                            // Kept even when the rest of the response goes unused, so the next
                            // poll sends the newest id.
                            if (!ResponseParser.isBlankString(info.getCmdID()))
                                cmdId = info.getCmdID();
                            // Result 0 with a message clears the status grid and shows the message
                            // in load_text; result 0 with a blank message changes nothing on
                            // screen.
                            if (info.getResult() == 0) {
                                if (ResponseParser.isBlankString(info.getMessage())) {
                                    return;
                                }
                                if (remoteStates != null) {
                                    remoteStates.clear();
                                }
                                if (stateAdapter != null) {
                                    stateAdapter.notifyDataSetChanged();
                                }
                                ((TextView) findViewById(R.id.load_text)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.load_text)).setText(info.getMessage());
                            } else if (info.getResult() == 1) {
                                // Result 1 without a value is ignored; with one, the message text
                                // is hidden and the snapshot is applied. Other result codes leave
                                // the screen unchanged.
                                if (info.getValue() == null)
                                    return;
                                findViewById(R.id.load_text).setVisibility(View.GONE);
                                updateCarStatus(info.getValue());
                            }
                        }
                    }
                });
    }

    /**
     * initLoadingView creates all animation objects and finds the overlay views, so it has to run
     * before setLoadingListener and resetAnimationDurations, which dereference them.
     */
    private void initAnimations() {
        initLoadingView();
        setLoadingListener();
        resetAnimationDurations();
    }

    /**
     * Finds the overlay views, reads the status bar height, gets the vibrator and builds both
     * animation sets, then tints the overlay background.
     */
    private void initLoadingView() {
        loadingOverlay = findViewById(R.id.animator);
        loadingOverlay.setVisibility(View.GONE);
        circleProgress = (CircleProgressBar) loadingOverlay.findViewById(R.id.circleProgress);
        rightGrayText = (TextView) loadingOverlay.findViewById(R.id.tv_circleRight_gray);
        rightGreenText = (TextView) loadingOverlay.findViewById(R.id.tv_circleRight_green);
        bottomGrayText = (TextView) loadingOverlay.findViewById(R.id.tv_circleBotton_gray);
        bottomGreenText = (TextView) loadingOverlay.findViewById(R.id.tv_circleBotton_green);
        leftGrayText = (TextView) loadingOverlay.findViewById(R.id.tv_circleLeft_gray);
        leftGreenText = (TextView) loadingOverlay.findViewById(R.id.tv_circleLeft_green);
        topGrayImage = (ImageView) loadingOverlay.findViewById(R.id.tv_circleTop_gray);
        topGreenImage = (ImageView) loadingOverlay.findViewById(R.id.tv_circleTop_green);
        rippleBackground = (RippleBackground) loadingOverlay.findViewById(R.id.rippleBackground);

        // Needed by showRippleAt to convert a screen y into an overlay y.
        statusBarHeight = AppUtils.getStatusBarHeight(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initFadeAnimations();
        createAnimations();

        loadingOverlay.setBackgroundColor(JalraRioApp.getInstance().getResources()
                .getColor(R.color.black_color_12));
    }

    /**
     * Builds a blink pair between alpha 1 and 0.1 at 250 ms each. The end of each animation starts
     * the other on selectedView, so once one is started on that view the two alternate until
     * selectedView is null at an end.
     */
    private void initFadeAnimations() {
        rightFadeOutAnimation = new AlphaAnimation(1f, 0.1f);
        rightFadeInAnimation = new AlphaAnimation(0.1f, 1f);
        rightFadeOutAnimation.setDuration(250);
        rightFadeInAnimation.setDuration(250);
        rightFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedView != null) selectedView.startAnimation(rightFadeInAnimation);
            }
        });
        rightFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedView != null) selectedView.startAnimation(rightFadeOutAnimation);
            }
        });
    }

    /**
     * Bridges CircleProgressBar callbacks to the activity. runOnUiThread runs the body at once
     * when already on the main thread and posts it otherwise, so view animations start on the UI
     * thread either way.
     */
    private void setLoadingListener() {
        circleProgress.setAnimationListener(new ItemSelectListener() {
            @Override
            public void onSelect(final int time, final int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(time, id);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOverlay();
                    }
                });
            }
        });
    }

    /**
     * Returns every quadrant to its rest look at once: green markers get a zero-length fade-out
     * and gray markers a zero-length fade-in, and fillAfter from createAnimations keeps those end
     * alphas. It changes durations on shared animation objects, which updateProgress sets again
     * before each crossfade.
     */
    private void resetAnimationDurations() {
        rightGreenFadeOutAnimation.setDuration(0);
        bottomGreenFadeOutAnimation.setDuration(0);
        leftGreenFadeOutAnimation.setDuration(0);
        topGreenFadeOutAnimation.setDuration(0);
        rightGrayFadeInAnimation.setDuration(0);
        leftGrayFadeInAnimation.setDuration(0);
        topGrayFadeInAnimation.setDuration(0);
        bottomGrayFadeInAnimation.setDuration(0);
        rightGreenText.startAnimation(rightGreenFadeOutAnimation);
        bottomGreenText.startAnimation(bottomGreenFadeOutAnimation);
        leftGreenText.startAnimation(leftGreenFadeOutAnimation);
        topGreenImage.startAnimation(topGreenFadeOutAnimation);
        rightGrayText.startAnimation(rightGrayFadeInAnimation);
        bottomGrayText.startAnimation(bottomGrayFadeInAnimation);
        leftGrayText.startAnimation(leftGrayFadeInAnimation);
        topGrayImage.startAnimation(topGrayFadeInAnimation);
    }

    /**
     * Creates a fade-in and a fade-out for each of the eight markers. fillAfter keeps each view at
     * its end alpha after the animation finishes, which is what holds a quadrant green or gray
     * between steps.
     */
    private void createAnimations() {
        rightGreenFadeOutAnimation = new AlphaAnimation(1f, 0f);
        rightGreenFadeInAnimation = new AlphaAnimation(0f, 1f);
        bottomGreenFadeOutAnimation = new AlphaAnimation(1f, 0f);
        bottomGreenFadeInAnimation = new AlphaAnimation(0f, 1f);
        leftGreenFadeOutAnimation = new AlphaAnimation(1f, 0f);
        leftGreenFadeInAnimation = new AlphaAnimation(0f, 1f);
        topGreenFadeOutAnimation = new AlphaAnimation(1f, 0f);
        topGreenFadeInAnimation = new AlphaAnimation(0f, 1f);
        rightGrayFadeInAnimation = new AlphaAnimation(0f, 1f);
        rightGrayFadeOutAnimation = new AlphaAnimation(1f, 0f);
        bottomGrayFadeInAnimation = new AlphaAnimation(0f, 1f);
        bottomGrayFadeOutAnimation = new AlphaAnimation(1f, 0f);
        leftGrayFadeInAnimation = new AlphaAnimation(0f, 1f);
        leftGrayFadeOutAnimation = new AlphaAnimation(1f, 0f);
        topGrayFadeInAnimation = new AlphaAnimation(0f, 1f);
        topGrayFadeOutAnimation = new AlphaAnimation(1f, 0f);

        rightGreenFadeOutAnimation.setFillAfter(true);
        rightGreenFadeInAnimation.setFillAfter(true);
        bottomGreenFadeOutAnimation.setFillAfter(true);
        bottomGreenFadeInAnimation.setFillAfter(true);
        leftGreenFadeOutAnimation.setFillAfter(true);
        leftGreenFadeInAnimation.setFillAfter(true);
        topGreenFadeOutAnimation.setFillAfter(true);
        topGreenFadeInAnimation.setFillAfter(true);
        rightGrayFadeInAnimation.setFillAfter(true);
        rightGrayFadeOutAnimation.setFillAfter(true);
        bottomGrayFadeInAnimation.setFillAfter(true);
        bottomGrayFadeOutAnimation.setFillAfter(true);
        leftGrayFadeInAnimation.setFillAfter(true);
        leftGrayFadeOutAnimation.setFillAfter(true);
        topGrayFadeInAnimation.setFillAfter(true);
        topGrayFadeOutAnimation.setFillAfter(true);
    }

    /**
     * Hooks the custom grid's press and release callbacks to the hold: a press starts the ring at
     * the touched item, a dismiss hides it. Called after every adapter swap in initReceivers and
     * refreshLookForCar.
     */
    private void setupGridTouch() {
        remoteGrid.setOnItemTouchListener(new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showRippleAt(view, position);
            }

            @Override
            public void onDismiss() {
                hideLoadingOverlay();
            }
        });
    }

    /**
     * These touch listeners return true and consume every event, so the read buttons never reach
     * onClick directly. Pressing starts the hold and lifting or a cancelled gesture cancels it;
     * onClick sees them only through simulateClick.
     */
    private void setReadButtonTouch() {
        // Position -1 tells showRippleAt and simulateClick to treat the view itself as the target
        // rather than a grid item.
        readButton1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showRippleAt(readButton1, -1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideLoadingOverlay();
                        break;
                }
                return true;
            }
        });
        readButton2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showRippleAt(readButton2, -1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideLoadingOverlay();
                        break;
                }
                return true;
            }
        });
    }

    // 以按下的控件为中心显示波纹，并开始进度动画
    private void showRippleAt(View view, int position) {
        // For a read button, meaning -1 with a view that is not a ViewGroup, the button itself is
        // the ripple target. For a grid item the first child of the item view is used, so the
        // ripple centers on the icon. A -1 position with a ViewGroup view also takes the child
        // branch.
        View target;
        if (position == -1 && !(view instanceof ViewGroup)) {
            target = view;
        } else {
            target = (ImageView) ((ViewGroup) view).getChildAt(0);
        }
        int[] location = new int[2];
        // location holds screen x and y. Example: a target at (300, 700) with gridPadding 32,
        // statusBarHeight 72 and titleBarOffset 135 gives a ripple center of (268, 493).
        target.getLocationOnScreen(location);
        rippleBackground.setRippleCenter(location[0] - gridPadding,
                location[1] - statusBarHeight - titleBarOffset, target);
        // Stores the pressed view and position for simulateClick, then starts the ring and ripple.
        showLoadingOverlay(view, position);
    }

    /**
     * Opens RemoteExplainActivity once the grid is laid out, but only when buttons exist and the
     * stored preference asks for it. The screen position of one button item is sent as a one-entry
     * JSON array in POINTS_VALUE, with key_type 2.
     */
    private void showExplainPage() {
        if (remoteButtons == null || remoteButtons.isEmpty()) return;
        if (!PreferenceStore.getInstance(JalraRioApp.getInstance()).isDisplayRemoteControl())
            return;
        pointsArray = new JSONArray();
        // Posting delays the lookup until after the pending layout pass, when remoteGrid has child
        // views to measure.
        remoteGrid.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RemoteStartGridViewActivity.this, RemoteExplainActivity.class);
                // The second item is chosen unless only one button exists; when that child is
                // missing, no activity is started.
                View view = remoteGrid.getChildAt(remoteButtons.size() == 1 ? 0 : 1);
                if (view != null) {
                    pointsArray.put(AppUtils.getViewLocation(view, gridPadding));
                    intent.putExtra("POINTS_VALUE", pointsArray.toString());
                    intent.putExtra("key_type", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the "con" extra of any ACTION_SHOW_DIALOG broadcast in a dialog, unless it is blank.
     * RECEIVER_NOT_EXPORTED exists from API 33; with it, or below 33 with the app's own permission,
     * broadcasts from other apps are not delivered. The receiver is unregistered in onDestroy.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String con = intent.getStringExtra("con");
                if (ResponseParser.isBlankString(con))
                    return;
                showMessageDialog(con);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SHOW_DIALOG");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter, BaseActivity.INTERNAL_BROADCAST, null);
        }
    }

    /**
     * Crossfades one quadrant from gray to green per progress step: 1 right, 2 bottom, 3 left, 4
     * top; other values do nothing. Half of totalSeconds goes to setDuration, which counts
     * milliseconds, and integer division drops a remainder: 1001 gives 500 ms.
     */
    protected void updateProgress(int totalSeconds, int progress) {
        int swipeTime = totalSeconds / 2;
        switch (progress) {
            case 1:
                rightGrayFadeOutAnimation.setDuration(swipeTime);
                rightGreenFadeInAnimation.setDuration(swipeTime);
                rightGrayText.startAnimation(rightGrayFadeOutAnimation);
                rightGreenText.startAnimation(rightGreenFadeInAnimation);
                break;

            case 2:
                bottomGrayFadeOutAnimation.setDuration(swipeTime);
                bottomGreenFadeInAnimation.setDuration(swipeTime);
                bottomGrayText.startAnimation(bottomGrayFadeOutAnimation);
                bottomGreenText.startAnimation(bottomGreenFadeInAnimation);
                break;

            case 3:
                leftGrayFadeOutAnimation.setDuration(swipeTime);
                leftGreenFadeInAnimation.setDuration(swipeTime);
                leftGrayText.startAnimation(leftGrayFadeOutAnimation);
                leftGreenText.startAnimation(leftGreenFadeInAnimation);
                break;

            case 4:
                topGrayFadeOutAnimation.setDuration(swipeTime);
                topGreenFadeInAnimation.setDuration(swipeTime);
                topGrayImage.startAnimation(topGrayFadeOutAnimation);
                topGreenImage.startAnimation(topGreenFadeInAnimation);
                // Step 4 also hooks the end of the top fade-in. That end vibrates for 50 ms and
                // replays the stored press through simulateClick, which is how a completed hold
                // becomes a command.
                topGreenFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        vibrator.vibrate(50);
                        if (selectedView != null)
                            simulateClick(selectedView, selectedIndex);
                    }
                });
                return;
        }
    }

    /**
     * Records which press to replay when the ring completes, then shows the overlay and starts the
     * ring and ripple.
     */
    protected void showLoadingOverlay(View view, int position) {
        selectedView = view;
        selectedIndex = position;
        loadingOverlay.setVisibility(View.VISIBLE);
        circleProgress.start();
        rippleBackground.start();
    }

    /**
     * Tag type for command grid items; onItemClick uses it to tell command presses from status
     * taps.
     */
    private static class ButtonViewHolder {
        TextView nameText;
        ImageView iconImage;
    }

    /**
     * Tag type for status grid items; stateImage also anchors the tip popup.
     */
    private static class StateViewHolder {
        ImageView stateImage;
        TextView stateGearsText;
    }

    /**
     * Entry point for a command. A missing login opens the login screen and a missing device shows
     * a toast. Online, the control password is always fetched first through fetchRemotePwd.
     * Offline, a command needs a cached control password: with needPassword set it is checked
     * locally, otherwise the user is offered SMS control if any SIM number is known.
     */
    public void onRemoteButtonClick(RemoteButtonInfo buttonInfo) {
        if (softRegisterInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
            return;
        }
        if (currentUserInfo == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
            return;
        }
        boolean isOnline = NetworkUtils.isNetworkAvailable(this);
        if (isOnline) {
            fetchRemotePwd(buttonInfo.buttonType, buttonInfo.buttonValue, buttonInfo.smsValue);
            return;
        }
        // Offline with no cached password there is nothing to verify against, so the user is told
        // to connect.
        if (ResponseParser.isBlankString(currentUserInfo.ctrlPwd)) {// 没有密码
            showTipRes(R.string.keep_network_acess);
            return;
        }
        // 网络不可用, 需要验证
        if (needPassword) {
            verifyPasswordAndControl(buttonInfo.buttonType, buttonInfo.buttonValue, buttonInfo.smsValue);
        } else {
            // Both the server-supplied and the stored SIM number are blank, so no SMS target
            // exists.
            if (ResponseParser.isBlankString(simNumber) && ResponseParser.isBlankString(currentUserInfo.SimNum)) {
                showTipRes(R.string.tips_your_phone_no_network);
            } else {
                showSmsConfirm(buttonInfo.smsValue,
                        getResources().getString(R.string.please_use_sms_ctrl_tips));
            }
        }
    }

    /**
     * Shown when the password endpoint answers result "1" with a blank value. The positive button
     * opens CheckUserPwdActivity with request code 0; the negative button only closes.
     */
    protected void showPasswordRequiredDialog() {
        tipDialog.setTitle(R.string.title_tips);
        tipDialog.setCancelable(true);
        tipDialog.setMessage(R.string.ctrl_remote_pwd);
        tipDialog.setPositiveButton(R.string.xianzaiqu,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(RemoteStartGridViewActivity.this,
                                CheckUserPwdActivity.class), 0);
                    }
                });
        tipDialog.setNegativeButton(R.string.zhidaole,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        tipDialog.show();
    }

    /**
     * Asks for the control password and compares PasswordEncoder.encode of the input with
     * currentUserInfo.ctrlPwd; both callers reach it only when ctrlPwd is non-blank. A match
     * clears needPassword, then sends the command online or offers SMS offline. A mismatch shows
     * an error toast and calls setDismissOnClickState(false) in place of dismiss.
     */
    private void verifyPasswordAndControl(final String type, final String value,
                                          final String smsValue) {
        passwordDialog = new InputDialog(this);
        passwordDialog.setTitleText(getString(R.string.delete_title));
        passwordDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The plain text is kept in remotePwd because sendRemoteCommand sends it
                        // as remoteControlPwd and fetchRemotePwd reuses it while needPassword
                        // stays false.
                        remotePwd = passwordDialog.getPwd();
                        String encodePwd = PasswordEncoder.encode(remotePwd);
                        if (currentUserInfo.ctrlPwd.equals(encodePwd)) {
                            needPassword = false;
                            // The network is checked again because it may have changed while the
                            // dialog was open.
                            boolean isOnline = NetworkUtils.isNetworkAvailable(RemoteStartGridViewActivity.this);
                            if (isOnline) {
                                sendRemoteCommand(remotePwd, type, value, smsValue);
                            } else {
                                if (ResponseParser.isBlankString(simNumber)
                                        && ResponseParser.isBlankString(currentUserInfo.SimNum)) {
                                    showTipRes(R.string.tips_your_phone_no_network);
                                } else {
                                    showSmsConfirm(smsValue,
                                            getResources().getString(R.string.please_use_sms_ctrl_tips));
                                }
                            }
                            passwordDialog.dismiss();
                        } else {
                            passwordDialog.setDismissOnClickState(false);
                            ToastUtil.showToast(RemoteStartGridViewActivity.this, R.string.remo_pwd_error);
                        }
                    }
                });
        passwordDialog.setNegativeButton(R.string.cancel, null);
        passwordDialog.show();
    }

    /**
     * Confirms SMS control with the given message. On OK it sends smsValue to simNumber when set,
     * otherwise to the stored SimNum; with both blank the device_chushihua tip is shown instead.
     * Any exception from sendSms is caught and printed.
     */
    private void showSmsConfirm(final String smsValue, String message) {
        tipDialog.setTitle(R.string.title_tips);
        tipDialog.setCancelable(true);
        tipDialog.setMessage(message);
        tipDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (ResponseParser.isBlankString(simNumber)) {
                                if (ResponseParser.isBlankString(currentUserInfo.SimNum)) {
                                    showTipRes(R.string.device_chushihua);
                                    return;
                                }
                                sendSms(currentUserInfo.SimNum, smsValue);
                            } else {
                                sendSms(simNumber, smsValue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        tipDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        tipDialog.show();
    }

    /**
     * Runs pollCarStatus at once and then reposts the same runnable every 5000 ms while isPolling
     * stays true. Clearing isPolling stops the chain at its next run, because the runnable then
     * skips the repost.
     */
    public void startPolling() {
        pollHandler.post(new Runnable() {
            @Override
            public void run() {
                pollCarStatus();
                if (isPolling) {
                    pollHandler.postDelayed(this, 5000L);
                }
            }
        });
    }

    /**
     * Reuses tipDialog for a network warning. OK opens the wireless settings screen; Cancel clears
     * networkDialogEnabled so the 5-second poll stops reopening the dialog. The dialog is made
     * non-cancelable and is shown only if not already visible.
     */
    public void showNoNetworkDialog() {
        tipDialog.setTitle(R.string.no_network_title);
        tipDialog.setMessage(R.string.no_network_message);
        tipDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                    }
                });
        tipDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        networkDialogEnabled = false;
                    }
                });
        tipDialog.setCancelable(false);
        if (!tipDialog.isShowing())
            tipDialog.show();
    }

    /**
     * Cancels the hold: resets the ring, stops the ripple, returns the quadrants to gray and hides
     * the overlay. When neither the ring nor the ripple reports running the call does nothing, so
     * repeated release and cancel events have no effect.
     */
    protected void hideLoadingOverlay() {
        if (circleProgress.isRunning() || rippleBackground.isRunning()) {
            circleProgress.reset();
            rippleBackground.stop();
            resetAnimationDurations();
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Only result code 101 is handled, whatever the request code: its BFlag extra, defaulting to
     * true, becomes needPassword.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 101:
                needPassword = data.getBooleanExtra("BFlag", true);
                break;
        }
    }

    /**
     * Passes every click to the base class first, then handles this screen's ids. Each status icon
     * shows a tip popup with its label, anchored to that icon. The explanation entry checks login,
     * device and buttons in that order before opening RemoteCheckActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 提示信息布局
        View tipLayout = getLayoutInflater().inflate(
                R.layout.layout_tip_text, null);
        // 提示信息
        TextView tipText = (TextView) tipLayout.findViewById(R.id.tv_tip);
        // A tip layout is inflated on every click, including ids that do not show a tip.
        switch (v.getId()) {
            case R.id.markerLamp:// 示宽灯
                tipText.setText(getString(R.string.remote_clearance_lamp));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.markerLamp)).show();
                break;

            case R.id.iv_park:
                tipText.setText(getString(R.string.remote_parking_brake));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_park)).show();
                break;
            case R.id.iv_trouble:
                tipText.setText(getString(R.string.remote_trouble_light));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_trouble)).show();
                break;

            case R.id.iv_electrical: // 雨刷/风窗刮水
                tipText.setText(getString(R.string.remote_windshield_wiper));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_electrical))
                        .show();
                break;

            case R.id.iv_brake: // 刹车灯
                tipText.setText(getString(R.string.remote_brake));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_brake)).show();
                break;

            case R.id.iv_acc: // ACC
                tipText.setText("ACC");
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_acc)).show();
                break;
            case R.id.iv_engine: // 发动机
                tipText.setText(getString(R.string.remote_engine));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_engine)).show();
                break;

            case R.id.iv_aircondition: // 空调
                tipText.setText(getString(R.string.remote_condition));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_aircondition))
                        .show();
                break;
            case R.id.iv_hazard_warning_lamp: //警示灯
                tipText.setText(getString(R.string.remote_caution_light));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_hazard_warning_lamp)).show();
                break;
            case R.id.iv_seatBelt: // 安全带
                tipText.setText(getString(R.string.remote_safety_belt));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_seatBelt)).show();
                break;

            case R.id.iv_foglight: // 雾灯
                tipText.setText(getString(R.string.remote_foglight));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.iv_foglight)).show();
                break;

            case R.id.iv_indicator: // 转向灯
                tipText.setText(getString(R.string.remote_turn_light));
                new TipPopup(this, tipLayout)
                        .anchor(findViewById(R.id.iv_indicator)).show();
                break;

            case R.id.zhongkongsuo: // 中控锁
                tipText.setText(getString(R.string.remote_central_locking));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.zhongkongsuo))
                        .show();
                break;

            case R.id.tv_gears: // 档位
                tipText.setText(getString(R.string.remote_gears));
                new TipPopup(this, tipLayout).anchor(findViewById(R.id.tv_gears)).show();
                break;

            // RemoteCheckActivity gets the current needPassword as SetFlag, with request code 100.
            case R.id.shuomingRelative://远程控制说明
                if (softRegisterInfo == null) {
                    Intent intent = new Intent(this, SoftLoginActivity.class);
                    startActivity(intent);
                } else if (currentUserInfo == null) {
                    ToastUtil.showToast(this, R.string.maintain_no_sn);
                } else if (remoteButtons == null || remoteButtons.isEmpty()) {
                    ToastUtil.showToast(this, R.string.cant_support);
                } else {
                    startActivityForResult(new 
                            Intent(this, RemoteCheckActivity.class).
                            putExtra("SetFlag", needPassword), 100);
                }
                break;
            // Runs onRemoteButtonClick for every hidden button with value "300"; btn_read2 does
            // the same for "301". If none matches, nothing happens.
            case R.id.btn_read1:
                for (int i = 0; i < hiddenButtons.size(); i++) {
                    RemoteButtonInfo buttonInfo = hiddenButtons.get(i);
                    if (buttonInfo.buttonValue.equals("300"))
                        onRemoteButtonClick(buttonInfo);
                }
                break;

            case R.id.btn_read2:
                for (int i = 0; i < hiddenButtons.size(); i++) {
                    RemoteButtonInfo buttonInfo = hiddenButtons.get(i);
                    if (buttonInfo.buttonValue.equals("301"))
                        onRemoteButtonClick(buttonInfo);
                }
                break;
        }
    }

    /**
     * Builds the screen in an order the code depends on: screenWidth is read before
     * loadShakeAnimation sizes the button grid, and initViews runs before it because polling
     * started there needs requestParams and tipDialog. The load_text hint tells a user without
     * login or without a device why no status appears.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_gridview_remote_start_new);
        // 设置页面标题
        String title = getIntent().getStringExtra("ITEM_TITLE");
        // The ITEM_TITLE extra names the page; without one the default remote-control title is
        // used.
        if (TextUtils.isEmpty(title)) {
            this.title.setText(R.string.main_remote_control);
        } else {
            this.title.setText(title);
        }
        WindowManager wm = this.getWindowManager();
        // Display width in pixels, used only for the button grid width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        initViews();
        loadShakeAnimation();

        unregisterReceivers();
        initAnimations();
        // Runs after loadShakeAnimation so remoteButtons is already filled when it checks for
        // buttons.
        showExplainPage();
        if (softRegisterInfo == null) {
            ((TextView) findViewById(R.id.load_text)).setText(getString(R.string.remote_text_no_login));
        } else if (currentUserInfo == null) {
            ((TextView) findViewById(R.id.load_text)).setText(getString(R.string.remote_text_no_device));
        }
        // Registered last; onDestroy unregisters it.
        registerActionReceiver();
    }

    /**
     * Releases what the screen set up: the broadcast receiver, a visible message dialog and all
     * pending poll runnables. The handler is nulled after its queue is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler = null;
    }

    /**
     * Replays a completed hold as a click: a read button (position -1, not a ViewGroup) goes to
     * onClick, a grid item to onItemClick with a null parent and id -1.
     */
    protected void simulateClick(View view, int position) {
        if (position == -1 && !(view instanceof ViewGroup)) {
            onClick(view);
            return;
        }
        onItemClick(null, view, position, -1L);
    }

    /**
     * Shared by both grids; the view's tag decides. A command item's position indexes
     * remoteButtons and goes to onRemoteButtonClick. A status item's name is compared with the
     * strings updateCarStatus stores, and a tip with that name is anchored to its icon. The parent
     * argument is not read, so simulateClick can pass null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (view.getTag() instanceof ButtonViewHolder) {
            RemoteButtonInfo buttonInfo = remoteButtons.get(position);
            onRemoteButtonClick(buttonInfo);
        } else if (view.getTag() instanceof StateViewHolder) {
            StateViewHolder holder = (StateViewHolder) view.getTag();
            // Position indexes remoteStates, which the status adapter was built from.
            RemoteState state = remoteStates.get(position);
            // 提示信息布局
            View tipLayout = getLayoutInflater().inflate(
                    R.layout.layout_tip_text, null);
            // 提示信息
            TextView tipText = (TextView) tipLayout.findViewById(R.id.tv_tip);
            if (state.getName().equals(getString(R.string.remote_brake))) {
                tipText.setText(getString(R.string.remote_brake)); // 刹车
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();

            } else if (state.getName()
                    .equals(getString(R.string.remote_trunk))) {
                tipText.setText(getString(R.string.remote_trunk)); // 后备箱
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();

            } else if (state.getName().equals("ACC")) {
                tipText.setText("ACC");
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_condition))) {
                tipText.setText(getString(R.string.remote_condition)); // 空调
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();

            } else if (state.getName().equals(getString(R.string.remote_windshield_wiper))) {
                tipText.setText(getString(R.string.remote_windshield_wiper)); // 雨刷/风窗刮水
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_trouble_light))) {
                tipText.setText(getString(R.string.remote_trouble_light)); // 故障灯
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_foglight))) {
                tipText.setText(getString(R.string.remote_foglight)); // 雾灯
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_safety_belt))) {
                tipText.setText(getString(R.string.remote_safety_belt)); // 安全带
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_engine))) {
                tipText.setText(getString(R.string.remote_engine));
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_caution_light))) {
                tipText.setText(getString(R.string.remote_caution_light));
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_central_locking))) {
                tipText.setText(getString(R.string.remote_central_locking)); // 中控锁
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_clearance_lamp))) {
                tipText.setText(getString(R.string.remote_clearance_lamp)); // 示宽灯/示廓灯
                new TipPopup(this, tipLayout).anchor(holder.stateImage).show();
            } else if (state.getName().equals(getString(R.string.remote_parking_brake))) {
                tipText.setText(getString(R.string.remote_parking_brake)); // 停车制动器
                new TipPopup(this, tipLayout)
                        .anchor(holder.stateImage)
                        .show();
            } else if (state.getName().equals(getString(R.string.remote_gears))) {
                tipText.setText(getString(R.string.remote_gears)); // 档位
                new TipPopup(this, tipLayout).anchor(holder.stateImage).show();
            }
        }
    }

    /**
     * Leaving the screen resets needPassword so the password is asked again, stops the poll loop,
     * cancels any status request in flight and closes the tip dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reset on every pause, so a correct password lasts only while the screen stays in front.
        needPassword = true;
        isPolling = false;
        // Cancels by the same tag pollCarStatus uses.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityReadCar");
        tipDialog.cancel();
    }

    /**
     * Reloads login and device on each return. loadUserInfo fills the inherited userInfo, which
     * then replaces currentUserInfo, including one taken from the intent extra. With a device,
     * polling restarts if onPause stopped it, and the button grid is rebuilt once if it was not
     * built yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read again here so a login made on another screen takes effect on return.
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        loadUserInfo();
        currentUserInfo = userInfo;
        if (currentUserInfo != null) {
            // isPolling starts true and only onPause clears it, so this branch runs on resumes
            // that follow a pause.
            if (!isPolling) {
                networkDialogEnabled = true;
                isPolling = true;
                startPolling();
            }
            if (!initialized) {
                // Both lists are cleared before refreshLookForCar appends to hiddenButtons and
                // replaces remoteButtons.
                if (remoteButtons != null) remoteButtons.clear();
                if (hiddenButtons != null) hiddenButtons.clear();
                initialized = true;
                refreshLookForCar();
            }
        }
    }

    /**
     * Asks the server for the device's control password, keyed by ProductID. Result "1" with a
     * value stores it in the database and in currentUserInfo, then continues the command: the
     * password dialog when needPassword is set, else a direct send online or the SMS offer
     * offline. Result "1" without a value shows the password-required dialog; other results toast
     * the server message. Type and status are passed on unchanged.
     */
    public void fetchRemotePwd(final String type, final String status, final String smsValue) {
        requestParams.clear();
        requestParams.put("ProductID", currentUserInfo.ID);
        // The loading dialog may already be up; it stays up across a direct send, and
        // sendRemoteCommand shows it only if it is not showing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Tagged so dialogCancleListener can cancel it when the loading dialog is cancelled.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class, "RemoteStartGridViewActivityRemotePwd", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String tag) {
                        if (success && response instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                            if (info.getResult().equals("1")) {
                                // Dismissed here only when a dialog will follow; without
                                // needPassword the next step may be another request that keeps it
                                // visible.
                                if (needPassword) loadingDialog.dismiss();
                                if (!ResponseParser.isBlankString(info.value)) {
                                    UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlPwd(currentUserInfo.idc, info.value.toString());
                                    currentUserInfo.ctrlPwd = info.value.toString();
                                    if (needPassword) {
                                        verifyPasswordAndControl(type, status, smsValue);
                                    } else {
                                        boolean isOnline = NetworkUtils.isNetworkAvailable(RemoteStartGridViewActivity.this);
                                        if (isOnline) {
                                            sendRemoteCommand(remotePwd, type, status, smsValue);
                                        } else {
                                            loadingDialog.dismiss();
                                            if (ResponseParser.isBlankString(simNumber)
                                                    && ResponseParser.isBlankString(currentUserInfo.SimNum)) {
                                                showTipRes(R.string.tips_your_phone_no_network);
                                            } else {
                                                showSmsConfirm(smsValue,
                                                        getResources().getString(R.string.please_use_sms_ctrl_tips));
                                            }
                                        }
                                    }
                                    return;
                                }
                                // Reaching this line means the server returned result "1" with no
                                // control password for the device.
                                loadingDialog.dismiss();
                                showPasswordRequiredDialog();
                                return;
                            }
                            ToastUtil.showToastText(RemoteStartGridViewActivity.this, info.message);
                        }
                        // Reached on failure, on a response of another type, and after the toast
                        // for results other than "1".
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the command with the login account and password, the plain control password, the
     * device idc, the button type and its status value. Results "0" and "1" toast the server
     * message. Result "2" carries a SIM number, which is stored in the database and on
     * currentUserInfo and then used to offer SMS control with the device-offline text. Other
     * results only close the loading dialog.
     */
    public void sendRemoteCommand(final String remotePwd, final String type, final String status,
                                  final String smsValue) {
        requestParams.clear();
        requestParams.put("userAccount", softRegisterInfo.UserAccount);
        requestParams.put("userpwd", softRegisterInfo.Pwd);
        requestParams.put("remoteControlPwd", remotePwd);
        requestParams.put("idc", currentUserInfo.idc);
        requestParams.put("type", type);
        requestParams.put("status", status);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Tagged so dialogCancleListener can cancel it along with the password request.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.remoteControl1Url(),
                PhoneCodeAccreditDataList.class, "RemoteStartGridViewActivityRemoteControl", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response,
                                                     VolleyError error, String tag) {
                        // Every outcome closes the loading dialog before the response is read.
                        if (!success) {
                            loadingDialog.dismiss();
                            return;
                        }
                        loadingDialog.dismiss();
                        if (response instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList info = (PhoneCodeAccreditDataList) response;
                            if (info.getResult().equals("0") || info.getResult().equals("1")) {
                                ToastUtil.showToastText(RemoteStartGridViewActivity.this, info.getMessage());
                            } else if (info.getResult().equals("2")) {
                                // The value is trimmed, so a whitespace-only value becomes empty;
                                // since both fields then hold the same string, the check below is
                                // true exactly when that value is blank.
                                simNumber = info.value.trim();
                                UserInfoDao.getInstance(JalraRioApp.getInstance()).updateSimNum(currentUserInfo.idc, simNumber);
                                currentUserInfo.SimNum = simNumber;
                                if (ResponseParser.isBlankString(simNumber)
                                        && ResponseParser.isBlankString(currentUserInfo.SimNum)) {
                                    showTipRes(R.string.tips_your_phone_no_network);
                                } else {
                                    showSmsConfirm(smsValue,
                                            getResources().getString(R.string.device_ont_online_tips));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Binds command buttons: the name goes to the text view and buttonValue picks a background
     * from a fixed set of drawables, with r500 for any value not in the chain.
     */
    private class RemoteButtonAdapter extends BaseListAdapter<RemoteButtonInfo> {
        public RemoteButtonAdapter(Context context, int resource,
                                   List<RemoteButtonInfo> objects) {
            super(context, resource, objects);
        }

        @Override
        public Object createViewTag(View view, RemoteButtonInfo item) {
            ButtonViewHolder holder = new ButtonViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.text);
            holder.iconImage = (ImageView) view.findViewById(R.id.imageV);
            return holder;
        }

        @Override
        public void bindView(RemoteButtonInfo item, int position,
                             View convertView) {
            // getOrCreateTag reuses the holder of a recycled view or creates one through
            // createViewTag.
            final ButtonViewHolder holder = (ButtonViewHolder) getOrCreateTag(convertView, item);
            if (item != null) {
                holder.nameText.setText(item.buttonName);
                if (item.buttonValue.equals("500")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r500);
                } else if (item.buttonValue.equals("501")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r501);
                } else if (item.buttonValue.equals("700")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r700);
                } else if (item.buttonValue.equals("701")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r701);
                } else if (item.buttonValue.equals("600")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r600);
                } else if (item.buttonValue.equals("A00")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r00);
                } else if (item.buttonValue.equals("A01")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r01);
                } else if (item.buttonValue.equals("900")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r900);
                } else if (item.buttonValue.equals("901")) {
                    holder.iconImage.setBackgroundResource(R.drawable.r901);
                } else {
                    holder.iconImage.setBackgroundResource(R.drawable.r500);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Binds status items: each named item gets one drawable when its state is 1 and another
     * otherwise; the gears item shows its text instead of an icon.
     */
    private class RemoteStateAdapter extends BaseListAdapter<RemoteState> {

        public RemoteStateAdapter(Context context, int resource, List<RemoteState> objects) {
            super(context, resource, objects);
        }

        @Override
        public Object createViewTag(View view, RemoteState item) {
            StateViewHolder holder = new StateViewHolder();
            holder.stateGearsText = (TextView) view.findViewById(R.id.text_gears);
            holder.stateImage = (ImageView) view.findViewById(R.id.image_state);
            return holder;
        }

        @Override
        public void bindView(RemoteState item, int position, View convertView) {
            final StateViewHolder holder = (StateViewHolder) getOrCreateTag(convertView, item);
            // Visibility is reset first because a recycled item view may still carry the gears
            // layout.
            holder.stateImage.setVisibility(View.VISIBLE);
            holder.stateGearsText.setVisibility(View.GONE);
            // Names are compared with the same resource strings updateCarStatus stores, so each
            // item matches only the branch for its part.
            if (item.getName().equals(getString(R.string.remote_brake))) {// 刹车
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_brake_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_brake_nonsupport);
                }
            } else if (item.getName().equals("ACC")) {// ACC
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_acc_off);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_acc_on);
                }
            } else if (item.getName().equals(getString(R.string.remote_condition))) {// 空调
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_airconditioning_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_airconditioning_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_windshield_wiper))) {// 雨刷／风窗刮水
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_electrical_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_electrical_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_trouble_light))) {// 故障灯
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_trouble_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_trouble_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_foglight))) {// 雾灯
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_foglight_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_foglight_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_safety_belt))) {// 安全带
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_seatbelt_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_seatbelt_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_engine))) { //发动机
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_engine_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_engine_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_caution_light))) {
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_warning_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_warning_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_central_locking))) {// 中控锁
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_zv_close);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_zv_open);
                }
            } else if (item.getName().equals(getString(R.string.remote_clearance_lamp))) {// 示宽灯
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.shi_kuan_deng_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.shi_kuan_deng_off);
                }
            } else if (item.getName().equals(getString(R.string.remote_parking_brake))) {// 停车制动器
                if (item.getState() == 1) {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_park_on);
                } else {
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_park_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_gears))) {// 档位
                // With gear text the icon is made invisible rather than gone, so it keeps its slot
                // in the item layout while the text is shown.
                if (!ResponseParser.isBlankString(item.getText())) {
                    holder.stateImage.setVisibility(View.INVISIBLE);
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_gears_bg);
                    holder.stateGearsText.setVisibility(View.VISIBLE);
                    holder.stateGearsText.setText(item.getText());
                    holder.stateGearsText.setTextColor(getResources().getColor(R.color.yellow_three));
                } else {
                    holder.stateGearsText.setVisibility(View.GONE);
                    holder.stateImage.setBackgroundResource(R.drawable.car_status_gears_nonsupport);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Applies one status snapshot. For each status icon, -1 shows the unsupported drawable with
     * its overlay and adds nothing to the grid, while 1 shows the on drawable and any other value
     * the off drawable, both adding a RemoteState. The car diagram is then updated part by part,
     * animating parts whose value changed since lastCarStatus, or on the first snapshot those
     * whose value is 1. Finally the status grid gets a new adapter over remoteStates and the
     * snapshot becomes lastCarStatus.
     */
    private void updateCarStatus(CarStatusNewData carStatusData) {
        // Rebuilt from scratch on each update, so items for parts that became unsupported
        // disappear.
        remoteStates.clear();
        // One animation instance is loaded per update and started on each part that animates.
        Animation anim = AnimationUtils.loadAnimation(RemoteStartGridViewActivity.this, R.anim.remote_anim_alpha);
        // 空调
        if (carStatusData.getAirconditioning() == -1) {// 不支持
            // -1 means unsupported: the icon switches to its nonsupport drawable, the overlay is
            // shown, and no grid item is added. The same three-way pattern repeats for each icon
            // below.
            airconditioningImage.setBackgroundResource(R.drawable.car_status_airconditioning_nonsupport);
            airconditioningNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getAirconditioning() == 1) {// 已经打开
                airconditioningImage.setBackgroundResource(R.drawable.car_status_airconditioning_on);
                airconditioningNonsupportImage.setVisibility(View.GONE);
                RemoteState airconditioning = new RemoteState();
                airconditioning.setName(getString(R.string.remote_condition));
                airconditioning.setState(carStatusData.getAirconditioning());
                remoteStates.add(airconditioning);
            } else {// 已经关闭
                airconditioningImage
                        .setBackgroundResource(R.drawable.car_status_airconditioning_off);
                airconditioningNonsupportImage.setVisibility(View.GONE);
                RemoteState airconditioning = new RemoteState();
                airconditioning.setName(getString(R.string.remote_condition));
                airconditioning.setState(carStatusData.getAirconditioning());
                remoteStates.add(airconditioning);
            }
        }
        // 雾灯
        if (carStatusData.getFoglight() == -1) {// 不支持
            foglightImage.setBackgroundResource(R.drawable.car_status_foglight_nonsupport);
            foglightNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getFoglight() == 1) {// 已经打开
                foglightImage.setBackgroundResource(R.drawable.car_status_foglight_on);
                foglightNonsupportImage.setVisibility(View.GONE);
                RemoteState foglight = new RemoteState();
                foglight.setName(getString(R.string.remote_foglight));
                foglight.setState(carStatusData.getFoglight());
                remoteStates.add(foglight);
            } else {// 已经关闭
                foglightImage.setBackgroundResource(R.drawable.car_status_foglight_off);
                foglightNonsupportImage.setVisibility(View.GONE);
                RemoteState foglight = new RemoteState();
                foglight.setName(getString(R.string.remote_foglight));
                foglight.setState(carStatusData.getFoglight());
                remoteStates.add(foglight);
            }
        }
        // 安全带
        if (carStatusData.getSeatBelt() == -1) {// 不支持
            seatBeltImage.setBackgroundResource(R.drawable.car_status_seatbelt_nonsupport);
            seatBeltNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getSeatBelt() == 1) {// 安全带已绑定
                seatBeltImage.setBackgroundResource(R.drawable.car_status_seatbelt_on);
                seatBeltNonsupportImage.setVisibility(View.GONE);
                RemoteState seatBelt = new RemoteState();
                seatBelt.setName(getString(R.string.remote_safety_belt));
                seatBelt.setState(carStatusData.getSeatBelt());
                remoteStates.add(seatBelt);
            } else {// 安全带未绑定
                seatBeltImage.setBackgroundResource(R.drawable.car_status_seatbelt_off);
                seatBeltNonsupportImage.setVisibility(View.GONE);
                RemoteState seatBelt = new RemoteState();
                seatBelt.setName(getString(R.string.remote_safety_belt));
                seatBelt.setState(carStatusData.getSeatBelt());
                remoteStates.add(seatBelt);
            }
        }
        // 停车制动器
        if (carStatusData.getParkBrake() == -1) {// 不支持
            parkImage.setBackgroundResource(R.drawable.car_status_park_nonsupport);
            parkNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getParkBrake() == 1) {// 已经打开
                parkImage.setBackgroundResource(R.drawable.car_status_park_on);
                parkNonsupportImage.setVisibility(View.GONE);
                RemoteState parkBrake = new RemoteState();
                parkBrake.setName(getString(R.string.remote_parking_brake));
                parkBrake.setState(carStatusData.getParkBrake());
                remoteStates.add(parkBrake);
            } else {// 已经关闭
                parkImage.setBackgroundResource(R.drawable.car_status_park_off);
                parkNonsupportImage.setVisibility(View.GONE);
                RemoteState parkBrake = new RemoteState();
                parkBrake.setState(carStatusData.getParkBrake());
                parkBrake.setName(getString(R.string.remote_parking_brake));
                remoteStates.add(parkBrake);
            }
        }
        // 故障灯
        if (carStatusData.getTroubleLamp() == -1) {// 不支持
            troubleImage.setBackgroundResource(R.drawable.car_status_trouble_nonsupport);
            troubleNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getTroubleLamp() == 1) {// 已经打开
                troubleImage.setBackgroundResource(R.drawable.car_status_trouble_on);
                troubleNonsupportImage.setVisibility(View.GONE);
                RemoteState troubleLamp = new RemoteState();
                troubleLamp.setName(getString(R.string.remote_trouble_light));
                troubleLamp.setState(carStatusData.getTroubleLamp());
                remoteStates.add(troubleLamp);
            } else {// 已经关闭
                troubleImage.setBackgroundResource(R.drawable.car_status_trouble_off);
                troubleNonsupportImage.setVisibility(View.GONE);
                RemoteState troubleLamp = new RemoteState();
                troubleLamp.setName(getString(R.string.remote_trouble_light));
                troubleLamp.setState(carStatusData.getTroubleLamp());
                remoteStates.add(troubleLamp);
            }
        }
        // 雨刷/风窗刮水
        if (carStatusData.getElectricalWIPERFr() == -1) {// 不支持
            electricalImage
                    .setBackgroundResource(R.drawable.car_status_electrical_nonsupport);
            electricalNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getElectricalWIPERFr() == 1) {// 已经打开
                electricalImage
                        .setBackgroundResource(R.drawable.car_status_electrical_on);
                electricalNonsupportImage.setVisibility(View.GONE);
                RemoteState windshieldWiper = new RemoteState();
                windshieldWiper.setName(getString(R.string.remote_windshield_wiper));
                windshieldWiper.setState(carStatusData.getElectricalWIPERFr());
                remoteStates.add(windshieldWiper);

            } else {// 已经关闭
                electricalImage
                        .setBackgroundResource(R.drawable.car_status_electrical_off);
                electricalNonsupportImage.setVisibility(View.GONE);
                RemoteState windshieldWiper = new RemoteState();
                windshieldWiper
                        .setName(getString(R.string.remote_windshield_wiper));
                windshieldWiper.setState(carStatusData.getElectricalWIPERFr());
                remoteStates.add(windshieldWiper);
            }
        }
        // 刹车灯
        if (carStatusData.getBrakeLights() == -1) {// 不支持
            brakeImage.setBackgroundResource(R.drawable.car_status_brake_nonsupport);
            brakeNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getBrakeLights() == 1) {// 已经打开
                brakeImage.setBackgroundResource(R.drawable.car_status_brake_on);
                brakeNonsupportImage.setVisibility(View.GONE);
                RemoteState brake = new RemoteState();
                brake.setName(getString(R.string.remote_brake));
                brake.setState(carStatusData.getBrakeLights());
                remoteStates.add(brake);
            } else {// 已经关闭
                brakeImage.setBackgroundResource(R.drawable.car_status_brake_off);
                brakeNonsupportImage.setVisibility(View.GONE);
                RemoteState brake = new RemoteState();
                brake.setName(getString(R.string.remote_brake));
                brake.setState(carStatusData.getBrakeLights());
                remoteStates.add(brake);
            }
        }
        // 警示灯
        if (carStatusData.getHazardWarningLamp() == -1) {// 不支持
            hazardImage.setBackgroundResource(R.drawable.car_status_warning_nonsupport);
            hazardNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getHazardWarningLamp() == 1) {// 已经打开
                hazardImage.setBackgroundResource(R.drawable.car_status_warning_on);
                hazardNonsupportImage.setVisibility(View.GONE);
                RemoteState hazardWarningLamp = new RemoteState();
                hazardWarningLamp.setName(getString(R.string.remote_caution_light));
                hazardWarningLamp.setState(carStatusData.getHazardWarningLamp());
                remoteStates.add(hazardWarningLamp);
            } else {// 已经关闭
                hazardImage.setBackgroundResource(R.drawable.car_status_warning_off);
                hazardNonsupportImage.setVisibility(View.GONE);
                RemoteState hazardWarningLamp = new RemoteState();
                hazardWarningLamp.setName(getString(R.string.remote_caution_light));
                hazardWarningLamp.setState(carStatusData.getHazardWarningLamp());
                remoteStates.add(hazardWarningLamp);
            }
        }
        // 档位
        if (carStatusData.getGears() == 'P') {// P档
            // Gears arrive as a single char: P, R, N, D, B and @ each map to a label string, and
            // any other char blanks the text, shows the nonsupport look and adds no grid item.
            gearsText.setText(getString(R.string.p_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText
                    .setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            // Gear items carry text but no state, because the status adapter shows the text for
            // gears.
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.p_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else if (carStatusData.getGears() == 'R') {// R
            gearsText.setText(getString(R.string.r_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText
                    .setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.r_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else if (carStatusData.getGears() == 'N') {// N
            gearsText.setText(getString(R.string.n_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText
                    .setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.n_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else if (carStatusData.getGears() == 'D') {// D
            gearsText.setText(getString(R.string.d_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText
                    .setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.d_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else if (carStatusData.getGears() == 'B') {// D/R
            gearsText.setText(getString(R.string.d_r_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText.setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.d_r_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else if (carStatusData.getGears() == '@') {// P/N
            gearsText.setText(getString(R.string.p_n_level));
            gearsText.setTextColor(getResources().getColor(R.color.gears_text_color_new));
            gearsText.setBackgroundResource(R.drawable.car_status_gears_bg);
            gearsNonsupportImage.setVisibility(View.GONE);
            RemoteState gears = new RemoteState();
            gears.setText(getString(R.string.p_n_level));
            gears.setName(getString(R.string.remote_gears));
            remoteStates.add(gears);
        } else {
            gearsText.setText("");
            gearsText.setTextColor(getResources().getColor(R.color.white));
            gearsText.setBackgroundResource(R.drawable.car_status_gears_nonsupport);
            gearsNonsupportImage.setVisibility(View.VISIBLE);
        }
        // 中控锁
        if (carStatusData.getZV() == -1) {// 不支持
            centralLockImage
                    .setBackgroundResource(R.drawable.car_status_zv_nonsupport);
            centralLockNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getZV() == 1) {// 已锁
                centralLockImage
                        .setBackgroundResource(R.drawable.car_status_zv_close);
                centralLockNonsupportImage.setVisibility(View.GONE);
                RemoteState centralLock = new RemoteState();
                centralLock.setName(getString(R.string.remote_central_locking));
                centralLock.setState(carStatusData.getZV());
                remoteStates.add(centralLock);
            } else {// 未锁
                centralLockImage
                        .setBackgroundResource(R.drawable.car_status_zv_open);
                centralLockNonsupportImage.setVisibility(View.GONE);
                RemoteState centralLock = new RemoteState();
                centralLock.setState(carStatusData.getZV());
                centralLock.setName(getString(R.string.remote_central_locking));
                remoteStates.add(centralLock);
            }
        }
        // 示宽灯
        if (carStatusData.getMarkerLamp() == -1) {// 不支持
            markerLampImage
                    .setBackgroundResource(R.drawable.shi_kan_deng_nonsupport);
            markerLampNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getMarkerLamp() == 1) {// 已经打开
                markerLampImage
                        .setBackgroundResource(R.drawable.shi_kuan_deng_on);
                markerLampNonsupportImage.setVisibility(View.GONE);
                RemoteState markerLamp = new RemoteState();
                markerLamp.setName(getString(R.string.remote_clearance_lamp));
                markerLamp.setState(carStatusData.getMarkerLamp());
                remoteStates.add(markerLamp);
            } else {// 已经关闭
                markerLampImage
                        .setBackgroundResource(R.drawable.shi_kuan_deng_off);
                markerLampNonsupportImage.setVisibility(View.GONE);
                RemoteState markerLamp = new RemoteState();
                markerLamp.setName(getString(R.string.remote_clearance_lamp));
                markerLamp.setState(carStatusData.getMarkerLamp());
                remoteStates.add(markerLamp);
            }
        }
        // ACC
        if (carStatusData.getACC() == -1) {// 不支持
            accImage.setBackgroundResource(R.drawable.car_status_acc_nonsupport);
            accNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getACC() == 1) {
                accImage.setBackgroundResource(R.drawable.car_status_acc_off);
                accNonsupportImage.setVisibility(View.GONE);
                RemoteState acc = new RemoteState();
                acc.setState(carStatusData.getACC());
                acc.setName("ACC");
                remoteStates.add(acc);
            } else {
                accImage.setBackgroundResource(R.drawable.car_status_acc_on);
                accNonsupportImage.setVisibility(View.GONE);
                RemoteState acc = new RemoteState();
                acc.setName("ACC");
                acc.setState(carStatusData.getACC());
                remoteStates.add(acc);
            }
        }
        // 发动机
        if (carStatusData.getEngine() == -1) {// 不支持
            engineImage
                    .setBackgroundResource(R.drawable.car_status_engine_nonsupport);
            engineNonsupportImage.setVisibility(View.VISIBLE);
        } else {
            if (carStatusData.getEngine() == 1) {// 已经打开
                engineImage.setBackgroundResource(R.drawable.car_status_engine_on);
                engineNonsupportImage.setVisibility(View.GONE);
                RemoteState engine = new RemoteState();
                engine.setName(getString(R.string.remote_engine));
                engine.setState(carStatusData.getEngine());
                remoteStates.add(engine);
            } else {// 已经关闭
                engineImage.setBackgroundResource(R.drawable.car_status_engine_off);
                engineNonsupportImage.setVisibility(View.GONE);
                RemoteState engine = new RemoteState();
                engine.setName(getString(R.string.remote_engine));
                engine.setState(carStatusData.getEngine());
                remoteStates.add(engine);
            }
        }
        // 车后备箱
        if (carStatusData.getBoot() == -1) {
            // The trunk shows only for 1. On the first snapshot it animates only when the value is
            // 1; later snapshots animate on any change.
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getBoot() != carStatusData.getBoot()) {
                    carHouBieXiang.startAnimation(anim);
                }
            }
            carHouBieXiang.setVisibility(View.GONE);
        } else if (carStatusData.getBoot() == 1) {
            if (lastCarStatus == null || lastCarStatus.getBoot() != carStatusData.getBoot()) {
                carHouBieXiang.startAnimation(anim);
            }
            carHouBieXiang.setVisibility(View.VISIBLE);
        } else {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果

            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getBoot() != carStatusData.getBoot()) {
                    carHouBieXiang.startAnimation(anim);
                }
            }
            carHouBieXiang.setVisibility(View.GONE);
        }
        // 车大灯
        if (carStatusData.getDippedHeadlight() == -1) {
            // Dipped beam 1 shows the low-beam drawable; any other value defers to the high-beam
            // value in updateHeadlight.
            updateHeadlight(carStatusData, anim);
        } else if (carStatusData.getDippedHeadlight() == 1) {
            if (lastCarStatus == null || lastCarStatus.getDippedHeadlight() != carStatusData
                    .getDippedHeadlight()) {
                headlightImage.startAnimation(anim);
            }
            headlightImage.setVisibility(View.VISIBLE);
            headlightImage.setBackgroundResource(R.drawable.car_jinguang);
        } else {
            updateHeadlight(carStatusData, anim);
        }
        // 车右后门
        if (carStatusData.getRearRight() == -1) {
            // A value of 1 shows the open-door drawable and hides that side's window; any other
            // value draws the door closed and lets the window value decide. The same holds for the
            // other three doors below.
            updateRightRearDoor(carStatusData, anim);
        } else if (carStatusData.getRearRight() == 1) {
            if (lastCarStatus == null || lastCarStatus.getRearRight() != carStatusData.getRearRight()) {
                rightRearDoorImage.startAnimation(anim);
            }
            rightRearDoorImage
                    .setBackgroundResource(R.drawable.car_door_right_hou_on);
            rightRearWindowImage.setVisibility(View.GONE);
        } else {
            updateRightRearDoor(carStatusData, anim);
        }
        // 车左后门
        if (carStatusData.getRearLeft() == -1) {
            updateLeftRearDoor(carStatusData, anim);
        } else if (carStatusData.getRearLeft() == 1) {
            if (lastCarStatus == null || lastCarStatus.getRearLeft() != carStatusData.getRearLeft()) {
                leftRearDoorImage.startAnimation(anim);
            }
            leftRearDoorImage
                    .setBackgroundResource(R.drawable.car_door_left_hou_on);
            leftRearWindowImage.setVisibility(View.GONE);
        } else {
            updateLeftRearDoor(carStatusData, anim);
        }
        // 车右前门
        if (carStatusData.getFrontRight() == -1) {
            updateRightFrontDoor(carStatusData, anim);
        } else if (carStatusData.getFrontRight() == 1) {
            if (lastCarStatus == null || lastCarStatus.getFrontRight() != carStatusData
                    .getFrontRight()) {
                rightFrontDoorImage.startAnimation(anim);
            }
            rightFrontDoorImage
                    .setBackgroundResource(R.drawable.car_door_right_qian_on);
            rightFrontWindowImage.setVisibility(View.GONE);
        } else {
            updateRightFrontDoor(carStatusData, anim);
        }
        // 车左前门
        if (carStatusData.getFrontLeft() == -1) {
            updateLeftFrontDoor(carStatusData, anim);
        } else if (carStatusData.getFrontLeft() == 1) {
            if (lastCarStatus == null || lastCarStatus.getFrontLeft() != carStatusData.getFrontLeft()) {
                leftFrontDoorImage.startAnimation(anim);
            }
            leftFrontDoorImage
                    .setBackgroundResource(R.drawable.car_door_left_qian_on);
            leftFrontWindowImage.setVisibility(View.GONE);
        } else {
            updateLeftFrontDoor(carStatusData, anim);
        }
        // 车顶部转向灯
        if (carStatusData.getIndicatorLeft() == -1) {
            // Left indicator 1 shows the top indicator drawable; otherwise updateTurnIndicator
            // checks the right indicator.
            updateTurnIndicator(carStatusData, anim);
        } else if (carStatusData.getIndicatorLeft() == 1) {
            if (lastCarStatus == null || lastCarStatus.getIndicatorLeft() != carStatusData
                    .getIndicatorLeft()) {
                turnIndicatorImage.startAnimation(anim);
            }
            turnIndicatorImage.setVisibility(View.VISIBLE);
            turnIndicatorImage.setBackgroundResource(R.drawable.car_top_zhuan);
        } else {
            updateTurnIndicator(carStatusData, anim);
        }
        // 车顶部天窗
        if (carStatusData.getSunRoof() == -1) {
            // The sunroof image is hidden when the value is 1 and shown for any other value;
            // changes animate as for the other parts.
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getSunRoof() != carStatusData.getSunRoof()) {
                    sunRoofImage.startAnimation(anim);
                }
            }
            sunRoofImage.setVisibility(View.VISIBLE);
        } else if (carStatusData.getSunRoof() == 1) {
            if (lastCarStatus == null || lastCarStatus.getSunRoof() != carStatusData.getSunRoof()) {
                sunRoofImage.startAnimation(anim);
            }
            sunRoofImage.setVisibility(View.GONE);
        } else {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getSunRoof() != carStatusData.getSunRoof()) {
                    sunRoofImage.startAnimation(anim);
                }
            }
            sunRoofImage.setVisibility(View.VISIBLE);
        }
        // More than seven status items hide the top status row: eight items hide it, seven leave
        // it as it is. The bottom row is hidden on every update.
        if (remoteStates.size() > 7) {
            findViewById(R.id.lin_state_top).setVisibility(View.GONE);
        }
        findViewById(R.id.lin_state_bottom).setVisibility(View.GONE);
        // A new adapter is built on each poll rather than updating the old one, and the item
        // listener is attached again.
        stateAdapter = new RemoteStateAdapter(this, R.layout.remote_state_grid_item, remoteStates);
        remoteStateGrid.setAdapter(stateAdapter);
        remoteStateGrid.setOnItemClickListener(this);
        stateAdapter.notifyDataSetChanged();
        // Stored last so every comparison above ran against the previous snapshot.
        lastCarStatus = carStatusData;
    }

    /**
     * Draws the left front door closed and sets the window from LF_Window: 1 shows it, -1 or any
     * other value hides it. Animations run on a change against lastCarStatus, and on the first
     * snapshot only when the window is 1. Visibility changes are posted to the window view's
     * queue, so they apply after this method returns.
     */
    public void updateLeftFrontDoor(CarStatusNewData carStatusData,
                                    Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getFrontLeft() != carStatusData.getFrontLeft()) {
                leftFrontDoorImage.startAnimation(anim);
            }
        }
        leftFrontDoorImage
                .setBackgroundResource(R.drawable.car_door_left_qian_off);
        if (carStatusData.getLF_Window() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getLF_Window() != carStatusData.getLF_Window()) {
                    leftFrontWindowImage.startAnimation(anim);
                }
            }
            leftFrontWindowImage.post(new Runnable() {
                @Override
                public void run() {
                    leftFrontWindowImage.setVisibility(View.GONE);
                }
            });

        } else {
            if (carStatusData.getLF_Window() == 1) {
                if (lastCarStatus == null || lastCarStatus.getLF_Window() != carStatusData.getLF_Window()) {
                    leftFrontWindowImage.startAnimation(anim);
                }
                leftFrontWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        leftFrontWindowImage.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getLF_Window() != carStatusData.getLF_Window()) {
                        leftFrontWindowImage.startAnimation(anim);
                    }
                }
                leftFrontWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        leftFrontWindowImage.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Same steps as updateLeftFrontDoor, for the right front door and FR_Window.
     */
    public void updateRightFrontDoor(CarStatusNewData carStatusData,
                                     Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getFrontRight() != carStatusData
                    .getFrontRight()) {
                rightFrontDoorImage.startAnimation(anim);
            }
        }
        rightFrontDoorImage
                .setBackgroundResource(R.drawable.car_door_right_qian_off);
        if (carStatusData.getFR_Window() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getFR_Window() != carStatusData.getFR_Window()) {
                    rightFrontWindowImage.startAnimation(anim);
                }
            }
            rightFrontWindowImage.post(new Runnable() {
                @Override
                public void run() {
                    rightFrontWindowImage.setVisibility(View.GONE);
                }
            });

        } else {
            if (carStatusData.getFR_Window() == 1) {
                if (lastCarStatus == null || lastCarStatus.getFR_Window() != carStatusData
                        .getFR_Window()) {
                    rightFrontWindowImage.startAnimation(anim);
                }
                rightFrontWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        rightFrontWindowImage.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getFR_Window() != carStatusData
                            .getFR_Window()) {
                        rightFrontWindowImage.startAnimation(anim);
                    }
                }
                rightFrontWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        rightFrontWindowImage.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Same steps as updateLeftFrontDoor, for the left rear door and LR_Window.
     */
    public void updateLeftRearDoor(CarStatusNewData carStatusData,
                                   Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getRearLeft() != carStatusData.getRearLeft()) {
                leftRearDoorImage.startAnimation(anim);
            }
        }
        leftRearDoorImage
                .setBackgroundResource(R.drawable.car_door_left_hou_off);
        if (carStatusData.getLR_Window() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getLR_Window() != carStatusData.getLR_Window()) {
                    leftRearWindowImage.startAnimation(anim);
                }
            }
            leftRearWindowImage.post(new Runnable() {
                @Override
                public void run() {
                    leftRearWindowImage.setVisibility(View.GONE);
                }
            });

        } else {
            if (carStatusData.getLR_Window() == 1) {
                if (lastCarStatus == null || lastCarStatus.getLR_Window() != carStatusData
                        .getLR_Window()) {
                    leftRearWindowImage.startAnimation(anim);
                }
                leftRearWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        leftRearWindowImage.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getLR_Window() != carStatusData
                            .getLR_Window()) {
                        leftRearWindowImage.startAnimation(anim);
                    }
                }
                leftRearWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        leftRearWindowImage.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Same steps as updateLeftFrontDoor, for the right rear door and RR_Window.
     */
    public void updateRightRearDoor(CarStatusNewData carStatusData,
                                    Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getRearRight() != carStatusData.getRearRight()) {
                rightRearDoorImage.startAnimation(anim);
            }
        }
        rightRearDoorImage
                .setBackgroundResource(R.drawable.car_door_right_hou_off);
        if (carStatusData.getRR_Window() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getRR_Window() != carStatusData.getRR_Window()) {
                    rightRearWindowImage.startAnimation(anim);
                }
            }
            rightRearWindowImage.post(new Runnable() {
                @Override
                public void run() {
                    rightRearWindowImage.setVisibility(View.GONE);
                }
            });

        } else {
            if (carStatusData.getRR_Window() == 1) {
                if (lastCarStatus == null || lastCarStatus.getRR_Window() != carStatusData
                        .getRR_Window()) {
                    rightRearWindowImage.startAnimation(anim);
                }
                rightRearWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        rightRearWindowImage.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getRR_Window() != carStatusData
                            .getRR_Window()) {
                        rightRearWindowImage.startAnimation(anim);
                    }
                }
                rightRearWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        rightRearWindowImage.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    /**
     * Used when the dipped beam is not 1. A change in the dipped value animates the headlight
     * image; then HighBeam 1 shows the high-beam drawable at once, while -1 or any other value
     * hides the image through a posted runnable.
     */
    public void updateHeadlight(CarStatusNewData carStatusData,
                                Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getDippedHeadlight() != carStatusData
                    .getDippedHeadlight()) {
                headlightImage.startAnimation(anim);
            }
        }
        if (carStatusData.getHighBeam() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getHighBeam() != carStatusData
                        .getHighBeam()) {
                    headlightImage.startAnimation(anim);
                }
            }
            leftFrontWindowImage.post(new Runnable() {
                @Override
                public void run() {
                    headlightImage.setVisibility(View.GONE);
                }
            });
        } else {
            if (carStatusData.getHighBeam() == 1) {
                if (lastCarStatus == null || lastCarStatus.getHighBeam() != carStatusData
                        .getHighBeam()) {
                    headlightImage.startAnimation(anim);
                }
                headlightImage.setVisibility(View.VISIBLE);
                headlightImage.setBackgroundResource(R.drawable.car_yuanguang);
            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getHighBeam() != carStatusData
                            .getHighBeam()) {
                        headlightImage.startAnimation(anim);
                    }
                }
                leftFrontWindowImage.post(new Runnable() {
                    @Override
                    public void run() {
                        headlightImage.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Used when the left indicator is not 1. A change in the left value animates; then
     * IndicatorRight 1 shows the bottom indicator drawable, and any other value hides the image
     * through a posted runnable.
     */
    public void updateTurnIndicator(CarStatusNewData carStatusData,
                                    Animation anim) {
        if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
        } else {// 免得每次刷新时都有动画效果
            if (lastCarStatus.getIndicatorLeft() != carStatusData
                    .getIndicatorLeft()) {
                turnIndicatorImage.startAnimation(anim);
            }
        }
        if (carStatusData.getIndicatorRight() == -1) {
            if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
            } else {// 免得每次刷新时都有动画效果
                if (lastCarStatus.getIndicatorRight() != carStatusData
                        .getIndicatorRight()) {
                    turnIndicatorImage.startAnimation(anim);
                }
            }
            turnIndicatorImage.post(new Runnable() {
                @Override
                public void run() {
                    turnIndicatorImage.setVisibility(View.GONE);
                }
            });
        } else {
            if (carStatusData.getIndicatorRight() == 1) {
                if (lastCarStatus == null || lastCarStatus.getIndicatorRight() != carStatusData
                        .getIndicatorRight()) {
                    turnIndicatorImage.startAnimation(anim);
                }
                turnIndicatorImage.setVisibility(View.VISIBLE);
                turnIndicatorImage
                        .setBackgroundResource(R.drawable.car_bottom_zhuan);
            } else {
                if (lastCarStatus == null) {// 第一次打开app时，不开启动画效果
                } else {// 免得每次刷新时都有动画效果
                    if (lastCarStatus.getIndicatorRight() != carStatusData
                            .getIndicatorRight()) {
                        turnIndicatorImage.startAnimation(anim);
                    }
                }
                turnIndicatorImage.post(new Runnable() {
                    @Override
                    public void run() {
                        turnIndicatorImage.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Reuses one dialog for broadcasts: the message is replaced and the OK button is set with no
     * listener before each show.
     */
    private void showMessageDialog(String val) {
        if (messageDialog == null) {
            messageDialog = new JalraRioDialog(this);
            messageDialog.setTitle(R.string.title_tips);
        }
        messageDialog.setMessage(val);
        messageDialog.setPositiveButton(R.string.ok, null);
        messageDialog.show();
    }

    /**
     * Called when the loading dialog is cancelled; cancels requests by tag. The status poll uses a
     * different tag, so polling continues.
     */
    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityShuoMing");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityRemotePwd");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityRemoteControl");
    }

    /**
     * Builds the button grid for the no-device case from the RemoteButton entry in default shared
     * preferences, with the same split into hidden buttons and the same sizing as
     * refreshLookForCar.
     */
    public void initReceivers() {
        remoteButtons = ResponseParser.parseRemoteButtons(PreferenceManager
                .getDefaultSharedPreferences(JalraRioApp.getInstance()).getString("RemoteButton", ""), "4");
        buttonAdapter = new RemoteButtonAdapter(this, R.layout.item_remote_start_grid_view, remoteButtons);
        remoteGrid.setAdapter(buttonAdapter);
        setupGridTouch();

        if (!remoteButtons.isEmpty()) {
            for (int i = 0; i < remoteButtons.size(); i++) {
                RemoteButtonInfo buttonInfo = remoteButtons.get(i);
                if (buttonInfo.buttonValue.equals("300")
                        || buttonInfo.buttonValue.equals("301"))
                    hiddenButtons.add(buttonInfo);
            }
            // removeAll drops each visible entry that hiddenButtons contains, as judged by equals.
            remoteButtons.removeAll(hiddenButtons);
        }
        remoteButtonCount = remoteButtons.size();
        // The column count follows the button count up to four; zero buttons leave the previous
        // count.
        if (remoteButtonCount == 1) {
            remoteGrid.setNumColumns(1);
        } else if (remoteButtonCount == 2) {
            remoteGrid.setNumColumns(2);
        } else if (remoteButtonCount == 3) {
            remoteGrid.setNumColumns(3);
        } else if (remoteButtonCount == 4 || remoteButtonCount > 4) {
            remoteGrid.setNumColumns(4);
        }
        // Unlike refreshLookForCar, the read-button layout is shown here whatever hiddenButtons
        // holds.
        buttonLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams remoteGridParams = (RelativeLayout.LayoutParams) remoteGrid
                .getLayoutParams();
        // Each slot is a quarter of the screen width less 40 dp, and the grid is as wide as its
        // slots. If the width is 1080 px and 40 dp converts to 120 px, each slot is 240 px and
        // three buttons give a 720 px grid.
        remoteGridParams.width = ((screenWidth - AppUtils.dip2px(getApplicationContext(), 40f)) / 4)
                * remoteButtonCount;
        remoteGrid.setLayoutParams(remoteGridParams);
    }

    /**
     * Sets up the screen's starting data: the hidden-button list, the login info and the
     * CURRENT_USER extra. Without a UserInfo extra it shows preference buttons, the default logo
     * and a no-device label. With one it marks the grid built, builds buttons when the device has
     * a button configuration, starts polling, and shows the car logo and plate.
     */
    public void loadShakeAnimation() {
        // Must exist before initReceivers or refreshLookForCar add hidden buttons to it.
        hiddenButtons = new ArrayList<RemoteButtonInfo>();
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        currentUser = getIntent().getSerializableExtra("CURRENT_USER");
        if (currentUser == null || !(currentUser instanceof UserInfo)) {
            initReceivers();
            // Glide loads the bundled placeholder logo when no device is known.
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(R.string.cant_found_device);
        } else {
            currentUserInfo = (UserInfo) currentUser;
            initialized = true;
            if (!ResponseParser.isBlankString(currentUserInfo.remoteButtonControlConfig)) {
                refreshLookForCar();
            }
            // Polling starts here only when the extra holds a device.
            startPolling();
            ImageLoader.with(this).load(currentUserInfo.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(currentUserInfo.carNum);
        }
    }

    /**
     * Rebuilds the command grid from currentUserInfo.remoteButtonControlConfig, so currentUserInfo
     * must be set. Buttons valued "300" and "301" move to hiddenButtons, the rest set the column
     * count and grid width, and the read-button layout shows only when hidden buttons exist.
     */
    public void refreshLookForCar() {
        remoteButtons = ResponseParser.parseRemoteButtons(currentUserInfo.remoteButtonControlConfig, "4");
        buttonAdapter = new RemoteButtonAdapter(this, R.layout.item_remote_start_grid_view, remoteButtons);
        remoteGrid.setAdapter(buttonAdapter);
        setupGridTouch();
        buttonAdapter.notifyDataSetChanged();
        //如果remoteButtons不为空，那么才取值
        if (remoteButtons != null) {
            //remoteButtons不为空
            if (!remoteButtons.isEmpty()) {
                //取出300、301
                for (int i = 0; i < remoteButtons.size(); i++) {
                    RemoteButtonInfo buttonInfo = remoteButtons.get(i);
                    if (buttonInfo.buttonValue.equals("300") ||
                            buttonInfo.buttonValue.equals("301")) {
                        hiddenButtons.add(buttonInfo);
                    }
                }
                // Same removal as in initReceivers; the entries left set the column count below.
                remoteButtons.removeAll(hiddenButtons);
            }
            remoteButtonCount = remoteButtons.size();
            //设置gridView的列数
            if (remoteButtonCount == 1) {
                remoteGrid.setNumColumns(1);
            } else if (remoteButtonCount == 2) {
                remoteGrid.setNumColumns(2);
            } else if (remoteButtonCount == 3) {
                remoteGrid.setNumColumns(3);
            } else if (remoteButtonCount == 4 || remoteButtonCount > 4) {
                remoteGrid.setNumColumns(4);
            }

            RelativeLayout.LayoutParams remoteGridParams = (RelativeLayout.LayoutParams) remoteGrid
                    .getLayoutParams();
            // 单个item的宽度乘以按钮数
            remoteGridParams.width = ((screenWidth - AppUtils.dip2px(getApplicationContext(), 40f)) / 4) * remoteButtonCount;
            remoteGrid.setLayoutParams(remoteGridParams);
        }
        // hiddenButtons accumulates across calls unless a caller clears it first, as onResume
        // does.
        if (hiddenButtons.isEmpty()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void unregisterReceivers() {

    }
}
