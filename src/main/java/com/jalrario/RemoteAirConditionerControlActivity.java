/*
 * Runs a car remote-control screen: while resumed it polls the car status service every 5 seconds
 * and turns each reply into icon cells split across two grids, plus door, window, lamp, indicator,
 * boot and roof images that fade when a value differs from the previous reply. Holding the open or
 * close button drives a four-step progress ring and ripple, and the command runs only when the
 * last step finishes. A command first fetches the control password, asks for it once per
 * foreground session, then posts the command and schedules a status poll 2 seconds later. Dialogs,
 * two handlers and one shared request map carry state between these flows.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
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
import com.jalrario.log.Logger;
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
import com.jalrario.widget.arcmenu.ArcMenu;
import com.jalrario.widget.arcmenu.RayMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements LoadingDialog.CancelListener so that cancelling the loading dialog aborts the
 * password and command requests by their tags in dialogCancleListener.
 */
public class RemoteAirConditionerControlActivity extends BaseNoTitleActivity
        implements LoadingDialog.CancelListener {
    /**
     * Overlay holding the progress ring, the four side labels and the ripple; it stays hidden
     * until a press begins and is hidden again by stopRipple.
     */
    private View animatorView;
    private Vibrator vibrator;
    private CircleProgressBar circleProgress;
    private TextView rightGrayText;
    private TextView rightGreenText;
    private TextView bottomGrayText;
    private TextView bottomGreenText;
    private TextView leftGrayText;
    private TextView leftGreenText;
    private ImageView topGrayImage;
    private ImageView topGreenImage;
    private RippleBackground rippleView;
    /**
     * A 250 ms pair between alpha 1.0 and 0.1 whose listeners start each other on pressedView, so
     * once one runs the view keeps pulsing for as long as pressedView is non-null.
     */
    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;
    /**
     * Cross-fades for the ring's four side labels: a green label marks a finished step and a gray
     * one an unfinished step. The fade-outs end at alpha 0 and the fade-ins at 1, and all keep
     * their end value, so a zero-duration run is enough to snap a label to a look.
     */
    private AlphaAnimation rightGreenFadeOut;
    private AlphaAnimation bottomGreenFadeOut;
    private AlphaAnimation leftGreenFadeOut;
    private AlphaAnimation topGreenFadeOut;
    private AlphaAnimation rightGreenFadeIn;
    private AlphaAnimation bottomGreenFadeIn;
    private AlphaAnimation leftGreenFadeIn;
    private AlphaAnimation topGreenFadeIn;
    private AlphaAnimation rightGrayFadeIn;
    private AlphaAnimation bottomGrayFadeIn;
    private AlphaAnimation leftGrayFadeIn;
    private AlphaAnimation topGrayFadeIn;
    private AlphaAnimation rightGrayFadeOut;
    private AlphaAnimation bottomGrayFadeOut;
    private AlphaAnimation leftGrayFadeOut;
    private AlphaAnimation topGrayFadeOut;
    /**
     * The view and quick-button index of the press in progress. Position -1 marks the open or
     * close button, which onButtonPressed routes by view id rather than by index into
     * quickButtons.
     */
    private View pressedView;
    private int pressedPosition;
    /**
     * Subtracted from screen coordinates in showRipple so the ripple centre lands on the pressed
     * view inside the overlay; contentPadding also goes into the point handed to the explain page.
     */
    private int statusBarHeight;
    private int contentPadding;
    /**
     * Static, so the contents outlive this activity and are shared with every instance.
     * addQuickButton appends a name and an icon together, so index i in both lists describes the
     * same button.
     */
    private static final ArrayList<String> menuNames = new ArrayList<>();
    private RayMenu rayMenu;
    private ArcMenu arcMenu;
    private static final ArrayList<Integer> iconResIds = new ArrayList<>();
    /**
     * Buttons whose value is 500, 501, 600, A00 or A01, collected by loadShakeAnimation. Five or
     * more select the arc menu, and one to four select the ray menu.
     */
    private ArrayList<RemoteButtonInfo> quickButtons = new ArrayList<>();
    /**
     * Screen points handed to the explain page as a JSON string; filled with the open button's
     * point once it has been laid out.
     */
    private JSONArray pointsArray;
    private ArrayList<RemoteButtonInfo> buttonInfos;
    /**
     * Receives ACTION_SHOW_DIALOG broadcasts; registered in onCreateView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver showDialogReceiver;
    private JalraRioDialog tipsDialog2;
    private JalraRioDialog dialog;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_open)
    ImageView btnOpen;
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
    @BindView(R.id.tv_car_num)
    TextView carNum;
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
    private SoftRegisterInfo softRegisterInfo;
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.iv_bg_half_trans_black)
    ImageView ivBgHalfTransBlack;
    private UserInfo userInfo2;
    /**
     * Grid adapters built over leftStates and rightStates; updateCarStatus refills those list
     * objects in place and then notifies these adapters.
     */
    private StateGridAdapter leftAdapter;
    private StateGridAdapter rightAdapter;
    @BindView(R.id.load_text)
    TextView loadText;
    /**
     * One map shared by requestCarStatus, requestRemotePwd and sendRemoteControl. Each clears it
     * before filling, so a request sends only the keys put just before its call.
     */
    private HashMap<String, String> params;
    @BindView(R.id.gview_remote_state_left)
    GridView mCarStateLeft;
    @BindView(R.id.gview_remote_state_right)
    GridView mCarStateRight;
    /**
     * Height of a grid cell in pixels, computed once in initCarStateGrids from the status box
     * height.
     */
    private int itemSize;
    private LoadingDialog loadingDialog;
    private JalraRioDialog tipDialog;
    private InputDialog pwdDialog;
    @BindView(R.id.rl_car_state)
    RelativeLayout rlCarState;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    /**
     * Command id sent with every status poll. It starts empty and takes each non-blank CmdID the
     * service returns, so the next poll echoes the latest one back.
     */
    private String cmdId = "";
    /**
     * True from onResume starting the poll loop until onPause. The loop only re-posts itself and
     * requestCarStatus only sends while this is true.
     */
    private boolean polling = false;
    /**
     * Whether a failed network check should show the no-network dialog. The dialog's cancel button
     * clears it, and a successful check or onResume sets it again.
     */
    private boolean showNetworkDialog = true;
    /**
     * True until the user enters a matching control password. onPause resets it, so coming back to
     * the screen asks for the password again before the next command.
     */
    private boolean needRemotePwd = true;
    private String phoneNumber = "";
    /**
     * Plain password last typed in the password dialog, reused by requestRemotePwd when
     * needRemotePwd is false so later commands need no new prompt.
     */
    private String inputPwd = "";
    /**
     * Main-thread handler for the 5-second poll loop and the 2-second poll after a command.
     * onDestroy sets it to null, which the command callback checks before posting.
     */
    private Handler handler2 = new Handler();
    /**
     * Cells built from the latest reply in a fixed order. Even indexes go to leftStates and odd
     * ones to rightStates.
     */
    private List<RemoteState> allStates = new ArrayList<>();
    private List<RemoteState> leftStates = new ArrayList<>();
    private List<RemoteState> rightStates = new ArrayList<>();
    /**
     * Height taken off the status box and the ripple's y; set to 45 dp in pixels by initTitle.
     */
    private int topOffset;
    /**
     * Buttons with value 300 or 301; handleButtonClick sends the 300 ones from the open button and
     * the 301 ones from the close button.
     */
    private ArrayList<RemoteButtonInfo> controlButtons = new ArrayList<>();
    /**
     * Previous status reply, used to fade only the images whose value changed; null until the
     * first reply arrives.
     */
    private CarStatusNewData lastCarStatus = null;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.activity_remote_air_conditioner_control);
        // The order matters: initTitle sets topOffset, which initCarStateGrids needs for its
        // heights; initCarStateGrids also creates the dialogs and the params map; loadUserInfo2
        // fills quickButtons before initRayMenu builds menus from them.
        initTitle();
        initCarStateGrids();
        loadUserInfo2();
        // Must follow initCarStateGrids, because showRipple and the explain page read the
        // contentPadding that initDialogs sets there.
        initAnimators();
        openExplainPage();
        setTouchListeners();
        registShowDialogReceiver();
        initRayMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showDialogReceiver != null) {
            // Pairs with the registration in registShowDialogReceiver during onCreateView.
            unregisterReceiver(showDialogReceiver);
        }
        if (tipsDialog2 != null && tipsDialog2.isShowing()) {
            tipsDialog2.dismiss();
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            // Nulling handler2 after clearing it makes a command reply that arrives after
            // destruction skip scheduling another status poll.
            handler2 = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen makes the next command ask for the control password again.
        needRemotePwd = true;
        // Clearing polling and the queue stops the 5-second loop; the cancel call drops an
        // in-flight status request by its tag.
        polling = false;
        handler2.removeCallbacksAndMessages(null);
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .cancel("RemoteStartGridViewActivityReadCar");
        if (tipDialog != null) {
            tipDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a login finished on another screen is seen here.
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        loadUserInfo();
        // userInfo2 becomes the base class's userInfo loaded just above, replacing the value
        // loadUserInfo2 took from the intent.
        userInfo2 = userInfo;
        if (userInfo2 != null) {
            // Skips starting a second poll loop while one is still marked as running.
            if (polling) {
                return;
            }
            // A new foreground session shows the no-network dialog again, even if the user
            // cancelled it before.
            showNetworkDialog = true;
            polling = true;
            initReceivers();
        }
    }

    /**
     * Holds the icon and text views of one grid cell so bindView does not look them up again on
     * each rebind.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }

    /**
     * Draws one RemoteState per cell. Every other cell type is chosen by comparing its name with
     * the same string resources updateCarStatus uses when building the cells.
     */
    private class StateGridAdapter extends BaseListAdapter<RemoteState> {

        public StateGridAdapter(Context context, int resId, List<RemoteState> dataList) {
            super(context, resId, dataList);
        }

        @Override
        public Object createViewTag(View view, RemoteState data) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.text_gears);
            viewHolder.icon = (ImageView) view.findViewById(R.id.image_state);
            return viewHolder;
        }

        @Override
        public void bindView(RemoteState remoteState, int position, View convertView) {
            // Each cell is itemSize tall and itemSize plus the dimen_5_dip size wide; the layout
            // params are rebuilt on every bind.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = itemSize;
            layoutParams.width = (int) (itemSize + getApplication().getResources().getDimension(R.dimen.dimen_5_dip));
            convertView.setLayoutParams(layoutParams);
            // getOrCreateTag returns the ViewHolder kept on a recycled view, or one made by
            // createViewTag for a new view.
            ViewHolder tag = (ViewHolder) getOrCreateTag(convertView, remoteState);
            // Icon shown and text hidden first, because a recycled view may have held a gears cell
            // with text.
            tag.icon.setVisibility(View.VISIBLE);
            tag.text.setVisibility(View.GONE);
            // For most cells state 1 picks the on drawable and any other value, 0 included, picks
            // the nonsupport one.
            if (remoteState.getName().equals(getString(R.string.remote_brake))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_brake_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_brake_nonsupport);
                }
            } else if (remoteState.getName().equals("ACC")) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_acc_off);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_acc_on);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_condition))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_airconditioning_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_airconditioning_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_windshield_wiper))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_electrical_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_electrical_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_trouble_light))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_trouble_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_trouble_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_foglight))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_foglight_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_foglight_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_safety_belt))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_seatbelt_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_seatbelt_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_engine))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_engine_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_engine_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_caution_light))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_warning_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_warning_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_central_locking))) {
                // Central locking uses an open and a closed drawable instead: state 1 picks
                // car_status_zv_close and any other value car_status_zv_open.
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_zv_close);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_zv_open);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_clearance_lamp))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.shi_kuan_deng_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.shi_kuan_deng_off);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_parking_brake))) {
                if (remoteState.getState() == 1) {
                    tag.icon.setBackgroundResource(R.drawable.car_status_park_on);
                } else {
                    tag.icon.setBackgroundResource(R.drawable.car_status_park_nonsupport);
                }
            } else if (remoteState.getName().equals(getString(R.string.remote_gears))) {
                // Gears cells carry text instead of a state. INVISIBLE keeps the icon's space so
                // only the level text shows, and a blank text falls back to the nonsupport icon
                // with the text hidden.
                if (!ResponseParser.isBlankString(remoteState.getText())) {
                    tag.icon.setVisibility(View.INVISIBLE);
                    tag.icon.setBackgroundResource(R.drawable.car_status_gears_bg);
                    tag.text.setVisibility(View.VISIBLE);
                    tag.text.setText(remoteState.getText());
                    tag.text.setTextColor(getResources().getColor(R.color.yellow_three));
                } else {
                    tag.text.setVisibility(View.GONE);
                    tag.icon.setBackgroundResource(R.drawable.car_status_gears_nonsupport);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.setting)
    void setCurrentUser() {
        // Opens control settings only with a device and a network; without a network it sends the
        // user to the system network settings instead.
        if (userInfo == null) {
            ToastUtil.showToast(RemoteAirConditionerControlActivity.this, R.string.remote_text_no_device);
        } else if (!NetworkUtils.isNetworkAvailable(RemoteAirConditionerControlActivity.this)) {
            AppUtils.showNetworkSettings(RemoteAirConditionerControlActivity.this);
        } else {
            Intent intent = new Intent(this, RemoteControlSetting.class);
            intent.putExtra("ITEM_TITLE", getString(R.string.control_setting));
            startActivity(intent);
        }

    }

    @OnClick(R.id.txt_help)
    public void setViewClick(View view) {
        // Opens the control help page under the remote-control base address in the web screen,
        // titled with the warm_info string.
        JalrarioWebActivity.start6(this, ApiUrls.remoteCtrlBaseUrl() + "/ControlHelp.html", getString(R.string.warm_info));
    }

    private void initCarStateGrids() {
        // Called first because the loading dialog, tip dialog, params map and contentPadding are
        // needed by later flows.
        initDialogs();
        // Status box height is y270 minus the title offset, and a cell is a seventh of what is
        // left after y60, truncated. For example, with y270 at 810 px, topOffset 135 px and y60
        // 180 px, the box is 675 px and a cell (675 - 180) / 7 = 70 px.
        int dimension = (int) (getResources().getDimension(R.dimen.y270) - topOffset);
        float dimension2 = getResources().getDimension(R.dimen.y60);
        itemSize = (int) ((dimension - dimension2) / 7.0f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCarState.getLayoutParams();
        layoutParams.height = dimension;
        rlCarState.setLayoutParams(layoutParams);

        // Both grids share onStateItemClick; each passes its own half-list so the clicked position
        // indexes the right cells.
        mCarStateLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStateItemClick(leftStates, view, position);
            }
        });
        mCarStateRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStateItemClick(rightStates, view, position);
            }
        });
    }

    // Shows a tip popup with the name of the tapped car state
    private void onStateItemClick(List<RemoteState> list, View view, int position) {
        if (list == null) {
            return;
        }
        // The popup is anchored to the cell's icon from the ViewHolder that bindView attached.
        ViewHolder tag = (ViewHolder) view.getTag();
        RemoteState remoteState = list.get(position);
        if (remoteState == null) {
            return;
        }
        View tipView = getLayoutInflater().inflate(R.layout.layout_tip_text, null);
        TextView tipText = (TextView) tipView.findViewById(R.id.tv_tip);
        TipPopup tipPopup;
        // Each known name shows its own label; a name outside this chain returns without a popup.
        if (remoteState.getName().equals(getString(R.string.remote_brake))) {
            tipText.setText(getString(R.string.remote_brake));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_trunk))) {
            tipText.setText(getString(R.string.remote_trunk));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals("ACC")) {
            tipText.setText("ACC");
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_condition))) {
            tipText.setText(getString(R.string.remote_condition));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_windshield_wiper))) {
            tipText.setText(getString(R.string.remote_windshield_wiper));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_trouble_light))) {
            tipText.setText(getString(R.string.remote_trouble_light));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_foglight))) {
            tipText.setText(getString(R.string.remote_foglight));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_safety_belt))) {
            tipText.setText(getString(R.string.remote_safety_belt));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_engine))) {
            tipText.setText(getString(R.string.remote_engine));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_caution_light))) {
            tipText.setText(getString(R.string.remote_caution_light));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_central_locking))) {
            tipText.setText(getString(R.string.remote_central_locking));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_clearance_lamp))) {
            tipText.setText(getString(R.string.remote_clearance_lamp));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_parking_brake))) {
            tipText.setText(getString(R.string.remote_parking_brake));
            tipPopup = new TipPopup(this, tipView);
        } else if (remoteState.getName().equals(getString(R.string.remote_gears))) {
            tipText.setText(getString(R.string.remote_gears));
            tipPopup = new TipPopup(this, tipView);
        } else {
            return;
        }
        tipPopup.anchor(tag.icon).show();
    }

    private void loadUserInfo2() {
        // Reads the device passed in as CURRENT_USER. If the extra is missing or not a UserInfo,
        // the screen shows the demo logo and the not-found text.
        Serializable serializableExtra = getIntent().getSerializableExtra("CURRENT_USER");
        if (serializableExtra == null || !(serializableExtra instanceof UserInfo)) {
            ImageLoader.with(this).load(R.drawable.logo_demo).into(imvLogo);
            carNum.setText(R.string.cant_found_device);
        } else {
            userInfo2 = (UserInfo) serializableExtra;
            ImageLoader.with(this)
                    .load(userInfo2.CarSerialUrl)
                    .placeholder(R.drawable.logo_demo)
                    .into(imvLogo);
            carNum.setText(userInfo2.carNum);
            // Buttons are parsed only when the device carries a non-blank button config; otherwise
            // controlButtons and quickButtons stay empty and both menus are left as laid out.
            if (!ResponseParser.isBlankString(userInfo2.remoteButtonControlConfig)) {
                loadShakeAnimation();
            }
        }
        // The adapters are created in either case over the state lists, so a later status reply
        // can fill them even when no device came with the intent.
        leftAdapter = new StateGridAdapter(
                this, R.layout.remote_state_grid_item, leftStates);
        mCarStateLeft.setAdapter(leftAdapter);
        rightAdapter = new StateGridAdapter(
                this, R.layout.remote_state_grid_item, rightStates);
        rightAdapter.notifyDataSetChanged();
        mCarStateRight.setAdapter(rightAdapter);
    }

    private void initTitle() {
        // The title comes from the ITEM_TITLE extra, or the main remote-control string when the
        // extra is missing or empty.
        String stringExtra = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(stringExtra)) {
            title.setText(R.string.main_remote_control);
        } else {
            title.setText(stringExtra);
        }
        // Set here because initCarStateGrids, called next in onCreateView, subtracts it from the
        // status box height.
        topOffset = AppUtils.dpToPx(this, 45.0f);
        softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        // With no login, loadText says so. With a login but no device extra, it says there is no
        // device. Otherwise it keeps its layout text until a status reply sets it.
        if (softRegisterInfo == null) {
            loadText.setText(getString(R.string.remote_text_no_login));
        } else{
            if (!(getIntent().getSerializableExtra("CURRENT_USER") instanceof UserInfo)){
                loadText.setText(getString(R.string.remote_text_no_device));
            }
        }
        // Uses imageRight from the base class as the device settings icon.
        imageRight.setBackgroundResource(R.drawable.icon_setting_device);
    }

    private void initDialogs() {
        // Read from the application's resources; showRipple subtracts it from x, and buildPoint
        // receives it for the explain page.
        contentPadding = JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.content_page_padding);
        // Created only once, so calling this again keeps the same dialogs and their listeners.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // Routes a user cancel of the loading dialog to dialogCancleListener, and touching
            // outside does not cancel it.
            loadingDialog.setCancelListener(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle(R.string.remote_loading);
        }
        if (tipDialog == null) {
            tipDialog = new JalraRioDialog(this);
            tipDialog.setTitle(R.string.title_tips);
        }
        if (params == null) {
            params = new HashMap<>();
        }

    }

    private synchronized void requestCarStatus() {
        // Synchronized and gated on polling, so a run left in the queue after onPause sends
        // nothing.
        if (!polling) {
            return;
        }
        // Without a network the poll is skipped. The no-network dialog comes up only while
        // showNetworkDialog is still true.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (showNetworkDialog) {
                unregisterReceivers();
            }
            return;
        }
        // A working network re-arms the no-network dialog for the next outage.
        showNetworkDialog = true;
        params.clear();
        // Sends the device's IDC and the last command id; the request is tagged so onPause can
        // cancel it.
        params.put("IDC", userInfo2.idc);
        params.put("cmdid", cmdId);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(
                ApiUrls.carStatusUrl(),
                CarStatusNewDataInfo.class,
                "RemoteStartGridViewActivityReadCar",
                params,
                false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean z, T t, VolleyError volleyError, String str) {
                        // Failures and replies of another type change nothing, so the grids keep
                        // the last good state.
                        if (z && t instanceof CarStatusNewDataInfo) {
                            CarStatusNewDataInfo carStatusNewDataInfo = (CarStatusNewDataInfo) t;
                            // A blank CmdID keeps the previous id rather than clearing it.
                            if (!ResponseParser.isBlankString(carStatusNewDataInfo.getCmdID())) {
                                cmdId = carStatusNewDataInfo.getCmdID();
                            }
                            // Result 0 with a message empties both grids and shows the message in
                            // loadText; result 0 with a blank message leaves everything as it was.
                            if (carStatusNewDataInfo.getResult() == 0) {
                                if (!ResponseParser.isBlankString(carStatusNewDataInfo.getMessage())) {
                                    allStates.clear();
                                    leftStates.clear();
                                    rightStates.clear();
                                    if (rightAdapter != null) {
                                        rightAdapter.notifyDataSetChanged();
                                    }
                                    if (leftAdapter != null) {
                                        leftAdapter.notifyDataSetChanged();
                                    }
                                    loadText.setVisibility(View.VISIBLE);
                                    loadText.setText(carStatusNewDataInfo.getMessage());
                                }
                            } else if (carStatusNewDataInfo.getResult() == 1 && carStatusNewDataInfo.getValue() != null) {
                                loadText.setVisibility(View.GONE);
                                updateCarStatus(carStatusNewDataInfo.getValue());
                            }
                        }
                    }
                });
    }


    //环形进度控件相关动画
    private void initAnimators() {
        // createAnimations runs inside bindAnimatorViews, so the animation fields exist before
        // resetAnimators starts them and puts every side label in its unfinished gray look.
        bindAnimatorViews();
        setCircleListener();
        resetAnimators();
    }

    /**
     * Rewrites arc-menu child i: its first child takes the button name and its second child an
     * icon picked by button value. A value outside the five known ones keeps the icon from the
     * layout.
     */
    private void updateMenuItem(int i, RemoteButtonInfo remoteButtonInfo) {
        Logger.d("RemoteAirConditionerControlActivity", "position:" + i);
        LinearLayout linearLayout = (LinearLayout) arcMenu.getChildAt(i);
        if (linearLayout != null) {
            TextView textView = (TextView) linearLayout.getChildAt(0);
            ImageView image = (ImageView) linearLayout.getChildAt(1);
            textView.setText(remoteButtonInfo.buttonName);
            if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "500")) {
                image.setImageResource(R.drawable.icon_open_lock);
            } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "501")) {
                image.setImageResource(R.drawable.icon_close_lock);
            } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A00")) {
                image.setImageResource(R.drawable.icon_open_window);
            } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A01")) {
                image.setImageResource(R.drawable.icon_close_window);
            } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "600")) {
                image.setImageResource(R.drawable.icon_open_trunk);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    private void bindAnimatorViews() {
        // Hidden until beginRipple shows it for a press.
        animatorView = findViewById(R.id.animator);
        animatorView.setVisibility(View.GONE);
        circleProgress = (CircleProgressBar) animatorView.findViewById(R.id.circleProgress);
        rightGrayText = (TextView) animatorView.findViewById(R.id.tv_circleRight_gray);
        rightGreenText = (TextView) animatorView.findViewById(R.id.tv_circleRight_green);
        bottomGrayText = (TextView) animatorView.findViewById(R.id.tv_circleBotton_gray);
        bottomGreenText = (TextView) animatorView.findViewById(R.id.tv_circleBotton_green);
        leftGrayText = (TextView) animatorView.findViewById(R.id.tv_circleLeft_gray);
        leftGreenText = (TextView) animatorView.findViewById(R.id.tv_circleLeft_green);
        topGrayImage = (ImageView) animatorView.findViewById(R.id.tv_circleTop_gray);
        topGreenImage = (ImageView) animatorView.findViewById(R.id.tv_circleTop_green);
        rippleView = (RippleBackground) animatorView.findViewById(R.id.rippleBackground);
        statusBarHeight = AppUtils.getStatusBarHeight(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Both animation sets are built here, before any listener or resetAnimators can start
        // them.
        initFadeAnimations();
        createAnimations();
        animatorView.setBackgroundColor(JalraRioApp.getInstance().getResources().getColor(R.color.black_color_12));
    }

    private void initFadeAnimations() {
        fadeOutAnim = new AlphaAnimation(1.0f, 0.1f);
        fadeInAnim = new AlphaAnimation(0.1f, 1.0f);
        fadeOutAnim.setDuration(250);
        fadeInAnim.setDuration(250);
        // Each end starts the other animation on pressedView, so the 1.0 to 0.1 pulse repeats
        // until pressedView is null.
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (pressedView != null) {
                    pressedView.startAnimation(fadeInAnim);
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (pressedView != null) {
                    pressedView.startAnimation(fadeOutAnim);
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setCircleListener() {
        // The ring reports each finished step through onSelect and an abort through onCancel;
        // runOnUiThread keeps the view and animation work on the main thread whichever thread the
        // ring calls from.
        circleProgress.setAnimationListener(new ItemSelectListener() {
            public void onSelect(final int totalTime, final int index) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateCircleProgress(totalTime, index);
                    }
                });
            }

            public void onCancel() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        stopRipple();
                    }
                });
            }
        });
    }

    private void resetAnimators() {
        // Zero-duration runs with fillAfter snap every green label to alpha 0 and every gray one
        // to alpha 1, undoing a half-finished cross-fade at once.
        rightGreenFadeOut.setDuration(0L);
        bottomGreenFadeOut.setDuration(0L);
        leftGreenFadeOut.setDuration(0L);
        topGreenFadeOut.setDuration(0L);
        rightGrayFadeIn.setDuration(0L);
        leftGrayFadeIn.setDuration(0L);
        topGrayFadeIn.setDuration(0L);
        bottomGrayFadeIn.setDuration(0L);
        rightGreenText.startAnimation(rightGreenFadeOut);
        bottomGreenText.startAnimation(bottomGreenFadeOut);
        leftGreenText.startAnimation(leftGreenFadeOut);
        topGreenImage.startAnimation(topGreenFadeOut);
        rightGrayText.startAnimation(rightGrayFadeIn);
        bottomGrayText.startAnimation(bottomGrayFadeIn);
        leftGrayText.startAnimation(leftGrayFadeIn);
        topGrayImage.startAnimation(topGrayFadeIn);
    }

    private void createAnimations() {
        // Every side has four animations, green and gray each fading in and out, so
        // updateCircleProgress and resetAnimators can each start their own without changing the
        // other's duration.
        rightGreenFadeOut = new AlphaAnimation(1.0F, 0.0F);
        rightGreenFadeIn = new AlphaAnimation(0.0F, 1.0F);
        bottomGreenFadeOut = new AlphaAnimation(1.0F, 0.0F);
        bottomGreenFadeIn = new AlphaAnimation(0.0F, 1.0F);
        leftGreenFadeOut = new AlphaAnimation(1.0F, 0.0F);
        leftGreenFadeIn = new AlphaAnimation(0.0F, 1.0F);
        topGreenFadeOut = new AlphaAnimation(1.0F, 0.0F);
        topGreenFadeIn = new AlphaAnimation(0.0F, 1.0F);
        rightGrayFadeIn = new AlphaAnimation(0.0F, 1.0F);
        rightGrayFadeOut = new AlphaAnimation(1.0F, 0.0F);
        bottomGrayFadeIn = new AlphaAnimation(0.0F, 1.0F);
        bottomGrayFadeOut = new AlphaAnimation(1.0F, 0.0F);
        leftGrayFadeIn = new AlphaAnimation(0.0F, 1.0F);
        leftGrayFadeOut = new AlphaAnimation(1.0F, 0.0F);
        topGrayFadeIn = new AlphaAnimation(0.0F, 1.0F);
        topGrayFadeOut = new AlphaAnimation(1.0F, 0.0F);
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

    private void setTouchListeners() {
        this.btnOpen.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. Down starts the progress
                    // ring and up or a cancelled gesture stops it. Returning true consumes every
                    // event, so the button never gets an ordinary click.
                    case 0:
                        // Position -1 marks the open and close buttons, so the finished ring goes
                        // to handleButtonClick, which picks the command by view id.
                        RemoteAirConditionerControlActivity.this.showRipple(
                                RemoteAirConditionerControlActivity.this.btnOpen, -1);
                        break;
                    case 1:
                    case MotionEvent.ACTION_CANCEL:
                        RemoteAirConditionerControlActivity.this.stopRipple();
                }

                return true;
            }
        });
        this.btnClose.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        RemoteAirConditionerControlActivity.this.showRipple(
                                RemoteAirConditionerControlActivity.this.btnClose, -1);
                        break;
                    case 1:
                    case MotionEvent.ACTION_CANCEL:
                        RemoteAirConditionerControlActivity.this.stopRipple();
                }

                return true;
            }
        });
    }

    private void openExplainPage() {
        // Runs only when the preference store says the explain page should show for this screen.
        if (PreferenceStore.getInstance(JalraRioApp.getInstance())
                .isDisplayRemoteAirConditionerControl()) {
            pointsArray = new JSONArray();
            // Posted so it runs after btnOpen has been laid out and its on-screen position can be
            // read.
            btnOpen.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RemoteAirConditionerControlActivity.this,
                            RemoteExplainActivity.class);
                    // 存储要显示的组件的座标点
                    ImageView view = btnOpen;
                    if (view != null) {
                        // Only the open button's point is added; key_type 4 is passed along with
                        // it to the explain page.
                        pointsArray.put(AppUtils.buildPoint(view, contentPadding));
                        intent.putExtra("POINTS_VALUE",
                                pointsArray.toString());
                        intent.putExtra("key_type", 4);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void registShowDialogReceiver() {
        showDialogReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Shows a tips dialog with the broadcast's con text; a blank or missing text is
                // ignored.
                String content = intent.getStringExtra("con");
                if (!ResponseParser.isBlankString(content)) {
                    RemoteAirConditionerControlActivity.this.showTips(content);
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_DIALOG");
        // The not-exported flag exists from API 33 (TIRAMISU) and keeps other apps' broadcasts
        // away from this receiver. Older releases ask the sender for the app's own permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(showDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(showDialogReceiver, filter, BaseActivity.INTERNAL_BROADCAST, null);
        }
    }

    private void initRayMenu() {
        arcMenu = (ArcMenu) findViewById(R.id.id_arcmenu1);
        rayMenu = (RayMenu) findViewById(R.id.ray_menu);
        // With no quick buttons neither branch runs, so both menus keep their layout visibility
        // and the static lists keep whatever they held.
        if (!quickButtons.isEmpty()) {
            int size = quickButtons.size();
            // Five or more buttons show the arc menu and fill children 1 to 5 from the first five
            // buttons; child 0 is left alone. With seven buttons, children 1 to 5 get buttons 0 to
            // 4 and buttons 5 and 6 are not shown.
            if (size >= 5) {
                arcMenu.setVisibility(View.VISIBLE);
                rayMenu.setVisibility(View.GONE);
                for (int i = 0; i < 5; i++) {
                    updateMenuItem(i + 1, quickButtons.get(i));
                }
            } else {
                // Fewer than five rebuild the static lists from this screen's buttons, so three
                // buttons give three names and three icons for the ray menu.
                iconResIds.clear();
                menuNames.clear();
                arcMenu.setVisibility(View.GONE);
                rayMenu.setVisibility(View.VISIBLE);
                for (int x = 0; x < size; x++) {
                    addQuickButton(quickButtons.get(x));
                }
            }
        }
        arcMenu.setOnMenuItemTouchListener(new ArcMenu.OnMenuItemTouchListener() {
        });
        // Opening a menu shows the dim background, which is set to visible only if it is not
        // already.
        arcMenu.setOnToggleClickListener(new ArcMenu.OnToggleClickListener() {
            @Override
            public void onToggle() {
                if (ivBgHalfTransBlack != null && ivBgHalfTransBlack.getVisibility() != View.VISIBLE) {
                    setBgVisibility(View.VISIBLE);
                }
            }
        });

        // 设置
        rayMenu.setHolderSide(true);

        int size = iconResIds.size();
        // One ray item per stored icon. A click passes the item's index straight to
        // onButtonPressed, which uses it as an index into quickButtons without the hold ring.
        for (int i = 0; i < size; i++) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(
                    RemoteAirConditionerControlActivity.this).inflate(
                    R.layout.item_menu_btn, null);
            TextView itemName = (TextView) frameLayout
                    .findViewById(R.id.tv_item_name);
            ImageView itemDrawable = (ImageView) frameLayout
                    .findViewById(R.id.iv_item_drawable);

            itemName.setText(menuNames.get(i));
            itemDrawable.setImageResource(iconResIds.get(i));
            // The static lists can still hold another screen's buttons when this one has none.
            if (!quickButtons.isEmpty()) {
                final int index = i;
                rayMenu.addItem(frameLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonPressed(v, index);
                    }
                });
            }
        }

        rayMenu.setOnToggleClickListener(new RayMenu.OnToggleClickListener() {
            @Override
            public void onToggleClick() {
                if (ivBgHalfTransBlack != null
                        && ivBgHalfTransBlack.getVisibility() != View.VISIBLE) {
                    setBgVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the dim background toggles both menus.
        ivBgHalfTransBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rayMenu.toggle();
                arcMenu.toggleMenu();
            }
        });
    }

    protected void updateCircleProgress(int totalTime, int index) {
        // Each half of a step's cross-fade takes half the step time; totalTime 1000 gives a 500 ms
        // gray fade-out and a 500 ms green fade-in.
        int i = totalTime / 2;
        TextView targetView;
        AlphaAnimation fadeIn;
        // Steps 1, 2 and 3 fade the right, bottom and left labels from gray to green; the green
        // fade-in starts after the switch.
        switch (index) {
            case 1:
                this.rightGrayFadeOut.setDuration(i);
                this.rightGreenFadeIn.setDuration(i);
                this.rightGrayText.startAnimation(this.rightGrayFadeOut);
                targetView = this.rightGreenText;
                fadeIn = this.rightGreenFadeIn;
                break;
            case 2:
                this.bottomGrayFadeOut.setDuration(i);
                this.bottomGreenFadeIn.setDuration(i);
                this.bottomGrayText.startAnimation(this.bottomGrayFadeOut);
                targetView = this.bottomGreenText;
                fadeIn = this.bottomGreenFadeIn;
                break;
            case 3:
                this.leftGrayFadeOut.setDuration(i);
                this.leftGreenFadeIn.setDuration(i);
                this.leftGrayText.startAnimation(this.leftGrayFadeOut);
                targetView = this.leftGreenText;
                fadeIn = this.leftGreenFadeIn;
                break;
            // Step 4 fades the top image. The green fade-in is started here instead of after the
            // switch, so its end listener can trigger the command.
            case 4:
                this.topGrayFadeOut.setDuration(i);
                this.topGreenFadeIn.setDuration(i);
                this.topGrayImage.startAnimation(this.topGrayFadeOut);
                this.topGreenImage.startAnimation(this.topGreenFadeIn);
                // Set each time step 4 runs. When the top image finishes fading in, the phone
                // vibrates for 50 ms and the held press goes to onButtonPressed.
                this.topGreenFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        vibrator.vibrate(50L);
                        if (pressedView != null) {
                            onButtonPressed(pressedView, pressedPosition);
                        }

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                return;
            // Any other index does nothing.
            default:
                return;
        }

        targetView.startAnimation(fadeIn);
    }

    protected void beginRipple(View view, int position) {
        // Records the press so the end of step 4 knows which button and quick-button index to act
        // on.
        this.pressedView = view;
        this.pressedPosition = position;
        this.animatorView.setVisibility(View.VISIBLE);
        this.circleProgress.start();
        this.rippleView.start();
    }

    public void setBgVisibility(int visibility) {
        if (this.ivBgHalfTransBlack != null) {
            this.ivBgHalfTransBlack.setVisibility(visibility);
        }

    }

    /**
     * Position -1 comes from the open and close buttons and is handled by view id; any other value
     * indexes quickButtons.
     */
    protected void onButtonPressed(View view, int i) {
        if (i != -1) {
            handleQuickButton(i);
        } else {
            handleButtonClick(view);
        }

    }

    private void updateCarStatus(CarStatusNewData carStatusNewData) {
        // The lists are cleared in place because the grid adapters were built over these same
        // objects.
        allStates.clear();
        leftStates.clear();
        rightStates.clear();
        // One animation loaded per reply and started on every image whose value changed.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.remote_anim_alpha);
        // A value of -1 adds no cell; any other value becomes a cell whose state the adapter turns
        // into an on or nonsupport icon. The order of these blocks fixes each cell's position in
        // the grids.
        if (carStatusNewData.getAirconditioning() != -1) {
            RemoteState remoteState;
            if (carStatusNewData.getAirconditioning() == 1) {
                remoteState = new RemoteState();
            } else {
                remoteState = new RemoteState();
            }
            remoteState.setName(getString(R.string.remote_condition));
            remoteState.setState(carStatusNewData.getAirconditioning());
            allStates.add(remoteState);
        }
        if (carStatusNewData.getFoglight() != -1) {
            RemoteState remoteState2;
            if (carStatusNewData.getFoglight() == 1) {
                remoteState2 = new RemoteState();
            } else {
                remoteState2 = new RemoteState();
            }
            remoteState2.setName(getString(R.string.remote_foglight));
            remoteState2.setState(carStatusNewData.getFoglight());
            allStates.add(remoteState2);
        }
        if (carStatusNewData.getSeatBelt() != -1) {
            RemoteState remoteState3;
            if (carStatusNewData.getSeatBelt() == 1) {
                remoteState3 = new RemoteState();
            } else {
                remoteState3 = new RemoteState();
            }
            remoteState3.setName(getString(R.string.remote_safety_belt));
            remoteState3.setState(carStatusNewData.getSeatBelt());
            allStates.add(remoteState3);
        }
        if (carStatusNewData.getParkBrake() != -1) {
            RemoteState remoteState4;
            if (carStatusNewData.getParkBrake() == 1) {
                remoteState4 = new RemoteState();
                remoteState4.setName(getString(R.string.remote_parking_brake));
                remoteState4.setState(carStatusNewData.getParkBrake());
            } else {
                remoteState4 = new RemoteState();
                remoteState4.setState(carStatusNewData.getParkBrake());
                remoteState4.setName(getString(R.string.remote_parking_brake));
            }
            allStates.add(remoteState4);
        }
        if (carStatusNewData.getTroubleLamp() != -1) {
            RemoteState remoteState5;
            if (carStatusNewData.getTroubleLamp() == 1) {
                remoteState5 = new RemoteState();
            } else {
                remoteState5 = new RemoteState();
            }
            remoteState5.setName(getString(R.string.remote_trouble_light));
            remoteState5.setState(carStatusNewData.getTroubleLamp());
            allStates.add(remoteState5);
        }
        if (carStatusNewData.getElectricalWIPERFr() != -1) {
            RemoteState remoteState6;
            if (carStatusNewData.getElectricalWIPERFr() == 1) {
                remoteState6 = new RemoteState();
            } else {
                remoteState6 = new RemoteState();
            }
            remoteState6.setName(getString(R.string.remote_windshield_wiper));
            remoteState6.setState(carStatusNewData.getElectricalWIPERFr());
            allStates.add(remoteState6);
        }
        if (carStatusNewData.getBrakeLights() != -1) {
            RemoteState remoteState7;
            if (carStatusNewData.getBrakeLights() == 1) {
                remoteState7 = new RemoteState();
            } else {
                remoteState7 = new RemoteState();
            }
            remoteState7.setName(getString(R.string.remote_brake));
            remoteState7.setState(carStatusNewData.getBrakeLights());
            allStates.add(remoteState7);
        }
        if (carStatusNewData.getHazardWarningLamp() != -1) {
            RemoteState remoteState8;
            if (carStatusNewData.getHazardWarningLamp() == 1) {
                remoteState8 = new RemoteState();
            } else {
                remoteState8 = new RemoteState();
            }
            remoteState8.setName(getString(R.string.remote_caution_light));
            remoteState8.setState(carStatusNewData.getHazardWarningLamp());
            allStates.add(remoteState8);
        }
        // Only 80, 82, 78, 68, 66 and 64 add a gears cell, each with its own level string as text;
        // any other value, -1 included, adds no gears cell.
        if (carStatusNewData.getGears() == 80) {
            RemoteState remoteState9 = new RemoteState();
            remoteState9.setText(getString(R.string.p_level));
            remoteState9.setName(getString(R.string.remote_gears));
            allStates.add(remoteState9);
        } else if (carStatusNewData.getGears() == 82) {
            RemoteState remoteState10 = new RemoteState();
            remoteState10.setText(getString(R.string.r_level));
            remoteState10.setName(getString(R.string.remote_gears));
            allStates.add(remoteState10);
        } else if (carStatusNewData.getGears() == 78) {
            RemoteState remoteState11 = new RemoteState();
            remoteState11.setText(getString(R.string.n_level));
            remoteState11.setName(getString(R.string.remote_gears));
            allStates.add(remoteState11);
        } else if (carStatusNewData.getGears() == 68) {
            RemoteState remoteState12 = new RemoteState();
            remoteState12.setText(getString(R.string.d_level));
            remoteState12.setName(getString(R.string.remote_gears));
            allStates.add(remoteState12);
        } else if (carStatusNewData.getGears() == 66) {
            RemoteState remoteState13 = new RemoteState();
            remoteState13.setText(getString(R.string.d_r_level));
            remoteState13.setName(getString(R.string.remote_gears));
            allStates.add(remoteState13);
        } else if (carStatusNewData.getGears() == 64) {
            RemoteState remoteState14 = new RemoteState();
            remoteState14.setText(getString(R.string.p_n_level));
            remoteState14.setName(getString(R.string.remote_gears));
            allStates.add(remoteState14);
        }
        if (carStatusNewData.getZV() != -1) {
            RemoteState remoteState15;
            if (carStatusNewData.getZV() == 1) {
                remoteState15 = new RemoteState();
                remoteState15.setName(getString(R.string.remote_central_locking));
                remoteState15.setState(carStatusNewData.getZV());
            } else {
                remoteState15 = new RemoteState();
                remoteState15.setState(carStatusNewData.getZV());
                remoteState15.setName(getString(R.string.remote_central_locking));
            }
            allStates.add(remoteState15);
        }
        if (carStatusNewData.getMarkerLamp() != -1) {
            RemoteState remoteState16;
            if (carStatusNewData.getMarkerLamp() == 1) {
                remoteState16 = new RemoteState();
            } else {
                remoteState16 = new RemoteState();
            }
            remoteState16.setName(getString(R.string.remote_clearance_lamp));
            remoteState16.setState(carStatusNewData.getMarkerLamp());
            allStates.add(remoteState16);
        }
        if (carStatusNewData.getACC() != -1) {
            RemoteState remoteState17;
            if (carStatusNewData.getACC() == 1) {
                remoteState17 = new RemoteState();
                remoteState17.setState(carStatusNewData.getACC());
                remoteState17.setName("ACC");
            } else {
                remoteState17 = new RemoteState();
                remoteState17.setName("ACC");
                remoteState17.setState(carStatusNewData.getACC());
            }
            allStates.add(remoteState17);
        }
        if (carStatusNewData.getEngine() != -1) {
            RemoteState remoteState18;
            if (carStatusNewData.getEngine() == 1) {
                remoteState18 = new RemoteState();
            } else {
                remoteState18 = new RemoteState();
            }
            remoteState18.setName(getString(R.string.remote_engine));
            remoteState18.setState(carStatusNewData.getEngine());
            allStates.add(remoteState18);
        }
        // Fade rule used for every image: a value of 1 fades on the first reply or on a change,
        // while -1 and other values fade only when they changed since an earlier reply. The boot
        // image shows only for 1.
        if (carStatusNewData.getBoot() == -1) {
            if (lastCarStatus != null && lastCarStatus.getBoot() != carStatusNewData.getBoot()) {
                carHouBieXiang.startAnimation(loadAnimation);
            }
            carHouBieXiang.setVisibility(View.GONE);
        } else if (carStatusNewData.getBoot() == 1) {
            if (lastCarStatus == null || lastCarStatus.getBoot() != carStatusNewData.getBoot()) {
                carHouBieXiang.startAnimation(loadAnimation);
            }
            carHouBieXiang.setVisibility(View.VISIBLE);
        } else {
            if (lastCarStatus != null && lastCarStatus.getBoot() != carStatusNewData.getBoot()) {
                carHouBieXiang.startAnimation(loadAnimation);
            }
            carHouBieXiang.setVisibility(View.GONE);
        }
        // Any dipped value but 1 falls to updateHeadlights, which hides the image and may show it
        // again as high beam.
        if (carStatusNewData.getDippedHeadlight() == -1 || carStatusNewData.getDippedHeadlight() != 1) {
            updateHeadlights(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getDippedHeadlight() != carStatusNewData.getDippedHeadlight()) {
                carYuanJinDeng.startAnimation(loadAnimation);
            }
            carYuanJinDeng.setVisibility(View.VISIBLE);
            carYuanJinDeng.setBackgroundResource(R.drawable.car_jinguang1);
        }
        // A door at 1 shows its open drawable and hides its window overlay; any other value goes
        // to the door helper, which draws it closed and sets the window overlay.
        if (carStatusNewData.getRearRight() == -1 || carStatusNewData.getRearRight() != 1) {
            updateRightRearDoor(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getRearRight() != carStatusNewData.getRearRight()) {
                carRightHou.startAnimation(loadAnimation);
            }
            carRightHou.setBackgroundResource(R.drawable.car_door_right_hou_on1);
            carRightHouWin.setVisibility(View.GONE);
        }
        if (carStatusNewData.getRearLeft() == -1 || carStatusNewData.getRearLeft() != 1) {
            updateLeftRearDoor(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getRearLeft() != carStatusNewData.getRearLeft()) {
                carLeftHou.startAnimation(loadAnimation);
            }
            carLeftHou.setBackgroundResource(R.drawable.car_door_left_hou_on1);
            carLeftHouWin.setVisibility(View.GONE);
        }
        if (carStatusNewData.getFrontRight() == -1 || carStatusNewData.getFrontRight() != 1) {
            updateRightFrontDoor(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getFrontRight() != carStatusNewData.getFrontRight()) {
                carRightQian.startAnimation(loadAnimation);
            }
            carRightQian.setBackgroundResource(R.drawable.car_door_right_qian_on1);
            carRightQianWin.setVisibility(View.GONE);
        }
        if (carStatusNewData.getFrontLeft() == -1 || carStatusNewData.getFrontLeft() != 1) {
            updateLeftFrontDoor(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getFrontLeft() != carStatusNewData.getFrontLeft()) {
                carLeftQian.startAnimation(loadAnimation);
            }
            carLeftQian.setBackgroundResource(R.drawable.car_door_left_qian_on1);
            carLeftQianWin.setVisibility(View.GONE);
        }
        // A left indicator at 1 shows the top drawable; otherwise updateIndicators may show the
        // bottom one for the right indicator.
        if (carStatusNewData.getIndicatorLeft() == -1 || carStatusNewData.getIndicatorLeft() != 1) {
            updateIndicators(carStatusNewData, loadAnimation);
        } else {
            if (lastCarStatus == null || lastCarStatus.getIndicatorLeft() != carStatusNewData.getIndicatorLeft()) {
                carZhuan.startAnimation(loadAnimation);
            }
            carZhuan.setVisibility(View.VISIBLE);
            carZhuan.setBackgroundResource(R.drawable.car_top_zhuan1);
        }
        // The sunroof image is hidden only for 1 and shown for -1 and every other value.
        if (carStatusNewData.getSunRoof() == -1) {
            if (lastCarStatus != null && lastCarStatus.getSunRoof() != carStatusNewData.getSunRoof()) {
                carSunRoof.startAnimation(loadAnimation);
            }
            carSunRoof.setVisibility(View.VISIBLE);
        } else if (carStatusNewData.getSunRoof() == 1) {
            if (lastCarStatus == null || lastCarStatus.getSunRoof() != carStatusNewData.getSunRoof()) {
                carSunRoof.startAnimation(loadAnimation);
            }
            carSunRoof.setVisibility(View.GONE);
        } else {
            if (lastCarStatus != null && lastCarStatus.getSunRoof() != carStatusNewData.getSunRoof()) {
                carSunRoof.startAnimation(loadAnimation);
            }
            carSunRoof.setVisibility(View.VISIBLE);
        }
        // Alternates cells between the grids: with 5 cells, indexes 0, 2 and 4 go left and 1 and 3
        // go right; all 13 possible cells give 7 left and 6 right.
        int size = allStates.size();
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                leftStates.add(allStates.get(i));
            } else {
                rightStates.add(allStates.get(i));
            }
        }
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
        // Kept for the next reply's change checks.
        lastCarStatus = carStatusNewData;
    }

    public void onRemoteButtonClick(RemoteButtonInfo remoteButtonInfo) {
        // Without a login the user is sent to the login screen; without a device a toast explains
        // it and nothing is sent.
        if (softRegisterInfo == null) {
            startActivity(new Intent(RemoteAirConditionerControlActivity.this,
                    SoftLoginActivity.class));
        } else if (userInfo2 == null) {
            ToastUtil.showToast(RemoteAirConditionerControlActivity.this,
                    R.string.maintain_no_sn);
        } else {
            // When the device's ToolTip is 1, value 300 first needs the double-confirm dialog;
            // everything else goes straight to the password step.
            if (TextUtils.equals(String.valueOf(1), userInfo2.ToolTip)
                    && TextUtils.equals(remoteButtonInfo.buttonValue, "300")) {
                confirmButton(remoteButtonInfo);
            } else {
                sendRemoteCommand(remoteButtonInfo);
            }
        }
    }

    private void sendRemoteCommand(RemoteButtonInfo remoteButtonInfo) {
        // Passes button type, button value and SMS value on; these become the type and status
        // fields of the command and the SMS content.
        if (NetworkUtils.isNetworkAvailable(RemoteAirConditionerControlActivity.this)) {
            requestRemotePwd(remoteButtonInfo.buttonType,
                    remoteButtonInfo.buttonValue, remoteButtonInfo.smsValue);
        } else {
            showTipRes(R.string.keep_network_acess);
        }
    }

    /**
     * Fills the dialog with the success layout; msg is the button value that, with the device IDC,
     * keys the don't-show-again preference.
     */
    private void showSuccessDialog(JalraRioDialog jalraRioDialog, String str, final String msg) {
        View inflate = View.inflate(this, R.layout.view_remote_air_conditioner_control_sucess, null);
        TextView tvMessage = (TextView) inflate.findViewById(R.id.tv_content);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.cb_check);
        // The whole row toggles the checkbox, not only the box itself.
        inflate.findViewById(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        tvMessage.setText(str);
        jalraRioDialog.setScrollContent(inflate);
        jalraRioDialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A checked box calls disableDisplayStartup for this device and button, the same
                // pair sendRemoteControl later passes to isDisplayStartup before showing this
                // dialog.
                if (checkBox.isChecked()) {
                    PreferenceStore.getInstance(getApplicationContext()).disableDisplayStartup(userInfo2.idc, msg);
                }
            }
        });
    }

    private void showErrorDialog(JalraRioDialog jalraRioDialog, String str) {
        jalraRioDialog.setMessage(str);
        // Error dialogs differ from plain ones only by the red message color.
        jalraRioDialog.setMessageColor(R.color.bg_btn_red_pressed);
        jalraRioDialog.setPositiveButton(R.string.i_konw, null);
    }

    private void setDialogMessage(JalraRioDialog jalraRioDialog, String str) {
        jalraRioDialog.setMessage(str);
        jalraRioDialog.setPositiveButton(R.string.i_konw, null);
    }

    private void showDialog(String str, String str2, int i, String str3) {
        // Type 0 shows the success layout, 1 a red error message and 2 a plain message; any other
        // type shows only the title.
        JalraRioDialog jalraRioDialog = new JalraRioDialog(this);
        switch (i) {
            case 0:
                showSuccessDialog(jalraRioDialog, str, str3);
                break;
            case 1:
                showErrorDialog(jalraRioDialog, str);
                break;
            case 2:
                setDialogMessage(jalraRioDialog, str);
                break;
        }
        jalraRioDialog.showTitle();
        jalraRioDialog.setTitleText(str2);
        jalraRioDialog.show();
    }

    public void updateRightFrontDoor(CarStatusNewData carStatusNewData, Animation animation) {
        // Used when the front-right door value is not 1: the door fades if it changed and is drawn
        // closed. Its window overlay then shows only for a window value of 1 and is hidden for -1
        // or any other value.
        if (lastCarStatus != null && lastCarStatus.getFrontRight() != carStatusNewData.getFrontRight()) {
            carRightQian.startAnimation(animation);
        }
        carRightQian.setBackgroundResource(R.drawable.car_door_right_qian_off1);
        if (carStatusNewData.getFR_Window() == -1) {
            if (lastCarStatus != null && lastCarStatus.getFR_Window() != carStatusNewData.getFR_Window()) {
                carRightQianWin.startAnimation(animation);
            }
            // post defers the visibility change to a later main-thread pass, after this update
            // returns.
            carRightQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightQianWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getFR_Window() == 1) {
            if (lastCarStatus == null || lastCarStatus.getFR_Window() != carStatusNewData.getFR_Window()) {
                carRightQianWin.startAnimation(animation);
            }
            carRightQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightQianWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus != null && lastCarStatus.getFR_Window() != carStatusNewData.getFR_Window()) {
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

    public void updateRightRearDoor(CarStatusNewData carStatusNewData, Animation animation) {
        // Same as updateRightFrontDoor for the rear-right door and its RR_Window value.
        if (lastCarStatus != null && lastCarStatus.getRearRight() != carStatusNewData.getRearRight()) {
            carRightHou.startAnimation(animation);
        }
        carRightHou.setBackgroundResource(R.drawable.car_door_right_hou_off1);
        if (carStatusNewData.getRR_Window() == -1) {
            if (lastCarStatus != null && lastCarStatus.getRR_Window() != carStatusNewData.getRR_Window()) {
                carRightHouWin.startAnimation(animation);
            }
            carRightHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightHouWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getRR_Window() == 1) {
            if (lastCarStatus == null || lastCarStatus.getRR_Window() != carStatusNewData.getRR_Window()) {
                carRightHouWin.startAnimation(animation);
            }
            carRightHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carRightHouWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus != null && lastCarStatus.getRR_Window() != carStatusNewData.getRR_Window()) {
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

    public void updateLeftFrontDoor(CarStatusNewData carStatusNewData, Animation animation) {
        // Same as updateRightFrontDoor for the front-left door and its LF_Window value.
        if (lastCarStatus != null && lastCarStatus.getFrontLeft() != carStatusNewData.getFrontLeft()) {
            carLeftQian.startAnimation(animation);
        }
        carLeftQian.setBackgroundResource(R.drawable.car_door_left_qian_off1);
        if (carStatusNewData.getLF_Window() == -1) {
            if (lastCarStatus != null && lastCarStatus.getLF_Window() != carStatusNewData.getLF_Window()) {
                carLeftQianWin.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftQianWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getLF_Window() == 1) {
            if (lastCarStatus == null || lastCarStatus.getLF_Window() != carStatusNewData.getLF_Window()) {
                carLeftQianWin.startAnimation(animation);
            }
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftQianWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus != null && lastCarStatus.getLF_Window() != carStatusNewData.getLF_Window()) {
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

    public void updateLeftRearDoor(CarStatusNewData carStatusNewData, Animation animation) {
        // Same as updateRightFrontDoor for the rear-left door and its LR_Window value.
        if (lastCarStatus != null && lastCarStatus.getRearLeft() != carStatusNewData.getRearLeft()) {
            carLeftHou.startAnimation(animation);
        }
        carLeftHou.setBackgroundResource(R.drawable.car_door_left_hou_off1);
        if (carStatusNewData.getLR_Window() == -1) {
            if (lastCarStatus != null && lastCarStatus.getLR_Window() != carStatusNewData.getLR_Window()) {
                carLeftHouWin.startAnimation(animation);
            }
            carLeftHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftHouWin.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getLR_Window() == 1) {
            if (lastCarStatus == null || lastCarStatus.getLR_Window() != carStatusNewData.getLR_Window()) {
                carLeftHouWin.startAnimation(animation);
            }
            carLeftHouWin.post(new Runnable() {
                @Override
                public void run() {
                    carLeftHouWin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (lastCarStatus != null && lastCarStatus.getLR_Window() != carStatusNewData.getLR_Window()) {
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

    private void handleQuickButton(int i) {
        // Index comes from the ray menu item or the held position and maps straight into
        // quickButtons.
        onRemoteButtonClick(quickButtons.get(i));
    }

    private void handleButtonClick(View view) {
        int id = view.getId();
        // The close button sends every control button whose value is 301; two such entries would
        // send two commands.
        if (id == R.id.btn_close) {
            if (!controlButtons.isEmpty()) {
                for (int i = 0; i < controlButtons.size(); i++) {
                    RemoteButtonInfo remoteButtonInfo = controlButtons.get(i);
                    if (remoteButtonInfo.buttonValue.equals("301")) {
                        onRemoteButtonClick(remoteButtonInfo);
                    }
                }
                return;
            } else if (userInfo2 == null) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.remote_text_no_device);
                return;
            }
        } else if (id == R.id.btn_open) {
            // The open button does the same for value 300.
            if (!controlButtons.isEmpty()) {
                for (int i2 = 0; i2 < controlButtons.size(); i2++) {
                    RemoteButtonInfo remoteButtonInfo2 = controlButtons.get(i2);
                    if (remoteButtonInfo2.buttonValue.equals("300")) {
                        onRemoteButtonClick(remoteButtonInfo2);
                    }
                }
                return;
            } else if (userInfo2 == null) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.remote_text_no_device);
                return;
            }
        } else {
            // Other views are ignored.
            return;
        }
        // Reached only when a device is present but it has no 300 or 301 buttons.
        ToastUtil.showToast(getApplicationContext(),
                R.string.device_no_support);
    }

    private void addQuickButton(RemoteButtonInfo remoteButtonInfo) {
        // The name is always added, but the icon only for the five known values;
        // loadShakeAnimation passes only those values, which keeps both lists the same length.
        menuNames.add(remoteButtonInfo.buttonName);
        if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "500")) {
            iconResIds.add(R.drawable.icon_open_lock);
        } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "501")) {
            iconResIds.add(R.drawable.icon_close_lock);
        } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "600")) {
            iconResIds.add(R.drawable.icon_open_trunk);
        } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A00")) {
            iconResIds.add(R.drawable.icon_open_window);
        } else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A01")) {
            iconResIds.add(R.drawable.icon_close_window);
        } else {
            return;
        }
    }

    private void showTips(String str) {
        // Created once and reused, so only message and button change between broadcasts.
        if (tipsDialog2 == null) {
            tipsDialog2 = new JalraRioDialog(this);
            tipsDialog2.setTitle(R.string.title_tips);
        }

        tipsDialog2.setMessage(str);
        tipsDialog2.setPositiveButton(R.string.ok, null);
        tipsDialog2.show();
    }

    private void showPwdDialog(String str, String str2, String str3) {
        // A new dialog each time; the three strings are button type, button value and SMS value,
        // captured for the OK handler.
        pwdDialog = new InputDialog(this);
        pwdDialog.setTitleText(getString(R.string.delete_title));
        final String str4 = str;
        final String str5 = str2;
        final String str6 = str3;
        pwdDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The typed password is encoded and compared with the stored ctrlPwd, which
                // requestRemotePwd has just refreshed from the service.
                inputPwd = pwdDialog.getPwd();
                String encode = PasswordEncoder.encode(inputPwd);
                if (userInfo2.ctrlPwd.equals(encode)) {
                    // A match clears needRemotePwd, so further commands this session skip the
                    // dialog and reuse inputPwd.
                    needRemotePwd = false;
                    if (NetworkUtils.isNetworkAvailable(RemoteAirConditionerControlActivity.this)) {
                        sendRemoteControl(inputPwd, str4, str5, str6);
                    } else if (ResponseParser.isBlankString(phoneNumber)
                            && ResponseParser.isBlankString(userInfo2.SimNum)) {
                        showTipRes(R.string.tips_your_phone_no_network);
                    } else {
                        showSmsConfirm(str6,
                                getResources().getString(R.string.please_use_sms_ctrl_tips));
                    }
                    pwdDialog.dismiss();
                    return;
                }
                // On a mismatch the dialog stays open so the user can retry.
                pwdDialog.setDismissOnClickState(false);
                ToastUtil.showToast(RemoteAirConditionerControlActivity.this,
                        R.string.remo_pwd_error);
            }
        });
        pwdDialog.setNegativeButton(R.string.cancel, null);
        pwdDialog.show();
        // The keyboard is raised 300 ms after show through the base class's handler, once the
        // dialog's input exists on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pwdDialog.showKeyboard();
            }
        }, 300);
    }

    public void requestRemotePwd(final String str, final String str2, final String str3) {
        // Fetches the device's control password by ProductID before every command, showing the
        // loading dialog if it is not already up.
        params.clear();
        params.put("ProductID", userInfo2.ID);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdPasswordUrl()
                , PhoneCodeAccreditDataList.class, "RemoteStartGridViewActivityRemotePwd", params, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean success, T data, VolleyError error, String taskId) {

                        if (success && data instanceof PhoneCodeAccreditDataList) {
                            PhoneCodeAccreditDataList phoneCodeAccreditDataList = (PhoneCodeAccreditDataList) data;
                            // Result 1 carries the password. The loading dialog is dismissed here
                            // only when a prompt follows; when no prompt is needed it stays up for
                            // sendRemoteControl's callback.
                            if (phoneCodeAccreditDataList.getResult().equals("1")) {
                                if (needRemotePwd) {
                                    loadingDialog.dismiss();
                                }
                                if (!ResponseParser.isBlankString(phoneCodeAccreditDataList.value)) {
                                    // Saved to the local store and onto userInfo2, so the prompt
                                    // compares against the latest value.
                                    UserInfoDao.getInstance(JalraRioApp.getInstance())
                                            .updateCtrlPwd(userInfo2.idc, phoneCodeAccreditDataList.value.toString());
                                    userInfo2.ctrlPwd = phoneCodeAccreditDataList.value.toString();
                                    if (needRemotePwd) {
                                        showPwdDialog(str, str2, str3);
                                    } else if (NetworkUtils.isNetworkAvailable(RemoteAirConditionerControlActivity.this)) {
                                        // Without a prompt, the remembered inputPwd is sent with
                                        // the same type, value and SMS value.
                                        sendRemoteControl(inputPwd, str, str2, str3);
                                    } else if (ResponseParser.isBlankString(phoneNumber)
                                            && ResponseParser.isBlankString(userInfo2.SimNum)) {
                                        showTipRes(R.string.tips_your_phone_no_network);
                                    } else {
                                        showSmsConfirm(str3, getResources().getString(R.string.please_use_sms_ctrl_tips));
                                    }
                                    return;
                                } else {
                                    loadingDialog.dismiss();
                                    refreshLookForCar();
                                    return;
                                }

                            } else {
                                // Any result other than 1 shows the service's message as a toast.
                                ToastUtil.showToast(RemoteAirConditionerControlActivity.this, phoneCodeAccreditDataList.message);
                            }
                        }

                        // Reached on failure, on a reply of another type or after the toast, and
                        // hides the loading dialog.
                        loadingDialog.dismiss();

                    }
                });


    }

    public void sendRemoteControl(final String str, final String str2, final String str3, final String str4) {
        params.clear();
        // Sends the login account and password, the typed control password, the device IDC, the
        // button type as type and the button value as status.
        params.put("userAccount", softRegisterInfo.UserAccount);
        params.put("userpwd", softRegisterInfo.Pwd);
        params.put("remoteControlPwd", str);
        params.put("idc", userInfo2.idc);
        params.put("type", str2);
        params.put("status", str3);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.remoteControl1Url(), PhoneCodeAccreditDataList.class, "" +
                "RemoteStartGridViewActivityRemoteControl", params, false, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean b, T t, VolleyError volleyError, String requestId) {

                if (b) {
                    loadingDialog.dismiss();
                    if (t instanceof PhoneCodeAccreditDataList) {
                        PhoneCodeAccreditDataList phoneCodeAccreditDataList = (PhoneCodeAccreditDataList) t;
                        // Result 0: a blank detail message gives a toast of the title; otherwise a
                        // red error dialog with the detail text.
                        if (phoneCodeAccreditDataList.getResult().equals("0")) {
                            if (ResponseParser.isBlankString(phoneCodeAccreditDataList.getMessage1())) {
                                ToastUtil.showToast(getApplicationContext(),
                                        phoneCodeAccreditDataList.getTitle());
                            } else {
                                showDialog(phoneCodeAccreditDataList.getMessage1(),
                                        phoneCodeAccreditDataList.getTitle(), 1, str3);
                            }
                        } else if (phoneCodeAccreditDataList.getResult().equals("1")) {
                            if (PreferenceStore.getInstance(getApplicationContext())
                                    .isDisplayStartup(userInfo2.idc, str3)) {
                                if (!ResponseParser.isBlankString(phoneCodeAccreditDataList.getMessage1())) {
                                    showDialog(phoneCodeAccreditDataList.getMessage1(),
                                            phoneCodeAccreditDataList.getTitle(), 0, str3);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(),
                                            phoneCodeAccreditDataList.getTitle());
                                }
                            } else {
                                if (ResponseParser.isBlankString(phoneCodeAccreditDataList.getTitle())) {
                                    ToastUtil.showToast(getApplicationContext(),
                                            getString(R.string.control_code_send_sucess));
                                } else {
                                    ToastUtil.showToast(getApplicationContext(),
                                            phoneCodeAccreditDataList.getTitle());

                                }
                            }

                            // Polls status 2 seconds after a successful command, apart from the
                            // 5-second loop, so the change shows sooner.
                            if (handler2 != null) {
                                handler2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestCarStatus();
                                    }
                                }, 2000);
                            }

                        } else if (phoneCodeAccreditDataList.getResult().equals("2")) {
                        }
                    } else {
                        loadingDialog.dismiss();

                    }

                } else {
                    loadingDialog.dismiss();
                    showDialog(getString(R.string.remote_control_time_out), getString(R.string.title_tips), 1, str3);
                }

            }
        });


    }


    private void showSmsConfirm(final String str, final String str2) {

        // Reuses the shared tipDialog and sets its title, message and both buttons again, because
        // the no-network and password flows change them too.
        tipDialog.setTitle(R.string.title_tips);
        tipDialog.setCancelable(true);
        tipDialog.setMessage(str2);
        tipDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The phone number wins when set; otherwise the device SIM number is used;
                    // with neither, the device_chushihua tip shows and nothing is sent.
                    if (ResponseParser.isBlankString(phoneNumber)) {
                        if (ResponseParser.isBlankString(userInfo2.SimNum)) {
                            showTipRes(R.string.device_chushihua);
                            return;
                        } else {
                            notifyUser(userInfo2.SimNum, str);
                        }
                    } else {
                        notifyUser(phoneNumber, str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tipDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        tipDialog.show();
    }

    private void confirmButton(final RemoteButtonInfo remoteButtonInfo) {
        // Shows the double-confirm layout; only OK continues to sendRemoteCommand, and cancel
        // drops the command.
        final JalraRioDialog jalraRioDialog = new JalraRioDialog(this);
        jalraRioDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendRemoteCommand(remoteButtonInfo);
            }
        });
        jalraRioDialog.setNegativeButton(R.string.cancel, null);
        jalraRioDialog.setContentLayout(R.layout.view_remote_air_conditioner_control_double_confirm);
        jalraRioDialog.show();
    }


    private void showRipple(View view, int position) {
        View target = view;
        // A quick-button press with a group view centres the ripple on the group's first child;
        // the open and close buttons pass -1 and use the view itself.
        if (position != -1 && view instanceof ViewGroup) {
            target = ((ViewGroup) view).getChildAt(0);
        }

        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Screen coordinates are shifted into the overlay: x minus contentPadding, y minus status
        // bar and title offset. For example, screen y 900 with a 72 px status bar and 135 px
        // topOffset gives 693.
        this.rippleView.setRippleCenter(location[0] - this.contentPadding, location[1] - this.statusBarHeight - this.topOffset, target);
        this.beginRipple(view, position);
    }

    public void loadShakeAnimation() {
        // Parses the device's button config for group 4, then sorts buttons by value: 300 and 301
        // become control buttons, and the five quick values become menu buttons. Other values are
        // dropped, and each call appends to both lists.
        buttonInfos = ResponseParser.parseRemoteButtons(userInfo2.remoteButtonControlConfig, "4");
        if (buttonInfos != null && !buttonInfos.isEmpty()) {
            for (RemoteButtonInfo info : buttonInfos) {
                if ("300".equals(info.buttonValue) || "301".equals(info.buttonValue)) {
                    controlButtons.add(info);
                }

                if ("500".equals(info.buttonValue) || "501".equals(info.buttonValue)
                        || "600".equals(info.buttonValue) || "A00".equals(info.buttonValue) || "A01".equals(info.buttonValue)) {
                    quickButtons.add(info);
                }
            }

        }

    }

    public void updateHeadlights(CarStatusNewData carStatusNewData, Animation animation) {
        // Used when the dipped value is not 1: the image fades if dipped changed, is hidden, and
        // then shows the high-beam drawable only for a high-beam value of 1.
        if (lastCarStatus != null && lastCarStatus.getDippedHeadlight() != carStatusNewData.getDippedHeadlight()) {
            carYuanJinDeng.startAnimation(animation);
        }
        carYuanJinDeng.setVisibility(View.GONE);
        if (carStatusNewData.getHighBeam() == -1) {
            if (lastCarStatus != null && lastCarStatus.getHighBeam() != carStatusNewData.getHighBeam()) {
                carYuanJinDeng.startAnimation(animation);
            }
            // The hide is posted through carLeftQianWin's queue but acts on carYuanJinDeng.
            carLeftQianWin.post(new Runnable() {
                @Override
                public void run() {
                    carYuanJinDeng.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getHighBeam() == 1) {
            if (lastCarStatus == null || lastCarStatus.getHighBeam() != carStatusNewData.getHighBeam()) {
                carYuanJinDeng.startAnimation(animation);
            }
            carYuanJinDeng.setVisibility(View.VISIBLE);
            carYuanJinDeng.setBackgroundResource(R.drawable.car_yuanguang1);
        } else {
            if (lastCarStatus != null && lastCarStatus.getHighBeam() != carStatusNewData.getHighBeam()) {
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

    public void updateIndicators(CarStatusNewData carStatusNewData, Animation animation) {
        // Used when the left indicator is not 1: the image fades if it changed, is hidden, and
        // then shows the bottom drawable only for a right-indicator value of 1.
        if (lastCarStatus != null && lastCarStatus.getIndicatorLeft() != carStatusNewData.getIndicatorLeft()) {
            carZhuan.startAnimation(animation);
        }
        carZhuan.setVisibility(View.GONE);
        if (carStatusNewData.getIndicatorRight() == -1) {
            if (lastCarStatus != null && lastCarStatus.getIndicatorRight() != carStatusNewData.getIndicatorRight()) {
                carZhuan.startAnimation(animation);
            }
            carZhuan.post(new Runnable() {
                @Override
                public void run() {
                    carZhuan.setVisibility(View.GONE);
                }
            });
        } else if (carStatusNewData.getIndicatorRight() == 1) {
            if (lastCarStatus == null || lastCarStatus.getIndicatorRight() != carStatusNewData.getIndicatorRight()) {
                carZhuan.startAnimation(animation);
            }
            carZhuan.setVisibility(View.VISIBLE);
            carZhuan.setBackgroundResource(R.drawable.car_bottom_zhuan1);
        } else {
            if (lastCarStatus != null && lastCarStatus.getIndicatorRight() != carStatusNewData.getIndicatorRight()) {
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

    protected void refreshLookForCar() {
        // Tells the user a control password is needed. The positive button opens
        // CheckUserPwdActivity with request code 0, and the negative button only closes the
        // dialog.
        tipDialog.setTitle(R.string.title_tips);
        tipDialog.setCancelable(true);
        tipDialog.setMessage(R.string.ctrl_remote_pwd);
        tipDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RemoteAirConditionerControlActivity.this, CheckUserPwdActivity.class);
                startActivityForResult(intent, 0);
            }

        });
        tipDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        tipDialog.show();
    }

    public void initReceivers() {
        // Starts the poll loop: each run polls at once and re-posts itself 5000 ms later while
        // polling is true, so onPause ends it by clearing the flag and the queue.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                requestCarStatus();
                if (polling) {
                    handler2.postDelayed(this, 5000);
                }
            }
        });
    }

    public void unregisterReceivers() {
        // Shows the no-network dialog on the shared tipDialog. OK opens the system wireless
        // settings, and cancel turns the dialog off until the network returns or the screen
        // resumes.
        tipDialog.setTitle(R.string.no_network_title);
        tipDialog.setMessage(R.string.no_network_message);
        tipDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        tipDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showNetworkDialog = false;
            }
        });
        // Not cancelable, so the user must choose a button, and the isShowing check keeps later
        // polls from showing it twice.
        tipDialog.setCancelable(false);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    protected void stopRipple() {
        // Skipped when neither ring nor ripple runs, so a release after the command already ran
        // does not reset again.
        if (this.circleProgress.isRunning() || this.rippleView.isRunning()) {
            this.circleProgress.reset();
            this.rippleView.stop();
            this.resetAnimators();
            this.animatorView.setVisibility(View.GONE);
        }

    }

    @Override
    public void dialogCancleListener() {
        // Cancels the password and command requests by tag; a status poll keeps running.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityRemotePwd");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("RemoteStartGridViewActivityRemoteControl");
    }
}
