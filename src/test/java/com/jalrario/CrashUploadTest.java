/*
 * Raises an uncaught exception through the default handler after one start, then starts again and
 * waits until the test server holds a new error report whose content contains the exception's
 * message. The report count taken before the crash marks where the new report sits in the server's
 * list.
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

import java.security.Permission;

/** A crash is written by CrashHandler and sent to ErrorReport.ashx on the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void crashIsWrittenAndUploadedOnTheNextStart() throws Exception {
        AppLauncher.start();
        int before = server().errorReports().size();
        SecurityManager keep = System.getSecurityManager();
        // While the handler runs, any System.exit it reaches throws instead of ending the test
        // JVM, and every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom in the test"));
        } finally {
            // The previous security manager is restored even if the handler throws.
            System.setSecurityManager(keep);
        }
        AppLauncher.start();
        await(() -> server().errorReports().size() > before);
        // Index before is the first report added after the crash.
        String report = server().errorReports().get(before).content;
        assertTrue(report, report.contains("boom in the test"));
    }
}
