/*
 * Logs in with the demo account, waits until its model apps are stored, then opens the charged
 * module, whose expiry dialog leads to PaidServiceActivity. That screen shows zero days, one
 * buyable module and one payment row loaded asynchronously. Its recharge button starts
 * RechargeBuyActivity, where paying with the default method fails. The server then records a
 * single unpaid order, and the module's stop flag stays "1". Finally a 1109 push raises
 * notification 120, whose tap opens the overview too.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.util.MenuActionHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The unpaid car's charged module shows the expiry message, which leads to the paid-service
 * overview (as the expiry notice does) (days left, the charged modules, the car's earlier payment); buying a package
 * there orders it (PayBalance2) and the payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidServiceTest {

    /**
     * Reads a TextView's text by id; a missing view or a view of another type throws instead of
     * returning.
     */
    static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void blockedModuleLeadsToPaidServiceWhosePackageStaysUnpaid() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // The control flag checked at the end is read from this same stored list, so the list has
        // to be filled before the module is opened.
        await(() -> !new ModelAppDao().getModelApps(user.account).isEmpty());
        // Clearing leftover starts from the login lets the next read return the start caused by
        // the dialog button.
        shadowOf(main).clearNextStartedActivities();
        main.openConfig(MenuActionHelper.findChildConfig(user, ModuleMenuTest.CHARGED), false);
        assertTrue(MainScreenTest.dialogText().contains(text(R.string.experience_out_of_data)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // idle lets the start posted by the button run before it is read.
        idle(500);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PaidServiceActivity.class.getName(), open.getComponent().getClassName());

        PaidServiceActivity paid = Robolectric.buildActivity(PaidServiceActivity.class, open).setup().get();
        assertEquals("0", shown(paid, R.id.tv_days));
        GridView modules = paid.findViewById(R.id.gv_buy);
        assertEquals(1, modules.getAdapter().getCount());
        assertTrue(visibleText(modules.getAdapter().getView(0, null, modules)).contains("车况读取"));
        ListView history = paid.findViewById(R.id.lv_history);
        // The payment history loads asynchronously, so the count is awaited rather than read once.
        await(() -> history.getAdapter().getCount() == 1);
        // The expected row holds the time, the package name and the amount, each ended by a
        // newline.
        assertEquals("2025-12-01 09:30\n体验服务一年\n99\n", SimRechargeTest.row(history, 0));

        click(paid, R.id.btn_recharge);
        Intent buy = shadowOf(paid).getNextStartedActivity();
        assertEquals(RechargeBuyActivity.class.getName(), buy.getComponent().getClassName());
        RechargeBuyActivity packages = Robolectric.buildActivity(RechargeBuyActivity.class, buy).setup().get();
        // The selected package name appears once the packages have loaded, so the click below buys
        // that package.
        await(() -> "体验服务一年".equals(shown(packages, R.id.tv_selected_type_name)));
        click(packages, R.id.btn_recharge); // Alipay, the default
        SimPayTest.closeResult(text(R.string.title_sim_charge_faile));
        // A one-element list proves exactly one order was placed and that it stays unpaid.
        assertEquals(Collections.singletonList("1 APP12 99 unpaid"), server().payOrders(user.account));
        // "1" is the stored stop flag, unchanged because the payment did not go through.
        assertEquals("1", new ModelAppDao().getModelApps(user.account).get(0).getControl_is_stop());

        // The platform's expiry notice (1109) opens the overview too.
        ServiceTrackTest.deliverPush("com.jalrario.action.requeat.other.type", "newData", "1109|" + user.idc + "|2026-12-01");
        // 120 is the notification id this test expects the 1109 push to post.
        assertEquals(PaidServiceActivity.class.getName(), ServiceTrackTest.tapNotification(main, 120).getComponent().getClassName());
    }
}
