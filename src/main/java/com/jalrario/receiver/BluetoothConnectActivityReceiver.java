/*
 * Answers Bluetooth pairing requests only from a device whose trimmed name equals "jalrario" in
 * any case, setting a fixed PIN and confirming the pairing through BluetoothPairingHelper; other
 * devices and actions are ignored, and failures are only logged.
 */
package com.jalrario.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrario.log.Logger;
import com.jalrario.util.BluetoothPairingHelper;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
		if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// The name is null-checked because getName can return null when the device name is not
			// known.
			String name = device.getName();

			if (name != null && "jalrario".equalsIgnoreCase(name.trim())) {
				Logger.debug("PairRequset", "SetPin");
				try {
					BluetoothPairingHelper.setPairingPin(device.getClass(), device,
							"1234");
					BluetoothPairingHelper.pairDevice(device.getClass(), device);

				} catch (Exception e) {
					Logger.debug("PairRequset", "ERROR");
					e.printStackTrace();
				}
			}

		}
	}
}
