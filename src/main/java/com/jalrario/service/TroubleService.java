/*
 * Scans the stored users' OBD devices over Bluetooth, uploads the raw fault data to a server, then
 * polls for and stores the analysed results. A scan intent reaches onHandleIntent on the worker
 * thread, where startScan runs a BluetoothObdThread for every user with a MAC and waits for it.
 * The thread's events return through OnOBDConnectEvent and the handler into handleScanEvent, which
 * hands fault data on to WService for upload. uploadTrouble caches the data, refreshes solution
 * ids and sends the data. startUpload polls until a reply can go to parseAndApplyFaults, which
 * writes faults, check results and real-time values through the DAOs and broadcasts a refresh.
 * scanThread is shared by the worker thread, the main-thread handler, onStart and onDestroy.
 */
package com.jalrario.service;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrario.BaseActivity;
import com.jalrario.GlobleDialogActivity;
import com.jalrario.MainActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.FaultInfo;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.obd.BluetoothObdThread;
import com.jalrario.obd.PidDefinition;
import com.jalrario.obd.command.FaultCodeResponse;
import com.jalrario.obd.command.HandshakeCommand;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.Base64Coder;
import com.jalrario.util.DateUtils;
import com.jalrario.util.NotificationHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.WakeLockHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService that handles the upload, scan and scan-cancel actions one intent at a time on its
 * worker thread, stops a running scan as soon as a cancel arrives, and also listens for OBD events
 * from BluetoothObdThread.
 */
public class TroubleService extends IntentService implements BluetoothObdThread.ObdEventListener {

	/**
	 * Volatile because startScan writes it on the worker thread while stopScan, the handler and
	 * onDestroy read or clear it on the main thread; readers copy it to a local once, so a
	 * concurrent clear cannot null it between the check and the use.
	 */
	volatile BluetoothObdThread scanThread;

	// OBD events are handled on the thread that created the service
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries exactly one PidDefinition in obj, and it is always handled as a
			// background event.
			PidDefinition event = (PidDefinition) msg.obj;
			// Once a scan is cancelled scanThread is null, so events the OBD thread queued before
			// it stopped are dropped here.
			BluetoothObdThread thread = scanThread;
			if (thread == null)
				return;
			handleScanEvent(TroubleService.this, thread.getDeviceAddress(),
					thread, event, true);
		}
	};

	/**
	 * Runs on the OBD thread; posting to the handler moves handleScanEvent onto the handler's
	 * thread, so database and preference writes for events never race with each other.
	 */
	@Override
	public void OnOBDConnectEvent(PidDefinition event) {
		Message msg = new Message();
		msg.obj = event;
		handler.sendMessage(msg);
	}

	/**
	 * After the field is cleared, a later startScan sees no thread and may start a fresh one; the
	 * cancelled thread is not joined here.
	 */
	public void stopScan() {
		if (scanThread != null) {
			scanThread.cancel();
			scanThread = null;
		}
	}

	/**
	 * Blocks the worker thread under a wake lock while the scan runs, so intents queued behind it,
	 * such as uploads, wait until it ends; it returns early when there are no users or no user has
	 * a MAC.
	 */
	public void startScan() {
		WakeLockHelper wakeLockHelper = new WakeLockHelper(this, true);
		try {
			List<UserInfo> listUsers = UserInfoDao.getInstance(
					getApplicationContext()).getAllUsers();
			if (listUsers == null || listUsers.size() == 0)
				return;
			// Only users with a non-blank MAC are scanned; for example, users with MACs "A" and ""
			// give macs = ["A"], and the second user's idc goes to idcs.
			ArrayList<String> macs = new ArrayList<String>();
			ArrayList<String> idcs = new ArrayList<String>();
			for (UserInfo userInfo : listUsers) {
				if (ResponseParser.isBlankString(userInfo.mac)) {

					idcs.add(userInfo.idc);
				} else {
					macs.add(userInfo.mac);
				}
			}
			if (macs.size() <= 0)
				return;
			BluetoothObdThread current = scanThread;
			// A new thread starts only if no earlier scan thread is alive, so repeated scan
			// intents never run two scans at once, and only when AppUtils.isScanBlocked says
			// scanning is allowed.
			if (current == null || !current.isAlive()) {
				if (!AppUtils.isScanBlocked(this)) {
					BluetoothObdThread thread = new BluetoothObdThread(
							getApplicationContext(),
							BluetoothAdapter.getDefaultAdapter(), macs, this);
					scanThread = thread;
					thread.start();

					// wait at most 60 seconds for the scan to finish
					int i = 0;
					// Joins in 1-second steps for at most 60 steps, so the wait ends after about
					// 60 seconds even if the thread is still running; an interrupt only counts as
					// one step, and a cancel ends the loop early because the thread stops.
					while (thread.isAlive() && i < 60) {
						try {
							thread.join(1000);
						} catch (InterruptedException e) {
						}
						i++;
					}

				}
			}
		} finally {
			// Runs on every path, including the early returns for no users or no MACs.
			wakeLockHelper.releaseWakeLock();
		}
	}

	/**
	 * Starts the background fault scan again (after the settings are reset, with the boot scan on);
	 * the scan itself checks the boot-scan setting (AppUtils.isScanBlocked).
	 */
	public static void prepareScan(Context context) {
		start(context);
	}

	/**
	 * Starts a fault scan of the stored users' OBD devices in the background.
	 */
	public static void start(Context context) {
		// The intent passes through onStart on the main thread and is then queued for
		// onHandleIntent.
		context.startService(new Intent(context, TroubleService.class)
				.setAction("com.jalrario.trouble.scan"));
	}

	public TroubleService() {
		// The name given to the superclass names the worker thread that runs onHandleIntent.
		super("TroubleScanService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A cancel stops the running scan at once instead of waiting behind it in the queue.
		if ("com.jalrario.trouble.scan.cancel".equals(intent.getAction())) {
			stopScan();
		}
		// The cancel intent is still queued, so onHandleIntent sees it later and calls stopScan
		// again, which then finds no thread and does nothing.
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Cancels an OBD thread that outlived the 60-second wait in startScan when the service
		// stops after its queue empties.
		stopScan();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every action needs at least one stored user; with none, only onLoginRequired runs and
		// the intent is dropped.
		if (UserInfoDao.getInstance(this).isEmpty()) {
			onLoginRequired(this);
			return;
		}
		if ("com.jalrario.trouble.upload".equals(intent.getAction())) {
			// The raw cached fault bytes travel in the "trouble" extra; a missing or blank "idc"
			// makes uploadTrouble use the active user instead.
			byte[] trouble = intent.getByteArrayExtra("trouble");
			uploadTrouble(this, intent.getStringExtra("idc"), trouble);
			return;
		}
		if ("com.jalrario.trouble.scan".equals(intent.getAction())) {
			PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean(getString(R.string.key_fault_boot_scan), true);
			startScan();
			return;
		}
		if ("com.jalrario.trouble.scan.cancel".equals(intent.getAction())) {
			stopScan();
		}
	}

	/**
	 * Fetches the latest solution ids for one user with up to two retries; only a successful
	 * non-blank reply is parsed and saved, otherwise the user is left as it was.
	 */
	public static void requestTroubleInfo(Context context, UserInfo user) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idc", user.idc);
		HttpResponse ret = HttpUtil.getWithRetry(context,
				ApiUrls.maxIdUrl(), params, 2);
		if (ret.success && !ResponseParser.isBlankString((String) ret.data)) {
			parseSolutionIds(context, (String) ret.data, user);
		} 
	}

	/**
	 * Parses a result of the form "1[...]" into the solution ids of the user
	 * and saves the user.
	 */
	private static UserInfo parseSolutionIds(Context context, String result,
			UserInfo user) {
		// The reply must be "1" followed by bracketed text; brackets become braces so it parses as
		// a JSON object, e.g. "1[\"Hsrcid\":5,\"ISrcId\":7]" becomes {"Hsrcid":5,"ISrcId":7},
		// setting hsrcid 5 and isrcid 7 while the other ids keep their old values.
		if (!ResponseParser.isBlankString(result) && result.startsWith("1")) {
			String key = result.substring(1);
			if (key.startsWith("[") && key.endsWith("]")) {
				JSONObject obj = null;
				key = key.replace("[", "{").replace("]", "}");
				try {
					obj = new JSONObject(key);
					// Each key has its own try, so a missing or non-numeric key leaves just that
					// field unchanged and the rest are still read.
					try {
						user.hsrcid=obj.getLong("Hsrcid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						user.isrcid=obj.getLong("ISrcId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						user.vsrcid=obj.getLong("VSrcId");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						user.fSolution=obj.getLong("FSolution");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						user.mSolution=obj.getLong("MSolution");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						user.DeviceWarning=obj.getLong("DeviceWarning");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}  catch (JSONException e) {
					e.printStackTrace();
				}
					}
			
		}
		// The user is saved whether or not parsing succeeded, so a malformed reply rewrites it
		// with its existing values.
		UserInfoDao.getInstance(context).saveUser(user);
		return user;
	}

	/**
	 * Polls the analysis endpoint with the user's idc and hsrcid, which requestTroubleInfo
	 * refreshed just before the upload; it does nothing unless soft info is loaded.
	 */
	private static void startUpload(Context context, UserInfo user,
			ArrayList<String> listActiveIdcs, String beginDate) {
		SoftUserManager softUserMgr = SoftUserManager
				.getInstance(JalraRioApp.getInstance());
		if (softUserMgr.getSoftInfo() == null) {
			return;
		}

		// poll the server up to 15 times for the analysed result
		for (int i = 0; i < 15; i++) {
			// The sleep comes before each request, so 15 attempts take at least 15 × 4 s = 60 s
			// before timing out.
			DateUtils.sleep(4000L);
			// With a blank beginDate (the upload of a fresh scan for the active user) polling
			// stops as soon as the app is no longer kept alive; a re-upload with an idc keeps
			// polling regardless.
			if (ResponseParser.isBlankString(beginDate)
					&& (JalraRioApp.getInstance().isKeepAlive() == false)) {
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("idcs", user.idc);
			params.put("Hsrcid", String.valueOf(user.hsrcid));
		
			HttpResponse response = HttpUtil.getWithRetryGbk(context,
					ApiUrls. hitch5Url(), params, 2);
			if (response.success && !ResponseParser.isBlankString((String) response.data)) {
				try {
					JSONObject obj = new JSONObject((String) response.data);
					String res = obj.optString("result");
					// Result "1" means the analysis is ready: the reply is applied with force on
					// and saveServerOnly off, then the refresh and success broadcasts go out; any
					// other result or bad JSON just moves on to the next attempt.
					if ("1".equals(res)) {
						parseAndApplyFaults(context, listActiveIdcs,
								(String) response.data, true, "", false,
								false);
						Intent handlerService = new Intent();
						handlerService
								.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
						context.sendBroadcast(handlerService);
						Intent successService = new Intent();
						successService.setAction("com.jalrario.trouble.update_success");
						context.sendBroadcast(successService);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
		// Reached only after all 15 attempts fail; it reuses the progress-message action, and an
		// early return for the app not being kept alive skips it.
		context.sendBroadcast(new Intent("com.jalrario.ACTION_BEGIN_UPLOAD_TROBLE")
				.putExtra("message", "体检解析超时，请退出重试..."));
	}

	/**
	 * Marks the user's faults read, clears the cached upload that uploadTrouble stored for this
	 * idc by writing an empty string, and records the upload time; the idc must belong to a stored
	 * user.
	 */
	public static void onUploadTroubleSuccess(Context context, String strIDC) {
		Log.e("TroubleService","onUploadTroubleSuccess");
		UserInfo user = UserInfoDao.getInstance(context).findByIdc(strIDC);
		FaultInfoDao.getInstance(context).markFaultsRead(user.mac);
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString(
				context.getString(R.string.key_last_failtoload_) + strIDC, "");
		editor.putString(context.getString(R.string.key_last_upload_time),
				DateUtils.formatDate(System.currentTimeMillis()));
		editor.commit();
		Logger.log("uploadTrouble", "SUCCESS!");
	}

	public static void onLoginRequired(Context context) {
	}

	/**
	 * Only connect-end and command-read-end events are acted on; any exception is logged rather
	 * than thrown, so one bad event cannot stop the handler from taking later ones.
	 */
	public static void handleScanEvent(Context context, String appAddress,
			BluetoothObdThread dataThread, PidDefinition event,
			boolean isBackground) {
		try {
			if (event.mode == BluetoothObdThread.ObdEventType.THREAD_CONNECT_END) {
				// For connect-end events the event name is the device MAC; that user is marked
				// active and stamped with the connect time before its car fields are read.
				String sMac = event.name;
				UserInfoDao.getInstance(context).setActiveByMac(sMac);
				UserInfoDao.getInstance(context).updateDateByMac(sMac,
						ResponseParser.formatDateTimeSeconds(System
								.currentTimeMillis()));
				UserInfo user = UserInfoDao.getInstance(context).getAccountFromCursor(sMac);
				String devType = user.carType;
				 String carModel = user.carModel;
				String devModeFlag = user.devModeFlag;
				 if (ResponseParser.isBlankString(carModel))
							carModel = "0";
				 
				 // Sends the first character of carType, carModel and devModeFlag as protocol
				 // bytes, e.g. carType "2" and a blank carModel give '2' (0x32) and '0' (0x30); a
				 // blank carType or devModeFlag throws here and the exception is caught and logged
				 // below.
				 dataThread
				.setProtocolBytes((byte) devType.charAt(0), (byte)carModel.charAt(0),
						(byte) devModeFlag.charAt(0)); 
				return;
			}
			if (event.mode == BluetoothObdThread.ObdEventType.COMMAND_READ_END) {
				// The firmware version from the handshake is stored per idc under
				// "key_firmware_version_" plus the idc; with no active user nothing is stored.
				if (event.decoder instanceof HandshakeCommand) {
					UserInfo user = UserInfoDao.getInstance(context)
							.findActiveUser();

					if (user != null) {
						HandshakeCommand response = (HandshakeCommand) event.decoder;
						String strFirmwareVersion = response.getFirmwareVersion();
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						sharedPreferences
								.edit()
								.putString(
										"key_firmware_version_" + user.idc,
										strFirmwareVersion).commit();
						return;
					}
				} else if (event.decoder instanceof FaultCodeResponse) {
					FaultCodeResponse obdResponse = (FaultCodeResponse) event.decoder;
					// A fault read that did not finish with OK status is ignored, so nothing is
					// uploaded for it.
					if (obdResponse.getResultStatus() != FaultCodeResponse.ResultStatus.OK)
						return;
					FaultCodeResponse.TroubleCode[] troubles = obdResponse
							.getTroubleCodes(context);
					int tlen = (troubles == null) ? 0 : troubles.length;
					UserInfo sUser = UserInfoDao.getInstance(context)
							.findActiveUser();
				
					// The cached raw bytes go to WService with the upload action, and the
					// WinfoService interval is then scheduled.
					Intent uploadIntent = new Intent("com.jalrario.action.upload.trouble");
					uploadIntent.putExtra("trouble",
								// the cached file
								obdResponse.getCachedData(context));
					WService.startWService(context, uploadIntent);
					
					WinfoService.scheduleWinfoInterval(context, true);
					Log.d("", "扫描完成后");
					return;
				}
			}
		} catch (Exception e) {
			Logger.logException("applyTroubleDeviceInfos", e);
		}
	}

	/**
	 * uploadStatus stays -888 when there is no network, the reply is not "1", or any exception
	 * occurs; it becomes 1 only after a full successful upload and poll.
	 */
	public static void uploadTrouble(Context context, String strIDC,
			byte[] cachedFile) {
		WakeLockHelper wakeLockHelper = new WakeLockHelper(context, true);
		int uploadStatus = -888;
		try {
			// A blank idc means the upload of a fresh scan for the active user; a given idc means
			// a re-upload of that user's cached data.
			UserInfo user;
			if (ResponseParser.isBlankString(strIDC))
				user = UserInfoDao.getInstance(context).findActiveUser();
			else {
				user = UserInfoDao.getInstance(context).findByIdc(strIDC);
			}
			if (user == null)
				return;
			RegisterInfo registerInfo = RegisterDao.getInstance(
					JalraRioApp.getInstance()).findByIdc(user.idc);
			
			// The Base64 form of the data is saved per idc before any network call, so it survives
			// a failed upload; onUploadTroubleSuccess clears it again.
			String strFaultCache = new String(Base64Coder.encode(cachedFile));
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			preferences
					.edit()
					.putString(
							context.getString(R.string.key_last_failtoload_)
									+ user.idc, strFaultCache).commit();

			if (!NetworkUtils.isNetworkAvailable(context)) {
				Logger.print("[uploadTrouble]No Network.");
			} else {
				// Refreshes hsrcid and the other solution ids first so that startUpload polls with
				// the current Hsrcid.
				requestTroubleInfo(context, user); 
				// Sent as upper-case hex; with no bytes the server gets "000000000000" instead.
				String faultInfos = ResponseParser.bytesToHex(cachedFile);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("idcs", user.idc);
				// Without a stored registration the sn and pwd parameters are sent empty.
				params.put("sn",registerInfo == null ? "" : registerInfo.sn);
				params.put("pwd", registerInfo == null ? "" :registerInfo.pwd);
				params.put("FaultData", ResponseParser.isBlankString(faultInfos) ? "000000000000"
						: faultInfos.toUpperCase());

				HttpResponse response = HttpUtil.getWithRetryGbk(context,
						ApiUrls.hitchUrl(), params, 2);
				// This progress broadcast goes out after the request returns, whatever its
				// outcome.
				context.sendBroadcast(new Intent("com.jalrario.ACTION_BEGIN_UPLOAD_TROBLE")
						.putExtra("message", "正在上传体检数据..."));

				if (response.success && !ResponseParser.isBlankString((String) response.data)) {
					DateUtils.sleep(1000L);

					ArrayList<String> listActiveIdcs = new ArrayList<String>();
					listActiveIdcs.add(user.idc);
					JSONObject obj = null;

					try {
						obj = new JSONObject((String) response.data);
						String res = obj.optString("result");
						if ("1".equals(res)) {
							context.sendBroadcast(new Intent(
									"com.jalrario.ACTION_BEGIN_UPLOAD_TROBLE").putExtra("message",
									"正在解析体检结果..."));
							// The cache is cleared and the time recorded before polling, then
							// startUpload blocks for up to about 60 seconds; strIDC is passed as
							// its beginDate, so re-uploads keep polling even when the app is in
							// the background.
							onUploadTroubleSuccess(context, user.idc);
							startUpload(context, user,
									listActiveIdcs, strIDC);
							// Only a re-upload shows a toast; the upload of a fresh scan just
							// logs.
							if (!ResponseParser.isBlankString(strIDC)) {
								Logger.log("uploadTrouble", "reUpload Completely.");
								ToastUtil.showToast(context,
										context.getString(R.string.fault_reupload));
							} else {
								Logger.log("uploadTrouble", "Upload Completely.");
							}
							uploadStatus = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (response.success) {
					uploadStatus = Integer.parseInt((String) response.data);
				}
			}

		} catch (Exception e) {
			Logger.logException("uploadTrouble", e);
		} finally {
			wakeLockHelper.releaseWakeLock();
		}

		// The state broadcast is sent only for the upload of a fresh scan and only when it did not
		// succeed, e.g. with no network it carries uploadstatus -888.
		if (uploadStatus != 1 && ResponseParser.isBlankString(strIDC)) {
			Intent intent = new Intent();
			intent.setAction("com.jalrario.trouble.statechanged");
			intent.putExtra("uploadstatus", uploadStatus);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 同步服务端故障信息
	 */
	public static void syncServerFaults(Context context, boolean gotoMain) {
		// Nothing is synced unless soft info is loaded and at least one user is stored.
		SoftUserManager softUserMgr = SoftUserManager
				.getInstance(JalraRioApp.getInstance());
		if (softUserMgr.getSoftInfo() == null) {
			return;
		}
		// get all idcs
		List<UserInfo> listUsers = UserInfoDao.getInstance(
				JalraRioApp.getInstance()).getAllUsers();
		if (listUsers == null || listUsers.size() == 0)
			return;

		StringBuffer idc = new StringBuffer();
		StringBuffer max = new StringBuffer();
		long maxLong = 0;
		int state = 0;
		for (int i = 0; i < listUsers.size(); i++) {
			maxLong = listUsers.get(i).hsrcid;
			Logger.print("<maxH>:"+maxLong);
			// Builds the comma-joined idc list and a matching list with one 0 per user, e.g. users
			// "A" and "B" give idcs "A,B" and Hsrcid "0,0".
			idc.append(listUsers.get(i).idc);
			idc.append(",");
			max.append(0);
			max.append(",");

			state = 1;
			if (maxLong < -1L)
				state = -1;
			else if (maxLong == -1L)
				state = 0;
		}

		// Removes the trailing comma left by the loop.
		if (idc.length() > 0)
			idc.deleteCharAt(idc.length() - 1);
		if (max.length() > 0)
			max.deleteCharAt(max.length() - 1);

		if (idc.length() > 0) {
			// 体检
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("idcs", idc.toString());
			params.put("Hsrcid", max.toString());
			HttpResponse response = HttpUtil.getWithRetryGbk(context,
					ApiUrls.hitch5Url(), params, 2);
			if (response.success && !ResponseParser.isBlankString((String) response.data)) {
				List<UserInfo> listUsers1 = UserInfoDao.getInstance(context)
						.getAllUsers();
				if (listUsers1 == null || listUsers1.size() == 0)
					return;
				ArrayList<String> listActiveIdcs = new ArrayList<String>();
				for (UserInfo user : listUsers1) {
					listActiveIdcs.add(user.idc);
				}
				// Applied with force on, so results are stored even without a begin date, and with
				// saveServerOnly on.
				parseAndApplyFaults(context, listActiveIdcs,
						(String) response.data, true, "", true, true);
			}
		}
	}

	/**
	 * Builds one CheckResult per value5 entry whose IDC matches a parsed fault, taking its
	 * timestamp from the first such fault; value6 entries then fill maintenance fields on results
	 * with the same IDC, and a null obj saves nothing.
	 */
	private static void saveCheckResults(JSONObject obj,
			ArrayList<FaultInfo> listFaul, Context context, String strBeginDate) {
		List<CheckResult> listCheckResult = new ArrayList<CheckResult>();
		if (obj != null) {
			// 解析report
			try {
				JSONArray examJsonArray = obj.getJSONArray("value5");
				for (int i = 0; i < examJsonArray.length(); i++) {
					CheckResult checkResult = new CheckResult();
					JSONObject exam = examJsonArray.getJSONObject(i);
					checkResult.idc = exam.optString("IDC");
					for (FaultInfo faultInfo : listFaul) {
						if (checkResult.idc.equals(faultInfo.idc)) {
							checkResult.timestamp = String
									.valueOf(faultInfo.timestamp);
							checkResult.examinationScore = exam
									.optString("examinationScore");
							checkResult.examinationCount = exam
									.optString("examinationCount");
							checkResult.leadPercent=exam.optString("leadPercent");
							checkResult.nextMaintenanceMileage=exam.optString("showinfoNew");
							break;
						}
					}
					// A blank timestamp means no fault matched the entry, so that entry is
					// dropped.
					if (!ResponseParser.isBlankString(checkResult.timestamp)) {
						listCheckResult.add(checkResult);
					}
				}
			} catch (JSONException e) {
				// A JSON error partway through value5 keeps the results built before the failing
				// entry.
				e.toString();
			}
			// 解析保养结果
			try {
				// Saving happens after this try, so a missing value6 still keeps every result
				// built from value5.
				JSONArray maintenanceJsonArray = obj.getJSONArray("value6");
				for (int j = 0; j < maintenanceJsonArray.length(); j++) {
					JSONObject maintenance = maintenanceJsonArray
							.getJSONObject(j);
					
					for (CheckResult checkResult : listCheckResult) {
						if (checkResult.idc.equals(maintenance
								.optString("IDC"))) {
							checkResult.boolMileage=maintenance.optString("boolMileage");
							checkResult.lastMaintenanceTime=maintenance.optString("lastMaintenanceTime");
							checkResult.currentMileage=maintenance.optString("currentMileage");
							checkResult.lastMaintenanceMileage=maintenance.optString("lastMaintenanceMileage");
							checkResult.MaintainStatus=maintenance.optString("MaintainStatus");
							checkResult.ShowInfo=maintenance.optString("ShowInfo");
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.toString();
			}
			for (CheckResult checkResult2 : listCheckResult) {
				CheckResultDao.getInstance(context).saveResult(
						checkResult2);
			}
		}
	}

	public static int parseAndApplyFaults(Context context, String response,
			boolean force, String strBeginDate) {
		// Only users without a MAC are passed on as the idcs to apply; with no stored users
		// nothing is parsed and 0 is returned.
		List<UserInfo> listUsers = UserInfoDao.getInstance(context).getAllUsers();
		if (listUsers != null && listUsers.size() != 0) {
			ArrayList<String> listActiveIdcs = new ArrayList<String>();
			for (UserInfo user : listUsers) {
				if (ResponseParser.isBlankString(user.mac)) {
					listActiveIdcs.add(user.idc);
				}
			}
			return parseAndApplyFaults(context, listActiveIdcs, response,
					force, strBeginDate);
		}
		return 0;
	}

	public static int parseAndApplyFaults(Context context,
			ArrayList<String> listActiveIdcs, String response, boolean force,
			String strBeginDate) {
		// Defaults fromServer to true and saveServerOnly to false.
		return parseAndApplyFaults(context, listActiveIdcs, response, force,
				strBeginDate, true, false);
	}

	/**
	 * Synchronized on the class like the full overload, so callers from different threads apply
	 * replies one at a time.
	 */
	public static synchronized int parseAndApplyFaults(Context context,
			ArrayList<String> listActiveIdcs, String response, boolean force,
			String strBeginDate, boolean fromServer, boolean saveServerOnly) {
		return parseAndApplyFaults(context, listActiveIdcs, response, force,
				strBeginDate, fromServer, saveServerOnly, false);
	}

	/**
	 * Parses a server reply, stores hsrcid and real-time values, then (when forced or given a
	 * begin date) saves faults, check results and level details and broadcasts a refresh; it
	 * returns the number of parsed faults, or 0 when nothing is applied.
	 */
	public static synchronized int parseAndApplyFaults(Context context,
			ArrayList<String> listActiveIdcs, String response, boolean force,
			String strBeginDate, boolean fromServer, boolean saveServerOnly,
			boolean login) {
		JSONObject obj = null;
		ArrayList<FaultInfo> listFaul = new ArrayList<FaultInfo>();
		// set when user data changed and the soft info must be reloaded
		boolean updated = false;
		String s = "";
		long currTime = System.currentTimeMillis();
		boolean result = false;
		try {
			// If the reply is not valid JSON, obj stays null and listFaul empty; with force the
			// later steps still run, save nothing, and send the refresh broadcast.
			obj = new JSONObject(response);
			s = obj.optString("result");
			result = (s != null & s.equals("1"));
			if (result) {
				try {
					currTime = Long.parseLong(obj.optString("currTime"));
					JSONArray value = obj.getJSONArray("value");

					listFaul = ResponseParser.parseFaultList(value.toString());
					// An [{"EXCEPTION"...}] reply parses to null: no faults to apply.
					if (listFaul == null)
						listFaul = new ArrayList<FaultInfo>();
				} catch (JSONException e) {
					e.toString();
				}
			} else if (s.equals("-1")) {
				String msg = obj.optString("message");
				if (!ResponseParser.isBlankString(msg) && !AppUtils.isAppInBackground(context)) {
					Intent intent = new Intent(context,
							GlobleDialogActivity.class);
					intent.putExtra(GlobleDialogActivity.EXTRA_MSG_TYPE, msg);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			if (result) {
				try {
					// Each value1 entry stores its MaxID as the user's hsrcid, the id the next
					// poll sends as Hsrcid.
					JSONArray value1 = obj.getJSONArray("value1");

					for (int i = 0; i < value1.length(); i++) {
						try {
							JSONObject subval = value1.getJSONObject(i);
							String strIDC = subval.optString("IDC");
							String cacheMaxH = subval.optString("MaxID");

							if (!ResponseParser.isBlankString(cacheMaxH)) {
								UserInfoDao.getInstance(context)
										.updateColumnByIdc("hsrcid", cacheMaxH, strIDC);
								updated = true;
							}

						} catch (JSONException e) {
							e.toString();
						}
					}
				} catch (JSONException e) {
					e.toString();
				}
				try {
					// Each value3 entry carries real-time values in car0 to car4; car4 defaults to
					// "0" when absent, and a number that fails to parse aborts only that entry.
					JSONArray value3 = obj.getJSONArray("value3");
					for (int i = 0; i < value3.length(); i++) {
						try {
							JSONObject subval = value3.getJSONObject(i);
							String strIDC = subval.optString("IDC");
							String strMileage = subval.optString("car0");
							String strVoltage = subval.optString("car1");
							String strTemperature = subval.optString("car2");
							String strRPM = subval.optString("car3");
							String strNewMileage = "0";
							if (subval.has("car4"))
								strNewMileage = subval.optString("car4");

							UserInfo sUser = UserInfoDao.getInstance(context)
									.findByIdc(strIDC);
							if (sUser != null) {
								if (!ResponseParser.isBlankString(strMileage)) {
									sUser.realdataMil = Integer
											.valueOf(strMileage);
								}
								if (!ResponseParser.isBlankString(strVoltage)) {
									sUser.realdataVol = Float
											.valueOf(strVoltage);
								}
								if (!ResponseParser.isBlankString(strTemperature)) {
									sUser.realdataTemp = Integer
											.valueOf(strTemperature);
								}
								if (!ResponseParser.isBlankString(strRPM)) {
									sUser.realdataRpm = Integer
											.valueOf(strRPM);
								}
								if (!ResponseParser.isBlankString(strNewMileage)) {
									sUser.isSupportNewMileage = Integer
											.valueOf(strNewMileage);
								}
								UserInfoDao.getInstance(context).updateUser(sUser);
								updated = true;
							}
						} catch (JSONException e) {
							Log.e("TrobleService1", e.toString());
						}catch (Exception e) {
							Log.e("TrobleService2", e.toString());
						}
					}
				} catch (JSONException e) {
					Log.e("TrobleService3", e.toString());
				}
			}
		} catch (JSONException e) {
			e.toString();
		}

		// Without force or a begin date the method returns 0 here, though the hsrcid and real-time
		// updates above have already been written.
		if (force || ! ResponseParser.isBlankString(strBeginDate)) {	
			saveCheckResults(obj, listFaul, context, s);
			
			for (String idc : listActiveIdcs) {
				final UserInfo userInfo = UserInfoDao.getInstance(context)
						.findByIdc(idc);
				List<FaultInfo> listFaultInfo = new ArrayList<FaultInfo>();
				for (FaultInfo faultInfo : listFaul) {
					if (idc.equals(faultInfo.idc)) {
						listFaultInfo.add(faultInfo);
					}
				}
				
				// A user without a MAC is treated as a first scan; the user must exist for every
				// idc in the list.
				boolean firstScan = ResponseParser.isBlankString(userInfo.mac);
				
				// An idc with no faults in the reply is skipped entirely, with no saving, date
				// update or notification.
				if (listFaultInfo.size() == 0)
					continue;
				// A single fault coded "EXCEPTION" means the analysis failed for this idc, so a
				// failure notification is shown and nothing is saved.
				if (listFaultInfo.size() == 1
						&& "EXCEPTION"
								.equals(listFaultInfo.get(0).code)) {
					NotificationHelper.showFaultFailedNotification(context, idc);
					continue;
				}

				// Each fault is stamped with the user's MAC and account and with flag 0 before it
				// is saved.
				for (FaultInfo faultInfo : listFaultInfo) {
					faultInfo.mac=userInfo.mac;
					faultInfo.flag=0;
					faultInfo.account=userInfo.account;
					FaultInfoDao.getInstance(context).saveFault(faultInfo, true);
				}

				// For a first scan the user's date becomes the first fault's timestamp;
				// notifications appear only with a begin date, where one fault with a blank code
				// means a normal result and anything else a fault result.
				if (firstScan) {
					UserInfoDao.getInstance(context).updateDateByIdc(idc,
							ResponseParser.formatDateTimeSeconds(listFaultInfo.get(0).timestamp));
					if (!ResponseParser.isBlankString(strBeginDate)) {
						if (listFaultInfo.size() == 1
								&& ResponseParser
										.isBlankString(listFaultInfo.get(0).code)) { // normal
							NotificationHelper.showPhysicalExamNormalNotification(context, idc);
						} else {
							NotificationHelper.showPhysicalExamFaultNotification(context, idc);
						}
					}
					updated = true;
				}
				// A single fault with a blank code stands for a clean result, so onFaultsDetected
				// is skipped.
				if (listFaultInfo.size() == 1 && ResponseParser.isBlankString(listFaultInfo.get(0).code)) {
					continue;
				}
				onFaultsDetected(idc, context, userInfo, saveServerOnly);
			}

			if (obj != null) {
				// 解析Level detail
				try {
					// Each value4 entry applies its MSG to the first parsed fault with the same
					// IDC, found by the user's account and that fault's timestamp, so only one
					// fault per IDC gets the level detail.
					JSONArray levelDetails = obj.getJSONArray("value4");
					for (int j = 0; j < levelDetails.length(); j++) {
						try {
							final JSONObject obj_levelDetail = levelDetails.getJSONObject(j);
							final String IDC = obj_levelDetail.optString("IDC");
							final String MSG = obj_levelDetail.optString("MSG");
						
							final UserInfo troubleUser = UserInfoDao.getInstance(context).findByIdc(IDC);
							
							if (troubleUser != null) {
								for (final FaultInfo faultInfo : listFaul) {
									if (!ResponseParser.isBlankString(IDC)
											&& IDC.equals(faultInfo.idc)) {
										FaultInfoDao.getInstance(context).updateLevelDetail(troubleUser.account, MSG, String.valueOf(faultInfo.timestamp));
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.toString();
						}catch (Exception e) {
							e.toString();
						}
					}
				} catch (JSONException e) {
					e.toString();
				}
			}

			// Soft info is reloaded once, after all writes, if any user data changed.
			if (updated) {
				SoftUserManager.getInstance(JalraRioApp.getInstance())
						.reloadSoftInfo();
			}
			
			// Sent after every write, carrying the login flag so receivers can tell a login sync
			// from other updates.
			context.sendBroadcast(new Intent(
					MainActivity.refreshFaultMaintainAction).putExtra(
					"isLogin", login));
			
		} else {
			return 0;
		}

		// Counts all parsed faults, including those for idcs outside listActiveIdcs.
		return (listFaul == null) ? 0 : listFaul.size();
	}

	private static void onFaultsDetected(String idc, Context context,
			UserInfo user, boolean saveServerOnly) {
	}
}
