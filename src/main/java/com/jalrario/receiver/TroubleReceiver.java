/*
 * Reacts to system and app broadcasts by starting WService jobs or scheduling a later version
 * check. The connectivity, boot and date-change actions fall through to the tail, which schedules
 * the winfo job and starts MQTTService; every other branch returns before it. The alarm set by
 * scheduleCheckVersionAlarm fires the "com.jalrario.check.version" action handled here, which
 * starts a check only once the configured number of days has passed since the last one.
 */
package com.jalrario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.jalrario.R;
import com.jalrario.apn.MQTTService;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.WService;
import com.jalrario.service.WinfoService;
import com.jalrario.util.DateUtils;

import java.util.Random;

public class TroubleReceiver extends BroadcastReceiver {


	public void scheduleCheckVersionAlarm(Context context) {
		Intent intent = new Intent("com.jalrario.check.version");
		// Request code 0 with FLAG_UPDATE_CURRENT means a new call replaces the pending alarm
		// instead of adding another.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager amMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The delay is a random 9 to 18 hours; nextInt returning 3 gives 12 h = 43,200,000 ms, and
		// the 18 h maximum still fits in an int.
		int interval = (9 + (new Random().nextInt(10))) * 60 * 60 * 1000;
		amMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + interval, alarmIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent i;
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			Logger.info(
					"[TroubleReceiver]-NETWORK_CHANGED");
			// Waits one second so the network state can settle before it is checked.
			DateUtils.sleep(1000L);
			if (NetworkUtils.isNetworkAvailable(context)) {
				// The incoming intent is reused with a new action, so its extras go along to
				// WService.
				intent.setAction("com.jalrario.action.reupload.trouble");
				WService.startWService(context, intent);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Logger.info(
					"[TroubleReceiver]-ACTION_BOOT_COMPLETED");

		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			Logger.info("[TroubleReceiver]-ACTION_DATE_CHANGED");
			scheduleCheckVersionAlarm(context);
		} else if ("android.intent.action.ACTION_POWER_CONNECTED".equalsIgnoreCase(action)) {
			return;
		} else if ("com.jalrario.trouble.notifity".equalsIgnoreCase(action)) {
			return;
		} else if ("com.jalrario.check.version".equalsIgnoreCase(action)) {
			Logger.info("[TroubleReceiver]-CHECK_VERSION");
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			long lastChecked = settings.getLong(context.getString(R.string.key_soft_last_check), 0);
			String dayPreString = settings.getString(context.getString(R.string.key_version_check_manual), "1");
			int intervals = Integer.parseInt(dayPreString);
			// Days come from preferences, default 1; with 1 the check is skipped while no more
			// than 86,400,000 ms have passed since key_soft_last_check. The 24L keeps the product
			// in long arithmetic.
			if(System.currentTimeMillis()-lastChecked<=intervals * 24L * 60 * 60 * 1000){
				return;
			}
			i = new Intent("com.jalrario.action.checkversion");
			WService.startWService(context, i);
			return;

		} else if ("com.jalrario.winfo.request".equalsIgnoreCase(action)) {
			Logger.info("<WINFO_REQUEST>");
			intent.setAction("com.jalrario.action.request.winfo");
			WService.startWService(context, intent);
			return;
		} else {
			return;
		}

		WinfoService.scheduleWinfoNoForce(context);

		MQTTService.startService(context);
	}

}
