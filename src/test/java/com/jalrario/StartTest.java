/*
 * Covers start-up: AppLauncher.start runs the chain to a main screen showing the logged-out text,
 * and a Welcome screen whose first permission is denied ends up finishing, having started nothing
 * except permission requests.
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

/** The start chain: Splash, Welcome with its four permissions, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheMainScreenLoggedOut() throws Exception {
        Activity screen = AppLauncher.start();
        assertTrue(screen instanceof MainActivity);
        String shown = visibleText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(text(R.string.remote_text_no_login)));
    }

    @Test
    public void deniedPermissionClosesTheWelcomeScreen() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // 2.5 s of looper time lets Welcome make its permission request before it is read.
        idle(2500);
        String[] asked = shadowOf(welcome.get()).getLastRequestedPermission().requestedPermissions;
        // All of AppLauncher.PERMISSIONS are asked in one request; the results array below assumes
        // there are four.
        assertEquals(AppLauncher.PERMISSIONS.length, asked.length);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(asked[0], true);
        int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 1 with only the first result denied, the one whose rationale flag was set.
        welcome.get().onRequestPermissionsResult(1, asked, results);
        idle(4000);
        assertTrue(welcome.get().isFinishing());
        Intent started;
        // Drains the queue of started activities until it returns null; every one must be a
        // permission request, so the main screen or any other activity fails the test.
        while ((started = shadowOf(welcome.get()).getNextStartedActivity()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }
}
