/*
 * Lets the user book a service visit: tapping a day on the KCalendar loads that day's discount
 * slots into the list, and the user then either picks one slot or ticks the time radio and picks
 * an exact time from a clock dialog before submitting. onCreateView sets the layout, creates
 * requestParams and progressDialog, loads the user, wires the views and registers a broadcast
 * receiver. Both network calls share the single requestParams map and progressDialog, and each
 * clears the map before filling it. The radio's listener clears the list selection, and the
 * receiver unticks the radio when a RECEIVER_LIST_RADIO_CHECKED broadcast arrives, so only one of
 * the two choices is active at a time. onDestroy unregisters the receiver and cancels the requests
 * tagged "Youhui" and "Order".
 */
package com.jalrario;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.jalrario.adapter.YouhuiAdapter;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.Youhui;
import com.jalrario.data.BaseReturnData;
import com.jalrario.data.YouhuiReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ListViewHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.KCalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstantlyOrderActivity extends BaseActivity {

    private TextView timeTipText;
    private ImageButton phoneButton;
    private TextView orderButton;
    private Button cancelButton;
    private Button serviceHistoryButton;

    /**
     * Shared by loadYouhuiList and submitOrder; each clears it first, so keys from one request
     * never reach the other.
     */
    private Map<String, String> requestParams;

    private ProgressDialog progressDialog;
    /**
     * The "1" default is overwritten in initViews by the "service_type" extra, which is null when
     * the extra is absent; the value is sent as "type" and "serviceTypeID".
     */
    private String serviceType = "1";
    private View listLine;

    private YouhuiAdapter youhuiAdapter;
    private ListView listView;

    private KCalendar calendar;
    private TextView calendarMonthText;
    /**
     * Captured once when the activity is created and used as the lower bound for clickable days,
     * so days before that day are ignored.
     */
    final Calendar nowCalendar = Calendar.getInstance();
    private BroadcastReceiver checkReceiver;
    private RadioButton timeRadio;
    /**
     * Date string from the last accepted calendar click; submitOrder refuses to run while it is
     * blank and prefixes it to every time it sends.
     */
    private String selectedDate;
    private TextView orderTimeText;
    private EditText contentEdit;
    private UserInfo user;
    /**
     * Package-private rather than private because InstantlyOrderActivity_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.select_time_line)
    View selectLine;

    /**
     * Requests the discount slots for one day, showing the progress dialog meanwhile; a blank day
     * returns before anything is sent or shown.
     */
    private void loadYouhuiList(String time) {
        if (ResponseParser.isBlankString(time)) {
            return;
        }
        requestParams.clear();
        requestParams.put("yuyueDate", time);
        requestParams.put("type", serviceType);
        // softInfo comes from BaseActivity; its UserID identifies the customer for the slot
        // lookup.
        requestParams.put("customerID", softInfo.UserID);
        progressDialog.setMessage(getString(R.string.get_you_hui_info));
        progressDialog.show();

        // The "Youhui" tag is what onDestroy uses to cancel this request if the screen closes
        // first.
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.discountUrl(), YouhuiReturnData.class, "Youhui", requestParams, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean access, T response, VolleyError e, String resultMsg) {
                // Dismissed before the access check so the dialog also closes on failures; on
                // failure or a result other than 1 the previous list stays unchanged.
                progressDialog.dismiss();
                if (access) {
                    if (!(response instanceof YouhuiReturnData)) {
                        return;
                    }
                    YouhuiReturnData returnData = (YouhuiReturnData) response;
                    if (returnData.getResult() == 1) {
                        List<Youhui> youhuiList = returnData.getValue();
                        // The items are replaced even when the list is null or empty; the branch
                        // below then switches the tip text and hides the divider line.
                        youhuiAdapter.setItems(youhuiList);
                        if (youhuiList != null && youhuiList.size() != 0) {
                            timeTipText.setText(R.string.choise_other_time);
                            listLine.setVisibility(View.VISIBLE);
                        } else {
                            timeTipText.setText(R.string.choise_time);
                            listLine.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * With a non-blank "msg_idc" extra the user is looked up locally by that idc, otherwise the
     * current user is used; a lookup that finds nothing leaves user null, and submitOrder then
     * sends an empty productid.
     */
    private void loadUser() {
        String idc = getIntent().getStringExtra("msg_idc");
        if (!ResponseParser.isBlankString(idc)) {
            user = UserInfoDao.getInstance(this).findByIdc(idc);
        } else {
            user = mCurUser;
        }
    }

    /**
     * The receiver only touches timeRadio when it fires, so it is registered after initViews has
     * assigned that field.
     */
    private void registerCheckReceiver() {
        // 注册广播
        checkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("RECEIVER_LIST_RADIO_CHECKED"
                        .equals(intent.getAction())) {
                    timeRadio.setChecked(false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_LIST_RADIO_CHECKED");
        registerReceiver(checkReceiver, filter);
    }

    /**
     * Opens a 24-hour clock dialog preset to the current time and writes the chosen time into
     * orderTimeText as HH:mm.
     */
    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int hourOfDay, int minute) {
                        // 防止重复提交
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        // 接收设置的时间并进行相应的处理

                        if (minute < 10 && hourOfDay < 10) {
                            orderTimeText.setText("0" + hourOfDay + ":0" + minute);
                        } else if (minute >= 10 && hourOfDay < 10) {
                            orderTimeText.setText("0" + hourOfDay + ":" + minute);
                        } else if (minute < 10 && hourOfDay >= 10) {
                            orderTimeText.setText(hourOfDay + ":0" + minute);
                        } else {
                            orderTimeText.setText("" + hourOfDay + ":" + minute);
                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * Checks run in this order: a bound IDSID, a chosen day, then either a ticked radio with a
     * time or a selected slot; the first failing check shows its toast and returns without
     * sending.
     */
    private void submitOrder() {
        if (ResponseParser.isBlankString(softInfo.IDSID)) {
            ToastUtil.showToast(this, R.string.unbind_service2);
            return;
        }

        if (ResponseParser.isBlankString(selectedDate)) {
            ToastUtil.showToast(this, R.string.choise_date);
            return;
        }

        // With the radio unticked a slot must be selected; -1 means no slot is selected.
        if (!timeRadio.isChecked()) {
            if (youhuiAdapter.getSelectedPosition() == -1) {
                ToastUtil.showToast(this, R.string.choise_order_time);
                return;
            }
        }
        // Cleared before the branches; an early return below leaves partial keys in the map, but
        // the next call clears it again.
        requestParams.clear();
        if (timeRadio.isChecked()) {
            if (ResponseParser.isBlankString(orderTimeText.getText().toString())) {
                ToastUtil.showToast(this, R.string.choise_order_time);
                return;
            }
            // The day and the picked time are joined, e.g. selectedDate + " " + "09:05", then
            // parsed to the minute; a moment already past is refused.
            String orderTime = selectedDate + " " + orderTimeText.getText().toString();
            if (ResponseParser.parseDateMinute(orderTime) < System.currentTimeMillis()) {
                ToastUtil.showToast(this, R.string.order_activity_finish);
                return;
            }
            requestParams.put("orderTime", orderTime);
            requestParams.put("endTime", "");
        } else {
            // Slot branch: a slot is refused only once its end time today has passed, so a slot
            // that has started but not ended is still accepted; its start and end are sent as
            // orderTime and endTime with the day in front.
            Youhui youhui = (Youhui) youhuiAdapter.getItems().get(youhuiAdapter.getSelectedPosition());
            requestParams.put("youhui", youhui.getDiscount());
            if (ResponseParser.parseDateMinute(selectedDate + " " + youhui.getTimeEnd()) < System.currentTimeMillis()) {
                ToastUtil.showToast(this, R.string.order_activity_finish);
                return;
            }
            requestParams.put("orderTime",
                    selectedDate + " " + youhui.getTimeStart());
            requestParams.put("endTime",
                    selectedDate + " " + youhui.getTimeEnd());
        }

        // softInfo is reloaded from SoftUserManager and its IDSID checked again, so the idsID sent
        // is the stored value rather than the copy checked at the top.
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if (ResponseParser.isBlankString(softInfo.IDSID)) {
            ToastUtil.showToast(this, R.string.order_no_ids);
            return;
        }
        requestParams.put("idsID", softInfo.IDSID);

        requestParams.put("productid", user == null ? "" : user.ID);
        requestParams.put("serviceTypeID", serviceType);
        requestParams.put("isWeChat", "0");
        requestParams.put("customerid", softInfo.UserID);
        requestParams.put("content", contentEdit.getText().toString());
        progressDialog.setMessage(getString(R.string.post_order_info));
        progressDialog.show();

        // When the request gets through, the server's message is shown whatever the result, and
        // the screen closes only when the result is 1.
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.beginService3Url(), BaseReturnData.class, "Order", requestParams, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean access, T response, VolleyError e, String resultMsg) {
                progressDialog.dismiss();
                if (access) {
                    if (!(response instanceof BaseReturnData)) {
                        return;
                    }
                    BaseReturnData data = (BaseReturnData) response;
                    ToastUtil.showToast(InstantlyOrderActivity.this, data.getMessage());
                    if (data.getResult() == 1) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before the ids handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_phone:
                String name, phoneNumber;
                // Without softInfo the dialog falls back to the hotline label string and the phone
                // number from AppUtils.
                if (softInfo != null) {
                    name = softInfo.callCenterName;
                    phoneNumber = softInfo.callcenterPhone;
                } else {
                    name = getString(R.string.instantly_order_hot_line);
                    phoneNumber = AppUtils.getServicePhone(mContext);
                }
                showDialDialog(name, phoneNumber, null, ApiUrls.optionThree);
                break;
            case R.id.btn_order:
                submitOrder();
                break;
            case R.id.calendar_last_month:
                calendar.lastMonth();
                break;
            case R.id.calendar_next_month:
                calendar.nextMonth();
                break;
            case R.id.tv_order_time:
                // Ticking the radio first fires its listener, which clears any slot selection,
                // before the time dialog opens.
                timeRadio.setChecked(true);
                showTimePicker();
                break;
        }
    }

    /**
     * Finds and wires all views; the calendar click listener set here is what drives
     * loadYouhuiList and selectedDate.
     */
    public void initViews() {
        this.serviceType = getIntent().getStringExtra("service_type");
        ((TextView) findViewById(R.id.title1)).setText("");
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2)).setText(R.string.inasantluy_order);
        timeTipText = (TextView) findViewById(R.id.tv_time);

        phoneButton = (ImageButton) findViewById(R.id.action_phone);
        orderButton = (TextView) findViewById(R.id.btn_order);
        cancelButton = (Button) findViewById(R.id.action_cancel);
        serviceHistoryButton = (Button) findViewById(R.id.action_service_history);

        phoneButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        serviceHistoryButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        youhuiAdapter = new YouhuiAdapter(this);
        listView.setAdapter(youhuiAdapter);
        new ListViewHelper().setListViewHeight(listView);

        listLine = findViewById(R.id.list_line);

        calendar = (KCalendar) findViewById(R.id.calendar);
        // ARGB colours: white with partial alpha for days of the shown month and for past days.
        calendar.setCOLOR_TX_THIS_MONTH_DAY(Color.parseColor("#B2FFFFFF"));
        calendar.setCOLOR_TX_LAST_DAY(Color.parseColor("#33FFFFFF"));
        calendar.refreshCalendar();
        calendarMonthText = (TextView) findViewById(R.id.calendar_month);
        calendarMonthText.setText(calendar.getCalendarYear()
                + getString(R.string.order_year) + calendar.getCalendarMonth()
                + getString(R.string.order_month));
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int year, int month, String date) {
                // Month of the clicked day, taken from the text between the first and last '-',
                // e.g. 12 for a date of the form year-12-05.
                int dMonth = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));// 日期所属月份

                long clickDate = ResponseParser.parseDate(date);
                // maxDate is the day the activity was created, built from nowCalendar with MONTH
                // being zero-based, hence the + 1; any click earlier than it returns.
                long maxDate = ResponseParser.parseDate(nowCalendar.get(Calendar.YEAR) + "-"
                        + (nowCalendar.get(Calendar.MONTH) + 1) + "-" + nowCalendar.get(Calendar.DAY_OF_MONTH));

                if (maxDate > clickDate) {
                    return;
                }
                // a day of the neighbouring month switches the shown month
                if ((calendar.getCalendarMonth() - dMonth == 1)
                        || (calendar.getCalendarMonth() - dMonth == -11)) {
                    calendar.lastMonth();
                } else if ((dMonth - calendar.getCalendarMonth() == 1)
                        || (dMonth - calendar.getCalendarMonth() == -11)) {
                    calendar.nextMonth();
                } else {
                    // A day of the shown month reveals the time section, loads its slots, records
                    // it as selectedDate and leaves it as the only marked day.
                    findViewById(R.id.select_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.time_line).setVisibility(View.VISIBLE);
                    selectLine.setVisibility(View.VISIBLE);

                    loadYouhuiList(date);
                    selectedDate = date;
                    calendar.clearDateMarks();
                    calendar.markDate(date, R.drawable.shape_point_calendar_data_focused);
                }
            }
        });
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                calendarMonthText.setText(year + getString(R.string.order_year) + month
                        + getString(R.string.order_month));
            }
        });
        findViewById(R.id.calendar_last_month).setOnClickListener(this);
        findViewById(R.id.calendar_next_month).setOnClickListener(this);

        timeRadio = (RadioButton) findViewById(R.id.radio_btn_time);
        // Ticking the radio resets the slot selection to -1, which is what keeps submitOrder on
        // the exact-time branch.
        timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    youhuiAdapter.setSelectedPosition(-1);
                    timeRadio.setChecked(true);
                }
            }
        });
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        orderTimeText.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.clearFocus();
        // Posted so it runs after the current layout pass, then scrolls the ScrollView to (10,
        // 10), near the top.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(10, 10);
            }
        });

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // requestParams and progressDialog are created before initViews because the calendar and
        // radio listeners set up there use them.
        setContentView(R.layout.activity_instantly_order);
        requestParams = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        loadUser();
        initViews();
        registerCheckReceiver();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and both request tags cancelled, so no callback reaches
        // this screen after it is destroyed.
        super.onDestroy();
        if (this.checkReceiver != null) {
            this.unregisterReceiver(checkReceiver);
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequests("Youhui");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequests("Order");
    }

    @Override
    protected void onSNChanged(String newSn) {

    }
}
