/*
 * Exercises settings module 39's engine screens against the fake platform, with the control
 * password set to 1234 before anything opens. The run-time list is read through its selection
 * mark, saved from the title, and started again to see the saved row marked. A scheduled start is
 * then added behind answerPassword, appears in the list once the add screen's result is handed
 * back, is switched off and finally deleted. The deletion reuses the password given earlier, so
 * only a plain confirmation appears.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.RemoteSettingsTest.start;
import static com.jalrario.RemoteSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrario.bean.UserInfo;
import com.jalrario.widget.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From settings A: the engine run time saves and reloads; a scheduled start is added, switched off and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTimesTest {

    /**
     * True only once all five duration rows are laid out and the given row's select mark is
     * visible; the && checks the child count first, so getChildAt is not reached while the list is
     * still empty.
     */
    static boolean marked(ListView list, int row) {
        return list.getChildCount() == 5 && list.getChildAt(row).findViewById(R.id.imv_select).getVisibility() == View.VISIBLE;
    }

    static void answerPassword(String pwd) {
        // Waits until the latest dialog is a showing InputDialog, then types the password and
        // confirms it.
        await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getPwdInput().setText(pwd);
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void runTimeAndScheduledStarts() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        RemoteSettingsTest.setControlPassword(user, "1234");
        Activity settings = RemoteSettingsTest.openModule(main, "39");

        Activity hold = start(tap(settings, R.id.rl_control_time));
        ListView times = hold.findViewById(R.id.lv);
        await(() -> marked(times, 1)); // the platform's 10 minutes
        // Row 4 is the 30-minute choice, as the StartDuration of 30 awaited below shows.
        times.performItemClick(times.getChildAt(4), 4, 4);
        click(hold, R.id.title3);
        await(() -> "30".equals(server().settings(user.idc).get("StartDuration")));
        ListView reloaded = start(new Intent(hold, RemoteContorlEngineHoldTimeActivity.class)).findViewById(R.id.lv);
        await(() -> marked(reloaded, 4));

        Activity list = start(tap(settings, R.id.rl_control_start));
        Intent addIntent = tap(list, R.id.tv_add);
        Activity add = start(addIntent);
        click(add, R.id.fire_everyday);
        click(add, R.id.btn_sure);
        answerPassword("1234");
        await(add::isFinishing);
        assertEquals(1, server().autoStarts(user.idc).size());
        // The stored start begins with its time; that prefix is what the list must show later.
        String time = server().autoStarts(user.idc).get(0).split(" ")[0];
        // For an every-day start the entry ends in " 2  1"; the last field becomes 0 once
        // cb_switch is clicked below.
        assertTrue(server().autoStarts(user.idc).get(0).endsWith(" 2  1"));

        // Hands the list the OK result for the add intent, because Robolectric does not return it
        // by itself when the add screen finishes.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView starts = list.findViewById(R.id.lv_start_time);
        await(() -> visibleText(starts).contains(time));
        // findViewById returns the first cb_switch, which here belongs to the single start row.
        click(list, R.id.cb_switch);
        await(() -> server().autoStarts(user.idc).get(0).endsWith(" 0"));

        starts.performItemClick(starts.getChildAt(0), 0, 0);
        Activity edit = start(shadowOf(list).getNextStartedActivity());
        click(edit, R.id.btn_delete);
        // The password typed before is kept: only a confirmation is asked.
        await(() -> MainScreenTest.dialogText().contains(text(R.string.sure_submit)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(edit::isFinishing);
        assertTrue(server().autoStarts(user.idc).isEmpty());
    }
}
