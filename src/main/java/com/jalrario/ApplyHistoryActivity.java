/*
 * Loads a paged list of wallet flow records from the server and shows them in a pull-to-refresh
 * list. Pulling down reloads page 1 and replaces the rows, while tapping the footer icon fetches
 * the next page and appends it. pageIndex is shared by both paths and the response callback: it
 * moves before a request and moves back when the request cannot run or fails. Requests carry the
 * tag applyHistory, which onDestroy cancels.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.ApplyListBean;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 申请提现记录
 **/
public class ApplyHistoryActivity extends BaseActivity {

    @BindView(R.id.log_list)
    PullToRefreshListView pullToRefreshListView;

    @BindView(R.id.empty)
    TextView emptyView;

    private ListView listView;
    private View footerView;
    private ImageView loadMoreIcon;
    private BaseListAdapter<ApplyListBean.ValueBean> adapter;

    /**
     * 1-based page number; it never drops below 1 because every rollback checks pageIndex > 1
     * first.
     */
    private int pageIndex = 1;

    private void setupViews() {
        title.setText(R.string.sharing_wallet);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
        loadMoreIcon = (ImageView) footerView.findViewById(R.id.im_load_more);
        footerView.setVisibility(View.GONE);
        // Passing false makes the footer unselectable, and it stays hidden until a response shows
        // that more records remain.
        listView.addFooterView(footerView, null, false);
        pullToRefreshListView.setRefreshing();

        // Starts with no items; the first successful response fills it through setItems.
        adapter = new BaseListAdapter<ApplyListBean.ValueBean>(this, null, R.layout.item_apply_list) {
            @Override
            public void bindView(CommonViewHolder holder, ApplyListBean.ValueBean obj, int position) {

                holder.setText2(R.id.tv_time, obj.getStrCreateDate());
                holder.setText2(R.id.tv_type, obj.getFlowType());
                holder.setText2(R.id.tv_money, obj.getStrApplyForCash());

                int visibility;
                // Rows whose flow type is 收入 show a green amount and hide the state row; every
                // other type shows a red amount plus its audit status.
                if (TextUtils.equals("收入", obj.getFlowType())) {
                    holder.setTextColor2(R.id.tv_money, getResources().getColor(R.color.green_15));
                    visibility = View.GONE;
                } else {
                    holder.setTextColor2(R.id.tv_money, getResources().getColor(R.color.red_3));
                    visibility = View.VISIBLE;
                }
                holder.setVisibility2(R.id.ll_state, visibility);
                holder.setText2(R.id.tv_state, obj.getStrAuditStatus());

            }
        };
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response replace the rows rather than append to
                // them.
                pageIndex = 1;
                loadApplyHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        loadMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advanced before the request; the network check or the callback steps it back if
                // the page is not loaded, so the next tap retries the same page.
                pageIndex++;
                loadApplyHistory();
            }
        });
    }

    private void loadApplyHistory() {
        // Without a network the refresh indicator is stopped and the page number rolled back, and
        // no request goes out.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            pullToRefreshListView.onRefreshComplete();
            AppUtils.showNetworkError(this);
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("ProductId", mCurUser.ID);
        map.put("CustomerId", softInfo.UserID);

        RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(ApiUrls.applyForCashHistoryUrl(), ApplyListBean.class, "applyHistory",
                        map, new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean ok, T response, VolleyError error, String msg) {
                                // Ends the refresh indicator before any branch, whatever the
                                // outcome.
                                pullToRefreshListView.onRefreshComplete();
                                if (ok && response instanceof ApplyListBean) {
                                    ApplyListBean applyListBean = (ApplyListBean) response;
                                    if (TextUtils.equals("1", applyListBean.getResult())) {
                                        int allRecords = applyListBean.allRecords;
                                        // Zero total records shows the empty view and returns
                                        // before the adapter is touched, so any earlier rows stay
                                        // in place.
                                        if (allRecords == 0) {
                                            ToastUtil.showToast(ApplyHistoryActivity.this, R.string.no_more_data);
                                            footerView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        emptyView.setVisibility(View.GONE);
                                        List<ApplyListBean.ValueBean> data = applyListBean.getValue();
                                        if (pageIndex == 1) {
                                            adapter.setItems(data);
                                        } else {
                                            adapter.appendItems(data);
                                        }
                                        // Example: with allRecords 25 and 10 rows per page, after
                                        // page 1 the count is 10, so the footer shows; once later
                                        // pages bring the count to 25, the code falls through and
                                        // hides it.
                                        if (allRecords != adapter.getCount()) {
                                            footerView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    } else {
                                        // A result other than "1" shows the server message and
                                        // undoes the page advance.
                                        ToastUtil.showToast(ApplyHistoryActivity.this, applyListBean.getMessage());
                                        if (pageIndex > 1) {
                                            pageIndex--;
                                        }
                                    }
                                    footerView.setVisibility(View.GONE);
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_history);
        setupViews();
        // setupViews must run first, since the response callback uses the adapter, footer and
        // empty view it prepares.
        loadApplyHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same applyHistory tag that loadApplyHistory passes with each request.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("applyHistory");
    }
}
