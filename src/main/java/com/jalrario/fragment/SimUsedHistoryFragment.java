/*
 * Shows a SIM's data usage records, with sync time and residual flow, in pages of ten rows.
 * pageIndex is the shared state. onCreateView resets it to 1 and loads the first page, and each
 * footer click advances it and loads the next page. A reply for page 1 replaces the list and later
 * pages append to it. A full page of 10 shows the footer and a shorter one hides it. A failed
 * request, a non-1 result or a cancelled dialog steps pageIndex back, so the next footer click
 * asks for the same page again.
 */
package com.jalrario.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.SIMGPRSBean;
import com.jalrario.bean.Sim;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimUsedHistoryFragment extends Fragment {

    ListView historyList;
    TextView noDataView;

    private Sim sim;

    /**
     * Holds the usage rows. Page 1 replaces its items and later pages are appended to them.
     */
    private BaseListAdapter<SIMGPRSBean.ValueBean> flowAdapter;

    private LoadingDialog progressDialog;

    /**
     * The load-more footer, visible only while the last page received was full.
     */
    private View footerView;

    /**
     * 1-based page number sent as pageIndex. Footer clicks move it forward, and a failed or
     * cancelled page moves it back.
     */
    private int pageIndex = 1;

    public static SimUsedHistoryFragment newInstance(Sim sim) {
        SimUsedHistoryFragment f = new SimUsedHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("SIM", sim);
        f.setArguments(args);
        return f;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sim = (Sim) bundle.getSerializable("SIM");
        }
    }

    private void initViews(View root) {
        historyList = (ListView) root.findViewById(R.id.lv_flow);
        noDataView = (TextView) root.findViewById(R.id.tv_no_data);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest("getSimGPRSList");
                // Rolls back the page the footer just advanced, so the next click asks for it
                // again; for example, 3 goes back to 2. Page 1 is not rolled below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });

        // Reuses the payment row layout. Only tv_time (sync time) and tv_name (residual flow) are
        // filled.
        flowAdapter = new BaseListAdapter<SIMGPRSBean.ValueBean>(getActivity(), null, R.layout.item_sim_pay_list) {
            @Override
            public void bindView(CommonViewHolder holder, SIMGPRSBean.ValueBean dataEntity, int a_Position) {
                TextView timeView = (TextView) holder.getView(R.id.tv_time);
                TextView flowView = (TextView) holder.getView(R.id.tv_name);

                timeView.setText(dataEntity.getSyncTime());
                flowView.setText(dataEntity.getResidualFlow());

            }
        };

        historyList.setAdapter(flowAdapter);
        historyList.setEmptyView(noDataView);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_footer, null);
        // Passing false keeps the footer from being selectable as a list item; its own click
        // listener handles taps.
        historyList.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing before loading makes the request below ask for the next page, for
                // example page 2 after page 1.
                pageIndex++;
                loadFlowHistory();
            }
        });
    }

    private void loadFlowHistory() {

        Map<String, String> data = new HashMap<>();
        // The SIM number and page go to the server. The pageRows value of 10 is the same number
        // checked below to decide whether the footer shows.
        data.put("sim", sim.getSIM());
        data.put("pageIndex", String.valueOf(pageIndex));
        // Captures the page this request was for, so a rollback only happens if pageIndex has not
        // moved since. For example, after a cancel has already stepped 2 back to 1, a failing
        // reply for page 2 leaves 1 alone.
        final int requestedPage = pageIndex;
        data.put("pageRows", "10");

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.simGprsListUrl(),
                SIMGPRSBean.class, "getSimGPRSList", data, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean succeed, T a_StringRet, VolleyError a_Error, String a_Tag) {
                        progressDialog.dismiss();
                        if (succeed) {
                            SIMGPRSBean flowBean = (SIMGPRSBean) a_StringRet;
                            if (flowBean.getResult() == 1) {
                                List<SIMGPRSBean.ValueBean> flows = flowBean.getValue();
                                // The current pageIndex decides between replace and append: page 1
                                // resets the list, and later pages extend it.
                                if (pageIndex == 1) {
                                    flowAdapter.setItems(flows);
                                } else {
                                    flowAdapter.appendItems(flows);
                                }
                                // A full page of 10 suggests more rows exist, so the footer is
                                // shown. 7 rows, or null, marks the last page and hides it.
                                if (flows != null && flows.size() == 10) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            } else {
                                // For a non-1 result the server message is shown and the page is
                                // rolled back, so the footer retries the same page.
                                ToastUtil.showToast(getActivity(),flowBean.getMessage());
                                if (pageIndex == requestedPage && pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        } else if (pageIndex == requestedPage && pageIndex > 1) {
                            // On a failed request the rows already shown stay; only the page
                            // number is rolled back.
                            pageIndex--;
                        }

                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sim_used_history, container, false);

        // loadArguments and initViews run first because loadFlowHistory reads sim and uses the
        // dialog and adapter.
        loadArguments();
        initViews(root);
        // Reset because the fragment instance, and this field with it, can outlive its view. A
        // recreated view then starts again from the first page.
        pageIndex = 1;
        loadFlowHistory();

        return root;
    }


}
