/*
 * Lists the current user's recall notices in a pull-to-refresh list, loading them from the server
 * ten rows per page, and opens RecallDetailActivity when a row is tapped. pageIndex is the shared
 * paging state: pull-to-refresh sets it to 1, the footer's load-more icon raises it by one, and
 * every failed or rejected load lowers it again so the next try asks for the same page. A page-1
 * response replaces the adapter's items and saves the first record's ID in shared preferences,
 * while later pages are appended. Opening the screen also sets the stored unread count of message
 * rows of type "1" back to zero.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.RecallInfoAdapter;
import com.jalrario.bean.MainMsgData;
import com.jalrario.data.RecallInfo;
import com.jalrario.data.RecallInfoReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class RecallInfoActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Passed to RequestManager2 as the request tag.
     */
    private final String TAG = "RecallInfoActivity";
    private String title;
    @BindView(R.id.msg_list)
     PullToRefreshListView pullToRefreshListView;
   @BindView(R.id.textM)
    TextView noDataView;
    private ImageView more;
    private ListView listView;
    private View footViews;
    private RecallInfoAdapter recallInfoAdapter;
    @BindView(R.id.title1)
    TextView titleView;
    /**
     * The 1-based page number sent to the server; the decrements below are guarded so it never
     * drops under 1.
     */
    private int pageIndex = 1;
    private void initViews() {
        titleView.setText(title);
        // Shows the refresh header while the first load, started in onCreateView right after
        // initViews, is running.
        pullToRefreshListView.setRefreshing();
        // The footer and the item-click listener go on the inner ListView that the pull-to-refresh
        // wrapper holds.
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(this);
        recallInfoAdapter = new RecallInfoAdapter(this);
        listView.setAdapter(recallInfoAdapter);
        footViews = LayoutInflater.from(this).inflate(
                R.layout.view_footer, null);
        footViews.setVisibility(View.GONE);
        // Passing false makes the footer unselectable, and it stays GONE until a response shows
        // that more records remain.
        listView.addFooterView(footViews, null, false);
        more = (ImageView) footViews.findViewById(R.id.im_load_more);
        more.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        //重置 消息计数未已读
        List<MainMsgData> msgDatas = DataSupport.where("type = ?", "1").find(MainMsgData.class);
        if (msgDatas != null && !msgDatas.isEmpty()) {
            MainMsgData mainMsgData = msgDatas.get(0);
            mainMsgData.setNoReadCount(0);
            // LitePal's updateAll skips fields that hold their Java default value, so setToDefault
            // is needed for the 0 to be written; the update covers every row of type "1", not only
            // the first.
            mainMsgData.setToDefault("noReadCount");
            mainMsgData.updateAll("type = ?", "1");
        }
      refreshIcon();

    }

    private void loadRecallList() {
        // With no user info there is nothing to request, so the refresh header is simply closed.
        if (softInfo == null) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkError(this);
            pullToRefreshListView.onRefreshComplete();
            // Undoes the increment made by load-more; for example, a tap on page 2 sets 3, and
            // going offline sets it back to 2.
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("CustomerId",softInfo.UserID); //	客户编号
        params.put("pageRows","10");//每页显示记录数
        params.put("pageIndex", String.valueOf(pageIndex)); //页索引
                RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(ApiUrls.recallInfoUrl(), RecallInfoReturnData.class, TAG, params,
                        new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean success, T result, VolleyError error, String listTag) {
                                // The refresh header is completed before the outcome is checked,
                                // so it never keeps spinning, whatever the result.
                                pullToRefreshListView.onRefreshComplete();
                                if (success) {
                                    // A successful result of any other type changes nothing, not
                                    // even pageIndex.
                                    if (result instanceof RecallInfoReturnData) {
                                        RecallInfoReturnData re = (RecallInfoReturnData) result;
                                        if (re.getResult() == 1) {
                                            List<RecallInfo> data = re.getValue();
                                            // Page 1 replaces the adapter's contents, so a
                                            // pull-to-refresh drops any pages that were appended
                                            // earlier.
                                            if (pageIndex == 1) {
                                                recallInfoAdapter.setRecalls(data);
                                                if (data != null && data.size() > 0) {
                                                   String  newestWarnId = data.get(0).getID();
                                                    // The first item's ID is saved under a per-user key,
                                                    // "<UserID>_RECALL_MAX_ID_KEY", and commit writes it
                                                    // synchronously.
                                                    PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).edit().putString(softInfo.UserID + "_RECALL_MAX_ID_KEY",
                                                            newestWarnId).commit();

                                                }
                                            } else {
                                                recallInfoAdapter.appendRecalls(data);
                                            }

                                            int itemCount = recallInfoAdapter.getCount();
                                            if (itemCount == 0) {
                                                nodataVisible();
                                                footViews.setVisibility(View.GONE);
                                            } else {
                                                noDataView.setVisibility(View.GONE);
                                                // The footer stays while the adapter holds fewer
                                                // items than allRecords; with 25 records, pages 1
                                                // and 2 give 20 and keep it, and page 3 reaches 25
                                                // and hides it.
                                                if (itemCount == re.getAllRecords()) {
                                                    footViews.setVisibility(View.GONE);
                                                } else {
                                                    footViews.setVisibility(View.VISIBLE);
                                                }
                                            }


                                        } else {
                                            // On a server rejection the page step is undone and
                                            // the server's message is shown as a toast.
                                            if (pageIndex > 1) {
                                                pageIndex--;
                                            }
                                            ToastUtil.showToast(JalraRioApp.getInstance(), re.getMessage());
                                        }
                                    }
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        });

    }

    private void nodataVisible() {
        noDataView.setVisibility(View.VISIBLE);
    }

    private void refreshList() {
        if (softInfo != null) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        pageIndex = 1;
            loadRecallList();
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_load_more:
                if (softInfo != null) {
                    // The page number is raised before the load, and loadRecallList lowers it
                    // again if that load fails or is rejected.
                    pageIndex += 1;
                    loadRecallList();
                }
                break;
        }
    }



    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The title has to be read before initViews, which puts it into titleView.
        title=getIntent().getStringExtra("title");
  setContentView(R.layout.activity_recall_info);
        initViews();
        loadRecallList();


    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 1 treats row 0 of the inner ListView as a header ahead of the adapter's
        // items; the footer was added as unselectable, so its position is not handled here.
        RecallInfo recall = (RecallInfo) recallInfoAdapter.getRecalls().get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RecallInfo", recall);
        Intent intent = new Intent(this, RecallDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
