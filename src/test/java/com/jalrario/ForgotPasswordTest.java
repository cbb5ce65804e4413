/*
 * Walks the forgot-password path from the login screen to a login with the new password.
 * ChangePwdActivity is built from the intent the login screen started, and the SMS code is read
 * back from the fake server with lastSmsCode. The password field's own input rules are checked
 * before a valid reset is submitted. The same login screen is then reused, where the old password
 * must be refused and the new one accepted.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password from the login screen: the code's own password checks, the SMS code, then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetByPhoneCodeThenTheNewPasswordLogsIn() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        click(login, R.id.forget_password);
        ChangePwdActivity reset = Robolectric.buildActivity(ChangePwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        String phone = "18800000000";
        type(reset, R.id.edit_phone, phone);
        click(reset, R.id.btn_get_code);
        await(() -> "验证码已发送".equals(toastText()));
        type(reset, R.id.edit_code, server().lastSmsCode(phone));

        EditText pwd = reset.findViewById(R.id.edit_pwd);
        Thread.sleep(850);
        pwd.setText("new!");
        // The field drops the "!" and keeps "new", and a toast shows the allowed-characters
        // condition.
        assertEquals("new", pwd.getText().toString());
        assertEquals(text(R.string.chenage_phone_code_condition), toastText());
        click(reset, R.id.btn_sunmit);
        // Three characters are too few, so submit is refused with the length message.
        assertEquals(text(R.string.reg_no_pass_length), toastText());
        pwd.setText("abcdefghij0123456789x");
        // Input is cut at 20 characters: the 21st, x, is dropped.
        assertEquals("abcdefghij0123456789", pwd.getText().toString());

        pwd.setText("new_pw1");
        click(reset, R.id.btn_sunmit);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && MainScreenTest.dialogText().contains(text(R.string.change_pwd_success)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // The new password must not appear in the query string of the update request.
        assertFalse(server().lastQuery("updateaccountpwd.ashx").contains("new_pw1")); // sent in the body
        assertEquals(true, reset.isFinishing());

        type(login, R.id.vip_account, phone);
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        // The old password 000000 must now fail.
        await(() -> "密码错误".equals(toastText()));
        type(login, R.id.vip_password, "new_pw1");
        click(login, R.id.login);
        await(login::isFinishing);
    }
}
