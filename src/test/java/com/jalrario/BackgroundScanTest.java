package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.JalraRioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The background fault scan, started again by the OBD settings' reset: it finds the paired box,
 * reads its faults and uploads them; a box that does not answer ends in the scan's time-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ObdStandIn.SocketShadow.class)
public class BackgroundScanTest {

    /** Opens the OBD settings (menu 80) and resets them, which starts the scan. */
    static void resetSettings(MainActivity main, UserInfo user) throws Exception {
        main.openConfig(MenuActionHelper.findChildConfig(user, "80"), false);
        OBDSettingActivity settings = (OBDSettingActivity) follow(org.robolectric.Shadows.shadowOf(main)
                .getNextStartedActivity(), 0);
        click(settings, R.id.btn_other_default);
        ((JalraRioDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_positive).performClick();
        idle(100);
        ObdStandIn.startServices();
    }

    @Test
    public void scanReadsAndUploadsTheFaults() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String sn = "860100000002", mac = "00:11:22:AA:BB:CC";
        MacBindTest.bindMac(main, sn, mac);
        UserInfo car = UserInfoDao.getInstance(main).findByAccount(sn);
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);

        ObdStandIn.DEVICE.setAnswering(false);
        resetSettings(main, user);
        ObdStandIn.appear(mac);
        ObdStandIn.awaitScanEnd();
        assertEquals(Collections.emptyList(), server().checkFaults(car.idc));

        ObdStandIn.DEVICE.setAnswering(true);
        ObdStandIn.DEVICE.setFaults("P0301", "P0420");
        resetSettings(main, user);
        ObdStandIn.appear(mac);
        ObdStandIn.awaitScanEnd();
        ObdStandIn.startServices(); // the upload, handed to WService
        await(() -> !server().checkFaults(car.idc).isEmpty());
        assertEquals(Arrays.asList("P0301", "P0420"), server().checkFaults(car.idc));
        assertEquals("T01.05", PreferenceManager.getDefaultSharedPreferences(main)
                .getString("key_firmware_version_" + car.idc, null));
    }
}
