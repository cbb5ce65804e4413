/*
 * Builds the endpoint address for each server handler the app calls by joining a base URL to a
 * handler path. Fixed bases come from serviceHost, cloudHost or mainHost, chosen by
 * isTestEnvironment, plus a port. Per-customer bases (business, messages, remote control, notice
 * and the AICar service) are looked up in AddressDao on every call, keyed by currentCustomerFlag.
 * That flag is cached in the static customerFlag and stored in default SharedPreferences under
 * "CustomerFlag", so setCustomerFlag redirects all later per-customer URLs. A few builders take
 * their base as an argument, and the class also holds shared option strings and the language type.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.storage.AddressDao;
import com.jalrario.storage.SoftUserManager;

/**
 * All members are static and no instance is ever needed. Each URL method rebuilds its string on
 * every call, so a change to the customer flag or to the stored address rows shows up at the next
 * call without any reset.
 */
public class ApiUrls {
    public static String defaultString = "";
    public static boolean enabledFlag = true;
    /**
     * 客户标识
     */
    public static String customerFlag;
    public static int timeoutSeconds = 60;
    /**
     * The option codes are the text digits "0" through "5". The call channel fields just below are
     * assigned these same String values, so maintainCallChannel equals optionZero,
     * recommendCallChannel equals optionOne and rescueCallChannel equals optionTwo.
     */
    public static String optionZero = "0";
    public static String optionOne = "1";
    public static String optionTwo = "2";
    public static String optionThree = "3";
    public static String optionFour = "4";
    public static String optionFive = "5";
    /** The call-record channels of the service phone lists: the list's own type number. */
    public static String maintainCallChannel = optionZero, recommendCallChannel = optionOne, rescueCallChannel = optionTwo;
    public static final Object lock = new Object();
    /** The picked language, its position in R.array.language_set, kept in the pref language_type. */
    public static String languageType = JalraRioApp.getInstance() == null ? "0" : PreferenceManager
            .getDefaultSharedPreferences(JalraRioApp.getInstance()).getString("language_type", "0");

    // 设置账号的语言 (the language travels in the address)
    public static String getLanguageSetUrl() {
        // languageType was read from preferences once, when the class loaded, so a later change to
        // the pref only shows here if the field itself is reassigned. With languageType "1" the
        // result is the business base followed by "LanguageSet.ashx?languageType=1".
        return businessBaseUrl() + "LanguageSet.ashx?languageType=" + languageType;
    }

    // 读取确认状态
    public static String confirmStatusUrl() {
        // Management-server handlers use the fixed cloudHost base, so they do not depend on which
        // customer is signed in and need no AddressDao lookup.
        return managementBaseUrl()
                + "confirmStatus.ashx";
    }

    public static String idcServiceListUrl() {
        // The data base is the fixed service host plus a port; like the management base it needs
        // no customer lookup.
        return dataBaseUrl()
                + "idcServiceList.ashx";
    }

    public static String cloudVerificationUrl() {
        // Cloud-service endpoints share one servlet path and pick the operation through the method
        // query parameter, so callers adding more parameters must append them with "&" rather than
        // "?".
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=couldVerification";
    }

    // 获取最大ID
    public static String maxIdUrl() {
        // The messages base comes from the current customer's address row, with "/" appended by
        // messagesBaseUrl.
        return messagesBaseUrl()
                + "getMaxID.ashx";
    }

    public static String linkRecordsUrl() {
        // businessBaseUrl already ends with "/", so business handler paths are appended without a
        // leading slash.
        return businessBaseUrl()
                + "LinkRecords1.ashx";
    }

    public static String setInitMileageUrl() {
        return businessBaseUrl()
                + "SetInitMileage.ashx";
    }

    public static String beginServiceUrl() {
        return businessBaseUrl()
                + "BeginService2.ashx";
    }

    public static String scoreUrl() {
        return businessBaseUrl()
                + "Score.ashx";
    }

    public static String serviceStateUrl() {
        return businessBaseUrl()
                + "getServiceState2.ashx";
    }

    /**
     * 单次推送模式设置
     */
    public static String setResultNotiStyleUrl() {
        return businessBaseUrl()
                + "SetResultNotiStyle.ashx";
    }

    /**
     * 获取单次推送模式
     */
    public static String getResultNotiStyleUrl() {
        return businessBaseUrl()
                + "GetResultNotiStyle.ashx";
    }

    public static String customerIpAddressUrl() {
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=getCustomersIPAddress";
    }

    // SMSVerificationCode
    public static String smsVerificationCodeUrl() {
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=getSMSVerificationCode";
    }

    // 验证登录的用户/登录
    public static String loginVerificationUrl() {
        // Login verification also runs on the cloud service, so it works whatever the current
        // customer flag is.
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=loginVerification";
    }

    public static String verificationCodeUrl() {
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=verificationCode";
    }

    // 检查绑定设备
    public static String checkBoundDeviceUrl() {
        // Device check, bind and unbind handlers are per customer: each call resolves the business
        // base again through AddressDao.
        return businessBaseUrl()
                + "CheckBoundDevice.ashx";
    }

    // 绑定硬件
    public static String boundDeviceUrl() {
        return businessBaseUrl()
                + "BoundDevice1.ashx";
    }

    // 解绑硬件
    public static String unBoundDeviceUrl() {
        return businessBaseUrl()
                + "UnBoundDevice.ashx";
    }

    // 修改绑定硬件信息
    public static String updateDeviceUrl() {
        return businessBaseUrl()
                + "UpdateDevice.ashx";
    }

    // 获取行驶记录
    public static String runRecordUrl() {
        return businessBaseUrl()
                + "GetRunRecord3.ashx";
    }

    // 获取车辆信息
    public static String informationUrl() {
        return businessBaseUrl()
                + "GetInfomationNew.ashx";
    }

    // 获取类型集合
    public static String serviceTypeListUrl() {
        return businessBaseUrl()
                + "getServiceTypeLIstNew.ashx";
    }

    // 获取状态详细信息
    public static String detailUrl() {
        return businessBaseUrl()
                + "GetDetail.ashx";
    }

    // 获取轨迹信息
    public static String locusUrl() {
        return businessBaseUrl()
                + "GetLocus.ashx";
    }

    // 验证用户密码
    public static String verifyPasswordUrl() {
        return businessBaseUrl()
                + "VerificationPwd.ashx";
    }

    // 修改/更换绑定手机号
    public static String updateAccountUrl() {
        return businessBaseUrl()
                + "UpdateAccount.ashx";
    }

    // 读取车主图片
    public static String imageUrl(SoftRegisterInfo softRegister) {
        // With a soft register the image comes from the customer's business base. With null it
        // goes to the same fixed environment address that businessBaseUrl falls back to, joined
        // here with a leading "/" because that fixed string has no trailing slash, so both
        // fallbacks yield the same URL.
        return softRegister != null ? businessBaseUrl()
                + "GetImage.ashx" : (ApiUrls
                .isTestEnvironment() ? "http://service.example:9807/WSM548"
                : "http://203.0.113.10:9807/WSM532")
                + "/GetImage.ashx";
    }

    /**
     * Acts only when no soft register is stored: it then forces the flag to "000" and persists it.
     * When a register exists it leaves customerFlag as it is, and currentCustomerFlag later
     * resolves it from preferences.
     */
    public static void initCustomerFlag(Context context) {
        SoftRegisterInfo softRegister = SoftUserManager.getInstance(context)
                .getSoftInfo();
        if (softRegister == null) {
            customerFlag = "000";
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the stored flag is in place before this method
            // returns.
            preferences.edit().putString("CustomerFlag", customerFlag).commit();
        }
    }

    /**
     * Updates the cached flag and the "CustomerFlag" preference together, using the application
     * context. The cached value is used while it is non-blank. The stored value matters once the
     * static field is blank again, and currentCustomerFlag reads it only when a soft register
     * exists.
     */
    public static void setCustomerFlag(String flag) {
        Context context = JalraRioApp.getInstance();
        customerFlag = flag;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("CustomerFlag", customerFlag).commit();
    }

    /**
     * Returns a constant true, so every environment switch in this class (the three hosts, the
     * cloud port, the business and image fallbacks) takes its first branch.
     */
    public static boolean isTestEnvironment() {
        return true;
    }

    // 车主设置内容选择
    public static String setObjectValueUrl() {
        return businessBaseUrl()
                + "SetObjectValue1.ashx";
    }

    // 获取加油列表
    public static String refuelingUrl() {
        return businessBaseUrl()
                + "GetRefueling.ashx";
    }

    // 提交加油数据
    public static String submitRefuelingUrl() {
        return businessBaseUrl()
                + "Refueling.ashx";
    }

    // 提交统计结束数据
    public static String refuelingFinishUrl() {
        return businessBaseUrl()
                + "RefuelingFinish.ashx";
    }

    // 读取车主消息
    public static String messageUrl() {
        return businessBaseUrl()
                + "GetMessage.ashx";
    }

    // 获取车主账户欠款信息
    public static String repaymentMessageUrl() {
        return businessBaseUrl()
                + "GetRepaymentMessage.ashx";
    }

    // 远程设置车辆参数
    public static String setRemoteParaUrl() {
        // remoteCtrlBaseUrl returns the stored address unchanged, with no trailing slash, so every
        // remote-control path here carries its own leading "/".
        return remoteCtrlBaseUrl()
                + "/SetRemotePara.ashx";
    }

    /**
     * 设置组合键
     */
    public static String setCombinationKeyUrl() {
        return remoteCtrlBaseUrl()
                + "/SetCombinationKey.ashx";
    }

    // 获取车辆参数
    public static String getRemoteParaUrl() {
        return remoteCtrlBaseUrl()
                + "/GetRemotePara.ashx";
    }

    // 根据车型获取发动机型号
    public static String carEnginesUrl() {
        // The engine lookup by car model goes to the management base, like the province, city and
        // car type lists further down.
        return managementBaseUrl()
                + "GetCarEngines.ashx";
    }

    // 提交点评
    public static String qdCommentUrl() {
        return businessBaseUrl()
                + "QDComment.ashx";
    }

    // 获取维修历史信息
    public static String qdFaultsUrl() {
        return businessBaseUrl()
                + "GetQDFaults1.ashx";
    }

    // 获取维修历史图片信息
    public static String qdResourcesUrl() {
        return businessBaseUrl()
                + "GetQDResources1.ashx";
    }

    // 获取通知条数
    public static String typeCountUrl() {
        return businessBaseUrl()
                + "GetTypeCount.ashx";
    }

    // 获取车辆消息
    public static String carMessageUrl() {
        return businessBaseUrl()
                + "GetCarMessage.ashx";
    }

    /**
     * 更新产品提醒状态
     */
    public static String updateProductRemindUrl() {
        return businessBaseUrl()
                + "UpdateProductRemind.ashx";
    }

    /**
     * 获取召回信息
     */
    public static String recallInfoUrl() {
        return businessBaseUrl()
                + "GetRecallInfo.ashx";
    }
    /**
     * 设置安全密码是否启用
     */
    public static String controlKeyPwdUrl() {
        // The security-password handlers follow the remote-control pattern with a leading "/"; the
        // control-password handlers further down use the same base.
        return remoteCtrlBaseUrl()
                + "/ControlKeyPwd.ashx";
    }

    /**
     * 安全密码确认
     */
    public static String controlKeyPwdConfirmationUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlKeyPwdConfirmation.ashx";
    }

    /**
     * 设置安全密码问题
     */
    public static String controlKeyPwdQuestionUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlKeyPwdQuestion.ashx";
    }

    /**
     * 获取Wifi
     */
    public static String wifiUrl() {
        return businessBaseUrl()
                + "GetWifi.ashx";
    }

    /**
     * 获取阈值
     */
    public static String thresholdUrl() {
        return businessBaseUrl()
                + "GetThreshold.ashx";
    }

    /**
     * 设置阈值
     */
    public static String setThresholdUrl() {
        return businessBaseUrl()
                + "SetThreshold.ashx";
    }

    /**
     * 设置Wifi
     */
    public static String setWifiUrl() {
        return businessBaseUrl()
                + "SetWifi.ashx";
    }

    // 获取默认开关
    public static String switchUrl() {
        return businessBaseUrl()
                + "GetSwitch.ashx";
    }

    // 设置默认开关
    public static String setSwitchUrl() {
        return businessBaseUrl()
                + "SetSwitch.ashx";
    }

    // 读取机构信息
    public static String organizationInfoUrl() {
        // The organization lookup by invitation code also goes to the cloud service and selects
        // its operation through the method parameter.
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=organizationInfoFromInvitedCode";
    }

    // 读取车主idsId
    public static String idsInfoUrl() {
        return businessBaseUrl()
                + "GetIdsInfo.ashx";
    }

    // 更新车主idsId
    public static String updateUserIdsIdUrl() {
        return businessBaseUrl()
                + "UpdateUserIdsId.ashx";
    }

    /**
     * 获取驾驶详情
     */
    public static String drivingBehaviorUrl() {
        return businessBaseUrl()
                + "drivingBehavior2.ashx";
    }

    /**
     * 获取搜索文本
     */
    public static String searchContextUrl() {
        return businessBaseUrl()
                + "GetSearchContext.ashx";
    }

    // 获取车辆终端当前位置
    public static String lastLocationUrl() {
        return businessBaseUrl()
                + "GetLastLocation.ashx";
    }

    // 更新车主基本信息
    public static String updateUserBasicsUrl() {
        return businessBaseUrl()
                + "updateUserBasics.ashx";
    }

    // 获取优惠信息
    public static String discountUrl() {
        return businessBaseUrl()
                + "GetYouhui.ashx";
    }

    // 记录预约记录
    public static String beginService3Url() {
        return businessBaseUrl()
                + "BeginService3.ashx";
    }

    // 日历显示保养预约下拉项
    public static String calendarMaintainsUrl() {
        return businessBaseUrl()
                + "CalendarMaintains.ashx";
    }

    // 日历显示故障下拉项
    public static String calendarFaultUrl() {
        return businessBaseUrl()
                + "CalendarFault.ashx";
    }

    // Propaganda
    public static String propagandaUrl() {
        return businessBaseUrl()
                + "Propaganda.ashx";
    }

    public static String getRemoteControlPhoneUrl() {
        return businessBaseUrl()
                + "getRemoteControlPhone.ashx";
    }

    public static String setRemoteControlPhoneUrl() {
        return businessBaseUrl()
                + "SetRemoteControlPhone.ashx";
    }

    /**
     * 获取车辆状态
     */
    public static String carStatusUrl() {
        return businessBaseUrl()
                + "ReadCarStatusNew.ashx";
    }

    /**
     * 自定义保养方案
     */
    public static String solutionMaintainsUrl() {
        return businessBaseUrl()
                + "SolutionMaintainsCustom.ashx";
    }

    /**
     * Holds two static key strings; it builds no URLs.
     */
    public static class TirePressureKeys {
        public static String examSettingKey = "tire_pressure_exam_setting";
        public static String buttonStateKey = "pressure_btn_state";
    }

    /**
     * 使用语音播报
     */
    public static String ttsSetUrl() {
        return businessBaseUrl()
                + "TTSSet.ashx";
    }

    /**
     * 查询语音播报
     */
    public static String ttsListUrl() {
        return businessBaseUrl()
                + "TTSList.ashx";
    }

    /**
     * 远程控车
     */
    public static String remoteControlUrl() {
        return remoteCtrlBaseUrl()
                + "/RemoteControl.ashx";
    }

    // 远程控车
    public static String remoteControl1Url() {
        return remoteCtrlBaseUrl()
                + "/RemoteControl1.ashx";
    }

    /**
     * 设置控车密码是否启用
     */
    public static String controlPwdUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlPwd.ashx";
    }

    /**
     * 控车密码确认
     */
    public static String controlPwdConfirmationUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlPwdConfirmation.ashx";
    }

    /**
     * 设置密码问题
     */
    public static String controlPwdQuestionUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlPwdQuestion.ashx";
    }

    /**
     * 修改密码
     */
    public static String controlPwdPasswordUrl() {
        return remoteCtrlBaseUrl()
                + "/ControlPwdPassword.ashx";
    }

    /**
     * 获取车辆报警
     */
    public static String deviceWarningUrl() {
        return businessBaseUrl()
                + "GetDeviceWarning.ashx";
    }

    /**
     * 读取设置项列表
     */
    public static String getSetObjectUrl() {
        return businessBaseUrl()
                + "GetSetObject2.ashx";
    }

    /*************************** 相关URL **************************/

    /**
     * 读取客户标识，未缓存时根据注册信息和偏好设置确定
     */
    public static String currentCustomerFlag() {
        // Resolution order: a non-blank cached flag is returned as is. Otherwise the flag is "000"
        // when there is no soft register, or else the "CustomerFlag" preference, which defaults to
        // the register's own flag, or to "000" if that is null. The result is cached in the field,
        // so later calls skip these lookups.
        Context context = JalraRioApp.getInstance();
        if (!ResponseParser.isBlankString(customerFlag)) {
            return customerFlag;
        } else {
            SoftRegisterInfo softRegister = SoftUserManager.getInstance(context)
                    .getSoftInfo();
            // Example: with no register this yields "000" even if setCustomerFlag stored another
            // flag earlier, because the preference is not read on this branch.
            if (softRegister == null) {
                customerFlag = "000";
            } else {
                String defaultValue = softRegister.customerFlag;
                customerFlag = PreferenceManager
                        .getDefaultSharedPreferences(context).getString(
                                "CustomerFlag", defaultValue == null ? "000" : defaultValue);
            }
        }
        return customerFlag;
    }

    // 客户资料注册
    public static String accountRegisterUrl(String big) {
        // The base is passed in rather than looked up, and the result ends in "?" so the caller
        // can append query parameters directly.
        return big + "/AccountRegister.ashx?";
    }

    /**
     * 更新自启动
     */
    public static String updateAutoStartUrl() {
        // Updating auto-start uses the business base, the same base as the add, delete, list and
        // toggle handlers further down.
        return businessBaseUrl()
                + "UpdateAutoStart.ashx";
    }

    /**
     * 设置定时熄火器时间
     */
    public static String setStartDurationUrl() {
        return businessBaseUrl()
                + "SetStartDuration.ashx";
    }

    /**
     * 获取定时熄火时间
     */
    public static String startDurationUrl() {
        return businessBaseUrl()
                + "GetStartDuration.ashx";
    }

    /**
     * App商店应用详情
     */
    public static String appInfoUrl() {
        return businessBaseUrl()
                + "GetAppInfo.ashx";
    }

    /**
     * 获取app能否收费
     */
    public static String appPayUrl() {
        return businessBaseUrl()
                + "GetAppPay.ashx";
    }

    /**
     * 获取带支付的应用列表
     */
    public static String chargeAppListUrl() {
        return businessBaseUrl()
                + "GetChargeAppList.ashx";
    }

    /**
     * 更新启用状态
     */
    public static String updateEnableUrl() {
        // The zhjt handlers sit in a subdirectory of the business base.
        return businessBaseUrl()
                + "zhjt/UpdateEnable.ashx";
    }

    /**
     * 查询车辆共享记录
     */
    public static String vehicleShareListUrl() {
        return businessBaseUrl()
                + "zhjt/VehicleShareList.ashx";
    }

    /**
     * 共享车辆
     */
    public static String shareVehicleUrl() {
        return businessBaseUrl()
                + "zhjt/ShareVehicle.ashx";
    }

    /**
     * 设置保养
     */
    public static String setMaintenanceUrl() {
        return businessBaseUrl()
                + "SetBaoyang.ashx";
    }

    /**
     * 查询订单记录
     */
    public static String vehicleOrderListUrl() {
        return businessBaseUrl()
                + "zhjt/VehicleOrderList.ashx";
    }

    /**
     * 查询轨迹信息
     */
    public static String trajectoryUrl() {
        return businessBaseUrl()
                + "GetTrajectory.ashx";
    }

    /**
     * 加载提现信息
     */
    public static String loadApplyForCashUrl() {
        return businessBaseUrl()
                + "zhjt/LoadApplyForCash.ashx";
    }

    /**
     * 提现
     */
    public static String setApplyForCashUrl() {
        return businessBaseUrl()
                + "zhjt/SetApplyForCash.ashx";
    }

    /**
     * 查询提现记录
     */
    public static String applyForCashHistoryUrl() {
        return businessBaseUrl()
                + "zhjt/ApplyForCashHistoryList.ashx";
    }

    /************************ 相关URL *******************************/

    public static String serviceHost() {
        // Each host method returns a scheme and host with no port or trailing slash; the base-URL
        // methods below add ":port/".
        return isTestEnvironment() ? "http://service.example"
                : "http://203.0.113.10";
    }

    public static String cloudHost() {
        return isTestEnvironment() ? "http://cloud.example"
                : "http://203.0.113.10";
    }

    public static String mainHost() {
        return isTestEnvironment() ? "http://service.example"
                : "http://203.0.113.10";
    }

    /**
     * 当前客户的服务器IP
     */
    public static String currentServerIp() {
        // Looks up the current customer's address row and returns its ip field. The per-customer
        // base methods below repeat the same lookup on each call.
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        return info.ip;
    }

    public static String allProvinceUrl() {
        return managementBaseUrl() + "GetAllProvince.ashx";
    }

    public static String allCityUrl() {
        return managementBaseUrl() + "GetAllCity.ashx";
    }

    public static String cloudServiceUrl() {
        // Both branches use mainHost and differ only in the port, so the environment flag decides
        // both host and port here.
        return isTestEnvironment() ? mainHost() + ":8020/"
                : mainHost() + ":6001/";
    }

    public static String dataBaseUrl() {
        return serviceHost() + ":8806/";
    }

    /**
     * Management URLs use cloudHost, while dataBaseUrl uses serviceHost.
     */
    public static String managementBaseUrl() {
        return cloudHost() + ":8805/";
    }

    /**
     * 消息接口地址
     */
    public static String messagesBaseUrl() {
        // The stored messages address gets "/" appended here, so handlers such as hitchListUrl add
        // bare file names.
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        return info.messages + "/";
    }

    /**
     * 用于控制车辆接口地址
     */
    public static String remoteCtrlBaseUrl() {
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        return info.remoteCtrl;
    }

    public static String businessBaseUrl() {
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        // findByLargeCustomer is keyed by the resolved customer flag. The currentCustomerFlag call
        // here may itself fill the cached flag on first use.
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        // When the row's business field is blank, the fixed environment address is used instead,
        // so business URLs still form without a configured address; either way the result ends in
        // "/". For example, a stored business value X yields "X/", and scoreUrl then gives
        // "X/Score.ashx".
        return ResponseParser.isBlankString(info.business) ? (isTestEnvironment() ? "http://service.example:9807/WSM548"
                : "http://203.0.113.10:9807/WSM532")
                + "/"
                : info.business + "/";
    }

    /**
     * 公告推送接口地址
     */
    public static String noticeUrl() {
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        // The notice address is returned exactly as stored, with no separator added, so callers
        // must supply one.
        return info.notice;
    }

    /**
     * mi.ai接口地址
     */
    public static String miAiBaseUrl() {
        Context context = JalraRioApp.getInstance();
        AddressDao addressDao = AddressDao.getInstance(context);
        AddressInfo info = addressDao.findByLargeCustomer(currentCustomerFlag());
        // A "/" is appended here, and the AICar paths below are relative to it.
        return info.miAiUrl + "/";
    }

    public static String hitchUrl() {
        return managementBaseUrl() + "Hitch.ashx";
    }

    public static String carTypeUrl() {
        return managementBaseUrl() + "GetCarType.ashx";
    }

    public static String carModelUrl() {
        return managementBaseUrl() + "GetCarModel.ashx";
    }

    /**
     * As with accountRegisterUrl, the caller supplies the base and the path begins with "/", so
     * the argument should not end with one.
     */
    public static String accountLoginUrl(String big) {
        return big + "/AccountLogin.ashx";
    }

    // 修改/忘记密码
    public static String updateAccountPwdUrl(String big) {
        return big + "/UpdateAccountPwd.ashx";
    }

    public static String smsCodeUrl(String big) {
        return big + "/getSMSVerificationCode.ashx";
    }

    public static String checkMacUrl() {
        return businessBaseUrl() + "checkMac.ashx";
    }

    public static String bindMacUrl() {
        return businessBaseUrl() + "bindMac.ashx";
    }

    public static String additionalInfoUrl() {
        return businessBaseUrl() + "getAddtionInfo.ashx";
    }

    public static String updateUrl() {
        return managementBaseUrl() + "Update.ashx";
    }

    /**
     * Both update handlers sit on the management base, independent of the customer.
     */
    public static String updateUrlAlt() {
        return managementBaseUrl() + "updateURL1.ashx";
    }

    /**
     * 提交保养预约
     */
    public static String maintenanceUrl() {
        return businessBaseUrl() + "baoyang.ashx";
    }

    /**
     * 车主保养预约状态查询
     */
    public static String maintenanceQueryUrl() {
        return businessBaseUrl() + "getbaoyang.ashx";
    }

    /**
     * 获取Hitch列表
     */
    public static String hitchListUrl() {
        // The Hitch list and upload go to the messages server, while hitchUrl uses the management
        // base.
        return messagesBaseUrl() + "GetHitchList.ashx";
    }

    /**
     * 上传Hitch信息
     */
    public static String hitch5Url() {
        return messagesBaseUrl() + "hitch5.ashx";
    }

    /**
     * 提交错误报告
     */
    public static String errorReportUrl() {
        return managementBaseUrl() + "ErrorReport.ashx";
    }

    /**
     * 我想要预约
     */
    public static String wantToServiceUrl() {
        return businessBaseUrl() + "WantToService.ashx";
    }

    /**
     * 上传图片
     */
    public static String uploadImageUrl() {
        return businessBaseUrl() + "UpLoadImg.ashx";
    }

    /**
     * 获取SIM卡信息
     */
    public static String simInfoUrl() {
        return businessBaseUrl() + "GetSIMInfo.ashx";
    }

    /**
     * 获取SIM卡充值列表
     */
    public static String simPayListUrl() {
        return businessBaseUrl() + "GetSIMPayList.ashx";
    }

    public static String simBaoListUrl() {
        return businessBaseUrl() + "GetSIMbaoList.ashx";
    }

    /**
     * 开通远程控车(支付)
     */
    public static String remoteControlAccUrl() {
        return businessBaseUrl() + "RemoteContorlAcc.ashx";
    }

    /**
     * SIM充值
     */
    public static String payBalanceUrl() {
        return businessBaseUrl() + "PayBalance.ashx";
    }

    public static String payBalance2Url() {
        return businessBaseUrl() + "PayBalance2.ashx";
    }

    /**
     * 获取SIM流量列表
     */
    public static String simGprsListUrl() {
        return businessBaseUrl() + "GetSimGPRSList.ashx";
    }

    /**
     * ACC状态检查
     */
    public static String accStatusUrl() {
        return businessBaseUrl() + "GetACCStatus.ashx";
    }

    /**
     * 删除自启动
     */
    public static String deleteAutoStartUrl() {
        return businessBaseUrl() + "DeleteAutoStart.ashx";
    }

    /**
     * 设置自启动
     */
    public static String addAutoStartUrl() {
        return businessBaseUrl() + "AddAutoStart.ashx";
    }

    /**
     * 读取自启动列表
     */
    public static String autoStartListUrl() {
        return businessBaseUrl() + "GetAutoStartList.ashx";
    }

    /**
     * 自启动开关
     */
    public static String autoStartToggleUrl() {
        return businessBaseUrl() + "AutoStartONorOFF.ashx";
    }

    /**
     * 查询胎压
     */
    public static String tirePressureUrl() {
        return businessBaseUrl() + "GetTirepressure.ashx";
    }

    /**
     * 胎压匹配
     */
    public static String tyreMatchingUrl() {
        return businessBaseUrl() + "TyreMatching.ashx";
    }

    /**
     * 胎压匹配绑定
     */
    public static String tyreMatchingBindUrl() {
        return businessBaseUrl() + "TyreMatchingBind.ashx";
    }

    /**
     * 查询车辆轨迹数据
     */
    public static String locusForTimeUrl() {
        return businessBaseUrl() + "GetLocusForTime.ashx";
    }

    /**
     * 查询车辆空气数据
     */
    public static String airUrl() {
        return businessBaseUrl() + "GetAir.ashx";
    }

    /**
     * 查询车辆温度数据
     */
    public static String temperatureUrl() {
        return businessBaseUrl() + "GetTemperature.ashx";
    }

    /**
     * 车内信息消息推送
     */
    public static String infoMessageUrl() {
        return businessBaseUrl() + "GetInfoMessage.ashx";
    }

    /**
     * APP报警消息开关查询
     */
    public static String warningSwitchUrl() {
        return businessBaseUrl() + "GetWarningSwitch.ashx";
    }

    /**
     * APP报警消息开关设置
     */
    public static String setWarningSwitchUrl() {
        return businessBaseUrl() + "SetWarningSwitch.ashx";
    }

    /**
     * 判断是否已经录入vin码
     */
    public static String isEnterVinUrl() {
        return businessBaseUrl() + "IsEnterVin.ashx";
    }

    /**
     * 推荐历史
     */
    public static String recommendHistoryUrl() {
        return businessBaseUrl() + "GetRecommendHistory1.ashx";
    }

    /**
     * 商家评价
     */
    public static String merchantEstimateUrl() {
        return businessBaseUrl() + "MerchantEstimate.ashx";
    }

    /**
     * Mi.ai车辆绑定
     */
    public static String bindCommandUrl() {
        // These AICar handlers end in ".s" and sit under the per-customer AI base rather than the
        // business base.
        return miAiBaseUrl() + "AICar/AI/bindCommand.s";
    }

    /**
     * Mi.ai车辆解绑
     */
    public static String unbindCommandUrl() {
        return miAiBaseUrl() + "AICar/AI/unBindCommand.s";
    }

    /**
     * 查询Mi.ai车辆是否已绑定
     */
    public static String queryBindCommandUrl() {
        return miAiBaseUrl() + "AICar/AI/queryBindCommand.s";
    }

    public static String checkRegistrationUrl() {
        return businessBaseUrl() + "CheckRegP2.ashx";
    }

    /**
     * 注册号验证(登录前取得大客户标识)
     */
    public static String getVerifySnUrl() {
        // Goes to the cloud service, which needs no customer flag, so it can run before any flag
        // has been set.
        return cloudServiceUrl()
                + "CloudVerificationService/Cloud.s?method=verifySN";
    }

    /**
     * 注册号登录
     */
    public static String getLoginUrl() {
        // Login by registration number uses the business base, so it depends on the customer flag
        // that getVerifySnUrl's call can provide first.
        return businessBaseUrl() + "Login.ashx";
    }

    /**
     * 车型图片
     */
    public static String getCarImageUrl() {
        return managementBaseUrl() + "GetCarImage.ashx";
    }

    /**
     * 提交CallbackData
     */
    public static String getCallbackUrl() {
        return businessBaseUrl() + "CallbackData.ashx";
    }

    /**
     * 读取报警监控设置
     */
    public static String getMonitorSettingUrl() {
        return businessBaseUrl() + "GetMonitorSetting.ashx";
    }

    /**
     * 保存报警监控设置
     */
    public static String getSaveMonitorSettingUrl() {
        // Pairs with getMonitorSettingUrl: the read and save handlers both live on the business
        // base.
        return businessBaseUrl() + "SetMonitorSetting.ashx";
    }

}
