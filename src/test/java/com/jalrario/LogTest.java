/*
 * Opens the log viewer with a long press on the main screen's drawer header and checks that it
 * shows non-empty text. Sending adds an error report on the test server whose content starts with
 * an upload marker and the log's opening characters. Clearing deletes the log file under the app's
 * files directory and closes the viewer.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hidden log viewer: a long press on the drawer header shows the app's log, sends it and clears it. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void logIsShownSentAndCleared() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.findViewById(R.id.drawer_header).performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        String shown = ((TextView) log.findViewById(R.id.logtext)).getText().toString();
        assertFalse(shown.isEmpty());

        // The report count is taken before sending, so the new report is found at index before
        // whatever earlier steps reported.
        int before = server().errorReports().size();
        click(log, R.id.log_send);
        await(() -> server().errorReports().size() > before);
        String sent = server().errorReports().get(before).content;
        // Only the first 40 characters are compared, or the whole text if it is shorter; a
        // 25-character log compares all 25.
        assertTrue(sent.startsWith("{UploadLog}\n" + shown.substring(0, Math.min(40, shown.length()))));
        await(() -> text(R.string.log_send_ok).equals(toastText()));

        click(log, R.id.log_clear);
        assertFalse(new File(log.getFilesDir(), "wsm.log").exists());
        assertTrue(log.isFinishing());
    }
}
