/*
 * Holds one PowerManager wake lock, created lazily on the first acquire and optionally acquired in
 * the constructor; screenOn picks a screen-bright lock that wakes the device, otherwise a partial
 * CPU lock.
 */
package com.jalrario.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * wakeLock管理类
 * 用于控制系统和手机的唤醒
 *
 */
public class WakeLockHelper {

	private Context context;
	private PowerManager.WakeLock wakeLock;

	private boolean screenOn = false;

	public WakeLockHelper(Context context, boolean acquireImmediately) {
		this.context = context;
		if (acquireImmediately) {
			acquireWakeLock();
		}
	}

	public WakeLockHelper(Context context, boolean acquireImmediately, boolean screenOn) {
		this.context = context;
		this.screenOn = screenOn;
		if (acquireImmediately) {
			acquireWakeLock();
		}
	}

	@SuppressLint("Wakelock")
	public void acquireWakeLock() {
		Log.e("PowerUtil", "请求系统不进入休眠");
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// The lock type is fixed when created, and a missing PowerManager leaves no lock so
		// acquire does nothing; isHeld stops a second acquire on a held lock.
		if (wakeLock == null) {
			wakeLock = (powerManager == null) ? null :
					powerManager.newWakeLock(screenOn ?
							(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK) :
							PowerManager.PARTIAL_WAKE_LOCK, "STConnectThread");
		}
		if (null != wakeLock && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {

		Log.e("PowerUtil", "释放休眠lock，系统可以休眠");
		if (null != wakeLock) {
			wakeLock.release();
			// Dropping the reference makes the next acquire build a new lock.
			wakeLock = null;
		}
	}

}
