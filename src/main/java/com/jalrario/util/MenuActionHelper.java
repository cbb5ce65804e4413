package com.jalrario.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jalrario.ActionTrackActivity;
import com.jalrario.AirPurgeActivity;
import com.jalrario.AirQualityUpgradeActivity;
import com.jalrario.AlarmListActivity;
import com.jalrario.AppDownloader;
import com.jalrario.BehaviorActivity;
import com.jalrario.BindMIActivity;
import com.jalrario.BreakRulesActivity;
import com.jalrario.CarLocationActivity;
import com.jalrario.DeviceActivity;
import com.jalrario.DeviceManagerActivity;
import com.jalrario.GetMoneyActivity;
import com.jalrario.InsureManagerActivity;
import com.jalrario.IWantServiceActivity;
import com.jalrario.LanguageSetActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.JalraRioCheckCarActivity;
import com.jalrario.JalrarioWebActivity;
import com.jalrario.LookCarNaviActivity;
import com.jalrario.MaintainProgramListActivity;
import com.jalrario.MaintainSettingActivity;
import com.jalrario.MaintenanceActivity;
import com.jalrario.MainMoreMoudleActivity;
import com.jalrario.NewsConsultActivity;
import com.jalrario.OBDSettingActivity;
import com.jalrario.OrderActivity;
import com.jalrario.PaidServiceActivity;
import com.jalrario.R;
import com.jalrario.RefuelHistoryActivity;
import com.jalrario.RefundManagerActivity;
import com.jalrario.RemoteAirConditionerControlActivity;
import com.jalrario.RemoteCarStateReadeActivity;
import com.jalrario.RemoteControlSetting;
import com.jalrario.RemoteControlSetting2;
import com.jalrario.RemoteEyeGuardControlActivity;
import com.jalrario.RemoteLookForCarActivity;
import com.jalrario.RemoteLookForCarAllActivity;
import com.jalrario.RemoteLookForCarFlashOnlyActivity;
import com.jalrario.RemoteStartActivity;
import com.jalrario.RemoteStartGridViewActivity;
import com.jalrario.RentalShareActivity;
import com.jalrario.RepairePlanActivity;
import com.jalrario.ServiceMenuActivity;
import com.jalrario.SoftLoginActivity;
import com.jalrario.StatusWarningActivity;
import com.jalrario.TTSListActivity;
import com.jalrario.TirePressureMonitoringActivity;
import com.jalrario.UserInfoActivity;
import com.jalrario.WInfoActivity;
import com.jalrario.WifiSettingActivity;
import com.jalrario.Y10SwitchSettingActivity;
import com.jalrario.adapter.QuickPhoneAdapter;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.ModelApp;
import com.jalrario.bean.ModelAppInfo;
import com.jalrario.bean.QuickPhone;
import com.jalrario.bean.Sim;
import com.jalrario.bean.SimInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.Version;
import com.jalrario.bean.VersionData;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.callback.DataListener;
import com.jalrario.data.QuickPhoneData;
import com.jalrario.html5.AirQualityActivity;
import com.jalrario.html5.CarTemperatureActivity;
import com.jalrario.html5.HardWareInfoActivity;
import com.jalrario.html5.InfoIndexActivity;
import com.telsano.navipoi.LocationSourceActivity;
import com.telsano.navipoi.gaode.BasicAmapActivity;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.service.AppDoService;
import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.storage.SimDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.LoadingDialog;
import com.velnevio.query.ViolationMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Main-menu actions: opens the app's modules by their menu number (AppChildConfig num) with the
 * ITEM_TITLE extra, reads the stored menu configs, fetches the SIM, paid-module and version data
 * for the main screens (results go to a DataListener on the main thread) and shows the main
 * screens' dialogs.
 */
public class MenuActionHelper {

    private static final String SIM_REQUEST_TAG = "MenuActionHelper.sim";

    /** Menu numbers of group 1: the check card's "want service" and "technician" entries. */
    private static final List<String> CHECK_CARD_NUMS = Arrays.asList("62", "28");
    /** Group 2: the remote panel's main control (4 engine start/stop, 61 unlock/lock). */
    private static final List<String> CONTROL_NUMS = Arrays.asList("4", "61");
    /** Group 3: look-for-car by tapping the car (2 config button, 54 flash, 55 both). */
    private static final List<String> LOOK_FOR_CAR_NUMS = Arrays.asList("2", "54", "55");

    private final Context context;

    public MenuActionHelper(Context context) {
        this.context = context;
    }

    /**
     * The remote buttons of the current car as the login reply gave them (a JSON array of
     * {FormNumber, ButtonName, ButtonType, ButtonValue, smsValue}), for the "RemoteButton" pref.
     */
    public String buildControlButtons() {
        UserInfo user = JalraRioApp.getDefaultUserInfo(context);
        return user == null || user.remoteButtonControlConfig == null ? "" : user.remoteButtonControlConfig;
    }

    /*************************** 菜单配置 **************************/

    /**
     * The menu rows are stored per car (its idc); without a car, the account's rows (UserID),
     * and without a login those of "000".
     */
    private static String configOwner(UserInfo user) {
        if (user != null) {
            return user.idc;
        }
        SoftRegisterInfo info = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        return info != null ? info.UserID : "000";
    }

    public static AppChildConfig findConfigInList(List<AppChildConfig> configs, String num) {
        if (configs != null) {
            for (AppChildConfig config : configs) {
                if (config != null && TextUtils.equals(num, config.getNum())) {
                    return config;
                }
            }
        }
        return null;
    }

    public static AppChildConfig findChildConfig(UserInfo user, String num) {
        return findConfigInList(new AppChildConfigDao().getChildConfigs(configOwner(user)), num);
    }

    /**
     * Four groups, in stored order: 0 every config of the user; 1 the check card's configs (62,
     * 28); 2 the remote panel's control config (4, 61); 3 its look-for-car config (2, 54, 55).
     * An empty group 2 makes the main screen show the check card instead of the remote panel.
     */
    public static List<List<AppChildConfig>> loadMenuGroups(Context context, UserInfo user) {
        List<AppChildConfig> all = new AppChildConfigDao().getChildConfigs(configOwner(user));
        List<List<AppChildConfig>> groups = new ArrayList<List<AppChildConfig>>();
        groups.add(all);
        groups.add(new ArrayList<AppChildConfig>());
        groups.add(new ArrayList<AppChildConfig>());
        groups.add(new ArrayList<AppChildConfig>());
        for (AppChildConfig config : all) {
            if (CHECK_CARD_NUMS.contains(config.getNum())) {
                groups.get(1).add(config);
            } else if (CONTROL_NUMS.contains(config.getNum())) {
                groups.get(2).add(config);
            } else if (LOOK_FOR_CAR_NUMS.contains(config.getNum())) {
                groups.get(3).add(config);
            }
        }
        return groups;
    }

    /*************************** 打开模块 **************************/

    /**
     * Opens the module of a menu config by its number. A number with no screen of its own opens
     * the config's web form, if it has one.
     */
    public static void openAppConfig(Activity activity, SoftRegisterInfo softInfo, UserInfo user, AppChildConfig config) {
        if (config == null) {
            return;
        }
        String title = config.getName();
        int num;
        try {
            num = Integer.parseInt(config.getNum());
        } catch (NumberFormatException e) {
            num = -1;
        }
        Intent intent;
        switch (num) {
            case 10:// 扫码检测
                openCheckCar(activity, softInfo, user, title);
                return;
            case 64:// 购买体验
                if (!ResponseParser.isBlankString(config.getFormUrl())) {
                    openFormWeb(activity, softInfo, user, config);
                } else {
                    openPaidService(activity, softInfo, user, title);
                }
                return;
            case 66:// 共享钱包
                if (softInfo == null) {
                    intent = new Intent(activity, SoftLoginActivity.class);
                } else if (user == null) {
                    openDeviceOrLogin(activity, softInfo);
                    return;
                } else {
                    intent = new Intent(activity, GetMoneyActivity.class);
                }
                break;
            case 4:// 远程启动/熄火
                intent = new Intent(activity, RemoteAirConditionerControlActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 61:// 远程开锁/关锁
                intent = new Intent(activity, RemoteEyeGuardControlActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 2:// 寻车 (配置按钮)
                intent = new Intent(activity, RemoteLookForCarActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 54:// 寻车 (闪灯)
                intent = new Intent(activity, RemoteLookForCarFlashOnlyActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 55:// 寻车 (闪灯/闪灯鸣笛)
                intent = new Intent(activity, RemoteLookForCarAllActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 39:// 遥控设置
                intent = new Intent(activity, RemoteControlSetting.class);
                break;
            case 58:
                intent = new Intent(activity, RemoteControlSetting2.class);
                break;
            case 62:// 我要服务
                intent = new Intent(activity, IWantServiceActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 13:// 在线预约
                intent = new Intent(activity, OrderActivity.class);
                break;
            case 22:// 管家消息
                intent = new Intent(activity, InsureManagerActivity.class).putExtra("idc", user == null ? null : user.idc);
                break;
            case 23:// 还款提醒
                intent = new Intent(activity, RefundManagerActivity.class).putExtra("idc", user == null ? null : user.idc);
                break;
            case 33:// 状态预警
                intent = new Intent(activity, StatusWarningActivity.class).putExtra("idc", user == null ? null : user.idc);
                break;
            case 11:// 维修方案 (消息中心类型3): the car's newest repair plan
                intent = new Intent(activity, RepairePlanActivity.class).putExtra("msg_idc", user == null ? null : user.idc);
                List<MaintainProDataList> plans = DataSupport.where("idc = ?", user == null ? "" : user.idc)
                        .order("currTime desc").limit(1).find(MaintainProDataList.class);
                if (!plans.isEmpty()) {
                    intent.putExtra("TROUBLE_TIME", plans.get(0).getCreateTime())
                            .putExtra("currentTime", String.valueOf(plans.get(0).getCurrTime()));
                }
                break;
            case 12:// 保养方案 (消息中心类型2)
                intent = new Intent(activity, MaintainProgramListActivity.class).putExtra("msg_idc", user == null ? null : user.idc);
                break;
            // The code names no number for the screens below; they have free numbers from 70 on.
            case 70:// 行车轨迹
                intent = new Intent(activity, ActionTrackActivity.class);
                break;
            case 71:// 空气净化
                intent = new Intent(activity, AirPurgeActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 72:// 车辆报警
                intent = new Intent(activity, AlarmListActivity.class);
                break;
            case 73:// 驾驶行为
                intent = new Intent(activity, BehaviorActivity.class);
                break;
            case 74:// 违章查询
                intent = new Intent(activity, BreakRulesActivity.class);
                break;
            case 75:// 设备管理
                intent = new Intent(activity, DeviceManagerActivity.class);
                break;
            case 76:// 寻车导航
                intent = new Intent(activity, LookCarNaviActivity.class);
                break;
            case 77:// 保养设置
                intent = new Intent(activity, MaintainSettingActivity.class);
                break;
            case 78:// 保养里程
                intent = new Intent(activity, MaintenanceActivity.class).putExtra("action_idc", user == null ? null : user.idc);
                break;
            case 79:// 资讯
                intent = new Intent(activity, NewsConsultActivity.class);
                break;
            case 80:// OBD设置
                intent = new Intent(activity, OBDSettingActivity.class);
                break;
            case 81:// 车况读取
                intent = new Intent(activity, RemoteCarStateReadeActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 82:// 短信启动
                intent = new Intent(activity, RemoteStartActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 83:// 远程控制
                intent = new Intent(activity, RemoteStartGridViewActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 84:// 共享租车
                intent = new Intent(activity, RentalShareActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 85:// 服务菜单: the modules of the config's own group
                intent = new Intent(activity, ServiceMenuActivity.class).putExtra("titleName", title).putExtra("MenuService",
                        new ArrayList<AppChildConfig>(new AppChildConfigDao().getChildConfigsByPid(config.getUserId(), config.getpId())));
                break;
            case 86:// 语音播报
                intent = new Intent(activity, TTSListActivity.class);
                break;
            case 87:// 胎压监测
                intent = new Intent(activity, TirePressureMonitoringActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 88:// 车况信息
                intent = new Intent(activity, WInfoActivity.class);
                break;
            case 89:// WiFi设置
                intent = new Intent(activity, WifiSettingActivity.class);
                break;
            case 90:// 开关设置
                intent = new Intent(activity, Y10SwitchSettingActivity.class);
                break;
            case 91:// 空气质量
                intent = new Intent(activity, AirQualityActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 92:// 车内温度
                intent = new Intent(activity, CarTemperatureActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 93:// 硬件商城
                intent = new Intent(activity, HardWareInfoActivity.class);
                break;
            case 94:// 语言设置 (language setting; a number no other module uses)
                intent = new Intent(activity, LanguageSetActivity.class);
                break;
            case 95:// 小爱音箱 (MI speaker binding)
                intent = new Intent(activity, BindMIActivity.class);
                break;
            case 96:// 空气质量曲线 (the air-quality chart; nothing else starts it)
                intent = new Intent(activity, AirQualityUpgradeActivity.class).putExtra("CURRENT_USER", user);
                break;
            case 97:// 汽车资讯 (the html5 info pages: source 0 lists, type 0 the cars list)
                intent = new Intent(activity, InfoIndexActivity.class).putExtra("source", 0).putExtra("type", 0);
                break;
            case 115:// 违章车辆 (the violation query's saved cars)
                intent = new Intent(activity, ViolationMainActivity.class);
                break;
            case 110:// 加油记录 (also opened by the refuel notification)
                intent = new Intent(activity, RefuelHistoryActivity.class);
                break;
            case 111:// 车辆位置 (search a car by number or name)
                intent = new Intent(activity, CarLocationActivity.class);
                break;
            case 140:// 清除故障码: the more-modules screen asks for a parked car, then the check screen clears
            case 141:// 积碳检测: the more-modules screen asks for a warm idling engine, then the check screen measures
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(num == 140
                        ? MainMoreMoudleActivity.CLEAR_CODE_ACTION : MainMoreMoudleActivity.CARBON_DESPOSITION_ACTION));
                return;
            case 120:// 周边 (the nearby map and POI search)
                intent = new Intent(activity, LocationSourceActivity.class);
                break;
            case 121:// 导航 (the navigation home)
                intent = new Intent(activity, BasicAmapActivity.class);
                break;
            default:
                if (!ResponseParser.isBlankString(config.getFormUrl())) {
                    openFormWeb(activity, softInfo, user, config);
                }
                return;
        }
        activity.startActivity(intent.putExtra("ITEM_TITLE", title));
    }

    /**
     * Opens the config's web form (FormUrl) in the app's web screen, titled with the config's
     * name; a config without a form opens its module by number.
     */
    public static void openFormWeb(Activity activity, SoftRegisterInfo softInfo, UserInfo user, AppChildConfig config) {
        if (config == null) {
            return;
        }
        if (ResponseParser.isBlankString(config.getFormUrl())) {
            openAppConfig(activity, softInfo, user, config);
            return;
        }
        JalrarioWebActivity.start6(activity, config.getFormUrl(), config.getName());
    }

    /** Scan check of the current car; without a login or car, the check runs on demo data. */
    public static void openCheckCar(Activity activity, SoftRegisterInfo softInfo, UserInfo user, String title) {
        Intent intent = new Intent(activity, JalraRioCheckCarActivity.class);
        intent.putExtra("from_type", 1);
        if (softInfo != null && user != null) {
            intent.putExtra("idc", user.idc);
        }
        intent.putExtra("ITEM_TITLE", title);
        activity.startActivity(intent);
    }

    /** The paid-service overview of the current car; asks for a login or a car first. */
    public static void openPaidService(Activity activity, SoftRegisterInfo softInfo, UserInfo user, String title) {
        if (softInfo == null) {
            activity.startActivity(new Intent(activity, SoftLoginActivity.class).putExtra("action_type", 1));
            return;
        }
        if (user == null) {
            openDeviceOrLogin(activity, softInfo);
            return;
        }
        Intent intent = new Intent(activity, PaidServiceActivity.class);
        intent.putExtra("CURRENT_USER", user);
        intent.putExtra("ITEM_TITLE", title);
        activity.startActivity(intent);
    }

    public static void openDeviceOrLogin(Activity activity, SoftRegisterInfo softInfo) {
        Intent intent;
        if (softInfo != null) {
            intent = new Intent(activity, DeviceActivity.class);
        } else {
            intent = new Intent(activity, SoftLoginActivity.class);
            intent.putExtra("loginType", 1);
            intent.putExtra("action_type", 1);
        }
        activity.startActivityForResult(intent, 100);
    }

    public static void openUserInfo(Activity activity, SoftRegisterInfo softInfo) {
        Intent intent;
        if (softInfo != null) {
            intent = new Intent(activity, UserInfoActivity.class);
        } else {
            intent = new Intent(activity, SoftLoginActivity.class);
            intent.putExtra("action_type", 1);
        }
        activity.startActivity(intent);
    }

    /*************************** 网络数据 **************************/

    /** Unread counts of the message center (GetTypeCount.ashx), stored as MainMsgData rows. */
    public static void syncMessageCounts(Context context, String tag, DataListener listener) {
        AppDoService.syncMsgCounts(context, tag, listener);
    }

    /**
     * The car's SIM card (GetSIMInfo.ashx by its serial number), stored with SimDao and handed to
     * the listener as a Sim. showDialog shows progress, the no-network dialog and the server's
     * refusal.
     */
    public static void fetchSimInfo(final Activity activity, UserInfo user, final boolean showDialog, final DataListener listener) {
        if (user == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (showDialog) {
                AppUtils.showNoNetwork(activity);
            }
            return;
        }
        final LoadingDialog dialog = showDialog ? showLoading(activity, activity.getString(R.string.title_request_sim_info), SIM_REQUEST_TAG) : null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", user.account);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.simInfoUrl(), SimInfo.class,
                SIM_REQUEST_TAG, params, dialog, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response, VolleyError error, String tag) {
                        if (!success || !(response instanceof SimInfo)) {
                            return;
                        }
                        SimInfo info = (SimInfo) response;
                        if (TextUtils.equals("1", info.getResult()) && info.getValue() != null) {
                            Sim sim = info.getValue();
                            new SimDao().save(sim);
                            listener.onResult(sim);
                        } else if (showDialog) {
                            ToastUtil.showToast(JalraRioApp.getInstance(), info.getMessage());
                        }
                    }
                });
    }

    /**
     * The car's paid-module state (GetAppInfo.ashx by idc, or by imei when given), stored with
     * ModelAppDao and handed to the listener as a ModelApp.
     */
    public static void fetchAppModel(Activity activity, UserInfo user, String imei, String tag, final DataListener listener) {
        if (user == null || !NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idc", TextUtils.isEmpty(imei) ? user.idc : imei);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.appInfoUrl(), ModelAppInfo.class,
                tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response, VolleyError error, String msg) {
                        if (success && response instanceof ModelAppInfo) {
                            ModelAppInfo info = (ModelAppInfo) response;
                            ModelApp value = info.getValue();
                            if (TextUtils.equals("1", info.getResult()) && value != null) {
                                new ModelAppDao().saveModelApp(value);
                                listener.onResult(value);
                            }
                        }
                    }
                });
    }

    /**
     * Asks Update.ashx for a newer version; the listener gets the VersionData only when one
     * exists. showMsg shows progress and the "no network", "no update" and error messages.
     */
    public static void checkSoftVersion(Activity activity, final boolean showMsg, String tag, final DataListener listener) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (showMsg) {
                AppUtils.showNoNetwork(activity);
            }
            return;
        }
        LoadingDialog dialog = showMsg ? showLoading(activity, activity.getString(R.string.checkingVersion), tag) : null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Ver", AppUtils.getVersionName(JalraRioApp.getInstance()));
        params.put("Type", "android");
        params.put("CustomerFlag", "000");
        params.put("appType", "0");
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.updateUrl(), VersionData.class,
                tag, params, dialog, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T response, VolleyError error, String msg) {
                        if (!success || !(response instanceof VersionData)) {
                            return;
                        }
                        VersionData info = (VersionData) response;
                        if ("1".equals(info.getResult())) {
                            List<Version> versions = info.getValue();
                            if (versions == null || versions.isEmpty() || versions.get(0) == null
                                    || "-".equals(versions.get(0).getUpdateUrl())) {
                                if (showMsg) {
                                    ToastUtil.showToast(JalraRioApp.getInstance(), R.string.updateError);
                                }
                            } else {
                                listener.onResult(info);
                            }
                        } else if (showMsg) {
                            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.noUpdate);
                        }
                    }
                });
    }

    /** A progress dialog whose cancel cancels the requests under tag. */
    private static LoadingDialog showLoading(Activity activity, String text, final String tag) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setTitle(text);
        dialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(tag);
            }
        });
        dialog.show();
        return dialog;
    }

    /*************************** 对话框 **************************/

    /**
     * Offers the update: OK downloads and installs the APK at url, or, without one, opens the
     * download page.
     */
    public static void showUpdateDialog(final Activity activity, JalraRioDialog dialog, final String url, String message,
                                        final String downloadUrl) {
        dialog.setTitle(R.string.delete_title);
        if (ResponseParser.isBlankString(message)) {
            dialog.setMessage(R.string.soft_update);
        } else {
            dialog.setMessage(message);
        }
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (!ResponseParser.isBlankString(url)) {
                    new AppDownloader(activity, url, R.string.soft_updating).start();
                } else if (!ResponseParser.isBlankString(downloadUrl)) {
                    try {
                        PhoneUtils.openUrl(activity, downloadUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    public static void showExitDialog(final Activity activity, JalraRioDialog dialog) {
        dialog.setTitle(R.string.delete_title);
        dialog.setMessage(R.string.exit);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                activity.finish();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /** Lists the quick-dial numbers; a tap opens the dialer with that number. */
    public static void showQuickPhoneDialog(final Activity activity, QuickPhoneData data) {
        final JalraRioDialog dialog = new JalraRioDialog(activity);
        dialog.setTitle(R.string.phone);
        final QuickPhoneAdapter adapter = new QuickPhoneAdapter(activity);
        adapter.setPhones(data.getQuickTelePhone());
        ListView listView = dialog.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuickPhone phone = adapter.getPhone(position);
                dialog.dismiss();
                if (phone != null && !ResponseParser.isBlankString(phone.getTelephoneNumber())) {
                    PhoneUtils.dial(activity, phone.getTelephoneNumber());
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
