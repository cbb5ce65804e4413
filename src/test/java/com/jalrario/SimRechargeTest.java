package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The car's SIM card: the drawer opens the flow card's usage and recharges (two tabs), a card
 * without a warning refuses to recharge; once the platform moves the car to a plain data card that
 * has run out, its notification and the drawer open the recharge history, which leads to paying.
 */
@RunWith(RobolectricTestRunner.class)
public class SimRechargeTest {

    static String row(ListView list, int position) {
        return visibleText(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void flowCardTabsRefusalThenDataCardFromNotificationAndDrawer() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        Intent open = MainScreenTest.tapDrawerItem(main, text(R.string.sim_recharge));
        assertEquals(RechargeFlowActivity.class.getName(), open.getComponent().getClassName());
        RechargeFlowActivity flow = Robolectric.buildActivity(RechargeFlowActivity.class, open).setup().get();
        assertEquals("1024M", ((TextView) flow.findViewById(R.id.tv_residue)).getText().toString());
        ListView used = flow.findViewById(R.id.lv_flow);
        await(() -> used.getAdapter().getCount() == 4); // three readings and the (hidden) footer
        assertTrue(row(used, 0).contains("1024M"));

        click(flow, R.id.tv_right);
        assertFalse(flow.getSupportFragmentManager().findFragmentByTag("SimPayHistoryFragment").isHidden());
        assertTrue(flow.getSupportFragmentManager().findFragmentByTag("SimUsedHistoryFragment").isHidden());
        ListView paid = flow.findViewById(R.id.lv_history);
        await(() -> paid.getAdapter().getCount() == 1);
        assertTrue(row(paid, 0).contains("流量年包 12G"));
        click(flow, R.id.btn_recharge);
        assertEquals(text(R.string.tips_can_not_charge), toastText());

        // The platform moves the car to a data card that ran out yesterday and pushes 1108.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        ServiceTrackTest.deliverPush("com.jalrario.action.requeat.other.type", "newData", server().setSimCard(user.idc, "2", due, 1024));
        open = ServiceTrackTest.tapNotification(main, 119);
        assertEquals(RechargeActivity.class.getName(), open.getComponent().getClassName());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, open).setup().get();
        assertEquals(due, ((TextView) recharge.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals(recharge.getString(R.string.days_left_format, 0), ((TextView) recharge.findViewById(R.id.tv_days)).getText().toString());
        ListView history = recharge.findViewById(R.id.lv_history);
        await(() -> history.getAdapter().getCount() == 1);
        assertTrue(row(history, 0).contains("240"));
        click(recharge, R.id.btn_recharge);
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargeChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1064800000003", pay.getStringExtra("simNum"));

        assertEquals(RechargeActivity.class.getName(),
                MainScreenTest.tapDrawerItem(main, text(R.string.sim_recharge)).getComponent().getClassName());
    }
}
