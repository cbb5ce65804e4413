/*
 * Lets the user pay for a SIM recharge: it lists three payment methods, loads the packages for the
 * current account into a drop-down popup, and on the recharge button asks the server for payment
 * data, which it hands to Alipay, WeChat or UnionPay by the chosen type code. selectedPosition and
 * selectedChargeType hold the method choice and selectedPackage the package choice, and
 * requestPayment reads all of them. Alipay results return through payHandler and UnionPay results
 * through onActivityResult, and both end in showPayResult. The screen also closes when the
 * actionPaySuccess broadcast arrives. onCreateView must build the dialog, lists and popup before
 * loadPayTypes runs, because its callback and dialog use them.
 */
package com.jalrario;

import android.annotation.SuppressLint;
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
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.ChargeType;
import com.jalrario.bean.PayBean;
import com.jalrario.bean.PayResult;
import com.jalrario.bean.SIMPayTypeBean;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ListViewHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.JalrarioListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值方式选择界面
 */
public class RechargeChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Both action strings are prefixed with the app package name, so with a package name of
     * com.jalrario this one is com.jalrario_action_pay_success; registerPayReceiver listens for
     * it.
     */
    public static final String actionPaySuccess = JalraRioApp.getInstance().getPackageName() + "_action_pay_success";
	/**
	 * Broadcast by showPayResult after a successful payment.
	 */
	public static final String actionGetPayHistory = JalraRioApp.getInstance().getPackageName() + "_action_get_pay_history";

    @BindView(R.id.tv_car_num)
    TextView carNumView;// 车牌号

    /** 充值类型列表 */
    @BindView(R.id.charge_list)
    JalrarioListView chargeListView;
    private BaseListAdapter<ChargeType> chargeTypeAdapter;

    /** 选中的充值类型 */
    private ChargeType selectedChargeType;
    /**
     * Index of the ticked row in chargeListView; bindView shows the tick only on this row, and it
     * must stay in step with selectedChargeType, which starts as the item at index 0.
     */
    private int selectedPosition = 0;

    /** 加载进度对话框 */
    private LoadingDialog loadingDialog;

    /** 选择的套餐类型 */
    private SIMPayTypeBean.DataEntity selectedPackage;

    /** 选择支付套餐列表 */
    private PopupWindow payTypePopup;
    /**
     * Created with no items; loadPayTypes fills it, and showPayType will not open the popup while
     * it is empty.
     */
    private BaseListAdapter<SIMPayTypeBean.DataEntity> packageAdapter;
    @BindView(R.id.rl_type)
    RelativeLayout payTypeLayoout;
    @BindView(R.id.tv_selected_type_name)
    TextView nameView;
    @BindView(R.id.tv_real_money)
    TextView moneyView;
    @BindView(R.id.tv_tips)
    TextView tipsView;

    /** 微信支付 api */
    private com.d.a.a.g.a_2 wxApi;

    /**
     * Set from the simNum extra in initChargeTypes and sent as the sim parameter of the payment
     * request.
     */
    String simNum;// 此次充值的sim卡
    private BroadcastReceiver payResultReceiver;

    /**
     * Needs the views already bound; cancelling the loading dialog cancels both server requests by
     * their tags.
     */
    private void initViews() {
		title.setText(R.string.recharge);

        carNumView.setText(mCurUser.carNum);

        chargeListView.setOnItemClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(getPayTypeList);
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(getPayBalance);
            }
        });
	}

	/**
	 * The SIM number travels under the simNum key, which initChargeTypes reads back.
	 */
	public static void start(Context context, String simNum) {
		Intent intent = new Intent(context, RechargeChoiceActivity.class);
        intent.putExtra("simNum", simNum);
		context.startActivity(intent);
	}

    private void startWechatPay(PayBean.ValueBean payEntity) {
        // Stores the app id from the server reply in a static field of ApiUrls; onResume clears it
        // again.
        ApiUrls.defaultString = payEntity.getAppid();

        // 初始化微信支付 api
        if(wxApi == null){
            wxApi = d.a(JalraRioApp.getInstance(), null);
            wxApi.a(ApiUrls.defaultString);
        }

        // 支付并处理反馈数据，570425345 为支持支付的最低微信版本
        boolean isPaySupported = wxApi.a() >= 570425345;
        if(isPaySupported){
            String noncestr = payEntity.getNoncestr();
            String partnerid = payEntity.getPartnerid();
            String prepayid = payEntity.getPrepayid();
            String sign = payEntity.getSign();
            String timestamp = payEntity.getTimestamp();
            final String paySdk = "recharge";
            String packageX;
            // The server may leave the package value empty, in which case the fixed Sign=WXPay
            // value is sent.
            if (!TextUtils.isEmpty(payEntity.getPackageX())) {
                packageX = payEntity.getPackageX();
            } else {
                packageX = "Sign=WXPay";
            }

            // The request is filled with the app id, partner id, prepay id, nonce, timestamp,
            // package and sign copied from the server reply, plus the fixed recharge tag.
            com.d.a.a.f.a_2 req = new com.d.a.a.f.a_2();
            req.c = ApiUrls.defaultString;
            req.d = partnerid;
            req.e = prepayid;
            req.f = noncestr;
            req.g = timestamp;
            req.j = paySdk;
            req.h = packageX;
            req.i = sign;
            // A false return is reported as a failed charge. A true return shows nothing here, and
            // the screen closes only if actionPaySuccess is broadcast later.
            boolean startPay = wxApi.a(req);
            if(!startPay){
                ToastUtil.showToast(this, R.string.title_sim_charge_faile);
            }
        }else{
            ToastUtil.showToast(this, R.string.wechat_no_support);
        }
    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread. Its result map
     * is posted to payHandler so that showPayResult runs on the thread that created the handler.
     */
    private void startAliPay(final String orderInfo){
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeChoiceActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = payHandler.obtainMessage();
                msg.what = payResultWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds the result dialog, and on success also broadcasts actionGetPayHistory. Its button
     * closes this screen only when success is true, so after a failure the user stays here and can
     * pick another method or package.
     */
    private void showPayResult(final boolean success){
	    final JalraRioDialog dialog = new JalraRioDialog(this);
	    View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_charge_result, null);
        ImageView resultIv = (ImageView) view.findViewById(R.id.iv_result);
        TextView resultTv = (TextView) view.findViewById(R.id.tv_result);
        TextView tipsView = (TextView) view.findViewById(R.id.tv_tips);

        dialog.setDismissOnClickState(true);
        if(success){
            resultIv.setImageResource(R.drawable.icon_charge_result_success);
            resultTv.setText(R.string.title_sim_charge_success);
            resultTv.setTextColor(ContextCompat.getColor(this, R.color.dialog_title));
            tipsView.setText(R.string.tips_sim_charge_success);
			sendBroadcast(new Intent(actionGetPayHistory));// 刷新充值记录
        }else{
            resultIv.setImageResource(R.drawable.icon_charge_result_faile);
            resultTv.setText(R.string.title_sim_charge_faile);
            resultTv.setTextColor(ContextCompat.getColor(this, R.color.red_2));
            tipsView.setText(R.string.tips_sim_charge_faile);
        }
        dialog.setInnerContent(view);
        dialog.setDismissOnClickState(true);
        dialog.setNegativeButton(R.string.checking_btn_cancel,
                -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(success){
                            finish();// 充值成功后关闭此界面
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Must run before requestPayment, which reads simNum and selectedChargeType. The type codes 1,
     * 2 and 3 are the values requestPayment sends as paymentType and branches on, so a new method
     * needs a new code and a new branch there.
     */
    private void initChargeTypes(){
	    simNum = getIntent().getStringExtra("simNum");// 此次充值的sim的卡
        ChargeType aliPay = new ChargeType(getString(R.string.alipay), 1, R.drawable.icon_pay_type_ali);
        ChargeType wechat = new ChargeType(getString(R.string.wechat_pay), 2, R.drawable.icon_pay_type_wechat);
        ChargeType unionPay = new ChargeType(getString(R.string.union_pay), 3, R.drawable.icon_pay_type_union);

	    // 增加充值方式，此处添加
        List<ChargeType> items = new ArrayList<>();
        items.add(aliPay);
        items.add(wechat);
        items.add(unionPay);

        // 默认选中 0 位置的方式
        selectedChargeType = aliPay;

        // bindView runs for each visible row, so calling notifyDataSetChanged after
        // selectedPosition changes is enough to move the tick.
        chargeTypeAdapter = new BaseListAdapter<ChargeType>(this, items, R.layout.item_charge_list) {
            @Override
            public void bindView(CommonViewHolder h, ChargeType item, int position) {
                ImageView iconIv = (ImageView) h.getView(R.id.iv_icon);
                TextView  nameTv = (TextView) h. getView(R.id.tv_name);
                ImageView chooseIv = (ImageView) h.getView(R.id.iv_charge);

                iconIv.setImageResource(item.getcRes());
                nameTv.setText(item.getcName());
                chooseIv.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);// 只有选中项显示勾选图标
            }
        };

        chargeListView.setAdapter(chargeTypeAdapter);
        new ListViewHelper().setListViewHeight(chargeListView);
    }

    /**
     * Starts the UnionPay control with the transaction number from the server; its outcome comes
     * back through onActivityResult.
     */
    private void startUnionPay(String order) {
        UPPayAssistEx.startPay(this, null, null, order, "00");
    }

    /**
     * The width is the screen width minus the page padding dimension minus 20dp. For example, a
     * 1080px screen, 36px of padding and 20dp converted to 60px give 984px. The transparent
     * background together with focusable and outside-touchable lets a touch outside the popup
     * close it.
     */
    private void initPayTypePopup(){
        final int width = (int) (AppUtils.getScreenWidth(this)
                - getResources().getDimension(R.dimen.content_page_padding)
                - AppUtils.dpToPx(this, 20.0F));
        View contentView = getLayoutInflater().inflate(R.layout.view_sim_pay_type, null);
        payTypePopup = new PopupWindow(contentView, width,  ViewGroup.LayoutParams.WRAP_CONTENT);
        payTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payTypePopup.setFocusable(true);
        payTypePopup.setOutsideTouchable(true);

        ListView listView = (ListView) payTypePopup.getContentView().findViewById(R.id.listView);
        packageAdapter = new BaseListAdapter<SIMPayTypeBean.DataEntity>(this, null, R.layout.item_sim_pay_type) {
            @Override
            public void bindView(CommonViewHolder h, SIMPayTypeBean.DataEntity item, int position) {
                TextView nameView = (TextView) h.getView(R.id.tv_name);

                nameView.setText(item.getPackagename());
            }
        };
        // Picking a package makes it the one requestPayment will charge, refreshes the summary
        // views and closes the popup.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPackage = packageAdapter.getItem(position);
                refreshSelectedPackage();
                payTypePopup.dismiss();
            }
        });
        listView.setAdapter(packageAdapter);
    }

    /** 加载支付类型列表的请求标签 */
    private static final String getPayTypeList = "getPayTypeList";
    /**
     * The loading dialog shown here is dismissed in every callback outcome. On success the first
     * package becomes selected only when the list is non-empty. On any failure the popup list is
     * emptied, but selectedPackage keeps its previous value.
     */
    private void loadPayTypes(){
        // 请求充值列表
        Map<String, String> params = new HashMap<>();
        params.put("sn", mCurUser.account);
        // json 请求加载进度提示框
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(ApiUrls.simBaoListUrl(), SIMPayTypeBean.class, getPayTypeList, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSucceed, T response, VolleyError e, String message) {
                        loadingDialog.dismiss();
                        if(isSucceed){
                            SIMPayTypeBean bean = (SIMPayTypeBean) response;
                            if(bean.getResult() == 1){
                                List<SIMPayTypeBean.DataEntity> value = bean.getValue();
                                packageAdapter.setItems(value);// 刷新数据
                                if (value != null && !value.isEmpty()) {
                                    selectedPackage = (SIMPayTypeBean.DataEntity) value.get(0);
                                }
                                refreshSelectedPackage();
                            }else{
                                packageAdapter.setItems(null);
                                ToastUtil.showToast(RechargeChoiceActivity.this, bean.getMessage());
                            }
                        }else{
                            packageAdapter.setItems(null);
                        }
                    }
                });
    }

    /**
     * Fills the name, price and discount tip from selectedPackage, or blanks them when it is null.
     * Example: a price of 27, an original price of 30 and a discount of 9 show 27 followed by the
     * suffix string, with a tip formatted from 30 and 9.
     */
    private synchronized void refreshSelectedPackage(){
        if(selectedPackage != null){
            nameView.setText(selectedPackage.getPackagename());
            moneyView.setText(selectedPackage.getPrice() + getString(R.string.oil_modify_y));// 实付金额
            if(ResponseParser.isBlankString(selectedPackage.getDiscount())
                    || TextUtils.equals("10", selectedPackage.getDiscount()) ||
                    TextUtils.equals("0", selectedPackage.getDiscount())){// 折扣为空、0 或 10 时不显示折扣提示
                tipsView.setVisibility(View.GONE);
            }else{
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(String.format(getString(R.string.sim_pay_tips), selectedPackage.getOriginalPrice(), selectedPackage.getDiscount()));
            }
            // Returns early so that the blanking below runs only when no package is selected.
            return;
        }
        nameView.setText("");
        moneyView.setText("");
        tipsView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_recharge) void charge(){
        requestPayment();
    }

    /**
     * Toggles the popup just below the package row; with an empty adapter it only shows a hint.
     */
    @OnClick(R.id.rl_type) void showPayType(){
	    if(packageAdapter.getCount() == 0){// 如果无任何套餐，则给用户一个提示
	        ToastUtil.showToast(this, R.string.no_sim_pay_type);
	        return;
        }
        if(payTypePopup.isShowing()){
            payTypePopup.dismiss();
        }else{
            payTypePopup.showAsDropDown(payTypeLayoout, 0, 2);
        }
    }

    /** 请求第三方支付的请求标签 */
    private static final String getPayBalance = "getPayBalance";
    /**
     * Sends the user, car, SIM, payment type and package to the server, and makes no request while
     * selectedPackage is null. The sign, WeChat fields or tn in the reply is routed by the type
     * code that selectedChargeType holds when the reply arrives.
     */
    private void requestPayment(){
        Map<String, String> params = new HashMap<>();
        // softInfo is reloaded from SoftUserManager on every payment request before its UserID is
        // read.
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        params.put("userId", softInfo.UserID);
        params.put("productId", mCurUser.ID);// 此次支付车的 ID
        params.put("sim", simNum);// 充值的 SIM
        params.put("sn", mCurUser.account);

        params.put("paymentType", String.valueOf(selectedChargeType.getcType()));// 支付类型
        if(selectedPackage != null){
            params.put("packageId", selectedPackage.getId());
            params.put("packageName", selectedPackage.getPackagename());
            params.put("originalPrice", selectedPackage.getOriginalPrice());
            params.put("discount", selectedPackage.getDiscount());
            params.put("amount", selectedPackage.getPrice());

            loadingDialog.show();
            RequestManager2.getInstance(JalraRioApp.getInstance())
                    .request(ApiUrls.payBalanceUrl(), PayBean.class, getPayBalance, params, new RequestManager2.RequestCallback() {
                        @Override
                        public <T> void onAccessComplete(boolean isSucceed, T response, VolleyError e, String message) {
                            loadingDialog.dismiss();
                            if(isSucceed){
                                PayBean payBean = (PayBean) response;
                                // Each handled branch returns. An empty value, a missing Alipay
                                // sign or a missing UnionPay tn falls through to the data error
                                // toast, while an unknown type code returns without a message. A
                                // failed network call only dismisses the dialog.
                                if(payBean.getResult() == 1){
                                    PayBean.ValueBean value = payBean.getValue();
                                    if (value != null) {
                                        if(selectedChargeType.getcType() == 1){// ali pay
                                            String sign = value.getSign();
                                            if(!TextUtils.isEmpty(sign)){
                                                startAliPay(sign);
                                                return;
                                            }
                                        }else if(selectedChargeType.getcType() == 2){
                                            startWechatPay(value);// 微信支付
                                            return;
                                        }else if (selectedChargeType.getcType() == 3) {// 银联支付
                                            String tn = value.getTn();
                                            if (!TextUtils.isEmpty(tn)) {
                                                startUnionPay(tn);
                                                return;
                                            }
                                        }else{
                                            return;
                                        }
                                    }

                                    ToastUtil.showToast(RechargeChoiceActivity.this, R.string.data_error);
                                }else{
                                    ToastUtil.showToast(RechargeChoiceActivity.this, payBean.getMessage());
                                }
                            }
                        }
                    });
        }else{
            ToastUtil.showToast(this, R.string.sim_pay_no_type);
        }
    }

    /**
     * The order matters: initViews creates loadingDialog and initPayTypePopup creates
     * packageAdapter, and loadPayTypes and its callback use both. initChargeTypes sets simNum
     * before any payment can start.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_choice);

        initViews();
        initChargeTypes();
        initPayTypePopup();
        loadPayTypes();
        registerPayReceiver();
    }

    /**
     * The filter takes only actionPaySuccess, so whichever component broadcasts it closes this
     * screen. The receiver is unregistered in onDestroy.
     */
    private void registerPayReceiver() {
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(TextUtils.equals(action, actionPaySuccess)){
                    finish();// 收到支付成功广播后关闭此界面
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(RechargeChoiceActivity.actionPaySuccess);
        registerReceiver(payResultReceiver, filter);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Cancels both tagged requests, the package list and the payment request, when the screen
        // is destroyed.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(getPayTypeList);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(getPayBalance);

        // Guarded because the field is set only once registerPayReceiver has run.
        if(payResultReceiver != null){
            unregisterReceiver(payResultReceiver);
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tick and the chosen method change on the same click, so requestPayment sends the
        // type of the row that is shown ticked.
        selectedPosition = position;
        chargeTypeAdapter.notifyDataSetChanged();// 刷新列表中选中的 item 的状态
        selectedChargeType = chargeTypeAdapter.getItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned intent there is no pay_result to read.
        if(data == null){
            return;
        }
        //支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        String str = data.getExtras().getString("pay_result");
        // Only success, fail and cancel are recognised, and fail and cancel both show the failure
        // dialog. Any other value shows no dialog.
        if (str.equalsIgnoreCase("success")) {
            showPayResult(true);
        } else if (str.equalsIgnoreCase("fail") || str.equalsIgnoreCase("cancel")) {
            showPayResult(false);
        }
    }

    // 支付结果处理处理 message 的 id
    private final int payResultWhat = 100;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case payResultWhat:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean paySuccess = TextUtils.equals(resultStatus, "9000");
                    showPayResult(paySuccess);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including after switching to a payment app, and
        // resets the app id that startWechatPay stored.
        ApiUrls.defaultString = "";// 清空上次微信支付使用的 appid
    }
}
