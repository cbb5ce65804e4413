package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the ACC power switch with its run time and the air-quality chart from the module menu; the audio switch from the device list. */
@RunWith(RobolectricTestRunner.class)
public class AccAirTest {

    /** Opens the module with this menu number as the main screen does. */
    static Activity openModule(MainActivity main, String number) {
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        await(() -> !new ModelAppDao().getModelApps(user.account).isEmpty());
        shadowOf(main).clearNextStartedActivities();
        main.openConfig(MenuActionHelper.findChildConfig(user, number), false);
        return follow(shadowOf(main).getNextStartedActivity(), 1);
    }

    static int switchArt(Activity acc) {
        return shadowOf(acc.findViewById(R.id.imv_switch).getBackground()).getCreatedFromResId();
    }

    @Test
    public void accPowerForAChosenTimeAndTheAirChart() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        AirPurgeActivity acc = (AirPurgeActivity) openModule(main, "71");
        await(() -> switchArt(acc) == R.drawable.air_purge_off);

        // Open: the dialog asks for the run time, picked from the duration list.
        click(acc, R.id.btn_open);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_duration).performClick();
        Intent pick = shadowOf(acc).getNextStartedActivityForResult().intent;
        AirPurgePowerSupplyActivity durations = Robolectric.buildActivity(AirPurgePowerSupplyActivity.class, pick).setup().get();
        ListView list = durations.findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(acc).receiveResult(pick, Activity.RESULT_OK, shadowOf(durations).getResultIntent());
        assertEquals("30min", ((TextView) dialog.findViewById(R.id.tv_duration)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // The next status poll (every 5 s) reads the platform's ACC state back.
        await(() -> switchArt(acc) == R.drawable.air_purge_on);

        click(acc, R.id.btn_close);
        await(() -> switchArt(acc) == R.drawable.air_purge_off);

        // The chart of the car's air-quality readings, newest first.
        AirQualityUpgradeActivity air = (AirQualityUpgradeActivity) openModule(main, "96");
        await(() -> String.format(text(R.string.current_air), "85").equals(air.currentValue.getText().toString()));

        // The audio switch of the car's sound card, from the device list; the choice is kept on the phone.
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_device_manager))).setup().get();
        DeviceBindTest.tapAction(devices, "860100000003", R.string.audio_control);
        AudioControlActivity audio = DeviceBindTest.next(devices, AudioControlActivity.class);
        assertEquals(text(R.string.close_audio), ((TextView) audio.findViewById(R.id.action)).getText().toString());
        audio.findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(0, UserInfoDao.getInstance(audio).findByAccount("860100000003").audio_open);
        assertEquals(text(R.string.open_audio), ((TextView) audio.findViewById(R.id.action)).getText().toString());
    }
}
