package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The check-car screen (menu 10): without a box it plays the demo walkthrough; with the paired
 * box it reads the faults, uploads them and stores the analysis, then shows the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ObdStandIn.SocketShadow.class)
public class CheckCarTest {

    static JalraRioCheckCarActivity openCheck(MainActivity main, UserInfo user) {
        main.openConfig(MenuActionHelper.findChildConfig(user, "10"), false);
        idle(100);
        return Robolectric.buildActivity(JalraRioCheckCarActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static Intent awaitStart(JalraRioCheckCarActivity check) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(check).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void demoWalkthroughThenTheBoxsScan() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        Intent history = awaitStart(openCheck(main, user));
        assertEquals(PhysicalExaminationHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(0, history.getIntExtra("result_type", -1));

        String sn = "860100000002", mac = "00:11:22:AA:BB:CC";
        MacBindTest.bindMac(main, sn, mac);
        UserInfo car = UserInfoDao.getInstance(main).findByAccount(sn);
        ObdStandIn.DEVICE.setFaults("P0301", "P0420");
        JalraRioCheckCarActivity check = openCheck(main, user);
        ObdStandIn.appear(mac);
        assertEquals(PhysicalExaminationHistoryActivity.class.getName(), awaitStart(check).getComponent().getClassName());
        ObdStandIn.startServices(); // the upload, handed to WService
        await(() -> !FaultInfoDao.getInstance(main).groupFaultsByAccount(car.account).isEmpty());
        assertEquals(2, FaultInfoDao.getInstance(main).groupFaultsByAccount(car.account).get(0).count);
        assertEquals("82", CheckResultDao.getInstance(main).getResultsByIdc(car.idc).get(0).examinationScore);
    }
}
