/*
 * Shows the stored warning records for one device key, idc, newest first, and lets the user clear
 * them. onCreateView resolves idc from the intent, then initViews builds the list and adapter, and
 * loadWarnings fills that adapter from the local LitePal table. The clear button deletes every row
 * for idc after a confirm dialog, resets the counters of the matching type "4" MainMsgData row,
 * and broadcasts msgChangedAction. onDestroy marks the remaining rows as read. When the screen was
 * not opened with msg_idc, it also zeroes that row's unread count.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.jalrario.adapter.WarningAdapter;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.WarningState;
import com.jalrario.storage.MainMsgDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StatusWarningActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "StatusWarningActivity";
    @BindView(R.id.title3_image)
    FrameLayout settingLayout;
    @BindView(R.id.share_result_image)
    ImageView settingView;
    private ListView listView;
    private WarningAdapter adapter;
    /**
     * Key that every query and delete here filters on. It comes from the "idc" extra, or from
     * "msg_idc" when that one is blank.
     */
    private String idc;
    /**
     * Non-blank only when the screen was opened with a "msg_idc" extra; in that case onDestroy
     * leaves the message unread count alone.
     */
    private String msgIdc;

    private void initViews() {
        // A blank or missing title extra falls back to the default warning title string.
        String name = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(name)) {
            title.setText(getString(R.string.status_warming));
        } else {
            title.setText(name);
        }
        findViewById(R.id.btn_clear).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.warning_list);
        adapter = new WarningAdapter(this);
        listView.setAdapter(adapter);
        settingView.setImageResource(R.drawable.icon_setting_device);
        settingLayout.setVisibility(View.GONE);
        settingLayout.setOnClickListener(this);
    }

    private void loadWarnings() {
        List<WarningState> lists = null;
        // With a blank idc no query runs, so lists stays null and the screen shows the empty toast
        // with an empty adapter.
        if (!ResponseParser.isBlankString(idc)) {
            lists = DataSupport.where("idc = ?" , idc).limit(100)
                    .order("id desc").find(WarningState.class);
        }

        if (lists == null || lists.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.no_state_warning));
        } else {
            int size = lists.size();
            // keep only the newest 100 warnings
            if (size == 100) {
                // Rows come back in id desc order, so index 99 is the oldest one kept. If ids 250
                // down to 151 are returned, every row for idc with an id below 151 is deleted,
                // which trims the table to these 100.
                String id = String.valueOf(lists.get(99).getID());
                DataSupport.deleteAll(WarningState.class, "idc = ? and id < ?", idc, id);
            }
        }
        // Runs in the empty case too, handing null to the adapter.
        adapter.setItems(lists);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title3_image:
                startActivity(new Intent(this, WarningSwitchSettingActivity.class));
                break;
            case R.id.btn_clear:
                List<WarningState> lists = null;
                if (!ResponseParser.isBlankString(idc)) {
                    // Fetches at most one row, only to test whether any warning exists before
                    // asking for confirmation.
                    lists = DataSupport.where("idc = ?" , idc).limit(1).find(WarningState.class);
                }
                if (lists == null || lists.isEmpty()) {
                    ToastUtil.showToast(this, getString(R.string.no_state_warning));
                } else {
                    JalraRioDialog dialog = new JalraRioDialog(this);
                    dialog.setTitle(R.string.delete_title);
                    dialog.setMessage(R.string.hint_clear_warning_status);
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataSupport.deleteAll(WarningState.class, "idc = ?", idc);
                            // The list is emptied at once, without running loadWarnings again.
                            adapter.setItems(null);
                            MainMsgDao dao = new MainMsgDao();
                            MainMsgData msg = dao.getMainMsg(idc, "4");
                            if (msg != null) {
                                msg.setNoReadCount(0);
                                // LitePal skips fields that hold their default value in updateAll,
                                // so setToDefault is needed for the zero to reach the table; the
                                // same holds for allCount below.
                                msg.setToDefault("noReadCount");
                                msg.setAllCount(0);
                                msg.setToDefault("allCount");
                                msg.updateAll("type = ? and idc = ?", "4", msg.getIdc());
                                sendBroadcast(new Intent(MainActivity.msgChangedAction));
                            }
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        idc = getIntent().getStringExtra("idc");
        msgIdc = getIntent().getStringExtra("msg_idc");
        // The "idc" extra wins; "msg_idc" is used only when "idc" is blank and msg_idc is not.
        if (ResponseParser.isBlankString(idc) && !ResponseParser.isBlankString(msgIdc)) {
            idc = msgIdc;
        }
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadWarnings, which fills the adapter that initViews creates.
        setContentView(R.layout.activity_status_warning);
        initViews();
        loadWarnings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!ResponseParser.isBlankString(idc)) {
            // Every row for idc is read back, and only the unread ones are saved one by one, so
            // rows shown here count as read once the screen closes.
            List<WarningState> lists = DataSupport.where("idc = ?", idc).find(WarningState.class);
            for (WarningState warningState : lists) {
                if (warningState.getIsRead() == 0) {
                    warningState.setIsRead(1);
                    warningState.save();
                }
            }

            // Only a screen opened without msg_idc zeroes the type "4" unread count here; allCount
            // is kept.
            if (ResponseParser.isBlankString(msgIdc)) {
                MainMsgDao dao = new MainMsgDao();
                MainMsgData msg = dao.getMainMsg(idc, "4");
                if (msg != null) {
                    msg.setNoReadCount(0);
                    msg.setToDefault("noReadCount");
                    msg.updateAll("type = ? and idc = ?", "4", msg.getIdc());
                    sendBroadcast(new Intent(MainActivity.msgChangedAction));
                }
            }

            // Both keys are cleared only inside the non-blank guard.
            idc = null;
            msgIdc = null;
        }
    }
}
