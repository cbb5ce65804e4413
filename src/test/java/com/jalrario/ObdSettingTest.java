/*
 * Drives the OBD settings screen after a demo login and checks that each button writes its
 * setting. The boot-scan button sets the scan-blocked flag. The sound button clears the sound
 * checkbox and its preference. The third frequency choice schedules a repeating alarm, and the
 * second version choice stores "3". The app's version check ends in the no-update toast. Each
 * dialog is read as the latest one shown, so the order of the clicks matters.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.AppUtils;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The OBD settings (module 80) write the keys the background scan and the car-status requests read; the app version row asks the server. */
@RunWith(RobolectricTestRunner.class)
public class ObdSettingTest {

    @Test
    public void settingsSwitchBootScanAndSoundAndRescheduleTheStatusRequests() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        // Child config "80" is looked up in the default user's menu tree and opened with the
        // current soft info and user.
        MenuActionHelper.openAppConfig(main, SoftUserManager.getInstance(main).getSoftInfo(), JalraRioApp.getDefaultUserInfo(main),
                MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "80"));
        // The settings screen is built from the activity start that opening the config requested.
        OBDSettingActivity settings = (OBDSettingActivity) CheckHistoryTest.next(main, OBDSettingActivity.class);
        Context app = RuntimeEnvironment.getApplication();

        // A fresh application starts unblocked, so the single click below is what sets the flag.
        assertFalse(AppUtils.isScanBlocked(app));
        click(settings, R.id.btn_scan);
        assertTrue(AppUtils.isScanBlocked(app)); // TroubleService's scan now stays off
        click(settings, R.id.btn_sound);
        assertFalse(((CheckBox) settings.findViewById(R.id.box_sound)).isChecked());
        // The default of true means a missing key would read as true, so this only passes if the
        // click actually stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AppLauncher.text(R.string.key_setting_sound), true));

        click(settings, R.id.btn_winfo_frequency);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 2 picks the third entry, and the alarm check below expects its period of 180 ×
        // 60 × 1000 = 10,800,000 ms.
        choice.getListView().performItemClick(null, 2, 2);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // anyMatch is used because other alarms may also be scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.getIntervalMs() == 180 * 60 * 1000L));

        click(settings, R.id.btn_version);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
        // Position 1, the second entry, stores the string "3", so the saved value is not the list
        // position.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString(AppLauncher.text(R.string.key_version_check_manual), ""));

        click(settings, R.id.btn_wsm_version); // the app's version check: the server offers none
        // The server's answer arrives asynchronously, so the toast is polled until it shows the
        // no-update text.
        await(() -> AppLauncher.text(R.string.noUpdate).equals(toastText()));
    }
}
