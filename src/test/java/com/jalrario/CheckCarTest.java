/*
 * Opens the check-car module (menu 10) for the demo account's default car and checks that its demo
 * walkthrough starts the history screen with result_type 0. The two static helpers are shared with
 * the other check tests: openCheck opens the module from the main screen and builds the screen it
 * started, and awaitStart polls that screen until it starts the next one.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The check-car screen (menu 10): a car without an OBD box gets the demo walkthrough, which ends on the history. */
@RunWith(RobolectricTestRunner.class)
public class CheckCarTest {

    static JalraRioCheckCarActivity openCheck(MainActivity main, UserInfo user) {
        main.openConfig(MenuActionHelper.findChildConfig(user, "10"), false);
        idle(100);
        return Robolectric.buildActivity(JalraRioCheckCarActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static Intent awaitStart(JalraRioCheckCarActivity check) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent; once it is set, the short-circuit
        // stops further polls from consuming any later start.
        await(() -> started[0] != null || (started[0] = shadowOf(check).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void demoWalkthroughEndsOnTheHistory() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        Intent history = awaitStart(openCheck(main, user));
        assertEquals(PhysicalExaminationHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(0, history.getIntExtra("result_type", -1));
    }
}
