/*
 * Opens settings modules 39 and 58 through the main screen's openConfig and checks which screen
 * each row starts. The control password row starts a different screen once a password exists, and
 * setControlPassword sets one over HTTP in between. The switch screen is then started by hand with
 * its password flag. The first toggle asks for the password in an InputDialog, and later toggles
 * reuse it. Both values reach the server and stay checked when a fresh switch screen loads them.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.InputDialog;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings A and B open the password, SMS, device-password, run-time and schedule screens; the mute and window-up switches save. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /** Opens the module of this menu number through the main screen and starts the screen it opens. */
    static Activity openModule(MainActivity main, String num) {
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // Waits until the user's menu holds a child config with this number, so openConfig is
        // never handed a missing entry.
        await(() -> MenuActionHelper.findChildConfig(user, num) != null);
        main.openConfig(MenuActionHelper.findChildConfig(user, num), false);
        idle(100);
        // The screen that openConfig starts is built and set up right away.
        return start(shadowOf(main).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrows as an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The demo car's control password, set as the password screens set it (ControlPwd.ashx). */
    static void setControlPassword(UserInfo user, String pwd) throws Exception {
        // Sends the same GET request the password screens send and closes the response unread; the
        // server stores the password for this product ID.
        new URL("http://" + standin.StandInServer.HOST + ":9807/RemoteCtrl/ControlPwd.ashx?State=add&userAccount=18800000000&userPwd=000000&ProductID="
                + user.ID + "&Password=" + pwd).openStream().close();
    }

    /** Taps a view and returns the intent of the screen it starts. */
    static Intent tap(Activity screen, int id) {
        click(screen, id);
        // Waits with peek until a screen is started, then consumes that intent, so a later tap
        // does not read it again.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String opens(Activity screen, int id) {
        return tap(screen, id).getComponent().getClassName();
    }

    static ToggleButton toggle(ListView list, int row) {
        // Looks up the toggle among the list's visible children, which works here because both
        // rows are shown.
        return (ToggleButton) list.getChildAt(row).findViewById(R.id.mTogBtn);
    }

    @Test
    public void settingRowsAndMuteWindowSwitches() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        Activity a = openModule(main, "39");
        // With no control password yet, the row leads to CheckUserPwdActivity; once one is set it
        // leads to UpdateRemotePwdActivity.
        assertEquals(CheckUserPwdActivity.class.getName(), opens(a, R.id.rl_control_pwd));
        setControlPassword(user, "1234");
        assertEquals(UpdateRemotePwdActivity.class.getName(), opens(a, R.id.rl_control_pwd));
        assertEquals(RemoteContorlEngineHoldTimeActivity.class.getName(), opens(a, R.id.rl_control_time));
        assertEquals(RemoteControlEngineStartTimeActivity.class.getName(), opens(a, R.id.rl_control_start));
        Activity b = openModule(main, "58");
        assertEquals(PhoneCodeAccreditActivity.class.getName(), opens(b, R.id.rl_control_sms));
        assertEquals(CheckDevicePwdActivity.class.getName(), opens(b, R.id.rl_control_hard));

        // The switches: the control grid (menu 83, job 2's screen) opens them with its password flag.
        Activity check = start(new Intent(b, RemoteCheckActivity.class).putExtra("SetFlag", true));
        ListView list = check.findViewById(R.id.switchList);
        // Waits until both switch rows are shown.
        await(() -> list.getChildCount() == 2);
        toggle(list, 0).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
        InputDialog pwd = (InputDialog) ShadowDialog.getLatestDialog();
        pwd.getPwdInput().setText("1234");
        pwd.findViewById(R.id.btn_positive).performClick();
        // The first switch is stored on the server as "jingYin" = "1" once the password is
        // accepted.
        await(() -> "1".equals(server().settings(user.idc).get("jingYin")));
        await(() -> toggle(list, 0).isChecked());
        toggle(list, 1).performClick(); // the password is asked once per visit
        // The second switch is stored as "A501AA01" = "1".
        await(() -> "1".equals(server().settings(user.idc).get("A501AA01")));
        await(() -> toggle(list, 1).isChecked());
        assertEquals("设置成功", toastText());

        // A fresh switch screen without the flag reloads both switches from the server, and both
        // should be checked.
        Activity again = start(new Intent(check, RemoteCheckActivity.class));
        ListView reloaded = again.findViewById(R.id.switchList);
        await(() -> reloaded.getChildCount() == 2 && toggle(reloaded, 0).isChecked() && toggle(reloaded, 1).isChecked());
    }
}
