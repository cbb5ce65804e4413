/*
 * Binds a free device serial to the logged-in demo account and a plate, then starts Bluetooth
 * binding from the device list's menu. The test waits for discovery, broadcasts a found device
 * carrying the given MAC and name, and confirms each dialog until the stored user info holds that
 * MAC. Unbinding through the same menu leaves "00000" as the stored MAC.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.DeviceBindTest.next;
import static com.jalrario.DeviceBindTest.tapAction;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.jalrario.storage.UserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** A Bluetooth car's MAC: found by discovery under the device's name, bound, then unbound. */
@RunWith(RobolectricTestRunner.class)
public class MacBindTest {

    /**
     * Waits until the latest showing dialog contains message, presses its positive button, then
     * idles 300 ms so that button's action runs before the next step.
     */
    static void confirm(String message) {
        await(() -> MainScreenTest.dialogText().contains(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle(300);
    }

    /** Binds the free Bluetooth device to the logged-in account and its MAC (found by discovery) to the car. */
    static DeviceActivity bindMac(MainActivity main, String sn, String mac) {
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_device_manager))).setup().get();
        click(list, R.id.btn_activate);
        // The binding screen is finished here, so the list's menu is reached from the device list
        // itself.
        DeviceBindTest.bind(next(list, BindSnActivity.class), sn, "京C34567").finish();
        idle(1000);

        tapAction(list, sn, R.string.devmenu_item_bind);
        confirm(text(R.string.bind_start));
        // The found broadcast is sent only once discovery is running.
        await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(found).setName("jalrario");
        // The device travels as the ACTION_FOUND extra, the shape the platform uses when discovery
        // finds a device.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // bind_end3 is a format string taking the MAC, so the confirmation names the exact address
        // that was broadcast.
        confirm(String.format(text(R.string.bind_end3), mac));
        confirm(text(R.string.bind_ok));
        assertEquals(mac, UserInfoDao.getInstance(list).findByAccount(sn).mac);
        return list;
    }

    @Test
    public void bindAndUnbindTheMac() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String sn = "860100000002";
        DeviceActivity list = bindMac(main, sn, "00:11:22:AA:BB:CC");

        tapAction(list, sn, R.string.devmenu_item_unbind);
        confirm(text(R.string.bind_unbind));
        confirm(text(R.string.bind_unbindok));
        // After unbinding, the account's stored MAC is "00000" rather than null or empty.
        assertEquals("00000", UserInfoDao.getInstance(list).findByAccount(sn).mac);
    }
}
