/*
 * Drives binding and unbinding a Bluetooth MAC address to the user's account through dialogs,
 * worker threads and HTTP calls. startBind and startUnbind show an intro dialog. Its positive
 * button opens the progress dialog and starts countdownTask plus one worker task.
 * bindWithDiscoveryTask turns Bluetooth on, runs discovery fed by discoveryReceiver, then asks the
 * server which found addresses are usable. bindMacTask or unbindTask then sends the final request.
 * Workers never touch views: they post coded messages to handler, and the cancelled flag, set
 * whenever the progress dialog is dismissed, cuts their waits short.
 */
package com.jalrario;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MacBinder {
	
	UserInfo userInfo;
	DeviceActivity activity;
	/**
	 * The progress dialog only; handler messages and countdownTask inspect this field, so the
	 * intro and result dialogs are kept in locals instead.
	 */
	JalraRioDialog dialog;
	/**
	 * Volatile because the UI thread sets it and worker threads poll it; it is reset to false only
	 * in showProgressDialog, startBind and startUnbind.
	 */
	volatile boolean cancelled;
	/**
	 * Records whether enableBluetooth had to switch the radio on, so the discovery task switches
	 * it back off only in that case.
	 */
	boolean btEnabledByApp = false;
	/**
	 * Filled by discoveryReceiver on the UI thread and read by the worker; after verification it
	 * is cut to one entry because bindMacTask always binds element 0.
	 */
	ArrayList<String> foundMacs = new ArrayList<String>();
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set by the receiver on the first new match or when discovery finishes; either one ends the
	 * polling loop in discoverDevices.
	 */
	volatile boolean deviceFound;
	
	public MacBinder(DeviceActivity aty, UserInfo uInfo) {
		this.userInfo = uInfo;
		this.activity = aty;
	}
	
	private void showProgressDialog(String message) {
		// Cleared here so a dismissal left over from an earlier dialog does not abort the new run.
		cancelled = false;
		dialog = new JalraRioDialog(activity);
		dialog.setProgressVisible(true);
		dialog.setTitleText(activity.getString(R.string.bind_title) + " - " + this.userInfo.account);
		dialog.setMessage(message);
		dialog.setBackKeyEnabled(false);
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
				dialog.dismiss();
			}
		});
		// Any dismissal, including the ones handler performs for codes 10, 21 and 31, sets
		// cancelled, which ends countdownTask's wait and any pending worker wait.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelled = true;
			}
		});
		dialog.show();
	}
	
	/**
	 * Sleeps in 50 ms slices, so timeout 100 gives 2 slices and 1000 gives 20; below 50 nothing
	 * sleeps. Returns false only when testCancelled is true and cancelled is seen between slices;
	 * an interrupt is swallowed and counts as a full wait.
	 */
	private boolean waitUnlessCancelled(int timeout, boolean testCancelled) {
		try {
			for (int i = 0; i < timeout / 50; i++) {
				if (testCancelled && cancelled) {
					return false;
				}
				Thread.sleep(50);
			}
		} catch (Exception ex) {}
		return true;
	}
	
	private void showResultDialog(String message) {
		JalraRioDialog d = new JalraRioDialog(activity);
		d.setTitleText(activity.getString(R.string.bind_title) + " - " + this.userInfo.account);
		d.setMessage(message);
		d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d.show();
	}
	
	private void showConfirmDialog(String message) {
		JalraRioDialog d = new JalraRioDialog(activity);
		d.setTitleText(activity.getString(R.string.bind_title) + " - " + this.userInfo.account);
		d.setMessage(message);
		// Confirming starts bindMacTask, which binds foundMacs.get(0), so whoever posts code 31
		// must leave the chosen address first in foundMacs.
		d.setPositiveButton(R.string.bind_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(activity.getString(R.string.bind_bingding));
				new Thread(countdownTask).start();
				new Thread(bindMacTask).start();
			}
		});
		d.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d.show();
	}
	
	/**
	 * Runs on the worker thread and blocks until a device is found, discovery finishes, the user
	 * cancels, or 1200 polls of about 100 ms each (roughly two minutes) pass. The receiver is
	 * always unregistered and discovery stopped afterwards.
	 */
	private void discoverDevices() {
		handler.sendMessage(handler.obtainMessage(11, activity.getString(R.string.bind_finding)));
		int tocount = 0;
		deviceFound = false;
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(discoveryReceiver, filter);
        bluetoothAdapter.startDiscovery();
        while (true) {
        	if (cancelled)
        		break;
        	if (deviceFound)
        		break;
        	if (tocount >= 1200)
        		break;
        	if (waitUnlessCancelled(100, true) == false)
        		break;
        	tocount++;
        }
        activity.unregisterReceiver(discoveryReceiver);
        bluetoothAdapter.cancelDiscovery();
	}
	
	// Message codes: 10 dismiss progress, 11 progress text, 12 countdown text,
	// 21 result alert, 31 bind confirmation, 100 reload user info
	private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == 10) {
    			if (dialog != null) {
    				if (dialog.isShowing()) {
    					dialog.dismiss();
    				}
    			}
    		} else if (msg.what == 11) {
    			if (dialog != null) {
    				if (dialog.isShowing()) {
    					dialog.setMessage((String)msg.obj);
    				}
    			}
    		} else if (msg.what == 12) {
    			if (dialog != null) {
    				if (dialog.isShowing()) {
    					// Code 12 carries only the countdown suffix; the searching text is
    					// prepended here so countdown ticks overwrite any other progress text.
    					dialog.setMessage(activity.getResources().getString(R.string.bind_finding) + (String)msg.obj);
    				}
    			}
    		} else if (msg.what == 21) {
    			if (dialog != null) {
    				if (dialog.isShowing()) {
    					dialog.dismiss();
    				}
    			}
    			showResultDialog((String)msg.obj);
    		} else if (msg.what == 31) {
    			if (dialog != null) {
    				if (dialog.isShowing()) {
    					dialog.dismiss();
    				}
    			}
    			showConfirmDialog((String)msg.obj);
    		} else if (msg.what == 100) {
    			activity.reloadUserInfo();
    		}
    		super.handleMessage(msg);
    	}
    };
	
	Runnable bindWithDiscoveryTask = new Runnable() {
		@Override
		public void run() {
			// Any exception counts as a discovery failure. If the user had cancelled, the progress
			// dialog is just closed, with no error shown.
			try {
				if (enableBluetooth() == false) {
					handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_end5)));
					return;
				}
				
				if (cancelled == false) {
					discoverDevices();
				}
				// Runs even after a cancel, so a radio the app switched on is always switched back
				// off.
				if (btEnabledByApp) {
					disableBluetooth();
				}
				
			} catch (Exception ex) {
				if (cancelled)
					handler.sendMessage(handler.obtainMessage(10, null));
				else
					handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_end6)));
				return;
			}
			
			if (cancelled) {
				return;
			}
			
			if (foundMacs.size() == 0) {
				handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_end1)));
				return;
			}
			
			handler.sendMessage(handler.obtainMessage(11, activity.getString(R.string.bind_verifying)));
			
			// check MAC
			try {
				// Joins the addresses with "|", so ["A","B"] becomes "A|B"; the reply is expected
				// to hold one field per address in the same order.
				String str_mac = "";
				for (int i = 0; i < foundMacs.size(); i++) {
					str_mac += foundMacs.get(i);
					str_mac += (i == foundMacs.size() - 1) ? "" : "|"; 
    			}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mac", str_mac);
				params.put("pwd", userInfo.password);
				String url = ApiUrls.checkMacUrl();
				HttpResponse rs = HttpUtil.getWithRetry(activity, url, params, 2);
				if (rs.success && (ResponseParser.isBlankString((String) rs.data) == false)) {
					String output = (String) rs.data;
					output = ResponseParser.unwrapJsonArray(output);
					// A reply starting with "-" means a server-side failure and lands in the
					// generic bind_end7 result.
					if (output.startsWith("-") == true) {
						throw new Exception("");
					}
					
					boolean allowSameMac = false;
					if (output.startsWith("{AllowSame}")) {
						output = output.substring("{AllowSame}".length());
						allowSameMac = true;
					}
					
					// String.split drops trailing empty fields, so a blank last field is padded to
					// "n". Example: "|" becomes "|n", which splits into ["", "n"] and matches two
					// addresses.
					if (output.endsWith("|")) {
						output += "n";
					}
					String[] result = output.split("\\|");
					if (result.length != foundMacs.size()) {
						throw new Exception("");
					}
					String correctMac = null;
					int cntCorrect = 0;
					// A blank or "n" field marks that address as bindable; all other text is kept
					// and shown to the user as the reason.
					for (int i = 0; i < result.length; i++) {
						if (ResponseParser.isBlankString(result[i]) || result[i].equals("n")) {
							correctMac = foundMacs.get(i);
							cntCorrect++;
						}
					}
					
					// Exactly one bindable address: foundMacs is reduced to it so the confirm
					// button's bindMacTask binds that one.
					if (cntCorrect == 1) {
						foundMacs.clear();
    					foundMacs.add(correctMac);
        				handler.sendMessage(handler.obtainMessage(31, 
        						String.format(activity.getString(R.string.bind_end3), correctMac)));
        				return;
					}
					
					// Several bindable addresses are ambiguous, so the user only gets an alert and
					// nothing is bound.
					if (cntCorrect > 1) {
						handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_end2)));
    					return;
					}
					
					if (cntCorrect == 0) {
						StringBuilder builder = new StringBuilder(activity.getString(R.string.bind_end4));
						for (int i = 0; i < result.length; i++) {
							builder.append(foundMacs.get(i));
							builder.append("(");
							builder.append(result[i]);
							builder.append(i == result.length - 1 ? ")" : ")\n");
						}
						
						// With the {AllowSame} prefix and a single found address, binding is still
						// offered. foundMacs already holds just that address, so bindMacTask binds
						// it.
						if (allowSameMac && result.length == 1) {
							builder.append(activity.getString(R.string.mac_binder_or_bind));
							handler.sendMessage(handler.obtainMessage(31, builder.toString()));
							return;
						}
						
						handler.sendMessage(handler.obtainMessage(21, builder.toString()));
						return;
					}
					
				} else {
					throw new Exception("");
				}
				
			} catch (Exception ex) {
				handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_end7)));
			}
		}
	};
	
	/**
	 * Entry point for binding; it must run on the thread that owns handler, since it builds
	 * dialogs directly.
	 */
	public void startBind() {
		
		if (NetworkUtils.isNetworkAvailable(activity) == false) {
			ToastUtil.showToast(activity, R.string.mac_action_no_network);
			Logger.log("[requireWInfo]No Network.");
			return;
		}
		
		cancelled = false;
		foundMacs.clear();
		
		// A local that shadows the dialog field, so this intro dialog is never the one handler or
		// countdownTask acts on.
		JalraRioDialog dialog = new JalraRioDialog(activity);
		TextView msgView = dialog.getMessageView();
		msgView.setGravity(Gravity.LEFT);
		msgView.setPadding((int)JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_10_dip), 0,
				(int)JalraRioApp.getInstance().getResources().getDimension(R.dimen.dimen_10_dip), 0);
		dialog.setTitleText(activity.getString(R.string.bind_title) + " - " + this.userInfo.account);
		dialog.setMessage(activity.getString(R.string.bind_start));
		dialog.setPositiveButton(R.string.bind_startbtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(activity.getString(R.string.bind_finding));
				new Thread(countdownTask).start();
				new Thread(bindWithDiscoveryTask).start();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * настрройка
	 */
	Runnable bindMacTask = new Runnable() {
		@Override
		public void run() {
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sn", userInfo.account);
				params.put("pwd", userInfo.password);
				params.put("mac", foundMacs.get(0));
				String url = ApiUrls.bindMacUrl();
				HttpResponse rs = HttpUtil.getWithRetry(activity, url, params, 2);
				// Success needs a non-blank reply that starts with "1" after unwrapping. Only then
				// is the address stored in userInfo and saved, and code 100 is posted before the
				// result so the activity reloads user info.
				if (rs.success && (ResponseParser.isBlankString((String) rs.data) == false)) {
					String output = (String) rs.data;
					output = ResponseParser.unwrapJsonArray(output);
					Logger.log("<Str>:" + output);
					if (output.startsWith("1") == false) {
						throw new Exception(output);
					}
					userInfo.mac = foundMacs.get(0);
					Logger.log("<mac>:" + userInfo.mac);
					UserInfoDao.getInstance(activity).saveUser(userInfo);
					handler.sendMessage(handler.obtainMessage(100, null));
					handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_ok)));
				} else {
					throw new Exception("");
				}
			} catch (Exception ex) {
				Logger.log(ex);
				handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_nook)));
			}
		}
	};
	
	/**
	 * отмена настрройки mac
	 */
	Runnable unbindTask = new Runnable() {
		@Override
		public void run() {
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sn", userInfo.account);
				params.put("pwd", userInfo.password);
				// Sends a fixed mac value instead of a discovered address; on success the same
				// value is stored locally.
				params.put("mac", "00000");
				String url = ApiUrls.bindMacUrl();
				HttpResponse rs = HttpUtil.getWithRetry(activity, url, params, 2);
				if (rs.success && (ResponseParser.isBlankString((String) rs.data) == false)) {
					String output = (String) rs.data;
					output = ResponseParser.unwrapJsonArray(output);
					if (output.startsWith("1") == false) {
						throw new Exception(output);
					}
					userInfo.mac = "00000";
					UserInfoDao.getInstance(activity).saveUser(userInfo);
					handler.sendMessage(handler.obtainMessage(100, null));
					handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_unbindok)));
				} else {
					throw new Exception("");
				}
			} catch (Exception ex) {
				Logger.log(ex);
				handler.sendMessage(handler.obtainMessage(21, activity.getString(R.string.bind_nook)));
			}
		}
	};
	
	public void startUnbind() {
		
		if (NetworkUtils.isNetworkAvailable(activity) == false) {
			Logger.log("[requireWInfo]No Network.");
			ToastUtil.showToast(activity, R.string.mac_action_no_network);
			return;
		}
		
		cancelled = false;
		foundMacs.clear();
		
		JalraRioDialog dialog = new JalraRioDialog(activity);
		dialog.setTitleText(activity.getString(R.string.bind_title) + " - " + this.userInfo.account);
		dialog.setMessage(activity.getString(R.string.bind_unbind));
		dialog.setPositiveButton(R.string.bind_startbtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(activity.getString(R.string.bind_unbingding));
				new Thread(countdownTask).start();
				new Thread(unbindTask).start();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Posts a counter starting at 1, about once per second. It stops once the progress
			// dialog is gone; a cancel ends the current wait early, so the loop exits promptly.
			int cnt = 1;
			while (true) {
				handler.sendMessage(handler.obtainMessage(12, String.format("(%d秒)", cnt++)));
				waitUnlessCancelled(1000, true);
				if (dialog == null)
					break;
				if (dialog.isShowing() == false)
					break;
			}
		}
	};
	
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.log("MacBinder", action);
			
			// When discovery finds a device
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	        	// Get the BluetoothDevice object from the Intent
	        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        	if (device == null)
	        		return;
	        	String deviceName = device.getName();
	        	// Unnamed devices are taken only with device class 0x1f00. Named ones are taken
	        	// only when the trimmed name is "jalrario", ignoring case.
	        	if (ResponseParser.isBlankString(deviceName)) {
	        		if (device.getBluetoothClass() == null)
	        			return;
	        		if (device.getBluetoothClass().getDeviceClass() != 0x1f00) {
	        			return;
	        		} else {
	        			String foundMac = device.getAddress();
						for (String mac : foundMacs) {
							if (mac.equalsIgnoreCase(foundMac))
								return;
						}
						Logger.log("Finding - " + device.getAddress());
						foundMacs.add(device.getAddress());
						deviceFound = true;
	        		}
	        	} else if (deviceName.trim().equalsIgnoreCase("jalrario")) {
        			String foundMac = device.getAddress();
					for (String mac : foundMacs) {
						if (mac.equalsIgnoreCase(foundMac))
							return;
					}
					Logger.log("Finding - " + device.getAddress());
					foundMacs.add(device.getAddress());
					deviceFound = true;
	        	} else {
	        		return;
	        	}
	        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	        	// Ends the polling loop too; foundMacs decides the outcome.
	        	deviceFound = true;
	        }
		}
	};
	
	/**
	 * Returns true at once if Bluetooth is already on. Otherwise it requests enabling and polls up
	 * to 100 times at about 100 ms, roughly 10 seconds, returning true as soon as it is on. It
	 * also returns true when cancelled mid-wait, leaving the caller to check cancelled. It returns
	 * false on timeout or any exception.
	 */
	public boolean enableBluetooth() {
		try {
			btEnabledByApp = false;
			if (bluetoothAdapter.isEnabled() == false) {
				handler.sendMessage(handler.obtainMessage(11, activity.getString(R.string.bind_btchecking)));
				btEnabledByApp = true;
				bluetoothAdapter.enable();
				for (int i = 0; i < 100; i++) {
					if (waitUnlessCancelled(100, true) == false)
						return true;
					if (bluetoothAdapter.isEnabled()) {
						Logger.log("Init", "BT Enabled." + i);
						return true;
					}
				}
				return false;
			}
			return true;
		} catch (Exception ex) {
			Logger.log("openBT", ex);
			return false;
		}
	}
	
	/**
	 * Waits ignore cancelled, because a cancel is usually what led here; after about 10 seconds
	 * without the radio turning off, disable is requested once more.
	 */
	public void disableBluetooth() {
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.disable();
		for (int i = 0; i < 100; i++) {
			waitUnlessCancelled(100, false);
			if (bluetoothAdapter.isEnabled() == false) {
				Logger.log("Init", "BT Disabled." + i);
				return;
			}
		}
		bluetoothAdapter.disable();
	}
}
