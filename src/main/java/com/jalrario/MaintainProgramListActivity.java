/*
 * Lists up to ten stored maintenance-plan messages for one user and opens MaintainProgramActivity
 * for the tapped one. onCreateView sets the layout, resolves userInfo from "msg_idc" or the
 * current user, and sets up the title, its clear button and the adapter; it then loads the list if
 * there is a user. loadSolutions first deletes SolutionData and SolutionDetailedData rows older
 * than three days, then reads the newest rows for the idc. Returning from the detail screen
 * reloads the list, so read state set there shows up. The clear action deletes the user's rows and
 * main messages and broadcasts msgChangedAction.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.SolutionDetailedData;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.MainMsgDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MaintainProgramListActivity extends BaseActivity {

    @BindView(R.id.action_track_list)
    ListView trackListView;
    private BaseListAdapter adapter;
    /**
     * Rows shown by the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<SolutionData> solutions = new ArrayList<>();
    private UserInfo userInfo;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before setupTitle looks up title3.
        setContentView(R.layout.activity_maintenance_plan_list);
        loadUser();
        setupTitle();
        setupAdapter();
        if (userInfo!=null){
            loadSolutions(userInfo.idc);
        }

    }


    private void loadUser() {
        String msgIdc = getIntent().getStringExtra("msg_idc");
        if (!ResponseParser.isBlankString(msgIdc)) {
            userInfo = UserInfoDao.getInstance(this).findByIdc(msgIdc);
        } else {
            userInfo = mCurUser;
        }
    }

    private void setupAdapter() {
        adapter = new BaseListAdapter<SolutionData>(this, solutions, R.layout.maintenance_program_list_item) {
            @Override
            public void bindView(CommonViewHolder baseHolder, SolutionData object, int position) {
                baseHolder.setText2(R.id.textCenter, object.getCreateTime());
                // A readOrUnread of "0" draws the unread icon with white text. Any other value,
                // including the "1" set by MaintainProgramActivity, draws the read icon with
                // alpha_50_percent_white text.
                if ("0".equals(object.getReadOrUnread())) {
                    baseHolder.setBackgroundResource2(R.id.imageIcon, R.drawable.icon_car_msg_unread);
                    baseHolder.setTextColor2(R.id.textCenter, JalraRioApp.getInstance().getResources().getColor(R.color.white));
                } else {
                    baseHolder.setBackgroundResource2(R.id.imageIcon, R.drawable.icon_car_msg_read);
                    baseHolder.setTextColor2(R.id.textCenter, JalraRioApp.getInstance().getResources().getColor(R.color.alpha_50_percent_white));
                }
            }
        };

        trackListView.setAdapter(adapter);
    }

    private void setupTitle() {
        String title_name = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title_name)) {
            title.setText(getResources().getString(R.string.main_fangan));
        } else {
            title.setText(title_name);
        }
        // Non-Chinese locales replace any ITEM_TITLE with main_fangan_en, shown on two lines at
        // 0.8 line spacing.
        if (!AppUtils.isChineseLocale(mContext)){
            title.setLineSpacing(0,0.8f);
            title.setText(getResources().getString(R.string.main_fangan_en));
            title.setLines(2);

        }
        // title3 is shown as the clear button, which opens the confirmation dialog in getItems.
        TextView clearView = (TextView) this.findViewById(R.id.title3);
        clearView.setVisibility(View.VISIBLE);
        clearView.setText(R.string.f_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItems();

            }
        });
    }

    /**
     * 清除警告弹窗
     */
    public void getItems() {
        final JalraRioDialog dialog = new JalraRioDialog(MaintainProgramListActivity.this);

        dialog.setTitleText(getString(R.string.delete_title));
        dialog.setMessage(getString(R.string.is_clear_maintain_log));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming deletes every SolutionData row for this idc, empties the list,
                // deletes the idc's main-screen messages and broadcasts msgChangedAction.
                // SolutionDetailedData rows are removed only later, by the age purge in
                // loadSolutions.
                DataSupport.deleteAll(SolutionData.class, "idc = ?", userInfo == null ? "" : userInfo.idc);
                solutions.clear();
                adapter.notifyDataSetChanged();
                //数据清除完成,删除对应的首页数据
                MainMsgDao msgDao = new MainMsgDao();
                msgDao.deleteMainMsgsByIdc(userInfo == null ? "" : userInfo.idc);
                sendBroadcast(new Intent(MainActivity.msgChangedAction));
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void loadSolutions(String idc) {
        // Age purge: 3*24*60*60*1000 = 259,200,000 ms (three days), which fits in an int. Rows
        // whose currTime, or inID for details, is below now minus that are deleted.
        DataSupport.deleteAll(SolutionData.class, "currTime < ?", String.valueOf(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000));
        DataSupport.deleteAll(SolutionDetailedData.class, "inID < ?", String.valueOf(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000));
        solutions.clear();
        // Newest first by currTime, at most 10 rows. An empty result leaves the list empty and
        // shows no_maintain_scheme.
        List<SolutionData> result = DataSupport.where("idc = ?", idc).order("currTime desc").limit(10).find(SolutionData.class);
        if (result.isEmpty()){
            adapter.notifyDataSetChanged();
            ToastUtil.showToast(mContext,getString(R.string.no_maintain_scheme));
            return;
        }
        solutions.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.action_track_list)
    void onItemViewClick(int position) {
        SolutionData solution = solutions.get(position);
        // Only entries with a non-blank MaxID open the plan. The extras pass CreateTime as
        // MAINTAIN_TIME, currTime as currentTime and the idc as msg_idc, which
        // MaintainProgramActivity uses to find the plan and the user.
        if (!ResponseParser.isBlankString(solution.getMaxID())) {
            Intent intent = new Intent(this, MaintainProgramActivity.class);
            intent.putExtra("MAINTAIN_TIME", solution.getCreateTime());
            intent.putExtra("currentTime", String.valueOf(solution.getCurrTime()));
            intent.putExtra("msg_idc", userInfo == null ? "" : userInfo.idc);
            // Request code 1; onActivityResult below reloads without checking the code or the
            // result.
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.showToast(mContext, getString(R.string.maintain_scheme_null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads so that plans marked read in the detail screen show the read icon.
        if (userInfo != null) {
            loadSolutions(userInfo.idc);
        }
    }
}
