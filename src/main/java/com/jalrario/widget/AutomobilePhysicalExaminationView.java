/*
 * Custom home-screen panel that inflates its layout into itself, binds child views, and shows a
 * vehicle's plate, brand logo, maintenance and mileage figures, inspection fault summary and SIM
 * flow or due-date notice. refresh fills every section from a UserInfo, falling back to
 * placeholder text or images when the user is null. Taps on the panel's sections are translated
 * into MyMessage codes sent to a single registered listener, while a highlighted SIM notice opens
 * a recharge screen directly.
 */
package com.jalrario.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrario.PhysicalExaminationHistoryActivity;
import com.jalrario.R;
import com.jalrario.RechargeActivity;
import com.jalrario.RechargeFlowActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.MyMessage;
import com.jalrario.bean.Sim;
import com.jalrario.bean.UserInfo;
import com.jalrario.callback.MessageListener;
import com.jalrario.image.ImageLoader;
import com.jalrario.storage.SimDao;
import com.jalrario.util.ResponseParser;

import java.util.List;

public class AutomobilePhysicalExaminationView extends RelativeLayout {

    /**
     * inflate with this view as root returns this view, so padding set here shifts all the
     * inflated content.
     */
    private View rootView;

    @BindView(R.id.imv_arc)
    ImageView imvArcView;
    @BindView(R.id.imv_logo_check)
    ImageView imvLogoCheckView;
    @BindView(R.id.imv_check)
    ImageView checkView;
    @BindView(R.id.ll_total_mileage)
    LinearLayout totalMileage;
    @BindView(R.id.ll_mileage)
    LinearLayout mileageView;
    @BindView(R.id.ll_check)
    LinearLayout llCheckView;
    @BindView(R.id.tv_car_num_check)
    TextView carNumCheckView;
    @BindView(R.id.tv_next_maintain)
    TextView nextMaintainView;
    @BindView(R.id.tv_total_mileage)
    TextView totalMileageView;
    @BindView(R.id.imv_want_service)
    ImageView wantServiceView;
    @BindView(R.id.imv_car_technician)
    ImageView carTechnicianView;
    @BindView(R.id.tv_check_main_more_function)
    TextView moreFunctionView;
    @BindView(R.id.imv_bg)
    ImageView imvBg;
    @BindView(R.id.tv_flow)
    TextView flowView;
    @BindView(R.id.imv_input_total_mileage)
    ImageView totalMileageImageView;
    @BindView(R.id.imv_input_maintain)
    ImageView inputMaintainImageView;
    @BindView(R.id.tv_check_result)
    TextView checkResultView;

    /**
     * Receives the click codes; while it is null, section taps do nothing.
     */
    private MessageListener callBackListener;

    public AutomobilePhysicalExaminationView(Context context) {
        this(context, null);
    }

    public AutomobilePhysicalExaminationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutomobilePhysicalExaminationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_main_check, this);
        // Binding must follow inflation, since the bound views exist only after the layout is
        // attached.
        ButterKnife.bind(this);

        ImageLoader.with(context).load(Integer.valueOf(R.drawable.main_check_arc)).into(imvArcView);
        ImageLoader.with(context).load(Integer.valueOf(R.drawable.main_more_bg)).into(imvBg);

        checkView.setBackgroundResource(R.drawable.selector_main_check2);
        inputMaintainImageView.setBackgroundResource(R.drawable.selector_main_maintain_input);
        totalMileageImageView.setBackgroundResource(R.drawable.selector_main_check_total_mileage_input);
        wantServiceView.setBackgroundResource(R.drawable.selector_main_want_service);
        carTechnicianView.setBackgroundResource(R.drawable.selector_main_car_technician1);
        moreFunctionView.setBackgroundResource(R.drawable.selector_bg_main_more_function2);
    }

    /**
     * 设置表面内容的偏移量
     * @param topOffset y偏移量
     */
    public void setContentTopOffset(Context context, int topOffset) {
        if (rootView != null) {
            // Top padding is the given offset plus a dimension resource, truncated to int: an
            // offset of 50 with a 20.6 px dimension gives 70.
            rootView.setPadding(0, (int) (topOffset + context.getResources().getDimension(R.dimen.y35)), 0, 0);
        }
    }

    /**
     * 更新检测信息
     */
    public void updateCheckInfo(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            // Both the latest check result and the fault count are derived from the same user; the
            // fault summary is shown even when no check result is found.
            CheckResult checkResult = PhysicalExaminationHistoryActivity.findCheckResult(userInfo);
            int faultCount = PhysicalExaminationHistoryActivity.getFaultCount(userInfo);
            showCheckResult(context, faultCount);
            if (checkResult != null && !ResponseParser.isBlankString(checkResult.nextMaintenanceMileage)) {
                nextMaintainView.setText(checkResult.nextMaintenanceMileage);
            } else {
                nextMaintainView.setText("暂无保养数据");
            }

            // A mileage of exactly "0.0" is treated the same as a missing one and shows the
            // placeholder.
            if (checkResult != null && !ResponseParser.isBlankString(checkResult.currentMileage)
                    && !"0.0".equals(checkResult.currentMileage)) {
                totalMileageView.setText("总里程" + checkResult.currentMileage + "公里");
            } else {
                totalMileageView.setText("暂无总里程");
            }
        } else {
            // With no user, maintenance, total mileage and check result get placeholders and the
            // check text is dimmed.
            nextMaintainView.setText("暂无保养数据");
            totalMileageView.setText("暂无总里程");
            checkResultView.setText("暂无体检数据");
            checkResultView.setTextColor(ContextCompat.getColor(context, R.color.alpha_55_percent_white));
        }
    }

    /**
     * 更新流量信息
     */
    public void updateSimInfo(Context context, UserInfo userInfo, Sim sim) {
        // A non-null user goes through loadSimInfo; a null user clears the notice and disables
        // taps on it.
        if (userInfo != null) {
            loadSimInfo(context, userInfo, sim);
        } else {
            flowView.setText("");
            flowView.setClickable(false);
        }
    }

    /**
     * Passing a null SIM forces the SIM to be looked up in local storage by the user's account.
     */
    public void refresh(Context context, UserInfo userInfo) {
        showCarNum(userInfo);
        loadCarLogo(context, userInfo);
        updateSimInfo(context, userInfo, null);
        updateCheckInfo(context, userInfo);
    }

    @OnClick({R.id.ll_maintain, R.id.ll_total_mileage, R.id.ll_check, R.id.ll_want_service,
            R.id.ll_car_technician, R.id.tv_check_main_more_function})
    void onViewClick(View view) {
        // Each section maps to a fixed numeric code delivered to the listener; ids without a case
        // are ignored.
        switch (view.getId()) {
            case R.id.ll_check:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(5));
                }
                break;
            case R.id.ll_total_mileage:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(9));
                }
                break;
            case R.id.ll_maintain:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(8));
                }
                break;
            case R.id.ll_want_service:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(6));
                }
                break;
            case R.id.ll_car_technician:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(7));
                }
                break;
            case R.id.tv_check_main_more_function:
                if (callBackListener != null) {
                    callBackListener.onMessage(new MyMessage(3));
                }
                break;
        }
    }

    private void loadCarLogo(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            // The brand logo comes from the user's URL, with the demo logo shown while loading and
            // on failure.
            ImageLoader.with(context).load(userInfo.CarSerialUrl).placeholder(R.drawable.logo_demo).error(R.drawable.logo_demo)
                    .into(imvLogoCheckView);
        } else {
            ImageLoader.with(context).load(Integer.valueOf(R.drawable.logo_demo)).into(imvLogoCheckView);
        }
    }

    private void showCarNum(UserInfo userInfo) {
        if (userInfo != null) {
            carNumCheckView.setText(userInfo.carNum);
        } else {
            carNumCheckView.setText("暂无车牌号");
        }
    }

    private void showCheckResult(Context context, int faultCount) {
        // Only a count of exactly zero gives the no-fault text; every other count, negative
        // included, is formatted into the red fault message.
        if (faultCount == 0) {
            checkResultView.setText(R.string.check_no_fault);
            checkResultView.setTextColor(ContextCompat.getColor(context, R.color.alpha_55_percent_white));
        } else {
            checkResultView.setText(String.format(JalraRioApp.getInstance().getResources().getString(R.string.your_car_have_n_fault), faultCount));
            checkResultView.setTextColor(ContextCompat.getColor(context, R.color.red_3));
        }
    }

    /**
     * 加载Sim信息
     */
    private void loadSimInfo(Context context, UserInfo userInfo, Sim sim) {
        if (userInfo != null) {
            if (sim != null) {
                updateSimFlow(context, sim);
            } else {
                // Only the first stored SIM for the account is used; an empty or null list clears
                // the notice.
                List<Sim> list = new SimDao().findBySn(userInfo.account);
                if (list != null && !list.isEmpty()) {
                    Sim simS = list.get(0);
                    updateSimFlow(context, simS);
                } else {
                    flowView.setText("");
                    flowView.setClickable(false);
                }
            }
        } else {
            flowView.setText("");
            flowView.setClickable(false);
        }
    }

    private void updateSimFlow(final Context context, final Sim sim) {
        if (sim != null) {
            // SIM type "1" shows remaining flow and highlights from index 4; any other type shows
            // the due date and highlights from index 6, each only when its warning flag is "1".
            if (TextUtils.equals(String.valueOf(1), sim.getSIMType())) {
                if (!TextUtils.isEmpty(sim.getSIMResidualFlow())) {
                    flowView.setText(String.format(context.getString(R.string.residue_flow),
                            sim.getSIMResidualFlow()));
                    if (TextUtils.equals("1", sim.getSIMIsFlowWarn())) {
                        highlightFlowText(context, sim, 4);
                        // Returning here keeps the clickable state that highlightFlowText just
                        // enabled instead of reaching the reset below.
                        return;
                    } else {
                        flowView.setTextColor(ContextCompat.getColor(context, R.color.alpha_50_percent_white));
                    }
                } else {
                    flowView.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(sim.getSIMDueDate())) {
                    flowView.setText(String.format(context.getString(R.string.main_due_date),
                            sim.getSIMDueDate()));
                    if (TextUtils.equals("1", sim.getSIMIsDateWarn())) {
                        highlightFlowText(context, sim, 6);
                        return;
                    } else {
                        flowView.setTextColor(ContextCompat.getColor(context, R.color.alpha_50_percent_white));
                    }
                } else {
                    flowView.setText("");
                }
            }
            // Non-warning outcomes, including empty text, switch clicking off, so a listener
            // attached by an earlier highlight no longer reacts.
            flowView.setClickable(false);
        }
    }

    private void highlightFlowText(final Context context, final Sim sim, int foreIndex) {
        String str = flowView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);

        // The colour runs from foreIndex to the end of the formatted text: for a 10-character text
        // and index 4, characters 4 through 9 are coloured.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_9)),
                foreIndex, str.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        flowView.setText(builder);
        flowView.setClickable(true);
        // The listener captures this SIM and repeats the type test used in updateSimFlow, so type
        // "1" opens the flow recharge screen and other types the general recharge screen.
        flowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals("1", sim.getSIMType())) {
                    RechargeFlowActivity.start(context, sim);
                } else {
                    RechargeActivity.start(context, sim);
                }
            }
        });
    }

    /**
     * Replaces any previously registered listener; passing null stops section taps from being
     * reported.
     */
    public void setOnMainViewCallBackListener(MessageListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
