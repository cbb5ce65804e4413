/*
 * Runs the post-login setup as an IntentService, so each intent is handled on a worker thread, one
 * at a time. The login action runs six steps in a fixed order: ask WService for the service list,
 * create default message rows, possibly trigger a version check, sync faults and per-device data,
 * fetch banner images and fetch message counts. An update action refetches only the banners. The
 * banner and count requests finish in RequestManager2 callbacks, which write to local storage and
 * announce changes by broadcasting MainActivity's actions.
 */
package com.jalrario.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.jalrario.MainActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.AdImageInfo;
import com.jalrario.bean.BaseAdImageUrlInfo;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MegTypeCountBean;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.callback.DataListener;
import com.jalrario.data.MsgTypeCountReturnData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.AdImageUrlDao;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 用户登陆成功后执行一次
 */
public class AppDoService extends IntentService {

	public AppDoService() {
		super("AppDoService");
	}

    /**
     * For each bound user, looks up the child configs with ids 12, 11 and 33. For each one found,
     * it saves a MainMsgData row of type 2, 3 or 4 with zero counts, named after the config and
     * tied to the user's car number and idc. A user with none of these configs gets no rows.
     */
    private void addDefaultMsgItems() {
        List<UserInfo> userInfoList = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
        for (UserInfo userInfo : userInfoList) {
            AppChildConfig childConfig = MenuActionHelper.findChildConfig(userInfo, String.valueOf(12));
            if (childConfig != null) {
                MainMsgData msgData = new MainMsgData();
                msgData.setName(childConfig.getName());
                msgData.setCarNum(userInfo.carNum);
                msgData.setIdc(userInfo.idc);
                msgData.setAllCount(0);
                msgData.setNoReadCount(0);
                msgData.setType(2);
                msgData.save();
            }
            // The same variable is reused for each lookup; a null result skips only its own row.
            childConfig = MenuActionHelper.findChildConfig(userInfo, String.valueOf(11));
            if (childConfig != null) {
                MainMsgData msgData3 = new MainMsgData();
                msgData3.setName(childConfig.getName());
                msgData3.setCarNum(userInfo.carNum);
                msgData3.setIdc(userInfo.idc);
                msgData3.setAllCount(0);
                msgData3.setNoReadCount(0);
                msgData3.setType(3);
                msgData3.save();
            }

            childConfig = MenuActionHelper.findChildConfig(userInfo, String.valueOf(33));
            if (childConfig != null) {
                MainMsgData msgData4 = new MainMsgData();
                msgData4.setName(childConfig.getName());
                msgData4.setCarNum(userInfo.carNum);
                msgData4.setIdc(userInfo.idc);
                msgData4.setAllCount(0);
                msgData4.setNoReadCount(0);
                msgData4.setType(4);
                msgData4.save();
            }

        }

    }

	/**
	 * Requests banner image URLs for the soft-registered user; with no such user, customerid is
	 * sent blank and imageUrl receives null.
	 */
	private void loadBannerImages() {
		SoftRegisterInfo user = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("customerid", user==null?"": user.UserID);
		params.put("CustomerFlag", ApiUrls.currentCustomerFlag());

		RequestManager2.getInstance(JalraRioApp.getInstance())
                .sendRequest(ApiUrls.imageUrl(user), AdImageInfo.class, "getBannerImageUrl", params, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean success, T result, VolleyError e, String resultCode) {
                        // A reply that is not a successful AdImageInfo, has a result other than
                        // "1" or has an empty list leaves the stored URLs and the download time
                        // untouched.
                        if (success && result instanceof AdImageInfo) {
                            AdImageInfo adImageInfo = (AdImageInfo) result;
                            // A copy is filtered while the loop walks the original list, so
                            // removing entries does not disturb the iteration.
                            final List<BaseAdImageUrlInfo> adImageUrlInfoList = new ArrayList<BaseAdImageUrlInfo>();
                            if ("1".equals(adImageInfo.getResult())) {
                                List<BaseAdImageUrlInfo> baseAdImageUrlInfoList = adImageInfo.getValue();
                                if (baseAdImageUrlInfoList != null && !baseAdImageUrlInfoList.isEmpty()) {
                                    adImageUrlInfoList.addAll(baseAdImageUrlInfoList);
                                    for (BaseAdImageUrlInfo adImageUrlInfo : baseAdImageUrlInfoList) {
                                        // Drops entries whose full name is blank or ends in ".db";
                                        // three entries, one of them "x.db", leave two to store.
                                        if (ResponseParser.isBlankString(adImageUrlInfo.getFullName()) || adImageUrlInfo.getFullName().endsWith(".db")) {
                                            adImageUrlInfoList.remove(adImageUrlInfo);
                                        }
                                    }
                                    // The stored URLs are replaced, the fetch time is recorded and
                                    // the filtered list is broadcast to MainActivity as a
                                    // Serializable extra, in that order.
                                    new AdImageUrlDao().replaceImageUrls(adImageUrlInfoList);
                                    PreferenceStore.getInstance(JalraRioApp.getInstance()).setImageDownloadTime(System.currentTimeMillis());
                                    sendBroadcast(new Intent(MainActivity.refreshBannerAction).putExtra("banner", (Serializable) adImageUrlInfoList));
                                }
                            }
                        }
                    }

				});
	}

	/**
	 * Runs only when at least one user is bound: first a single fault sync for all of them, then
	 * one WService dispatch per non-null user, carrying its idc.
	 */
	private void syncUserServices() {
		List<UserInfo> userInfos = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
		if (userInfos != null && userInfos.size() > 0) {
			TroubleService
					.syncServerFaults(JalraRioApp.getInstance(), true);
			for (UserInfo u : userInfos) {
				if (u != null) {
					Intent intent = new Intent();
					intent.putExtra("idc", u.idc);
					WService.dispatchIntent(JalraRioApp.getInstance(),
							intent, true);
				}
			}

		}
	}

	/**
	 * Sends the version-check broadcast only from hour 8 through hour 20, so at hour 7 or 21
	 * nothing happens. TroubleReceiver's handler for this action still applies its own
	 * day-interval test before a check starts.
	 */
	private void sendCheckVersion() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 8 || hour > 20) {
			return;
		}
        sendBroadcast(new Intent("com.jalrario.check.version"));
	}

    /**
     * Starts WService with the winfo request action and a "type" extra of "servicelist".
     */
    private void requestWinfoServiceList() {
        Intent i = new Intent("com.jalrario.action.request.winfo");
        i.putExtra("type", "servicelist");
        WService.startWService(JalraRioApp.getInstance(), i);
    }

	/**
	 * Instance shortcut that uses a fixed tag and no listener.
	 */
	private void syncMsgCounts(){
		syncMsgCounts(this, "MSG_CONUT_TAG", null);
	}

	/**
	 * Fetches the unread and total counts (GetTypeCount.ashx) into the MainMsgData rows of types
	 * 0, 1 and 5, then broadcasts msgChangedAction and hands the reply to the listener, if any.
	 */
	public static void syncMsgCounts(final Context context, String tag, final DataListener listener){
		// Nothing is requested without a soft-registered user or without a network.
		final SoftRegisterInfo user = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		if(user == null) return;
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			return;
		}
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
		// The last seen ids are read per user from preferences under a UserID prefix, each
		// defaulting to "0"; this method sends them but never writes them.
		String msgMaxId = sharedPreferences.getString(user.UserID + "_MSG_MAX_ID_KEY", "0");
		String	recallMaxId = sharedPreferences.getString(user.UserID + "_RECALL_MAX_ID_KEY", "0");
		String serviceInfoMaxId = sharedPreferences.getString(user.UserID + "_SERVICE_INFO_MAX_ID_KEY", "0");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("customerid", user.UserID);
		params.put("messageMaxID", msgMaxId);
		params.put("backMaxID", recallMaxId);
		params.put("infoMaxID", serviceInfoMaxId);
		RequestManager2.getInstance(JalraRioApp.getInstance()).sendRequest(ApiUrls.typeCountUrl(), MsgTypeCountReturnData.class, tag,params, new RequestManager2.RequestCallback(){

            @Override
            public <T> void onAccessComplete(boolean success, T result, VolleyError error, String url) {
                if (success && result instanceof MsgTypeCountReturnData) {
                    MsgTypeCountReturnData responseData = (MsgTypeCountReturnData) result;
                    List<MegTypeCountBean> megTypeCountBeans;
                    // Rows change only when the result is 1 and the list is non-empty. The
                    // broadcast and the listener follow the same condition, so a failed or empty
                    // reply notifies no one.
                    if (responseData.getResult() == 1 && (megTypeCountBeans = responseData.getValue()) != null && megTypeCountBeans.size() > 0) {
                        for (MegTypeCountBean bean : megTypeCountBeans) {

                            // Each bean's type picks a row type: messageMaxID updates type 0,
                            // backMaxID type 1 and infoMaxID type 5; other types are ignored.
                            if (TextUtils.equals("messageMaxID", bean.getType())) {
                                List<MainMsgData> datas = DataSupport.where("type = ?", "0").find(MainMsgData.class);
                                MainMsgData msgNewsData = null;
                                if (datas != null && !datas.isEmpty()) {
                                    msgNewsData = datas.get(0);
                                    msgNewsData.setNoReadCount(bean.getNoReadCount());
                                    msgNewsData.setName(bean.getName());
                                    msgNewsData.setAllCount(bean.getAllCount());
                                    // updateAll writes the changes to every row of type 0, not
                                    // only to the first one read.
                                    msgNewsData.updateAll("type = ?", "0");
                                } else {
                                    // With no type 0 row yet, a new one is saved so that later
                                    // replies find and update it.
                                    msgNewsData = new MainMsgData();
                                    msgNewsData.setName(bean.getName());
                                    msgNewsData.setAllCount(bean.getAllCount());
                                    msgNewsData.setNoReadCount(bean.getNoReadCount());
                                    msgNewsData.setType(0);
                                    msgNewsData.save();
                                }
                            } else if (TextUtils.equals(bean.getType(), "backMaxID")) {
                                MainMsgData msgRecallData = null;
                                List<MainMsgData> datas = DataSupport.where("type = ?", "1").find(MainMsgData.class);
                                if (datas != null && !datas.isEmpty()) {
                                    msgRecallData = datas.get(0);
                                    msgRecallData.setNoReadCount(bean.getNoReadCount());
                                    msgRecallData.setAllCount(bean.getAllCount());
                                    msgRecallData.setName(bean.getName());
                                    msgRecallData.updateAll("type = ?", "1");
                                } else {
                                    msgRecallData = new MainMsgData();
                                    msgRecallData.setName(bean.getName());
                                    msgRecallData.setAllCount(bean.getAllCount());
                                    msgRecallData.setNoReadCount(bean.getNoReadCount());
                                    msgRecallData.setType(1);
                                    msgRecallData.save();
                                }
                            } else if (TextUtils.equals("infoMaxID", bean.getType())) {
                                MainMsgData msgServiceInfoData = null;
                                List<MainMsgData> datas = DataSupport.where("type = ?", "5").find(MainMsgData.class);
                                if (datas != null && !datas.isEmpty()) {
                                    msgServiceInfoData = datas.get(0);
                                    msgServiceInfoData.setName(bean.getName());
                                    msgServiceInfoData.setNoReadCount(bean.getNoReadCount());
                                    msgServiceInfoData.setAllCount(bean.getAllCount());
                                    msgServiceInfoData.updateAll("type = ?", "5");
                                } else {
                                    msgServiceInfoData = new MainMsgData();
                                    msgServiceInfoData.setName(bean.getName());
                                    msgServiceInfoData.setAllCount(bean.getAllCount());
                                    msgServiceInfoData.setNoReadCount(bean.getNoReadCount());
                                    msgServiceInfoData.setType(5);
                                    msgServiceInfoData.save();
                                }
                            }
                        }

                        // Sent once, after all beans are applied, so receivers read rows that are
                        // already updated.
                        context.sendBroadcast(new Intent(MainActivity.msgChangedAction));
                        if (listener != null) {
                            listener.onResult(responseData);
                        }
                        //更新未读消息数目
                    }
                }
            }
        });
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Action names are compared ignoring case; any other action does nothing.
		if ("com.jalrario.login.sucess".equalsIgnoreCase(intent.getAction())) {
			requestWinfoServiceList();
			addDefaultMsgItems();
			sendCheckVersion();
			syncUserServices();
			loadBannerImages();
			syncMsgCounts();
		} else if ("com.jalrario.updata.sucess".equalsIgnoreCase(intent
				.getAction())) {
			loadBannerImages();
		}
	}

}
