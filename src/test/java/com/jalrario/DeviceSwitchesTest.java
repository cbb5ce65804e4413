/*
 * Runs three settings screens and the warning list against the fake platform in one session, and
 * checks each save by reading server().settings for the car's idc. The device switch screen is
 * opened from the drawer, changed, saved, then started again with a fresh intent to prove the
 * values load back. The Y10 and warning screens are opened as numbered modules through
 * RemoteSettingsTest.openModule. A warning added on the server is pulled by
 * WinfoService.getWarningState before the warning screen opens, so the list has it on its first
 * load.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.RemoteSettingsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalrario.bean.UserInfo;
import com.jalrario.service.WinfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Device switches and shock threshold, Y10 switches and warning-push switches save on the platform; status warnings list and clear. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSwitchesTest {

    /**
     * Returns the toggle in a switch row: the device switch list names its toggle mTogBtn while
     * the other lists use switch_btn, so the list's id picks which. Only rows currently laid out
     * as children can be fetched this way.
     */
    static CompoundButton row(ListView list, int position) {
        return (CompoundButton) list.getChildAt(position).findViewById(list.getId() == R.id.switchList ? R.id.mTogBtn : R.id.switch_btn);
    }

    @Test
    public void switchesSaveAndWarningsList() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);

        click(main, R.id.title_left_image);
        Activity device = start(MainScreenTest.tapDrawerItem(main, text(R.string.set_switch)));
        ListView switches = device.findViewById(R.id.switchList);
        SeekBar shock = device.findViewById(R.id.sb_warning);
        await(() -> switches.getChildCount() >= 3 && shock.getProgress() == 50); // the platform's 8
        assertTrue(visibleText(switches).contains("移动报警"));
        // Tapping the third row, index 2, should be saved as object.3 set to 1.
        row(switches, 2).performClick();
        // After saving, the platform holds ShockThreshold 25 and the reopened bar sits at 100,
        // just as the initial 50 matched a stored 8, so the bar's progress and the stored
        // threshold use different scales.
        click(device, R.id.sb_value5);
        click(device, R.id.btn_save);
        await(device::isFinishing);
        assertEquals("1", server().settings(user.idc).get("object.3"));
        assertEquals("25", server().settings(user.idc).get("ShockThreshold"));
        // A new activity with the user extra reloads its state from the platform instead of
        // reusing the closed screen.
        Activity reopened = start(new Intent(device, SwitchSettingActivity.class).putExtra("user", user));
        ListView again = reopened.findViewById(R.id.switchList);
        await(() -> again.getChildCount() >= 3 && row(again, 2).isChecked());
        assertEquals(100, ((SeekBar) reopened.findViewById(R.id.sb_warning)).getProgress());

        Activity y10 = RemoteSettingsTest.openModule(main, "90");
        ListView y10List = y10.findViewById(R.id.lv_switch_btn);
        await(() -> y10List.getChildCount() == 3);
        row(y10List, 0).performClick(); // the master switch off: the others are dimmed
        await(() -> !row(y10List, 1).isClickable());
        click(y10, R.id.btn_sure);
        await(y10::isFinishing);
        // Only the master switch's key, y10.1, is checked; it is saved as 0.
        assertEquals("0", server().settings(user.idc).get("y10.1"));

        server().addWarning(user.idc, "车辆震动", "2024-05-01 08:00:00");
        // The sync runs on its own thread and join waits at most ten seconds; if it is still
        // running, the list assertion below fails instead of the test hanging.
        Thread sync = new Thread(() -> WinfoService.getWarningState(RuntimeEnvironment.getApplication(), user.idc, ""));
        sync.start();
        sync.join(10000);
        Activity warnings = RemoteSettingsTest.openModule(main, "33");
        assertTrue(visibleText(warnings.findViewById(R.id.warning_list)).contains("车辆震动"));
        // The warning-push switches: their entry is the title's setting icon, which the screen keeps hidden.
        warnings.findViewById(R.id.title3_image).performClick();
        // The click only records a start intent, so the push screen is launched by hand from it.
        Activity push = start(shadowOf(warnings).getNextStartedActivity());
        ListView pushList = push.findViewById(R.id.lv_switch_btn);
        await(() -> pushList.getChildCount() == 3);
        row(pushList, 1).performClick();
        // The push switch saves with no save button: tapping the second row, index 1, writes
        // warning.2 as 0.
        await(() -> "0".equals(server().settings(user.idc).get("warning.2")));

        click(warnings, R.id.btn_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The clear happens after the confirm dialog's positive button; a short idle lets the list
        // redraw before it is read.
        idle(100);
        assertFalse(visibleText(warnings.findViewById(R.id.warning_list)).contains("车辆震动"));
    }
}
