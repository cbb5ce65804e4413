/*
 * Shows one maintenance plan for a vehicle and lets the user ask the server for a new plan by
 * mileage. onCreateView picks the user from the "msg_idc" extra or the current user. When
 * userInfo, softInfo or softInfo.userInfos is missing or empty, it shows a static demo. Otherwise
 * loadSolutions takes a plan from the intent or the LitePal tables, then the matching SolutionData
 * is marked read and msgChangedAction is broadcast. The action button opens showMileageDialog,
 * whose OK calls requestSolution; the reply reaches onAccessComplete, which redraws the plan
 * layout from the first returned entry. Every request carries requestTag, so the loading dialog's
 * cancel and onDestroy can drop it.
 */
package com.jalrario;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.SolutionDetailedData;
import com.jalrario.bean.UserInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class MaintainProgramActivity extends BaseActivity implements RequestManager2.RequestCallback {


    /**
     * Every view is bound as optional because the activity may inflate activity_maintain_program
     * or activity_warm_prompt, and a view missing from the inflated layout stays null.
     */
    @Nullable
    @BindView(R.id.car_logo)
    ImageView carLogo;
    @Nullable
    @BindView(R.id.car_text)
    TextView carText;
    @Nullable
    @BindView(R.id.context_mian)
    TextView contentMaintain;
    @Nullable
    @BindView(R.id.top_content)
    TextView topContent;
    @Nullable
    @BindView(R.id.main_xiangmu)
    TextView project;
    @Nullable
    @BindView(R.id.top_xiang)
    TextView topProject;
    @Nullable
    @BindView(R.id.price)
    TextView price;
    @Nullable
    @BindView(R.id.action)
    TextView action;
    @Nullable
    @BindView(R.id.warm_pro)
    TextView warmPro;
    @Nullable
    @BindView(R.id.image_demo)
    ImageView imageDemo;
    /**
     * Plan chosen by loadSolutions; showWarmPrompt and bindSolutionViews read it, so they may only
     * run after it is set. onAccessComplete does not update it.
     */
    private SolutionDetailedData solutionDetail = null;
    private UserInfo userInfo;
    /**
     * Tag set on every request from requestSolution; cancelRequest with this tag in onDestroy and
     * in the loading dialog's cancel listener drops anything still pending.
     */
    private String requestTag = "MaintainProgramActivity";
    @Nullable
    @BindView(R.id.MaintenanceOnlin)
    TextView repaireView;//在线维修
    private LoadingDialog loadingDialog;
    /**
     * The "MAINTAIN_TIME" extra, which the list screen fills with the item's CreateTime;
     * loadSolutions uses it as the inID key and markSolutionRead as the CreateTime key.
     */
    private String maintainTime;
    /**
     * The "currentTime" extra, the list item's currTime as text; loadSolutions falls back to it as
     * the inID key.
     */
    private String currentTime;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        String msgTag = getIntent().getStringExtra("MAINTAIN_TIME");
        maintainTime = msgTag;
        currentTime = getIntent().getStringExtra("currentTime");

        // Must run before the test below, which depends on userInfo.
        loadUser();
        // Demo branch: the plan layout is filled with the demo logo and fixed resource strings,
        // and the online-repair entry is hidden.
        if (userInfo == null || softInfo == null || softInfo.userInfos == null || softInfo.userInfos.isEmpty()) {
            setContentView(R.layout.activity_maintain_program);
            Glide.with(this).load(R.drawable.logo_demo).into(carLogo);
            imageDemo.setVisibility(View.VISIBLE);
            // A non-empty ITEM_TITLE replaces the default main_fangan heading.
            String title_name = getIntent().getStringExtra("ITEM_TITLE");
            if (TextUtils.isEmpty(title_name)) {
                title.setText(getResources().getString(R.string.main_fangan));
            } else {
                title.setText(title_name);
            }

            repaireView.setVisibility(View.GONE);//详情没在线维修
            carText.setText("车型");
            contentMaintain.setText(getResources().getString(R.string.maintain_content));
            project.setText(getResources().getString(R.string.maintain_item));
            price.setText(getResources().getString(R.string.maintain_price));
        } else {
            // loadSolutions may call finish() when it finds no plan; the read marking and
            // broadcast below still run after it.
            loadSolutions(maintainTime);
            markSolutionRead(msgTag);
            // Lets receivers registered for msgChangedAction refresh, since a message's read state
            // has just changed.
            sendBroadcast(new Intent(MainActivity.msgChangedAction));
        }
    }

    /**
     * Sets readOrUnread to "1" on each SolutionData row whose CreateTime equals msgTag and whose
     * idc matches the user. MaintainProgramListActivity draws rows with "0" as unread, so opening
     * a plan switches its icon there.
     */
    private void markSolutionRead(String msgTag) {
        ContentValues values = new ContentValues();
        values.put("readOrUnread", "1");
        DataSupport.updateAll(SolutionData.class, values, "CreateTime = ? and idc =?", msgTag, (userInfo == null ? "" : userInfo.idc));

    }

    /**
     * Resolves userInfo: a non-blank "msg_idc" extra is looked up through UserInfoDao, otherwise
     * the inherited mCurUser is used. Every caller checks userInfo for null before reading it.
     */
    private void loadUser() {
        String msgIdc = getIntent().getStringExtra("msg_idc");
        if (!ResponseParser.isBlankString(msgIdc)) {
            userInfo = UserInfoDao.getInstance(this).findByIdc(msgIdc);
        } else {
            userInfo = mCurUser;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any request still pending under requestTag before the activity is torn down.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
        super.onDestroy();
        // An open loading dialog would leak its window once the activity is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick({R.id.action, R.id.MaintenanceOnlin})
    @Optional
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.MaintenanceOnlin:
                // Without softInfo the user is sent to SoftLoginActivity and no order screen
                // opens.
                if (softInfo == null) {
                    Intent intent = new Intent(MaintainProgramActivity.this, SoftLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // A blank IdsName stops the order with the unbind_service2 message.
                if (ResponseParser.isBlankString(softInfo.IdsName)) {
                    ToastUtil.showToast(mContext, R.string.unbind_service2);
                    return;
                }
                // service_type "2" marks the order as online repair; msg_idc passes this screen's
                // user on to the order screen.
                Intent intent = new Intent(MaintainProgramActivity.this, InstantlyOrderActivity.class)
                        .putExtra("service_type", "2")    //在线维修
                        .putExtra("msg_idc", userInfo == null ? "" : userInfo.idc);
                startActivity(intent);
                break;
            case R.id.action:
                showMileageDialog();
                break;
            default:
                break;
        }
    }

    //校验输入的是数字
    private boolean isNumeric(String str) {
        // matches() needs every character to be 0-9: "120" passes, while "12a" and "1.5" fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 里程数
     */
    private void showMileageDialog() {
        final JalraRioDialog dialog = new JalraRioDialog(MaintainProgramActivity.this);
        // Reuses the dialog_edittext layout: its header text is hidden and its pwd_text field
        // becomes the mileage input.
        View view = LayoutInflater.from(MaintainProgramActivity.this).inflate(R.layout.dialog_edittext, null);
        view.setPadding(0, (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_20_dip),
                0, (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_20_dip)
        );
        //隐藏头部提示文字
        TextView mTextView = (TextView) view.findViewById(R.id.text_td);
        mTextView.setVisibility(View.GONE);
        final EditText mileageInput = (EditText) view.findViewById(R.id.pwd_text);
        mileageInput.setHint(getResources().getString(R.string.please_input_mileage));
        // Eight characters is the hard cap from the filter; the watcher below cuts input back
        // further, to six.
        mileageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The phone keypad can still produce non-digit characters such as + or *, so the watcher
        // checks every edit.
        mileageInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // One-shot timer: after 100 ms it toggles the soft keyboard from the timer thread, then
        // cancels itself so the Timer's thread can end.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                keyboardTimer.cancel();
            }
        }, 100);

        mileageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each rule below drops the last character and moves the cursor to the end, and
                // setText fires this watcher again. A non-digit is removed, so typing "12a" leaves
                // "12".
                if (s.length() > 0 && !isNumeric(s.toString())) {
                    mileageInput.setText(s.subSequence(0, s.length() - 1));
                    mileageInput.setSelection(mileageInput.getText().length());
                    ToastUtil.showToast(mContext, getResources().getString(R.string.input_num));
                }
                // A lone "0" is removed, so the mileage cannot start with zero, while "10" stays.
                if (s.length() == 1 && s.toString().equals("0")) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.mileage_not_low_0));
                    mileageInput.setText(s.subSequence(0, s.length() - 1));
                    mileageInput.setSelection(mileageInput.getText().length());
                }
                // A seventh digit is cut off: "1234567" becomes "123456".
                if (s.length() > 6) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.mileage_not_big_6));
                    mileageInput.setText(s.subSequence(0, s.length() - 1));
                    mileageInput.setSelection(mileageInput.getText().length());
                }
            }
        });

        dialog.setScrollContent(view);
        dialog.setTitleText(getString(R.string.delete_title));

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A blank field only shows a toast and sends nothing. Otherwise the typed mileage
                // is sent with the user's idc and softInfo's UserAccount and Pwd, with empty
                // strings where those are missing.
                if (ResponseParser.isBlankString(mileageInput.getText().toString())) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.mileage_not_null));
                    return;
                }
                requestSolution(userInfo == null ? "" : userInfo.idc, mileageInput.getText().toString(), softInfo == null ? "" : softInfo.UserAccount, softInfo == null ? "" : softInfo.Pwd);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no key repeat returns RESULT_OK. The list screen reloads in onActivityResult
        // whatever the result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 加载方案详情
     */
    public void loadSolutions(String createTime) {
        // A plan handed over whole (WarmPromptActivity's "Maintains") is shown as it is.
        SolutionDetailedData handed = (SolutionDetailedData) getIntent().getSerializableExtra("Maintains");
        // Lookup order: first the plan handed over in the intent. Next, SolutionDetailedData rows
        // whose inID equals createTime for this idc. Last, rows whose inID equals currentTime for
        // any idc. Only the first row found is shown.
        List<SolutionDetailedData> solutions = handed != null ? java.util.Collections.singletonList(handed) : DataSupport.where("inID = ? and idc = ?", createTime, userInfo == null ? "" : userInfo.idc).find(SolutionDetailedData.class);
        if (solutions == null || solutions.isEmpty()) {
            solutions = DataSupport.where("inID = ?", ResponseParser.isBlankString(currentTime) ? "" : currentTime).find(SolutionDetailedData.class);
        }

        // With no plan at all, the screen closes with the data_error toast.
        if (solutions == null || solutions.isEmpty()) {
            ToastUtil.showToast(this, JalraRioApp.getInstance().getResources().getString(R.string.data_error));
            finish();
            return;
        }
        solutionDetail = solutions.get(0);
        // An IsSolution of "0" or blank selects the warm-prompt layout; any other value, e.g. "1",
        // selects the plan layout. Each setContentView must come before the renderer that writes
        // into that layout's views.
        if ("0".equals(solutionDetail.getIsSolution()) || ResponseParser.isBlankString(solutionDetail.getIsSolution())) {
            setContentView(R.layout.activity_warm_prompt);
            showWarmPrompt();
        } else {
            setContentView(R.layout.activity_maintain_program);
            refreshCarInfo();
            bindSolutionViews();
        }

    }


    /**
     * Online repair stays visible only when this idc's child configs hold number "13".
     */
    private void refreshCarInfo() {
        // The title is set again because the plan layout has just been inflated. With no user only
        // the title changes, and the car views and online-repair entry keep their layout defaults.
        title.setText(getResources().getString(R.string.main_fangan));
        if (userInfo != null) {
            ImageLoader.with(this).load(userInfo.CarSerialUrl).placeholder(R.drawable.logo_demo).into(carLogo);
            carText.setText(userInfo.CarModelName);

            if (!ResponseParser.containsChildNum(new AppChildConfigDao().getChildConfigs(userInfo.idc), String.valueOf(13))) {
                repaireView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Fills the warm-prompt layout with the remote_text0 heading and the plan's SchemeContent; it
     * needs solutionDetail already set.
     */
    public void showWarmPrompt() {
        title.setText(getString(R.string.remote_text0));
        // Two full-width spaces indent the first line of the text.
        warmPro.setText("　　" + solutionDetail.getSchemeContent());
    }

    /**
     * Fills the plan layout from solutionDetail. A blank content or item text hides that body and
     * gives its header the all-corner background. Otherwise the body is shown and the header gets
     * the top-corner background.
     */
    public void bindSolutionViews() {
        if (ResponseParser.isBlankString(solutionDetail.getSchemeContent())) {
            contentMaintain.setVisibility(View.GONE);
            topContent.setBackgroundResource(R.drawable.bg_alpha_35_black_4_corner_corner);
        } else {
            contentMaintain.setVisibility(View.VISIBLE);
            contentMaintain.setText(solutionDetail.getSchemeContent());
            topContent.setBackgroundResource(R.drawable.bg_alpha_25_black_top_4_corner_corner);
        }
        if (ResponseParser.isBlankString(solutionDetail.getSchemeItme())) {
            project.setVisibility(View.GONE);
            topProject.setBackgroundResource(R.drawable.bg_alpha_35_black_4_corner_corner);
        } else {
            project.setVisibility(View.VISIBLE);
            project.setText(solutionDetail.getSchemeItme());
            topProject.setBackgroundResource(R.drawable.bg_alpha_25_black_top_4_corner_corner);
        }
        // The price order follows the locale. For price "350", a Chinese locale shows "350" then
        // the oil_modify_y text; other locales put oil_modify_y first. A blank price shows
        // no_quotation.
        if ((!ResponseParser.isBlankString(solutionDetail.getPrice()))) {
            if (AppUtils.isChineseLocale(mContext)) {
                price.setText(solutionDetail.getPrice() + " " + getResources().getString(R.string.oil_modify_y));
            } else {
                price.setText(getResources().getString(R.string.oil_modify_y) + " " + solutionDetail.getPrice());
            }
        } else {
            price.setText(getResources().getString(R.string.no_quotation));
        }
    }

    /**
     * 请求保养方案
     *
     * @param maintains 里程数
     */
    public void requestSolution(String idc, String maintains, String name, String psw) {
        // With no network, the no-network dialog appears and neither a loading dialog nor a
        // request is made.
        if (!NetworkUtils.isNetworkConnected(JalraRioApp.getInstance())) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }
        // A new loading dialog is created for each request; cancelling it cancels the request by
        // requestTag.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(getString(R.string.track_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
            }
        });
        // Form fields: the idc as IDC, the mileage as Maintains, and the softInfo account and
        // password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("IDC", idc);
        params.put("Maintains", maintains);
        params.put("userAccount", name);
        params.put("pwd", psw);
        loadingDialog.show();
        // The reply is parsed as SolutionData and delivered to onAccessComplete, because this
        // activity is passed as the callback.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(
                ApiUrls.solutionMaintainsUrl(), SolutionData.class, requestTag, params, this);

    }

    @Override
    public <T> void onAccessComplete(boolean isOk, T result, VolleyError error, String tag) {
        // Both outcomes close the loading dialog first.
        if (isOk) {
            loadingDialog.dismiss();
            if (result instanceof SolutionData) {
                SolutionData solData = (SolutionData) result;
                // A Result of "1" is success; any other or missing Result shows the server's
                // message.
                if (solData.getResult() == null || !solData.getResult().equals("1")) {
                    ToastUtil.showToast(mContext, solData.message);
                } else {
                    // Success switches to the plan layout and renders the first entry of value the
                    // same way bindSolutionViews does, without storing it in solutionDetail.
                    setContentView(R.layout.activity_maintain_program);
                    refreshCarInfo();
                    if (ResponseParser.isBlankString(solData.value.get(0).getSchemeContent())) {
                        contentMaintain.setVisibility(View.GONE);
                        topContent.setBackgroundResource(R.drawable.bg_alpha_35_black_4_corner_corner);
                    } else {
                        contentMaintain.setVisibility(View.VISIBLE);
                        contentMaintain.setText(solData.value.get(0).getSchemeContent());
                        topContent.setBackgroundResource(R.drawable.bg_alpha_25_black_top_4_corner_corner);
                    }
                    if (ResponseParser.isBlankString(solData.value.get(0).getSchemeItme())) {
                        project.setVisibility(View.GONE);
                        topProject.setBackgroundResource(R.drawable.bg_alpha_35_black_4_corner_corner);
                    } else {
                        project.setVisibility(View.VISIBLE);
                        project.setText(solData.value.get(0).getSchemeItme());
                        topProject.setBackgroundResource(R.drawable.bg_alpha_25_black_top_4_corner_corner);
                    }
                    if ((!ResponseParser.isBlankString(solData.value.get(0).getPrice()))) {
                        if (AppUtils.isChineseLocale(mContext)) {
                            price.setText(solData.value.get(0).getPrice() + " " + getString(R.string.oil_modify_y));
                        } else {
                            price.setText(getString(R.string.oil_modify_y) + " " + solData.value.get(0).getPrice());
                        }
                    } else {
                        price.setText(getString(R.string.no_quotation));
                    }
                }
            }
        } else {
            // A failed request shows only the data_error toast.
            loadingDialog.dismiss();
            ToastUtil.showToast(mContext, R.string.data_error);
        }
    }
}
