/*
 * Lists a car's rental orders, filling a ListView one server page at a time. loadData starts at
 * page 1 once the view is built and the page is visible. loadPage sends ProductId, PageIndex and
 * Type, and its callback appends the rows and advances pageIndex. onScroll asks for later pages
 * until orders holds allRecords. The loading flag lets only one request be in flight, and
 * cancelling the loading dialog cancels the tagged request.
 */
package com.jalrario.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.ActionTrackMapActivity2;
import com.jalrario.JalraRioApp;
import com.jalrario.R;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.OrderData;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of SharingOrderActivity: the rental orders of the car, chosen by pageType (0 the last
 * month, 1 the last three months, 2 all), from zhjt/VehicleOrderList.ashx page by page. Like
 * PageFragment, it loads once the view exists and the page is visible; scrolling to the end fetches
 * the next page until allRecords are held. A tap on an order opens its trajectory.
 */
public class SharingOrderPageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, LoadingDialog.CancelListener {

    /**
     * 0, 1 or 2, sent as Type and used in the request tag.
     */
    private int pageType;
    private UserInfo userInfo;
    private View rootView;
    private ListView listView;
    private TextView emptyView;
    private BaseListAdapter<OrderData.ValueBean> adapter;
    private final List<OrderData.ValueBean> orders = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * 1-based index of the next page to request; it advances only when a page arrives with result
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Total order count reported by the server; onScroll compares it with orders.size().
     */
    private int allRecords;
    /**
     * Set by the first successful page; it stops loadData from reloading and lets onScroll fetch
     * more.
     */
    private boolean hasData;
    private boolean viewCreated;
    /**
     * True from sending a request until its callback runs or the dialog is cancelled.
     */
    private boolean loading;

    public static SharingOrderPageFragment newInstance(int type, UserInfo userInfo) {
        SharingOrderPageFragment fragment = new SharingOrderPageFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putInt("SharingOrderPageFragment", type);
        args.putSerializable("obj", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private String requestTag() {
        return "SharingOrder" + pageType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to 0.
        pageType = getArguments().getInt("SharingOrderPageFragment", 0);
        // When "obj" is absent or not a UserInfo, userInfo stays null and loadPage shows the
        // unbind message instead of sending anything.
        if (getArguments().getSerializable("obj") instanceof UserInfo) {
            userInfo = (UserInfo) getArguments().getSerializable("obj");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept, so the list is built and loaded once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_fragment_sharing_order, container, false);
            listView = (ListView) rootView.findViewById(R.id.listview);
            emptyView = (TextView) rootView.findViewById(R.id.empty);
            adapter = new BaseListAdapter<OrderData.ValueBean>(getActivity(), orders,
                    R.layout.item_sharing_order) {
                @Override
                public void bindView(CommonViewHolder holder, OrderData.ValueBean order, int position) {
                    ((TextView) holder.getView(R.id.tv_plate_number)).setText(text(order.getPlateNumber()));
                    ((TextView) holder.getView(R.id.tv_time)).setText(
                            text(order.getBeginDate()) + " ~ " + text(order.getEndDate()));
                    ((TextView) holder.getView(R.id.tv_mileage)).setText(
                            getString(R.string.sharing_order_mileage, order.getMileage()));
                    ((TextView) holder.getView(R.id.tv_money)).setText(
                            getString(R.string.sharing_order_money, text(order.getOrderMoney())));
                    ((TextView) holder.getView(R.id.tv_status)).setText(text(order.getStrOrderStatus()));
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
            // Must be set before loadData, which returns while it is false.
            viewCreated = true;
            loadData();
        }
        // The kept root may still be attached to an earlier container, and a view cannot be added
        // to two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Turns a null field into an empty string so the row shows a blank, not "null".
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    protected void loadData() {
        // Returns unless the page is visible, the view exists and no page has loaded yet.
        if (!visible || !viewCreated || hasData) {
            return;
        }
        // Starting at 1 makes the callback clear orders before adding the first page.
        pageIndex = 1;
        loadPage();
    }

    /**
     * Requests page pageIndex. Nothing is sent when offline, when no car is bound, or while an
     * earlier page is still on its way.
     */
    private void loadPage() {
        if (loading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNetworkError(getActivity());
            return;
        }
        if (userInfo == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.unbind_device));
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelListener(this);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ProductId", userInfo.ID);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("Type", String.valueOf(pageType));
        // Set before sending, so scroll events that arrive meanwhile return at the guard above.
        loading = true;
        loadingDialog.show();
        RequestManager2.getInstance(getActivity()).request(ApiUrls.vehicleOrderListUrl(),
                OrderData.class, requestTag(), params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean ok, T response, VolleyError error, String message) {
                        // Cleared on every outcome, so after a failure the next scroll or visible
                        // page can try again.
                        loading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A missing rootView means no list exists to fill.
                        if (!ok || !(response instanceof OrderData) || rootView == null) {
                            return;
                        }
                        OrderData data = (OrderData) response;
                        // Any result other than 1 shows the server message and leaves hasData
                        // unchanged, so loadData can try again.
                        if (data.getResult() != 1) {
                            ToastUtil.showToast(JalraRioApp.getInstance(), data.getMessage());
                            return;
                        }
                        hasData = true;
                        allRecords = data.getAllRecords();
                        // Page 1 replaces the list; later pages are appended.
                        if (pageIndex == 1) {
                            orders.clear();
                        }
                        if (data.getValue() != null) {
                            orders.addAll(data.getValue());
                        }
                        // Example: after page 1 arrives, pageIndex becomes 2, which the next
                        // scroll-triggered request sends.
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Example: 20 rows loaded, first visible 12, 8 visible gives 20 >= 20, so with allRecords 35
     * page 2 is requested; onScroll fires often, and the loading guard blocks repeats.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row came into view and the server holds more: fetch the next page.
        if (hasData && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && orders.size() < allRecords) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ActionTrackMapActivity2.class);
        // The list has no header rows here, so the list position indexes orders directly.
        intent.putExtra("track", orders.get(position));
        startActivity(intent);
    }

    @Override
    public void dialogCancleListener() {
        // pageIndex is left unchanged, so the cancelled page is requested again on the next
        // trigger.
        loading = false;
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a dialog still showing when the fragment leaves its activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
