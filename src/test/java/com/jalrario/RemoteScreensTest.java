package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void screens() throws Exception {
        server().setPaid(IDC, true);
        server().setControlPassword(IDC, "123456");
        MainActivity main = MainScreenTest.loginDemo();
        for (String name : new String[]{"83", "4", "61", "82", "81", "2", "54", "55"}) {
            try {
                Activity a = open(main, name);
                idle(2000);
                System.out.println("SCREEN " + name + " " + a.getClass().getSimpleName() + ": " + visibleText(a.getWindow().getDecorView()).replace('\n', '|'));
            } catch (Throwable t) {
                System.out.println("SCREEN " + name + " FAILED: " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
