/*
 * Drives the sharing wallet end to end against the test server: the demo account logs in, the
 * wallet screen is built from the drawer's intent, an over-balance amount is cut back, and a 50.00
 * cash-out is pushed past a missing phone number, a missing control password and a wrong one
 * before it is accepted and checked in the history list. The helper shown reads any TextView's
 * text, and confirm answers the control-password dialog, so it needs that dialog already showing.
 * The control password is set on the shared server() between attempts, so each apply sees the
 * server state set just before it.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.library.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sharing wallet: an amount above the balance is cut to it; a cash-out needs the car's control
 * password (none set, a wrong one), then is sent with the bank details and listed in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Works on the balance label and on the amount field alike, because EditText is a TextView.
     */
    static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the password into the control-password dialog and confirms. */
    static void confirm(String password) throws InterruptedException {
        Thread.sleep(850); // ToastUtil spaces its toasts
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pwd_text)).setText(password);
        dialog.findViewById(R.id.btn_positive).performClick();
        // The idle lets the password check answer before the caller reads the toast or the
        // balance.
        idle(500);
    }

    @Test
    public void cashOutChecksBalanceAndControlPasswordThenShowsInHistory() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        Intent open = MainScreenTest.tapDrawerItem(main, text(R.string.sharing_wallet));
        GetMoneyActivity wallet = Robolectric.buildActivity(GetMoneyActivity.class, open).setup().get();
        // The balance comes from the server asynchronously, so the test waits for it before typing
        // an amount against it.
        await(() -> "128.50".equals(shown(wallet, R.id.tv_money)));
        // 500 is above the 128.50 balance, so the amount field is rewritten to the whole balance,
        // as the next assertion shows.
        type(wallet, R.id.et_apply, "500");
        assertEquals("128.50", shown(wallet, R.id.et_apply));

        type(wallet, R.id.et_apply, "50");
        type(wallet, R.id.et_name, "张三");
        type(wallet, R.id.et_bank_name, "工商银行");
        type(wallet, R.id.et_card_num, "6222000011112222");
        type(wallet, R.id.et_bank_address, "朝阳支行");
        click(wallet, R.id.btn_apply);
        assertEquals(text(R.string.apply_tips2), toastText()); // no phone number
        type(wallet, R.id.et_phone_num, "18800000000");
        click(wallet, R.id.btn_apply);
        await(() -> text(R.string.apply_tips4).equals(toastText())); // no control password yet

        // The password is set for this car's idc only now, so the apply just before it found none
        // and showed apply_tips4.
        server().setControlPassword(user.idc, "2468");
        click(wallet, R.id.btn_apply);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        // 1357 differs from the stored 2468, so the check fails with remo_pwd_error and the same
        // dialog flow is answered again below.
        confirm("1357");
        assertEquals(text(R.string.remo_pwd_error), toastText());
        confirm("2468");
        // 128.50 minus the 50 applied for gives 78.50 once the cash-out is accepted.
        await(() -> "78.50".equals(shown(wallet, R.id.tv_money)));
        assertEquals("提现申请已提交", toastText());

        click(wallet, R.id.btn_apply_log);
        // Robolectric only records the started intent, so the history screen is built from it by
        // hand.
        Intent log = shadowOf(wallet).getNextStartedActivity();
        ApplyHistoryActivity history = Robolectric.buildActivity(ApplyHistoryActivity.class, log).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.log_list)).getRefreshableView();
        await(() -> list.getAdapter().getCount() == 4); // the pull header, two rows and the footer
        // Position 1 is the first row after the pull header; it is the new cash-out, shown as a
        // -50.00 debit in the 审核中 state.
        View cashOut = list.getAdapter().getView(1, null, list);
        assertTrue(visibleText(cashOut).contains("-50.00") && visibleText(cashOut).contains("审核中"));
        // The second row's state area is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.ll_state).getVisibility());
    }
}
