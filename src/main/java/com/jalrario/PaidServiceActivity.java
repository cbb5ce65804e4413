/*
 * Shows a bound device's paid-service status: the current package's end date and days, a grid of
 * charged apps and a purchase history loaded from the server. onCreateView first binds views and
 * reads the user from the launching intent, then fills the package and app grid from local
 * storage, and then requests the history over the network into payList, which the history adapter
 * also reads. A broadcast receiver either asks for the history again or updates the end date and
 * days for a matching account; it is registered on create and unregistered in onDestroy. The
 * recharge button opens RechargeBuyActivity.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.ModelApp;
import com.jalrario.bean.ModelAppPay;
import com.jalrario.bean.ModelAppPayInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.image.ImageLoader;
import com.jalrario.image.ImageRequest;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaidServiceActivity extends BaseActivity {
    /**
     * Used as the tag of the pay-history request, so a cancel from the loading dialog can target
     * just that request.
     */
    final private String TAG = PaidServiceActivity.class.getSimpleName();
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.tv_days)
    TextView daysView;
    @BindView(R.id.gv_buy)
    GridView gvBuyView;
    @BindView(R.id.lv_history)
    ListView historyView;
    @BindView(R.id.tv_no_data)
    TextView nodataView;
    @BindView(R.id.tv_end_time)
    TextView endtimeView;
    private LoadingDialog progressDialog;
    private BaseListAdapter<ModelAppPay> payAdapter;
    /**
     * The history adapter holds this same list instance, so the request callback clears and
     * refills it in place rather than replacing it.
     */
    private List<ModelAppPay> payList = new ArrayList<>();

    /**
     * Stays null when the intent carried no UserInfo, and every action in this screen then shows
     * the unbind toast instead.
     */
    private UserInfo userInfo;
    private BroadcastReceiver receiver;

    @OnClick(R.id.btn_recharge)
    void onViewClick(View v) {
        // Without a bound user there is nothing to recharge, so the next screen is not opened.
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.unbind_device);
            return;
        }

        Intent intent = new Intent(getApplicationContext(), RechargeBuyActivity.class);
        intent.putExtra("CURRENT_USER", mCurUser);
        intent.putExtra("ITEM_TITLE", getIntent().getStringExtra("ITEM_TITLE"));
        startActivity(intent);
    }

    private void loadBuyOptions() {
        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.unbind_device);
            return;
        }

        //加载已购买的有效期和APP套餐
        List<ModelApp> apps = (new ModelAppDao()).getModelApps(userInfo.account);
        // Only the first stored record for the account is shown; with none, the end date and days
        // views keep their layout text.
        if(!apps.isEmpty()){
            ModelApp app = apps.get(0);
            endtimeView.setText(app.getEnd_date());
            daysView.setText(app.getDay());
        }
        //加载付费APP列表
        List<AppChildConfig> childConfigs = (new AppChildConfigDao()).getChargedChildConfigs(userInfo.idc);

        BaseListAdapter<AppChildConfig> adapter;

        int count = childConfigs.size();
        // With no charged apps the grid gets no adapter, but the purchase history is still
        // requested.
        if (count < 1) {
            // 套件列表为空
            requestPayInfo();
            return;
        }

        // Worked cases: 3 apps use the big item layout, 6 use the small one, and 12 fall to the
        // last branch.
        if (count <= 4) {
            adapter = new BaseListAdapter<AppChildConfig>(this, childConfigs, R.layout.item_paid_service_buy_big) {
                @Override
                public void bindView(CommonViewHolder holder, AppChildConfig item, int position) {
                    holder.setText2(R.id.tv_num, String.valueOf(position + 1));
                    holder.setText2(R.id.tv_content, item.getName());
                }
            };
        } else if (count <= 8) {
            adapter = new BaseListAdapter<AppChildConfig>(this, childConfigs, R.layout.item_paid_service_buy_small) {
                @Override
                public void bindView(CommonViewHolder holder, AppChildConfig item, int position) {
                    holder.setText2(R.id.tv_num, String.valueOf(position + 1));
                    holder.setText2(R.id.tv_content, item.getName());
                }
            };
        } else {
            // Only the first 8 entries are copied, so the grid never grows past 8 cells.
            List<AppChildConfig> subList = new ArrayList<>();
            for (int i = 0; i < 8; ++i) {
                subList.add(childConfigs.get(i));
            }
            adapter = new BaseListAdapter<AppChildConfig>(this, subList, R.layout.item_paid_service_buy_small) {
                @Override
                public void bindView(CommonViewHolder holder, AppChildConfig item, int position) {
                    // The eighth cell (position 7) shows "..." with no number in place of its app
                    // name, so 12 apps show 7 names plus that marker.
                    holder.setText2(R.id.tv_num, position == 7 ? "" : String.valueOf(position + 1));
                    holder.setText2(R.id.tv_content, position == 7 ? String.valueOf("...") : item.getName());
                }
            };
        }
        if(adapter != null) {
            gvBuyView.setAdapter(adapter);
        }

        requestPayInfo();
    }

    /**
     * 请求已经购买了的服务
     */
    private void requestPayInfo() {
        // The network check comes before the user check, so an offline device without a user sees
        // the no-network notice, not the unbind toast.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }

        if (userInfo == null) {
            ToastUtil.showToast(getApplicationContext(), R.string.unbind_device);
            return;
        }

        // initProgressDialog runs in initViews before this is first reached from loadBuyOptions.
        if(progressDialog != null) {
            progressDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(String.valueOf("sn"), userInfo.account);
        RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.appPayUrl(),
                ModelAppPayInfo.class,
                TAG,
                params,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String extra) {
                        // Dismissed on every outcome, including a failed request.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A failed request or a result of another type changes nothing on screen.
                        if (isSuccess && result instanceof ModelAppPayInfo) {
                            ModelAppPayInfo infos = (ModelAppPayInfo) result;
                            // The code treats a result value of "1" as success; any other value
                            // shows the server's message as a toast.
                            if (TextUtils.equals(String.valueOf("1"), infos.getResult())) {
                                List<ModelAppPay> data = infos.getValue();
                                // A null or empty list leaves the history already shown in place.
                                if (data != null && !data.isEmpty()) {
                                    payList.clear();
                                    payList.addAll(data);
                                    // payAdapter must already exist, which the order in
                                    // onCreateView guarantees by running initViews before
                                    // loadBuyOptions.
                                    payAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), infos.getMessage());
                            }
                        }
                    }
                });
    }


    private void initViews() {
        initTitleAndUser();
        initProgressDialog();
        initHistoryList();
    }

    private void initHistoryList() {
        payAdapter = new BaseListAdapter<ModelAppPay>(this, payList, R.layout.item_sim_pay_list) {
            @Override
            public void bindView(CommonViewHolder holder, ModelAppPay item, int position) {
                TextView tvTime = (TextView) holder.getView(R.id.tv_time);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);

                tvTime.setText(item.getPayTime());
                tvPrice.setText(item.getPrice());
                tvName.setText(item.getPackagename());
            }
        };
        historyView.setAdapter(payAdapter);
        // nodataView is shown while payList is empty.
        historyView.setEmptyView(nodataView);
    }

    private void initProgressDialog() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                // Cancels only the requests sent with this activity's TAG.
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(TAG);
            }
        });
    }


    private void initTitleAndUser() {
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title)) {
            this.title.setText(R.string.buying_experience);
        } else {
            this.title.setText(title);
        }

        Serializable item = getIntent().getSerializableExtra("CURRENT_USER");
        ImageRequest<Drawable> imageRequest;
        // Without a UserInfo extra the car number is cleared and the demo logo is loaded instead
        // of the user's car image.
        if (item != null && item instanceof UserInfo) {
            userInfo = (UserInfo) item;
            carNum.setText(userInfo.carNum);
            imageRequest = ImageLoader.with(this).load(userInfo.CarSerialUrl);
        } else {
            carNum.setText("");
            imageRequest = ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo));
        }

        imageRequest.into(imvLogo);
    }


    private void registerRefreshReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Sent for the recharge screen's pay-history action: the history is fetched again
                // with the same checks as on first load.
                if (TextUtils.equals(action, RechargeBuyActivity.actionGetPayHistory)) {
                    requestPayInfo();
                } else if (TextUtils.equals(action, "ACTION_REFRESH_PAID_SERVICE_ACTIVITY")) {
                    Serializable extra = intent.getSerializableExtra("appmode");
                    // Updates that carry no model, or arrive with no bound user, are ignored.
                    if (userInfo == null || extra == null) {
                        return;
                    }
                    if(!(extra instanceof ModelApp)){
                        return;
                    }
                    ModelApp app = (ModelApp) extra;
                    // Only an update for the account shown here changes the end date and days.
                    if(TextUtils.equals(userInfo.account, app.getSn_num())){
                        //更新当前的套餐信息
                        endtimeView.setText(app.getEnd_date());
                        daysView.setText(app.getDay());
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(RechargeBuyActivity.actionGetPayHistory);
        filter.addAction("ACTION_REFRESH_PAID_SERVICE_ACTIVITY");
        // Registered on every create and paired with the unregister in onDestroy.
        registerReceiver(receiver, filter);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paid_service);

        // The order matters: initViews sets userInfo, the dialog and payAdapter, which
        // loadBuyOptions and its request use.
        initViews();
        loadBuyOptions();
        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if registration was never reached, in which case there is nothing to
        // unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
