/*
 * Logs in an account whose car has an OBD box, cycles the main screen, and lets the background
 * sync run, then reads the car check card. It checks the card's plate, fault, mileage, maintenance
 * and data-plan texts, and then taps each of the card's views in turn, comparing the class each
 * tap starts. shown and tap are small readers over the main screen.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logged in with an OBD box's car, the main screen shows the car check card; each tap opens its module. */
@RunWith(RobolectricTestRunner.class)
public class CheckCardTest {

    static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the card's view; returns the class name of what the main screen starts. */
    static String tap(MainActivity main, int id) {
        click(main, id);
        Intent started = shadowOf(main).getNextStartedActivity();
        // A null result makes the caller's assertEquals report the missing start instead of
        // throwing on a null intent.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void cardShowsTheCarsCheckAndOpensItsModules() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000001");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        // Runs the main screen through stop and restart after the login screen finishes, so its
        // restart and resume callbacks run before the card is read.
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(1000);
        runServices(); // the login's background sync fetches the car's last check
        idle(1000);
        // These texts come from the car data that the sync fetched for account 18800000001.
        assertEquals("京A00002", shown(main, R.id.tv_car_num_check));
        assertEquals("您的爱车有2个故障", shown(main, R.id.tv_check_result));
        assertEquals("总里程12345.6公里", shown(main, R.id.tv_total_mileage));
        assertEquals("距下次保养还有1655公里", shown(main, R.id.tv_next_maintain));
        assertEquals("剩余流量50M", shown(main, R.id.tv_flow));

        // Each tap consumes its started intent, so the next tap sees only its own start.
        assertEquals(JalraRioCheckCarActivity.class.getName(), tap(main, R.id.ll_check));
        assertEquals(IWantServiceActivity.class.getName(), tap(main, R.id.ll_want_service));
        assertEquals(JalrarioWebActivity.class.getName(), tap(main, R.id.ll_car_technician));
        assertEquals(TimeAndMileageSettingActivity.class.getName(), tap(main, R.id.ll_maintain));
        assertEquals(CalibrationActivity.class.getName(), tap(main, R.id.ll_total_mileage));
        assertEquals(MainMoreMoudleActivity.class.getName(), tap(main, R.id.tv_check_main_more_function));
        assertEquals(RechargeFlowActivity.class.getName(), tap(main, R.id.tv_flow));
    }
}
