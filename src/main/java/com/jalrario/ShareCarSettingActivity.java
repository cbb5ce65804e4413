/*
 * Collects the terms for sharing one of the locally stored cars and posts them to
 * ApiUrls.shareVehicleUrl(). The car starts as mCurUser and can be changed from a popup list
 * filled from UserInfoDao. Start and end times come from a date dialog followed by a time dialog,
 * and input filters limit the price fields as the user types. submitShare checks the form in order
 * and stops at the first gap with a toast. It then sends the request under the tag "ShareVehicle"
 * behind a LoadingDialog, whose cancel, like onDestroy, cancels that request.
 */
package com.jalrario;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.UserInfo;
import com.jalrario.data.BaseReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCarSettingActivity extends BaseActivity implements LoadingDialog.CancelListener {
    /**
     * Read once when the activity is built, so the default date and time offered by the pickers
     * are the moment the screen opened, not the moment a dialog opens.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * These flags load the defaults only for the first dialog. Later dialogs, for either start or
     * end, open at the last date and time picked.
     */
    private boolean needsDefaultDate = true;
    private boolean needsDefaultTime = true;

    // 选中的日期时间的信息
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    private LoadingDialog loadingDialog;
    private UserInfo currentCar;

    /**
     * Built on the first pre-draw by showCarPopup and shown when the car row is clicked; it is
     * null until then.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.tv_car_num)
    TextView carNumView;
    @BindView(R.id.rl_choise_car)
    RelativeLayout choiseCarLayout;
    @BindView(R.id.et_distance_price)
    EditText distancePriceView;
    @BindView(R.id.tv_end_time)
    TextView endTimeView;
    @BindView(R.id.et_liquidated_damages)
    EditText liquidatedDamagesView;
    @BindView(R.id.tv_start_time)
    TextView startTimeView;
    @BindView(R.id.et_time_price)
    EditText timePriceView;

    private void initViews() {
        title.setText(R.string.share_setting);
        // The popup width needs the measured width of choiseCarLayout, so it is built on the first
        // pre-draw and opens from the car row. The listener then removes itself so this runs once.
        choiseCarLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                showCarPopup();
                choiseCarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Both price fields share this filter, which returns null to accept the typed text, "" to
        // drop it, or a replacement string.
        InputFilter[] moneyFilters = {new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String dValue = dest.toString();
                // A "." typed at the very start is inserted as "0." before the current text. For an
                // empty field that gives "0.".
                if (source.equals(".") && dstart == 0 && dend == 0) {
                    return "0.";
                }

                // When the field already holds one character, anything but "." is refused, so only
                // one digit comes before the point. For example, "5" then "3" is dropped with a
                // toast, while "5" then "." gives "5.". Deletions pass because their source is
                // empty.
                if (dest.length() == 1 && !TextUtils.isEmpty(source) && !TextUtils.equals(".", source)) {
                    ToastUtil.showToast(ShareCarSettingActivity.this, R.string.tips_share_car_money);
                    return "";
                }

                // Once a digit follows the point and the edit lies within the last two characters,
                // more input is refused. "5." still takes "2", but typing "7" at the end of "5.2"
                // gives 3 - 1 = 2 > 1 and 3 - 3 = 0 < 3, so the "7" is dropped.
                if (dValue.indexOf(".") != -1
                        && dest.length() - dest.toString().indexOf(".") > 1
                        && dest.length() - dend < 3 && !TextUtils.isEmpty(source)) {
                    ToastUtil.showToast(ShareCarSettingActivity.this, R.string.tips_share_car_money3);
                    return "";
                }

                return null;
            }
        }};

        distancePriceView.setFilters(moneyFilters);
        timePriceView.setFilters(moneyFilters);

        InputFilter[] moneyFilters2 = {new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String dValue = dest.toString();
                // The penalty field takes whole numbers only, and a typed "." is dropped without a
                // toast.
                if (TextUtils.equals(".", source)) {
                    return "";
                }

                // Input is refused once the field already holds more than three characters, so
                // typing stops at four: "123" accepts "4", and "1234" drops "5" with a toast.
                if (dValue.length() > 3 && !TextUtils.isEmpty(source)) {
                    ToastUtil.showToast(ShareCarSettingActivity.this, R.string.tips_share_car_money2);
                    return "";
                }

                return null;
            }
        }};

        liquidatedDamagesView.setFilters(moneyFilters2);


        // The dialog's cancel callback is dialogCancleListener, which cancels the share request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(this);
        }


        // The current user's car is preselected, so submitting without opening the popup uses it.
        currentCar = mCurUser;
        if (currentCar != null) {
            carNumView.setText(currentCar.carNum);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending share request before the loading dialog is dismissed.
        dialogCancleListener();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens a date dialog and, once a date is set, a 24-hour time dialog. The label is written
     * only after both are set, so backing out of the time dialog keeps the stored date but leaves
     * the label unchanged.
     */
    private void showDateTimePicker(final int requestCode) {
        if (needsDefaultDate) {
            needsDefaultDate = false;
            loadDefaultDate();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(ShareCarSettingActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(final DatePicker view,
                                          final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        // A date callback that AppUtils.isFastDateClick() flags is ignored, so the
                        // date is not stored and the time dialog does not open.
                        if (AppUtils.isFastDateClick()) {
                            return;
                        }
                        setDate(year, monthOfYear, dayOfMonth);
                        if (needsDefaultTime) {
                            needsDefaultTime = false;
                            loadDefaultTime();
                        }
                        TimePickerDialog pickerDialog = new TimePickerDialog(
                                ShareCarSettingActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(
                                            final TimePicker view,
                                            final int hourOfDay,
                                            final int minute) {
                                        if (AppUtils.isFastTimeClick()) {
                                            return;
                                        }
                                        setTimeOfDay(hourOfDay, minute);
                                        // selectedMonth is zero-based like Calendar.MONTH, hence
                                        // the + 1. padZero makes each part two digits, so month
                                        // index 0, day 5, hour 9 and minute 7 give "-01-05 09:07"
                                        // after the year.
                                        String timeString = padZero(selectedYear) + "-"
                                                + padZero(selectedMonth + 1) + "-"
                                                + padZero(selectedDay) + " "
                                                + padZero(hourOfDay) + ":"
                                                + padZero(minute);
                                        // requestCode 1 fills the start label and 2 fills the end
                                        // label; any other value leaves both as they were.
                                        switch (requestCode) {
                                            case 1:
                                                startTimeView.setText(timeString);
                                                break;
                                            case 2:
                                                endTimeView.setText(timeString);
                                                break;
                                        }
                                    }
                                }, selectedHour, selectedMinute,
                                true);
                        pickerDialog.show();
                    }
                }, selectedYear, selectedMonth, selectedDay);
        datePickerDialog.show();
    }

    private void setTimeOfDay(final int hour, final int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    private void setDate(final int year, final int month, final int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * Only values below 10 get a leading zero: 7 gives "07" and 12 gives "12".
     */
    private String padZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void submitShare() {
        if (currentCar == null) {
            ToastUtil.showToast(this, R.string.tips_no_share_car);
            return;
        }
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        // A label that still shows its prompt text counts as unset, as does an empty one.
        if (TextUtils.equals(getString(R.string.choise_start_time), startTime) || TextUtils.isEmpty(startTime)) {
            ToastUtil.showToast(this, R.string.tips_choise_start_time);
            return;
        }
        if (TextUtils.equals(getString(R.string.choise_end_time), endTime) || TextUtils.isEmpty(endTime)) {
            ToastUtil.showToast(this, R.string.tips_choise_end_time);
            return;
        }
        long startTimeMills = ResponseParser.parseDateMinute(startTime);
        long endTimeMills = ResponseParser.parseDateMinute(endTime);
        // Only a start later than the end is refused, so equal times pass. Both values come from
        // ResponseParser.parseDateMinute applied to the label text.
        if (startTimeMills > endTimeMills) {
            ToastUtil.showToast(this, R.string.tips_end_time_error);
            return;
        }

        String distancePrice = distancePriceView.getText().toString();
        String timePrice = timePriceView.getText().toString();
        if (TextUtils.isEmpty(distancePrice) || TextUtils.isEmpty(timePrice)) {
            ToastUtil.showToast(this, R.string.tips_input_price);
            return;
        }
        String liquidatedDamages = liquidatedDamagesView.getText().toString();
        if (TextUtils.isEmpty(liquidatedDamages)) {
            ToastUtil.showToast(this, R.string.tips_input_weiyue);
            return;
        }

        // Every value is sent as a string. The times are sent as shown in the labels, the prices
        // as typed, owner details come from softInfo and car details from currentCar, and IsEnable
        // is fixed at "1".
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("StartTime", startTime);
        requestParam.put("EndTime", endTime);
        requestParam.put("IsEnable", "1");
        requestParam.put("MileagePrice", distancePrice);
        requestParam.put("MinutePrice", timePrice);
        requestParam.put("PenaltyPrice", liquidatedDamages);
        requestParam.put("SN", currentCar.account);

        requestParam.put("CarOwnerId", softInfo.UserID);
        requestParam.put("CarOwnerName", softInfo.UserName);
        requestParam.put("CarOwnerTel", softInfo.MobilePhone);

        requestParam.put("PlateNumber", currentCar.carNum);
        requestParam.put("Code", currentCar.password);

        requestParam.put("SerialCode", currentCar.CarSerialID);
        requestParam.put("SerialName", currentCar.CarSerialName);
        requestParam.put("ModelCode", currentCar.CarsModelID);
        requestParam.put("ModelName", currentCar.CarModelName);
        requestParam.put("CarTypeCode", currentCar.carType);
        requestParam.put("CarModelCode", currentCar.carModel);

        requestParam.put("ProductId", currentCar.ID);

        // The dialog is shown before the request starts, and the callback dismisses it first on
        // every outcome.
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.shareVehicleUrl(),
                BaseReturnData.class, "ShareVehicle", requestParam, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean requstSucceed, T returnObject, VolleyError error, String tag) {
                        loadingDialog.dismiss();
                        if (requstSucceed) {
                            // A success with result 1 shows the server message, sets RESULT_OK and
                            // closes the screen. Any other result only shows the message and keeps
                            // the form open. A failure shows error.toString() when an error is
                            // given.
                            BaseReturnData data = (BaseReturnData) returnObject;
                            if (data != null) {
                                ToastUtil.showToast(ShareCarSettingActivity.this, data.getMessage());
                                if (data.getResult() == 1) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        } else if (error != null) {
                            ToastUtil.showToast(ShareCarSettingActivity.this, error.toString());
                        }
                    }
                });
    }

    private void showCarPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_service_type_list, null);

        popupWindow = new PopupWindow(contentView, choiseCarLayout.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background together with focusable and outside-touchable settings lets a touch outside
        // the list, or the back key, dismiss the popup.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) popupWindow.getContentView().findViewById(R.id.country_list);

        // The cars are every user stored by UserInfoDao, read when the popup is built, and each
        // row shows its carNum.
        List<UserInfo> carInfoList = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
        final BaseListAdapter<UserInfo> carAdapter = new BaseListAdapter<UserInfo>(this, carInfoList, R.layout.item_service_type_list1) {
            @Override
            public void bindView(CommonViewHolder holder, UserInfo item, int position) {
                holder.setText2(R.id.tv_country_name, item.carNum);
            }
        };
        listView.setAdapter(carAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row replaces currentCar, which submitShare then uses for every car
                // field it sends.
                currentCar = (UserInfo) carAdapter.getItem(position);
                if (currentCar != null) {
                    carNumView.setText(currentCar.carNum);
                }
                popupWindow.dismiss();
            }
        });

    }

    private void loadDefaultDate() {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void loadDefaultTime() {
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
    }

    @OnClick({R.id.rl_start_time, R.id.rl_end_time, R.id.rl_choise_car, R.id.tv_save})
    void onViewClick(View view) {
        int pickUpTime;
        switch (view.getId()) {
            case R.id.rl_start_time:
                pickUpTime = 1;
                showDateTimePicker(pickUpTime);
                break;
            case R.id.rl_end_time:
                pickUpTime = 2;
                showDateTimePicker(pickUpTime);
                break;
            case R.id.tv_save:
                submitShare();
                break;
            case R.id.rl_choise_car:
                // The popup exists only after the first pre-draw has run showCarPopup.
                popupWindow.showAsDropDown(choiseCarLayout);
                break;

            default:
                break;
        }
    }

    @Override
    public void dialogCancleListener() {
        // Uses the same "ShareVehicle" tag as submitShare, so it targets the share request.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("ShareVehicle");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_car_setting);
        initViews();
    }
}
