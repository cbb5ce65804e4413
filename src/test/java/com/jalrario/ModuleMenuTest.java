/*
 * Logs in the demo account, waits until its model apps are stored, then walks every entry of
 * MODULES. For each one it finds the child config by menu number, opens it through
 * MainActivity.openConfig and checks which activity main starts next. The CHARGED number starts
 * nothing and shows a JalraRioDialog with the experience_out_of_data message instead. Once the
 * server marks the user's idc paid and main gets the refresh broadcast, the test waits for the
 * stored paid state and opens the charged module again. This time it expects
 * RemoteCarStateReadeActivity.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.jalrario.bean.UserInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.JalraRioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The demo account's module menu: each module opens its screen; a charged one waits for the paid service. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMenuTest {

    /** Menu number and the screen it opens, for every module of the stand-in's menu. */
    static final Object[][] MODULES = {
            {"4", RemoteAirConditionerControlActivity.class}, {"2", RemoteLookForCarActivity.class},
            {"39", RemoteControlSetting.class}, {"61", RemoteEyeGuardControlActivity.class},
            {"54", RemoteLookForCarFlashOnlyActivity.class}, {"55", RemoteLookForCarAllActivity.class},
            {"58", RemoteControlSetting2.class}, {"82", RemoteStartActivity.class},
            {"83", RemoteStartGridViewActivity.class}, {"81", RemoteCarStateReadeActivity.class},
            {"10", JalraRioCheckCarActivity.class}, {"62", IWantServiceActivity.class},
            {"33", StatusWarningActivity.class}, {"13", OrderActivity.class}, {"22", InsureManagerActivity.class},
            {"23", RefundManagerActivity.class}, {"11", RepairePlanActivity.class}, {"64", PaidServiceActivity.class},
            {"66", GetMoneyActivity.class}, {"70", ActionTrackActivity.class}, {"71", AirPurgeActivity.class},
            {"72", AlarmListActivity.class}, {"73", BehaviorActivity.class}, {"74", BreakRulesActivity.class},
            {"75", DeviceManagerActivity.class}, {"76", LookCarNaviActivity.class},
            {"77", MaintainSettingActivity.class}, {"78", MaintenanceActivity.class},
            {"79", NewsConsultActivity.class}, {"80", OBDSettingActivity.class}, {"84", RentalShareActivity.class},
            {"85", ServiceMenuActivity.class}, {"86", TTSListActivity.class},
            {"87", TirePressureMonitoringActivity.class}, {"88", WInfoActivity.class},
            {"89", WifiSettingActivity.class}, {"90", Y10SwitchSettingActivity.class},
            {"91", com.jalrario.html5.AirQualityActivity.class}, {"92", com.jalrario.html5.CarTemperatureActivity.class},
            {"93", com.jalrario.html5.HardWareInfoActivity.class}, {"94", LanguageSetActivity.class},
            {"95", BindMIActivity.class}, {"96", AirQualityUpgradeActivity.class},
            {"97", com.jalrario.html5.InfoIndexActivity.class}, {"12", MaintainProgramListActivity.class},
            {"115", com.velnevio.query.ViolationMainActivity.class},
            {"110", RefuelHistoryActivity.class}, {"111", CarLocationActivity.class},
            {"120", com.telsano.navipoi.LocationSourceActivity.class}, {"121", com.telsano.navipoi.gaode.BasicAmapActivity.class},
    };
    /** The charged module of the stand-in's menu. */
    static final String CHARGED = "81";

    @Test
    public void everyModuleOpensItsScreenAndAChargedOneOnlyOncePaid() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        final UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // Both the config lookups and the paid check rely on the account's stored model apps, so
        // the loop starts only once ModelAppDao returns a non-empty list for user.account.
        await(() -> !new ModelAppDao().getModelApps(user.account).isEmpty());
        // Login has already started activities, so without this clear the first
        // getNextStartedActivity in the loop could return a leftover launch instead of module
        // "4"'s screen.
        shadowOf(main).clearNextStartedActivities();

        for (Object[] module : MODULES) {
            // module[0] is the menu number as a string; a number missing from the user's menu
            // gives null, and the next line fails with that number in the message.
            AppChildConfig config = MenuActionHelper.findChildConfig(user, (String) module[0]);
            assertNotNull("menu " + module[0], config);
            main.openConfig(config, false);
            // Waits before the started-activity queue is read, so the check sees what openConfig
            // launched.
            idle(100);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Only "81" takes this branch, and it must start no activity at all while the account
            // is unpaid.
            if (CHARGED.equals(module[0])) {
                assertNull("charged module opened unpaid", started);
                // getLatestDialog returns the most recently shown dialog; the cast requires it to
                // be the app's JalraRioDialog.
                JalraRioDialog dialog = (JalraRioDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals(text(R.string.experience_out_of_data), dialog.getMessageView().getText().toString());
                // The dialog is dismissed so it does not stay over main for the remaining modules,
                // and continue skips the launch checks below.
                dialog.dismiss();
                continue;
            }
            assertNotNull("menu " + module[0] + " opened nothing", started);
            // The started intent's component must name exactly the class paired with this number,
            // compared as the fully qualified name.
            assertEquals("menu " + module[0], ((Class<?>) module[1]).getName(), started.getComponent().getClassName());
            // Each opened screen must receive the config's display name in its ITEM_TITLE extra.
            assertEquals(config.getName(), started.getStringExtra("ITEM_TITLE"));
        }

        // Paid: the main screen refetches the paid state as it does after a login, then the module opens.
        server().setPaid(user.idc, true);
        main.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
        // Waits until the first stored model app's control_is_stop reads "0", which this test
        // takes as the refetched paid state. TextUtils.equals tolerates a null value while the
        // refetch is still pending.
        await(() -> TextUtils.equals("0", new ModelAppDao().getModelApps(user.account).get(0).getControl_is_stop()));
        // Same lookup and open as in the loop, but now the charged module must start its screen
        // rather than show the dialog.
        main.openConfig(MenuActionHelper.findChildConfig(user, CHARGED), false);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteCarStateReadeActivity.class.getName(), started.getComponent().getClassName());
    }
}
