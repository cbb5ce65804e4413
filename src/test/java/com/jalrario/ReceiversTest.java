package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's receivers: the OBD box's pairing PIN, and the system and alarm broadcasts that start WService. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /** The action of the next service the app started with this class name, skipping others. */
    private static String nextStartedAction(String serviceClass) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(serviceClass)) {
                return intent.getAction();
            }
        }
        return null;
    }

    /** Fires the next alarm that sends this action, as AlarmManager would. */
    private static void fireAlarm(String action) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (action.equals(shadowOf(operation).getSavedIntent().getAction())) {
                operation.send();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    @Test
    public void pairingPinAndSystemAndAlarmBroadcasts() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        String wService = com.jalrario.service.WService.class.getName();

        // A pairing request from the OBD box ("jalrario") is answered with PIN 1234 and bonded; another device is left alone.
        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(box).setName("jalrario");
        shadowOf(box).setCreatedBond(true);
        shadowOf(other).setName("headset");
        for (BluetoothDevice device : new BluetoothDevice[]{box, other}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        idle(100);
        assertEquals("1234", new String(shadowOf(box).getPin()));
        assertEquals(BluetoothDevice.BOND_BONDED, box.getBondState());
        assertNull(shadowOf(other).getPin());

        // A network change re-uploads failed fault data.
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("com.jalrario.action.reupload.trouble", nextStartedAction(wService));

        // A new day sets the version-check alarm, which, when it goes off, starts the version check;
        // the winfo alarm (re)scheduled with it starts the winfo request.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(100);
        fireAlarm("com.jalrario.check.version");
        assertEquals("com.jalrario.action.checkversion", nextStartedAction(wService));
        fireAlarm("com.jalrario.winfo.request");
        assertEquals("com.jalrario.action.request.winfo", nextStartedAction(wService));
    }
}
