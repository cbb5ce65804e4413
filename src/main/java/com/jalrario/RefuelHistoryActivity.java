/*
 * Shows the current user's refuel records in a pull-to-refresh list that loads in pages of 10, and
 * lets the user add, delete or open a record. refreshList loads page 1 and replaces the adapter
 * contents, while loadNextPage, started by tapping the load-more image, advances pageIndex and
 * appends. Both methods, as well as the add and delete requests, share the params map and refill
 * it just before sending. A server result of 1 after an add or a delete, or a RESULT_OK return
 * from OilModifyActivity, reloads from page 1. onDestroy cancels the three request tags this
 * screen uses.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.RefuelHistoryAdapter;
import com.jalrario.bean.RefuelInfo;
import com.jalrario.data.BaseReturnData;
import com.jalrario.data.RefuelInfoReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.swipe.SwipeMenu;
import com.jalrario.widget.swipe.SwipeMenuCreator;
import com.jalrario.widget.swipe.SwipeMenuItem;
import com.jalrario.widget.swipe.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加油历史
 */
public class RefuelHistoryActivity extends BaseActivity {
    private TextView noDataView;
    private LinearLayout contentLayout;
    private RefuelHistoryAdapter adapter;
    private PullToRefreshListView listView;
    private SwipeMenuListView swipeListView;
    /**
     * Reused by every request in this activity; each request method clears it and puts in only its
     * own keys.
     */
    private Map<String,String> params;
    /**
     * footerView carries the status text and the loading spinner; loadMoreView carries the image
     * the user taps to load the next page.
     */
    private View footerView,loadMoreView;
    private ImageView loadMoreImage;
    private TextView footerText;
    private LinearLayout loadingLayout;

    /**
     * Tag for both list requests, the first page and later pages, so onDestroy's cancel of
     * "GetRefueling" covers both.
     */
    private final String requestAction = "GetRefueling";
    /**
     * Stays 0 until the first refreshList sets it to 1; loadNextPage raises it by one per page.
     */
    private int pageIndex = 0;

    /**
     * 删除操作
     */
    private void setupSwipeMenu() {
        // Each row gets a single red delete item, 90dp wide, converted to pixels for this
        // activity's display.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(AppUtils.dip2px(RefuelHistoryActivity.this, 90.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeListView.setMenuCreator(creator);
        // The menu has only the delete item, so index is not checked; a row is only offered for
        // deletion if the adapter holds a non-null record at that position.
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                RefuelInfo refuelInfo = (RefuelInfo) adapter.getRefuels().get(position);
                if(refuelInfo != null)
                    showDeleteDialog(refuelInfo);
            }
        });
    }

    /**
     * 删除操作
     */
    private void deleteRefuel(final RefuelInfo refuelInfo) {
        // Offline, the user gets a toast and nothing is sent.
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNoNetworkToast(this);
            return;
        }
        // Only ID and State are sent; any keys left from an earlier list request are cleared
        // first.
        params.clear();
        params.put("ID",refuelInfo.getID());
        params.put("State","Del");
        // Cancelling the loading dialog cancels the pending request tagged "Del".
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Del");
            }
        });
        dialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.submitRefuelingUrl(),
                BaseReturnData.class, "Del", params, dialog,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean successed, T result, VolleyError error, String msg) {
                        // The dialog closes on every outcome. The server's message is shown for
                        // any parsed reply, but the list reloads only when the result is 1.
                        dialog.dismiss();
                        if(successed && result instanceof BaseReturnData){
                            BaseReturnData baseReturnData = (BaseReturnData) result;
                            ToastUtil.showToast(RefuelHistoryActivity.this,baseReturnData.getMessage());
                            if(baseReturnData.getResult() == 1){
                                refreshList();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The order matters: params must exist before any request, and initViews must create
        // swipeListView and the adapter before setupSwipeMenu and refreshList use them.
        setContentView(R.layout.activity_refuel_history);
        params = new HashMap<String, String>();
        initViews();
        setupSwipeMenu();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whatever add, list or delete request is still pending when the screen goes away.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Refueling");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("GetRefueling");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Del");
    }

    @Override
    protected void onSNChanged(String s) {

    }

    private void initViews(){
        // The title comes from the ITEM_TITLE extra and falls back to main_add_oil when the extra
        // is missing or empty.
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.title2);
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if(TextUtils.isEmpty(title)){
            textView.setText(R.string.main_add_oil);
        }else {
            textView.setText(title);
        }
        contentLayout = (LinearLayout) findViewById(R.id.ll_left_line);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The adapter, swipe menu, item clicks and footers all attach to this inner list, not to
        // the pull-to-refresh wrapper.
        swipeListView = (SwipeMenuListView) listView.getRefreshableView();
        adapter = new RefuelHistoryAdapter(RefuelHistoryActivity.this);
        swipeListView.setAdapter(adapter);
        // The refreshing state set here is ended by onRefreshComplete in refreshList's callback.
        listView.setRefreshing();

        footerView = LayoutInflater.from(mContext)
                .inflate(R.layout.listview_footerc, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_click);
        loadingLayout = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        // Both footers start hidden; refreshList decides what they show once the first page
        // arrives.
        footerView.setVisibility(View.GONE);

        loadMoreView = LayoutInflater.from(this)
                .inflate(R.layout.view_footer, null);
        loadMoreView.setVisibility(View.GONE);
        // Both footers are added as non-selectable rows, so they show below the records but cannot
        // be picked.
        swipeListView.addFooterView(footerView,null,false);
        swipeListView.addFooterView(loadMoreView,null,false);
        loadMoreImage = (ImageView) loadMoreView.findViewById(R.id.im_load_more);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refreshList();
            }
        });

        // The tap swaps the footer text for the spinner before loading; every exit path of
        // loadNextPage swaps them back.
        loadMoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                loadNextPage();
            }
        });

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position is shifted by one before indexing the adapter's records, so
                // position 1 opens element 0.
                RefuelInfo refuelInfo = (RefuelInfo) adapter.getRefuels().get(position - 1);
                Intent intent = new Intent(RefuelHistoryActivity.this,OilModifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Refuel", refuelInfo);
                intent.putExtras(bundle);
                // Request code 0 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * The record is deleted only after the user confirms; the negative button just closes the
     * dialog.
     */
    private void showDeleteDialog(final RefuelInfo refuelInfo) {
        JalraRioDialog dialog  = new JalraRioDialog(this);
        dialog.setTitle(R.string.delete_title);
        dialog.setMessage(R.string.sure_delete_refuel);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRefuel(refuelInfo);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Connected to btn_refuel by RefuelHistoryActivity_ViewBinding.
     */
    @OnClick(R.id.btn_refuel)
    void onViewClick(){
        showAddDialog();
    }

    /**
     * 刷新listView
     */
    private void refreshList(){
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNoNetworkToast(this);
            return;
        }

        // Reset to 1 so that the next loadNextPage asks for page 2.
        pageIndex = 1;

        params.clear();
        params.put("IDC",mCurUser.idc);
        // The page size of 10 matches the "fewer than 10 rows" checks that detect the last page.
        params.put("pageRows","10");
        params.put("pageIndex", String.valueOf(pageIndex));
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.refuelingUrl(),
                RefuelInfoReturnData.class, requestAction, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean successed, T result, VolleyError error, String msg) {
                        // The pull-to-refresh indicator is ended for every reply, whether it
                        // succeeded or failed.
                        listView.onRefreshComplete();
                        if(successed && result instanceof RefuelInfoReturnData){
                            RefuelInfoReturnData refuelInfo = (RefuelInfoReturnData) result;
                            if(refuelInfo.getResult() == 1){
                                List<RefuelInfo> refuelList = refuelInfo.getValue();
                                // With no records, the no-data text replaces the content and both
                                // footers are hidden.
                                if(refuelList == null || refuelList.size() == 0 ){
                                    contentLayout.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                    adapter.setRefuels(refuelList);
                                    footerView.setVisibility(View.GONE);
                                    loadMoreView.setVisibility(View.GONE);
                                    swipeListView.setFooterDividersEnabled(false);
                                }else{
                                    contentLayout.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                    adapter.setRefuels(refuelList);
                                    // A page shorter than 10 rows is treated as the last one: 7
                                    // rows, for example, show no_data1 and disable both footers,
                                    // while exactly 10 rows show click_add_more.
                                    if(refuelList.size() < 10){
                                        loadingLayout.setVisibility(View.GONE);
                                        footerText.setVisibility(View.VISIBLE);
                                        footerText.setText(R.string.no_data1);
                                        footerView.setEnabled(false);
                                        loadMoreView.setEnabled(false);
                                    }else{
                                        footerText.setText(R.string.click_add_more);
                                        footerView.setEnabled(true);
                                        loadMoreView.setEnabled(true);
                                    }

                                    footerView.setVisibility(View.VISIBLE);
                                    swipeListView.setFooterDividersEnabled(true);
                                    loadMoreView.setVisibility(View.VISIBLE);

                                }
                                // The server's total then overrides loadMoreView's visibility:
                                // with allRecords 10 and the adapter reporting 10 items, the tap
                                // image is hidden even though the page was full.
                                if(refuelInfo.getAllRecords() == adapter.getCount()){
                                    loadMoreView.setVisibility(View.GONE);
                                }else{
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // A result other than 1 clears the list and shows the server's
                                // message.
                                adapter.setRefuels(null);
                                contentLayout.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                ToastUtil.showToast(RefuelHistoryActivity.this,refuelInfo.getMessage());
                            }
                        }else{
                            // A failed request or an unexpected reply type also clears the list,
                            // but without a toast.
                            adapter.setRefuels(null);
                            contentLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 加载更多数据
     */
    private void loadNextPage(){
        // The click handler already showed the spinner, so going offline has to restore the footer
        // text here.
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNoNetworkToast(this);
            loadingLayout.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            return;
        }

        // Advanced before the request is built; a failed request moves it back.
        pageIndex++;

        // The same list request as refreshList, differing only in the larger pageIndex.
        params.clear();
        params.put("IDC",mCurUser.idc);
        params.put("pageRows","10");
        params.put("pageIndex",String.valueOf(pageIndex));
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.refuelingUrl(),
                RefuelInfoReturnData.class, requestAction, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean successed, T result, VolleyError error, String msg) {
                        if(successed && result instanceof RefuelInfoReturnData){
                            RefuelInfoReturnData refuelInfo = (RefuelInfoReturnData) result;
                            if(refuelInfo.getResult() == 1){
                                List<RefuelInfo> refuelList = refuelInfo.getValue();
                                // An empty later page means there is no more data: the footer
                                // shows no_data1 and is disabled.
                                if(refuelList == null || refuelList.size() == 0 ){
                                    footerText.setText(R.string.no_data1);
                                    footerText.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);

                                    footerView.setVisibility(View.VISIBLE);
                                    swipeListView.setFooterDividersEnabled(true);
                                    footerView.setEnabled(false);
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }else{
                                    // New rows are appended to what is shown; a page of 4 rows,
                                    // for example, ends paging with no_data1.
                                    adapter.appendRefuels(refuelList);
                                    loadingLayout.setVisibility(View.GONE);
                                    footerText.setVisibility(View.VISIBLE);
                                    if(refuelList.size() < 10){
                                        footerText.setText(R.string.no_data1);
                                        footerView.setEnabled(false);
                                    }else{
                                        footerText.setText(R.string.click_add_more);
                                        footerView.setEnabled(true);
                                    }
                                }
                                // The same total check as in refreshList: once the adapter count
                                // reaches allRecords, the tap image is hidden.
                                if(refuelInfo.getAllRecords() == adapter.getCount()){
                                    loadMoreView.setVisibility(View.GONE);
                                }else{
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }

                            }else{
                                // A result other than 1 is shown as the end of the data, with no
                                // toast.
                                footerText.setText(R.string.no_data1);
                                footerText.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);

                                footerView.setVisibility(View.VISIBLE);
                                swipeListView.setFooterDividersEnabled(true);
                                footerView.setEnabled(false);
                                loadMoreView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // For example, if page 2 fails, pageIndex returns to 1 and the next
                            // tap requests page 2 again.
                            pageIndex--;
                            loadingLayout.setVisibility(View.GONE);
                            footerText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 添加油费数据
     */
    private void showAddDialog(){
        JalraRioDialog dialog  = new JalraRioDialog(this);
        dialog.setTitle(R.string.delete_title);
        dialog.setMessage(R.string.refuel_text);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addRefuel();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Only the user's IDC and State "Add" are sent; the request does not carry any record details.
     */
    private void addRefuel(){
        if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
            AppUtils.showNoNetworkToast(this);
            return;
        }

        params.clear();
        params.put("IDC",mCurUser.idc);
        params.put("State","Add");
        // Cancelling the dialog cancels the request tagged "Refueling"; unlike deleteRefuel, the
        // dialog is not passed to the request call.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("Refueling");
            }
        });
        dialog.show();
        RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.submitRefuelingUrl(),
                BaseReturnData.class, "Refueling", params,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean successed, T result, VolleyError error, String msg) {
                        // As with delete, the server message is shown for any parsed reply, and
                        // the list reloads only on result 1.
                        dialog.dismiss();
                        if(successed && result instanceof BaseReturnData){
                            BaseReturnData baseReturnData = (BaseReturnData) result;
                            ToastUtil.showToast(RefuelHistoryActivity.this,baseReturnData.getMessage());
                            if(baseReturnData.getResult() == 1){
                                refreshList();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the edit screen opened from a row click; a RESULT_OK return reloads the list
        // from page 1.
        if(requestCode == 0 && resultCode == RESULT_OK){
            refreshList();
        }
    }
}
