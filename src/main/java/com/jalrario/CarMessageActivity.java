/*
 * Shows the user's car messages as a paged list with pull-to-refresh, a load-more footer and
 * per-message read marking. pageIndex drives the paging. refreshList resets it to 1 and
 * loadMessages replaces the list; the footer button increments it and loadMessages appends; any
 * failed load steps it back through rollBackPage. A first-page reply also stores the first
 * message's ID in shared preferences under a key built from the user ID. Clicking an unread
 * message expands it and sends a mark-as-read request under a second tag, and onDestroy cancels
 * both tags.
 */
package com.jalrario;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import com.jalrario.adapter.CarMessageAdapter;
import com.jalrario.bean.CarMessageBean;
import com.jalrario.bean.MainMsgData;
import com.jalrario.data.BaseReturnData;
import com.jalrario.data.CarMessageReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CarMessageActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Tag for page-load requests; refreshList cancels only requests with this tag.
     */
    private final String requestTag = "CarMessageActivity";

    /**
     * Separate tag for mark-as-read requests, so cancelling page loads in refreshList leaves them
     * running.
     */
    private final String secondRequestTag = "CarMessageActivity2";

    private CarMessageAdapter adapter;

    private ListView listView;

    /**
     * Load-more footer, visible only while fewer messages are loaded than the server's total.
     */
    private View footerView;

    private ImageView loadMoreButton;

    /**
     * Page number sent to the server, starting at 1; page 1 replaces the list and any higher page
     * appends to it.
     */
    private int pageIndex = 1;

    private String title;

    @BindView(R.id.textM)
    TextView noDataView;

    @BindView(R.id.msg_list)
    PullToRefreshListView pullToRefreshListView;

    @BindView(R.id.title1)
    TextView titleView;

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_load_more:
                // The page is incremented before loading; if that load fails, rollBackPage returns
                // to the previous page so the next tap asks for the same page again.
                if (softInfo != null) {
                    pageIndex++;
                    loadMessages();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The screen title comes from the "title" intent extra.
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_car_message);
        initViews();
        loadMessages();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(requestTag);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(secondRequestTag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions here run one past the adapter indexes, so position 1 opens the first message.
        // The item is expanded first. A read item ("1") only redraws, while an unread one goes to
        // markAsRead.
        adapter.setOpenPosition(position - 1);
        CarMessageBean item = (CarMessageBean) adapter.getMessages().get(position - 1);
        if (TextUtils.equals(item.getRead(), "1")) {
            adapter.notifyDataSetChanged();
            return;
        }
        markAsRead(item);
    }

    private void initViews() {
        titleView.setText(title);

        // Clicks and the adapter go on the inner ListView; refresh events come from the
        // pull-to-refresh wrapper.
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setRefreshing();
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new CarMessageAdapter(this);
        listView.setAdapter(adapter);

        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
        footerView.setVisibility(View.GONE);
        // The footer is added as non-selectable and stays hidden until a reply shows that more
        // messages remain.
        listView.addFooterView(footerView, null, false);
        loadMoreButton = (ImageView) footerView.findViewById(R.id.im_load_more);
        loadMoreButton.setOnClickListener(this);

        // Resets the unread count of the info-center row in the local database. LitePal's
        // updateAll skips fields holding default values unless setToDefault names them, so without
        // that call the 0 would not be written.
        // The row is the message type (0), whatever name the server gave it.
        List<MainMsgData> list = DataSupport.where("type = ?", "0")
                .find(MainMsgData.class);
        if (list != null && list.size() > 0) {
            MainMsgData msgData = list.get(0);
            msgData.setNoReadCount(0);
            msgData.setToDefault("noReadCount");
            msgData.updateAll("type = ?", "0");
        }
        refreshIcon();
    }

    private void loadMessages() {
        // Without network the refresh spinner is stopped and the page step undone; a tap that
        // moved from page 1 to 2 falls back to 1.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkError(this);
            pullToRefreshListView.onRefreshComplete();
            rollBackPage();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerid", softInfo.UserID);

        // Each request sends the customer id, the current time formatted by ResponseParser and the
        // page number.
        params.put("DayTime", ResponseParser.formatDate(System.currentTimeMillis()));
        params.put("pageIndex", String.valueOf(pageIndex));
        RequestManager2.getInstance(JalraRioApp.getInstance()).addRequest(ApiUrls.carMessageUrl(),
                CarMessageReturnData.class, requestTag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String tag) {
                        // The spinner stops on every reply, whether it succeeded or not.
                        pullToRefreshListView.onRefreshComplete();
                        if (isSuccess) {
                            if (result instanceof CarMessageReturnData) {
                                CarMessageReturnData returnData = (CarMessageReturnData) result;
                                if (returnData.getResult() == 1) {
                                    List<CarMessageBean> messages = returnData.getValue();
                                    // 如果是刷新后更新“最大消息ID”
                                    if (pageIndex == 1) {
                                        adapter.setMessages(messages);
                                        //如果有数据更新ID
                                        if (messages != null && messages.size() > 0) {
                                            // 更新ID保存“最大消息ID”
                                            String newID = messages.get(0).getID();
                                            PreferenceManager
                                                    .getDefaultSharedPreferences(JalraRioApp.getInstance()).edit()
                                                    .putString(softInfo.UserID + "_MSG_MAX_ID_KEY", newID).commit();
                                        }
                                    } else {
                                        adapter.appendMessages(messages);
                                    }

                                    // Compares the loaded count with allRecords. With 25 records
                                    // and 10 loaded the footer shows, and once all 25 are loaded
                                    // it is hidden. An empty list shows the no-data text and hides
                                    // the footer.
                                    int size = adapter.getMessages().size();
                                    if (size == 0) {
                                        noDataView.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                        if (size != returnData.getAllRecords()) {
                                            footerView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    // A result other than 1 shows the server message and undoes
                                    // the page step.
                                    ToastUtil.showToast(JalraRioApp.getInstance(), returnData.getMessage());
                                    rollBackPage();
                                }
                            }
                        } else {
                            // A failed request undoes the page step and shows the network error.
                            rollBackPage();
                            AppUtils.showNetworkError(CarMessageActivity.this);
                        }
                    }
                }
        );
    }

    private void markAsRead(final CarMessageBean messageBean) {
        // Without network no request is sent and the message stays unread.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkError(this);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", messageBean.getID());
        RequestManager2.getInstance(JalraRioApp.getInstance()).addRequest(ApiUrls.updateProductRemindUrl(),
                BaseReturnData.class, secondRequestTag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String tag) {
                        if (isSuccess) {
                            if (result instanceof BaseReturnData) {
                                BaseReturnData returnData = (BaseReturnData) result;
                                if (returnData.getResult() == 1) {
                                    // Only a result of 1 flips the local flag; otherwise the item
                                    // stays unread, and clicking it again sends another request.
                                    messageBean.setRead("1");
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    private void rollBackPage() {
        // Never goes below 1, so a failed first page stays on page 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    public void refreshList() {
        if (softInfo != null) {
            // Pending page loads are cancelled before the reset to page 1. Nothing happens while
            // no user is logged in.
            RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(requestTag);
            pageIndex = 1;
            loadMessages();
        }
    }
}
