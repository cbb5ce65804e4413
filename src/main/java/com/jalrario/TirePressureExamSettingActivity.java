/*
 * Screen for viewing and changing the tire pressure and temperature alert thresholds of the device
 * whose serial is sent as idc, with a choice of display units. On creation it restores the saved
 * unit buttons from shared preferences, reads the slider state into fields, and then fetches the
 * stored thresholds and places them on the sliders. Confirm and restore-default both re-read the
 * sliders into fields, check the ordering, and post thresholds to the set endpoint. Unit buttons
 * save their choice to preferences and relabel the scale ends and slider units. Pressure sliders
 * hold the value times 1000 as integer progress, and the temperature slider holds degrees minus
 * 60; setSeekBarValues and readUiState convert in each direction.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.data.TirePressureExamGetReturnData;
import com.jalrario.data.TirePressureExamReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.SeekBarIndicated;
import com.jalrario.widget.SwitchView;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TirePressureExamSettingActivity extends BaseActivity {

    private int displayType;
    /**
     * Single parameter map shared by the fetch and the save request; each request clears it before
     * refilling it.
     */
    private HashMap<String, String> requestParams;
    /**
     * Loading dialog shown during both requests; cancelling it cancels whichever of the two tagged
     * requests is pending.
     */
    private LoadingDialog progressDialog;
    /**
     * Created lazily by showMessageDialog and then reused for every message.
     */
    private JalraRioDialog tipsDialog;
    /**
     * Device serial sent as idc; when it is empty, loadSettings skips the fetch and confirm or
     * restore only show the failure dialog.
     */
    private String mSerialNumber;
    /**
     * Pressure unit buttons: left is bar, middle kPa, right psi; readUiState derives the unit from
     * the selected state of these views.
     */
    @BindView(R.id.tv_tpes_pressure_unit_left)
    TextView tvTpesPressureUnitLeft;
    @BindView(R.id.tv_tpes_pressure_unit_middle)
    TextView tvTpesPressureUnitMiddle;
    @BindView(R.id.tv_tpes_pressure_unit_right)
    TextView tvTpesPressureUnitRight;
    /**
     * Temperature unit buttons: left is Celsius, right Fahrenheit.
     */
    @BindView(R.id.tv_tpes_temperature_unit_left)
    TextView tvTpesTemperatureUnitLeft;
    @BindView(R.id.tv_tpes_temperature_unit_right)
    TextView tvTpesTemperatureUnitRight;
    /**
     * Pressure sliders: this one and mSeekBarIndicated1 are the front top and bottom, 2 and 3 the
     * rear top and bottom; mSeekBarIndicated4 is the temperature slider.
     */
    @BindView(R.id.mSeekBarIndicated)
    SeekBarIndicated mSeekBarIndicated;
    @BindView(R.id.mSeekBarIndicated1)
    SeekBarIndicated mSeekBarIndicated1;
    @BindView(R.id.mSeekBarIndicated2)
    SeekBarIndicated mSeekBarIndicated2;
    @BindView(R.id.mSeekBarIndicated3)
    SeekBarIndicated mSeekBarIndicated3;
    @BindView(R.id.mSeekBarIndicated4)
    SeekBarIndicated mSeekBarIndicated4;
    @BindView(R.id.sv_tpes_inside_car_alert_speech)
    SwitchView svTpesInsideCarAlertSpeech;
    @BindView(R.id.sv_tpes_alert_notify)
    SwitchView svTpesAlertNotify;
    @BindView(R.id.tv_back_to_default)
    TextView tvBackToDefault;
    @BindView(R.id.tv_tpes_confirm)
    TextView tvTpesConfirm;
    /**
     * End labels of the scales, one top and bottom pair per pressure slider, rewritten by
     * setScaleLabels on each unit change.
     */
    @BindView(R.id.tvtpes_pressure_scale_top)
    TextView tvtpesPressureScaleTop;
    @BindView(R.id.tvtpes_pressure_scale_bottom)
    TextView tvtpesPressureScaleBottom;
    @BindView(R.id.tv_tpes_temp_alert_top)
    TextView tvTpesTempAlertTop;
    @BindView(R.id.tv_tpes_temp_alert_bottom)
    TextView tvTpesTempAlertBottom;
    @BindView(R.id.tvtpes_pressure_scale_top1)
    TextView tvtpesPressureScaleTop1;
    @BindView(R.id.tvtpes_pressure_scale_bottom1)
    TextView tvtpesPressureScaleBottom1;
    @BindView(R.id.tvtpes_pressure_scale_top2)
    TextView tvtpesPressureScaleTop2;
    @BindView(R.id.tvtpes_pressure_scale_bottom2)
    TextView tvtpesPressureScaleBottom2;
    @BindView(R.id.tvtpes_pressure_scale_top3)
    TextView tvtpesPressureScaleTop3;
    @BindView(R.id.tvtpes_pressure_scale_bottom3)
    TextView tvtpesPressureScaleBottom3;
    /**
     * Thresholds filled only by readUiState as slider progress divided by 1000 and sent by
     * submitSettings; each top value must exceed its bottom value.
     */
    private float pressureTopFront;
    private float pressureBottomFront;
    private float pressureTopBehind;
    private float pressureBottomBehind;
    /**
     * Temperature threshold in degrees, 60 plus the temperature slider progress.
     */
    private int tempTop;
    /**
     * Units handed to the sliders by setSeekBarValues, set by readUiState from whichever unit
     * button is selected.
     */
    private String mPressureUnit;
    private String mTemperatureUnit;
    private List<Integer> mPressureLevels;
    private List<Integer> mPressureSteps;
    private String selectedPressureUnit;
    private String selectedTempUnit;
    /**
     * Converts between pressure and integer slider progress, so 2.5 is stored as 2500.
     */
    private final int scaleFactor = 1000;

    /**
     * Called once from onCreateView, after the layout, the parameter map and the loading dialog
     * exist.
     */
    private void initData() {
        title.setText(R.string.tire_pressure_exam_setting);

        mPressureLevels = new ArrayList<Integer>();
        mPressureSteps = new ArrayList<Integer>();

        // The saved pressure button defaults to left (bar) on first run; restorePressureUnit
        // applies it and attaches the unit click listeners.
        String mPressureButtonState = getSharedPreferences(ApiUrls.TirePressureKeys.examSettingKey, MODE_PRIVATE)
                .getString(ApiUrls.TirePressureKeys.buttonStateKey, "left");
        restorePressureUnit(mPressureButtonState);
        // The temperature state lives under a literal key in the same preferences file and
        // defaults to left (Celsius).
        String mTempButtonState = getSharedPreferences(ApiUrls.TirePressureKeys.examSettingKey, MODE_PRIVATE)
                .getString("temp_btn_state", "left");
        setTemperatureUnit(mTempButtonState);

        tvTpesConfirm.setOnClickListener(this);
        tvBackToDefault.setOnClickListener(this);

        // Reading the UI here sets mPressureUnit and mTemperatureUnit from the restored buttons
        // before loadSettings, whose callback passes those units to setSeekBarValues.
        readUiState();

        loadSettings();
    }

    /**
     * Arguments are top front, bottom front, top rear, bottom rear and temperature. Each pressure
     * is cast to float, multiplied by 1000 and truncated to int, so 2.5 gives progress 2500 and
     * anything past the third decimal is dropped; temperature 95 gives progress 35, which
     * readUiState turns back into 95.
     */
    private void setSeekBarValues(double pressureTopFront, double pressureBottomFront
            , double pressureTopBehind, double pressureBottomBehind
            , int tempTop) {
        mSeekBarIndicated.setValue((int) ((float) pressureTopFront * scaleFactor), "pressure",mPressureUnit);
        mSeekBarIndicated1.setValue((int) ((float) pressureBottomFront * scaleFactor), "pressure",mPressureUnit);
        mSeekBarIndicated2.setValue((int) ((float) pressureTopBehind * scaleFactor), "pressure",mPressureUnit);
        mSeekBarIndicated3.setValue((int) ((float) pressureBottomBehind * scaleFactor), "pressure",mPressureUnit);
        mSeekBarIndicated4.setValue((tempTop - 60),"temp",mTemperatureUnit);
    }


    /**
     * Confirm and restore share the same serial guard and both re-read the sliders first, so the
     * ordering check in submitSettings sees the current positions.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tpes_confirm:
                // With no serial there is no device to address, so only the failure dialog appears
                // and nothing is sent.
                if (TextUtils.isEmpty(mSerialNumber)) {
                    showMessageDialog(getString(R.string.set_failed));
                    return;
                }
                readUiState();
                submitSettings(false);
                break;
            case R.id.tv_back_to_default:
                if (TextUtils.isEmpty(mSerialNumber)) {
                    showMessageDialog(getString(R.string.set_failed));
                    return;
                }
                readUiState();
                // Restore still reads and checks the sliders, so it is refused while any top
                // pressure slider sits at or below its bottom slider.
                submitSettings(true);
                break;
            // Unit buttons update the highlight, the saved preference, the scale labels and the
            // slider units; slider progress is not changed here.
            case R.id.tv_tpes_pressure_unit_left:
                setPressureUnitSelected(true, false, false);
                setPressureUnitIndex(0);
                selectedPressureUnit = "bar";
                break;
            case R.id.tv_tpes_pressure_unit_middle:
                setPressureUnitSelected(false, true, false);
                setPressureUnitIndex(1);
                selectedPressureUnit = "kpa";
                break;
            case R.id.tv_tpes_pressure_unit_right:
                setPressureUnitSelected(false, false, true);
                setPressureUnitIndex(2);
                selectedPressureUnit = "psi";
                break;
            // Temperature buttons also go through setPressureUnitIndex, using indices 3 and 4.
            case R.id.tv_tpes_temperature_unit_left:
                setTemperatureUnitSelected(true, false);
                setPressureUnitIndex(3);
                selectedTempUnit = "℃";
                break;
            case R.id.tv_tpes_temperature_unit_right:
                setTemperatureUnitSelected(false, true);
                setPressureUnitIndex(4);
                selectedTempUnit = "℉";
                break;
        }
    }


    /**
     * 设置气压单位选中项
     *
     * @param isBar
     * @param isKpa
     * @param isPsi
     */
    private void setPressureUnitSelected(boolean isBar, boolean isKpa, boolean isPsi) {

        tvTpesPressureUnitLeft.setSelected(isBar);
        tvTpesPressureUnitMiddle.setSelected(isKpa);
        tvTpesPressureUnitRight.setSelected(isPsi);
        String mButtonState;
        // Only isBar and isKpa pick a branch: when both are false, the right (psi) colours and the
        // right state are used.
        if (isBar) {
            tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.black));
            tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            mButtonState = "left";
        } else {
            if (isKpa) {
                tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
                tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.black));
                tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
                mButtonState = "middle";
            } else {
                tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
                tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
                tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.black));
                mButtonState = "right";
            }
        }

        // Written with apply, which saves asynchronously; initData reads this key on the next
        // launch to restore the button.
        getSharedPreferences(ApiUrls.TirePressureKeys.examSettingKey, MODE_PRIVATE).edit()
                .putString(ApiUrls.TirePressureKeys.buttonStateKey, mButtonState).apply();
    }


    /**
     * 设置温度单位选中项
     *
     * @param isC
     * @param isF
     */
    private void setTemperatureUnitSelected(boolean isC, boolean isF) {

        tvTpesTemperatureUnitLeft.setSelected(isC);
        tvTpesTemperatureUnitRight.setSelected(isF);
        String mButtonState;
        if (isC) {
            tvTpesTemperatureUnitLeft.setTextColor(getResources().getColor(R.color.black));
            tvTpesTemperatureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            mButtonState = "left";
        } else {
            tvTpesTemperatureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesTemperatureUnitRight.setTextColor(getResources().getColor(R.color.black));
            mButtonState = "right";
        }
        // Saved under the literal temp_btn_state key that initData reads back.
        getSharedPreferences(ApiUrls.TirePressureKeys.examSettingKey, MODE_PRIVATE).edit()
                .putString("temp_btn_state", mButtonState).apply();
    }


    /**
     * 加载上次的设置
     */
    private void loadSettings() {

        // The network check comes before the serial check, so without a network the tip appears
        // even when there is no serial.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        // An empty serial ends the load silently: no request and no message.
        if (TextUtils.isEmpty(mSerialNumber)) {
            return;
        }

        requestParams.clear();
        requestParams.put("idc", mSerialNumber);
        progressDialog.setTitle(getString(R.string.get_setting_info));
        progressDialog.show();

        // Tagged TirePressure_get so the loading dialog's cancel listener can stop it; the
        // response is parsed into TirePressureExamGetReturnData.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.thresholdUrl(), TirePressureExamGetReturnData.class,
                "TirePressure_get", requestParams, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean result, T response, VolleyError error, String errorMsg) {
                        // Dismissed first, so the loading dialog closes whatever the outcome.
                        progressDialog.dismiss();
                        if (result) {
                            // A successful call whose response has another type only dismisses the
                            // dialog.
                            if (response instanceof TirePressureExamGetReturnData) {
                                TirePressureExamGetReturnData obj = (TirePressureExamGetReturnData) response;
                                // Result code 1 means success; any other code shows the server
                                // message, or the no-data text when the message is blank.
                                if (obj.getResult() == 1) {

                                    TirePressureExamGetReturnData.ValueBean valueBean = obj.getValue();
                                    double vbFD = valueBean.getFD();
                                    double vbFG = valueBean.getFG();
                                    double vbRD = valueBean.getRD();
                                    double vbRG = valueBean.getRG();
                                    int vbTemp = valueBean.getTemp();

                                    // FD/RD are the low and FG/RG the high thresholds: the high ones
                                    // go to the top sliders, as submitSettings reads them back.
                                    setSeekBarValues(vbFG, vbFD, vbRG, vbRD, vbTemp);
                                    Logger.log("TirePressureActivity", obj.getMessage());

                                } else {
                                    String message = obj.getMessage();
                                    if (ResponseParser.isBlankString(message)) {
                                        message = getString(R.string.no_setting_data);
                                    }
                                    Logger.log("TirePressureActivity", "访问失败");
                                    showMessageDialog(message);
                                }
                            }
                        } else {
                            // A transport failure shows a toast rather than the dialog.
                            ToastUtil.showToast(TirePressureExamSettingActivity.this, R.string.behavior_load_fial);
                        }
                    }
                });

    }

    /**
     * 提交
     *
     * @param isRestoreToDefault 恢复默认值参数
     */
    private void submitSettings(final boolean isRestoreToDefault) {

        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        // Top thresholds must be strictly greater, so top 2.0 with bottom 2.0 is rejected; only
        // pressures are checked and temperature is sent as read.
        if (pressureTopFront <= pressureBottomFront || pressureTopBehind <= pressureBottomBehind
                ) {
            ToastUtil.showToast(this, R.string.tire_pressure_exam_setting_tips);
            return;
        }


        // Clearing drops the previous request's keys before idc and the thresholds are put back
        // in.
        requestParams.clear();

        requestParams.put("idc", mSerialNumber);
        // Restore sends fixed values, 1.8 low and 3.0 high on both axles and 80 for temperature,
        // without using the slider readings.
        if (isRestoreToDefault) {//设置其他的默认值
            requestParams.put("FD", "1.8");
            requestParams.put("FG", "3.0");
            requestParams.put("RD", "1.8");
            requestParams.put("RG", "3.0");
            requestParams.put("temp", 80 + "");
        } else {
            // The field-to-key mapping matches loadSettings: the top (high) front slider is FG,
            // the bottom (low) front slider is FD, and likewise RG and RD for the rear.
            requestParams.put("FD", pressureBottomFront + "");
            requestParams.put("FG", pressureTopFront + "");
            requestParams.put("RD", pressureBottomBehind + "");
            requestParams.put("RG", pressureTopBehind + "");
            // Values go out as strings built by concatenation, so a float of 2.5 is sent as "2.5"
            // and the int temperature as, for example, "80".
            requestParams.put("temp", tempTop + "");
        }

        progressDialog.setTitle(getString(R.string.committing_changes));
        progressDialog.show();

        // Tagged TirePressure_set, the second tag the loading dialog's cancel listener cancels.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.setThresholdUrl(), TirePressureExamReturnData.class,
                "TirePressure_set", requestParams, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean result, T response, VolleyError error, String errorMsg) {
                        progressDialog.dismiss();
                        if (result) {
                            if (response instanceof TirePressureExamReturnData) {
                                TirePressureExamReturnData obj = (TirePressureExamReturnData) response;
                                if (obj.getResult() == 1) {
                                    String message = obj.getMessage();
                                    // The success message is only logged, and only when present.
                                    if (message != null) {
                                        Logger.log("TirePressureActivity", message);
                                    }
                                    if (isRestoreToDefault) {//恢复默认值
                                        // After a successful restore the sliders are moved
                                        // locally to the values sent. Temperature 80 gives progress 20.
                                        setSeekBarValues(3.0, 1.8, 3.0, 1.8, 80);
                                    }
                                    // The saved dialog follows both a plain save and a restore.
                                    showMessageDialog(getString(R.string.setting_saved));

                                } else {
                                    // On a failure code the server message is shown as received.
                                    String message = obj.getMessage();
                                    ResponseParser.isBlankString(message);
                                    Logger.log("TirePressureActivity", "访问失败");
                                    showMessageDialog(message);
                                }
                            }
                        } else {
                            // A transport failure shows a toast, as in loadSettings.
                            ToastUtil.showToast(TirePressureExamSettingActivity.this, R.string.behavior_load_fial);
                        }
                    }
                });

    }

    /**
     * 显示消息对话框
     *
     * @param message
     */
    private void showMessageDialog(String message) {

        // One dialog instance is reused; if it is already showing, its title, message and button
        // are replaced instead of opening a second one.
        if (tipsDialog == null) {
            tipsDialog = new JalraRioDialog(this);
        }
        tipsDialog.setTitle(R.string.title_tips);
        tipsDialog.setMessage(message);
        tipsDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipsDialog.dismiss();
            }
        });
        // Not cancelable, so only the OK button closes it.
        tipsDialog.setCancelable(false);
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }

    }

    /**
     * 恢复气压单位显示
     *
     * @param mPressureButtonState
     */
    private void restorePressureUnit(String mPressureButtonState) {
        // Sets selection and colours directly rather than through setPressureUnitSelected, so the
        // preference is not rewritten on restore. A stored value other than left, middle or right
        // selects nothing and leaves the labels and slider units as they are, so readUiState sets
        // no pressure unit.
        if (TextUtils.equals("left", mPressureButtonState)) {
            tvTpesPressureUnitLeft.setSelected(true);
            tvTpesPressureUnitMiddle.setSelected(false);
            tvTpesPressureUnitRight.setSelected(false);
            tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.black));
            tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            setPressureUnitIndex(0);
            selectedPressureUnit = "bar";
        } else if (TextUtils.equals("middle", mPressureButtonState)) {
            tvTpesPressureUnitLeft.setSelected(false);
            tvTpesPressureUnitMiddle.setSelected(true);
            tvTpesPressureUnitRight.setSelected(false);
            tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.black));
            tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            setPressureUnitIndex(1);
            selectedPressureUnit = "kpa";
        } else if (TextUtils.equals("right", mPressureButtonState)) {
            tvTpesPressureUnitLeft.setSelected(false);
            tvTpesPressureUnitMiddle.setSelected(false);
            tvTpesPressureUnitRight.setSelected(true);
            tvTpesPressureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesPressureUnitMiddle.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesPressureUnitRight.setTextColor(getResources().getColor(R.color.black));
            setPressureUnitIndex(2);
            selectedPressureUnit = "psi";
        }
        // The pressure unit buttons receive their click listeners only here, so initData must call
        // this before the user can switch units.
        tvTpesPressureUnitLeft.setOnClickListener(this);
        tvTpesPressureUnitMiddle.setOnClickListener(this);
        tvTpesPressureUnitRight.setOnClickListener(this);
    }

    /**
     * 恢复温度单位显示
     *
     * @param mTempButtonState
     */
    private void setTemperatureUnit(String mTempButtonState) {
        // Any value other than left selects Fahrenheit; unlike setTemperatureUnitSelected, this
        // does not write the preference.
        if (TextUtils.equals("left", mTempButtonState)) {
            tvTpesTemperatureUnitLeft.setSelected(true);
            tvTpesTemperatureUnitRight.setSelected(false);
            tvTpesTemperatureUnitLeft.setTextColor(getResources().getColor(R.color.black));
            tvTpesTemperatureUnitRight.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            setPressureUnitIndex(3);
            selectedTempUnit = "left";
        } else {
            tvTpesTemperatureUnitLeft.setSelected(false);
            tvTpesTemperatureUnitRight.setSelected(true);
            tvTpesTemperatureUnitLeft.setTextColor(getResources().getColor(R.color.alpha_90_percent_white));
            tvTpesTemperatureUnitRight.setTextColor(getResources().getColor(R.color.black));
            setPressureUnitIndex(4);
            selectedTempUnit = "right";
        }
        tvTpesTemperatureUnitLeft.setOnClickListener(this);
        tvTpesTemperatureUnitRight.setOnClickListener(this);
    }


    /**
     * 设置气压或温度单位
     *
     * @param index
     */
    private void setPressureUnitIndex(int index) {
        // Indices 0 to 2 relabel the pressure scales and set the unit on all four pressure
        // sliders; 3 and 4 relabel the temperature scale and set only the temperature slider's
        // unit; any other index does nothing.
        switch (index) {
            case 0:
                setScaleLabels(0);
                setUnitOnSeekBars("bar");
                break;
            case 1:
                setScaleLabels(1);
                setUnitOnSeekBars("kpa");
                break;
            case 2:
                setScaleLabels(2);
                setUnitOnSeekBars("psi");
                break;
            case 3:
                setScaleLabels(3);
                mSeekBarIndicated4.setTempUnit(getString(R.string.sheshidu_unit));
                break;
            case 4:
                setScaleLabels(4);
                mSeekBarIndicated4.setTempUnit(getString(R.string.huashidu_unit));
                break;
        }

    }

    /**
     * 给 SeekBar 设置单位
     *
     * @param unit
     */
    private void setUnitOnSeekBars(String unit) {
        // The temperature slider is left out; it gets its unit through setTempUnit in
        // setPressureUnitIndex.
        mSeekBarIndicated.setUnit(unit);
        mSeekBarIndicated1.setUnit(unit);
        mSeekBarIndicated2.setUnit(unit);
        mSeekBarIndicated3.setUnit(unit);
    }

    /**
     * 设置 刻度
     *
     * @param index
     */
    private void setScaleLabels(int index) {
        // Each pressure case writes the same pair of end labels to all four pressure scales. The
        // temperature labels are literals over the same span in both units, since 60 ℃ equals 140
        // ℉ and 100 ℃ equals 212 ℉.
        switch (index) {
            case 0:
                tvtpesPressureScaleBottom.setText(R.string.zero_bar);
                tvtpesPressureScaleTop.setText(R.string.five_bar);

                tvtpesPressureScaleBottom1.setText(R.string.zero_bar);
                tvtpesPressureScaleTop1.setText(R.string.five_bar);

                tvtpesPressureScaleBottom2.setText(R.string.zero_bar);
                tvtpesPressureScaleTop2.setText(R.string.five_bar);

                tvtpesPressureScaleBottom3.setText(R.string.zero_bar);
                tvtpesPressureScaleTop3.setText(R.string.five_bar);
                break;
            case 1:
                tvtpesPressureScaleBottom.setText(R.string.zero_kpa);
                tvtpesPressureScaleTop.setText(R.string.five_hundred_kpa);

                tvtpesPressureScaleBottom1.setText(R.string.zero_kpa);
                tvtpesPressureScaleTop1.setText(R.string.five_hundred_kpa);

                tvtpesPressureScaleBottom2.setText(R.string.zero_kpa);
                tvtpesPressureScaleTop2.setText(R.string.five_hundred_kpa);

                tvtpesPressureScaleBottom3.setText(R.string.zero_kpa);
                tvtpesPressureScaleTop3.setText(R.string.five_hundred_kpa);
                break;
            case 2:
                tvtpesPressureScaleBottom.setText(R.string.zero_psi);
                tvtpesPressureScaleTop.setText(R.string.seventy_two_point_five_psi);

                tvtpesPressureScaleBottom1.setText(R.string.zero_psi);
                tvtpesPressureScaleTop1.setText(R.string.seventy_two_point_five_psi);

                tvtpesPressureScaleBottom2.setText(R.string.zero_psi);
                tvtpesPressureScaleTop2.setText(R.string.seventy_two_point_five_psi);

                tvtpesPressureScaleBottom3.setText(R.string.zero_psi);
                tvtpesPressureScaleTop3.setText(R.string.seventy_two_point_five_psi);
                break;
            case 3:
                tvTpesTempAlertBottom.setText("60 ℃");
                tvTpesTempAlertTop.setText("100 ℃");
                break;
            case 4:
                tvTpesTempAlertBottom.setText("140 ℉");
                tvTpesTempAlertTop.setText("212 ℉");
                break;
        }
    }


    /**
     * Copies the unit buttons and slider positions into the fields that submitSettings sends and
     * setSeekBarValues uses; if no button in a group is selected, that unit field keeps its
     * previous value.
     */
    private void readUiState() {
        if (tvTpesPressureUnitLeft.isSelected()) {
            mPressureUnit = "bar";
        } else if (tvTpesPressureUnitMiddle.isSelected()) {
            mPressureUnit = "kpa";
        } else if (tvTpesPressureUnitRight.isSelected()) {
            mPressureUnit = "psi";
        }

        if (tvTpesTemperatureUnitLeft.isSelected()) {
            mTemperatureUnit = "℃";
        } else if (tvTpesTemperatureUnitRight.isSelected()) {
            mTemperatureUnit = "℉";
        }

        // The float cast keeps the fraction: progress 2500 becomes 2.5, whereas integer division
        // would give 2.
        pressureTopFront = (float)mSeekBarIndicated.getProgress() / scaleFactor;
        pressureBottomFront = (float)mSeekBarIndicated1.getProgress() / scaleFactor;
        pressureTopBehind = (float)mSeekBarIndicated2.getProgress() / scaleFactor;
        pressureBottomBehind = (float)mSeekBarIndicated3.getProgress() / scaleFactor;

        // Reverses the 60 offset from setSeekBarValues: progress 20 becomes 80.
        tempTop = 60 + mSeekBarIndicated4.getProgress();

        Logger.log("TirePressureActivity", "mPressureUnit = " + mPressureUnit);
        Logger.log("TirePressureActivity", "mTemperatureUnit = " + mTemperatureUnit);
        Logger.log("TirePressureActivity", "mPressureTopFront = " + pressureTopFront);
        Logger.log("TirePressureActivity", "mPressureBottomFront = " + pressureBottomFront);
        Logger.log("TirePressureActivity", "mPressureTopBehind = " + pressureTopBehind);
        Logger.log("TirePressureActivity", "mPressureBottomBehind = " + pressureBottomBehind);

        Logger.log("TirePressureActivity", "mTempTop = " + tempTop);

    }

    /**
     * The layout is set first; the parameter map and the loading dialog are created before
     * initData, because loadSettings uses both.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tire_pressure_exam_setting);
        displayType = AppUtils.getDisplayType(this);
        requestParams = new HashMap<>();

        Intent intent = getIntent();
        // The launching intent must carry a UserInfo under this key; without it the cast yields
        // null and reading idc throws.
        UserInfo mCurUser = (UserInfo) intent.getSerializableExtra(TirePressureMonitoringActivity.currentUserExtraKey);
        mSerialNumber = mCurUser.idc;

        progressDialog = new LoadingDialog(this);
        // Cancelling the loading dialog cancels both tags, so it stops whichever request is
        // running.
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("TirePressure_get");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("TirePressure_set");
            }
        });

        initData();
    }


    @Override
    protected void onSNChanged(String newSN) {
        // Updates the serial used by later confirm and restore requests; the thresholds are not
        // fetched again here.
        mSerialNumber = mCurUser.idc;
    }
}
