/*
 * Lists the service records for the signed-in customer and lets each one be rated, or its rating
 * viewed. requestTracks posts customerid and productid to ApiUrls.serviceStateUrl() under
 * requestTag. onAccessComplete then refills trackList, which TrackAdapter shows through the
 * pull-to-refresh list. Tapping a row, or the rating area inside it, opens RemarkOnActivity with
 * request code 1, and a RESULT_OK coming back triggers a reload. Pulling the list down also
 * reloads, and onDestroy cancels any request still pending under requestTag.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.bean.ServiceTrack;
import com.jalrario.bean.ServiceTrackDataList;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTrackActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
        RequestManager2.RequestCallback {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TrackAdapter adapter;
    /**
     * initViews hands this list to TrackAdapter, and onAccessComplete refills it in place before
     * calling notifyDataSetChanged.
     */
    private ArrayList<ServiceTrackDataList> trackList = null;
    private TextView emptyView;
    /**
     * Tag attached to every track request so that onDestroy can cancel them together.
     */
    private String requestTag = "ServiceTrackActivity";

    /**
     * Shared reload path for pull-to-refresh and for a RESULT_OK from RemarkOnActivity; it always
     * requests for softInfo.UserID.
     */
    private void loadTracks() {
        requestTracks(softInfo.UserID);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.service_track);
        final TextView title = (TextView) findViewById(R.id.title1);
        Intent intent1 = getIntent();
        String title1 = intent1.getStringExtra("ITEM_TITLE");
        // A missing or empty ITEM_TITLE extra falls back to the default service track title.
        if (TextUtils.isEmpty(title1)) {
            title.setText(R.string.service_track);
        } else {
            title.setText(title1);
        }

        emptyView = (TextView) findViewById(R.id.textM);
        initViews();
        // initViews must run first, since requestTracks uses refreshListView and the callback
        // fills the adapter's list.
        requestTracks(softInfo.UserID);
    }

    @Override
    protected void onDestroy() {
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
        super.onDestroy();
    }

    private class TrackAdapter extends BaseListAdapter<ServiceTrackDataList> {
        public TrackAdapter(Context context, int res,
                            List<ServiceTrackDataList> dataList) {
            super(context, res, dataList);
        }

        @Override
        public Object createViewTag(View view, ServiceTrackDataList track) {
            TrackViewHolder holderView = new TrackViewHolder();
            holderView.startTimeView = (TextView) view
                    .findViewById(R.id.startTime);
            holderView.serviceTypeView = (TextView) view
                    .findViewById(R.id.serviceType);
            holderView.lookButton = (Button) view.findViewById(R.id.look);
            holderView.moreLayout = view.findViewById(R.id.more_layout);
            holderView.noReadLayout = view.findViewById(R.id.rl_no_read);
            holderView.maintenanceView = (TextView) view
                    .findViewById(R.id.maintenance_plan);
            return holderView;
        }

        @Override
        public void bindView(final ServiceTrackDataList item, int position,
                             View v) {
            TrackViewHolder holder = (TrackViewHolder) getOrCreateTag(v, item);
            if (item != null) {
                holder.startTimeView.setText(getResources().getString(
                        R.string.service_time)
                        + item.serviceCreateTime);
                holder.serviceTypeView.setText(getResources().getString(
                        R.string.service_leixing)
                        + item.serviceType);
                holder.maintenanceView.setText(getResources().getString(
                        R.string.maintenance_plan)
                        + item.dealStatus);

                // isScore "0" marks a record that is not yet rated, so the row shows the rate
                // prompt and hides the rating summary. Any other value, null included, shows the
                // summary instead.
                if ("0".equals(item.isScore)) {
                    holder.noReadLayout.setVisibility(View.VISIBLE);
                    holder.moreLayout.setVisibility(View.GONE);
                } else {
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    holder.noReadLayout.setVisibility(View.GONE);
                }

                // Both click areas open RemarkOnActivity with the record's ID and isScore under
                // request code 1. The rated branch below also passes item.Score under "Score".
                holder.noReadLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent1 = new Intent(ServiceTrackActivity.this,
                                RemarkOnActivity.class);
                        intent1.putExtra("ID", item.ID);
                        intent1.putExtra("isScore", item.isScore);
                        startActivityForResult(intent1, 1);

                    }
                });

                holder.moreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(ServiceTrackActivity.this,
                                RemarkOnActivity.class);
                        intent1.putExtra("ID", item.ID);
                        intent1.putExtra("isScore", item.isScore);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Score", item.Score);
                        intent1.putExtras(bundle);
                        startActivityForResult(intent1, 1);
                    }
                });


            }

        }

    }

    private static class TrackViewHolder {
        TextView startTimeView;
        TextView serviceTypeView;
        Button lookButton;
        View moreLayout;
        TextView maintenanceView;
        View noReadLayout;
    }

    /**
     * The item click listener goes on the inner ListView, while refresh events come from the
     * PullToRefreshListView wrapper.
     */
    public void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.action_track_list);
        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        trackList = new ArrayList<>();
        // Each row uses R.layout.test and reads from trackList, which stays empty until the first
        // response arrives.
        adapter = new TrackAdapter(this, R.layout.test, trackList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadTracks();
    }

    public void requestTracks(String UID) {
        // setRefreshing() is called only after the network check passes. onRefreshComplete() is called on this
        // offline return and at the start of every request callback.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNetworkError(this);
            refreshListView.onRefreshComplete();
            return;
        }
        refreshListView.setRefreshing();

        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("customerid", UID);
        // productid is the current user's ID, or an empty string when mCurUser is null.
        requestParam.put("productid", mCurUser == null ? "" : mCurUser.ID);

        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.serviceStateUrl(),
                ServiceTrack.class, requestTag, requestParam, this);
    }

    @Override
    public <T> void onAccessComplete(boolean requstSucceed, T returnObject,
                                     VolleyError error, String tag) {
        refreshListView.onRefreshComplete();
        if (requstSucceed) {
            // A successful response empties the list first. So even when the body is not a
            // ServiceTrack, the old rows are cleared and nothing else changes.
            trackList.clear();
            adapter.notifyDataSetChanged();
            if (!(returnObject instanceof ServiceTrack)) {
                return;
            }
            ServiceTrack data = (ServiceTrack) returnObject;
            // Only a result of "1" counts as data: value is appended and the empty view is hidden,
            // then shown again with a toast if the list is still empty. Any other result shows the
            // empty view and toasts data.message when it is not blank.
            if (data.result != null && data.result.equals("1")) {
                this.trackList.addAll(data.value);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                if (this.trackList.size() == 0) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.no_service_remark));
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                if (!ResponseParser.isBlankString(data.message)) {
                    ToastUtil
                            .showToast(mContext, data.message);
                }

            }
        } else {
            // On failure the current rows are kept, and the empty view is shown only when a
            // ServiceTrack body still came back.
            if (!(returnObject instanceof ServiceTrack)) {
                return;
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The ListView position is one higher than the trackList index, so position 1 selects
        // trackList.get(0).
        ServiceTrackDataList item = (ServiceTrackDataList) trackList
                .get(position - 1);
        if (item != null) {
            // Same routing as the row's click areas: unrated records open with ID and isScore, and
            // rated ones also carry item.Score.
            if ("0".equals(item.isScore)) {
                Intent intent = new Intent(ServiceTrackActivity.this,
                        RemarkOnActivity.class);
                intent.putExtra("ID", item.ID);
                intent.putExtra("isScore", item.isScore);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(ServiceTrackActivity.this,
                        RemarkOnActivity.class);
                intent.putExtra("ID", item.ID);
                intent.putExtra("isScore", item.isScore);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Score", item.Score);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any RESULT_OK reloads the list, while a cancelled result
        // leaves it as shown.
        if (resultCode == Activity.RESULT_OK) {
            loadTracks();
        }
    }

}
