package com.jalrario;

import static com.jalrario.AppLauncher.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.jalrario.obd.BluetoothObdThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

import standin.ObdDevice;

/** The OBD box stand-in (stubs/standin/ObdDevice) reached through Robolectric's Bluetooth shadows. */
class ObdStandIn {

    static final ObdDevice DEVICE = new ObdDevice();

    /** Every RFCOMM socket the app opens talks to the stand-in device. */
    @Implements(BluetoothSocket.class)
    public static class SocketShadow extends ShadowBluetoothSocket {
        @Implementation
        protected InputStream getInputStream() {
            return DEVICE.input();
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return DEVICE.output();
        }
    }

    /** The paired box with this MAC comes in range once the app searches for it. */
    static void appear(String mac) {
        await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(box).setName("jalrario");
        shadowOf(box).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, box));
    }

    /** Starts the services the app started as Android does: an IntentService works on its own thread. */
    static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the app's OBD run go on (its commands wait in real time) until it has ended. */
    static void awaitScanEnd() {
        for (int i = 0; i < 240 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof BluetoothObdThread); i++) {
            AppLauncher.idle(1000);
        }
        AppLauncher.idle(1000); // its last events, handed to the main thread
    }
}
