package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.SmsEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The remote control screens the module menu opens: grid, engine, locks, old start, car state, look for the car. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    static final String IDC = RemotePanelTest.IDC;

    /** Opens the module of this menu number as the main screen does; returns the screen it starts. */
    static Activity open(MainActivity main, String number) throws Exception {
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), number), false);
        idle(100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Presses a button; the end of its progress ring (drawn frame by frame on a device) runs the press. */
    static void hold(Activity screen, int id) {
        View button = screen.findViewById(id);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (screen instanceof RemoteEyeGuardControlActivity) {
            ((RemoteEyeGuardControlActivity) screen).onPressedViewClick(button, -1);
        } else {
            ((RemoteAirConditionerControlActivity) screen).onButtonPressed(button, -1);
        }
        idle(300);
    }

    static String lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getDestinationAddress() + ":" + sms.getText();
    }

    static void awaitDialog(int textRes) {
        await(() -> MainScreenTest.dialogText().contains(text(textRes)));
    }

    @Test
    public void lockLookForCarAndEngine() throws Exception {
        server().setPaid(IDC, true);
        server().setControlPassword(IDC, "123456");
        MainActivity main = MainScreenTest.loginDemo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");

        // Unlock: the password is asked once, the stand-in's car is unlocked.
        Activity lock = open(main, "61");
        hold(lock, R.id.btn_open);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        RemotePanelTest.confirm("123456");
        await(() -> server().carStatus(IDC, "ZV") == 1);
        await(() -> "远程控制".equals(toastText()));
        hold(lock, R.id.btn_close);
        await(() -> server().carStatus(IDC, "ZV") == 0);

        // Look for the car, flash only, with the device offline: the answer's SIM number gets
        // the flash code by SMS, not the horn's.
        server().setOffline(IDC, true);
        Activity look = open(main, "55");
        click(look, R.id.imv_look_flash);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        RemotePanelTest.confirm("123456");
        awaitDialog(R.string.device_ont_online_tips);
        RemotePanelTest.confirm(null);
        assertEquals("1064800000003:" + SmsEncoder.encode("B40001"), lastSms());
        server().setOffline(IDC, false);

        // Engine start from the engine screen.
        Activity engine = open(main, "4");
        hold(engine, R.id.btn_open);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        RemotePanelTest.confirm("123456");
        await(() -> server().carStatus(IDC, "engine") == 1);
    }
}
