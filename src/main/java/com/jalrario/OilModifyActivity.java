/*
 * Edits an existing refuel record passed in the launching Intent as "Refuel". initViews fills the
 * form from that record, and onClick sends taps to a date-then-time picker, a fuel-type list
 * dialog, or child screens for the station name and address, whose results come back through
 * onActivityResult. Saving runs validateInput, which on success calls submitUpdate to post the
 * form fields plus the record ID; a server result of "1" closes the screen with RESULT_OK. From
 * initData on, a Handler polls the server every five seconds for the record's before and after
 * readings, which applyRefuelInfo writes into the form so that three TextWatchers recompute the
 * deviation field.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.Base;
import com.jalrario.bean.RefuelInfo;
import com.jalrario.data.RefuelInfoReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑加油记录
 */
public class OilModifyActivity extends BaseActivity implements LoadingDialog.CancelListener{

    private TextView timeView;
    private TextView oilTypeView;
    private TextView stationView;
    private EditText amountInput;
    private EditText priceInput;
    private EditText totalPriceInput;
    private TextView addressView;
    private TextView differView;
    private TextView beforeView;
    private TextView afterView;
    private Button completeButton;

    private LinearLayout addressLayout;
    private JalraRioDialog oilListDialog;
    private ListView oilListView;
    private BaseListAdapter<String> oilAdapter;
    private List<String> oilList;
    private LoadingDialog loadingDialog;
    private LoadingDialog confirmDialog;
    /**
     * Record being edited. Its ID keys the poll, update and finish requests, and its IDC is also
     * sent with the finish request.
     */
    private RefuelInfo refuelInfo;
    /**
     * Reused for every save: buildUpdateParams clears and refills it before each submit.
     */
    private HashMap<String, String> updateParams;
    private HashMap<String, String> idParams;

    /**
     * Date and time last chosen in the pickers. They seed the next picker so it reopens on the
     * previous choice; pickMonth is zero-based, as Calendar and DatePicker use it.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    private int pickHour;
    private int pickMinute;
    /**
     * Both are set in initData so that the first picker opening starts at today's date and the
     * first date choice starts the time picker at the current time. Each flag is cleared once
     * used.
     */
    private boolean needsCalendarInit;
    private boolean needsTimeInit;
    private Calendar calendar;
    /**
     * Request codes that onActivityResult matches to put the returned station name or address into
     * the form.
     */
    public final int requestNameCode = 100;
    public final int requestAddressCode = 101;
    /**
     * Counts poll ticks. With a 5000 ms interval, the 30 * 60 * 1000 ms cap is reached on tick 360
     * (360 * 5000 = 1,800,000), so at most 359 polls run.
     */
    private int pollCount;
    private int pollIntervalMs = 5000;
    private Handler handler = new Handler();
    /**
     * Each tick checks the time cap first, then polls and reschedules itself. initData posts the
     * first tick with zero delay, and pollOilInfo removes the callback after a failed request.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollCount++;
            if (pollCount * pollIntervalMs >= 30 * 60 * 1000) {
                handler.removeCallbacks(pollRunnable);
                return;
            }
            pollOilInfo();
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the fuel-type and loading dialogs if they are showing, stops polling, and
        // cancels the save and finish requests by their tags.
        if (null != oilListDialog) {
            if (oilListDialog.isShowing()) {
                oilListDialog.dismiss();
            }
            oilListDialog = null;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("OilModifyActivity");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("OilModifyActivity_Finish");
        dialogCancleListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data counts; a cancelled child screen leaves the fields unchanged.
        if (resultCode == RESULT_OK
                && data != null) {
            if (requestCode == requestNameCode) {
                stationView.setText(data.getStringExtra("name"));
            }
            if (requestCode == requestAddressCode) {
                addressView.setText(data.getStringExtra("address"));
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_oil_time://时间
                showDatePicker();
                return;
            case R.id.ll_oil_num://类型
                oilListDialog.show();
                return;
            case R.id.ll_oil_name://加油站名称
                intent = new Intent(OilModifyActivity.this, OilStationNameInputActivity.class);
                intent.putExtra("Refuel", refuelInfo);
                startActivityForResult(intent, requestNameCode);
                return;
            case R.id.ll_oil_address://加油站地址
                intent = new Intent(OilModifyActivity.this, OilStationAddressInputActivity.class);
                intent.putExtra("Refuel", refuelInfo);
                startActivityForResult(intent, requestAddressCode);
                return;
            // Save and complete need the network. When it is unavailable they break out of the
            // switch, and only the keyboard is hidden; every other case returns first.
            case R.id.btn_input:
            case R.id.title3://加油记录保存
                if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                    validateInput();
                    return;
                }
                break;
            case R.id.btn_complete://完成记录
                if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                    completeRecord();
                    return;
                }
                break;
            default:
                return;
        }
        // 网络不可用时执行
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initOilListDialog needs the oilList loaded by initData, and the first poll reads the
        // refuelInfo set in initViews.
        setContentView(R.layout.activity_oil_modify);
        initViews();
        initData();
        initOilListDialog();
    }

    /**
     * 不足两位时补零
     */
    private String padTwoDigits(int value) {
        // For example, 7 becomes "07" and 12 stays "12"; a four-digit year passes through
        // unchanged.
        return (value < 10) ? ("0" + value) : String.valueOf(value);
    }

    private void setTime(int hour, int minute) {
        pickHour = hour;
        pickMinute = minute;
    }

    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        pickYear = year;
        pickMonth = monthOfYear;
        pickDay = dayOfMonth;
    }

    /**
     * Accepts any string that Float.parseFloat can parse, such as "12.5"; any parse failure
     * returns false.
     */
    private boolean isNumeric(String string){
        try{
            Float.parseFloat(string);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * One map is reused for every poll. It is cleared each time so it holds only the current
     * record ID.
     */
    private HashMap<String, String> buildIdParams() {
        if (idParams == null) {
            idParams = new HashMap<String, String>();
        }
        idParams.clear();
        idParams.put("ID", refuelInfo.getID());
        return idParams;
    }

    private void initData() {
        // Fuel types come from the oil_list string array. Arrays.asList gives a fixed-size list,
        // which the list dialog only reads.
        oilList = Arrays.asList(getResources().getStringArray(R.array.oil_list));
        needsCalendarInit = true;
        needsTimeInit = true;
        // Starts polling at once; pollRunnable then reschedules itself every pollIntervalMs.
        handler.postDelayed(pollRunnable, 0);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        timeView = (TextView) findViewById(R.id.tv_oil_time);
        oilTypeView = (TextView) findViewById(R.id.tv_oil_num);
        stationView = (TextView) findViewById(R.id.et_oil_name);
        amountInput = (EditText) findViewById(R.id.et_oil_amount);
        priceInput = (EditText) findViewById(R.id.et_oil_price);
        totalPriceInput = (EditText) findViewById(R.id.et_oil_total_price);
        addressView = (TextView) findViewById(R.id.et_oil_address);
        differView = (TextView) findViewById(R.id.et_oil_differ);
        addressLayout = (LinearLayout) findViewById(R.id.ll_oil_address);
        beforeView = (TextView) findViewById(R.id.et_oil_before);
        afterView = (TextView) findViewById(R.id.et_oil_after);
        completeButton = (Button) findViewById(R.id.btn_complete);

        // A missing record is replaced by an empty RefuelInfo, so the getters below and later
        // requests still have an object to read.
        refuelInfo = (RefuelInfo) getIntent().getExtras().getSerializable("Refuel");
        if (refuelInfo == null) {
            refuelInfo = new RefuelInfo();
        }
        timeView.setText(refuelInfo.getOil_Createdate());
        stationView.setText(refuelInfo.getFillingStation());
        amountInput.setText(refuelInfo.getOil_quantity());
        priceInput.setText(refuelInfo.getAmount());
        totalPriceInput.setText(refuelInfo.getTotal());
        oilTypeView.setText(refuelInfo.getOil());
        addressView.setText(refuelInfo.getAddress());
        beforeView.setText(refuelInfo.getOil_ago());
        afterView.setText(refuelInfo.getOil_after());
        // A blank deviation shows "--". buildUpdateParams later sends that placeholder as an empty
        // string.
        if (!ResponseParser.isBlankString(refuelInfo.getDeviation())) {
            differView.setText(refuelInfo.getDeviation());
        } else {
            differView.setText("--");
        }

        findViewById(R.id.ll_oil_time).setOnClickListener(this);
        findViewById(R.id.ll_oil_num).setOnClickListener(this);
        // The inline save button is hidden. Saving goes through the title bar's title3 view, which
        // onClick handles the same way.
        findViewById(R.id.btn_input).setVisibility(View.GONE);
        findViewById(R.id.ll_oil_name).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        // A change to the amount or to either reading recomputes the deviation. This includes
        // changes that applyRefuelInfo makes during polling.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDifference();
            }
        });
        beforeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDifference();
            }
        });

        afterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDifference();
            }
        });
        confirmDialog = new LoadingDialog(this);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelListener(this);

        TextView titleSave = (TextView) findViewById(R.id.title3);
        titleSave.setText(R.string.save);
        titleSave.setVisibility(View.VISIBLE);
        titleSave.setOnClickListener(this);
        // On narrow screens the title is a hard-coded two-line English string with reduced line
        // spacing, instead of the string resource.
        if (AppUtils.isWideScreen(this)) {
            ((TextView) findViewById(R.id.title1)).setText(R.string.oil_modify_title);
        } else {
            ((TextView) findViewById(R.id.title1)).setLineSpacing(0, 0.8f);
            ((TextView) findViewById(R.id.title1)).setText("History of\nfuel charging");
        }
    }

    private void updateDifference() {
        try {
            // The deviation is computed only when all three fields are non-blank; otherwise it
            // shows "--". A non-numeric value throws inside computeDifference, and the catch below
            // leaves the previous deviation text in place.
            if (!ResponseParser.isBlankString(amountInput.getText().toString().trim())
                    && !ResponseParser.isBlankString(beforeView.getText().toString().trim())
                    && !ResponseParser.isBlankString(afterView.getText().toString().trim())) {
                float computed = computeDifference();
                differView.setText(String.valueOf(computed));
            } else {
                differView.setText("--");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float computeDifference() {
        // Deviation is the after reading minus the before reading minus the amount added. For
        // example, after 40, before 10 and amount 25 give 40 - 10 - 25 = 5.0.
        return Float.parseFloat(afterView.getText().toString().trim()) - Float.parseFloat(beforeView.getText().toString().trim()) - Float.parseFloat(amountInput.getText().toString().trim());
    }

    /**
     * 加油记录保存
     */
    private void submitUpdate() {
        // Params are taken from the form before the dialog shows, so edits made while the request
        // runs are not sent.
        buildUpdateParams();
        ensureLoadingDialog();
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.submitRefuelingUrl(),
                Base.class, "OilModifyActivity", updateParams,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError volleyError, String tag) {
                        loadingDialog.dismiss();
                        // The server message is toasted whenever a Base comes back, whatever its
                        // result; only "1" also sets RESULT_OK and finishes. A failed request just
                        // dismisses the dialog.
                        if (isSuccess && result instanceof Base) {
                            Base returnData = (Base) result;
                            if ("1".equals(returnData.getResult())) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            ToastUtil.showToast(OilModifyActivity.this, returnData.getMessage());
                        }
                    }
                });
    }

    private void validateInput() {
        // Checks run in order and stop at the first failure, whose message is toasted. The time
        // must be present and not in the future. Amount, unit price and total may each be blank,
        // but a filled one must be at most 10 characters, parse as a float and pass
        // AppUtils.isWithinLimit.
        int errorTip = R.string.oil_modify_no_complete;
        boolean isValid = false;
        if (ResponseParser.isBlankString(timeView.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_time;
        } else if (ResponseParser.parseDateMinute(timeView.getText().toString().trim()) > System.currentTimeMillis()) {
            errorTip = R.string.can_not_bigger;
        } else if (amountInput.getText().toString().trim().length() > 10) {
            errorTip = R.string.oil_modify_no_oil;
        }
        //判断是否是数字
        else if ((!ResponseParser.isBlankString(amountInput.getText().toString().trim())) && !isNumeric(amountInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_oil_numm;
        }
        //判断输入的字符是否超过输入框限制
        else if ((!ResponseParser.isBlankString(amountInput.getText().toString().trim())) && !AppUtils.isWithinLimit(amountInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_oil_num_limit;
        } else if (priceInput.getText().toString().trim().length() > 10) {
            errorTip = R.string.oil_modify_no_per_price;
        }
        //判断是否是数字
        else if ((!ResponseParser.isBlankString(priceInput.getText().toString().trim())) && !isNumeric(priceInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_per_price_num;
        }
        //判断输入的字符是否超过输入框限制
        else if ((!ResponseParser.isBlankString(priceInput.getText().toString().trim())) && !AppUtils.isWithinLimit(priceInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_per_price_num_limit;
        } else if (totalPriceInput.getText().toString().trim().length() > 10) {
            errorTip = R.string.oil_modify_no_total_price;
        }
        //判断是否是数字
        else if ((!ResponseParser.isBlankString(totalPriceInput.getText().toString().trim())) && !isNumeric(totalPriceInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_total_price_num;
        }
        //判断输入的字符是否超过输入框限制
        else if ((!ResponseParser.isBlankString(totalPriceInput.getText().toString().trim())) && !AppUtils.isWithinLimit(totalPriceInput.getText().toString().trim())) {
            errorTip = R.string.oil_modify_no_total_price_num_limit;
        } else isValid = true;
        if (isValid) {
            submitUpdate();
        } else {
            ToastUtil.showToast(mContext, errorTip);
        }
    }

    /**
     * The dialog is created once, on first use. Cancelling it cancels both the save and the finish
     * requests by tag.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
                @Override
                public void dialogCancleListener() {
                    RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("OilModifyActivity");
                    RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("OilModifyActivity_Finish");
                }
            });
        }
    }

    private HashMap<String, String> buildUpdateParams() {
        if (updateParams == null) {
            updateParams = new HashMap<String, String>();
        }
        updateParams.clear();
        updateParams.put("Oil_Createdate", timeView.getText().toString().trim());
        updateParams.put("FillingStation", stationView.getText().toString().trim());
        updateParams.put("Oil_quantity", amountInput.getText().toString().trim());
        updateParams.put("Amount", priceInput.getText().toString().trim());
        updateParams.put("Total", totalPriceInput.getText().toString().trim());
        updateParams.put("Oil", oilTypeView.getText().toString().trim());
        updateParams.put("Address", addressView.getText().toString().trim());
        // The "--" placeholder for a missing deviation is sent as an empty string.
        updateParams.put("Deviation", differView.getText().toString().trim().equals("--") ? "" : differView.getText().toString().trim());
        updateParams.put("ID", refuelInfo.getID());
        // State marks this as an update of the existing record named by ID.
        updateParams.put("State", "Update");

        return updateParams;
    }

    private void showDatePicker() {
        // The first opening starts at today's date; later openings start at the date picked last.
        if (needsCalendarInit) {
            needsCalendarInit = false;
            initCalendar();
        }
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // When AppUtils.isFastClick reports a rapid repeat, this callback is ignored and
                // no time picker opens.
                if (AppUtils.isFastClick()) {
                    return;
                }
                setDate(year, month, day);
                // The first time, the time picker starts at the current hour and minute; after
                // that it starts at the time chosen last.
                if (needsTimeInit) {
                    needsTimeInit = false;
                    setTimeFromCalendar();
                }
                TimePickerDialog timePickerDialog;
                timePickerDialog = new TimePickerDialog(OilModifyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, final int hour, final int minute) {
                        if (AppUtils.isFastTimeClick()) {
                            return;
                        }
                        setTime(hour, minute);
                        // pickMonth is zero-based, so March arrives as 2 and is written "03"; hour
                        // 9 and minute 5 become "09:05". The text is set only here, so cancelling
                        // the time picker keeps the old text even though the picked date fields
                        // have already changed.
                        timeView.setText(padTwoDigits(pickYear) + "-" + padTwoDigits(pickMonth + 1) + "-" + padTwoDigits(pickDay) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute));
                    }
                }, pickHour, pickMinute, true);
                timePickerDialog.show();
            }
        }, pickYear, pickMonth, pickDay);
        pickerDialog.show();
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
        pickYear = calendar.get(Calendar.YEAR);
        pickMonth = calendar.get(Calendar.MONTH);
        pickDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void initOilListDialog() {
        oilListDialog = new JalraRioDialog(this);
        oilListDialog.setTitleText(getString(R.string.please_choice));
        oilListView = oilListDialog.getListView();
        oilAdapter = new BaseListAdapter<String>(OilModifyActivity.this, oilList, R.layout.item_oil_list) {
            @Override
            public void bindView(CommonViewHolder holder, String item, final int position) {
                // Marks the entry whose text exactly equals the current fuel type.
                if (oilList.get(position).equals(oilTypeView.getText().toString())) {
                    holder.getView(R.id.icon_now_idc).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.icon_now_idc).setVisibility(View.INVISIBLE);
                }
                holder.setText2(R.id.tv_oil_num, oilList.get(position));
            }
        };
        oilListView.setAdapter(oilAdapter);
        oilListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                oilTypeView.setText(oilList.get(position));
                oilListDialog.dismiss();
            }
        });
        oilListDialog.setNegativeButton(-1, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oilListDialog.dismiss();
                    }
                });
    }

    private void setTimeFromCalendar() {
        calendar = Calendar.getInstance();
        pickHour = calendar.get(Calendar.HOUR_OF_DAY);
        pickMinute = calendar.get(Calendar.MINUTE);
    }

    protected void completeRecord() {
        ensureLoadingDialog();
        // Completing sends only the record ID and IDC. The form is not saved first, and the
        // response only produces a toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", refuelInfo.getID());
        params.put("IDC", refuelInfo.getIDC());
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.refuelingFinishUrl(),
                RefuelInfoReturnData.class, "OilModifyActivity_Finish", params,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError volleyError, String tag) {
                        loadingDialog.dismiss();
                        if (isSuccess && result instanceof RefuelInfoReturnData) {
                            RefuelInfoReturnData returnData = (RefuelInfoReturnData) result;
                            ToastUtil.showToast(OilModifyActivity.this, returnData.getMessage());
                        }
                    }
                });
    }

    /**
     * Copies the polled readings into the form, which fires the deviation TextWatchers. The
     * complete button is shown when the new before reading parses as a float and the isButton of
     * the field record, not the parameter, is true. It is hidden when the reading does not parse.
     */
    protected void applyRefuelInfo(RefuelInfo refuelInfo) {
        if (refuelInfo != null) {
            afterView.setText(refuelInfo.getOil_after());
            beforeView.setText(refuelInfo.getOil_ago());
            try {
                Float.parseFloat(refuelInfo.getOil_ago());
                if (completeButton.getVisibility() == View.GONE && this.refuelInfo.isButton()) {
                    findViewById(R.id.btn_complete).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (completeButton.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.btn_complete).setVisibility(View.GONE);
                }
            }
        }
    }

    protected void pollOilInfo() {
        buildIdParams();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.refuelingUrl(), RefuelInfoReturnData.class,
                "OilModifyActivity_Get_Oil", idParams, false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError volleyError, String tag) {
                        if (isSuccess) {
                            if (result instanceof RefuelInfoReturnData) {
                                RefuelInfoReturnData data = (RefuelInfoReturnData) result;
                                // On success, only a result of 1 with a non-empty list applies its
                                // first record. Any other successful response changes nothing, and
                                // polling goes on.
                                if (1 == data.getResult() && handler != null) {
                                    if (data.getValue() != null && !data.getValue().isEmpty()) {
                                        applyRefuelInfo(data.getValue().get(0));
                                        return;
                                    }
                                }
                            }
                        } else {
                            // A failed request stops polling for good, since nothing posts
                            // pollRunnable again.
                            handler.removeCallbacks(pollRunnable);//失败后不在轮询
                            ToastUtil.showToast(OilModifyActivity.this, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    @Override
    public void dialogCancleListener() {
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("OilModifyActivity_Finish");
    }
}
