/*
 * Logs the demo number in from the main screen's login page, first with a wrong password and then
 * the right one. The wrong password brings the server's refusal toast and leaves the login page
 * open. The right one makes the main screen show the account number and its plate.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logging in from the main screen: the server's refusal, then the account and its car. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneShowsAccountAndCar() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "wrong1");
        click(login, R.id.login);
        await(() -> "密码错误".equals(toastText()));
        assertFalse(login.isFinishing());

        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        // Cycling the main activity through pause, stop, restart and resume replays a return to
        // it, so its resume-time code runs with the logged-in account before its views are read.
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(2000);
        // The account text only has to contain the number, while the plate must match exactly.
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_account)).getText().toString().contains("18800000000"));
        assertEquals("京A00001", ((android.widget.TextView) main.findViewById(R.id.tv_car_num)).getText().toString());
    }
}
