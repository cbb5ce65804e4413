/*
 * Requests the service list for every bound device and reports the outcome as a broadcast on
 * SERVICE_LIST_ACTION. requestServiceList joins the users' idc values into one parameter and
 * starts an HttpRequestTask. Its callback stores a successful reply in ServerPrefs before
 * broadcasting, and a failure travels as an "error" extra. A synchronous caller polls the task
 * until it stops or the wait runs out.
 */
package com.jalrario.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ServerPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 请求设备对应的服务商标记 */
public class ServiceListLoader {
	public static final String SERVICE_LIST_ACTION = "jalrario_service_event_servicelist_"+JalraRioApp.getInstance().getPackageName();
	/**
	 * Static, so each new instance replaces the context that the requests of every instance use.
	 */
	private static Context appContext;
	HttpRequestTask task;
	private SharedPreferences preferences;

	public ServiceListLoader(Context appContext) {
		ServiceListLoader.appContext = appContext;
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext
				.getApplicationContext());
	}

	public void requestServiceList(boolean async) {
		HashMap<String, String> params = new HashMap<String, String>();
		List<UserInfo> bindUsers = UserInfoDao.getInstance(appContext)
				.getAllUsers();
		String idcs = "";
		Iterator<UserInfo> iterator = bindUsers.iterator();
		while (iterator.hasNext()) {
			// A comma is added only once idcs is non-blank, so idc values "A1" and "B2" give
			// "A1,B2".
			idcs = ResponseParser.isBlankString(idcs) ? idcs : idcs + ",";
			idcs = idcs + iterator.next().idc;
		}
		params.put("idcs", idcs);
		params.put("Type", ApiUrls.currentCustomerFlag());

		task = new HttpRequestTask(appContext,
				new HttpRequestTask.TaskCallback() {
					// One Intent per request serves both outcomes; only the error path adds an
					// extra, so receivers can tell a failure by its presence.
					Intent intent = new Intent(SERVICE_LIST_ACTION);

					@Override
					public void onFinish() {
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(Object data) {
						// Stored under the current app version as the current date and the reply,
						// joined by a fixed separator.
						ServerPrefs.getInstance(appContext).putStoredValue(
								"key_service_data", AppUtils.getAppVersion(appContext),
								ResponseParser.currentDate() + "s@s@s" + data);

						appContext.sendBroadcast(intent);
					}

					@Override
					public void onError(Object error) {
						intent.putExtra("error", (String) error);
						appContext.sendBroadcast(intent);
					}
				}, ApiUrls.idcServiceListUrl(), params);
		task.execute((Void) null);

		// 同步调用时最多等待 20 秒让请求完成
		if (!async) {
			for (int i = 0; i < 200; ++i) {
				if (!this.task.isRunning())
					return;
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

}
