/*
 * Registers a new account from the login screen. An empty submit is refused with a toast before
 * anything is sent. A wrong SMS code is refused by the server, and the real code finishes the
 * screen. Cycling the main screen's lifecycle then shows the new phone number and the car.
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

import standin.StandInServer;

/** Registering from the login screen: the form's own checks, the server's, then the new account on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerThenMainShowsTheAccountAndItsCar() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        click(login, R.id.register);
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        click(register, R.id.btn_sunmit);
        assertEquals(text(R.string.input_phone_num), toastText());

        String phone = "13800000001";
        type(register, R.id.user_phone_text, phone);
        click(register, R.id.btn_get_code);
        await(() -> "验证码已发送".equals(toastText()));
        String code = server().lastSmsCode(phone);
        // Types a code that differs from the one the server sent, so this submit is sure to fail.
        type(register, R.id.edit_verification_code, "000000".equals(code) ? "111111" : "000000");
        type(register, R.id.edit_pwd, "abc123");
        type(register, R.id.invite_code, "J01");
        click(register, R.id.btn_sunmit);
        await(() -> "验证码错误".equals(toastText()));

        type(register, R.id.edit_verification_code, code);
        click(register, R.id.btn_sunmit);
        await(register::isFinishing);

        // Runs the main screen through stop and restart, so it reads the newly logged-in user
        // again.
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(2000);
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_account)).getText().toString().contains(phone));
        assertEquals("粤B12345", ((android.widget.TextView) main.findViewById(R.id.tv_car_num)).getText().toString());
    }
}
