/*
 * Shows a SIM card's flow status for the current car along with two history lists, and opens
 * RechargeChoiceActivity when recharging is allowed. The SIM arrives as a serializable extra.
 * initViews fills in the logo, car number, remaining and total flow and due date, and colours flow
 * and date red when their warn flag is 1. Both history fragments are added to the same container,
 * and the tab buttons hide one while showing the other. The fragments are saved into and restored
 * from the instance state, so a recreated screen reuses them instead of adding duplicates.
 */
package com.jalrario;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.bean.Sim;
import com.jalrario.fragment.SimPayHistoryFragment;
import com.jalrario.fragment.SimUsedHistoryFragment;
import com.jalrario.image.ImageLoader;
import com.jalrario.image.ImageRequest;
import com.jalrario.util.ToastUtil;

/**
 * 流量充值界面
 */
public class RechargeFlowActivity extends BaseActivity {
    @BindView(R.id.imv_logo)
    ImageView imvLogo;// logo 图标
    @BindView(R.id.tv_car_num)
    TextView carNum;// 车牌号
    @BindView(R.id.tv_end_time)
    TextView endTimeView;// 到期时间

    @BindView(R.id.tv_left)
    TextView leftTab;
    @BindView(R.id.tv_right)
    TextView rightTab;

    private Sim sim;

    @BindView(R.id.tv_residue)
    TextView residueFlowView;
    @BindView(R.id.tv_total)
    TextView totalFlowView;

    private SimUsedHistoryFragment usedHistoryFragment;// 流量使用历史
    private SimPayHistoryFragment payHistoryFragment;// 充值历史

    private void initViews() {
        // sim may be null; the flow and date views then keep their layout values, and recharge
        // does nothing.
        sim = (Sim) getIntent().getSerializableExtra("SIM");

		title.setText(R.string.flow_history);

        ImageRequest<Drawable> imageRequest;
        // Without a current user the car number is blanked and a bundled logo is loaded in place
        // of the image at the user's CarSerialUrl.
        if (mCurUser != null) {
            carNum.setText(mCurUser.carNum);
            imageRequest = ImageLoader.with(this).load(mCurUser.CarSerialUrl);
        } else {
            carNum.setText("");
            imageRequest = ImageLoader.with(this).load(R.drawable.logo_demo);
        }
        imageRequest.into(imvLogo);
        if(sim != null){
            if(TextUtils.equals(sim.getSIMIsFlowWarn(), "1")){
                residueFlowView.setTextColor(ContextCompat.getColor(this, R.color.red_one));
            }else{
                residueFlowView.setTextColor(ContextCompat.getColor(this, R.color.green_9));
            }
            residueFlowView.setText(sim.getSIMResidualFlow());
            totalFlowView.setText(sim.getSIMFlow());

            // The due date is red when its warn flag is exactly "1" and black otherwise, including
            // when the flag is null.
            int dueDateColor = TextUtils.equals(sim.getSIMIsDateWarn(), "1") ?
                    ContextCompat.getColor(this, R.color.red_one) :
                    ContextCompat.getColor(this, R.color.black);
            endTimeView.setTextColor(dueDateColor);
            endTimeView.setText(sim.getSIMDueDate());
        }
	}

    /**
     * The SIM is passed as a serializable extra under the key SIM, which initViews reads back.
     */
    public static void start(Context context, Sim sim) {
        Intent intent = new Intent(context, RechargeFlowActivity.class);
        intent.putExtra("SIM", sim);
        context.startActivity(intent);
    }

    /**
     * Shows one fragment and hides the other in a single transaction; both must already be added,
     * which onCreateView ensures.
     */
    private void showPayHistory(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(payHistoryFragment);
        transaction.hide(usedHistoryFragment);
        transaction.commit();
    }

    private void showUsedHistory(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(usedHistoryFragment);
        transaction.hide(payHistoryFragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only fragments attached to the manager can be saved, and the keys match the ones
        // onCreateView reads back.
        if(payHistoryFragment.isAdded()){
            getSupportFragmentManager().putFragment(outState, "SimPayHistoryFragment", payHistoryFragment);
        }
        if(usedHistoryFragment.isAdded()){
            getSupportFragmentManager().putFragment(outState, "SimUsedHistoryFragment", usedHistoryFragment);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_flow);

        // Runs first because it reads sim, which SimUsedHistoryFragment.newInstance needs below.
        initViews();// init outside fragment items

        // A fresh start builds new fragments, while a recreated screen fetches the saved ones so
        // they are not created twice.
        if(savedInstanceState == null){
            usedHistoryFragment = SimUsedHistoryFragment.newInstance(sim);
            payHistoryFragment = SimPayHistoryFragment.newInstance(mCurUser);
        }else{
            usedHistoryFragment = (SimUsedHistoryFragment) getSupportFragmentManager().getFragment(savedInstanceState, "SimUsedHistoryFragment");
            payHistoryFragment = (SimPayHistoryFragment) getSupportFragmentManager().getFragment(savedInstanceState, "SimPayHistoryFragment");
        }

        // Adding a fragment only when it is not yet added keeps a restored fragment from going
        // into fl_content a second time.
        if(!usedHistoryFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, usedHistoryFragment, "SimUsedHistoryFragment").commit();
        }
        if(!payHistoryFragment.isAdded()){
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, payHistoryFragment, "SimPayHistoryFragment").commit();
        }
        showUsedHistory();// default is show
    }

    /**
     * The tapped tab and the other tab swap background drawables, then the matching fragment is
     * shown: the left tab shows flow use history and the right tab shows payment history.
     */
    @OnClick({R.id.tv_left, R.id.tv_right}) void tabClick(View view){
        switch (view.getId()){
            case R.id.tv_left:
                leftTab.setBackgroundResource(R.drawable.bg_alpha_10_white_1_corner_left_top);
                rightTab.setBackgroundResource(R.drawable.bg_alpha_20_white_1_corner_right_top);

                showUsedHistory();
                break;
            case R.id.tv_right:
                leftTab.setBackgroundResource(R.drawable.bg_alpha_20_white_1_corner_left_top);
                rightTab.setBackgroundResource(R.drawable.bg_alpha_10_white_1_corner_right_top);

                showPayHistory();
                break;
        }
    }

    @OnClick(R.id.btn_recharge) void recharge(){
        // Example: a date warn flag of 0 with a flow warn flag of 1 opens the payment screen for
        // this SIM number; both flags at 0 show a hint that recharging is not allowed; a null sim
        // does nothing.
        if(sim != null){
            if(TextUtils.equals(sim.getSIMIsDateWarn(), "1")
                    || TextUtils.equals(sim.getSIMIsFlowWarn(), "1")){// SIM 欠费或者快没流量了，才允许充值
                RechargeChoiceActivity.start(RechargeFlowActivity.this, sim.getSIM());
            }else{
                ToastUtil.showToast(JalraRioApp.getInstance(), R.string.tips_can_not_charge);
            }
        }
    }
}
