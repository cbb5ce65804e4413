/*
 * Drives the demo car's row in the device manager through each menu action in turn, all on one
 * DeviceActivity built from the drawer's intent. Lookup and modify both open
 * SoftBindDeiviceActivity, and the plate changed in edit mode must then show on the main screen.
 * The reminder, switch and init-mileage actions are checked only by the extras each started screen
 * receives. Delete runs last because it removes the group that every earlier tapAction picks by
 * serial.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.DeviceBindTest.next;
import static com.jalrario.DeviceBindTest.tapAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The demo car in the device list: view, edit the plate, reminder and switch settings, init mileage, delete behind the password. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void viewEditSettingsAndDelete() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        runServices(); // the login's sync reads the car data: the car's mileage may be initialised
        // The demo car's serial; each tapAction below finds its row by this value, and the
        // reminder screen receives it as its sn extra.
        String sn = "860100000003";
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_device_manager))).setup().get();

        tapAction(list, sn, R.string.devmenu_item_lookup);
        SoftBindDeiviceActivity view = next(list, SoftBindDeiviceActivity.class);
        assertEquals("京A00001", ((TextView) view.findViewById(R.id.car_number)).getText().toString());
        // In lookup mode the activate button is hidden, which tells the read-only view apart from
        // the edit mode opened next.
        assertEquals(View.GONE, view.findViewById(R.id.btn_activate).getVisibility());
        view.finish();

        tapAction(list, sn, R.string.devmenu_item_modify);
        SoftBindDeiviceActivity edit = next(list, SoftBindDeiviceActivity.class);
        type(edit, R.id.car_number, "京A00002");
        // The save is clicked only after awaitVinCheck returns, so the VIN check has finished
        // before the plate is submitted.
        DeviceBindTest.awaitVinCheck(edit);
        click(edit, R.id.btn_activate);
        await(() -> MainScreenTest.dialogText().contains("修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(edit::isFinishing);
        // Gives the main screen time to take the new plate before its tv_car_num label is read.
        idle(2000);
        assertEquals("京A00002", ((TextView) main.findViewById(R.id.tv_car_num)).getText().toString());

        tapAction(list, sn, R.string.trouble_info_settting);
        assertEquals(sn, next(list, RemindSetActivity.class).getIntent().getStringExtra("sn"));
        tapAction(list, sn, R.string.set_switch);
        // The switch screen gets the whole UserInfo as its user extra, and for this car its
        // account equals the serial.
        assertEquals(sn, ((UserInfo) next(list, SwitchSettingActivity.class).getIntent().getSerializableExtra("user")).account);

        tapAction(list, sn, R.string.devmenu_item_initmileage);
        // Init mileage passes the default user's idc rather than the serial.
        assertEquals(JalraRioApp.getDefaultUserInfo(main).idc,
                next(list, CalibrationActivity.class).getIntent().getStringExtra("idc"));

        tapAction(list, sn, R.string.devmenu_item_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.pwd_text)).setText("111111");
        ask.findViewById(R.id.btn_positive).performClick();
        assertEquals(text(R.string.login_pwd_d), toastText());
        assertTrue(ask.isShowing());
        idle(900);
        ((EditText) ask.findViewById(R.id.pwd_text)).setText("000000");
        ask.findViewById(R.id.btn_positive).performClick();
        ExpandableListView groups = list.findViewById(R.id.expandlist);
        // Deletion is seen only through the list, by waiting until the adapter has no group left.
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 0);
    }
}
