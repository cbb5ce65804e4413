package com.jalrario;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.ServiceInfoAdapter;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.ServiceInfo;
import com.jalrario.bean.ServiceInfoReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Paged list of the service announcements ("服务公告") from the server, opened from the
 * notification that WinfoService.syncMsgCounts(type 3) raises. Page 1 stores the newest ID as
 * "infoMaxID" (pref UserID + "_SERVICE_INFO_MAX_ID_KEY"), so the next count sync counts only newer
 * ones, and the unread count of the type 5 message row is reset. Like RecallInfoActivity:
 * pull-to-refresh reloads page 1 and the footer button loads the next page; a tap shows the text.
 */
public class ServiceInfoActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    private final String TAG = "ServiceInfoActivity";
    private PullToRefreshListView pullToRefreshListView;
    private TextView noDataView;
    private View footViews;
    private ServiceInfoAdapter adapter;
    private int pageIndex = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recall_info);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_list);
        noDataView = (TextView) findViewById(R.id.textM);
        ((TextView) findViewById(R.id.title1)).setText(getIntent().getStringExtra("title"));
        pullToRefreshListView.setRefreshing();
        pullToRefreshListView.setOnRefreshListener(this);
        ListView listView = (ListView) pullToRefreshListView.getRefreshableView();
        adapter = new ServiceInfoAdapter(this);
        listView.setAdapter(adapter);
        footViews = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
        footViews.setVisibility(View.GONE);
        listView.addFooterView(footViews, null, false);
        ((ImageView) footViews.findViewById(R.id.im_load_more)).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // 重置 服务公告 未读计数 (type 5, as WinfoService stores it)
        List<MainMsgData> msgDatas = DataSupport.where("type = ?", "5").find(MainMsgData.class);
        if (msgDatas != null && !msgDatas.isEmpty()) {
            MainMsgData mainMsgData = msgDatas.get(0);
            mainMsgData.setNoReadCount(0);
            mainMsgData.setToDefault("noReadCount");
            mainMsgData.updateAll("type = ?", "5");
        }
        refreshIcon();
        loadServiceInfos();
    }

    private void loadServiceInfos() {
        if (softInfo == null) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkError(this);
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("customerid", softInfo.UserID);
        params.put("pageRows", "10");
        params.put("pageIndex", String.valueOf(pageIndex));
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.infoMessageUrl(),
                ServiceInfoReturnData.class, TAG, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T result, VolleyError error, String tag) {
                        pullToRefreshListView.onRefreshComplete();
                        if (!success || !(result instanceof ServiceInfoReturnData)) {
                            return;
                        }
                        ServiceInfoReturnData re = (ServiceInfoReturnData) result;
                        if (re.getResult() != 1) {
                            ToastUtil.showToast(JalraRioApp.getInstance(), re.getMessage());
                            return;
                        }
                        List<ServiceInfo> data = re.getValue();
                        if (pageIndex == 1 || adapter.getItems() == null) {
                            adapter.setItems(data);
                            if (data != null && data.size() > 0) {
                                PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).edit()
                                        .putString(softInfo.UserID + "_SERVICE_INFO_MAX_ID_KEY", data.get(0).getID()).commit();
                            }
                        } else if (data != null) {
                            adapter.addItems(data);
                        }
                        int itemCount = adapter.getCount();
                        noDataView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
                        footViews.setVisibility(itemCount == 0 || itemCount == re.getAllRecords() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadServiceInfos();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.im_load_more && softInfo != null) {
            pageIndex += 1;
            loadServiceInfos();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the pull-to-refresh header.
        ServiceInfo info = position < 1 ? null : adapter.getServiceInfo(position - 1);
        if (info == null) {
            return;
        }
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitleText(info.getTitle());
        dialog.setMessage(info.getInfoContent());
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(TAG);
    }
}
