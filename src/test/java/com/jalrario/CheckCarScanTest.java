package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrario.bean.FaultInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The check-car screen with the paired OBD box: a scan ends on the history with the box's faults, the
 * history's calibration sets the box's mileage, and the more-modules grid clears the box's codes (after the
 * three confirmations) and measures its carbon deposit; the OBD settings download the box's newer firmware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ObdStandIn.SocketShadow.class)
public class CheckCarScanTest {

    static final String MAC = "00:11:22:AA:BB:CC";

    /** The box comes in range; waits until the check screen's run on it has ended. */
    static void runOnTheBox() {
        ObdStandIn.appear(MAC);
        ObdStandIn.awaitScanEnd();
    }

    /** Taps the more-modules grid's module of this name and confirms the tip it shows; returns the check screen. */
    static JalraRioCheckCarActivity openFromMore(MainActivity main, String name) {
        click(main, R.id.tv_main_more_function);
        MainMoreMoudleActivity more = Robolectric.buildActivity(MainMoreMoudleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MoreModulesTest.tap(main, (GridView) more.findViewById(R.id.gv_normal_module), name);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        return DeviceBindTest.next(more, JalraRioCheckCarActivity.class);
    }

    @Test
    public void scanCalibrateClearAndCarbonCheckOverTheBox() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String sn = "860100000002";
        DeviceActivity list = MacBindTest.bindMac(main, sn, MAC);
        DeviceBindTest.tapAction(list, sn, R.string.devmenu_item_init_user); // the box's car is the current one
        UserInfo car = JalraRioApp.getDefaultUserInfo(main);

        // Scan (menu 10): the read faults are uploaded and analysed, then the history shows them.
        ObdStandIn.DEVICE.setFaults("P0301");
        JalraRioCheckCarActivity check = CheckCarTest.openCheck(main, car);
        runOnTheBox();
        ObdStandIn.startServices(); // the upload, handed to WService
        Intent started = CheckCarTest.awaitStart(check);
        assertEquals(-1, started.getIntExtra("result_type", -1));
        PhysicalExaminationHistoryActivity history = Robolectric.buildActivity(PhysicalExaminationHistoryActivity.class,
                started).setup().get();
        idle(500);
        while (shadowOf(history).getNextStartedActivity() != null) { } // the screen's guide
        assertEquals("京C34567", HealthReportTest.text(history, R.id.tv_car_num));
        ListView faults = history.findViewById(R.id.check_result_lv);
        assertEquals("P0301", ((FaultInfo) faults.getAdapter().getItem(0)).code);

        // Calibration: the box's car keeps the mileage and the check screen sends it to the box.
        click(history, R.id.btn_calibration);
        CalibrationActivity calibration = DeviceBindTest.next(history, CalibrationActivity.class);
        type(calibration, R.id.et_mileage, "12345");
        click(calibration, R.id.btn_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        check = DeviceBindTest.next(calibration, JalraRioCheckCarActivity.class);
        runOnTheBox();
        assertEquals(12345, ObdStandIn.DEVICE.mileage());

        // Clear codes (menu 140): the parked-car tip, the three confirmations, then the box clears.
        check = openFromMore(main, "清除故障码");
        ObdTroubleClearActivity confirm = DeviceBindTest.next(check, ObdTroubleClearActivity.class);
        click(confirm, R.id.action);
        AlertDialog ticks = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 3; i++) ticks.getListView().performItemClick(null, i, i);
        ticks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(check).receiveResult(confirm.getIntent(), Activity.RESULT_OK, null);
        runOnTheBox();
        assertEquals(Collections.emptyList(), ObdStandIn.DEVICE.faults());
        assertTrue(MainScreenTest.dialogText().contains(text(R.string.COMMAND_CLEAR_RESET)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(check.isFinishing());
        check = openFromMore(main, "清除故障码"); // not confirmed: nothing is sent to the box
        shadowOf(check).receiveResult(DeviceBindTest.next(check, ObdTroubleClearActivity.class).getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(check.isFinishing());

        // Carbon check (menu 141): the warm-engine tip, then the box measures.
        openFromMore(main, "积碳检测");
        runOnTheBox();
        assertTrue(MainScreenTest.dialogText().contains(text(R.string.COMMAND_CHECK_CARBON_SUCCESS)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        // Firmware (OBD settings, menu 80): the box's newer firmware the server offers is downloaded.
        main.openConfig(MenuActionHelper.findChildConfig(car, "80"), false);
        OBDSettingActivity settings = Robolectric.buildActivity(OBDSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(settings, R.id.frame_bin_version);
        await(() -> text(R.string.noUpdate).equals(toastText()));
        server().offerFirmware("01.06");
        click(settings, R.id.frame_bin_version);
        await(() -> text(R.string.bin_contentText).equals(toastText()));
        assertTrue(HealthReportTest.text(settings, R.id.tv_bin_version_number).endsWith("01.06"));
    }
}
