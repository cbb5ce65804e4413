/*
 * Shows pressure, temperature and a status message for four tyre positions of the user's car, and
 * lets the user bind a sensor to one position. The UserInfo passed in the CURRENT_USER extra
 * supplies the idc sent with every request, so loading and binding stop with a toast when it is
 * absent. Readings come from one request whose result fills twelve text views, or resets them to
 * placeholders on a non-"1" result. Binding runs in two requests that share the bindTireTag tag: a
 * confirmed long press asks for a match and gets back a command id, then a bind request with that
 * id keeps a spinning-tyre dialog open until the server answers. Dismissing that dialog cancels
 * pending bindTireTag requests and stops the spin, and a successful bind reloads the readings.
 */
package com.jalrario;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrario.bean.Base;
import com.jalrario.bean.TireMatch;
import com.jalrario.bean.TirePressure;
import com.jalrario.bean.TirePressureDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Implements LoadingDialog.CancelListener so that loadingDialog reports cancellation through
 * dialogCancleListener, which drops both request tags.
 */
public class TirePressureMonitoringActivity extends BaseActivity implements LoadingDialog.CancelListener {
    /**
     * Doubles as the request tag for loading readings, so dialogCancleListener can cancel that
     * request by this value.
     */
    private static final String logTag = "TirePressureMonitoringActivity";
    public static final String currentUserExtraKey = "CURRENT_USER";
    /**
     * Shared by the match and bind requests, so one cancel call on this tag stops whichever of the
     * two is pending.
     */
    private static final String bindTireTag = "bindTireDevice";
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView tvCarNum;
    @BindView(R.id.tv_tireLefTop)
    TextView tvTireLefTop;
    @BindView(R.id.tv_temLefTop)
    TextView tvTemLefTop;
    @BindView(R.id.imv_left_top_pressure)
    ImageView imvLeftTopPressure;
    @BindView(R.id.imv_left_top_temp)
    ImageView imvLeftTopTemp;
    @BindView(R.id.imv_left_top_power)
    ImageView imvLeftTopPower;
    @BindView(R.id.imv_left_top_warning)
    ImageView imvLeftTopWarning;
    @BindView(R.id.tv_left_top_msg)
    TextView tvLeftTopMsg;
    @BindView(R.id.tv_tireRightTop)
    TextView tvTireRightTop;
    @BindView(R.id.tv_temRightTop)
    TextView tvTemRightTop;
    @BindView(R.id.imv_right_top_pressure)
    ImageView imvRightTopPressure;
    @BindView(R.id.imv_right_top_temp)
    ImageView imvRightTopTemp;
    @BindView(R.id.imv_right_top_power)
    ImageView imvRightTopPower;
    @BindView(R.id.imv_right_top_warning)
    ImageView imvRightTopWarning;
    @BindView(R.id.tv_right_top_msg)
    TextView tvRightTopMsg;
    @BindView(R.id.tv_tireLeftBottom)
    TextView tvTireLeftBottom;
    @BindView(R.id.tv_temLeftBottom)
    TextView tvTemLeftBottom;
    @BindView(R.id.imv_left_bottom_pressure)
    ImageView imvLeftBottomPressure;
    @BindView(R.id.imv_left_bottom_temp)
    ImageView imvLeftBottomTemp;
    @BindView(R.id.imv_left_bottom_power)
    ImageView imvLeftBottomPower;
    @BindView(R.id.imv_left_bottom_warning)
    ImageView imvLeftBottomWarning;
    @BindView(R.id.tv_left_bottom_msg)
    TextView tvLeftBottomMsg;
    @BindView(R.id.tv_tireRightBottom)
    TextView tvTireRightBottom;
    @BindView(R.id.tv_temRightBottom)
    TextView tvTemRightBottom;
    @BindView(R.id.imv_right_bottom_pressure)
    ImageView imvRightBottomPressure;
    @BindView(R.id.imv_right_bottom_temp)
    ImageView imvRightBottomTemp;
    @BindView(R.id.imv_right_bottom_power)
    ImageView imvRightBottomPower;
    @BindView(R.id.imv_right_bottom_warning)
    ImageView imvRightBottomWarning;
    @BindView(R.id.tv_right_bottom_msg)
    TextView tvRightBottomMsg;
    @BindView(R.id.rl_left_top_pressure)
    RelativeLayout rlLeftTopPressure;
    @BindView(R.id.rl_left_top_temp)
    RelativeLayout rlLeftTopTemp;
    @BindView(R.id.rl_left_top_power)
    RelativeLayout rlLeftTopPower;
    @BindView(R.id.rl_left_top_tire_state)
    RelativeLayout rlLeftTopTireState;
    @BindView(R.id.rl_right_top_pressure)
    RelativeLayout rlRightTopPressure;
    @BindView(R.id.rl_right_top_temp)
    RelativeLayout rlRightTopTemp;
    @BindView(R.id.rl_right_top_power)
    RelativeLayout rlRightTopPower;
    @BindView(R.id.rl_right_top_tire_state)
    RelativeLayout rlRightTopTireState;
    @BindView(R.id.rl_left_bottom_pressure)
    RelativeLayout rlLeftBottomPressure;
    @BindView(R.id.rl_left_bottom_temp)
    RelativeLayout rlLeftBottomTemp;
    @BindView(R.id.rl_left_bottom_power)
    RelativeLayout rlLeftBottomPower;
    @BindView(R.id.rl_left_bottom_tire_state)
    RelativeLayout rlLeftBottomTireState;
    @BindView(R.id.rl_right_bottom_pressure)
    RelativeLayout rlRightBottomPressure;
    @BindView(R.id.rl_right_bottom_temp)
    RelativeLayout rlRightBottomTemp;
    @BindView(R.id.rl_right_bottom_power)
    RelativeLayout rlRightBottomPower;
    @BindView(R.id.rl_right_bottom_tire_state)
    RelativeLayout rlRightBottomTireState;
    @BindView(R.id.shuomingRelative)
    RelativeLayout setting;
    @BindView(R.id.view_left_top_show)
    View viewLeftTopShow;
    @BindView(R.id.view_left_top)
    View viewLeftTopBind;
    @BindView(R.id.view_right_top_show)
    View viewRightTopShow;
    @BindView(R.id.view_right_top)
    View viewRightTopBind;
    @BindView(R.id.view_left_bottom_show)
    View viewLeftBottomShow;
    @BindView(R.id.view_left_bottom)
    View viewLeftBottomBind;
    @BindView(R.id.view_right_bottom_show)
    View viewRightBottomShow;
    @BindView(R.id.view_right_bottom)
    View viewRightBottomBind;

    /**
     * Set only from the intent extra in initViews; stays null when the extra is missing or of
     * another type, which blocks every request method.
     */
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    /**
     * Created lazily by showInstallDialog and reused for both binding steps; its dismiss listener
     * owns cleanup of the bind requests and the animator.
     */
    private JalraRioDialog installDialog;
    private JalraRioDialog bindResultDialog;
    private JalraRioDialog unbindDialog;
    private JalraRioDialog helpDialog;
    private ImageView tireImage;
    private TextView installNotice;
    private TextView unbindMessage;
    private TextView bindResultMessage;
    private ImageView bindResultIcon;
    /**
     * Spins tireImage while installDialog is up; built on first use and reused, so tireImage must
     * already be found when it is created.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Evaluates to 30,000; passed to RequestManager2 for the match request and the readings
     * request.
     */
    private int shortTimeout = 30 * 1000;
    /**
     * (2 * 60 + 50) * 1000 evaluates to 170,000, used only for the bind request, which stays
     * pending while the install dialog asks the user to install the sensor.
     */
    private int longTimeout = (2 * 60 + 50) * 1000;

    /**
     * initLoadingDialog must run before loadTirePressure, because loading calls
     * loadingDialog.isShowing and would fail on a null dialog.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tire_pressure_monitoring);
        initViews();
        initLoadingDialog();
        loadTirePressure();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spin while the screen is hidden; onResume restarts it only when the install
        // dialog is still showing.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator.end();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are needed: installDialog and rotateAnimator stay null until the first bind
        // attempt, and an already running animator is left alone.
        if (installDialog != null && installDialog.isShowing()) {
            if (rotateAnimator != null && !rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        }
    }

    /**
     * Reads the user, sets the logo, plate text and title, adds the help icon and resets all
     * readings to placeholders before any data arrives.
     */
    private void initViews() {
        Serializable serializable = getIntent().getSerializableExtra(currentUserExtraKey);
        // Without a UserInfo the logo falls back to the bundled demo image and the plate line
        // shows the device-not-found text instead.
        if (serializable != null && serializable instanceof UserInfo) {
            userInfo = (UserInfo) serializable;
            ImageLoader.with(this).load(userInfo.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
            tvCarNum.setText(userInfo.carNum);
        } else {
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            tvCarNum.setText(R.string.cant_found_device);
        }
        // A non-empty ITEM_TITLE extra overrides the default title; null and "" both fall back to
        // the string resource.
        String titleText = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(titleText)) {
            title.setText(R.string.tire_pressure_monitoring);
        } else {
            title.setText(titleText);
        }

        setting.setVisibility(View.VISIBLE);
        if (imageRight != null) {
            imageRight.setVisibility(View.GONE);
        }
        // The help icon is laid out at the right edge, vertically centred, with the page padding
        // as right margin; a click anywhere on msgLayout opens the help dialog.
        if (msgLayout != null) {
            ImageView image = (ImageView) View.inflate(this, R.layout.view_title_right_image, null);
            image.setBackgroundResource(R.drawable.tire_pressure_help);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.rightMargin = (int) getResources().getDimension(R.dimen.content_page_padding);
            msgLayout.addView(image, params);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpDialog();
                }
            });
        }
        // Passing null clears every reading, so the screen shows placeholders instead of layout
        // defaults until loadTirePressure succeeds.
        showTirePressure(null);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the loading dialog closes only when a request callback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCancelListener(this);
    }

    /**
     * Long press on a tyre view maps it to a display name and a position code 1 to 4 (left top,
     * right top, left bottom, right bottom), the same codes getPositionName reads.
     */
    @OnLongClick({R.id.view_left_bottom_show, R.id.view_left_top_show, R.id.view_right_bottom_show, R.id.view_right_top_show})
    public boolean onLongClickView(View v) {
        String name = "";
        int position = 0;
        switch (v.getId()) {
            case R.id.view_left_top_show:
                name = getString(R.string.left_top_tire_device);
                position = 1;
                break;
            case R.id.view_right_top_show:
                name = getString(R.string.right_top_tire_device);
                position = 2;
                break;
            case R.id.view_left_bottom_show:
                name = getString(R.string.left_bottom_tire_device);
                position = 3;
                break;
            case R.id.view_right_bottom_show:
                name = getString(R.string.right_bottom_tire_device);
                position = 4;
                break;
            default:
                // Any other view id shows no dialog.
                return false;
        }
        showUnbindDialog(name, position);
        // Returns false even after showing the dialog, so the long press is reported as not
        // consumed.
        return false;
    }

    /**
     * Opens the exam settings screen with the same UserInfo; without a user it only asks the user
     * to bind a device.
     */
    @OnClick(R.id.shuomingRelative)
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.shuomingRelative:
                if (userInfo != null) {
                    startActivity(new Intent(this, TirePressureExamSettingActivity.class).putExtra(currentUserExtraKey, userInfo));
                } else {
                    ToastUtil.showToast(getApplicationContext(), R.string.please_bind_devices);
                }
                break;
        }
    }

    /**
     * Manual refresh re-runs the full load, including the network, login and user checks.
     */
    @OnClick(R.id.item_refresh)
    public void setViewClick(View v) {
        loadTirePressure();
    }

    /**
     * Sends the match request for a tyre location; type 0 starts binding and uses the install
     * dialog, any other type only shows the loading dialog. The only shown caller passes 0.
     */
    private void matchTireDevice(final int location, final int type) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.please_bind_devices);
            return;
        }
        // With type 0 the install dialog stays open past a successful match, so requestBindTire
        // reuses it and only changes its text.
        if (type == 0) {
            showInstallDialog(getString(R.string.remote_loading));
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Request fields: idc identifies the user's device, type is the match mode, and
        // tyreLocation is the 1 to 4 position code.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("idc", userInfo.idc);
        requestParams.put("type", String.valueOf(type));
        requestParams.put("tyreLocation", String.valueOf(location));
        RequestManager2.getInstance(this).request(ApiUrls.tyreMatchingUrl(), TireMatch.class, bindTireTag, requestParams, shortTimeout, 1, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean ret, T t, VolleyError error, String errorMsg) {
                // Safe to call in every branch; with type 0 the loading dialog was never shown, so
                // this is a no-op there.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (ret && t instanceof TireMatch) {
                    TireMatch obj = (TireMatch) t;
                    // Result "1" means matched; only type 0 goes on, passing the returned value as
                    // the command id for the bind request.
                    if ("1".equals(obj.getResult())) {
                        if (type == 0) {
                            requestBindTire(obj.getValue(), location);
                        }
                    } else {
                        // A refused match closes the spinner and shows the server message in the
                        // failure dialog, but only when the message is not blank.
                        dismissInstallDialog();
                        if (!ResponseParser.isBlankString(obj.getMessage())) {
                            showBindFailure(obj.getMessage());
                        }
                    }
                } else {
                    // On a transport or parse failure the dialog just closes, with no message to
                    // the user.
                    dismissInstallDialog();
                }
            }
        });
    }

    /**
     * Fetches the current readings; needs network, a logged-in softInfo and a UserInfo, each
     * failing check showing its own toast and sending nothing.
     */
    private void loadTirePressure() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        if (softInfo == null) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.remote_text_no_login));
            return;
        }
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.please_bind_devices);
            return;
        }
        // Reuses the loading dialog if a request already showed it, then retitles it for this
        // fetch.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setTitle(getString(R.string.get_tire_info));
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("idc", userInfo.idc);
        RequestManager2.getInstance(this).request(ApiUrls.tirePressureUrl(), TirePressureDataInfo.class, logTag, requestParams, shortTimeout, 1, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean ret, T t, VolleyError error, String errorMsg) {
                // When ret is false nothing below runs, so the views keep whatever readings they
                // showed before.
                loadingDialog.dismiss();
                if (ret && t instanceof TirePressureDataInfo) {
                    TirePressureDataInfo obj = (TirePressureDataInfo) t;
                    // Result "1" fills the views from the returned TirePressure; any other result
                    // clears them to placeholders.
                    if ("1".equals(obj.getResult())) {
                        showTirePressure(obj.getValue());
                    } else {
                        showTirePressure(null); //更新失败,相应的字段显示为空
                    }
                    // The server message is shown for success and failure alike.
                    ToastUtil.showToast(getApplicationContext(), obj.getMessage());
                }
            }
        });
    }

    /**
     * Second binding step: sends the command id from the match step and waits with the long
     * timeout while the install dialog asks for the sensor at that position.
     */
    private void requestBindTire(String cmdId, int position) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkUnavailable(this);
            return;
        }
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.please_bind_devices);
            return;
        }
        // Formats the install prompt with the position name, e.g. position 2 gives the right-top
        // name; an unknown code gives "".
        showInstallDialog(String.format(getString(R.string.please_install_tire_pressure), getPositionName(position)));
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("idc", userInfo.idc);
        requestParams.put("cmdID", cmdId);
        RequestManager2.getInstance(this).request(ApiUrls.tyreMatchingBindUrl(), Base.class, bindTireTag, requestParams, longTimeout, 1, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean ret, T t, VolleyError error, String errorMsg) {
                // Closed first in every outcome; its dismiss listener then cancels bindTireTag,
                // which by now has no pending request from this call.
                dismissInstallDialog();
                if (ret && t instanceof Base) {
                    Base obj = (Base) t;
                    // On success the readings are reloaded so the new sensor's data shows; a
                    // non-blank message is shown as a toast.
                    if ("1".equals(obj.getResult())) {
                        loadTirePressure();
                        if (!ResponseParser.isBlankString(obj.getMessage())){
                            ToastUtil.showToast(getApplicationContext(), obj.getMessage());
                        }
                    } else {
                        if (!ResponseParser.isBlankString(obj.getMessage())){
                            showBindFailure(obj.getMessage());
                        }

                    }
                }
            }
        });
    }

    /**
     * Builds the install dialog once, then on every call updates its text and shows it with the
     * spin if hidden.
     */
    private void showInstallDialog(String showText) {
        if (installDialog == null) {
            installDialog = new JalraRioDialog(this);
            installDialog.setCancelable(false);
            LinearLayout customLayout = installDialog.getCleanContentView();
            // The cast assumes the clean content view sits in a RelativeLayout; its side margins
            // are set before its children are replaced by the install layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customLayout.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.dimen_50_dip);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dimen_50_dip);
            customLayout.setLayoutParams(params);
            customLayout.removeAllViews();
            View view = View.inflate(this, R.layout.view_tire_pressure_monitoring_install, null);
            installNotice = (TextView) view.findViewById(R.id.tv_notice);
            customLayout.addView(view);
            findTireImage(customLayout);
            // Dismissal cancels all bindTireTag requests and stops the spin, so closing the dialog
            // also abandons a match or bind still pending.
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RequestManager2.getInstance(getApplicationContext()).cancel(bindTireTag);
                    rotateAnimator.cancel();
                    rotateAnimator.end();
                }
            });
        }

        // Turns tireImage from 0 to 360 degrees every 5000 ms at constant speed, repeating forever
        // until the dismiss listener cancels it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(tireImage, "rotation", 0.0f, 360.0f);
            rotateAnimator.setDuration(5000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
        if(installNotice != null) {
            installNotice.setText(showText);
        }
        // Only a hidden dialog is shown and the spin restarted; when matchTireDevice already
        // opened it, requestBindTire's call just swaps the notice text.
        if (!installDialog.isShowing()) {
            installDialog.show();
            rotateAnimator.start();
        }
    }

    /**
     * Null and hidden checks make this safe to call from any callback, including before the dialog
     * was ever created.
     */
    private void dismissInstallDialog() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
    }

    /**
     * Must run before rotateAnimator is built, because the animator is bound to the image found
     * here.
     */
    private void findTireImage(View customLayout) {
        tireImage = (ImageView) customLayout.findViewById(R.id.imv_tire);
    }

    /**
     * Front values go to the top row and rear values to the bottom row; null data clears all
     * twelve views.
     */
    private void showTirePressure(TirePressure dataInfo) {
        if (dataInfo != null) {
            // An empty pressure shows the empty placeholder; otherwise the value fills the
            // tire_pressure template, e.g. "2.5" becomes String.format(tire_pressure, "2.5").
            // Temperatures follow the same rule with the temp strings.
            tvTireLefTop.setText(TextUtils.equals(dataInfo.getLeftFrontPa(), "") ? getString(R.string.tire_pressure_empty) : String.format(getString(R.string.tire_pressure), dataInfo.getLeftFrontPa()));
            tvTemLefTop.setText(TextUtils.equals(dataInfo.getLeftFrontTemp(), "") ? getString(R.string.tire_temp_empty) : String.format(getString(R.string.tire_temp), dataInfo.getLeftFrontTemp()));
            // Blank status messages become "", so the message line is emptied instead of showing
            // spaces.
            tvLeftTopMsg.setText(ResponseParser.isBlankString(dataInfo.getLeftFrontMsg()) ? "" : dataInfo.getLeftFrontMsg());
            tvTireRightTop.setText(TextUtils.equals(dataInfo.getRightFrontPa(), "") ? getString(R.string.tire_pressure_empty) : String.format(getString(R.string.tire_pressure), dataInfo.getRightFrontPa()));
            tvTemRightTop.setText(TextUtils.equals(dataInfo.getRightFrontTemp(), "") ? getString(R.string.tire_temp_empty) : String.format(getString(R.string.tire_temp), dataInfo.getRightFrontTemp()));
            tvRightTopMsg.setText(ResponseParser.isBlankString(dataInfo.getRightFrontMsg()) ? "" : dataInfo.getRightFrontMsg());
            tvTireLeftBottom.setText(TextUtils.equals(dataInfo.getLeftRearPa(), "") ? getString(R.string.tire_pressure_empty) : String.format(getString(R.string.tire_pressure), dataInfo.getLeftRearPa()));
            tvTemLeftBottom.setText(TextUtils.equals(dataInfo.getLeftRearTemp(), "") ? getString(R.string.tire_temp_empty) : String.format(getString(R.string.tire_temp), dataInfo.getLeftRearTemp()));
            tvLeftBottomMsg.setText(ResponseParser.isBlankString(dataInfo.getLeftRearMsg()) ? "" : dataInfo.getLeftRearMsg());
            tvTireRightBottom.setText(TextUtils.equals(dataInfo.getRightRearPa(), "") ? getString(R.string.tire_pressure_empty) : String.format(getString(R.string.tire_pressure), dataInfo.getRightRearPa()));
            tvTemRightBottom.setText(TextUtils.equals(dataInfo.getRightRearTemp(), "") ? getString(R.string.tire_temp_empty) : String.format(getString(R.string.tire_temp), dataInfo.getRightRearTemp()));
            tvRightBottomMsg.setText(ResponseParser.isBlankString(dataInfo.getRightRearMsg()) ? "" : dataInfo.getRightRearMsg());
        } else {
            clearTirePressure();
        }
    }

    /**
     * Resets every reading to its placeholder and empties all four message lines; used when no
     * data or a failed result arrives.
     */
    private void clearTirePressure() {
        tvTireLefTop.setText(getString(R.string.tire_pressure_empty));
        tvTemLefTop.setText(getString(R.string.tire_temp_empty));
        tvLeftTopMsg.setText("");
        tvTireRightTop.setText(getString(R.string.tire_pressure_empty));
        tvTemRightTop.setText(getString(R.string.tire_temp_empty));
        tvRightTopMsg.setText("");
        tvTireLeftBottom.setText(getString(R.string.tire_pressure_empty));
        tvTemLeftBottom.setText(getString(R.string.tire_temp_empty));
        tvLeftBottomMsg.setText("");
        tvTireRightBottom.setText(getString(R.string.tire_pressure_empty));
        tvTemRightBottom.setText(getString(R.string.tire_temp_empty));
        tvRightBottomMsg.setText("");
    }

    /**
     * Cancels both tags, so a cancel from the loading dialog stops a pending readings request as
     * well as a pending match or bind.
     */
    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(getApplicationContext()).cancel(bindTireTag);
        RequestManager2.getInstance(getApplicationContext()).cancel(logTag);
    }

    /**
     * The dialog and its message view are built once; the positive button is set again on each
     * call so its listener uses this call's position.
     */
    private void showUnbindDialog(String name, final int position) {
        if (unbindDialog == null) {
            unbindDialog = new JalraRioDialog(this);
            View view = getLayoutInflater().inflate(R.layout.view_tire_pressure_monitoring_unbind, null);
            unbindDialog.setInnerContent(view);
            unbindMessage = (TextView) view.findViewById(R.id.tv_message);
            unbindDialog.setNegativeButton(R.string.cancel, null);
        }
        unbindDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                matchTireDevice(position, 0);
            }
        });
        // The confirm text is the please_sure_bind string with the tyre name appended directly.
        unbindMessage.setText(getString(R.string.please_sure_bind) + name);
        unbindDialog.show();
    }

    /**
     * Built once with the binding-steps title and content; later calls just show it again.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new JalraRioDialog(this);
            View view = getLayoutInflater().inflate(R.layout.view_tire_pressure_monitoring_help, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.tire_bind_steps_title);
            ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.tire_bind_steps_content);
            helpDialog.setInnerContent(view);
            helpDialog.setPositiveButton(R.string.ok, null);
        }
        helpDialog.show();
    }

    /**
     * The failure dialog always gets the warning icon; initBindResultDialog must run first so the
     * icon and message views exist.
     */
    private void showBindFailure(String message) {
        initBindResultDialog();
        bindResultIcon.setBackgroundResource(R.drawable.tire_pressure_monitoring_warn_big);
        bindResultMessage.setText(message);
        bindResultDialog.show();
    }

    /**
     * Lazily inflates the result layout and keeps its message and icon views for showBindFailure
     * to fill.
     */
    private void initBindResultDialog() {
        if (bindResultDialog == null) {
            bindResultDialog = new JalraRioDialog(this);
            View view = getLayoutInflater().inflate(R.layout.view_tire_pressure_monitoring_bind_result, null);
            bindResultMessage = (TextView) view.findViewById(R.id.tv_message);
            bindResultIcon = (ImageView) view.findViewById(R.id.imv);
            bindResultDialog.setInnerContent(view);
            bindResultDialog.setPositiveButton(R.string.ok, null);
        }
    }

    /**
     * Turns position codes 1 to 4 into the left top, right top, left bottom or right bottom name.
     */
    private String getPositionName(int position) {
        int nameResId = 0;
        switch (position) {
            case 1:
                nameResId = R.string.left_top;
                break;
            case 2:
                nameResId = R.string.right_top;
                break;
            case 3:
                nameResId = R.string.left_bottom;
                break;
            case 4:
                nameResId = R.string.right_bottom;
                break;
        }
        // Codes outside 1 to 4 leave the id at 0 and return "", so the install prompt still
        // formats with an empty name.
        return nameResId != 0 ? getString(nameResId) : "";
    }
}
