/*
 * Runs the app's periodic server sync for the cars stored on the device, and provides static
 * helpers that the sync uses or that other screens call directly. scheduleWinfoAlarm sets a
 * repeating alarm that broadcasts action com.jalrario.winfo.request. The service itself acts only
 * on intents with action com.jalrario.receiver.winfo, which lead to requireWInfo. requireWInfo
 * reschedules the alarm, then in a fixed order re-uploads the stored link record, refreshes the
 * service list, reports faults, posts the additional info, fetches device warnings and runs
 * cycleOperation for banner images and the periodic re-login. These steps share default
 * SharedPreferences timestamps and max ids, PreferenceStore times, LitePal tables such as
 * MainMsgData and WarningState, and the application's running flag. The HttpUtil calls return
 * their response directly, so methods using them wait on the network, while the RequestManager2
 * calls return at once and finish in callbacks.
 */
package com.jalrario.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.jalrario.LogActivity;
import com.jalrario.MainActivity;
import com.jalrario.R;
import com.jalrario.SoftLoginActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.storage.OilStationNameDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SimDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.storage.WInfoDao;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.CheckResultDao;
import com.jalrario.storage.AdImageUrlDao;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.storage.OilStationAddressDao;
import com.jalrario.bean.AdImageInfo;
import com.jalrario.bean.BaseAdImageUrlInfo;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MaintainProDataInfo;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.MegTypeCountBean;
import com.jalrario.bean.ModelApp;
import com.jalrario.bean.ModelAppInfo;
import com.jalrario.bean.Sim;
import com.jalrario.bean.SimInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.SolutionDetailedData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.WarningInfo;
import com.jalrario.bean.WarningState;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.log.Logger;
import com.jalrario.data.MsgTypeCountReturnData;
import com.jalrario.data.StateWarningReturnData;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.RequestManager2;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.ServiceListLoader;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.DateUtils;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.NotificationHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 定时请求信息
 */
public class WinfoService extends IntentService {

    /**
     * IntentService uses the given name for its worker thread, where onHandleIntent runs one
     * intent at a time.
     */
    public WinfoService() {
        super("WinfoService");
    }

    /**
     * 上报车辆及版本信息，处理服务器返回的通知、升级信息和登录同步时间
     */
    public static void checkAdditionalInfo(Context context) {
        // Without a registered login nothing is reported. The HttpUtil request below returns its
        // response directly, so this method waits on the network and belongs on a worker thread,
        // such as the one requireWInfo runs on.
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(JalraRioApp
                .getInstance()).getSoftInfo();
        if (softInfo == null) {
            return;
        }
        // The three lists are filled in step, one entry per car in the same order, so the nth idc
        // pairs with the nth bin version and the nth car type.
        HashMap<String, String> maps = new HashMap<String, String>();
        StringBuffer idbs = new StringBuffer();
        StringBuffer appbulidnumbers = new StringBuffer();
        StringBuffer carTypes = new StringBuffer();

        UserInfoDao userInfoDao = UserInfoDao.getInstance(context);
        List<UserInfo> users = userInfoDao.getAllUsers();

        // With a null car list only carType (then empty) and customerid are sent; idcs, AndVer and
        // BinVer are left out of the request.
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                idbs.append(users.get(i).idc).append(",");
                String mbin;

                // If the bin version of any one car cannot be read, the whole report ends and no
                // request is sent for the other cars either.
                try {
                    mbin = AppUtils.readBinVersion(AppUtils.getBinPath(context,
                            users.get(i)));
                } catch (Exception e) {
                    // 如果车型或车系发生不正确，则不检测。
                    Logger.log("checkAddtionInfo error , 车型或车系下发不正确");
                    e.printStackTrace();
                    return;
                }
                // A car without a readable version is reported as "00.01", so the lists keep one
                // entry per car.
                if (ResponseParser.isBlankString(mbin)) {
                    mbin = "00.01";
                }
                appbulidnumbers.append(mbin).append(",");
                carTypes.append(users.get(i).carType).append(",");
            }
            // Each append left a trailing comma; removing the last character turns "A1,B2," into
            // "A1,B2".
            if (idbs.length() > 0) {
                idbs.deleteCharAt(idbs.length() - 1);
            }

            if (appbulidnumbers.length() > 0) {
                appbulidnumbers.deleteCharAt(appbulidnumbers.length() - 1);
            }

            if (carTypes.length() > 0) {
                carTypes.deleteCharAt(carTypes.length() - 1);
            }
            maps.put("idcs", idbs.toString());
            maps.put("AndVer", AppUtils.getAppVersion(context));
            maps.put("BinVer", appbulidnumbers.toString());
        }
        maps.put("carType", carTypes.toString());
        maps.put("customerid", softInfo.UserID);
        // The 2 is passed as the retry argument of getWithRetryGbk, and the reply is read as text
        // from response.data.
        HttpResponse response = HttpUtil.getWithRetryGbk(context, ApiUrls
                .additionalInfoUrl(), maps, 2);
        if (response.success) {
            if (!ResponseParser.isBlankString((String) response.data)) {
                // Only replies starting with "1" are parsed. "1[n][u][t]" becomes "[n][u][t]"
                // after the first substring and "n][u][t" after the outer brackets are cut.
                // Splitting on "][" then gives the notice, the update info and the login time.
                if (((String) response.data).startsWith("1")) {
                    String result = ((String) (response.data)).substring(1);
                    result = result.substring(1, result.length() - 1);
                    String[] results = result.split("\\]\\[");
                    // Fields the reply leaves out stay null; for example, "1[n]" gives only the
                    // notice.
                    String notification = results.length > 0 ? results[0]
                            : null;
                    String updateInfo = results.length > 1 ? results[1] : null;
                    String loginTime = results.length > 2 ? results[2] : null;

                    notification = ResponseParser.unquote(notification);
                    updateInfo = ResponseParser.unquote(updateInfo);
                    loginTime = ResponseParser.unquote(loginTime);

                    // A blank notice, or one starting with "-", means there is nothing to show.
                    if (!ResponseParser.isBlankString(notification)
                            && !notification.startsWith("-")) {
                        // A notice of the form "{UploadLog}-<idc>" asks for this device's log
                        // instead of showing a message; "{UploadLog}-42" yields idc "42".
                        if (notification.startsWith("{UploadLog}-")) {
                            String idc = notification.substring("{UploadLog}-"
                                    .length());
                            // The log text is followed by the device details before it is written
                            // to a file.
                            String content = LogActivity.readLogFile()
                                    + LogActivity.buildDeviceInfo(context);
                            if (ResponseParser.isBlankString(content)) {
                                Logger.log("NeedUploadLog", "Log is NULL.");
                            } else {
                                String name = LogActivity
                                        .writeUploadLog(context,
                                                content.toString());
                                // The value returned by writeUploadLog is used as a file name in
                                // the app's files directory; a blank value means there is no file
                                // to send.
                                if (ResponseParser.isBlankString(name)) {
                                    Logger.log("NeedUploadLog",
                                            "Fail to create log.");
                                } else {
                                File f = new File(context.getFilesDir(), name);

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("idc", idc);
                                params.put("Type", ApiUrls
                                        .currentCustomerFlag());
                                // The upload counts as done only when the reply is exactly "1";
                                // either way the outcome is only logged.
                                String result2 = HttpUtil.uploadFile(context,
                                        ApiUrls.errorReportUrl(), params,
                                        f.getAbsolutePath());
                                if ("1".equals(result2)) {
                                    Logger.log("NeedUploadLog", "Success.");
                                } else {
                                    Logger.log("NeedUploadLog", "Failure.");
                                }

                                // The confirmation reuses the upload parameters (idc and Type),
                                // adds idcs and isLogOK, and is sent whatever the upload result
                                // was.
                                params.put("idcs", idc);
                                params.put("isLogOK", "1");
                                HttpUtil.getWithRetryGbk(context, ApiUrls
                                        .confirmStatusUrl(), params, 2);
                                }
                            }
                        } else {
                            // Any other notice is shown to the user as its plain text.
                            NotificationHelper.showNotice(context,
                                    notification, "", "");
                        }
                    }
                    // The split removed the update field's brackets, so they are put back. The
                    // field then goes to the binary download together with the comma-joined idcs
                    // of all cars.
                    if (!ResponseParser.isBlankString(updateInfo)
                            && !updateInfo.startsWith("-")) {
                        SoftUpdateService.downloadBinaries(context, idbs
                                .toString(), "[" + updateInfo + "]");
                    }
                    // The first comma-separated part of the login-time field is compared as text
                    // with the stored modifiedTime. Any difference triggers a fresh login with the
                    // saved account and password.
                    if (!ResponseParser.isBlankString(loginTime)) {
                        String[] syncLoginTime = loginTime.split("\\,");
                        if (syncLoginTime.length >= 1) {
                            if (!String.valueOf(
                                    softInfo.modifiedTime).equals(
                                    syncLoginTime[0])) {
                                Logger.log("<TIME>:"
                                        + softInfo.modifiedTime
                                        + "..."
                                        + syncLoginTime[0]);

                                // Exceptions from this login are swallowed, and the finally clears
                                // the running flag even when the login throws.
                                try {
                                    JalraRioApp.getInstance().setRunning(
                                            true);
                                    SoftLoginActivity.login(
                                            null,
                                            softInfo.UserAccount,
                                            softInfo.Pwd, true,
                                            false);
                                } catch (Exception ex) {
                                } finally {
                                    JalraRioApp.getInstance()
                                            .setRunning(false);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Fetches unread counts and mirrors one category into the MainMsgData summary row. Type 1 uses
     * server entry "messageMaxID" and row type 0, type 2 uses "backMaxID" and row type 1, and type
     * 3 uses "infoMaxID" and row type 5; other values update nothing. As a static synchronized
     * method it shares the class lock with requireWInfo, syncMsgCountsByIdc and getWarningState,
     * so none of them run at the same time.
     */
    public static synchronized void syncMsgCounts(final Context context, final int type /*
                                                                                         * 1，更新消息
						                                                                 * ,2.更新召回，3.更新服务公告
						                                                                 */) {
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(JalraRioApp
                .getInstance()).getSoftInfo();
        if (softInfo == null) {
            return;
        }
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(JalraRioApp.getInstance());
        // The keys carry the account's UserID, so each account keeps its own last-seen ids, and
        // "0" is sent when none has been stored. This method only reads these keys.
        String messageMaxIdKey = softInfo.UserID + "_MSG_MAX_ID_KEY";
        String recallMaxIdKey = softInfo.UserID + "_RECALL_MAX_ID_KEY";
        String serviceInfoMaxIdKey = softInfo.UserID
                + "_SERVICE_INFO_MAX_ID_KEY";

        String messageMaxID = preference.getString(messageMaxIdKey, "0");
        String recallMaxID = preference.getString(recallMaxIdKey, "0");
        String serviceInfoMaxID = preference.getString(serviceInfoMaxIdKey, "0");

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("customerid", softInfo.UserID);
        maps.put("messageMaxID", messageMaxID);
        maps.put("backMaxID", recallMaxID);
        maps.put("infoMaxID", serviceInfoMaxID);
        // postForResult parses the reply into MsgTypeCountReturnData. A null or failed result, or
        // data of another type, ends the method with no change.
        HttpResponse result = HttpUtil.postForResult(context, ApiUrls
                .typeCountUrl(), maps, MsgTypeCountReturnData.class);
        if (result != null && result.success) {
            if (result.data instanceof MsgTypeCountReturnData) {
                MsgTypeCountReturnData data = (MsgTypeCountReturnData) result.data;
                if (data.getResult() == 1) {
                    List<MegTypeCountBean> typeLists = data.getValue();
                    if (typeLists != null) {
                        // Only the first entry matching the requested category is handled; the
                        // break ends the loop whether or not that entry had unread items.
                        for (MegTypeCountBean lbObj : typeLists) {
                            if (type == 1
                                    && "messageMaxID".equals((lbObj.getType()))) {
                                // With zero unread items nothing is stored, broadcast or shown.
                                if (lbObj.getNoReadCount() > 0) {
                                    MainMsgData mainMsgData = null;
                                    // A stored type-0 row gets the server's counts and name; when
                                    // there is none, a new row is created with type 0.
                                    List<MainMsgData> datas = DataSupport
                                            .where("type = ?", "0").find(
                                                    MainMsgData.class);
                                    if (datas != null && !datas.isEmpty()) {
                                        mainMsgData = datas.get(0);
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData
                                                .setName(lbObj.getName());
                                        // updateAll writes the changed fields to every row with
                                        // type 0, not only to the first one found.
                                        mainMsgData.updateAll("type = ?", "0");
                                    } else {
                                        mainMsgData = new MainMsgData();
                                        mainMsgData.setName(lbObj.getName());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setType(0);
                                        mainMsgData.save();
                                    }
                                    // The broadcast lets open screens reload the counts; the
                                    // notification is posted afterwards.
                                    context.sendBroadcast(new Intent(
                                            MainActivity.msgChangedAction));

                                    NotificationHelper.showInfoCenterNotification(context);
                                }
                                break;
                            } else if (type == 2
                                    && "backMaxID".equals(lbObj.getType())) {
                                // Same handling for the recall category, kept in row type 1.
                                if (lbObj.getNoReadCount() > 0) {
                                    MainMsgData mainMsgData = null;
                                    List<MainMsgData> datas = DataSupport
                                            .where("type = ?", "1").find(
                                                    MainMsgData.class);
                                    if (datas != null && !datas.isEmpty()) {
                                        mainMsgData = datas.get(0);

                                        mainMsgData
                                                .setName(lbObj.getName());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());

                                        mainMsgData.updateAll("type = ?", "1");

                                    } else {
                                        mainMsgData = new MainMsgData();
                                        mainMsgData.setName(lbObj.getName());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setType(1);
                                        mainMsgData.save();
                                    }
                                    context.sendBroadcast(new Intent(
                                            MainActivity.msgChangedAction));

                                    NotificationHelper.showRecallNotification(context);
                                }
                                break;

                            } else if (type == 3
                                    && "infoMaxID"
                                    .equals(lbObj.getType())) {
                                // Same handling for service announcements, kept in row type 5.
                                if (lbObj.getNoReadCount() > 0) {
                                    MainMsgData mainMsgData = null;
                                    List<MainMsgData> datas = DataSupport
                                            .where("type = ?", "5").find(
                                                    MainMsgData.class);
                                    if (datas != null && !datas.isEmpty()) {
                                        mainMsgData = datas.get(0);

                                        mainMsgData
                                                .setName(lbObj.getName());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());

                                        mainMsgData.updateAll("type = ?", "5");

                                    } else {
                                        mainMsgData = new MainMsgData();
                                        mainMsgData.setName(lbObj.getName());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setType(5);
                                        mainMsgData.save();
                                    }
                                    context.sendBroadcast(new Intent(
                                            MainActivity.msgChangedAction));

                                    NotificationHelper.showServiceInfoNotification(context);
                                }
                                break;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Logs in again with the saved account and password, but only when the network is up and both
     * values are non-empty. Only a successful login stamps the last-login time, so after a failure
     * cycleOperation tries again on its next run. The running flag is held meanwhile; a login
     * exception is not caught here and reaches the caller after the flag is cleared.
     */
    private static void reLoginSoft(Context context, SoftRegisterInfo info) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        String userName = info.UserAccount;
        String password = info.Pwd;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            try {
                JalraRioApp.getInstance().setRunning(true);
                if (SoftLoginActivity.login(null, userName, password, false,
                        false)) {
                    PreferenceStore.getInstance(context)
                            .setLastLoginTime(System.currentTimeMillis());
                }
            } finally {
                JalraRioApp.getInstance().setRunning(false);
            }
        }
    }

    /**
     * 上报未连接设备的车辆故障最大编号，并处理返回的故障信息
     */
    public static void reportTroubleInfo(Context context, String idc) {
        // Without a registered login nothing is reported.
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(JalraRioApp
                .getInstance()).getSoftInfo();
        if (softInfo == null) {
            return;
        }

        UserInfoDao userInfoDao = UserInfoDao.getInstance(context);
        List<UserInfo> carInfoInfos = userInfoDao.getAllUsers();

        // An empty car list ends the method, and a null list also leads to no request.
        if (carInfoInfos != null) {
            if (carInfoInfos.size() == 0) {
                return;
            }
            StringBuffer s1 = new StringBuffer();
            StringBuffer s2 = new StringBuffer();
            for (int i = 0; i < carInfoInfos.size(); i++) {
                long max = carInfoInfos.get(i).hsrcid;// 故障错误
                Logger.log("<maxH>:" + max);

                String carIdc = carInfoInfos.get(i).idc;
                // Only cars with a blank mac are listed, with idc and hsrcid appended in step. For
                // cars A (no mac, hsrcid 5), B (has a mac) and C (no mac, hsrcid -1), the request
                // sends idcs "A,C" and Hsrcid "5,-1".
                if (ResponseParser.isBlankString(carInfoInfos.get(i).mac)) {
                    s1.append(carIdc).append(",");
                    s2.append(max).append(",");
                }
                int status = 0;
                if (max < -1) {
                    status = -1;
                } else if (max == -1) {
                    status = 0;
                } else {
                    status = 1;
                }

            }

            if (s1.length() > 0) {
                s1.deleteCharAt(s1.length() - 1);
            }

            if (s2.length() > 0) {
                s2.deleteCharAt(s2.length() - 1);
            }

            // When no car qualifies, no request is made.
            if (s1.length() > 0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("idcs", s1.toString());
                params.put("Hsrcid", s2.toString());
                HttpResponse result = HttpUtil.getWithRetryGbk(context,
                        ApiUrls.hitch5Url(), params, 2);
                if (result.success) {
                    if (!ResponseParser.isBlankString((String) result.data)) {
                        // A non-blank reply goes whole to TroubleService.parseAndApplyFaults,
                        // together with the idc this method was given.
                        TroubleService.parseAndApplyFaults(context,
                                (String) result.data, true, idc);
                    }
                }
            }
        }
    }

    /**
     * One full sync cycle, whose steps run in the order shown. Any exception stops the remaining
     * steps; it is logged, and the finally clears the running flag. errorState is passed on as
     * getWarningState's idc, and when it is empty that method falls back to the current car.
     */
    public static synchronized void requireWInfo(Context context, String idc,
                                                 String errorState) {
        Logger.log("[requireWInfo]");
        // The running flag also wraps the re-logins in this class. This skips the whole cycle
        // while one is in progress, and leaves the flag to whoever set it.
        if (JalraRioApp.getInstance().isRunning()) {
            Logger.log("[requireWInfo retrun]");
            return;
        }
        try {

            // The alarm is rescheduled first, so the next cycle is set even when the network is
            // down or a later step fails.
            scheduleWinfo(context);

            if (!NetworkUtils.isNetworkAvailable(context)) {
                Logger.log("[requireWInfo]No Network.");
                return;
            }

            // The version-check broadcast goes out only when the hour is 8 through 20: a cycle at
            // 20:45 sends it, one at 21:00 does not.
            int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (time >= 8 && time <= 20) {
                Intent intent = new Intent("com.jalrario.check.version");
                context.sendBroadcast(intent);
            }
            // The trouble re-upload is handed to WService through its own action.
            WService.startWService(context,
                    new Intent("com.jalrario.action.reupload.trouble"));
            reuploadLinkRecord(context);
            requireService(context, false);
            reportTroubleInfo(context, idc);
            checkAdditionalInfo(context);
            getWarningState(context, errorState, "");
            // Passing false means banner images and the re-login wait a full 24 hours rather than
            // only a change of date.
            cycleOperation(false);
        } catch (Exception ex) {
            Logger.log("requireWInfo", ex);
        } finally {
            JalraRioApp.getInstance().setRunning(false);
        }
    }

    /**
     * Requests the ModelAppInfo of one car and stores it. The request is queued with
     * RequestManager2 under the tag "requestAppExpireInfo", and this method returns at once while
     * the callback handles the reply. An empty tempIdc falls back to the idc saved in default
     * preferences, or "0" when none is saved; an unknown car ends the method.
     */
    public static void refreshAppExpire(final Context ctx, String tempIdc,
                                        final boolean notify, final boolean refreshPaidActivity) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            return;
        }
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(ctx)
                .getSoftInfo();
        if (softInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(tempIdc)) {
            tempIdc = PreferenceManager.getDefaultSharedPreferences(ctx)
                    .getString("idc", "0");
        }
        UserInfoDao userInfoDao = UserInfoDao.getInstance(ctx);
        final UserInfo activeUser = userInfoDao.findByIdc(tempIdc);
        if (activeUser == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idc", activeUser.idc);
        RequestManager2.getInstance(JalraRioApp.getInstance())
                .request(ApiUrls.appInfoUrl(), ModelAppInfo.class,
                        String.valueOf("requestAppExpireInfo"),
                        params, new RequestManager2.RequestCallback() {
                            @Override
                            public <T> void onAccessComplete(boolean ok,
                                                             T result,
                                                             VolleyError error, String desc) {
                                // Only a reply with result "1" and a non-null value is stored.
                                // Then, as the flags ask, a notification is shown for the car and
                                // the model is broadcast with action
                                // ACTION_REFRESH_PAID_SERVICE_ACTIVITY.
                                if (ok && result instanceof ModelAppInfo) {
                                    ModelAppInfo data = (ModelAppInfo) result;
                                    if (TextUtils.equals(
                                            "1",
                                            data.getResult())) {
                                        ModelApp model = data.getValue();
                                        if (model != null) {
                                            ModelAppDao dao = new ModelAppDao();
                                            dao.saveModelApp(model);
                                            if (notify) {
                                                NotificationHelper
                                                        .showExperientialSaleNotification(
                                                                ctx,
                                                                activeUser.idc);
                                            }
                                            if (refreshPaidActivity) {
                                                Intent intent = new Intent(
                                                        "ACTION_REFRESH_PAID_SERVICE_ACTIVITY");
                                                intent.putExtra("appmode",
                                                        model);
                                                ctx.sendBroadcast(intent);
                                            }
                                        }
                                    }
                                }

                            }
                        });
    }

    /**
     * Reloads the service list at most once every 28,800,000 ms (8 hours), unless now is true.
     * With the last check at 10:00, a call at 17:00 does nothing and one at 18:30 reloads.
     */
    public static void requireService(final Context context, final boolean now) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        long l = preferences.getLong("key_service_last_check",
                0);
        if ((System.currentTimeMillis() - l) > 28800000L
                || now) {
            Logger.log("[requireService]-CHECK_API");
            ServiceListLoader loader = new ServiceListLoader(context);
            loader.requestServiceList(false);

            // The time is stored right after the load is requested, whatever its outcome, so a
            // failed load is not repeated until 8 hours pass or now is set.
            preferences.edit()
                    .putLong("key_service_last_check",
                            System.currentTimeMillis()).commit();
        }

    }

    /**
     * Refreshes banner images and renews the login, each at most once a day. With now=true, either
     * also runs when its last run fell on an earlier calendar day, even if fewer than 24 hours
     * have passed. Images are refreshed even without a login; the re-login needs one.
     */
    public static void cycleOperation(boolean now) {
        Context ctx = JalraRioApp.getInstance();
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            Logger.log("[cycleOperation]No NetWork");
            return;
        }

        SoftRegisterInfo sri = SoftUserManager.getInstance(
                JalraRioApp.getInstance()).getSoftInfo();

        Logger.log("[cycleOperation]");

        long las_imgT = PreferenceStore.getInstance(ctx).getImageDownloadTime();
        // A stored time of 0 means images were never fetched. Since that time is saved only after
        // a successful reply, a failed fetch is retried on later cycles.
        if (las_imgT == 0) {
            Logger.log("[ImageTime_Save]");
            requestAdImages(JalraRioApp.getInstance());
        } else {
            // Images fetched at 23:00 yesterday with a call at 08:00 today: with now=true the date
            // differs and they reload, while with now=false only 9 hours have passed and it waits.
            if ((now && !DateUtils.isToday(las_imgT))
                    || (System.currentTimeMillis() - las_imgT > 24 * 60 * 60 * 1000)) {
                Logger.log("[ImageTime_Get]");
                requestAdImages(JalraRioApp.getInstance());
            } else {
                Logger.log("[ImageTime_Wait]");
            }
        }

        if (sri == null) {
            return;
        }

        long las_loT = PreferenceStore.getInstance(ctx).getLastLoginTime();
        // The first run only records the time and does not log in. The first re-login therefore
        // comes at least 24 hours later, or on the next day when now is true.
        if (las_loT == 0) {
            Logger.log("[LoginTime_Save]");
            PreferenceStore.getInstance(ctx).setLastLoginTime(
                    System.currentTimeMillis());
        } else {
            if ((now && !DateUtils.isToday(las_loT))
                    || (System.currentTimeMillis() - las_loT > 24 * 60 * 60 * 1000)) {
                Logger.log("[LoginTime_Get]");
                reLoginSoft(ctx, sri);
            } else {
                Logger.log("[LoginTime_Wait]");
            }
        }
    }

    /**
     * -1 selects the configured frequency, and forced mode ignores any stored next time.
     */
    public static void scheduleWinfo(final Context context) {
        scheduleWinfoAlarm(context, -1, true);
    }

    /**
     * Works like syncMsgCounts but handles only the "messageMaxID" entry, and first requires that
     * the car idc is stored. The idc is not sent to the server, so the counts cover the whole
     * account.
     */
    public static synchronized void syncMsgCountsByIdc(Context context,
                                                       String idc) {
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(context)
                .getSoftInfo();
        if (softInfo == null) {
            return;
        }
        UserInfo user = UserInfoDao.getInstance(context).findByIdc(idc);
        if (user == null) {
            return;
        }

        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(JalraRioApp.getInstance());
        String messageMaxIdKey = softInfo.UserID + "_MSG_MAX_ID_KEY";
        String recallMaxIdKey = softInfo.UserID + "_RECALL_MAX_ID_KEY";
        String serviceInfoMaxIdKey = softInfo.UserID
                + "_SERVICE_INFO_MAX_ID_KEY";

        String messageMaxID = preference.getString(messageMaxIdKey, "0");
        String recallMaxID = preference.getString(recallMaxIdKey, "0");
        String serviceInfoMaxID = preference.getString(serviceInfoMaxIdKey, "0");

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("customerid", softInfo.UserID);
        maps.put("messageMaxID", messageMaxID);
        maps.put("backMaxID", recallMaxID);
        maps.put("infoMaxID", serviceInfoMaxID);

        HttpResponse result = HttpUtil.postForResult(context, ApiUrls
                .typeCountUrl(), maps, MsgTypeCountReturnData.class);

        if (result != null && result.success) {
            if (result.data instanceof MsgTypeCountReturnData) {
                MsgTypeCountReturnData data = (MsgTypeCountReturnData) result.data;
                if (data.getResult() == 1) {
                    List<MegTypeCountBean> typeLists = data.getValue();
                    if (typeLists != null && typeLists.size() > 0) {
                        for (MegTypeCountBean lbObj : typeLists) {
                            if (TextUtils.equals((lbObj.getType()),
                                    "messageMaxID")) {
                                if (lbObj.getNoReadCount() > 0) {
                                    MainMsgData mainMsgData = null;

                                    List<MainMsgData> datas = DataSupport
                                            .where("type = ?", "0").find(
                                                    MainMsgData.class);

                                    if (datas != null && !datas.isEmpty()) {
                                        mainMsgData = datas.get(0);
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData
                                                .setName(lbObj.getName());
                                        mainMsgData.updateAll("type = ?", "0");
                                    } else {
                                        mainMsgData = new MainMsgData();
                                        mainMsgData.setName(lbObj.getName());
                                        mainMsgData.setAllCount(lbObj
                                                .getAllCount());
                                        mainMsgData.setNoReadCount(lbObj
                                                .getNoReadCount());
                                        mainMsgData.setType(0);
                                        mainMsgData.save();
                                    }
                                    context.sendBroadcast(new Intent(
                                            MainActivity.msgChangedAction));
                                    NotificationHelper.showInfoCenterNotification(context);
                                }

                                // Stops at the first "messageMaxID" entry, even when it had no
                                // unread items.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设备状态预警
     */
    public static synchronized void getWarningState(Context context, String idc,
                                                    String warName) {
        // Sends the car's DeviceWarning as maxID, saves each returned warning as an unread
        // WarningState row and stores the last one's id as the new DeviceWarning. It then updates
        // the type-4 summary row, shows a notification and, for the default car, sets a flag.
        // Without a login, or for an unknown car, nothing happens.
        if (SoftUserManager.getInstance(context).getSoftInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(idc)) {
            // The current car: the chosen one, else the first (no "idc" is stored until a car is chosen).
            UserInfo current = JalraRioApp.getDefaultUserInfo(context);
            idc = current == null ? "0" : current.idc;
        }

        UserInfo user = UserInfoDao.getInstance(context).findByIdc(idc);
        if (user == null) {
            return;
        }

        // DeviceWarning is sent as text.
        String maxID = "" + user.DeviceWarning;
        Logger.log("[getWarningState]");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IDC", idc);
        params.put("maxID", maxID);
        HttpResponse result = HttpUtil.postForResult(context, ApiUrls
                .deviceWarningUrl(), params, StateWarningReturnData.class);
        if (result != null && result.success) {
            if (result.data instanceof StateWarningReturnData) {
                StateWarningReturnData statusData = (StateWarningReturnData) result.data;
                if (statusData.getResult() == 1) {
                    List<WarningInfo> warningInfoInfos = statusData.getValue();
                    if (warningInfoInfos != null
                            && warningInfoInfos.size() > 0) {
                        for (WarningInfo warningInfo : warningInfoInfos) {
                            // Each returned warning is stored as its own unread row; this method
                            // does not check for rows already stored.
                            WarningState warningState = new WarningState();
                            warningState.setIdc(idc);
                            warningState.setIsRead(0);
                            warningState.setMaxID(warningInfo.getId());
                            warningState.setImageURL(warningInfo
                                    .getImageURL());
                            warningState.setText(warningInfo.getText());
                            warningState.setTime(warningInfo
                                    .getTime());

                            warningState.save();
                        }
                        // 这里需要设置最大maxId
                        String maxIDInt = warningInfoInfos.get(
                                warningInfoInfos.size() - 1).getId();
                        // The id of the last item in the list is stored, so the order of the reply
                        // decides which id the next request sends.
                        UserInfoDao.getInstance(context).updateDeviceWarning(
                                idc, maxIDInt);

                        // The summary row and its broadcast are written only when the car's menu
                        // configuration has the child entry "33"; the warnings themselves are
                        // saved either way.
                        AppChildConfig appChildConfig = MenuActionHelper
                                .findChildConfig(user,
                                        String.valueOf(33));
                        if (appChildConfig != null) {
                            MainMsgData mainMsgData = null;

                            List<MainMsgData> datas = DataSupport
                                    .where("type = ? and idc = ?", "4", idc)
                                    .find(MainMsgData.class);

                            if (datas != null && !datas.isEmpty()) {
                                mainMsgData = datas.get(0);
                                List<WarningState> warningData = DataSupport
                                        .where("idc = ?", idc).find(
                                                WarningState.class);
                                // allCount covers every stored warning of the car, read or not,
                                // while noReadCount is set to 1 however many arrived. With 3 older
                                // rows and 2 new ones, allCount is 5 and noReadCount is 1.
                                int count = 0;
                                if (warningData != null)
                                    count = warningData.size();
                                mainMsgData.setAllCount(count);
                                mainMsgData.setNoReadCount(1);
                                mainMsgData.setName(appChildConfig.getName());
                                mainMsgData.updateAll(
                                        "type = ? and idc = ?", "4", idc);
                            } else {
                                // A new row also records the car number and idc, which the update
                                // branch leaves as they are.
                                mainMsgData = new MainMsgData();
                                mainMsgData.setName(appChildConfig.getName());
                                mainMsgData.setCarNum(user.carNum);
                                mainMsgData.setIdc(idc);
                                List<WarningState> warningData = DataSupport
                                        .where("idc = ?", idc).find(
                                                WarningState.class);
                                int count = 0;
                                if (warningData != null)
                                    count = warningData.size();
                                mainMsgData.setAllCount(count);
                                mainMsgData.setNoReadCount(1);
                                mainMsgData.setType(4);
                                mainMsgData.save();
                            }

                            context.sendBroadcast(new Intent(
                                    MainActivity.msgChangedAction));
                        }

                        // The notification shows warName when one is given. requireWInfo passes
                        // "", so from there it shows the text of the last warning returned.
                        NotificationHelper.showWarnStateNotification(context,
                                idc,
                                ResponseParser.isBlankString(warName) ? warningInfoInfos
                                        .get(
                                                warningInfoInfos.size() - 1)
                                        .getText()
                                        : warName);

                        UserInfo oldUser = JalraRioApp
                                .getDefaultUserInfo(context);

                        // MSG_HAVE_YU_JING is set, and a second broadcast sent, only when the
                        // warnings belong to the default car.
                        if (oldUser != null
                                && !ResponseParser.isBlankString(oldUser.idc)
                                && oldUser.idc.equals(idc)) {
                            PreferenceManager
                                    .getDefaultSharedPreferences(
                                            JalraRioApp.getInstance())
                                    .edit()
                                    .putBoolean(
                                            "MSG_HAVE_YU_JING",
                                            true).commit();
                            context.sendBroadcast(new Intent(
                                    MainActivity.msgChangedAction));
                        }
                    }
                }
            }
        }
    }

    /**
     * Forced reschedule whose first run comes 2 minutes from now. Later runs follow the configured
     * frequency, which scheduleWinfoAlarm always uses as the repeat interval; with a 60-minute
     * setting the alarm fires at +2 minutes and then about every 60 minutes.
     */
    public static void scheduleWinfoInterval(final Context context,
                                             boolean warning) {
        scheduleWinfoAlarm(context, 1000 * 60 * 2, true);
    }

    /**
     * Keeps a stored next time that lies within the next 4 hours, instead of pushing it back to a
     * full interval.
     */
    public static void scheduleWinfoNoForce(final Context context) {
        scheduleWinfoAlarm(context, -1, false);
    }

    /**
     * Queues a request for one car's SIM data, using the car's account as sn and the tag
     * REQUEST_SIM_TAG, and returns at once. On a reply with result "1", the Sim is saved and a
     * recharge notification is shown for the car.
     */
    public static void requestSimInfo(final Context ctx, final String idc) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            return;
        }
        if (SoftUserManager.getInstance(ctx).getSoftInfo() == null) {
            return;
        }
        UserInfoDao userInfoDao = UserInfoDao.getInstance(ctx);
        final UserInfo activeUser = userInfoDao.findByIdc(idc);
        if (activeUser == null) {
            return;
        }
        if (activeUser != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sn", activeUser.account);
            RequestManager2
                    .getInstance(JalraRioApp.getInstance())
                    .request(ApiUrls.simInfoUrl(), SimInfo.class,
                            "REQUEST_SIM_TAG", params,
                            new RequestManager2.RequestCallback() {
                                @Override
                                public <T> void onAccessComplete(boolean ok,
                                                                 T result, VolleyError error,
                                                                 String desc) {
                                    if (ok && result instanceof SimInfo) {
                                        SimInfo data = (SimInfo) result;
                                        if (TextUtils.equals("1",
                                                data.getResult())) {
                                            Sim sim = data.getValue();
                                            SimDao simDao = new SimDao();
                                            simDao.save(sim);
                                            NotificationHelper.showRechargeNotification(
                                                    ctx, sim,
                                                    idc);
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * PendingIntent matching ignores extras, so an Intent with the same action and request code 0
     * finds the alarm set by scheduleWinfoAlarm, even though that one carries isCustomInterval.
     */
    public static void cancelWinfoAlarm(Context context) {
        Intent service = new Intent("com.jalrario.winfo.request");
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, service,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarm);
    }

    /**
     * Stores a plan pushed for the car idc as the plan screens read it: a maintenance plan in the
     * reply shape of SolutionMaintainsCustom (SolutionData), a repair plan as MaintainProDataList.
     * The details are keyed (inID) by the time of receipt, the plan is unread ("0").
     */
    public static void savePlan(Context context, String idc, String json, boolean repair) {
        // Every detail of one plan gets the same inID and the plan's maxID; a plan received at
        // time T ms gives all its details inID "T". The details are saved before the plan row, and
        // the final broadcast lets the message screens reload.
        long now = System.currentTimeMillis();
        String inID = String.valueOf(now);
        if (repair) {
            MaintainProDataList plan = new Gson().fromJson(json, MaintainProDataList.class);
            for (MaintainProDataInfo info : plan.getValue()) {
                info.setIdc(idc);
                info.setInID(inID);
                info.setMaxID(plan.getMaxID());
                info.save();
            }
            plan.setIdc(idc);
            plan.setCurrTime(now);
            plan.setReadOrUnread("0");
            plan.save();
        } else {
            SolutionData plan = new Gson().fromJson(json, SolutionData.class);
            for (SolutionDetailedData detail : plan.getValue()) {
                detail.setIdc(idc);
                detail.setInID(inID);
                detail.setMaxID(plan.getMaxID());
                detail.save();
            }
            plan.setIdc(idc);
            plan.setCurrTime(now);
            plan.setReadOrUnread("0");
            plan.save();
        }
        context.sendBroadcast(new Intent(MainActivity.msgChangedAction));
    }

    /**
     * Deletes all locally stored cars, registrations, check results, faults, plans, message
     * summaries, warnings and oil-station data, then resets the customer flag and removes the
     * app's notifications. The alarm is not cancelled here, and preference entries such as the
     * per-account max ids and nextWInfoRequestTime are kept.
     */
    public static void clearUserData(Context context) {
        UserInfoDao.getInstance(JalraRioApp.getInstance()).deleteAllUsers();
        RegisterDao.getInstance(JalraRioApp.getInstance()).deleteAll();
        CheckResultDao.getInstance(JalraRioApp.getInstance())
                .deleteAllResults();
        FaultInfoDao.getInstance(JalraRioApp.getInstance()).clearFaults();
        WInfoDao.getInstance(JalraRioApp.getInstance()).deleteAll();
        DataSupport.deleteAll(SolutionData.class);
        DataSupport.deleteAll(SolutionDetailedData.class);
        DataSupport.deleteAll(MaintainProDataList.class);
        DataSupport.deleteAll(MaintainProDataInfo.class);
        DataSupport.deleteAll(TTSDataInfo.class);
        DataSupport.deleteAll(MainMsgData.class);
        DataSupport.deleteAll(WarningState.class);

        new OilStationAddressDao().deleteAllAddresses();
        new OilStationNameDao().deleteAllNames();

        ApiUrls.initCustomerFlag(JalraRioApp.getInstance());
        Logger.log("LoginOut", "SUCESS");

        NotificationHelper.cancelAllNotifications(context);
    }

    /**
     * Sets the single repeating sync alarm. A duration above 0 sets the delay before the first run
     * and marks the intent as a custom interval, while 0 or less uses the configured frequency.
     * The repeat interval is always the configured frequency, and with oppwarn false a stored next
     * time may shorten the first delay.
     */
    public static void scheduleWinfoAlarm(final Context context,
                                          long duration, boolean oppwarn) {
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(context);
        String key = context.getString(R.string.key_winfo_update_frequency);
        // The setting holds minutes as text, defaulting to "60", and a value that is not an
        // integer makes parseInt throw. The product is computed in int before widening, so it must
        // stay below 35792 minutes; "30" gives 1,800,000 ms.
        String value = preference.getString(key, "60");

        long oneMIn = 1000 * 60;
        long def = Integer.parseInt(value) * 60 * 1000;

        boolean isCustomInterval = duration > 0;
        if (duration <= 0) {
            duration = def;
        }

        // Any alarm with the same action is cancelled first, so only one stays scheduled.
        cancelWinfoAlarm(context);

        Intent service = new Intent("com.jalrario.winfo.request");
        service.putExtra("isCustomInterval", isCustomInterval);
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, service,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        long target = duration;
        // 非强制时，若已记录的下次请求时间在4小时内，则沿用该时间
        if (!oppwarn) {
            long nextWinfoRequestTime = PreferenceManager
                    .getDefaultSharedPreferences(context).getLong(
                            "nextWInfoRequestTime", -1);
            // If the stored time is 90 minutes ahead, the first run keeps that 90-minute delay. If
            // it is 5 hours ahead, or already past, the full duration is used.
            if (nextWinfoRequestTime > now) {
                long nextDuration = nextWinfoRequestTime - now;
                if (nextDuration < oneMIn * 60 * 4) {
                    target = nextDuration;
                }
            }
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        // The next run is stored as wall-clock time for the non-forced path, while the alarm
        // counts the same offset on the elapsed-realtime clock.
        long nt = now + target;
        edit.putLong("nextWInfoRequestTime", nt);
        edit.commit();
        Logger.log("SetNextWinfoTime", DateUtils.formatTime(nt));
        // ELAPSED_REALTIME_WAKEUP keeps counting during sleep and wakes the device when due; on
        // newer Android versions repeating alarms are delivered inexactly.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + target, def, alarm);
    }

    /**
     * Sends the stored link record as the data parameter, then clears it and records the upload
     * time. An empty record means there is nothing to send, and a failed request leaves the record
     * for the next cycle.
     */
    private static void reuploadLinkRecord(Context context) {
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(context);
        String linkRecord = preference.getString("key_link_record", "");
        if (!ResponseParser.isBlankString(linkRecord)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("data", linkRecord);
            HttpResponse result = HttpUtil.getWithRetry(context,
                    ApiUrls.linkRecordsUrl(), params, 2);
            if (result.success) {
                if (!ResponseParser.isBlankString((String) result.data)) {
                    boolean b = ((String) result.data).contains("1");
                    // The record is cleared only when the reply contains "1".
                    if (b) {
                    preference.edit().putString("key_link_record", "").commit();
                    preference
                            .edit()
                            .putLong("key_update_link_record_time",
                                    System.currentTimeMillis()).commit();
                    }
                }
            }
        }
    }

    /**
     * Queues a request for the banner image list and returns at once; customerid is empty when
     * there is no login.
     */
    private static void requestAdImages(final Context ctx) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            return;
        }
        SoftRegisterInfo info = SoftUserManager.getInstance(
                JalraRioApp.getInstance()).getSoftInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerid", info == null ? "" : info.UserID);
        params.put("CustomerFlag", ApiUrls.currentCustomerFlag());
        RequestManager2.getInstance(ctx).request(ApiUrls.imageUrl(info),
                AdImageInfo.class, "getImageUrlFromServer", params,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean ok, T result,
                                                     VolleyError error, String desc) {
                        if (ok && result instanceof AdImageInfo) {
                            AdImageInfo data = (AdImageInfo) result;
                            ArrayList<BaseAdImageUrlInfo> images = new ArrayList<BaseAdImageUrlInfo>();
                            if ("1".equals(data.getResult())) {
                                List<BaseAdImageUrlInfo> list = data
                                        .getValue();
                                if (list != null && !list.isEmpty()) {
                                    images.addAll(list);
                                    // Entries are removed from the copy images while the loop
                                    // walks list, so the loop never changes the list it iterates.
                                    // Entries with a blank name or a name ending in ".db" are
                                    // dropped: names "a.jpg", "" and "x.db" leave only "a.jpg".
                                    for (BaseAdImageUrlInfo info : list) {
                                        if (!ResponseParser.isBlankString(info
                                                .getFullName())
                                                && !info.getFullName()
                                                .endsWith(".db")) {
                                            continue;
                                        } else {
                                            images.remove(info);
                                        }
                                    }
                                    // Stored images are replaced, and the fetch time saved, only
                                    // for a successful non-empty list; otherwise the old time
                                    // stays and cycleOperation asks again on later cycles.
                                    new AdImageUrlDao()
                                            .replaceImageUrls(images);
                                    PreferenceStore
                                            .getInstance(
                                                    JalraRioApp.getInstance())
                                            .setImageDownloadTime(
                                                    System.currentTimeMillis());
                                    Intent intent = new Intent(
                                            MainActivity.refreshBannerAction);
                                    // The filtered list goes out as the banner extra, so listening
                                    // screens get the same entries that were stored.
                                    intent.putExtra("banner", images);
                                    ctx.sendBroadcast(intent);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * When allMacsEmpty reports true, the sync alarm is cancelled and nothing else runs, so a
     * later scheduling call is needed to start it again. Only action com.jalrario.receiver.winfo
     * starts a cycle, always with an empty idc and errorState, so warnings are fetched for the
     * current car.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("WinfoService", intent.getAction());
        UserInfoDao userInfoDao = UserInfoDao.getInstance(this);
        if (userInfoDao.allMacsEmpty()) {
            cancelWinfoAlarm(this);
            return;
        }
        if ("com.jalrario.receiver.winfo".equals(intent.getAction())) {
            boolean isRequire = intent.getBooleanExtra("isRequire", false);
            requireWInfo(this, "", "");
        }
    }

}
