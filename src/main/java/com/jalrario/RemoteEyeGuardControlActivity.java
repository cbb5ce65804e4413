/*
 * Drives a remote-control screen for one vehicle. Two hold-to-confirm buttons send open or close
 * commands, and a five-second poll shows the vehicle's reported status as icon grids and as
 * overlays on a car drawing. A press starts a ring animation whose quadrants light one by one.
 * When the top quadrant finishes, the matching RemoteButtonInfo (value "500" or "501") goes
 * through a chain of calls: fetch the device's control password, ask the user for it once per
 * resume, then post the command, or offer SMS when offline. After an accepted command a status
 * refresh is scheduled, and the poll loop started in onResume and stopped in onPause keeps
 * replacing the grids. State shared between these steps lives in fields: requestParams is reused
 * by every request, confirmDialog by several prompts, and lastCarStatus lets each update animate
 * only the parts that changed.
 */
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.jalrario.widget.RippleBackground;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Registers itself as the loading dialog's cancel listener in initDialogs, so cancelling the
 * spinner aborts the password lookup and the command request through dialogCancleListener.
 */
public class RemoteEyeGuardControlActivity extends BaseNoTitleActivity implements LoadingDialog.CancelListener {

    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.btn_open)
    ImageView btnOpen;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.gview_remote_state_left)
    GridView mCarStateLeft;
    @BindView(R.id.gview_remote_state_right)
    GridView mCarStateRight;
    @BindView(R.id.rl_buttonLayout)
    RelativeLayout buttonLayout;
    @BindView(R.id.car_hou)
    ImageView carHouBieXiang;
    @BindView(R.id.car_left_hou)
    ImageView carLeftHou;
    @BindView(R.id.car_left_hou_win)
    ImageView carLeftHouWin;
    @BindView(R.id.car_left_qian)
    ImageView carLeftQian;
    @BindView(R.id.car_left_qian_win)
    ImageView carLeftQianWin;
    @BindView(R.id.car_right_hou)
    ImageView carRightHou;
    @BindView(R.id.car_right_hou_win)
    ImageView carRightHouWin;
    @BindView(R.id.car_right_qian)
    ImageView carRightQian;
    @BindView(R.id.car_right_qian_win)
    ImageView carRightQianWin;
    @BindView(R.id.car_top_win)
    ImageView carSunRoof;
    @BindView(R.id.car_deng)
    ImageView carYuanJinDeng;
    @BindView(R.id.car_zhuan)
    ImageView carZhuan;
    /**
     * Overlay holding the ring progress, the ripple and the four gray/green quadrant views; it
     * stays GONE except while a button is held down.
     */
    private View animatorView;
    private CircleProgressBar circleProgress;
    private RippleBackground rippleBackground;
    private TextView circleRightGray;
    private TextView circleRightGreen;
    private TextView circleBottomGray;
    private TextView circleBottomGreen;
    private TextView circleLeftGray;
    private TextView circleLeftGreen;
    private ImageView circleTopGray;
    private ImageView circleTopGreen;
    /**
     * Pair of 250 ms alpha animations whose end listeners start each other on pressedView, so once
     * one runs they alternate for as long as pressedView is non-null.
     */
    private AlphaAnimation pulseOutAnim;
    private AlphaAnimation pulseInAnim;
    /**
     * Button currently held and its key, set by showPressedView and read when the top quadrant
     * finishes to pick the action; key -1 means the whole button is the target.
     */
    private View pressedView;
    private int pressedIndex;
    /**
     * Per-quadrant fades: during a press the gray view fades out while the green one fades in, and
     * resetAnimations plays the reverse with zero duration; all keep fillAfter so their end alpha
     * stays after they stop.
     */
    private AlphaAnimation rightGreenFadeOut;
    private AlphaAnimation bottomGreenFadeOut;
    private AlphaAnimation leftGreenFadeOut;
    private AlphaAnimation topGreenFadeOut;
    private AlphaAnimation rightGrayFadeOut;
    private AlphaAnimation bottomGrayFadeOut;
    private AlphaAnimation leftGrayFadeOut;
    private AlphaAnimation topGrayFadeOut;
    private AlphaAnimation rightGreenFadeIn;
    private AlphaAnimation bottomGreenFadeIn;
    private AlphaAnimation leftGreenFadeIn;
    private AlphaAnimation topGreenFadeIn;
    private AlphaAnimation rightGrayFadeIn;
    private AlphaAnimation bottomGrayFadeIn;
    private AlphaAnimation leftGrayFadeIn;
    private AlphaAnimation topGrayFadeIn;
    private Vibrator vibrator;

    private StateGridAdapter leftStateAdapter;

    private StateGridAdapter rightStateAdapter;
    /**
     * allStates holds every status entry of the last update in build order; leftStates and
     * rightStates are the lists the two grid adapters show, filled from allStates by alternating
     * index.
     */
    private List<RemoteState> allStates;
    private List<RemoteState> leftStates;
    private List<RemoteState> rightStates;
    private Handler refreshHandler;
    private LoadingDialog loadingDialog;
    private JalraRioDialog tipDialog;
    private InputDialog pwdDialog;
    private JalraRioDialog confirmDialog;
    /**
     * One map shared by sendControlCommand, requestRemoteControl and refreshCarStatus; each clears
     * it before filling, so its contents belong to whichever request was built last.
     */
    private HashMap<String, String> requestParams;
    private UserInfo currentUser;
    private SoftRegisterInfo loginInfo;
    /**
     * Page padding in pixels, set in initDialogs; subtracted from on-screen x positions for the
     * ripple centre and for the point handed to the explain screen.
     */
    private int screenPadding;
    /**
     * Command id from the last status response that carried one; sent back as cmdid on the next
     * poll and empty before the first.
     */
    private String cmdId = "";
    /**
     * Width and height in pixels of every status grid cell, computed once in initGrid and applied
     * in StateGridAdapter.bindView.
     */
    private int gridItemSize;
    /**
     * True while the poll loop should keep running; onResume sets it and onPause clears it, and
     * refreshCarStatus returns at once while it is false.
     */
    private boolean polling = false;
    /**
     * When false, an offline poll no longer shows the no-network prompt; the prompt's Cancel
     * clears it and the next poll that finds a network sets it again.
     */
    private boolean needRefresh = true;
    /**
     * True until the user enters the right control password; onPause sets it back, so the password
     * is asked again after each return to this screen.
     */
    private boolean needPwd = true;
    /**
     * Preferred SIM number for SMS sends; when blank, the device's own currentUser.SimNum is used.
     */
    private String simNum = "";
    /**
     * Plain text of the last correctly entered password; reused for later commands while needPwd
     * is false.
     */
    private String inputPwd = "";
    private int statusBarHeight;
    /**
     * Pixel size of 45 dp, set in initTitle; it shortens the status area and is subtracted from
     * the ripple's y position.
     */
    private int cardMarginTop;
    /**
     * Only the entries with value "500" or "501" taken from the device's button config; stays
     * empty when no device or no config is known.
     */
    private ArrayList<RemoteButtonInfo> buttonInfos;
    /**
     * Status from the previous successful poll; each car part animates only when its value differs
     * from this, and it is null until the first update.
     */
    private CarStatusNewData lastCarStatus = null;
    private BroadcastReceiver stateReceiver;
    /**
     * Screen points passed to the explain screen as a JSON string.
     */
    private JSONArray pointsArray;
    @BindView(R.id.rl_car_state)
    RelativeLayout rlCarState;
    @BindView(R.id.load_text)
    TextView loadText;

    /**
     * Order matters here: initTitle sets cardMarginTop before initGrid sizes the grid with it,
     * initGrid's initDialogs sets screenPadding, the dialogs and requestParams before anything
     * uses them, and initViews creates the fade animations that resetAnimations needs.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_eye_guard_control);
        // The lists must exist before initUserData hands them to the adapters and before
        // loadShakeAnimation appends to buttonInfos.
        buttonInfos = new ArrayList<RemoteButtonInfo>();
        allStates = new ArrayList<RemoteState>();
        leftStates = new ArrayList<RemoteState>();
        rightStates = new ArrayList<RemoteState>();
        refreshHandler = new Handler();
        initTitle();
        initGrid();
        initUserData();
        initViews();
        initPoints();
        bindTouchListeners();
        registerStateReceiver();
    }

    /**
     * Shows the text in the "con" extra of an ACTION_SHOW_DIALOG broadcast in the reusable tip
     * dialog; a blank text is ignored.
     */
    private void registerStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String contentStr = intent.getStringExtra("con");
                if (!ResponseParser.isBlankString(contentStr)) {
                    showTipDialog(contentStr);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_DIALOG");
        // From Android 13 the receiver is registered as not exported; older versions instead
        // require senders to hold the INTERNAL_BROADCAST permission. onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter, BaseActivity.INTERNAL_BROADCAST, null);
        }
    }

    /**
     * Only when the stored preference asks for it, opens RemoteExplainActivity with the open
     * button's position as a one-element JSON array and key_type 3.
     */
    private void initPoints() {
        boolean displayRemoteControl = PreferenceStore.getInstance(JalraRioApp.getInstance()).isDisplayRemoteEyeGuardControl();
        if (displayRemoteControl) {
            pointsArray = new JSONArray();
            // Posting to btnOpen defers the measurement until the view has been laid out, so its
            // position is read after layout.
            btnOpen.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RemoteEyeGuardControlActivity.this, RemoteExplainActivity.class);
                    ImageView view = btnOpen;
                    if (view != null) {
                        pointsArray.put(AppUtils.getViewPoint(view, screenPadding));
                        intent.putExtra("POINTS_VALUE", pointsArray.toString());
                        intent.putExtra("key_type", 3);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Both listeners return true for every event, so the buttons' ordinary click handling never
     * runs: a command only fires when the ring animation completes, and lifting or cancelling the
     * touch stops the ring first. Key -1 marks the whole button as the target.
     */
    private void bindTouchListeners() {
        btnOpen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startPressAnimation(btnOpen, -1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopPressAnimation();
                        break;
                }
                return true;
            }
        });
        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startPressAnimation(btnClose, -1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopPressAnimation();
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Creates the eight green and gray quadrant fades without setting a duration;
     * playCircleAnimation sets one per press and resetAnimations sets zero.
     */
    private void initFadeAnims() {
        rightGreenFadeOut = new AlphaAnimation(1.0f, 0.0f);
        rightGreenFadeIn = new AlphaAnimation(0.0f, 1.0f);
        bottomGreenFadeOut = new AlphaAnimation(1.0f, 0.0f);
        bottomGreenFadeIn = new AlphaAnimation(0.0f, 1.0f);
        leftGreenFadeOut = new AlphaAnimation(1.0f, 0.0f);
        leftGreenFadeIn = new AlphaAnimation(0.0f, 1.0f);
        topGreenFadeOut = new AlphaAnimation(1.0f, 0.0f);
        topGreenFadeIn = new AlphaAnimation(0.0f, 1.0f);
        rightGrayFadeIn = new AlphaAnimation(0.0f, 1.0f);
        rightGrayFadeOut = new AlphaAnimation(1.0f, 0.0f);
        bottomGrayFadeIn = new AlphaAnimation(0.0f, 1.0f);
        bottomGrayFadeOut = new AlphaAnimation(1.0f, 0.0f);
        leftGrayFadeIn = new AlphaAnimation(0.0f, 1.0f);
        leftGrayFadeOut = new AlphaAnimation(1.0f, 0.0f);
        topGrayFadeIn = new AlphaAnimation(0.0f, 1.0f);
        topGrayFadeOut = new AlphaAnimation(1.0f, 0.0f);
        rightGreenFadeOut.setFillAfter(true);
        rightGreenFadeIn.setFillAfter(true);
        bottomGreenFadeOut.setFillAfter(true);
        bottomGreenFadeIn.setFillAfter(true);
        leftGreenFadeOut.setFillAfter(true);
        leftGreenFadeIn.setFillAfter(true);
        topGreenFadeOut.setFillAfter(true);
        topGreenFadeIn.setFillAfter(true);
        rightGrayFadeIn.setFillAfter(true);
        rightGrayFadeOut.setFillAfter(true);
        bottomGrayFadeIn.setFillAfter(true);
        bottomGrayFadeOut.setFillAfter(true);
        leftGrayFadeIn.setFillAfter(true);
        leftGrayFadeOut.setFillAfter(true);
        topGrayFadeIn.setFillAfter(true);
        topGrayFadeOut.setFillAfter(true);
    }

    /**
     * Each animation's end listener starts the other on pressedView, so out and in alternate every
     * 250 ms, a 500 ms cycle, until pressedView is null.
     */
    private void initPulseAnims() {
        pulseOutAnim = new AlphaAnimation(1.0f, 0.1f);
        pulseInAnim = new AlphaAnimation(0.1f, 1.0f);
        pulseOutAnim.setDuration(250);
        pulseInAnim.setDuration(250);
        pulseOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (RemoteEyeGuardControlActivity.this.pressedView != null) {
                    RemoteEyeGuardControlActivity.this.pressedView.startAnimation(RemoteEyeGuardControlActivity.this.pulseInAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pulseInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (RemoteEyeGuardControlActivity.this.pressedView != null) {
                    RemoteEyeGuardControlActivity.this.pressedView.startAnimation(RemoteEyeGuardControlActivity.this.pulseOutAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sizes the status area and its cells from dimension resources and routes grid taps to
     * showStateTip; it reads cardMarginTop, so it must run after initTitle.
     */
    private void initGrid() {
        initDialogs();
        // Height left for the grids once the 45 dp margin is removed, e.g. 600 px for y270 minus
        // 135 px gives 465 px.
        int gridHeight = (int) (getResources().getDimension(R.dimen.y270) - cardMarginTop);
        // Seven cells share what remains after y60, e.g. (465 − 120) / 7 = 49.28, truncated to 49
        // px square.
        gridItemSize = (int) ((gridHeight - getResources().getDimension(R.dimen.y60)) / 7f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCarState.getLayoutParams();
        layoutParams.height = gridHeight;
        rlCarState.setLayoutParams(layoutParams);
        mCarStateLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showStateTip(leftStates, view, position);
            }
        });
        mCarStateRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showStateTip(rightStates, view, position);
            }
        });
    }

    private void initViews() {
        bindCircleViews();
        bindProgressListener();
        resetAnimations();
    }

    /**
     * Looks up the ring overlay's parts, keeps the overlay hidden until a press, caches the status
     * bar height for the ripple's y offset and builds both animation sets.
     */
    private void bindCircleViews() {
        animatorView = findViewById(R.id.animator);
        animatorView.setVisibility(View.GONE);
        circleProgress = (CircleProgressBar) animatorView.findViewById(R.id.circleProgress);
        circleRightGray = (TextView) animatorView.findViewById(R.id.tv_circleRight_gray);
        circleRightGreen = (TextView) animatorView.findViewById(R.id.tv_circleRight_green);
        circleBottomGray = (TextView) animatorView.findViewById(R.id.tv_circleBotton_gray);
        circleBottomGreen = (TextView) animatorView.findViewById(R.id.tv_circleBotton_green);
        circleLeftGray = (TextView) animatorView.findViewById(R.id.tv_circleLeft_gray);
        circleLeftGreen = (TextView) animatorView.findViewById(R.id.tv_circleLeft_green);
        circleTopGray = (ImageView) animatorView.findViewById(R.id.tv_circleTop_gray);
        circleTopGreen = (ImageView) animatorView.findViewById(R.id.tv_circleTop_green);
        rippleBackground = (RippleBackground) animatorView.findViewById(R.id.rippleBackground);
        statusBarHeight = AppUtils.getStatusBarHeight(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        initPulseAnims();
        initFadeAnims();
        animatorView.setBackgroundColor(JalraRioApp.getInstance().getResources().getColor(R.color.black_color_12));
    }

    /**
     * Ring progress callbacks are moved onto the UI thread before touching views: each completed
     * step plays one quadrant, and a cancel clears the press as releasing the button does.
     */
    private void bindProgressListener() {
        circleProgress.setAnimationListener(new ItemSelectListener() {
            @Override
            public void onSelect(final int duration, final int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playCircleAnimation(duration, which);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPressAnimation();
                    }
                });
            }
        });
    }

    /**
     * which picks the quadrant: 1 right, 2 bottom, 3 left, 4 top, and any other value plays
     * nothing. The gray view fades out while the green fades in over half the step duration, e.g.
     * 801 ms gives 400 ms through integer division.
     */
    protected void playCircleAnimation(int duration, int which) {
        int playDuration = duration / 2;
        TextView imageView;
        switch (which) {
            case 1:
                rightGrayFadeOut.setDuration(playDuration);
                rightGreenFadeIn.setDuration(playDuration);
                circleRightGray.startAnimation(rightGrayFadeOut);
                imageView = circleRightGreen;
                imageView.startAnimation(rightGreenFadeIn);
                break;
            case 2:
                bottomGrayFadeOut.setDuration(playDuration);
                bottomGreenFadeIn.setDuration(playDuration);
                circleBottomGray.startAnimation(bottomGrayFadeOut);
                imageView = circleBottomGreen;
                imageView.startAnimation(bottomGreenFadeIn);
                break;
            case 3:
                leftGrayFadeOut.setDuration(playDuration);
                leftGreenFadeIn.setDuration(playDuration);
                circleLeftGray.startAnimation(leftGrayFadeOut);
                imageView = circleLeftGreen;
                imageView.startAnimation(leftGreenFadeIn);
                break;
            case 4:
                topGrayFadeOut.setDuration(playDuration);
                topGreenFadeIn.setDuration(playDuration);
                circleTopGray.startAnimation(topGrayFadeOut);
                circleTopGreen.startAnimation(topGreenFadeIn);
                // Only the top quadrant carries an end listener, set anew on each press. When its
                // fade-in ends the phone vibrates for 50 ms and the held button's action runs, so
                // reaching the top quadrant is what sends the command.
                topGreenFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        vibrator.vibrate(50);
                        if (pressedView != null) {
                            onPressedViewClick(pressedView, pressedIndex);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }

    }

    /**
     * Records the held view and key for the end-of-ring callback, then shows the overlay and
     * starts the ring and ripple together.
     */
    protected void showPressedView(View pressedView, int pressedIndex) {
        this.pressedView = pressedView;
        this.pressedIndex = pressedIndex;
        animatorView.setVisibility(View.VISIBLE);
        circleProgress.start();
        rippleBackground.start();
    }

    /**
     * 执行按键对应的动作
     *
     * @param view
     */
    private void onButtonClick(View view) {
        // Both buttons follow one rule: with no matching config the toast says either that no
        // device is selected or that the device lacks the function; otherwise every entry with the
        // button's value is sent, so duplicate entries each send.
        switch (view.getId()) {
            case R.id.btn_open:
                if (buttonInfos.isEmpty()) {
                    if (currentUser == null) {
                        ToastUtil.showToast(getApplicationContext(), R.string.remote_text_no_device);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.device_no_support);
                    }
                } else {
                    for (int j = 0; j < buttonInfos.size(); j++) {
                        RemoteButtonInfo buttonInfo = buttonInfos.get(j);
                        if (buttonInfo.buttonValue.equals("500")) {
                            onRemoteButtonClick(buttonInfo);
                        }
                    }
                }
                break;
            case R.id.btn_close:
                if (buttonInfos.isEmpty()) {
                    if (currentUser == null) {
                        ToastUtil.showToast(getApplicationContext(), R.string.remote_text_no_device);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.device_no_support);
                    }
                } else {
                    for (int j = 0; j < buttonInfos.size(); j++) {
                        RemoteButtonInfo buttonInfo = buttonInfos.get(j);
                        if (buttonInfo.buttonValue.equals("501")) {
                            onRemoteButtonClick(buttonInfo);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Login comes first, then a device. Only a device whose ToolTip is "1" pressing value "300"
     * gets a confirm dialog before sending; every other case sends straight away.
     */
    public void onRemoteButtonClick(RemoteButtonInfo buttonInfo) {
        if (loginInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
        } else if (currentUser == null) {
            ToastUtil.showToast(this, R.string.maintain_no_sn);
        } else {
            if (TextUtils.equals(String.valueOf(1), currentUser.ToolTip) && TextUtils.equals(buttonInfo.buttonValue, "300")) {
                showConfirmSend(buttonInfo);
            } else {
                sendButtonCommand(buttonInfo);
            }

        }
    }

    /**
     * 播放按钮的按压动画
     *
     * @param parent       按钮view
     * @param pressedIndex 被选中的圆环key
     */
    private void startPressAnimation(View parent, int pressedIndex) {
        // Key -1 or a parent that is not a ViewGroup makes the view itself the ripple target;
        // otherwise its first child, cast to ImageView, is used.
        View targetView;
        if ((pressedIndex == -1) || !(parent instanceof ViewGroup)) {
            targetView = parent;
        } else {
            targetView = (ImageView) ((ViewGroup) parent).getChildAt(0);
        }
        int[] location = new int[2];
        // Screen coordinates are moved into the overlay's frame: x loses the page padding, y loses
        // the status bar and card margin. E.g. a view at (100, 400) with padding 16, status bar 72
        // and margin 135 centres the ripple at (84, 193).
        targetView.getLocationOnScreen(location);
        rippleBackground.setRippleCenter(location[0] - screenPadding, location[1] - statusBarHeight - cardMarginTop, targetView);
        showPressedView(parent, pressedIndex);
    }

    /**
     * Asks the user to confirm before sending; Cancel only closes the dialog.
     */
    private void showConfirmSend(final RemoteButtonInfo buttonInfo) {
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendButtonCommand(buttonInfo);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setContentLayout(R.layout.view_remote_air_conditioner_control_double_confirm);
        dialog.show();
    }

    /**
     * Without a network nothing is requested and only a tip is shown.
     */
    private void sendButtonCommand(RemoteButtonInfo buttonInfo) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            sendControlCommand(buttonInfo.buttonType, buttonInfo.buttonValue, buttonInfo.smsValue);
            return;
        }
        showTipRes(R.string.keep_network_acess);
    }

    /**
     * Builds a password dialog whose OK compares the encoded entry with currentUser.ctrlPwd, which
     * sendControlCommand has just refreshed. A match clears needPwd, keeps the plain entry in
     * inputPwd and sends online, or by SMS when offline with a known SIM number; a mismatch asks
     * the dialog not to close on this click and shows an error toast.
     */
    private void verifyPwdAndSend(final String buttonType, final String buttonValue, final String smsValue) {
        pwdDialog = new InputDialog(this);
        pwdDialog.setTitleText(getString(R.string.delete_title));
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputPwd = pwdDialog.getPwd();
                String inputMd5Str = PasswordEncoder.encode(inputPwd);
                String ctrlpwd = currentUser.ctrlPwd;
                if (ctrlpwd.equals(inputMd5Str)) {
                    needPwd = false;
                    if (NetworkUtils.isNetworkAvailable(RemoteEyeGuardControlActivity.this)) {
                        requestRemoteControl(inputPwd, buttonType, buttonValue, smsValue);
                    } else {
                        // Offline with neither SIM number set, there is no route for the command,
                        // so only a tip is shown.
                        if (ResponseParser.isBlankString(simNum) && ResponseParser.isBlankString(currentUser.SimNum)) {
                            showTipRes(R.string.tips_your_phone_no_network);
                        } else {
                            sendBySms(smsValue, getResources().getString(R.string.please_use_sms_ctrl_tips));
                        }
                    }

                    pwdDialog.dismiss();
                } else {
                    pwdDialog.setDismissOnClickState(false);
                    ToastUtil.showToast(RemoteEyeGuardControlActivity.this, R.string.remo_pwd_error);
                }
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
        // The keyboard is requested 300 ms after show() is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pwdDialog.showKeyboard();
            }
        }, 300L);
    }

    /**
     * Reuses the shared confirmDialog, overwriting whatever title, message and buttons an earlier
     * prompt left. OK sends smsValue to simNum when set, else to the device's SimNum, and shows a
     * tip when both are blank; any exception from sendSms is printed and swallowed.
     */
    private void sendBySms(final String smsValue, String message) {
        confirmDialog.setTitle(R.string.title_tips);
        confirmDialog.setCancelable(true);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (ResponseParser.isBlankString(simNum)) {
                        if (ResponseParser.isBlankString(currentUser.SimNum)) {
                            showTipRes(R.string.device_chushihua);
                            return;
                        }
                        sendSms(currentUser.SimNum, smsValue);
                    } else {
                        sendSms(simNum, smsValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        confirmDialog.show();
    }

    /**
     * First step of every online send: asks the server for the device's control password by
     * ProductID, then prompts for it, sends directly with the remembered entry, or falls back to
     * SMS.
     */
    public void sendControlCommand(final String buttonType, final String buttonValue, final String smsValue) {
        requestParams.clear();
        requestParams.put("ProductID", currentUser.ID);
        // The spinner may already be up from an earlier step, so it is only shown when hidden.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdPasswordUrl(),
                PhoneCodeAccreditDataList.class, "RemoteStartGridViewActivityRemotePwd", requestParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T result, VolleyError error, String tag) {
                        if (success && (result instanceof PhoneCodeAccreditDataList)) {
                            final PhoneCodeAccreditDataList _result = (PhoneCodeAccreditDataList) result;
                            // Result "1" means the lookup succeeded; while a password prompt is
                            // still due, the spinner is closed before the prompt appears.
                            if (_result.getResult().equals("1")) {
                                if (needPwd)
                                    loadingDialog.dismiss();
                                // A non-blank value becomes the device's ctrlPwd, written both to
                                // the local user table and to currentUser, so verifyPwdAndSend
                                // compares against the newest one.
                                if (!ResponseParser.isBlankString(_result.value)) {
                                    UserInfoDao.getInstance(JalraRioApp.getInstance()).updateCtrlPwd(currentUser.idc, _result.value.toString());

                                    currentUser.ctrlPwd = _result.value.toString();
                                    if (needPwd) {
                                        verifyPwdAndSend(buttonType, buttonValue, smsValue);
                                        return;
                                    }
                                    // Password already confirmed since the last resume: send again
                                    // with inputPwd, or take the SMS route when the network
                                    // dropped meanwhile.
                                    if (NetworkUtils.isNetworkAvailable(RemoteEyeGuardControlActivity.this)) {
                                        requestRemoteControl(inputPwd, buttonType, buttonValue, smsValue);
                                    } else {
                                        loadingDialog.dismiss();
                                        if (ResponseParser.isBlankString(simNum) && ResponseParser.isBlankString(currentUser.SimNum)) {
                                            showTipRes(R.string.tips_your_phone_no_network);
                                        } else {
                                            sendBySms(smsValue, getResources().getString(R.string.please_use_sms_ctrl_tips));
                                        }
                                    }
                                    return;

                                } else {
                                    // With a blank value the user is offered CheckUserPwdActivity
                                    // instead of a password prompt.
                                    loadingDialog.dismiss();
                                    refreshLookForCar();
                                    return;
                                }
                            } else {
                                // Any other result shows the server's message as a toast.
                                ToastUtil.showToast(RemoteEyeGuardControlActivity.this, _result.message);
                            }
                        }
                        // Reached after transport failures, unexpected result types and non-"1"
                        // results; every early return above has already settled the spinner.
                        loadingDialog.dismiss();
                    }

                });
    }

    /**
     * Reuses confirmDialog to send the user to CheckUserPwdActivity with request code 0; the other
     * button only closes the prompt.
     */
    protected void refreshLookForCar() {
        confirmDialog.setTitle(R.string.title_tips);
        confirmDialog.setCancelable(true);
        confirmDialog.setMessage(R.string.ctrl_remote_pwd);
        confirmDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(RemoteEyeGuardControlActivity.this, CheckUserPwdActivity.class), 0);
            }
        });
        confirmDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the command itself with the account, its stored password, the typed control password,
     * device idc, button type and value; editStr is the plain entry, not its encoded form.
     */
    public void requestRemoteControl(String editStr, final String buttonType, final String buttonValue, final String smsValue) {
        requestParams.clear();
        requestParams.put("userAccount", loginInfo.UserAccount);
        requestParams.put("userpwd", loginInfo.Pwd);
        requestParams.put("remoteControlPwd", editStr);
        requestParams.put("idc", currentUser.idc);
        requestParams.put("type", buttonType);
        requestParams.put("status", buttonValue);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.remoteControl1Url(),
                PhoneCodeAccreditDataList.class, "RemoteStartGridViewActivityRemoteControl", requestParams, false,
                new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean success, T result, VolleyError error, String tag) {
                        // Result "0" is a refusal, shown as a toast or, with a detail message, a
                        // red warning dialog; "1" is acceptance; "2" does nothing more. A
                        // transport failure shows the timeout text as a warning.
                        if (success) {
                            loadingDialog.dismiss();
                            if ((result instanceof PhoneCodeAccreditDataList)) {
                                PhoneCodeAccreditDataList _result = (PhoneCodeAccreditDataList) result;
                                if (_result.getResult().equals("0")) {
                                    if (ResponseParser.isBlankString(_result.getMessage1())) {
                                        ToastUtil.showToast(getApplicationContext(), _result.getTitle());
                                    } else {
                                        showDialog(_result.getMessage1(), _result.getTitle(), 1, buttonValue);
                                    }
                                } else if (_result.getResult().equals("1")) {
                                    // Per device and button value the user can switch off the
                                    // detailed success dialog with its checkbox; once off, only a
                                    // toast with the title, or the default text when the title is
                                    // blank, appears.
                                    boolean display = PreferenceStore.getInstance(getApplicationContext()).isDisplayEyeStartup(currentUser.idc, buttonValue);
                                    if (display) {
                                        if (!ResponseParser.isBlankString(_result.getMessage1())) {
                                            showDialog(_result.getMessage1(), _result.getTitle(), 0, buttonValue);
                                        } else {
                                            ToastUtil.showToast(getApplicationContext(), _result.getTitle());
                                        }
                                    } else {
                                        if (ResponseParser.isBlankString(_result.getTitle())) {
                                            ToastUtil.showToast(getApplicationContext(), getString(R.string.control_code_send_sucess));
                                        } else {
                                            ToastUtil.showToast(getApplicationContext(), _result.getTitle());
                                        }
                                    }
                                    // Two seconds after an accepted command one status poll runs;
                                    // refreshHandler is null only after onDestroy, which this
                                    // check covers, and refreshCarStatus still returns at once
                                    // while polling is off.
                                    if (refreshHandler != null) {
                                        refreshHandler.postDelayed(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     refreshCarStatus();
                                                                 }
                                                             },
                                                2000);
                                    }
                                } else if (_result.getResult().equals("2")) {
                                }
                            } else {
                                loadingDialog.dismiss();
                            }
                        } else {
                            loadingDialog.dismiss();
                            showDialog(getString(R.string.remote_control_time_out), getString(R.string.title_tips), 1, buttonValue);
                        }
                    }
                });
    }

    /**
     * type picks the body: 0 success with an opt-out checkbox, 1 red warning, 2 plain message; any
     * other type shows only the title.
     */
    private void showDialog(String log, String title, int type, final String statVal) {
        JalraRioDialog dialog = new JalraRioDialog(this);
        switch (type) {
            case 0:
                showSuccessDialog(dialog, log, statVal);
                break;
            case 1:
                showWarningDialog(dialog, log);
                break;
            case 2:
                showInfoDialog(dialog, log);
                break;
        }
        dialog.showTitle();
        dialog.setTitleText(title);
        dialog.show();
    }

    /**
     * The whole row toggles the checkbox, and the choice is saved only when the button is tapped
     * with it ticked, calling disableDisplayEyeStartup for this device and value.
     */
    private void showSuccessDialog(JalraRioDialog dialog, String str, final String statVal) {
        View view = View.inflate(this, R.layout.view_remote_air_conditioner_control_sucess, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        view.findViewById(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_check.setChecked(!cb_check.isChecked());
            }
        });
        tv_content.setText(str);
        dialog.setScrollContent(view);
        dialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cb_check.isChecked()) {
                    PreferenceStore.getInstance(getApplicationContext()).disableDisplayEyeStartup(currentUser.idc, statVal);
                }
            }
        });
    }

    private void showInfoDialog(JalraRioDialog dialog, String str) {
        dialog.setMessage(str);
        dialog.setPositiveButton(R.string.i_konw, null);
    }

    /**
     * Same as the plain message dialog but with the message drawn in the pressed-red colour.
     */
    private void showWarningDialog(JalraRioDialog dialog, String str) {
        dialog.setMessage(str);
        dialog.setMessageColor(R.color.bg_btn_red_pressed);
        dialog.setPositiveButton(R.string.i_konw, null);
    }

    /**
     * Fills buttonInfos from the device's button config parsed for type "4", keeping only values
     * "500" and "501"; a null or empty parse adds nothing, and each call appends, so a second call
     * would duplicate entries.
     */
    public void loadShakeAnimation() {
        ArrayList<RemoteButtonInfo> buttons = ResponseParser.parseRemoteButtons(currentUser.remoteButtonControlConfig, "4");
        if ((null != buttons) && !buttons.isEmpty()) {
            for (RemoteButtonInfo buttonInfo : buttons) {
                if (!"500".equals(buttonInfo.buttonValue) && !"501".equals(buttonInfo.buttonValue)) {
                    continue;
                }
                buttonInfos.add(buttonInfo);
            }
        }
    }

    /**
     * Only key -1, the whole-button press, has an action; any other key does nothing.
     */
    protected void onPressedViewClick(View pressedView, int pressedIndex) {
        switch (pressedIndex) {
            case -1:
                onButtonClick(pressedView);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on each poll tick and once after an accepted command. It is skipped while polling is
     * off; offline it shows the no-network prompt unless the user dismissed it with Cancel, and
     * the next tick that finds a network re-arms that prompt.
     */
    private synchronized void refreshCarStatus() {
        if (!polling) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (needRefresh)
                unregisterReceivers();
            return;
        }
        needRefresh = true;
        requestParams.clear();
        requestParams.put("IDC", currentUser.idc);
        // cmdid carries the id from the previous response, linking consecutive polls; it is empty
        // on the first poll.
        requestParams.put("cmdid", cmdId);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.carStatusUrl(),
                CarStatusNewDataInfo.class, "RemoteStartGridViewActivityReadCar", requestParams, false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T result, VolleyError error, String tag) {
                        if (success && result instanceof CarStatusNewDataInfo) {
                            final CarStatusNewDataInfo data = (CarStatusNewDataInfo) result;
                            // A non-blank command id replaces the stored one even when the result
                            // carries no status.
                            if (!ResponseParser.isBlankString(data.getCmdID())) {
                                cmdId = data.getCmdID();
                            }
                            // Result 0 with a message means no usable status: both grids are
                            // emptied and the message shown in their place. Result 1 with a value
                            // hides that text and redraws everything. Other results and failures
                            // leave the screen as it was.
                            if (data.getResult() == 0) {
                                if (!ResponseParser.isBlankString(data.getMessage())) {
                                    allStates.clear();
                                    leftStates.clear();
                                    rightStates.clear();
                                    if (rightStateAdapter != null) {
                                        rightStateAdapter.notifyDataSetChanged();
                                    }
                                    if (leftStateAdapter != null) {
                                        leftStateAdapter.notifyDataSetChanged();
                                    }
                                    loadText.setVisibility(View.VISIBLE);
                                    loadText.setText(data.getMessage());
                                }
                            } else if (data.getResult() == 1) {
                                if (data.getValue() != null) {
                                    loadText.setVisibility(View.GONE);
                                    updateCarStatus(data.getValue());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 更新车辆状态数据
     *
     * @param carStatus
     */
    private void updateCarStatus(CarStatusNewData carStatus) {
        // Each grid entry is added only when its field is not -1, and the order of additions fixes
        // the layout. Entry names must equal the strings StateGridAdapter and showStateTip compare
        // against, or the cell gets no icon of its own and no tip.
        allStates.clear();
        leftStates.clear();
        rightStates.clear();
        // One Animation instance is shared by every car part that changed in this pass.
        Animation animation = AnimationUtils.loadAnimation(RemoteEyeGuardControlActivity.this, R.anim.remote_anim_alpha);
        RemoteState tmpState;

        if (carStatus.getAirconditioning() != -1) {
            if (carStatus.getAirconditioning() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_condition));
            tmpState.setState(carStatus.getAirconditioning());
            allStates.add(tmpState);
        }

        if (carStatus.getFoglight() != -1) {
            if (carStatus.getFoglight() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_foglight));
            tmpState.setState(carStatus.getFoglight());
            allStates.add(tmpState);
        }

        if (carStatus.getSeatBelt() != -1) {
            if (carStatus.getSeatBelt() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_safety_belt));
            tmpState.setState(carStatus.getSeatBelt());
            allStates.add(tmpState);
        }

        if (carStatus.getParkBrake() != -1) {
            if (carStatus.getParkBrake() == 1) {
                tmpState = new RemoteState();
                tmpState.setName(getString(R.string.remote_parking_brake));
                tmpState.setState(carStatus.getParkBrake());
            } else {
                tmpState = new RemoteState();
                tmpState.setState(carStatus.getParkBrake());
                tmpState.setName(getString(R.string.remote_parking_brake));
            }
            allStates.add(tmpState);
        }


        if (carStatus.getTroubleLamp() != -1) {
            if (carStatus.getTroubleLamp() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_trouble_light));
            tmpState.setState(carStatus.getTroubleLamp());
            allStates.add(tmpState);

        }

        if (carStatus.getElectricalWIPERFr() != -1) {
            if (carStatus.getElectricalWIPERFr() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_windshield_wiper));
            tmpState.setState(carStatus.getElectricalWIPERFr());
            allStates.add(tmpState);

        }

        if (carStatus.getBrakeLights() != -1) {
            if (carStatus.getBrakeLights() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_brake));
            tmpState.setState(carStatus.getBrakeLights());
            allStates.add(tmpState);
        }

        if (carStatus.getHazardWarningLamp() != -1) {
            if (carStatus.getHazardWarningLamp() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_caution_light));
            tmpState.setState(carStatus.getHazardWarningLamp());
            allStates.add(tmpState);
        }

        // Each of the six gear codes maps to one label; any other value adds no gear entry. The
        // entry holds text rather than a state, and the adapter shows that text.
        if (carStatus.getGears() == 0x50) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.p_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        } else if (carStatus.getGears() == 0x52) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.r_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        } else if (carStatus.getGears() == 0x4E) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.n_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        } else if (carStatus.getGears() == 0x44) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.d_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        } else if (carStatus.getGears() == 0x42) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.d_r_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        } else if (carStatus.getGears() == 0x40) {
            tmpState = new RemoteState();
            tmpState.setText(getString(R.string.p_n_level));
            tmpState.setName(getString(R.string.remote_gears));
            allStates.add(tmpState);
        }
        if (carStatus.getZV() != -1) {
            if (carStatus.getZV() == 1) {
                tmpState = new RemoteState();
                tmpState.setName(getString(R.string.remote_central_locking));
                tmpState.setState(carStatus.getZV());
            } else {
                tmpState = new RemoteState();
                tmpState.setState(carStatus.getZV());
                tmpState.setName(getString(R.string.remote_central_locking));
            }
            allStates.add(tmpState);
        }

        if (carStatus.getMarkerLamp() != -1) {
            if (carStatus.getMarkerLamp() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_clearance_lamp));
            tmpState.setState(carStatus.getMarkerLamp());
            allStates.add(tmpState);
        }

        if (carStatus.getACC() != -1) {
            if (carStatus.getACC() == 1) {
                tmpState = new RemoteState();
                tmpState.setState(carStatus.getACC());
                tmpState.setName("ACC");
            } else {
                tmpState = new RemoteState();
                tmpState.setName("ACC");
                tmpState.setState(carStatus.getACC());
            }
            allStates.add(tmpState);
        }


        if (carStatus.getEngine() != -1) {
            if (carStatus.getEngine() == 1) {
                tmpState = new RemoteState();
            } else {
                tmpState = new RemoteState();
            }
            tmpState.setName(getString(R.string.remote_engine));
            tmpState.setState(carStatus.getEngine());
            allStates.add(tmpState);
        }
        // Car-drawing overlays share one pattern: the blink animation plays when the value differs
        // from lastCarStatus, or on the first update only when the part is 1; then visibility or
        // image is set for the new value. Only a boot value of 1 shows this overlay.
        if (carStatus.getBoot() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getBoot() == carStatus.getBoot()) {

            } else {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.GONE);

        } else if (carStatus.getBoot() == 1) {
            if (lastCarStatus == null) {
                carHouBieXiang.startAnimation(animation);
            } else if (lastCarStatus.getBoot() == carStatus.getBoot()) {

            } else {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.VISIBLE);
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getBoot() == carStatus.getBoot()) {

            } else {
                carHouBieXiang.startAnimation(animation);
            }
            carHouBieXiang.setVisibility(View.GONE);
        }

        // Dipped headlight 1 shows the near-beam image; any other value hands the same view to
        // updateHighBeam, which may show the far-beam image instead.
        if (carStatus.getDippedHeadlight() == -1) {
            updateHighBeam(carStatus, animation);
        } else if (carStatus.getDippedHeadlight() == 1) {
            if (lastCarStatus == null) {
                carYuanJinDeng.startAnimation(animation);
            } else if (lastCarStatus.getDippedHeadlight() == carStatus.getDippedHeadlight()) {

            } else {
                carYuanJinDeng.startAnimation(animation);
            }
            carYuanJinDeng.setVisibility(View.VISIBLE);
            carYuanJinDeng.setBackgroundResource(R.drawable.car_jinguang1);
        } else {
            updateHighBeam(carStatus, animation);
        }

        // A door at 1 shows its "on" image and hides its window overlay; otherwise the door's
        // helper shows the "off" image and sets the window overlay from its own window field.
        if (carStatus.getRearRight() == -1) {
            updateRearRightDoor(carStatus, animation);
        } else if (carStatus.getRearRight() == 1) {
            if (lastCarStatus == null) {
                carRightHou.startAnimation(animation);
            } else if (lastCarStatus.getRearRight() == carStatus.getRearRight()) {

            } else {
                carRightHou.startAnimation(animation);
            }
            carRightHou.setBackgroundResource(R.drawable.car_door_right_hou_on1);
            carRightHouWin.setVisibility(View.GONE);
        } else {
            updateRearRightDoor(carStatus, animation);
        }
        if (carStatus.getRearLeft() == -1) {
            updateRearLeftDoor(carStatus, animation);
        } else if (carStatus.getRearLeft() == 1) {
            if (lastCarStatus == null) {
                carLeftHou.startAnimation(animation);
            } else if (lastCarStatus.getRearLeft() == carStatus.getRearLeft()) {

            } else {
                carLeftHou.startAnimation(animation);
            }
            carLeftHou.setBackgroundResource(R.drawable.car_door_left_hou_on1);
            carLeftHouWin.setVisibility(View.GONE);
        } else {
            updateRearLeftDoor(carStatus, animation);
        }
        if (carStatus.getFrontRight() == -1) {
            updateFrontRightDoor(carStatus, animation);
        } else if (carStatus.getFrontRight() == 1) {
            if (lastCarStatus == null) {
                carRightQian.startAnimation(animation);
            } else if (lastCarStatus.getFrontRight() == carStatus.getFrontRight()) {

            } else {
                carRightQian.startAnimation(animation);
            }
            carRightQian.setBackgroundResource(R.drawable.car_door_right_qian_on1);
            carRightQianWin.setVisibility(View.GONE);
        } else {
            updateFrontRightDoor(carStatus, animation);
        }
        if (carStatus.getFrontLeft() == -1) {
            updateFrontLeftDoor(carStatus, animation);
        } else if (carStatus.getFrontLeft() == 1) {
            if (lastCarStatus == null) {
                carLeftQian.startAnimation(animation);
            } else if (lastCarStatus.getFrontLeft() == carStatus.getFrontLeft()) {

            } else {
                carLeftQian.startAnimation(animation);
            }
            carLeftQian.setBackgroundResource(R.drawable.car_door_left_qian_on1);
            carLeftQianWin.setVisibility(View.GONE);
        } else {
            updateFrontLeftDoor(carStatus, animation);
        }

        // Left indicator 1 shows the top arrow image on carZhuan; otherwise updateIndicatorLeft
        // lets the right indicator drive the same view.
        if (carStatus.getIndicatorLeft() == -1) {
            updateIndicatorLeft(carStatus, animation);
        } else if (carStatus.getIndicatorLeft() == 1) {
            if (lastCarStatus == null) {
                carZhuan.startAnimation(animation);
            } else if (lastCarStatus.getIndicatorLeft() == carStatus.getIndicatorLeft()) {

            } else {
                carZhuan.startAnimation(animation);
            }
            carZhuan.setVisibility(View.VISIBLE);
            carZhuan.setBackgroundResource(R.drawable.car_top_zhuan1);
        } else {
            updateIndicatorLeft(carStatus, animation);
        }
        // The sunroof overlay runs the other way round: hidden for 1, visible for -1 and every
        // other value.
        if (carStatus.getSunRoof() == -1) {

            if (lastCarStatus == null) {

            } else if (lastCarStatus.getSunRoof() == carStatus.getSunRoof()) {

            } else {
                carSunRoof.startAnimation(animation);
            }
            carSunRoof.setVisibility(View.VISIBLE);

        } else if (carStatus.getSunRoof() == 1) {
            if (lastCarStatus == null) {
                carSunRoof.startAnimation(animation);
            } else if (lastCarStatus.getSunRoof() == carStatus.getSunRoof()) {

            } else {
                carSunRoof.startAnimation(animation);
            }
            carSunRoof.setVisibility(View.GONE);

        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getSunRoof() == carStatus.getSunRoof()) {

            } else {
                carSunRoof.startAnimation(animation);
            }
            carSunRoof.setVisibility(View.VISIBLE);
        }
        // Even indexes go to the left grid and odd ones to the right, e.g. five entries give left
        // 0, 2, 4 and right 1, 3.
        int count = allStates.size();
        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                leftStates.add(allStates.get(i));
            } else {
                rightStates.add(allStates.get(i));
            }
        }
        if (leftStateAdapter != null) {
            leftStateAdapter.notifyDataSetChanged();
        }
        if (rightStateAdapter != null) {

            rightStateAdapter.notifyDataSetChanged();
        }
        // Stored last, so every comparison above sees the previous poll's values.
        lastCarStatus = carStatus;
    }

    /**
     * Pops a tip holding the tapped entry's own name, anchored to its icon; a null list, a null
     * entry or a name outside the known set shows nothing. The cell's tag is the ViewHolder the
     * adapter attached.
     */
    private void showStateTip(List<RemoteState> states, View view, int position) {
        if (states == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        RemoteState state = states.get(position);
        if (state == null) {
            return;
        }
        View layout = getLayoutInflater().inflate(R.layout.layout_tip_text, null);
        TextView text = (TextView) layout.findViewById(R.id.tv_tip);
        TipPopup popup;
        if (state.getName().equals(getString(R.string.remote_brake))) {
            text.setText(getString(R.string.remote_brake));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_trunk))) {
            text.setText(getString(R.string.remote_trunk));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(("ACC"))) {
            text.setText(("ACC"));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_condition))) {
            text.setText(getString(R.string.remote_condition));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_windshield_wiper))) {
            text.setText(getString(R.string.remote_windshield_wiper));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_trouble_light))) {
            text.setText(getString(R.string.remote_trouble_light));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_foglight))) {
            text.setText(getString(R.string.remote_foglight));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_safety_belt))) {
            text.setText(getString(R.string.remote_safety_belt));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_engine))) {
            text.setText(getString(R.string.remote_engine));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_caution_light))) {
            text.setText(getString(R.string.remote_caution_light));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_central_locking))) {
            text.setText(getString(R.string.remote_central_locking));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_clearance_lamp))) {
            text.setText(getString(R.string.remote_clearance_lamp));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_parking_brake))) {
            text.setText(getString(R.string.remote_parking_brake));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else if (state.getName().equals(getString(R.string.remote_gears))) {
            text.setText(getString(R.string.remote_gears));
            popup = new TipPopup(RemoteEyeGuardControlActivity.this, layout);
        } else {
            return;
        }

        popup.anchor(viewHolder.stateIcon).show();
    }

    /**
     * Called when the loading spinner is cancelled; aborts the password lookup and the command by
     * their tags, while the status poll uses its own tag and keeps going.
     */
    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("RemoteStartGridViewActivityRemotePwd");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("RemoteStartGridViewActivityRemoteControl");
    }

    /**
     * Also sets cardMarginTop, loads the login and sets loadText. currentUser is still null here
     * because initUserData runs later, so a logged-in user sees the no-device text until a status
     * response replaces or hides it.
     */
    private void initTitle() {
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.main_remote_control);
        } else {
            title.setText(itemTitle);
        }
        // 45 dp converted to pixels, e.g. 135 px at density 3.
        cardMarginTop = AppUtils.dpToPx(this, 45.0F);
        loginInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if (loginInfo == null) {
            loadText.setText(getString(R.string.remote_text_no_login));
        } else if (currentUser == null) {
            loadText.setText(getString(R.string.remote_text_no_device));
        }
        imageRight.setBackgroundResource(R.drawable.icon_setting_device);
    }

    /**
     * Takes the device from the CURRENT_USER extra only when it is a UserInfo; otherwise shows the
     * placeholder logo and a not-found label. The adapters wrap the same list objects that
     * updateCarStatus clears and refills, so notifyDataSetChanged is enough to redraw.
     */
    private void initUserData() {
        Serializable data = getIntent().getSerializableExtra("CURRENT_USER");
        if (null != data && data instanceof UserInfo) {
            currentUser = (UserInfo) data;
            ImageLoader.with(this).load(currentUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(currentUser.carNum);
            // Buttons load only when the device has a config; without one buttonInfos stays empty
            // and both buttons answer with device_no_support.
            if (!ResponseParser.isBlankString(currentUser.remoteButtonControlConfig)) {
                loadShakeAnimation();
            }
        } else {
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(R.string.cant_found_device);
        }
        leftStateAdapter = new StateGridAdapter(this, R.layout.remote_state_grid_item, leftStates);
        mCarStateLeft.setAdapter(leftStateAdapter);

        rightStateAdapter = new StateGridAdapter(this, R.layout.remote_state_grid_item, rightStates);
        rightStateAdapter.notifyDataSetChanged();
        mCarStateRight.setAdapter(rightStateAdapter);
    }

    /**
     * Each object is created once even if this runs again, while screenPadding is re-read on every
     * call.
     */
    private void initDialogs() {
        screenPadding = JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.content_page_padding);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(RemoteEyeGuardControlActivity.this);
            loadingDialog.setCancelListener(RemoteEyeGuardControlActivity.this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle(R.string.remote_loading);
        }
        if (confirmDialog == null) {
            confirmDialog = new JalraRioDialog(this);
            confirmDialog.setTitle(R.string.title_tips);
        }
        if (requestParams == null) {
            requestParams = new HashMap<String, String>();
        }
    }

    /**
     * The tip dialog is built once and reused, so a new broadcast replaces the message of one
     * already showing.
     */
    private void showTipDialog(String log) {
        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitle(R.string.title_tips);
        }
        tipDialog.setMessage(log);
        tipDialog.setPositiveButton(R.string.ok, null);
        tipDialog.show();
    }

    /**
     * Reached when the left indicator is not 1: a change of that value animates and hides
     * carZhuan. Right indicator 1 then shows the bottom arrow image; -1 or other values hide the
     * view through a posted runnable.
     */
    public void updateIndicatorLeft(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getIndicatorLeft() == carStatus.getIndicatorLeft()) {

        } else {
            carZhuan.startAnimation(animation);
        }
        carZhuan.setVisibility(View.GONE);
        if (carStatus.getIndicatorRight() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getIndicatorRight() == carStatus.getIndicatorRight()) {

            } else {
                carZhuan.startAnimation(animation);
            }
            // The posted hide runs after this update pass returns on the UI thread, so it wins
            // over any earlier visibility set in the same pass.
            carZhuan.post(new Runnable() {
                @Override
                public void run() {
                    carZhuan.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getIndicatorRight() == 1) {
            if (lastCarStatus == null) {
                carZhuan.startAnimation(animation);
            } else if (lastCarStatus.getIndicatorRight() == carStatus.getIndicatorRight()) {

            } else {
                carZhuan.startAnimation(animation);
            }
            carZhuan.setVisibility(View.VISIBLE);
            carZhuan.setBackgroundResource(R.drawable.car_bottom_zhuan1);
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getIndicatorRight() == carStatus.getIndicatorRight()) {

            } else {
                carZhuan.startAnimation(animation);
            }
            carZhuan.post(new Runnable() {
                @Override
                public void run() {
                    carZhuan.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Reached when the front-left door is not 1: animate a change, show the "off" image, then set
     * the window overlay from LF_Window, visible only for 1. The window visibility is posted, so
     * it applies after the current update returns.
     */
    public void updateFrontLeftDoor(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getFrontLeft() == carStatus.getFrontLeft()) {

        } else {
            carLeftQian.startAnimation(animation);
        }
        carLeftQian.setBackgroundResource(R.drawable.car_door_left_qian_off1);

        if (carStatus.getLF_Window() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getLF_Window() == carStatus.getLF_Window()) {

            } else {
                carLeftQianWin.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftQianWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getLF_Window() == 1) {
            if (lastCarStatus == null) {
                carLeftQianWin.startAnimation(animation);
            } else if (lastCarStatus.getLF_Window() == carStatus.getLF_Window()) {

            } else {
                carLeftQianWin.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftQianWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getLF_Window() == carStatus.getLF_Window()) {

            } else {
                carLeftQianWin.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftQianWin.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same pattern as updateFrontLeftDoor for the front-right door and FR_Window.
     */
    public void updateFrontRightDoor(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getFrontRight() == carStatus.getFrontRight()) {

        } else {
            carRightQian.startAnimation(animation);
        }
        carRightQian.setBackgroundResource(R.drawable.car_door_right_qian_off1);

        if (carStatus.getFR_Window() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getFR_Window() == carStatus.getFR_Window()) {

            } else {
                carRightQianWin.startAnimation(animation);
            }
            carRightQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightQianWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getFR_Window() == 1) {
            if (lastCarStatus == null) {
                carRightQianWin.startAnimation(animation);
            } else if (lastCarStatus.getFR_Window() == carStatus.getFR_Window()) {

            } else {
                carRightQianWin.startAnimation(animation);
            }
            carRightQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightQianWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getFR_Window() == carStatus.getFR_Window()) {

            } else {
                carRightQianWin.startAnimation(animation);
            }
            carRightQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightQianWin.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Same pattern as updateFrontLeftDoor for the rear-left door and LR_Window.
     */
    public void updateRearLeftDoor(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getRearLeft() == carStatus.getRearLeft()) {

        } else {
            carLeftHou.startAnimation(animation);
        }
        carLeftHou.setBackgroundResource(R.drawable.car_door_left_hou_off1);

        if (carStatus.getLR_Window() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getLR_Window() == carStatus.getLR_Window()) {

            } else {
                carLeftHouWin.startAnimation(animation);
            }
            carLeftHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftHouWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getLR_Window() == 1) {
            if (lastCarStatus == null) {
                carLeftHouWin.startAnimation(animation);
            } else if (lastCarStatus.getLR_Window() == carStatus.getLR_Window()) {

            } else {
                carLeftHouWin.startAnimation(animation);
            }
            carLeftHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftHouWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getLR_Window() == carStatus.getLR_Window()) {

            } else {
                carLeftHouWin.startAnimation(animation);
            }
            carLeftHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftHouWin.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same pattern as updateFrontLeftDoor for the rear-right door and RR_Window.
     */
    public void updateRearRightDoor(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getRearRight() == carStatus.getRearRight()) {

        } else {
            carRightHou.startAnimation(animation);
        }
        carRightHou.setBackgroundResource(R.drawable.car_door_right_hou_off1);

        if (carStatus.getRR_Window() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getRR_Window() == carStatus.getRR_Window()) {

            } else {
                carRightHouWin.startAnimation(animation);
            }
            carRightHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightHouWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getRR_Window() == 1) {
            if (lastCarStatus == null) {
                carRightHouWin.startAnimation(animation);
            } else if (lastCarStatus.getRR_Window() == carStatus.getRR_Window()) {

            } else {
                carRightHouWin.startAnimation(animation);
            }
            carRightHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightHouWin.setVisibility(View.VISIBLE);
                }
            });

        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getRR_Window() == carStatus.getRR_Window()) {

            } else {
                carRightHouWin.startAnimation(animation);
            }
            carRightHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightHouWin.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reached when the dipped headlight is not 1: a change of that value animates and hides the
     * beam view, then high beam 1 shows the far-beam image. Other values hide it through a posted
     * runnable, which runs on the UI queue whichever view posted it.
     */
    public void updateHighBeam(CarStatusNewData carStatus, Animation animation) {
        if (lastCarStatus == null) {

        } else if (lastCarStatus.getDippedHeadlight() == carStatus.getDippedHeadlight()) {

        } else {
            carYuanJinDeng.startAnimation(animation);
        }
        carYuanJinDeng.setVisibility(View.GONE);
        if (carStatus.getHighBeam() == -1) {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getHighBeam() == carStatus.getHighBeam()) {

            } else {
                carYuanJinDeng.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carYuanJinDeng.setVisibility(View.GONE);
                }
            });
        } else if (carStatus.getHighBeam() == 1) {

            if (lastCarStatus == null) {

                carYuanJinDeng.startAnimation(animation);
            } else if (lastCarStatus.getHighBeam() == carStatus.getHighBeam()) {

            } else {
                carYuanJinDeng.startAnimation(animation);
            }
            carYuanJinDeng.setVisibility(View.VISIBLE);
            carYuanJinDeng.setBackgroundResource(R.drawable.car_yuanguang1);
        } else {
            if (lastCarStatus == null) {

            } else if (lastCarStatus.getHighBeam() == carStatus.getHighBeam()) {

            } else {
                carYuanJinDeng.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carYuanJinDeng.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Starts the poll loop: the runnable refreshes at once and re-posts itself every 5000 ms while
     * polling stays true. onPause stops it both by clearing polling and by removing pending posts.
     */
    public void initReceivers() {
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshCarStatus();
                if (polling)
                    refreshHandler.postDelayed(this, 5000);
            }
        });
    }

    /**
     * Shows the shared confirmDialog as a non-cancelable no-network prompt: OK opens the wireless
     * settings, Cancel clears needRefresh so later offline polls stay silent. It is never shown
     * twice while already up.
     */
    public void unregisterReceivers() {
        confirmDialog.setTitle(R.string.no_network_title);
        confirmDialog.setMessage(R.string.no_network_message);
        confirmDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                needRefresh = false;
            }
        });
        confirmDialog.setCancelable(false);
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Leaving the screen stops polling, drops scheduled refreshes and the in-flight status
     * request, closes the shared prompt, and makes the next command ask for the password again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        needPwd = true;
        polling = false;
        refreshHandler.removeCallbacksAndMessages(null);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("RemoteStartGridViewActivityReadCar");
        confirmDialog.cancel();
    }

    /**
     * Reloads the login and device on every return; currentUser is replaced by the inherited
     * userInfo after loadUserInfo(), and polling starts only with a device and only when not
     * already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        loadUserInfo();
        currentUser = userInfo;
        if (null != currentUser) {
            if (!polling) {
                needRefresh = true;
                polling = true;
                initReceivers();
            }
        }
    }

    /**
     * Does nothing unless the ring or ripple is running; otherwise resets both, snaps every
     * quadrant back to gray and hides the overlay.
     */
    protected void stopPressAnimation() {
        if (circleProgress.isRunning() || rippleBackground.isRunning()) {
            circleProgress.reset();
            rippleBackground.stop();
            resetAnimations();
            animatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Zero durations make the green fade-outs and gray fade-ins finish at once, and fillAfter
     * keeps green hidden and gray shown until the next press.
     */
    private void resetAnimations() {
        rightGreenFadeOut.setDuration(0);
        bottomGreenFadeOut.setDuration(0);
        leftGreenFadeOut.setDuration(0);
        topGreenFadeOut.setDuration(0);
        rightGrayFadeIn.setDuration(0);
        leftGrayFadeIn.setDuration(0);
        topGrayFadeIn.setDuration(0);
        bottomGrayFadeIn.setDuration(0);
        circleRightGreen.startAnimation(rightGreenFadeOut);
        circleBottomGreen.startAnimation(bottomGreenFadeOut);
        circleLeftGreen.startAnimation(leftGreenFadeOut);
        circleTopGreen.startAnimation(topGreenFadeOut);
        circleRightGray.startAnimation(rightGrayFadeIn);
        circleBottomGray.startAnimation(bottomGrayFadeIn);
        circleLeftGray.startAnimation(leftGrayFadeIn);
        circleTopGray.startAnimation(topGrayFadeIn);
    }

    /**
     * Opens device settings only with a device and a network; offline it opens the system network
     * settings instead.
     */
    @OnClick(R.id.imageRight)
    void setCurrentUser() {
        if (null == userInfo) {
            ToastUtil.showToast(this, R.string.remote_text_no_device);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.openNetworkSettings(this);
            return;
        }
        Intent intent = new Intent(this, RemoteControlSetting2.class);
        intent.putExtra("ITEM_TITLE", getString(R.string.control_setting));
        startActivity(intent);
    }

    /**
     * Opens the control help page under remoteCtrlBaseUrl with the warm_info title.
     */
    @OnClick(R.id.imageLeft)
    public void setViewClick(View view) {
        JalrarioWebActivity.start6(this, ApiUrls.remoteCtrlBaseUrl() + "/ControlHelp.html",
                getString(R.string.warm_info));
    }

    /**
     * Nulling refreshHandler after clearing its queue lets late command callbacks in
     * requestRemoteControl skip scheduling a refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = null;
    }

    /**
     * Views of one grid cell, cached as the cell's tag; showStateTip reads stateIcon from it.
     */
    private static class ViewHolder {
        TextView stateText;
        ImageView stateIcon;
    }

    /**
     * Grid adapter over one of the state lists; a cell's look depends only on the entry's name,
     * state and text.
     */
    private class StateGridAdapter extends BaseListAdapter<RemoteState> {
        public StateGridAdapter(Context context, int layoutId, List<RemoteState> data) {
            super(context, layoutId, data);
        }

        @Override
        public Object createViewTag(View view, RemoteState data) {
            ViewHolder holder = new ViewHolder();
            holder.stateText = (TextView) view.findViewById(R.id.text_gears);
            holder.stateIcon = (ImageView) view.findViewById(R.id.image_state);
            return holder;
        }

        @Override
        public void bindView(RemoteState item, int position, View convertView) {
            // Cells are forced square at gridItemSize, and every bind first resets to icon shown
            // and text hidden, so a reused cell starts from the same defaults.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = gridItemSize;
            params.width = gridItemSize;
            convertView.setLayoutParams(params);
            ViewHolder holder = (ViewHolder) getOrCreateTag(convertView, item);
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.GONE);
            // State 1 picks the first drawable of each pair and any other state the second; for
            // ACC and central locking the pair is off/on and close/open, in that order.
            if (item.getName().equals(getString(R.string.remote_brake))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_brake_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_brake_nonsupport);
                }
            } else if (item.getName().equals("ACC")) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_acc_off);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_acc_on);
                }
            } else if (item.getName().equals(getString(R.string.remote_condition))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_airconditioning_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_airconditioning_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_windshield_wiper))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_electrical_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_electrical_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_trouble_light))) {

                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_trouble_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_trouble_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_foglight))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_foglight_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_foglight_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_safety_belt))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_seatbelt_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_seatbelt_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_engine))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_engine_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_engine_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_caution_light))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_warning_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_warning_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_central_locking))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_zv_close);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_zv_open);
                }
            } else if (item.getName().equals(getString(R.string.remote_clearance_lamp))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.shi_kuan_deng_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.shi_kuan_deng_off);
                }
            } else if (item.getName().equals(getString(R.string.remote_parking_brake))) {
                if (item.getState() == 1) {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_park_on);
                } else {
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_park_nonsupport);
                }
            } else if (item.getName().equals(getString(R.string.remote_gears))) {
                if (!ResponseParser.isBlankString(item.getText())) {
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_gears_bg);
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setText(item.getText());
                    holder.stateText.setTextColor(getResources().getColor(R.color.yellow_three));
                } else {
                    holder.stateText.setVisibility(View.GONE);
                    holder.stateIcon.setBackgroundResource(R.drawable.car_status_gears_nonsupport);
                }
            } else {
                // Unknown names keep the defaults set above, including any background left from an
                // earlier bind.
                return;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
