/*
 * Shows the SIM package payments of one product in a list, and fetches them again when a recharge
 * broadcast arrives. newInstance stores a UserInfo in the arguments. onCreateView then reads it
 * back, builds the list and loading dialog, requests the list and registers a broadcast receiver,
 * in that order. Each request is tagged "getSIMPayList", so the dialog's cancel button and
 * onDestroyView can cancel it by that tag. A broadcast with
 * RechargeChoiceActivity.actionGetPayHistory reruns the request, and its rows replace the
 * adapter's items.
 */
package com.jalrario.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.R;
import com.jalrario.RechargeChoiceActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.SIMPayListBean;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimPayHistoryFragment extends Fragment {

    /**
     * Both views are found in initViews. noDataView is set as the list's empty view, so it appears
     * whenever the adapter holds no rows.
     */
    ListView historyList;
    TextView noDataView;

    /**
     * Read from the arguments by loadArguments. loadPayHistory reads its ID, so the fragment has
     * to be created through newInstance with a non-null user.
     */
    private UserInfo userInfo;

    private BaseListAdapter<SIMPayListBean.DataEntity> payAdapter;

    private LoadingDialog progressDialog;

    /**
     * Registered on the host activity in registerPayReceiver and unregistered from it in
     * onDestroyView.
     */
    private BroadcastReceiver payReceiver;

    /**
     * The key "UserInfo" must match the one loadArguments reads back.
     */
    public static SimPayHistoryFragment newInstance(UserInfo userInfo) {
        SimPayHistoryFragment f = new SimPayHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("UserInfo", userInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * Without arguments, userInfo stays null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("UserInfo");
        }
    }

    private void initViews(View root) {
        historyList = (ListView) root.findViewById(R.id.lv_history);
        noDataView = (TextView) root.findViewById(R.id.tv_no_data);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                // Uses the same tag as the request in loadPayHistory, so closing the dialog drops
                // the pending request.
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getSIMPayList");
            }
        });

        // The adapter starts with no items. bindView fills the time, price and package name of
        // each payment row in item_sim_pay_list.
        payAdapter = new BaseListAdapter<SIMPayListBean.DataEntity>(getActivity(), null, R.layout.item_sim_pay_list) {
            @Override
            public void bindView(CommonViewHolder holder, SIMPayListBean.DataEntity dataEntity, int a_Position) {
                TextView timeView = (TextView) holder.getView(R.id.tv_time);
                TextView priceView = (TextView) holder.getView(R.id.tv_price);
                TextView nameView = (TextView) holder.getView(R.id.tv_name);

                timeView.setText(dataEntity.getPayTime());
                priceView.setText(dataEntity.getPrice());
                nameView.setText(dataEntity.getPackagename());

            }
        };

        historyList.setAdapter(payAdapter);
        historyList.setEmptyView(noDataView);
    }

    /**
     * Asks the server for the payments of this product, sending userInfo.ID under the key
     * productid.
     */
    private void loadPayHistory() {

        Map<String, String> data = new HashMap<>();
        data.put("productid", userInfo.ID);

        // Checked first, so a broadcast arriving while the dialog is already up does not show it a
        // second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.simPayListUrl(),
                SIMPayListBean.class, "getSIMPayList", data, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean succeed, T a_StringRet, VolleyError a_Error, String a_Tag) {
                        // Dismissed before anything else, so the dialog closes on success, on a
                        // server error and on a network failure alike.
                        progressDialog.dismiss();
                        if (succeed) {
                            SIMPayListBean payListBean = (SIMPayListBean) a_StringRet;
                            // A result of 1 means success, and the returned rows replace the whole
                            // list. Any other result shows the server's message and leaves the
                            // current rows in place.
                            if (payListBean.getResult() == 1) {
                                List<SIMPayListBean.DataEntity> data = payListBean.getValue();
                                payAdapter.setItems(data);
                            } else {
                                ToastUtil.showToast(JalraRioApp.getInstance(),payListBean.getMessage());
                            }
                        } else {
                            // On a failed request the list is emptied, which brings up noDataView.
                            payAdapter.setItems(null);
                        }

                    }
                });
    }

    private void registerPayReceiver() {
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The action is compared again here, even though the filter below admits only this
                // action.
                if (TextUtils.equals(action, RechargeChoiceActivity.actionGetPayHistory)) {
                    loadPayHistory();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(RechargeChoiceActivity.actionGetPayHistory);
        // Registered on the activity rather than the fragment, so it must be unregistered from
        // that same activity.
        getActivity().registerReceiver(payReceiver, filter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sim_pay_history, container, false);

        // Order matters: userInfo must be loaded, and the dialog and adapter created, before
        // loadPayHistory uses them.
        loadArguments();
        initViews(root);
        loadPayHistory();
        registerPayReceiver();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending list request is cancelled by its tag, and a visible dialog is dismissed, as
        // the view goes away.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getSIMPayList");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The null check covers a view destroyed before registerPayReceiver ran.
        if (payReceiver != null) {
            getActivity().unregisterReceiver(payReceiver);
        }
    }
}
