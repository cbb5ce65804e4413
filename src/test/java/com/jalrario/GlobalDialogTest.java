/*
 * Makes the fake server refuse the fault sync with a message, logs in, then finds the
 * login-success command of AppDoService among the recorded service starts and runs it by hand. The
 * GlobleDialogActivity it starts is picked from the started-activity queue and built, so its text
 * can be compared with the refusal message. The refusal is reset to null at the end.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalrario.service.AppDoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The fault sync after a login meets the server's "-1" refusal: the app shows its message in the global dialog. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogTest {

    @Test
    public void refusedFaultSyncShowsTheServersMessage() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        server().setFaultSyncRefusal("账号已在别处登录");
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        // Other started services are skipped until AppDoService's intent with the login-success
        // action comes up.
        do {
            service = app.getNextStartedService();
        } while (!AppDoService.class.getName().equals(service.getComponent().getClassName())
                || !"com.jalrario.login.sucess".equals(service.getAction()));
        // Robolectric only records started services, so the intent service is created and given
        // the command directly.
        Robolectric.buildIntentService(AppDoService.class, service).create().startCommand(0, 1);
        Intent[] dialog = new Intent[1];
        // Started activities are polled until a GlobleDialogActivity intent turns up; the
        // one-element array lets the lambda keep it.
        await(() -> {
            Intent next = app.getNextStartedActivity();
            if (next != null && GlobleDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                dialog[0] = next;
            }
            return dialog[0] != null;
        });
        GlobleDialogActivity screen = Robolectric.buildActivity(GlobleDialogActivity.class, dialog[0]).setup().get();
        assertEquals("账号已在别处登录", ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());
        click(screen, R.id.btn_positive);
        assertTrue(screen.isFinishing());
        server().setFaultSyncRefusal(null);
    }
}
