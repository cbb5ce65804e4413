/*
 * Logs in car account 18800000001 through the login screen, runs the started services so the fault
 * sync completes, then reads what FaultInfoDao, CheckResultDao and the stored user hold for that
 * car.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;

import com.jalrario.bean.CheckResult;
import com.jalrario.bean.FaultGroup;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The login's fault sync (Hitch5) stores the car's last check: its faults, score, mileage and record id. */
@RunWith(RobolectricTestRunner.class)
public class FaultSyncTest {

    @Test
    public void loginSyncStoresTheLastCheck() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000001");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        // The sync runs in the services the login started, so nothing is stored until runServices
        // runs them.
        runServices();
        UserInfo car = JalraRioApp.getDefaultUserInfo(main);
        // Grouped by account: one check holding two faults, the first with code P0300.
        List<FaultGroup> checks = FaultInfoDao.getInstance(main).groupFaultsByAccount(car.account);
        assertEquals(1, checks.size());
        assertEquals(2, checks.get(0).count);
        assertEquals("P0300", checks.get(0).getFaultInfos(main).get(0).code);
        CheckResult result = CheckResultDao.getInstance(main).getResultsByIdc(car.idc).get(0);
        assertEquals("82", result.examinationScore);
        assertEquals("12345.6", result.currentMileage);
        // The user is fetched again so that the hsrcid written by the sync is seen.
        assertEquals(2, JalraRioApp.getDefaultUserInfo(main).hsrcid);
    }
}
