/*
 * Binds a second car to the demo account from the device-activation module (menu 75). A wrong code
 * is rejected, and the bind helper then walks through the SN screen, the car picker dialogs, the
 * VIN check and the success dialog to the activation screen. The test then opens the device list
 * from the drawer, acts on the new car's group, and selects that car so the main screen shows its
 * plate. next, pick, group and tapAction are also used by the scan and MAC-bind tests.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.CarTypeEntity;
import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Adding a car from the device-activation module: SN and code, the car's data, the activation screen; then the list and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {

    /** The screen this one started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeks so the wait leaves the intent in place; it is taken only once a start exists.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Picks the entry with this name in the car picker dialog that is showing. */
    static void pick(String name) {
        // Waits for a showing dialog that holds the index list, because the picker is filled and
        // shown after the tap.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.indexListView) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.indexListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not CarTypeEntity are skipped, and matching is by exact name; an
            // AssertionError follows when no entry matches.
            if (item instanceof CarTypeEntity && name.equals(((CarTypeEntity) item).getCarTypeName())) {
                list.performItemClick(null, i, i);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** Waits until the car screen's VIN check of its series and model has answered: the activate tap needs it. */
    static void awaitVinCheck(SoftBindDeiviceActivity car) {
        // Reads the private vinVerified flag by reflection, so renaming that field breaks the
        // wait.
        await(() -> ReflectionHelpers.<Boolean>getField(car, "vinVerified"));
    }

    /** Binds the car sn (code 123456) with this plate from the SN screen; returns the activation screen. */
    static DeviceActivateActivity bind(BindSnActivity bindSn, String sn, String plate) {
        type(bindSn, R.id.vip_code, sn);
        type(bindSn, R.id.vip_password, "123456");
        click(bindSn, R.id.btn_activate);
        SoftBindDeiviceActivity car = next(bindSn, SoftBindDeiviceActivity.class);
        click(car, R.id.ll_car_series);
        pick("大众朗逸");
        click(car, R.id.ll_car_models);
        pick("朗逸 1.6L 自动");
        type(car, R.id.car_number, plate);
        awaitVinCheck(car);
        click(car, R.id.btn_activate);
        // Binding succeeds only after the series, the model, the plate and the VIN check are all
        // in place.
        await(() -> MainScreenTest.dialogText().contains("绑定成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        return next(car, DeviceActivateActivity.class);
    }

    /** The device list's group of car sn. */
    static int group(DeviceActivity list, String sn) {
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.expandlist)).getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Matches the group's account to the SN; -1 means the car is not listed, and the
            // caller's getChildView then fails.
            if (sn.equals(((UserInfo) adapter.getGroup(i)).account)) return i;
        }
        return -1;
    }

    /** Taps the action of this text in the device list's grid of car sn. */
    static void tapAction(DeviceActivity list, String sn, int action) {
        ExpandableListView view = list.findViewById(R.id.expandlist);
        // Each group's child 0 holds the action grid, and actions are matched by their displayed
        // text, resolved from the string id.
        View child = view.getExpandableListAdapter().getChildView(group(list, sn), 0, true, null, view);
        android.widget.GridView grid = child.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_name);
            if (name.getText().toString().equals(text(action))) {
                name.performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no action " + text(action));
    }

    @Test
    public void bindTheFreeCarThenItIsListedAndMadeCurrent() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo demo = JalraRioApp.getDefaultUserInfo(main);
        // Waits until the account's module list is stored before menu 75 is looked up.
        await(() -> !new com.jalrario.storage.ModelAppDao().getModelApps(demo.account).isEmpty());
        // Drops earlier starts so next() picks up the device manager's start and not one left over
        // from the login.
        shadowOf(main).clearNextStartedActivities();
        main.openConfig(MenuActionHelper.findChildConfig(demo, "75"), false);
        DeviceManagerActivity entry = next(main, DeviceManagerActivity.class);
        click(entry, R.id.device_activate);
        BindSnActivity bindSn = next(entry, BindSnActivity.class);
        assertTrue(MainScreenTest.dialogText().contains(text(R.string.pop_message)));
        ShadowDialog.getLatestDialog().dismiss();

        type(bindSn, R.id.vip_code, "860100000002");
        type(bindSn, R.id.vip_password, "654321");
        click(bindSn, R.id.btn_activate);
        // The SN with the wrong code 654321 is rejected with a toast; the same SN is then bound
        // with 123456.
        await(() -> "设备号或密码错误".equals(toastText()));

        DeviceActivateActivity done = bind(bindSn, "860100000002", "京B23456");
        click(done, R.id.check);
        // Without a paired box, the activation screen's check button only shows a toast and
        // finishes.
        assertEquals(text(R.string.device_activate_please_bind_device), toastText());
        assertTrue(done.isFinishing());

        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_device_manager))).setup().get();
        ExpandableListView view = list.findViewById(R.id.expandlist);
        // Two groups: the demo account's own car and the one just bound.
        assertEquals(2, view.getExpandableListAdapter().getGroupCount());
        // A car's actions act on that car, also when it is not listed first.
        tapAction(list, "860100000002", R.string.devmenu_item_lookup);
        assertEquals("京B23456", ((TextView) next(list, SoftBindDeiviceActivity.class).findViewById(R.id.car_number)).getText().toString());
        // Selecting the new car's group makes it current; after the idle the main screen shows its
        // plate.
        view.getExpandableListAdapter().getGroupView(group(list, "860100000002"), false, null, view)
                .findViewById(R.id.ll_select).performClick();
        idle(2000);
        assertEquals("京B23456", ((TextView) main.findViewById(R.id.tv_car_num)).getText().toString());
    }
}
