/*
 * Shows a vehicle's examination results: either three fixed sample faults or the stored fault list
 * and mileage and maintenance details for the current user's vehicle. onCreateView sets the layout
 * and calls initialize, which reads the result_type extra, fills the car header, looks up views
 * and then lets refreshState choose between showDemoData and loadUserData. onNewIntent repeats the
 * header and refreshState for a new intent. Both display paths can end in maybeStartGuide, which
 * collects icon positions into the shared points array and opens the guide screen. Tapping a fault
 * row that has a code opens its detail screen, and the calibration and reset buttons open setting
 * screens.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalrario.adapter.FaultListAdapter;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.FaultGroup;
import com.jalrario.bean.FaultInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.image.ImageLoader;
import com.jalrario.util.AppUtils;
import com.jalrario.util.KeywordHighlighter;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhysicalExaminationHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * BindView fields are filled by the matching _ViewBinding class; the other view fields below
     * are looked up by hand in findViews and stay null until it runs, which is why the display
     * methods null-check them.
     */
    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.tv_car_num)
    TextView carNum;
    @BindView(R.id.rl_check_result_header)
    RelativeLayout checkResultHeader;
    @BindView(R.id.btn_calibration)
    RelativeLayout calibrationLayout;
    @BindView(R.id.iv_line1)
    ImageView line1View;
    @BindView(R.id.iv_bg)
    ImageView bgView;

    private RelativeLayout blueLayout;
    private LinearLayout checkResultLayout;
    private ListView checkResultList;
    private FaultListAdapter adapter;
    private TextView checkResultHeaderText;

    // 以下为监测结果详情
    private TextView currentMileageView;
    private TextView lastMaintenanceTimeView;
    private TextView lastestMileageView;
    private TextView nextMaintenanceMileageView;
    private TextView checkTimeView;
    private ImageView setMileageIcon;
    private List<FaultGroup> faultGroups;
    private List<FaultInfo> demoFaultInfos;
    private List<FaultInfo> faultInfos;
    private UserInfo userInfo;

    // 车辆检修记录
    private TextView footCheckTimeView;
    private TextView footNextMileageView;

    /**
     * -1 means undecided. refreshState turns it into 0 when sample data is shown, and once it is 0
     * every later refreshState shows sample data again. Any other value from the intent, while
     * soft info exists, makes refreshState do nothing.
     */
    private int resultType = -1; // 0 demo页面显示， 其它正常访问
    /**
     * Starts as an empty result so onClick can read idc before anything is loaded; loadUserData
     * replaces it with the first stored result for the vehicle.
     */
    private CheckResult checkResult = new CheckResult();
    private ImageView changeMaintainIcon;

    /**
     * Screen positions for the guide screen. maybeStartGuide creates a new array before any launch
     * method appends to it, and the array is sent as a JSON string extra.
     */
    private JSONArray points;

    /**
     * Returns the first stored result for the user's idc, or an empty CheckResult when there is
     * none, so callers get an object rather than null. userInfo is dereferenced, so it must not be
     * null.
     */
    public static CheckResult findCheckResult(UserInfo userInfo) {
        CheckResultDao checkResultDao = CheckResultDao.getInstance(JalraRioApp.getInstance());
        List<CheckResult> checkResults = checkResultDao.getResultsByIdc(userInfo.idc);
        if (checkResults != null && !checkResults.isEmpty()) {
            return checkResults.get(0);
        } else {
            return new CheckResult();
        }
    }

    /**
     * Counts the faults in the first group for the user's account. A null user, no groups, a null
     * list, or a first fault with an empty code all give 0. For example, a group whose only entry
     * has an empty code returns 0, not 1.
     */
    public static int getFaultCount(UserInfo userInfo) {
        List<FaultGroup> faultGroups;
        if (userInfo == null) {
            faultGroups = new ArrayList<>();
        } else {
            faultGroups = FaultInfoDao.getInstance(JalraRioApp.getInstance()).groupFaultsByAccount(userInfo.account);
        }

        if (faultGroups == null || faultGroups.isEmpty()) {
            return 0;
        } else {
            FaultGroup group = faultGroups.get(0);
            List<FaultInfo> faults = group.getFaultInfos(JalraRioApp.getInstance());
            if (faults != null && faults.size() != 0 && TextUtils.isEmpty(faults.get(0).code)) {
                return 0;
            } else {
                return faults == null ? 0 : faults.size();
            }
        }
    }

    /**
     * Both buttons route to onClick, which picks the target screen by view id. This runs after
     * initialize, so the enabled state set during refreshState is already in place.
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_calibration).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    /**
     * NOTE: 优先显示demo数据，其次显示带数据的车辆检测记录。
     */
    private void refreshState() {
        // softInfo is re-read on every call, so a user that appears or disappears between intents
        // changes the branch taken.
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        // Sample data takes priority: an explicit result_type of 0 and missing soft info both lock
        // resultType to 0.
        if (resultType == 0 || softInfo == null) {
            resultType = 0;
            showDemoData();
        } else if (resultType == -1 && softInfo != null) {
            loadUserData();
        }
    }

    private void showDemoData() {
        resultType = 0;
        // A single synthetic group with count 3 matches the three entries from createDemoFaults
        // and sets the number in the header title, so the two must change together.
        faultGroups = new ArrayList<>();
        demoFaultInfos = createDemoFaults();
        FaultGroup group = new FaultGroup();
        group.timestamp = System.currentTimeMillis();
        group.count = 3;
        faultGroups.add(group);
        if (adapter != null) {
            adapter.setFaults(demoFaultInfos);
        }
        // checkresult_title is a format string that takes the fault count, which is 3 on this
        // path.
        String checkTitle = String.format(getResources().getString(R.string.checkresult_title), group.count);
        if (checkResultHeaderText != null) {
            checkResultHeaderText.setText(checkTitle);
        }
        if (checkResultHeader != null) {
            checkResultHeader.setVisibility(View.VISIBLE);
        }
        if (footCheckTimeView != null) {
            footCheckTimeView.setText(ResponseParser.formatTime(System.currentTimeMillis()));
        }
        if (footNextMileageView != null) {
            footNextMileageView.setText(getString(R.string.physical_demo_mileage));
        }

        if (checkResultLayout != null) {
            checkResultLayout.setVisibility(View.VISIBLE);
        }
        if (blueLayout != null) {
            blueLayout.setVisibility(View.GONE);
        }
        // Sample data can't be calibrated or reset, so both buttons are disabled. Disabled views
        // don't deliver clicks, even though bindClickListeners attaches listeners later.
        findViewById(R.id.btn_calibration).setEnabled(false);
        findViewById(R.id.btn_reset).setEnabled(false);
        maybeStartGuide();
    }

    private void findViews() {

        blueLayout = (RelativeLayout) findViewById(R.id.layout_blue);
        checkResultLayout = (LinearLayout) findViewById(R.id.check_result_layout);
        checkResultList = (ListView) findViewById(R.id.check_result_lv);

        // The footer is inflated without a parent and added as a non-selectable footer with null
        // data. It holds the check time and next-maintenance text, and taps on it are not passed
        // to onItemClick as a row. It is added before setAdapter, as older platform versions
        // require.
        View checkResultFooterView = LayoutInflater.from(this).inflate(R.layout.view_check_list_foot, null);
        footCheckTimeView = (TextView) checkResultFooterView.findViewById(R.id.tv_foot_check_time);

        footNextMileageView = (TextView) checkResultFooterView.findViewById(R.id.tv_foot_next_maintenance_mileage);
        checkResultList.addFooterView(checkResultFooterView, null, false);

        // The adapter starts empty and is filled by setFaults from either showDemoData or
        // showCheckResult.
        adapter = new FaultListAdapter(this);
        checkResultList.setAdapter(adapter);
        checkResultList.setOnItemClickListener(this);

        checkResultHeaderText = (TextView) findViewById(R.id.check_result_header_tv);

        currentMileageView = (TextView) findViewById(R.id.tv_current_mileage);
        lastMaintenanceTimeView = (TextView) findViewById(R.id.tv_last_maintenance_time);
        lastestMileageView = (TextView) findViewById(R.id.tv_lastest_mileage);
        nextMaintenanceMileageView = (TextView) findViewById(R.id.tv_next_maintenance_mileage);
        checkTimeView = (TextView) findViewById(R.id.tv_check_time);
        setMileageIcon = (ImageView) findViewById(R.id.iv_set_current_mileage);
        changeMaintainIcon = (ImageView) findViewById(R.id.imv_change_maintain);

        ImageLoader.with(this).load(R.drawable.bg_examination_history).into(bgView);
    }

    /**
     * With no current user, the header shows the demo label and the demo logo. Otherwise it shows
     * the user's plate text and the car series image, with the demo logo as placeholder.
     */
    private void showCarInfo() {
        title.setText(R.string.tijian_history);
        if (mCurUser != null) {
            carNum.setText(mCurUser.carNum);
            ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvLogo);
        } else {
            carNum.setText(R.string.demo_data);
            Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
        }
    }

    /**
     * 加载车辆检测历史记录
     */
    private void loadUserData() {
        // Called before mCurUser is read, so every check below uses the value this call leaves.
        getCurrentUserInfo("");
        if (mCurUser != null) {
            faultGroups = FaultInfoDao.getInstance(this).groupFaultsByAccount(mCurUser.account);
        } else {
            faultGroups = new ArrayList<>();
        }

        // With no fault groups the screen closes instead of showing an empty list. A null mCurUser
        // also lands here, so the idc lookup below only runs with a user.
        if (faultGroups == null || faultGroups.size() == 0) {
            finish();
            return;
        }

        List<CheckResult> checkResults = CheckResultDao.getInstance(this).getResultsByIdc(mCurUser.idc);
        // Uses the first stored result; with none, an empty CheckResult is kept so the field reads
        // below don't hit null.
        checkResult = checkResults != null && checkResults.size() > 0 ? checkResults.get(0) : new CheckResult();

        // The vehicle is looked up by the result's idc, not by mCurUser. getSoftInfo is non-null
        // here because refreshState only calls this method after checking it.
        userInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo().getUserInfoByIDC(checkResult.idc);

        if (userInfo == null) {
            // 未找到车辆信息，显示默认的数据
            showDemoData();
        } else {
            if (setMileageIcon != null) {
                // A value of 1 enables calibration and shows the set-mileage icon. That icon's
                // visibility later decides which guide maybeStartGuide launches.
                if (1 == userInfo.isSupportNewMileage) {
                    findViewById(R.id.btn_calibration).setEnabled(true);
                    setMileageIcon.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_calibration).setEnabled(false);
                    setMileageIcon.setVisibility(View.GONE);
                }
            }
            // On this branch maybeStartGuide is not called, so no guide opens during this pass.
            if (ResponseParser.isBlankString(userInfo.mac) && userInfo.realdataMil == 0 && userInfo.isSupportNewMileage == 1) { // 提示用户设置初始里程
                initMileage(userInfo, false);
            } else {
                // 否则判断是否需要显示引导
                maybeStartGuide();
            }
            if (currentMileageView != null) {
                // A blank value or exactly "0.0" shows 0Km; any other string is shown as is with
                // Km appended, so "1234.5" becomes 1234.5Km.
                currentMileageView.setText(ResponseParser.isBlankString(checkResult.currentMileage) || "0.0".equals(checkResult.currentMileage) ? ("0Km") : (checkResult.currentMileage + "Km"));
            }

            if (!ResponseParser.isBlankString(checkResult.lastMaintenanceTime) && lastMaintenanceTimeView != null) {
                // Only the text before the first space is shown, so "A B" displays "A".
                lastMaintenanceTimeView.setText(checkResult.lastMaintenanceTime.split(" ")[0]);
            }
            if (lastestMileageView != null) {
                lastestMileageView.setText(ResponseParser.isBlankString(checkResult.lastMaintenanceMileage) || "0.0".equals(checkResult.lastMaintenanceMileage) ? ("0Km") : (checkResult.lastMaintenanceMileage + "Km"));
            }


            faultInfos = faultGroups.get(0).getFaultInfos(this);
            // A first fault with an empty code marks a result that has no fault data; that case
            // shows the blue next-maintenance panel instead of the list. Null or empty lists, or a
            // first fault that has a code, go to the list view, where a null list counts as 0
            // faults.
            if (faultInfos == null || faultInfos.size() == 0 || !TextUtils.isEmpty(faultInfos.get(0).code)) {
                if (blueLayout != null) {
                    blueLayout.setVisibility(View.GONE);
                }
                if (checkResultLayout != null) {
                    checkResultLayout.setVisibility(View.VISIBLE);
                }
                showCheckResult();
            } else {
                if (blueLayout != null) {
                    blueLayout.setVisibility(View.VISIBLE);
                }
                if (checkResultLayout != null) {
                    checkResultLayout.setVisibility(View.GONE);
                }
                showNextMaintenance();
            }
        }
    }

    private void showNextMaintenance() {
        if (!ResponseParser.isBlankString(checkResult.ShowInfo) && nextMaintenanceMileageView != null) {
            nextMaintenanceMileageView.setText(checkResult.ShowInfo);
        }
        if (checkTimeView != null) {
            // timestamp is a string parsed as a long and formatted the same way as the
            // System.currentTimeMillis() value in showDemoData. A non-numeric string makes
            // parseLong throw NumberFormatException.
            checkTimeView.setText(ResponseParser.formatTime(Long.parseLong(checkResult.timestamp)));
        }
    }

    private void showCheckResult() {
        if (checkResult == null) {
            return;
        }
        if (adapter != null) {
            adapter.setFaults(faultInfos);
        }
        // The title uses the real list size, for example 2, and the string "2" is the keyword
        // passed to KeywordHighlighter to be colored with text_fault_code.
        int faultCount = faultInfos == null ? 0 : faultInfos.size();
        String checkTitle = String.format(getResources().getString(R.string.checkresult_title), faultCount);
        List<String> tempList = new ArrayList<>();
        tempList.add(String.valueOf(faultCount));

        KeywordHighlighter highLighter = new KeywordHighlighter(this, checkTitle, tempList, R.color.text_fault_code).highlight();

        if (checkResultHeaderText != null) {
            checkResultHeaderText.setText(highLighter.getHighlightedText());
            checkResultHeaderText.setVisibility(View.VISIBLE);
        }

        if (footCheckTimeView != null) {
            footCheckTimeView.setText(ResponseParser.formatTime(Long.parseLong(checkResult.timestamp)));
        }

        // A blank ShowInfo leaves the footer's existing text in place.
        if (!ResponseParser.isBlankString(checkResult.ShowInfo) && footNextMileageView != null) {
            footNextMileageView.setText(checkResult.ShowInfo);
        }

    }

    /**
     * Builds three sample entries, each with its own description and code resource, a shared level
     * name, and the current time. Account is left unset.
     */
    private List<FaultInfo> createDemoFaults() {
        List<FaultInfo> faultInfos = new ArrayList<>();
        FaultInfo info1 = new FaultInfo();
        info1.describe = getResources().getString(R.string.trouble_demo_describe);
        info1.levelName = getResources().getString(R.string.trobule_demo_levelName);
        info1.code = getResources().getString(R.string.trobule_demo_code);
        info1.timestamp = System.currentTimeMillis();
        faultInfos.add(info1);

        FaultInfo info2 = new FaultInfo();
        info2.describe = getResources().getString(R.string.trouble_demo_describe2);
        info2.levelName = getResources().getString(R.string.trobule_demo_levelName);
        info2.code = getResources().getString(R.string.trobule_demo_code2);
        info2.timestamp = System.currentTimeMillis();
        faultInfos.add(info2);

        FaultInfo info3 = new FaultInfo();
        info3.describe = getResources().getString(R.string.trouble_demo_describe3);
        info3.levelName = getResources().getString(R.string.trobule_demo_levelName);
        info3.code = getResources().getString(R.string.trobule_demo_code3);
        info3.timestamp = System.currentTimeMillis();
        faultInfos.add(info3);
        return faultInfos;
    }

    private void launchMileageGuide() {
        if (setMileageIcon != null) {
            // Posting to the icon's message queue delays reading its position until after the
            // current layout work, so AppUtils.viewPoint reads placed coordinates.
            setMileageIcon.post(new Runnable() {
                @Override
                public void run() {
                    points.put(AppUtils.viewPoint(setMileageIcon));
                    Intent intent = new Intent(PhysicalExaminationHistoryActivity.this, GuidIndexActivity.class);
                    intent.putExtra("POINTS_VALUE", points.toString());
                    // PHYSICAL_SHOW_TYPE is 1 for the mileage guide and 2 for the maintenance
                    // guide, and is omitted for the combined guide.
                    intent.putExtra("PHYSICAL_SHOW_TYPE", 1);
                    startActivity(intent);
                }
            });
        }
    }

    private void launchMaintainGuide() {
        if (changeMaintainIcon != null) {
            changeMaintainIcon.post(new Runnable() {
                @Override
                public void run() {
                    points.put(AppUtils.viewPoint(changeMaintainIcon));
                    Intent intent = new Intent(PhysicalExaminationHistoryActivity.this, GuidIndexActivity.class);
                    intent.putExtra("POINTS_VALUE", points.toString());
                    intent.putExtra("PHYSICAL_SHOW_TYPE", 2);
                    startActivity(intent);
                }
            });
        }
    }

    private void launchBothGuides() {
        if (setMileageIcon != null) {
            setMileageIcon.post(new Runnable() {
                @Override
                public void run() {
                    points.put(AppUtils.viewPoint(setMileageIcon));
                    // The second post is nested inside the first so points holds the mileage
                    // icon's position first and the maintenance icon's second before the intent is
                    // built.
                    changeMaintainIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            points.put(AppUtils.viewPoint(changeMaintainIcon));
                            Intent intent = new Intent(PhysicalExaminationHistoryActivity.this, GuidIndexActivity.class);
                            intent.putExtra("POINTS_VALUE", points.toString());
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * The order matters: findViews must run before refreshState, because the display paths write
     * to the views it looks up, and the null checks there would otherwise just skip the updates.
     */
    public void initialize() {
        // 默认显示设置车辆信息
        resultType = getIntent().getIntExtra("result_type", -1);

        showCarInfo();
        findViews();
        refreshState();
    }

    public void maybeStartGuide() {
        // Nothing runs unless the guide preference is on. With both icons visible, the combined
        // guide starts without checking the per-guide preferences. With one icon visible, its
        // guide starts only if that guide's own preference is set. A null setMileageIcon, meaning
        // views were not yet found, skips everything.
        if (PreferenceStore.getInstance(this).isDisplayGuide()) {
            points = new JSONArray();
            if (setMileageIcon != null) {
                if (setMileageIcon.getVisibility() == View.VISIBLE && changeMaintainIcon.getVisibility() == View.VISIBLE) {
                    launchBothGuides();
                } else if (setMileageIcon.getVisibility() == View.VISIBLE) {
                    if (PreferenceStore.getInstance(this).isDisplayMileage()) {
                        launchMileageGuide();
                    }

                } else if (changeMaintainIcon.getVisibility() == View.VISIBLE) {
                    if (PreferenceStore.getInstance(this).isDisplayMaintain()) {
                        launchMaintainGuide();
                    }

                }
            }


        }
    }

    @OnClick(R.id.btn_car_calender)
    void gotoCarCalender() {
        // Wired by the ViewBinding's debounced listener rather than by onClick.
        startActivity(new Intent(mContext, CarCalendar.class));
    }

    @Override
    public void onClick(View view) {
        // super.onClick sees every click first; ids other than the two buttons return without
        // starting a screen.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_calibration:
                intent = new Intent(mContext, CalibrationActivity.class);
                // Passes the loaded result's idc; if nothing was loaded this is whatever an empty
                // CheckResult holds.
                intent.putExtra("idc", checkResult.idc);
                break;
            case R.id.btn_reset:
                intent = new Intent(mContext, TimeAndMileageSettingActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before initialize looks views up, and listeners are attached
        // last.
        setContentView(R.layout.activity_physical_history);
        initialize();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent for later getIntent calls. resultType is not re-read here, so once
        // sample data has been shown it stays.
        setIntent(intent);
        getCurrentUserInfo("");
        if (mCurUser != null) {
            if (carNum != null) {
                carNum.setText(mCurUser.carNum);
            }
            if (imvLogo != null) {
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).noCache().placeholder(R.drawable.logo_demo).into(imvLogo);
            }
        } else {
            if (carNum != null) {
                carNum.setText(R.string.demo_data);
            }
            if (imvLogo != null) {
                Glide.with(this).load(R.drawable.logo_demo).into(imvLogo);
            }
        }
        // Re-runs the same demo-or-data decision as initialize, using the views already found.
        refreshState();
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Footer taps don't arrive here as rows, so the position maps to an adapter entry.
        FaultInfo info = adapter.getFault(position);
        if (info != null) {
            // A blank code marks the placeholder entry, which has no detail screen.
            if (ResponseParser.isBlankString(info.code)) {
                return; // 没有数据的检测结果
            }
            Intent intent = new Intent(this, TroubleInfoDetailActivity.class);
            intent.putExtra("code", info.code);
            intent.putExtra("account", info.account);
            // The fault's timestamp is passed as a long together with code and account.
            intent.putExtra("timestamp", info.timestamp);
            startActivity(intent);
        }

    }
}
