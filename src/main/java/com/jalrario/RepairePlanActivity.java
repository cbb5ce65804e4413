/*
 * Lists fault-code repair plans for a vehicle. Each plan is one expandable group whose single
 * child shows its code description, fault phenomenon and repair solution. onCreateView reads the
 * "TROUBLE_TIME" and "currentTime" extras and resolves the user from "msg_idc" or mCurUser. It
 * then either shows one demo plan or loads plans from the LitePal database, marks the matching
 * records read and broadcasts MainActivity.msgChangedAction. PlanAdapter reads planList directly,
 * so every load clears or adds to that shared list. The repair button leads to login, a toast or
 * an order screen, depending on softInfo.
 */
package com.jalrario;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrario.bean.MaintainProDataInfo;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RepairePlanActivity extends BaseActivity implements RequestManager2.RequestCallback {
    /**
     * The RepairePlanActivity_ViewBinding class fills these fields. The optional ones stay null
     * when their id is missing from the layout.
     */
    @Nullable
    @BindView(R.id.expandlist)
    ExpandableListView expandableListView;
    @Nullable
    @BindView(R.id.car_logo)
    ImageView carLogo;
    @Nullable
    @BindView(R.id.car_text)
    TextView carText;
    @Nullable
    @BindView(R.id.car_context_weixiu)
    TextView conentTitle;
    @Nullable
    @BindView(R.id.wiexiu)
    TextView repairView;
    @Nullable
    @BindView(R.id.image_demo)
    ImageView imageDemo;
    /**
     * Set by loadUserInfo and possibly null. The queries below then use "" as the idc.
     */
    private UserInfo userInfo;
    private String currentTime;
    private List<MaintainProDataInfo> planList;
    private PlanAdapter planAdapter;
    /**
     * onDestroy cancels pending requests that carry this tag.
     */
    private String requestTag = "RepairePlanActivity";
    /**
     * The value of the "TROUBLE_TIME" extra. It is the key matched against inID when loading plans
     * and against CreateTime when marking them read.
     */
    private String troubleTime;
    private LoadingDialog loadingDialog;

    /**
     * A blank or missing "msg_idc" falls back to the signed-in user in mCurUser.
     */
    private void loadUserInfo() {
        String idcValue = getIntent().getStringExtra("msg_idc");
        if (!ResponseParser.isBlankString(idcValue)) {
            userInfo = UserInfoDao.getInstance(this).findByIdc(idcValue);
        } else {
            userInfo = mCurUser;
        }
    }

    /**
     * Sets readOrUnread to "1" on every MaintainProDataList row whose CreateTime equals
     * troubleTime and whose idc equals the user's idc.
     */
    private void markPlansRead(String troubleTime) {
        ContentValues values = new ContentValues();
        values.put("readOrUnread", "1");
        DataSupport.updateAll(MaintainProDataList.class, values, "CreateTime = ? and idc = ?", troubleTime, userInfo == null ? "" : userInfo.idc);
    }

    /**
     * Hides the repair button when the user's child configs do not contain "13". With no user, the
     * button stays visible.
     */
    private void hideRepairButtonIfUnsupported() {
        if (userInfo != null
                && !ResponseParser.containsChildNum(new AppChildConfigDao().getChildConfigs(userInfo.idc), String.valueOf(13))) {
            repairView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is bound to the empty planList before any load, and later loads fill that same
     * list instance. The title falls back to maintenance_plan1 when "ITEM_TITLE" is empty.
     */
    private void initPlanList() {
        String text = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(text)) {
            title.setText(R.string.maintenance_plan1);
        } else {
            title.setText(text);
        }
        planList = new ArrayList<>();
        planAdapter = new PlanAdapter(this, planList);
        expandableListView.setAdapter(planAdapter);
    }

    @Override
    protected void onSNChanged(String newSn) {
        //no-op
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_maintenance_plan);
        troubleTime = getIntent().getStringExtra("TROUBLE_TIME");
        currentTime = getIntent().getStringExtra("currentTime");
        loadUserInfo();
        initPlanList();
        // Without a user or any softInfo user entries, only the demo plan is shown and nothing is
        // marked read.
        if (userInfo == null || softInfo == null || softInfo.userInfos == null || softInfo.userInfos.isEmpty()) {
            showDemoPlan();
        } else {
            loadPlans(troubleTime);
            if (userInfo != null) {
                // The car logo uses logo_demo as its placeholder until userInfo.CarSerialUrl
                // loads.
                ImageLoader.with(this).load(userInfo.CarSerialUrl).placeholder(R.drawable.logo_demo).into(carLogo);
                carText.setText(userInfo.CarModelName);
            } else {
                Glide.with(RepairePlanActivity.this).load(R.drawable.logo_demo).into(carLogo);
            }
            // Records are marked read before the broadcast so that receivers see the new state.
            markPlansRead(troubleTime);
            sendBroadcast(new Intent(MainActivity.msgChangedAction));
            hideRepairButtonIfUnsupported();
        }
    }

    /**
     * Replaces the list with one sample plan built from string resources, expands it, shows the
     * demo image and hides the repair button.
     */
    public void showDemoPlan() {
        planList.clear();
        MaintainProDataInfo plan = new MaintainProDataInfo();
        plan.setCode("P010220");
        plan.setCodeDescription(getString(R.string.maintain_code_description));
        plan.setFaultPhenomenon(getString(R.string.check_matching));
        plan.setRepairSolution(getString(R.string.check_matching));
        planList.add(plan);
        // The count is checked because expanding group 0 needs at least one group. Here it is
        // always 1.
        if (planAdapter.getGroupCount() > 0) {
            expandableListView.expandGroup(0);
            expandableListView.setSelectedGroup(0);
        }
        updateCountTitle(planList.size());
        imageDemo.setVisibility(View.VISIBLE);
        Glide.with(RepairePlanActivity.this).load(R.drawable.logo_demo).into(carLogo);
        carText.setText("车型");
        repairView.setVisibility(View.GONE);
    }

    /**
     * Inserts the count as a string into the car_context1 format. Example: 3 plans put "3" at the
     * placeholder.
     */
    public void updateCountTitle(int count) {
        String titleTemp = getResources().getString(R.string.car_context1);
        conentTitle.setText(String.format(titleTemp, String.valueOf(count)));
    }

    /**
     * First queries plans whose inID is troubleTime for this user's idc. If none are found, it
     * queries by inID equal to currentTime (or "" when that is blank) with no idc filter. If both
     * queries are empty, it shows data_error and finishes.
     */
    public void loadPlans(String troubleTime) {
        planList.clear();
        List<MaintainProDataInfo> list = DataSupport.where("inID = ? and idc = ?", troubleTime, userInfo == null ? "" : userInfo.idc).find(MaintainProDataInfo.class);
        if (list == null || list.isEmpty()) {
            String latestTime = ResponseParser.isBlankString(currentTime) ? "" : currentTime;
            list = DataSupport.where("inID = ?", latestTime).find(MaintainProDataInfo.class);
        }

        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(this, JalraRioApp.getInstance().getResources().getString(R.string.data_error));
            finish();
        } else {
            planList.addAll(list);
            if (planAdapter.getGroupCount() > 0) {
                expandableListView.expandGroup(0);
                expandableListView.setSelectedGroup(0);
            }
            updateCountTitle(planList.size());
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by tag before super.onDestroy() runs.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel(requestTag);
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, sets RESULT_OK and finishes. Repeats of
        // a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No softInfo opens login, and a blank IdsName shows unbind_service2. Otherwise the order
     * screen opens with service_type "1" and the user's idc, or "" without a user.
     */
    @OnClick(R.id.wiexiu)
    void onViewClick() {
        if (softInfo == null) {
            startActivity(new Intent(this, SoftLoginActivity.class));
        } else if (ResponseParser.isBlankString(softInfo.IdsName)) {
            ToastUtil.showToast(mContext, R.string.unbind_service2);
        } else {
            startActivity(new Intent(this, InstantlyOrderActivity.class)
                    .putExtra("service_type", "1")
                    .putExtra("msg_idc", userInfo == null ? "" : userInfo.idc));
        }
    }

    /**
     * Items are appended only when the result is "1". The title count is then the size of this
     * batch alone, not the total in planList.
     */
    @Override
    public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String tag) {
        loadingDialog.dismiss();
        if (isSuccess && result instanceof MaintainProDataList) {
            MaintainProDataList list = (MaintainProDataList) result;
            if (list.getResult() == null || !list.getResult().equals("1")) {
                ToastUtil.showToast(mContext, list.message);
            } else {
                planList.addAll(list.value);
                if (planAdapter.getGroupCount() > 0) {
                    expandableListView.expandGroup(0);
                    expandableListView.setSelectedGroup(0);
                }
                updateCountTitle(list.value.size());
            }
        }
    }

    /**
     * Each item in the shared list is one group, and each group has exactly one child, which shows
     * the same item's details.
     */
    private class PlanAdapter extends BaseExpandableListAdapter {
        private List<MaintainProDataInfo> items;
        private Context context;

        public PlanAdapter(Context context, List<MaintainProDataInfo> data) {
            this.context = context;
            this.items = data;
        }

        /**
         * Returns the group's item whatever childPosition is, because every group has one child.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * A row is inflated only when no recycled view is given, and its holder is cached in the
         * view's tag. Each of the three sections is hidden together with its label when its text
         * is blank.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView;
            PlanItemHolder holder;
            MaintainProDataInfo item = (MaintainProDataInfo) getChild(groupPosition, childPosition);
            if (convertView == null) {
                childView = LayoutInflater.from(context).inflate(R.layout.maintenance_plan_list_item, null);
                holder = new PlanItemHolder();
                holder.diagnosisText = (TextView) childView.findViewById(R.id.diagnosis_text);
                holder.faultText = (TextView) childView.findViewById(R.id.fault_analysis_text);
                holder.adviceText = (TextView) childView.findViewById(R.id.maintenance_advice_text);
                childView.setTag(holder);
                holder.diagnosisLabel = (TextView) childView.findViewById(R.id.diagnosis);
                holder.faultLabel = (TextView) childView.findViewById(R.id.fault_analysis);
                holder.adviceLabel = (TextView) childView.findViewById(R.id.maintenance_advice);
                childView.setTag(holder);
            } else {
                childView = convertView;
                holder = (PlanItemHolder) childView.getTag();
            }
            if (!ResponseParser.isBlankString(item.getCodeDescription())) {
                holder.diagnosisText.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                holder.diagnosisText.setText(item.getCodeDescription());
            } else {
                holder.diagnosisText.setVisibility(View.GONE);
                holder.diagnosisLabel.setVisibility(View.GONE);
            }
            if (!ResponseParser.isBlankString(item.getFaultPhenomenon())) {
                holder.faultText.setVisibility(View.VISIBLE);
                holder.faultLabel.setVisibility(View.VISIBLE);
                holder.faultText.setText(item.getFaultPhenomenon());
            } else {
                holder.faultText.setVisibility(View.GONE);
                holder.faultLabel.setVisibility(View.GONE);
            }
            if (!ResponseParser.isBlankString(item.getRepairSolution())) {
                holder.adviceText.setVisibility(View.VISIBLE);
                holder.adviceLabel.setVisibility(View.VISIBLE);
                holder.adviceText.setText(item.getRepairSolution());
            } else {
                holder.adviceText.setVisibility(View.GONE);
                holder.adviceLabel.setVisibility(View.GONE);
            }
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The group row shows "fault_code" plus the code. Its arrow and background switch with
         * isExpanded.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView;
            GroupHolder holder;
            MaintainProDataInfo item = items.get(groupPosition);
            if (convertView == null) {
                groupView = LayoutInflater.from(context).inflate(R.layout.maintenance_plan_list, null);
                holder = new GroupHolder();
                holder.arrowIcon = (ImageView) groupView.findViewById(R.id.imageMorep);
                holder.codeText = (TextView) groupView.findViewById(R.id.guzhang);
                holder.background = groupView.findViewById(R.id.rl_bg);
                groupView.setTag(holder);
            } else {
                groupView = convertView;
                holder = (GroupHolder) groupView.getTag();
            }
            holder.codeText.setText(getString(R.string.fault_code) + " " + item.getCode());
            // A collapsed group shows more_out and an expanded group shows more_in.
            holder.arrowIcon.setBackgroundResource(!isExpanded ? R.drawable.more_out : R.drawable.more_in);
            holder.background.setBackgroundResource(isExpanded ? R.drawable.bg_alpha_25_black_top_4_corner_corner : R.drawable.bg_alpha_35_black_4_corner_corner);
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Caches the group row's views so recycled rows skip findViewById.
     */
    private class GroupHolder {
        TextView codeText;
        ImageView arrowIcon;
        View background;
    }

    /**
     * Caches each detail row's text views and their labels, which are shown or hidden in pairs.
     */
    private class PlanItemHolder {
        TextView diagnosisText;
        TextView faultText;
        TextView adviceText;
        TextView diagnosisLabel;
        TextView faultLabel;
        TextView adviceLabel;
    }
}
