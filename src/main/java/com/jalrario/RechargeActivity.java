/*
 * Shows a SIM card's due date and days left, plus the recharge history for the current user's
 * vehicle, and lets the user go on to recharge when the SIM carries a date or flow warning.
 * start() passes the Sim as the "SIM" extra. onCreateView builds the views, requests the pay list
 * under the tag "getSIMPayList", and registers a receiver that reloads the list when
 * RechargeChoiceActivity broadcasts its pay-history action. The same tag lets both a cancel of the
 * loading dialog and onDestroy cancel a pending request.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.SIMPayListBean;
import com.jalrario.bean.Sim;
import com.jalrario.image.ImageLoader;
import com.jalrario.image.ImageRequest;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.DateUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity {

    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.tv_days)
    TextView daysView;
    @BindView(R.id.lv_history)
    ListView historyView;
    @BindView(R.id.tv_no_data)
    TextView nodataView;
    @BindView(R.id.tv_end_time)
    TextView endtimeView;

    private Sim sim;

    private LoadingDialog loadingDialog;

    private BaseListAdapter<SIMPayListBean.DataEntity> payListAdapter;


    private void initViews() {
        title.setText(R.string.recharge_history);
        ImageRequest<Drawable> req ;
        // With no current user, the car number is left blank and a bundled demo logo is loaded in
        // place of the vehicle image.
        if (mCurUser != null) {
            carNum.setText(mCurUser.carNum);
            req = ImageLoader.with(this).load(mCurUser.CarSerialUrl);
        } else {
            carNum.setText("");
            req = ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo));
        }
        req.into(imvLogo);
        sim = (Sim) getIntent().getSerializableExtra("SIM");
        if (sim != null) {
            // A date-warning flag of "1" colors the due date and days-left text red; any other
            // value, including null, colors them green.
            if (TextUtils.equals(sim.getSIMIsDateWarn(), "1")) {
                daysView.setTextColor(ContextCompat.getColor(this, R.color.red_one));
                endtimeView.setTextColor(ContextCompat.getColor(this, R.color.red_one));
            } else {
                daysView.setTextColor(ContextCompat.getColor(this, R.color.green_9));
                endtimeView.setTextColor(ContextCompat.getColor(this, R.color.green_9));
            }
            endtimeView.setText(sim.getSIMDueDate());
            // DateUtils turns the due-date string into the days-left text.
            daysView.setText(DateUtils.getDaysLeftText(this, sim.getSIMDueDate()));
        }
        // The dialog is created here, and loadPayList shows it, so initViews has to run before the
        // first load.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                //加载取消时，取消掉请求
                RequestManager2.getInstance(JalraRioApp.getInstance())
                        .cancelRequest("getSIMPayList");
            }
        });
        // The adapter starts with null items and is filled by loadPayList; each history row shows
        // the pay time, price and package name.
        payListAdapter = new BaseListAdapter<SIMPayListBean.DataEntity>(this, null, R.layout.item_sim_pay_list) {
            @Override
            public void bindView(CommonViewHolder holder, SIMPayListBean.DataEntity dataEntity, int pos) {
                TextView timeView = (TextView) holder.getView(R.id.tv_time);
                TextView priceView = (TextView) holder.getView(R.id.tv_price);
                TextView nameView = (TextView) holder.getView(R.id.tv_name);
                timeView.setText(dataEntity.getPayTime());
                priceView.setText(dataEntity.getPrice());
                nameView.setText(dataEntity.getPackagename());
            }
        };
        historyView.setAdapter(payListAdapter);
        // nodataView is shown whenever the adapter has no items, which includes after
        // setItems(null) on a failed load.
        historyView.setEmptyView(nodataView);
    }

    public static void start(Context context, Sim sim) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("SIM", sim);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_recharge)
    void recharge() {
        if (sim != null) {
            // Recharging is offered only when the date flag or the flow flag equals "1"; otherwise
            // a toast explains why it is refused, and with no Sim the tap does nothing.
            if (TextUtils.equals(sim.getSIMIsDateWarn(), "1")
                    || TextUtils.equals(sim.getSIMIsFlowWarn(), "1")) {
                RechargeChoiceActivity.start(this,sim.getSIM());
            } else {
                ToastUtil.showToast(JalraRioApp.getInstance(), R.string.tips_can_not_charge);
            }


        }
    }

    private BroadcastReceiver receiver;

    private void loadPayList() {
        // With no user, no request is sent and the history keeps its empty view.
        if (mCurUser == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("productid", mCurUser.ID);
        loadingDialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(ApiUrls.simPayListUrl(), SIMPayListBean.class,
                        "getSIMPayList", params, new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean success, T result, VolleyError error, String listTag) {
                                // The dialog is dismissed before the result is checked, so it
                                // closes on every outcome.
                                loadingDialog.dismiss();
                                if (success) {
                                    SIMPayListBean re = (SIMPayListBean) (result);
                                    if (re.getResult() == 1) {
                                        List<SIMPayListBean.DataEntity> datas = re.getValue();
                                        payListAdapter.setItems(datas);
                                    } else {
                                        // A server rejection clears the list and shows the
                                        // server's message, while a request failure only clears
                                        // the list.
                                        payListAdapter.setItems(null);
                                        ToastUtil.showToast(JalraRioApp.getInstance(), re.getMessage());
                                    }
                                } else {
                                    payListAdapter.setItems(null);
                                }
                            }
                        });
    }

    private void registerRechargeReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), RechargeChoiceActivity.actionGetPayHistory)) {
                    // Reloading on this broadcast lets the history pick up a payment made in
                    // RechargeChoiceActivity.
                    loadPayList();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(RechargeChoiceActivity.actionGetPayHistory);
        // The receiver is registered on this activity's context and unregistered in onDestroy.
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        initViews();
        loadPayList();
        registerRechargeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a late response from dismissing the dialog or updating the
        // adapter after the activity is gone.
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .cancelRequest("getSIMPayList");
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
