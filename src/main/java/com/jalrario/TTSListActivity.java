/*
 * Lists the text-to-speech items of the current product, each with an on/off toggle. setupList
 * first fills ttsItems from the local LitePal table, then fetchTtsList asks the server; a result
 * of "1" replaces both the table rows and ttsItems. Each toggle tap sends the new state through
 * updateTtsState, writes it to the local row and reloads ttsItems from the table. The activity
 * itself is the callback for the list request, while each state update uses its own callback.
 */
package com.jalrario;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.jalrario.bean.TTSData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class TTSListActivity extends BaseActivity implements RequestManager2.RequestCallback {
    /**
     * Filled by loadFromDb and by the list reply; this same list is handed to the adapter's
     * constructor.
     */
    private List<TTSDataInfo> ttsItems = new ArrayList<TTSDataInfo>();
    private ListView listView;
    private TtsListAdapter adapter;
    private String tag = "TTSListActivity";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tts_list);

        ((TextView) findViewById(R.id.title1)).setText(R.string.tts_set);
        listView = (ListView) findViewById(R.id.action_track_list);
        this.setupList();
        fetchTtsList();
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    private void setupList() {
        // Cached rows are loaded first, so the list has content before the server replies.
        loadFromDb(mCurUser.ID);
        adapter = new TtsListAdapter(TTSListActivity.this, R.layout.tts_list_item, ttsItems);
        listView.setAdapter(adapter);
    }

    public void fetchTtsList() {
        // With no network a tip is shown and the cached rows stay on screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The product key is the current user's ID, which matches the ProductID filter used for
        // the local rows.
        params.put("ProductID", mCurUser.ID);
        RequestManager2.getInstance(this).sendRequest(ApiUrls.ttsListUrl(),
                TTSData.class, tag, params, this);

    }

    @Override
    public <T> void onAccessComplete(boolean isSucceed, T data,
                                     VolleyError error, String request) {
        if (isSucceed && data instanceof TTSData) {
            TTSData ttsData = (TTSData) data;
            // Only a result of "1" replaces data. The delete removes the TTSDataInfo rows of
            // the current product, then the new list is saved.
            if (ttsData.getResult() != null && ttsData.getResult().equals("1")) {
                DataSupport.deleteAll(TTSDataInfo.class, "ProductID = ?", mCurUser.ID);
                ttsItems.clear();
                ttsItems.addAll(ttsData.value);
                adapter.notifyDataSetChanged();
                //更新数据库
                DataSupport.saveAll(ttsItems);
            }
        }

    }

    public void loadFromDb(String productID) {
        // Clears and refills ttsItems in place; a query that finds nothing leaves it empty.
        ttsItems.clear();
        List<TTSDataInfo> list = DataSupport.where("ProductID = ?", productID).find(TTSDataInfo.class);
        ttsItems.addAll(list);
    }

    /**
     * Sends one item's state, "1" for on or "0" for off. Only a result of "0" gives feedback, a
     * toast of the server message; other results and failed requests are silent.
     */
    public void updateTtsState(String productId, String name, String state) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkTip(this);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        params.put("Name", name);
        params.put("State", state);
        RequestManager2.getInstance(this).sendRequest(ApiUrls.ttsSetUrl(),
                TTSData.class, tag, params, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean isSucceed, T data,
                                                     VolleyError error, String request) {
                        if (isSucceed && data instanceof TTSData) {
                            TTSData ttsData = (TTSData) data;
                            if (ttsData.getResult() != null && ttsData.getResult().equals("0")) {
                                ToastUtil.showToast(mContext, ttsData.message);
                            }
                        }
                    }
                });
    }

    private static class ViewHolder {
        TextView textView;
        ToggleButton toggleButton;
    }

    private class TtsListAdapter extends BaseListAdapter<TTSDataInfo> {

        public TtsListAdapter(Context context, int resLayout,
                              List<TTSDataInfo> sourceList) {
            super(context, resLayout, sourceList);
        }

        @Override
        public Object createViewTag(View view, TTSDataInfo item) {
            // Looks up the row's text and toggle views for bindView.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view
                    .findViewById(R.id.text_tts);
            viewHolder.toggleButton = (ToggleButton) view
                    .findViewById(R.id.mTogBtn);
            return viewHolder;
        }

        @Override
        public void bindView(final TTSDataInfo info, int position, View itemView) {
            ViewHolder viewHolder = (ViewHolder) getOrCreateTag(itemView, info);
            if (info != null) {
                // The row is drawn with no listener, so only the user's taps send a state.
                viewHolder.toggleButton.setOnCheckedChangeListener(null);
                viewHolder.textView.setText(info.getInterpret());
                // A state other than "1" or "0" leaves the toggle as it was.
                if (info.getState().equals("1")) {
                    viewHolder.toggleButton.setChecked(true);
                } else if (info.getState().equals("0")) {
                    viewHolder.toggleButton.setChecked(false);
                }
                viewHolder
                        .toggleButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton arg0,
                                                         boolean isChecked) {
                                // Checked sends "1" and unchecked sends "0", using this row's
                                // ProductID and Name.
                                if (isChecked) {
                                    updateTtsState(info.getProductID(), info.getName(), "1");//开
                                } else {
                                    updateTtsState(info.getProductID(), info.getName(), "0");//关
                                }

                                ContentValues values = new ContentValues();
                                values.put("State", isChecked ? "1" : "0");
                                // The local row is updated right away, whatever the server
                                // replies, and the row with this Name and ProductID is changed.
                                DataSupport.updateAll(TTSDataInfo.class, values, "Name = ? and ProductID = ?", info.getName(), info.getProductID());
                                // Reloads ttsItems from the table so it matches the row just
                                // written, then redraws the list.
                                loadFromDb(mCurUser.ID);
                                notifyDataSetChanged();
                            }
                        });
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

}
