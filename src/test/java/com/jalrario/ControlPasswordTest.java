/*
 * Opens the demo account's remote-control settings (menu 58) and walks the control password
 * through four stages: setting it behind the login-password gate, confirming and changing it,
 * recovering it with the security answer, and then setting and changing the device password. Each
 * stage starts by tapping a row in the settings list and following the screens that open through
 * next. fill submits the password form and waits for its screen to finish, and user() rereads the
 * stored user so the encoded passwords can be compared after each step.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.widget.JalraRioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The control password from the remote-control settings (menu 58): with none set, the gate asks
 * for the login password and RemotePwdActivity sets it; then the current one is confirmed and
 * changed; then it is recovered with the security answer. The device (key) password: its gate,
 * set, and confirm then change, beside the control password.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlPasswordTest {

    /** The screen that from started, as started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeks first so the wait does not consume the start; the intent is taken only once it
        // exists.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The remote-control settings (menu 58) of the demo account, logged in. */
    static RemoteControlSetting2 settings() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "58"), false);
        return next(main, RemoteControlSetting2.class);
    }

    /** Taps a row of the settings' list header. */
    static void tapRow(RemoteControlSetting2 settings, int id) {
        ListView list = settings.findViewById(R.id.listview);
        // Builds item 0 fresh from the adapter and clicks the row inside it, which works only
        // because the adapter wires the row's click in getView.
        list.getAdapter().getView(0, null, list).findViewById(id).performClick();
        idle(100);
    }

    /** Picks an entry of the dialog's list once it shows. */
    static void pick(int position) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof JalraRioDialog && d.isShowing();
        });
        ((JalraRioDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** New password twice, question and answer, then the confirm button. */
    static void fill(Activity screen, String pwd, String question, String answer) {
        type(screen, R.id.remote_pwd0, pwd);
        type(screen, R.id.remote_pwd1, pwd);
        type(screen, R.id.remote_pwd2, question);
        type(screen, R.id.remote_pwd3, answer);
        click(screen, R.id.next);
        // Returning only after the screen finishes lets callers read the saved passwords right
        // away.
        await(screen::isFinishing);
    }

    static UserInfo user() {
        // Reads the stored default user again on each call, so assertions see what the last step
        // saved.
        return JalraRioApp.getDefaultUserInfo(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void setConfirmChangeAndRecover() throws Exception {
        RemoteControlSetting2 settings = settings();

        tapRow(settings, R.id.rl_control_pwd);
        CheckUserPwdActivity gate = next(settings, CheckUserPwdActivity.class);
        type(gate, R.id.loginPwde, "000000");
        click(gate, R.id.next);
        // With no control password set, the row opens the login-password gate, and the dialog's
        // first entry leads on to RemotePwdActivity.
        pick(0);
        fill(next(gate, RemotePwdActivity.class), "123456", "Where were you born?", "Beijing");
        assertEquals("遥控密码设置成功", toastText());
        // Compared through PasswordEncoder, so the test does not depend on the stored format.
        assertEquals(PasswordEncoder.encode("123456"), user().ctrlPwd);
        assertTrue("the device password stays unset", TextUtils.isEmpty(user().ctrlKeyPwd));

        // With a password now set, the same row opens the confirm screen instead of the gate.
        tapRow(settings, R.id.rl_control_pwd);
        UpdateRemotePwdActivity confirm = next(settings, UpdateRemotePwdActivity.class);
        type(confirm, R.id.remote_pwd0, "000000");
        click(confirm, R.id.next);
        // A wrong current password only shows a toast and leaves the screen open.
        await(() -> "密码错误".equals(toastText()));
        type(confirm, R.id.remote_pwd0, "123456");
        click(confirm, R.id.next);
        pick(0);
        fill(next(confirm, RemotePwdActivity.class), "654321", "What was your first car?", "Jetta");
        assertEquals(PasswordEncoder.encode("654321"), user().ctrlPwd);

        tapRow(settings, R.id.rl_control_pwd);
        confirm = next(settings, UpdateRemotePwdActivity.class);
        // Recovery path: the new screen loads the saved question before it accepts the login
        // password and the answer.
        click(confirm, R.id.no_pwd);
        RemotePwdActivity recover = next(confirm, RemotePwdActivity.class);
        EditText question = recover.findViewById(R.id.remote_pwd2);
        await(() -> "What was your first car?".equals(question.getText().toString()));
        type(recover, R.id.loginPwde, "000000");
        type(recover, R.id.remote_pwd3, "Jetta");
        click(recover, R.id.next);
        // The new-password section becomes visible only after the login password and the answer
        // are accepted.
        await(() -> recover.findViewById(R.id.remotePwd).getVisibility() == View.VISIBLE);
        fill(recover, "111111", "Where were you born?", "Beijing");
        assertEquals(PasswordEncoder.encode("111111"), user().ctrlPwd);

        // The device password has its own gate and screens; setting it must leave the control
        // password unchanged.
        tapRow(settings, R.id.rl_control_hard);
        CheckDevicePwdActivity deviceGate = next(settings, CheckDevicePwdActivity.class);
        type(deviceGate, R.id.loginPwde, "000000");
        click(deviceGate, R.id.next);
        fill(next(deviceGate, RemoteDevicePwdActivity.class), "12345678", "Where were you born?", "Beijing");
        assertEquals("设备密码设置成功", toastText());
        assertEquals(PasswordEncoder.encode("12345678"), user().ctrlKeyPwd);
        assertEquals(PasswordEncoder.encode("111111"), user().ctrlPwd);

        tapRow(settings, R.id.rl_control_hard);
        UpdateRemoteDevicePwdActivity deviceConfirm = next(settings, UpdateRemoteDevicePwdActivity.class);
        type(deviceConfirm, R.id.remote_pwd0, "12345678");
        click(deviceConfirm, R.id.next);
        fill(next(deviceConfirm, RemoteDevicePwdActivity.class), "87654321", "Where were you born?", "Shanghai");
        assertEquals(PasswordEncoder.encode("87654321"), user().ctrlKeyPwd);
    }
}
