/*
 * A background service that runs app work requests one at a time on its own thread, picking the
 * work by each intent's action. Callers go through startWService, which marks the intent, raises a
 * shared pending count and takes a partial wake lock. onStartCommand queues each intent to
 * MessageHandler on a HandlerThread, which calls handleIntent. After a marked intent is handled,
 * its finally block lowers the count and frees the wake locks once it reaches zero.
 * handleDataCommand parses pipe-separated push commands and passes them to WinfoService or
 * NotificationHelper, using CarAlarmCode to turn alarm codes into message strings.
 */
package com.jalrario.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.log.Logger;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.bean.UserInfo;
import com.jalrario.util.Base64Coder;
import com.jalrario.util.NotificationHelper;
import com.jalrario.util.NotificationPoster;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ServerPrefs;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.AppUtils;

import java.util.List;

public class WService extends Service {

	/**
	 * Guards startCount together with the wake-lock calls made from startWService, handleIntent
	 * and releaseWakeLocks, so a count change and the lock acquire or release that goes with it
	 * happen as one step.
	 */
	private static final Object lock = new Object();
	/**
	 * Number of intents sent by startWService that the handler thread has not yet finished. It
	 * goes up before each start and down after each marked intent is handled; the wake lock is
	 * freed only when it drops to zero.
	 */
	private static volatile int startCount;
	
	private Looper looper;
	private MessageHandler handler;
	
	/**
	 * A null intent returns before the count changes, so only intents that are really sent are
	 * counted. If the start call throws, the count is lowered again and no wake lock is taken.
	 */
	public static void startWService(final Context context, Intent intent) {
		synchronized (lock) {
			if (null == intent) {
				return;
			}
			
			intent.setClass(context, WService.class);
			// Marks the intent so the finally block in handleIntent lowers startCount for it.
			// Intents that reach onStartCommand by other routes lack this extra and leave the
			// count alone.
			intent.putExtra("isFromBeginStartingService", true);
			// Ties the intent to this app's package as well as to the WService class.
			intent.setPackage(JalraRioApp.getInstance().getPackageName());
					
			startCount++;

			try {
				// On API 26 and later the service must be started as a foreground service;
				// onCreate then calls startForeground to meet that requirement.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intent);
				} else {
					context.startService(intent);
				}
				
				// Because acquirePartialLock returns early when a lock is already held, one
				// partial lock covers every pending start. startCount, not the lock, tracks how
				// many starts are still pending.
				WakeLocks.acquirePartialLock(context);
			} catch (Exception e) {
				e.printStackTrace();
				startCount--;
				Logger.log("startService报错");
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Hands the intent to the handler thread so the work runs off the main thread, one intent
		// at a time in arrival order. START_STICKY lets the system restart the service with a null
		// intent, and handleIntent returns early when that happens.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);

		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		// The dedicated thread whose looper serves every queued intent; it runs at foreground
		// priority.
		HandlerThread thr = new HandlerThread("WSM-CZ", Process.THREAD_PRIORITY_FOREGROUND);
		thr.start();

		looper = thr.getLooper();
		handler = new MessageHandler(looper);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notification id 1000 keeps the service in the foreground for the life of this
			// instance.
			startForeground(1000, NotificationPoster.foregroundNotification(this));
		}
	}

	@Override
	public void onDestroy() {
		if (null != looper) {
			// quit() drops any messages still queued, so intents not yet handled are discarded
			// when the service is destroyed.
			looper.quit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void dispatchIntent(Context context, Intent intent, boolean isNew) {
	}
	
	/**
	 * Releases both locks held by WakeLocks. Locks are released only while holding the same
	 * monitor used in startWService, so a new start cannot slip in between the count check and the
	 * release.
	 */
	public static void releaseWakeLocks(Service service, int startId) {
		synchronized (lock) {
			WakeLocks.releaseAllLocks();
		}
	}
	
	private void handleIntent(Intent intent) {
		String action;
		// A null intent, such as the one sent on a sticky restart, yields a null action and falls
		// into the blank-action return below, before the try block.
		if (null == intent) {
			action = null;
		} else {
			action = intent.getAction();
		}
		
		if (ResponseParser.isBlankString(action)) {
			return;
		} else {
			try {
				// Picks the handler by exact string comparison on the action; any action not
				// listed here is ignored, but its start is still counted down in the finally
				// block.
				if ("com.jalrario.action.request.winfo".equals(action)) {
					handleRequestWinfo(intent);
				} else if ("com.jalrario.action.upload.trouble".equals(action)) {
					handleUploadTrouble(intent);
				} else if ("com.jalrario.action.reupload.trouble".equals(action)) {
					handleReUploadTrouble(intent);
				} else if ("com.jalrario.action.checkversion".equals(action)) {
					handleCheckVersion(intent);
				} else if ("com.jalrario.action.requeset.order".equals(action)) {
					handleRequestOrder(intent);
				} else if ("com.jalrario.action.maintain".equals(action)) {
					dispatchIntent(this, intent, false);
				} else if ("com.jalrario.action.requeat.other.type".equals(action)) {
					handleDataCommand(intent);
				}
			} finally {
				// 所有经 startWService 启动的任务处理完后释放唤醒锁
				if (intent.getBooleanExtra("isFromBeginStartingService", false)) {
					synchronized (lock) {
						startCount--;
						if (startCount <= 0) {
							startCount = 0;

							releaseWakeLocks(this, 0);
						}
					}
				}
			}
		}

	}
	
	/**
	 * True only when a second field exists and is not empty; for example "1100||5" splits to a
	 * blank fields[1] and returns false.
	 */
	private boolean hasDeviceId(String[] fields) {
		if (fields.length < 2) {
			return false;
		}
		if (!TextUtils.isEmpty(fields[1])) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when a third field exists and is not empty. split drops trailing empty strings, so
	 * "1101|ID|" gives two fields and returns false.
	 */
	private boolean hasPayload(String[] fields) {
		if (fields.length < 3) {
			return false;
		}
		
		if (!TextUtils.isEmpty(fields[2])) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads a command string of the form code|id|payload from the "newData" extra. The numeric
	 * first field selects the branch, and many branches take the first comma-separated item of the
	 * payload as their argument.
	 */
	private void handleDataCommand(Intent intent) {
		String data = intent.getStringExtra("newData");
		if (ResponseParser.isBlankString(data)) {
			return;
		}
		
		String[] fields = data.split("\\|");
		// The split can return an empty array: "|||" loses all of its trailing empty strings and
		// has length 0, so this check must come before fields[0] is read.
		if ( null == fields || 0 == fields.length ) {
			return;
		}
		
		final int command;
		try {
			// A first field that is not an integer, such as "abc|ID", ends processing silently.
			command = Integer.parseInt(fields[0]);
		} catch (NumberFormatException e) {
			return;
		}
		
		// Alarm push. For example "1100|ID|5,x" gives dataFields[0] "5", which matches
		// VibrateOfStop, so car_state_vibration is sent to getWarningState for id "ID". A code
		// with no matching branch leaves content null.
		if (command == 1100) {
			if (hasDeviceId(fields) && fields.length > 2) {
				String content = null;
				String[] dataFields = fields[2].split(",");
				if (dataFields.length > 0) {
					if (CarAlarmCode.NoCentralLockOfStop.getCode().equals(dataFields[0])) { //车辆解锁
						content = getString(R.string.car_state_unlock);						
					} else if (CarAlarmCode.NoDoorLockOfStop.getCode().equals(dataFields[0])) { //车门未关
						content = getString(R.string.car_state_close_door);						
					} else if (CarAlarmCode.NoTrunkLockOfStop.getCode().equals(dataFields[0])) { //后备箱未关
						content = getString(R.string.car_state_trunk_open);						
					} else if (CarAlarmCode.LowVoltage.getCode().equals(dataFields[0])) { // 电压过低
						content = getString(R.string.car_state_voltage_low);						
					} else if (CarAlarmCode.VibrateOfStop.getCode().equals(dataFields[0])) { // 震动
						content = getString(R.string.car_state_vibration);						
					} else if (CarAlarmCode.MoveOfStop.getCode().equals(dataFields[0])) { // 移动
						content = getString(R.string.car_state_move);						
					} else if (CarAlarmCode.DoorOpenOfCentralLock.getCode().equals(dataFields[0])) { // 非法打开
						content = getString(R.string.car_state_unlawful_open);						
					} else if (CarAlarmCode.DeviceDismantle.getCode().equals(dataFields[0])
							|| CarAlarmCode.DeviceStart.getCode().equals(dataFields[0])
							|| CarAlarmCode.PasswordKeyboardLocked.getCode().equals(dataFields[0])
							|| CarAlarmCode.SOS.getCode().equals(dataFields[0])) { // 不提示
						content = "";						
					}else if(CarAlarmCode.Tire1QuickLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1QuickLeak);
					}else if(CarAlarmCode.Tire1SlowLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1SlowLeak);
					}else if(CarAlarmCode.Tire1AddAir.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1AddAir);
					}else if(CarAlarmCode.Tire1Lost.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1Lost);
					}else if(CarAlarmCode.Tire1PressureLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1PressureLow);
					}else if(CarAlarmCode.Tire1TempHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1TempHigh);
					}else if(CarAlarmCode.Tire1PressureHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1PressureHigh);
					}else if(CarAlarmCode.Tire1VolLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire1VolLow);
					}else if(CarAlarmCode.Tire2QuickLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2QuickLeak);
					}else if(CarAlarmCode.Tire2SlowLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2SlowLeak);
					}else if(CarAlarmCode.Tire2AddAir.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2AddAir);
					}else if(CarAlarmCode.Tire2Lost.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2Lost);
					}else if(CarAlarmCode.Tire2PressureLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2PressureLow);
					}else if(CarAlarmCode.Tire2TempHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2TempHigh);
					}else if(CarAlarmCode.Tire2PressureHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2PressureHigh);
					}else if(CarAlarmCode.Tire2VolLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire2VolLow);
					}else if(CarAlarmCode.Tire3QuickLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3QuickLeak);
					}else if(CarAlarmCode.Tire3SlowLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3SlowLeak);
					}else if(CarAlarmCode.Tire3AddAir.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3AddAir);
					}else if(CarAlarmCode.Tire3Lost.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3Lost);
					}else if(CarAlarmCode.Tire3PressureLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3PressureLow);
					}else if(CarAlarmCode.Tire3TempHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3TempHigh);
					}else if(CarAlarmCode.Tire3PressureHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3PressureHigh);
					}else if(CarAlarmCode.Tire3VolLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire3VolLow);
					}else if(CarAlarmCode.Tire4QuickLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4QuickLeak);
					}else if(CarAlarmCode.Tire4SlowLeak.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4SlowLeak);
					}else if(CarAlarmCode.Tire4AddAir.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4AddAir);
					}else if(CarAlarmCode.Tire4Lost.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4Lost);
					}else if(CarAlarmCode.Tire4PressureLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4PressureLow);
					}else if(CarAlarmCode.Tire4TempHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4TempHigh);
					}else if(CarAlarmCode.Tire4PressureHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4PressureHigh);
					}else if(CarAlarmCode.Tire4VolLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_Tire4VolLow);
					}else if(CarAlarmCode.AirQuality.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_AirQuality);
					}else if(CarAlarmCode.CarTempHigh.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_CarTempHigh);
					}else if(CarAlarmCode.CarTempLow.getCode().equals(dataFields[0])){
						content=getString(R.string.car_state_CarTempLow);
					}else if(CarAlarmCode.NoLightOffOfStop.getCode().equals(dataFields[0])){
						content=getString(R.string.center_lock_the_lamp_is_not_closed);
					}
				}
				if (!ResponseParser.isBlankString(content)) {
					// Only a non-blank message is passed on with the device id from fields[1].
					WinfoService.getWarningState(this, fields[1], content);	
				}
			}
		} else if (command == 1101) {
			if (hasPayload(fields)) {
				String[] dataFields = fields[2].split(",");
				if (dataFields.length > 0) {
					// Control result. While MainActivity is running, the result text is sent by
					// broadcast with "con" (the resolved string) and "idc" (the id) so that a
					// dialog can show it; otherwise a notification is posted.
					if (AppUtils.isActivityRunning(this, "com.jalrario.MainActivity")) {
						this.sendBroadcast(new Intent("ACTION_SHOW_DIALOG").putExtra("con", JalraRioApp.getInstance().getString(NotificationHelper.getCtrResultStringId(dataFields[0]))).putExtra("idc", fields[1]));	
					}else{
						NotificationHelper.showCtrResultNotification(this, fields[1], dataFields[0]);
					}
				}
			}
		} else if (command == 1102) {
			if (hasPayload(fields)) {
				String[] dataFields = fields[2].split(",");
				if (dataFields.length > 0) {
					NotificationHelper.showRefuelNotification(this, fields[1], dataFields[0]);
				}
			}
		} else if (command == 312) {
			// Only an id is needed here, so one extra field is enough and no payload is required.
			if (fields.length > 1) {
				WinfoService.syncMsgCountsByIdc(this, fields[1]);
			}
		} else if (command == 1104) {
			if (hasPayload(fields)) {
				String[] dataFields = fields[2].split(",");
				if (dataFields.length > 0) {
					NotificationHelper.showSnatchNotification(this, fields[1], dataFields[0]);
				}
			}
		} else if (command == 1105 || command == 311) {
			// Each of these codes refreshes message counts; commands 1105 and 311 pass category 1,
			// 1106 passes 2, and 302 passes 3.
			WinfoService.syncMsgCounts(this, 1);
		} else if (command == 1106) {
			WinfoService.syncMsgCounts(this, 2);
		} else if (command == 302) {
			WinfoService.syncMsgCounts(this, 3);
		} else if (command == 1107) {
			if (fields.length > 1) {
				NotificationHelper.showRecommendNotification(this, fields[1]);
			}
		} else if (command == 1108) {
			if (fields.length > 1) {
				WinfoService.requestSimInfo(this, fields[1]);
			}
		} else if (command == 1109) {
			if (hasPayload(fields)) {
				String[] dataFields = fields[2].split(",");
				if (dataFields.length > 0) {
					NotificationHelper.showPaidServiceExpiredNotification(this, fields[1], dataFields[0]);
				}
			}
		} else if (command == 1110) {
			if (fields.length > 1) {
				WinfoService.refreshAppExpire(this, fields[1], true , true);
			}
		} else if (command == 1111 || command == 1112) {
			// A maintenance (1111) or repair (1112) plan for the car: the plan itself follows the id.
			if (hasPayload(fields)) {
				// Splitting again with a limit of 3 keeps any later pipes in the plan text.
				// "1111|ID|a|b" gives fields[2] "a", but the plan passed on is "a|b". The last
				// argument is true only for 1112.
				WinfoService.savePlan(this, fields[1], data.split("\\|", 3)[2], command == 1112);
			}
		}
	}

	private void handleRequestWinfo(Intent intent) {
		Logger.log("<handleRequestWinfo>");
		String type = intent.getStringExtra("type");
		// The "servicelist" and "deleteDB" types return early, so the refresh toast below is shown
		// only after a requireWInfo call.
		if ("servicelist".equals(type)) {
			WinfoService.requireService(this, true);
			return;
		} else if ("deleteDB".equals(type)) {
			WinfoService.clearUserData(this);
			return;
		} else {
			WinfoService.requireWInfo(this, type, "");
		}
		
		if (intent.getBooleanExtra("isToastRefresh", false)) {
			ToastUtil.showToast(this, R.string.winfo_refresh);
		}
	}

	/**
	 * 上传故障
	 * @param intent
	 */
	private void handleUploadTrouble(Intent intent) {
		Logger.log("<handleUploadTrouble>");
		// The fault data arrives as raw bytes in the "trouble" extra and the target id in "idc";
		// both go unchanged to TroubleService.
		byte[] troubled = intent.getByteArrayExtra("trouble");
		String idc = intent.getStringExtra("idc");
		TroubleService.uploadTrouble(this, idc, troubled);
	}
	
	/**
	 * 重新上传故障
	 * @param intent
	 */
	private void handleReUploadTrouble(Intent intent) {
		Logger.log("<handleReUploadTrouble>");
		// Retries every stored user's last failed upload, saved as Base64 text under a preference
		// key made of the key_last_failtoload_ string followed by the user's idc.
		List<UserInfo> users = UserInfoDao.getInstance(this).getAllUsers();
		if (users == null) {
			return;
		}
		for (UserInfo user : users) {
			String last = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_last_failtoload_) + user.idc, null);
			if (!ResponseParser.isBlankString(last)) {
				byte[] troubled = Base64Coder.decodeString(last);
				TroubleService.uploadTrouble(this, user.idc, troubled);
			}
		}
		
		final ServerPrefs sPref = ServerPrefs.getInstance(this);
		// Stored service data is looked up with the app version as the second argument. The
		// service list is fetched again when that data is blank or does not contain the string for
		// the current date.
		String data = sPref.getStoredValue("key_service_data", AppUtils.getAppVersion(this));
		if (ResponseParser.isBlankString(data)||!data.contains(ResponseParser.currentDate())) {
			WinfoService.requireService(this, false);
		}
	}
	
	/**
	 * 检查版本
	 * @param intent
	 */
	private void handleCheckVersion(Intent intent) {
		Logger.log("<handleCheckVersion>");
		SoftUpdateService.checkAllVersions(this);
	}

	/**
	 * 订单变更
	 * @param intent
	 */
	private void handleRequestOrder(Intent intent) {
		Logger.log("<handleRequestOrder>");
		
		String idc = intent.getStringExtra("idc");
		// The same string resource is passed for both text arguments of the notification, along
		// with the id taken from "idc".
		NotificationHelper.showServiceChangeNotification(this, R.string.noti_order_change, R.string.noti_order_change, idc);
	}
	private final class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = (Intent) msg.obj;
			handleIntent(intent);
		}
	}
	
	/**
	 * Holds wake locks in static fields shared across service instances. Every method is
	 * synchronized on the class, so acquire and release calls from different threads do not
	 * overlap.
	 */
	static class WakeLocks {
		private static PowerManager.WakeLock cpuWakeLock;
		private static PowerManager.WakeLock partialWakeLock;
		private static String tag = "WSM-WService";
		
		/**
		 * Safe to call when no lock is held; the field is set back to null so a second call does
		 * nothing.
		 */
		public synchronized static void releaseCpuLock() {
			if (cpuWakeLock != null){				
				cpuWakeLock.release();
				cpuWakeLock = null;
			}
		}
		
		public synchronized static void acquirePartialLock(Context context) {
			if (partialWakeLock != null) {
				return;
			}
			
			partialWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag + ".partial");
			// Without reference counting, a single release() frees the lock no matter how often
			// acquire() was called.
			partialWakeLock.setReferenceCounted(false);
			partialWakeLock.acquire();
		}
		
		public synchronized static void releasePartialLock() {
			if (partialWakeLock != null) {
				partialWakeLock.release();
				partialWakeLock = null;
			}
		}
		
		public synchronized static void releaseAllLocks() {
			releaseCpuLock();
			releasePartialLock();
		}
		
	}

	/**
	 * Alarm codes held as decimal strings "1" to "47". handleDataCommand compares them with the
	 * first comma-separated item of a 1100 payload.
	 */
	public static enum CarAlarmCode {
		NoCentralLockOfStop(String.valueOf(1)),//"1" :无线中控锁未锁车告警
		NoDoorLockOfStop(String.valueOf(2)),//:"2" : 车门未锁告警
		NoTrunkLockOfStop(String.valueOf(3)),//:"3" : 行李箱未锁告警
		LowVoltage(String.valueOf(4)),//:"4" : 低电压告警
		VibrateOfStop(String.valueOf(5)),//:"5" : 静止状态震动告警
		MoveOfStop(String.valueOf(6)),//:"6" : 静止状态位移告警
		DoorOpenOfCentralLock(String.valueOf(7)),//:"7" : 设防状态下开门告警
		DeviceDismantle(String.valueOf(8)),//:"8" : 终端拆除告警
		DeviceStart(String.valueOf(9)),//"9" : 车辆点火
		PasswordKeyboardLocked(String.valueOf(10)),
		SOS(String.valueOf(11)),//:"11" : 用户发起的紧急求助
		Tire1QuickLeak(12 + ""),
		Tire1SlowLeak(13 + ""),
		Tire1AddAir(14 + ""),
		Tire1Lost(15 + ""),
		Tire1PressureLow(16 + ""),
		Tire1TempHigh(17 + ""),
		Tire1PressureHigh(18 + ""),
		Tire1VolLow(19 + ""),
		Tire2QuickLeak(20 + ""),
		Tire2SlowLeak(21 + ""),
		Tire2AddAir(22 + ""),
		Tire2Lost(23 + ""),
		Tire2PressureLow(24 + ""),
		Tire2TempHigh(25 + ""),
		Tire2PressureHigh(26 + ""),
		Tire2VolLow(27 + ""),
		Tire3QuickLeak(28 + ""),
		Tire3SlowLeak(29 + ""),
		Tire3AddAir(30 + ""),
		Tire3Lost(31 + ""),
		Tire3PressureLow(32 + ""),
		Tire3TempHigh(33 + ""),
		Tire3PressureHigh(34 + ""),
		Tire3VolLow(35 + ""),
		Tire4QuickLeak(36 + ""),
		Tire4SlowLeak(37 + ""),
		Tire4AddAir(38 + ""),
		Tire4Lost(39 + ""),
		Tire4PressureLow(40 + ""),
		Tire4TempHigh(41 + ""),
		Tire4PressureHigh(42 + ""),
		Tire4VolLow(43 + ""),
		AirQuality(44 + ""),
		CarTempHigh(45 + ""),
		CarTempLow(46 + ""),
		NoLightOffOfStop(47 + "");
		private final String code;
		CarAlarmCode(String code) {
            this.code = code;
        }
		
		public String getCode() {
			return code;
		}
		
	}
}
