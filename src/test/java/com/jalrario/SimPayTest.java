package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrario.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying for a SIM package, from the check card of a car whose flow runs low: each payment service
 * answers unpaid and the screen says so (WeChat through its callback screen); once Alipay is made
 * to answer paid, the success closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SimPayTest {

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
    }

    /** Picks the payment type at this position and taps pay. */
    static void payWith(RechargeChoiceActivity choice, int position) {
        ListView types = choice.findViewById(R.id.charge_list);
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        click(choice, R.id.btn_recharge);
    }

    /** Waits for the result dialog with this title (a list reload may show its loading dialog above it) and closes it. */
    static void closeResult(String title) {
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && visibleText(d.getWindow().getDecorView()).contains(title)) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        shown[0].findViewById(R.id.btn_negative).performClick();
    }

    @Test
    public void eachServiceAnswersUnpaidThenAlipayPays() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000001");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(1000);
        runServices();
        await(() -> main.findViewById(R.id.tv_flow).isClickable());
        click(main, R.id.tv_flow);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeFlowActivity.class.getName(), open.getComponent().getClassName());
        RechargeFlowActivity flow = Robolectric.buildActivity(RechargeFlowActivity.class, open).setup().get();
        click(flow, R.id.btn_recharge);
        Intent pay = shadowOf(flow).getNextStartedActivity();
        RechargeChoiceActivity choice = Robolectric.buildActivity(RechargeChoiceActivity.class, pay).setup().get();
        TextView name = choice.findViewById(R.id.tv_selected_type_name);
        await(() -> "流量月包 1G".equals(name.getText().toString()));
        assertEquals("30" + text(R.string.oil_modify_y), ((TextView) choice.findViewById(R.id.tv_real_money)).getText().toString());

        // WeChat takes the order and hands its answer, cancelled, to the callback screen.
        payWith(choice, 1);
        await(() -> shadowOf(choice).peekNextStartedActivity() != null);
        Intent started = shadowOf(choice).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
        assertEquals(text(R.string.title_sim_charge_cancle), ((TextView) wx.findViewById(R.id.tv_result)).getText().toString());
        click(wx, R.id.btn_negative);
        assertTrue(wx.isFinishing());
        assertFalse(choice.isFinishing());

        // UnionPay's payment screen answers cancelled.
        payWith(choice, 2);
        await(() -> { // the activities started before are listed too
            while (shadowOf(choice).peekNextStartedActivityForResult() != null && !PayActivity.class.getName().equals(
                    shadowOf(choice).peekNextStartedActivityForResult().intent.getComponent().getClassName())) {
                shadowOf(choice).getNextStartedActivityForResult();
            }
            return shadowOf(choice).peekNextStartedActivityForResult() != null;
        });
        Intent forResult = shadowOf(choice).getNextStartedActivityForResult().intent;
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, forResult).create().get();
        shadowOf(choice).receiveResult(forResult, Activity.RESULT_OK, shadowOf(unionPay).getResultIntent());
        closeResult(text(R.string.title_sim_charge_faile));

        // Alipay answers "6001"; made to answer paid by the test, the success closes the screen.
        payWith(choice, 0);
        closeResult(text(R.string.title_sim_charge_faile));
        assertFalse(choice.isFinishing());
        PayTask.setResultStatusForTest("9000");
        click(choice, R.id.btn_recharge);
        closeResult(text(R.string.title_sim_charge_success));
        assertTrue(choice.isFinishing());
        assertEquals(Arrays.asList("2 流量月包 1G 30 unpaid", "3 流量月包 1G 30 unpaid", "1 流量月包 1G 30 unpaid",
                "1 流量月包 1G 30 unpaid"), server().payOrders("860100000004"));
    }
}
