package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.PushChannelTest.runStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.jalrario.service.WService;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The box firmware the platform offers for a car with a MAC: the version check (WService's checkversion, as the
 * alarm and push 1000 start it), the login and the periodic cycle (its additional info) download it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    static String firmware(Context app, String sn) {
        return AppUtils.getBinVersion(AppUtils.getBinFileForUser(app, UserInfoDao.getInstance(app).findByAccount(sn)));
    }

    static void awaitFirmware(Context app, String sn, String version) {
        await(() -> {
            runStarted();
            return version.equals(firmware(app, sn));
        });
    }

    @Test
    public void versionCheckLoginAndCycleDownloadTheOfferedFirmware() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        Context app = RuntimeEnvironment.getApplication();
        String sn = "860100000002";
        MacBindTest.bindMac(main, sn, CheckCarScanTest.MAC);
        runStarted();

        server().offerFirmware("01.06");
        WService.startWService(app, new Intent("com.jalrario.action.checkversion"));
        awaitFirmware(app, sn, "01.06");

        // logged out and in again: the login asks for the car's firmware and downloads the newer one
        server().offerFirmware("01.07");
        click(main, R.id.title_left_image);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_account))).setup().get();
        click(info, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> {
            runStarted();
            return UserInfoDao.getInstance(app).getAllUsers().isEmpty();
        });
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        assertEquals("01.07", firmware(app, sn));

        // the periodic cycle's additional info names a newer firmware
        server().offerFirmware("01.08");
        WService.startWService(app, new Intent("com.jalrario.action.request.winfo"));
        awaitFirmware(app, sn, "01.08");
    }
}
