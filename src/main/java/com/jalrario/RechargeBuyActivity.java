/*
 * Lets a user buy a recharge package for the bound device through one of three payment channels.
 * onCreateView sets the screen up in a fixed order: it reads the device from the launching intent,
 * fills the fixed channel list, builds the package popup, fetches the package list, and registers
 * a receiver that closes the screen on a pay-success broadcast. Tapping the recharge button posts
 * the chosen channel and package to the balance endpoint. The reply carries the data needed to
 * launch that channel's payment. Alipay and UnionPay outcomes both end in showChargeResult, which
 * shows a result dialog and, on success, broadcasts a history refresh.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.d.a.a.g.d;
import com.unionpay.UPPayAssistEx;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.ChargeType;
import com.jalrario.bean.ModelPayType;
import com.jalrario.bean.PayBean;
import com.jalrario.bean.PayResult;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.JalrarioListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the item click listener of the channel list, through onItemClick.
 */
public class RechargeBuyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The same actions as RechargeChoiceActivity's, declared there. actionPaySuccess closes this screen,
     * and actionGetPayHistory is sent after a successful payment so the order list refreshes.
     */
    public static final String actionPaySuccess = RechargeChoiceActivity.actionPaySuccess;
    public static final String actionGetPayHistory = RechargeChoiceActivity.actionGetPayHistory;

    /**
     * Drop-down shown under payTypeLayoout that lists the packages held by payTypeAdapter; it is
     * built once in initPayTypePopup and toggled by showPayType.
     */
    private PopupWindow payTypePopup;
    @BindView(R.id.charge_list)
    JalrarioListView chargeListView;
    private BaseListAdapter<ChargeType> chargeTypeAdapter;
    /**
     * Row whose checkmark is visible in the channel list. It starts at 0 to match alipay, the
     * first row, which initChargeTypes presets as selectedChargeType.
     */
    private int selectedChargeIndex = 0;
    /**
     * Its cType (1 Alipay, 2 WeChat, 3 UnionPay, as set in initChargeTypes) is sent as paymentType
     * and picks the launch branch after the balance reply.
     */
    private ChargeType selectedChargeType;
    @BindView(R.id.rl_type)
    RelativeLayout payTypeLayoout;
    @BindView(R.id.tv_selected_type_name)
    TextView nameView;
    private BaseListAdapter<ModelPayType.ValueBean> payTypeAdapter;
    /**
     * Package chosen from the popup. It is null until loadPayTypes returns a non-empty list, and
     * requestPay refuses to pay while it is null. A later load that comes back empty or fails
     * leaves the previous value in place.
     */
    private ModelPayType.ValueBean selectedPayType;
    @BindView(R.id.tv_real_money)
    TextView moneyView;
    @BindView(R.id.tv_tips)
    TextView tipsView;
    private LoadingDialog loadingDialog;
    @BindView(R.id.tv_car_num)
    TextView carNumView;
    /**
     * Device taken from the CURRENT_USER extra. While it is null, requestPay and loadPayTypes show
     * the unbind_device toast and stop.
     */
    private UserInfo userInfo;
    private BroadcastReceiver payResultReceiver;
    /**
     * Created on the first WeChat payment and reused for every later one.
     */
    private com.d.a.a.g.a_2 wxApi;

    /**
     * Falls back to the buying_experience string when ITEM_TITLE is absent or empty. Cancelling
     * the loading dialog asks RequestManager2 to cancel both tagged requests this screen issues.
     */
    private void initView3() {
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)) {
            title.setText(R.string.buying_experience);
        } else {
            title.setText(itemTitle);
        }

        Serializable serializableExtra_user = getIntent().getSerializableExtra("CURRENT_USER");
        // instanceof already rules out null; an extra of any other type leaves userInfo null.
        if (serializableExtra_user != null && serializableExtra_user instanceof UserInfo) {
            userInfo = (UserInfo) serializableExtra_user;
        }
        // Shows an empty car number when no device was passed in.
        carNumView.setText(userInfo == null ? "" : userInfo.carNum);

        chargeListView.setOnItemClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getPayTypeList");
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getPayBalance");
            }
        });
    }

    /**
     * Sends the device, the current SoftUserManager user id, the channel and the selected
     * package's id, name, prices and discount to the balance endpoint under the tag getPayBalance.
     * A reply with result 1 and a value is routed by cType: 1 needs a non-empty sign, 3 needs a
     * non-empty tn, and 2 is passed whole to startWxPay. An empty sign or tn, or a null value,
     * ends in the data_error toast. Any other cType returns silently, a result other than 1 shows
     * the server message, and a failed request only dismisses the loading dialog.
     */
    private void requestPay() {
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.unbind_device);
            return;
        }
        Map<String, String> params = new HashMap<>();
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        params.put("userId", softInfo.UserID);
        params.put("productId", userInfo.ID);
        params.put("sn", userInfo.account);
        // The channel code comes from the row last tapped in the channel list, or Alipay by
        // default.
        params.put("paymentType", String.valueOf(selectedChargeType.getcType()));
        if (selectedPayType != null) {
            params.put("packageId", selectedPayType.getId());
            params.put("packageName", selectedPayType.getSell_pro_no());
            params.put("originalPrice", selectedPayType.getOriginalPrice());
            params.put("discount", selectedPayType.getDiscount());
            params.put("amount", selectedPayType.getPrice());
            loadingDialog.show();
            RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.payBalance2Url(), PayBean.class,
                    "getPayBalance", params, new RequestManager2.RequestCallback() {
                        @Override
                        public <T> void onAccessComplete(boolean success, T data, VolleyError error, String url) {
                            loadingDialog.dismiss();
                            if (success) {
                                PayBean temp = (PayBean) data;
                                if (temp.getResult() == 1) {
                                    PayBean.ValueBean value = temp.getValue();
                                    if (value != null) {
                                        if (selectedChargeType.getcType() == 1) {
                                            String sign = value.getSign();
                                            if (!TextUtils.isEmpty(sign)) {
                                                startAliPay(sign);
                                                return;
                                            }
                                        } else if (selectedChargeType.getcType() == 2) {
                                            startWxPay(value);
                                            return;
                                        } else if (selectedChargeType.getcType() == 3) {
                                            String tn = value.getTn();
                                            if (!TextUtils.isEmpty(tn)) {
                                                startUnionPay(tn);
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                    ToastUtil.showToast(RechargeBuyActivity.this, R.string.data_error);
                                } else {
                                    ToastUtil.showToast(RechargeBuyActivity.this, temp.getMessage());
                                }
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(this, R.string.sim_pay_no_type);
        }
    }

    /**
     * A final int with a constant initializer is a constant expression, so it can label the case
     * in payHandler.
     */
    private final int payResultWhat = 100;
    /**
     * Created on the main thread together with the activity, so this no-argument Handler delivers
     * the Alipay result there, where the dialog can be shown. msg.obj carries the Map returned by
     * payV2.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> result;
            switch (msg.what) {
                case payResultWhat:
                    result = (Map<String, String>) msg.obj;

                    // Any status other than 9000, a cancel included, leads to the failure dialog.
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showChargeResult(true);
                    } else {
                        showChargeResult(false);
                    }
                    break;
            }
        }
    };

    /**
     * 支付宝支付调用
     */
    private void startAliPay(final String info) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeBuyActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(info, true);

                Message msg = payHandler.obtainMessage();
                msg.what = payResultWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付调用
     */
    private void startWxPay(PayBean.ValueBean payBean) {
        ApiUrls.defaultString = payBean.getAppid();
        if (wxApi == null) {
            wxApi = d.a(JalraRioApp.getInstance(), null);
            wxApi.a(ApiUrls.defaultString);
        }

        boolean isPaySupported = wxApi.a() >= 570425345;

        if (isPaySupported) {
            /**
             * 微信支付
             */
            String nonceStr = payBean.getNoncestr();
            String partnerId = payBean.getPartnerid();
            String prepayId = payBean.getPrepayid();
            String sign = payBean.getSign();
            String timeStamp = payBean.getTimestamp();

            // Starts as the literal Sign=WXPay and is replaced by the reply's package field only
            // when that field is non-empty.
            String packageValue = "Sign=WXPay";
            if (!TextUtils.isEmpty(payBean.getPackageX())) {
                packageValue = payBean.getPackageX();
            }

            com.d.a.a.f.a_2 req = new com.d.a.a.f.a_2();
            req.c = ApiUrls.defaultString;
            req.d = partnerId;
            req.e = prepayId;   //预支付交易会话ID
            req.f = nonceStr;    //随机字符串
            req.g = timeStamp;              //时间戳
            req.j = "recharge";
            req.h = packageValue;
            req.i = sign;                           //签名
            // A false return only shows the failure toast; this method shows no result dialog.
            boolean result = wxApi.a(req);
            if (!result) {
                ToastUtil.showToast(RechargeBuyActivity.this, R.string.title_sim_charge_faile);
            }
        } else {
            ToastUtil.showToast(RechargeBuyActivity.this, R.string.wechat_no_support);
        }
    }

    /**
     * 银联支付调用
     */
    private void startUnionPay(String tn) {
        UPPayAssistEx.startPay(RechargeBuyActivity.this, null, null, tn, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");

        if (str.equalsIgnoreCase("success")) {
            showChargeResult(true);
        } else if (str.equalsIgnoreCase("fail")) {
            showChargeResult(false);
        } else if (str.equalsIgnoreCase("cancel")) {
            showChargeResult(false);
        }

    }

    /**
     * Fills view_dialog_charge_result with the success or failure icon, text and colour. On
     * success it also broadcasts actionGetPayHistory, and the dialog's button finishes the screen.
     * On failure the button only closes the dialog, so the user can try to pay again.
     */
    private void showChargeResult(final boolean success) {
        JalraRioDialog jalraRioDialog = new JalraRioDialog(RechargeBuyActivity.this);
        LayoutInflater inflater = LayoutInflater.from(RechargeBuyActivity.this);
        View resultContent = inflater.inflate(R.layout.view_dialog_charge_result, null);
        ImageView iconView = (ImageView) resultContent.findViewById(R.id.iv_result);
        TextView resultView = (TextView) resultContent.findViewById(R.id.tv_result);
        // This local tipsView belongs to the dialog and shadows the tipsView field, which shows
        // the discount tip.
        TextView tipsView = (TextView) resultContent.findViewById(R.id.tv_tips);
        jalraRioDialog.setDismissOnClickState(true);
        if (success) {
            iconView.setImageResource(R.drawable.icon_charge_result_success);
            resultView.setText(R.string.title_sim_charge_success);
            resultView.setTextColor(ContextCompat.getColor(RechargeBuyActivity.this, R.color.dialog_title));
            tipsView.setText(R.string.wait_for_pay_notify);
            /**
             * 通知订单列表刷新
             */
            Intent intent = new Intent(actionGetPayHistory);
            sendBroadcast(intent);
        } else {
            iconView.setImageResource(R.drawable.icon_charge_result_faile);
            resultView.setText(R.string.title_sim_charge_faile);
            resultView.setTextColor(ContextCompat.getColor(RechargeBuyActivity.this, R.color.red_2));
            tipsView.setText(R.string.tips_sim_charge_faile);
        }
        jalraRioDialog.setInnerContent(resultContent);
        jalraRioDialog.setDismissOnClickState(true);
        jalraRioDialog.setNegativeButton(R.string.checking_btn_cancel, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    finish();
                }
            }
        });
        jalraRioDialog.show();
    }

    @OnClick(R.id.btn_recharge)
    void charge() {
        requestPay();
    }

    @OnClick(R.id.rl_type)
    void showPayType() {
        if (payTypeAdapter.getCount() == 0) {
            loadPayTypes(true);
        } else {
            if (payTypePopup.isShowing()) {
                payTypePopup.dismiss();
            } else {
                payTypePopup.showAsDropDown(payTypeLayoout, 0, 2);
            }
        }
    }

    /**
     * The codes 1, 2 and 3 given here are the cType values requestPay switches on. List order
     * together with selectedChargeIndex 0 makes Alipay the default.
     */
    private void initChargeTypes() {
        ChargeType alipay = new ChargeType(getString(R.string.alipay), 1, R.drawable.icon_pay_type_ali);
        ChargeType wxPay = new ChargeType(getString(R.string.wechat_pay), 2, R.drawable.icon_pay_type_wechat);
        ChargeType unionPay = new ChargeType(getString(R.string.union_pay), 3, R.drawable.icon_pay_type_union);
        List<ChargeType> chargeTypes = new ArrayList<>();
        chargeTypes.add(alipay);
        chargeTypes.add(wxPay);
        chargeTypes.add(unionPay);
        selectedChargeType = alipay;
        chargeTypeAdapter = new BaseListAdapter<ChargeType>(this, chargeTypes, R.layout.item_charge_list) {
            @Override
            public void bindView(CommonViewHolder helper, ChargeType item, int position) {
                ImageView iconView = (ImageView) helper.getView(R.id.iv_icon);
                TextView nameView = (TextView) helper.getView(R.id.tv_name);
                ImageView selectView = (ImageView) helper.getView(R.id.iv_charge);
                iconView.setImageResource(item.getcRes());
                nameView.setText(item.getcName());
                // Only the row at selectedChargeIndex shows its checkmark.
                selectView.setVisibility(selectedChargeIndex == position ? View.VISIBLE : View.GONE);
            }
        };
        chargeListView.setAdapter(chargeTypeAdapter);
    }

    /**
     * Fetches the packages for userInfo.account under the tag getPayTypeList. On result 1 the list
     * replaces the adapter's items and its first entry becomes selectedPayType. clickView true,
     * passed from a tap on rl_type, adds a toast when the list is null or empty. A result other
     * than 1, or a failed request, empties the adapter; the former also shows the server message.
     * onCreateView calls it with false, so the first package is preselected without a toast.
     */
    private void loadPayTypes(final boolean clickView) {
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.unbind_device);
            return;
        }

        // Without a network it shows the no-network notice and sends nothing, so the loading
        // dialog is never opened.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("sn", userInfo.account);
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.chargeAppListUrl(), ModelPayType.class,
                "getPayTypeList", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T data, VolleyError error, String url) {
                        loadingDialog.dismiss();
                        if (success) {
                            // A reply of any other type is ignored after the dialog is dismissed.
                            if (data instanceof ModelPayType) {
                                ModelPayType typeResult = (ModelPayType) data;
                                if (typeResult.getResult() == 1) {
                                    List<ModelPayType.ValueBean> types = typeResult.getValue();
                                    payTypeAdapter.setItems(types);
                                    if (types != null && !types.isEmpty()) {
                                        selectedPayType = types.get(0);
                                    }
                                    if (clickView) {
                                        if (types == null || types.isEmpty()) {
                                            ToastUtil.showToast(getApplicationContext(), R.string.no_sim_pay_type);
                                        }
                                    }
                                    refreshSelectedPayType();
                                } else {
                                    payTypeAdapter.setItems(null);
                                    ToastUtil.showToast(RechargeBuyActivity.this, typeResult.getMessage());
                                }
                            }
                        } else {
                            payTypeAdapter.setItems(null);
                        }
                    }
                });
    }

    /**
     * Popup width is the screen width minus twice content_page_padding and twice x10; for example,
     * 1080 - 2*30 - 2*10 = 1000 px. Being focusable and outside-touchable with a transparent
     * background lets a tap outside close it. The adapter starts with no items until loadPayTypes
     * fills it. Picking a row stores it as selectedPayType, refreshes the summary and closes the
     * popup.
     */
    private void initPayTypePopup() {
        int width = (int) (AppUtils.getScreenWidth(this) - 2 * getResources().getDimension(R.dimen.content_page_padding) - 2 * getResources().getDimension(R.dimen.x10));
        payTypePopup = new PopupWindow(getLayoutInflater().inflate(R.layout.view_sim_pay_type, null), width, ViewGroup.LayoutParams.WRAP_CONTENT);
        payTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payTypePopup.setFocusable(true);
        payTypePopup.setOutsideTouchable(true);
        ListView listView = (ListView) payTypePopup.getContentView().findViewById(R.id.listView);
        payTypeAdapter = new BaseListAdapter<ModelPayType.ValueBean>(this, null, R.layout.item_sim_pay_type) {
            @Override
            public void bindView(CommonViewHolder helper, ModelPayType.ValueBean item, int position) {
                TextView nameView = (TextView) helper.getView(R.id.tv_name);
                nameView.setText(item.getPrivilege());
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPayType = (ModelPayType.ValueBean) payTypeAdapter.getItem(position);
                refreshSelectedPayType();
                payTypePopup.dismiss();
            }
        });
        listView.setAdapter(payTypeAdapter);
    }

    /**
     * Shows the package's privilege as its name and its price followed by oil_modify_y. The
     * discount tip appears only when the discount is not blank by ResponseParser.isBlankString and
     * is not 0, 0.0, 10 or 10.0. For example, originalPrice 100 with discount 8.5 is formatted
     * into sim_pay_tips, while a discount of 10 hides the tip. With no package, all three views
     * are cleared.
     */
    private synchronized void refreshSelectedPayType() {
        if (selectedPayType != null) {
            nameView.setText(selectedPayType.getPrivilege());
            moneyView.setText(selectedPayType.getPrice() + getString(R.string.oil_modify_y));
            if (!ResponseParser.isBlankString(selectedPayType.getDiscount()) && !TextUtils.equals("0", selectedPayType.getDiscount())
                    && !TextUtils.equals("0.0", selectedPayType.getDiscount()) && !TextUtils.equals("10", selectedPayType.getDiscount())
                    && !TextUtils.equals("10.0", selectedPayType.getDiscount())) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(String.format(getString(R.string.sim_pay_tips), selectedPayType.getOriginalPrice(),
                        selectedPayType.getDiscount()));
            } else {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            nameView.setText("");
            moneyView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_buy);
        initView3();
        initChargeTypes();
        initPayTypePopup();
        loadPayTypes(false);
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getPayTypeList");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getPayBalance");
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedChargeIndex = position;
        chargeTypeAdapter.notifyDataSetChanged();
        selectedChargeType = chargeTypeAdapter.getItem(position);
    }

    private void registerPayReceiver() {
        // Only actionPaySuccess is in the filter, and it closes this screen; the action check
        // guards against any other action.
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, actionPaySuccess)) {
                    /**
                     * 接收到支付成功消息，关闭页面
                     */
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionPaySuccess);
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiUrls.defaultString = "";
    }
}
