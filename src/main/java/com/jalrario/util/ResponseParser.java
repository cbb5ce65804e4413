/*
 * Turns JSON reply text from the server into bean objects, and holds the small string, number and
 * date helpers those parsers use. Most parsers first create an empty result, return it unchanged
 * for blank input (see isBlankString), and on a JSONException keep whatever fields were already
 * filled, so callers get a partly filled object instead of an exception. parseSoftRegisterInfo is
 * the one with side effects: besides building per-product UserInfo and RegisterInfo lists, it
 * rewrites the stored menu configuration through saveAppMenuConfig or syncAppMenuConfig and writes
 * each device's VIN and engine number into default SharedPreferences. updateUnreadCounts reads
 * stored manager and refund messages and writes unread totals onto menu entries numbered 22 and
 * 23.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.AlarmMonitorInfo;
import com.jalrario.bean.AppForm;
import com.jalrario.bean.AppMenuConfig;
import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.CarsType;
import com.jalrario.bean.CodeResult;
import com.jalrario.bean.FaultInfo;
import com.jalrario.bean.GetCarsType;
import com.jalrario.bean.GetIdsInfo;
import com.jalrario.bean.Ids;
import com.jalrario.bean.ManagerMessage;
import com.jalrario.bean.NotiStyle;
import com.jalrario.bean.NotiStyleInfo;
import com.jalrario.bean.Organization;
import com.jalrario.bean.OrganizationInfo;
import com.jalrario.bean.RefundMessage;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.RemoteButtonInfo;
import com.jalrario.bean.Result;
import com.jalrario.bean.ServiceAppInfo;
import com.jalrario.bean.ServiceTelePhoneInfo;
import com.jalrario.bean.ServiceType;
import com.jalrario.bean.SoftBindInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VerifySNInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.bean.appconfig.AppParentConfig;
import com.jalrario.bean.appconfig.AppShortCutConfig;
import com.jalrario.storage.AppChildConfigDao;
import com.jalrario.storage.AppParentConfigDao;
import com.jalrario.storage.AppShortCutConfigDao;
import com.jalrario.storage.ManagerMessageDao;
import com.jalrario.storage.RefundDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.velnevio.query.ViolationData;
import com.velnevio.query.ViolationResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Holds only static methods and no fields; every method works on its arguments, on the database
 * through the DAO classes and LitePal, or on default SharedPreferences.
 */
public class ResponseParser {
    /**注册返回*/
    public static SoftRegisterInfo parseSoftRegisterInfo(Context context, String responseText) {
        SoftRegisterInfo softInfo = new SoftRegisterInfo();
        // Null, whitespace-only or the literal text "null" all return the untouched object without
        // parsing.
        if (isBlankString(responseText))
            return softInfo;
        try {
            JSONObject root = new JSONObject(responseText);
            String result = root.optString("result");
            if ("1".equals(result)) {
                // currTime sits at the root of the reply, while every account field below comes
                // from the nested "value" object.
                softInfo.currentTime = root.optString("currTime");
                // getJSONObject throws when "value" is missing or is not an object; the catch then
                // returns an object with only currentTime set.
                JSONObject value = root.getJSONObject("value");
                softInfo.UserID = value.optString("UserID");
                softInfo.UserName = value.optString("UserName");
                softInfo.birthday = value.optString("birthday");
                softInfo.MobilePhone = value.optString("MobilePhone");
                softInfo.UserAccount = value.optString("UserAccount");
                softInfo.Province = value.optString("Province");
                softInfo.ProvinceID = value.optString("ProvinceID");
                softInfo.City = value.optString("City");
                softInfo.CityID = value.optString("CityID");
                softInfo.Sex = value.optString("Sex");
                softInfo.IDSID = value.optString("IDSID");
                softInfo.IdsName = value.optString("IdsName");
                // optInt falls back to 0 when the key is missing or not numeric, so "not bound"
                // and "absent" look the same.
                softInfo.isBoundIDS = value.optInt("isBoundIDS");
                softInfo.SeviceName = value.optString("SeviceName");
                softInfo.SeviceTel = value.optString("SeviceTel");
                softInfo.customerFlag = value.optString("customerFlag");
                softInfo.platformFlag = value.optString("platformFlag");
                softInfo.invitedCode = value.optString("invitedCode");
                // Unlike the optString reads, getLong throws when ModifyTime is missing or not a
                // number, which stops parsing here and leaves every later field and the product
                // list unset.
                softInfo.modifiedTime = value.getLong("ModifyTime");
                softInfo.rescuetele = value.optString("rescuetele");
                softInfo.serviceTel4s = value.optString("_4sServiceTel");
                softInfo.companyName = value.optString("companyName");
                softInfo.callcenterPhone = value.optString("callcenterPhone");
                softInfo.callCenterName = value.optString("callcenterName");
                softInfo.imgUrl = value.optString("imgUrl");
                softInfo.ServiceTelephone = value.optString("ServiceTelephone");
                softInfo.quickTelePhone = value.optString("quickTelePhone");
                softInfo.mallUrl = value.optString("mallUrl");
                // getJSONArray throws when "product" is missing or is not an array, so that case
                // lands in the catch and no menu sync runs; an empty array takes the branch below.
                JSONArray products = value.getJSONArray("product");
                if (products == null || products.length() <= 0) {
                    // With no products the account-level menu config is synced under the user ID;
                    // the null UserInfo means no form list is built, and userInfos and
                    // registerInfos are not assigned on this path.
                    String appMenuConfig = value.optString("appMenuConfig");
                    syncAppMenuConfig(appMenuConfig, softInfo.UserID, null);
                    return softInfo;
                }
                // Both lists are created only when at least one product exists, and they are
                // filled in step, one entry per product.
                softInfo.userInfos = new ArrayList<UserInfo>();
                softInfo.registerInfos = new ArrayList<RegisterInfo>();
                for (int i = 0; i < products.length(); i++) {
                    UserInfo userInfo = new UserInfo();
                    JSONObject product = products.getJSONObject(i);
                    userInfo.ID = product.optString("ProductId");
                    // Account-level fields are copied into each product's UserInfo so every entry
                    // stands on its own; login_time is the parse moment in "yyyy/MM/dd HH:mm"
                    // form, for example "2015/01/01 08:00".
                    userInfo.name = softInfo.UserName;
                    userInfo.gender = softInfo.Sex;
                    userInfo.large_customers = softInfo.customerFlag;
                    userInfo.login_time = currentDateTimeMinute();
                    userInfo.account = product.optString("SN");
                    userInfo.password = product.optString("snPwd");
                    userInfo.idc = product.optString("IDC");
                    userInfo.carType = product.optString("CarTypeCode");
                    userInfo.carModel = product.optString("CarModelCode");
                    userInfo.serialNum = product.optString("SerialNumber");
                    userInfo.mac = product.optString("MacAddress");
                    userInfo.devModeName = product.optString("ProductName");
                    userInfo.devModeFlag = product.optString("ProductCode");
                    userInfo.carNum = product.optString("PlateNumber");
                    userInfo.wxzID = softInfo.IDSID;
                    userInfo.wxzName = softInfo.IdsName;
                    userInfo.conPhone = softInfo.SeviceTel;
                    userInfo.mt_name = softInfo.SeviceName;
                    // getLong and getInt throw on a missing or non-numeric value, so one product
                    // lacking RegTime, ModifyTime or any of the is* flags ends the loop; products
                    // before it stay in both lists and later ones are dropped.
                    userInfo.regTime = product.getLong("RegTime");
                    userInfo.modifiedTime = product.getLong("ModifyTime");
                    userInfo.callbackData = product.optString("ERPdata");
                    userInfo.lastMaintainTime = product.optString("LastServiceTime");
                    userInfo.lastMaintainMileage = product.optString("lastMileage");
                    userInfo.lastInsureTime = product.optString("InsureDate");
                    userInfo.orderTime = product.optString("OrderTime");
                    userInfo.isNewCar = product.getInt("isNewCar");
                    userInfo.isAudio = product.getInt("isSoundCard");
                    userInfo.isTTS = product.getInt("isTTS");
                    userInfo.isGps = product.getInt("isGps");
                    // isClearCode is read as an int and stored as text, so 1 becomes "1"; a
                    // missing key throws like the flags around it.
                    userInfo.supportcc = String.valueOf(product.getInt("isClearCode"));
                    // supportv is fixed at "0" whatever the response says.
                    userInfo.supportv = "0";
                    userInfo.devModeCode = product.optString("ProductModel");
                    userInfo.isStateWarning = product.getInt("isStateWarning");
                    userInfo.isRemoteFindCar = product.getInt("isRemoteFindCar");
                    userInfo.isRomoteStartCar = product.getInt("isRomoteStartCar");
                    userInfo.isCarStateRead = product.getInt("isCarStateRead");
                    userInfo.SimNum = product.optString("SimNum");
                    userInfo.CarSerialUrl = product.optString("CarSerialUrl");
                    userInfo.ctrlKeyPwd = product.optString("ctrlKeyPwd");
                    userInfo.remoteControlConfig = product.optString("remoteControlConfig");
                    userInfo.remoteButtonControlConfig = product.optString("remoteButtonControlConfig");
                    userInfo.appMenuConfig = product.optString("appMenuConfig");
                    userInfo.carEngineCode = product.optString("carEngineCode");
                    userInfo.carEngineID = product.optString("carEngineID");
                    userInfo.carEngineName = product.optString("carEngineName");
                    // carClass uses optInt and defaults to 0, so unlike the getInt flags above, a
                    // missing value does not end the loop.
                    userInfo.carClass = product.optInt("carClass");

                    userInfo.NextEffectInsuranceDays = product.optString("NextEffectInsuranceDays");
                    userInfo.NextEffectAnnualSurveyDays = product.optString("NextEffectAnnualSurveyDays");
                    userInfo.AnnualSurvey = product.optString("AnnualSurvey");

                    userInfo.CarSerialName = product.optString("CarSerialName");
                    userInfo.CarModelName = product.optString("CarModelName");
                    userInfo.VIN = product.optString("VIN");
                    userInfo.engineNo = product.optString("engineNo");
                    userInfo.VIN_CODE = product.optString("caryearcode");
                    userInfo.ToolTip = product.optString("ToolTip");
                    userInfo.CarSerialID = product.optString("CarSerialID");
                    userInfo.CarsModelID = product.optString("CarsModelID");

                    // The menu config is stored under the device IDC, not the user ID.
                    // saveAppMenuConfig deletes what is stored under that key before saving, so
                    // two products with the same IDC leave only the later one's menu; a Gson parse
                    // failure there is not a JSONException and escapes this method.
                    saveAppMenuConfig(userInfo.appMenuConfig, userInfo.idc, userInfo);
                    softInfo.userInfos.add(userInfo);
                    // RegisterInfo takes the car names, not the codes: carType gets CarSerialName
                    // and carModel gets CarModelName, whereas UserInfo.carType above holds
                    // CarTypeCode.
                    RegisterInfo regInfo = new RegisterInfo();
                    regInfo.phone = softInfo.MobilePhone;
                    regInfo.sn = product.optString("SN");
                    regInfo.pwd = product.optString("snPwd");
                    regInfo.carType = product.optString("CarSerialName");
                    regInfo.carTypeID = product.optString("CarSerialID");
                    regInfo.carModel = product.optString("CarModelName");
                    regInfo.carModelID = product.optString("CarsModelID");
                    regInfo.idc = product.optString("IDC");
                    regInfo.province = softInfo.Province;
                    regInfo.city = softInfo.City;
                    regInfo.carNum = product.optString("PlateNumber");
                    regInfo.LatestMT = product.optString("LastServiceTime");
                    softInfo.registerInfos.add(regInfo);

                    // Each product's SN becomes a preference key whose value is "VIN,engineNo";
                    // for example VIN "V1" and engine "E1" are stored as "V1,E1", and an empty VIN
                    // gives ",E1".
                    SharedPreferences sp =
                            PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
                    SharedPreferences.Editor edit = sp.edit();
                    // Products with a blank SN write nothing. commit runs synchronously once per
                    // product, inside the parse loop.
                    if (!isBlankString(userInfo.account)) {
                        edit.putString(userInfo.account, product.optString("VIN")+","+product.optString("engineNo"));
                        edit.commit();
                    }
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
        return softInfo;
    }

    /**解析远控按钮信息*/
    public static ArrayList<RemoteButtonInfo> parseRemoteButtons(String responseText, String formNumber) {
        ArrayList<RemoteButtonInfo> buttonList = new ArrayList<RemoteButtonInfo>();
        if (isBlankString(responseText))
            return buttonList;
        try {
            JSONArray jsonArray = new JSONArray(responseText);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // Each element has its own try, so one malformed entry is skipped without losing
                // the buttons that follow it.
                try {
                    JSONObject root = jsonArray.getJSONObject(i);
                    RemoteButtonInfo buttonInfo = new RemoteButtonInfo();
                    buttonInfo.formNumber = root.optString("FormNumber");
                    buttonInfo.buttonName = root.optString("ButtonName");
                    buttonInfo.buttonType = root.optString("ButtonType");
                    buttonInfo.buttonValue = root.optString("ButtonValue");
                    buttonInfo.smsValue = root.optString("smsValue");
                    if (formNumber.equals(buttonInfo.formNumber))
                        buttonList.add(buttonInfo);
                } catch (JSONException e) {
                    e.toString();
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
        return buttonList;
    }

    /**解析车辆故障*/
    public static ArrayList<FaultInfo> parseFaultList(String responseText) {
        if (responseText.startsWith("[{\"EXCEPTION\"")) {//当响应内容包含异常信息时
            return null;
        }
        ArrayList<FaultInfo> faultList = new ArrayList<FaultInfo>();
        if (!isBlankString(responseText)) {
            try {
                // getInt on ID and getLong on DATETIME throw on a missing value, which ends the
                // loop; faults parsed before that entry are still returned.
                JSONArray jsonArray = new JSONArray(responseText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    FaultInfo faultInfo = new FaultInfo();
                    faultInfo.id = object.getInt("ID");
                    faultInfo.idc = object.optString("IDC");
                    faultInfo.timestamp = object.getLong("DATETIME");
                    faultInfo.code = object.optString("CODE");
                    faultInfo.describe = object.optString("DESC");
                    faultInfo.levelName = object.optString("LevelName");
                    faultList.add(faultInfo);
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
        return faultList;
    }

    /**解析服务应用列表*/
    public static ArrayList<ServiceAppInfo> parseServiceAppList(String responseText) {
        ArrayList<ServiceAppInfo> appList = new ArrayList<ServiceAppInfo>();
        if (isBlankString(responseText))
            return appList;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            jsonObject.optString("result");
            JSONArray jsonArray = jsonObject.getJSONArray("serviceList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ServiceAppInfo appInfo = new ServiceAppInfo();
                appInfo.PackageName = object.optString("PackageName");
                // VersionCode is read with getInt outside any inner try, so an app without it ends
                // the loop, keeping only the apps before it.
                appInfo.VersionCode = object.getInt("VersionCode");
                appInfo.Icon = object.optString("Icon");
                appInfo.AppName = object.optString("AppName");
                appInfo.Describe = object.optString("Describe");
                // auth and authDes share their own try: a missing or non-integer auth leaves auth
                // at its default, also skips authDes, and the app is still added.
                try {
                    appInfo.auth = object.getInt("auth");
                    appInfo.authDes = object.optString("authDes");
                } catch (JSONException e) {
                    e.toString();
                }
                appInfo.Rate = object.optString("Rate");
                appInfo.Developer = object.optString("Developer");
                appInfo.AppUrl = object.optString("AppUrl");
                appInfo.Main = object.optString("Main");
                // type has its own try for the same reason, so an app without a numeric type still
                // reaches the list.
                try {
                    appInfo.type = object.getInt("type");
                } catch (JSONException e) {
                    e.toString();
                }
                appList.add(appInfo);
            }
        } catch (JSONException e) {
            e.toString();
        }
        return appList;
    }

    /**解析AddressInfo*/
    public static AddressInfo parseAddressInfo(String responseText){
        AddressInfo addressInfo = new AddressInfo();
        if(ResponseParser.isBlankString(responseText))
            return addressInfo;
        try{
            JSONObject jsonObject = new JSONObject(responseText);
            addressInfo.result = jsonObject.optString("result");
            // optString never returns null, so the null test always passes and only the comparison
            // with "1" decides the branch.
            if(addressInfo.result!=null&&addressInfo.result.equals("1")){
                addressInfo.fileName = jsonObject.optString("customerName");
                addressInfo.hotLine = jsonObject.optString("customerHotline");
                addressInfo.messages = jsonObject.optString("messages");
                addressInfo.business = jsonObject.optString("business");
                addressInfo.notice = jsonObject.optString("notice");
                addressInfo.notice = jsonObject.optString("notice");
                addressInfo.remoteCtrl = jsonObject.optString("remoteCtrl");
                addressInfo.miAiUrl = jsonObject.optString("miAiUrl");
            }else{
                addressInfo.message = jsonObject.optString("message");
            }
        }catch(JSONException e){
            e.toString();
        }
        return addressInfo;
    }

    /**
     * 解析NotiStyle
     *
     * @param responseText String
     * @return NotiStyle
     */
    public static NotiStyle parseNotiStyle(String responseText) {
        NotiStyle mNotiStyle = new NotiStyle();
        if (ResponseParser.isBlankString(responseText))
            return mNotiStyle;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            mNotiStyle.currTime = jsonObject.getLong("currTime");
            mNotiStyle.result = jsonObject.optString("result");
            mNotiStyle.message = jsonObject.optString("message");
            mNotiStyle.defaultValue = jsonObject.optString("defaultValue");
            // Results "1" and "2" both carry an "obj" array of key/remark/value entries; any other
            // result leaves the list as NotiStyle built it.
            if (mNotiStyle.result != null && (mNotiStyle.result.equals("1") || mNotiStyle.result.equals("2"))) {
                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                NotiStyleInfo item;
                JSONObject object;
                // A malformed entry ends the loop, keeping the entries already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    object = jsonArray.getJSONObject(i);
                    item = new NotiStyleInfo();
                    item.key = object.optString("key");
                    item.remark = object.optString("remark");
                    item.value = object.optString("value");
                    mNotiStyle.list.add(item);
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
        return mNotiStyle;
    }


    /**获取基础信息*/
    public static BaseInfo parseBaseInfo(String responseText) {
        BaseInfo baseInfo = new BaseInfo();
        if (isBlankString(responseText))
            return baseInfo;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            baseInfo.currTime = jsonObject.getLong("currTime");
            baseInfo.result = jsonObject.optString("result");
            baseInfo.message = jsonObject.optString("message");
        } catch (JSONException e) {
            e.toString();
        }
        return baseInfo;
    }

    /**获取结果码*/
    public static Result parseResult(String responseText) {
        Result result = new Result();
        if (isBlankString(responseText))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.message = jsonObject.optString("message");
            result.flag = jsonObject.optString("flag");
            result.success = jsonObject.optString("success");
        } catch (JSONException e) {
            e.toString();
        }
        return result;
    }

    /**获取结果码*/
    public static CodeResult parseCodeResult(String responseText) {
        CodeResult result = new CodeResult();
        if (isBlankString(responseText))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.message = jsonObject.optString("message");
            result.flag = jsonObject.getInt("flag");
            result.FNAME = jsonObject.optString("FNAME");
            result.IDSID = jsonObject.optString("IDSID");
            result.invitedCode = jsonObject.optString("invitedCode");
        } catch (JSONException e) {
            e.toString();
        }
        return result;
    }

    /**获取简要结果信息*/
    public static Result parseMessageResult(String responseText) {
        Result result = new Result();
        if (isBlankString(responseText))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.message = jsonObject.optString("message");
            result.flag = jsonObject.optString("result");
        } catch (JSONException e) {
            e.toString();
        }
        return result;
    }

    /**获取IP对象*/
    public static Result parseIpResult(String responseText) {
        Result result = new Result();
        if (isBlankString(responseText))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.flag = jsonObject.optString("result");
            if ("1".equals(result.flag)) {
                result.message = jsonObject.optString("ip");
                result.business = jsonObject.optString("business");
            } else {
                result.message = jsonObject.optString("message");
            }
        } catch (JSONException e) {
            e.toString();
        }
        return result;
    }

    /**获取简要结果信息*/
    public static Result parseSimpleResult(String responseText) {
        Result result = new Result();
        if (isBlankString(responseText))
            return result;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.flag = jsonObject.optString("result");
            result.message = jsonObject.optString("message");
        } catch (JSONException e) {
            e.toString();
        }
        return result;
    }

    /**解析绑定信息 */
    public static SoftBindInfo parseSoftBindInfo(String responseText) {
        SoftBindInfo softBind = new SoftBindInfo();
        if (isBlankString(responseText))
            return softBind;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            softBind.currTime = jsonObject.optString("currTime");
            softBind.result = jsonObject.optString("result");
            softBind.message = jsonObject.optString("message");
            JSONObject value = jsonObject.getJSONObject("value");
            softBind.carTypeCode = value.optString("carTypeCode");
            softBind.idc = value.optString("idc");
            softBind.mac = value.optString("mac");
            softBind.productNo = value.optString("productNo");
            softBind.havaAudio = value.optString("havaAudio");
            softBind.productName = value.optString("productName");
            softBind.code = value.optString("code");
        } catch (JSONException e) {
            e.toString();
        }
        return softBind;
    }

    /**解析机构信息；失败时message写入FNAME*/
    public static OrganizationInfo parseOrganizationInfo(String responseText) {
        OrganizationInfo organizationInfo = new OrganizationInfo();
        if (TextUtils.isEmpty(responseText))
            return organizationInfo;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            organizationInfo.setFlag(jsonObject.optString("flag"));
            if (organizationInfo.getFlag() != null && "1".equals(organizationInfo.getFlag())) {
                JSONObject data = jsonObject.getJSONObject("data");
                Organization organization = new Organization();
                organization.setFNAME(data.optString("FNAME"));
                organization.setIDSID(data.optString("IDSID"));
                organizationInfo.setData(organization);
            } else {
                Organization organization = new Organization();
                organization.setFNAME(jsonObject.optString("message"));
                organizationInfo.setData(organization);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return organizationInfo;
    }

    /**解析IDS信息*/
    public static GetIdsInfo parseIdsInfo(String responseText) {
        GetIdsInfo idsInfo = new GetIdsInfo();
        if (TextUtils.isEmpty(responseText))
            return idsInfo;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            idsInfo.setCurrTime(jsonObject.getLong("currTime"));
            idsInfo.setResult(jsonObject.optString("result"));
            idsInfo.setMessage(jsonObject.optString("message"));
            if (idsInfo.getResult() != null && "1".equals(idsInfo.getResult())) {
                JSONObject value = jsonObject.getJSONObject("value");
                Ids ids = new Ids();
                ids.setIdsId(value.optString("idsId"));
                ids.setIdsName(value.optString("idsName"));
                idsInfo.setValue(ids);
            } else {
                idsInfo.setValue(new Ids());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return idsInfo;
    }

    /**解析车型列表*/
    public static GetCarsType parseCarsType(String responseText) {
        GetCarsType carsType = new GetCarsType();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            carsType.result = jsonObject.optString("result");
            carsType.message = jsonObject.optString("message");
            if (carsType.result.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("value");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each car type has its own try, so one bad entry is skipped and the rest are
                    // still added.
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        CarsType item = new CarsType();
                        item.id = object.optString("id");
                        item.carTypeName = object.optString("carTypeName");
                        item.carTypeCode = object.optString("carTypeCode");
                        item.carType = object.optString("carType");
                        carsType.type.add(item);
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
        return carsType;
    }

    /**解析车款列表（名称与编码写入carTypeName/carTypeCode）*/
    public static GetCarsType parseCarModels(String responseText) {
        GetCarsType carsType = new GetCarsType();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            carsType.result = jsonObject.optString("result");
            carsType.message = jsonObject.optString("message");
            if (carsType.result.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("value");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        CarsType item = new CarsType();
                        item.id = object.optString("id");
                        item.carTypeName = object.optString("carModelName");
                        item.carTypeCode = object.optString("carModelCode");
                        carsType.type.add(item);
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
        return carsType;
    }

    /**解析报警监控设置：fanwei为监控范围（小时），dyvalue为阈值，与保存时的参数同名*/
    public static AlarmMonitorInfo parseAlarmMonitorInfo(String responseText) {
        AlarmMonitorInfo info = new AlarmMonitorInfo();
        if (isBlankString(responseText))
            return info;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            info.result = jsonObject.optString("result");
            info.message = jsonObject.optString("message");
            info.idc = jsonObject.optString("idc");
            info.monitor = jsonObject.optInt("fanwei");
            info.threshold = jsonObject.optInt("dyvalue");
        } catch (JSONException e) {
            e.toString();
        }
        return info;
    }

    /**解析服务电话列表（JSON数组：[{"TelName","TelePhone"}]）；空或无法解析时返回空列表*/
    public static List<ServiceTelePhoneInfo> parseServiceTelephones(String responseText) {
        List<ServiceTelePhoneInfo> phones = new ArrayList<ServiceTelePhoneInfo>();
        if (isBlankString(responseText))
            return phones;
        try {
            JSONArray jsonArray = new JSONArray(responseText);
            // A malformed entry ends the loop, and the phones parsed before it are still returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ServiceTelePhoneInfo phone = new ServiceTelePhoneInfo();
                phone.setTelName(object.optString("TelName"));
                phone.setTelePhone(object.optString("TelePhone"));
                phones.add(phone);
            }
        } catch (JSONException e) {
            e.toString();
        }
        return phones;
    }

    /**解析注册号验证结果；不是JSON时返回null*/
    public static VerifySNInfo parseVerifySNInfo(String responseText) {
        if (isBlankString(responseText))
            return null;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            VerifySNInfo info = new VerifySNInfo();
            info.result = jsonObject.optString("result");
            info.message = jsonObject.optString("message");
            info.largeCustomers = jsonObject.optString("largeCustomers", null);
            info.pas = jsonObject.optString("pas", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The violation service's city list; a reply that is no city list gives one with no code. */
    public static ViolationData parseCityData(String text) {
        try {
            ViolationData data = new com.google.gson.Gson().fromJson(text, ViolationData.class);
            return data == null ? new ViolationData() : data;
        } catch (com.google.gson.JsonParseException e) {
            return new ViolationData();
        }
    }

    /** The violation service's answer to a query; a reply that is none gives one with no code. */
    public static ViolationResponse parseViolationResult(String text) {
        try {
            ViolationResponse response = new com.google.gson.Gson().fromJson(text, ViolationResponse.class);
            return response == null ? new ViolationResponse() : response;
        } catch (com.google.gson.JsonParseException e) {
            return new ViolationResponse();
        }
    }

    /**字符串为null或长度为0*/
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**字符串的非空判断 */
    public static boolean isBlankString(String str) {
        if (str == null)
            return true;
        if ("null".equalsIgnoreCase(str))
            return true;
        if (str.trim().length() == 0 || str.replace(" ", "").length() == 0)
            return true;
        return false;
    }

    /**字符串是否整型*/
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**字符串是否小数*/
    public static boolean isDecimal(String str) {
        try {
            Double.parseDouble(str);
            if (str.contains("."))
                return true;
            return false;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**字符串是否数值*/
    public static boolean isNumeric(String str) {
        return isInteger(str) || isDecimal(str);
    }

    /**字符串是否包含指定字符串*/
    public static boolean containsText(String str, String text) {
        if (str != null && str.contains(text))
            return true;
        return false;
    }

    /**当前时间：日期+时+分（2015/01/01 08:00）*/
    public static String currentDateTimeMinute() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**当前时间：日期+时+分+秒（2015/01/01 08:00:00）*/
    public static String currentDateTimeSeconds() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**当前日期：*/
    public static String currentDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**格式化日期（2015-01-01） */
    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**格式化时间（08:00:00） */
    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**格式化日期（2015/01/01） */
    public static String formatDateSlash(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**格式化日期时间秒钟（2015/01/01 08:00:00） */
    public static String formatDateTimeSeconds(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**把一个字符串（当前时间：日期+时+分）转成Long类型 */
    public static long parseDateMinute(String dateStr) {
        Date date = new Date();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (null != dateStr && !dateStr.equals("")) {
                date = formatter.parse(dateStr);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    /**把一个字符串（当前日期：yyyy-MM-dd）转成Long类型 */
    public static long parseDate(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            if (null != dateStr && !dateStr.equals("")) {
                date = formatter.parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**解析json数组 */
    public static String[] splitJsonArray(String source) {
        String[] split = null;
        if (!isBlankString(source)) {
            if (source.startsWith("[") && source.endsWith("]")) {
                source = source.substring(1, source.length() - 1);
                split = source.replace("\"", "").split(",");
            }
        }
        return split;
    }
    /**
     * Same stripping as splitJsonArray but returns one string, so ["a","b"] gives "a,b"; blank or
     * unbracketed text gives null.
     */
    public static String unwrapJsonArray(String source){
        if (!isBlankString(source)) {
            if (source.startsWith("[") && source.endsWith("]")) {
                source = source.substring(1, source.length() - 1);
                return source.replace("\"", "").replace("\"","");
            }
        }
        return null;
    }
    /**
     * Removes one pair of surrounding double quotes ("x" in quotes gives x) and returns other
     * non-blank text unchanged; blank text gives null. A lone quote character passes both tests,
     * and substring(1, 0) then throws.
     */
    public static String unquote(String source){
        if(!isBlankString(source)){
            if(source.startsWith("\"")&&source.endsWith("\"")){
                return source.substring(1,source.length()-1);
            }
            return source;
        }
        return null;
    }

    public static boolean isUsableUrl(String url) {
        if (!isBlankString(url)) {
            if (url.contains("CloudVerificationService")
                    || url.contains("CheckBoundDevice")
                    || url.contains("BoundDevice1")
                    || url.contains("https://")
                    || url.contains("baoyang")
                    || url.contains("getbaoyang")
                    || url.contains("UpdateEnable")
                    || url.contains("VehicleShareList")
                    || url.contains("ShareVehicle")
                    || url.contains("getSMSVerificationCode"))
                return false;
            else
                return true;
        }
        return false;
    }

    /**字节转十六进制*/
    public static final String bytesToHex(byte[] body) {
        if (body == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String str = "";
        for (int i = 0; i < body.length; i++) {
            String tmp = Integer.toHexString(body[i] & 0xff);
            if (tmp.length() == 1) {
                str += "0";
            }
            str += tmp;
        }
        return str.toUpperCase();
    }
    /**
     * Rebuilds the stored menu entries for userId from the server's menu config JSON, keeping the
     * user's shortcuts in step with it. Stored child configs are deleted first, so blank or
     * unparseable config leaves none stored. The only caller passes a null userInfo, so the form
     * list at the end is not written there.
     */
    private static void syncAppMenuConfig(String appMenuConfigString,
                                          String userId, UserInfo userInfo) {
        AppChildConfigDao appChildConfigDao = new AppChildConfigDao();
        appChildConfigDao.deleteChildConfigsByUserId(userId);
        if (!isBlankString(appMenuConfigString)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            AppMenuConfig appMenuConfig;
            try {
                // Malformed JSON returns right after the deletion above, leaving the user with no
                // child configs and the stored shortcuts untouched.
                appMenuConfig = gson.fromJson(appMenuConfigString, AppMenuConfig.class);
            } catch (com.google.gson.JsonParseException e) {
                return;
            }
            String result = appMenuConfig.getResult();
            // Only a result of "1" rebuilds anything; any other value ends the method with the
            // children already deleted.
            if (TextUtils.equals(String.valueOf(1), result)) {
                List<ServiceType> serviceTypes = appMenuConfig.getServiceType();
                List<AppChildConfig> newAppChildConfigs = new ArrayList<>();
                AppShortCutConfigDao appShortCutDao = new AppShortCutConfigDao();
                // The shortcuts already stored for this user; the list grows below as default
                // shortcuts are added, and it is pruned before being saved again.
                List<AppShortCutConfig> unsyncShortCuts = appShortCutDao.getShortCutConfigs(userId);
                for (ServiceType type : serviceTypes) {
                    for (AppForm form : type.getAppForm()) {
                        AppChildConfig appChildConfig = new AppChildConfig();
                        appChildConfig.setName(form.getFormName());
                        appChildConfig.setUserId(userId);
                        appChildConfig.setpId(form.getFormType());
                        appChildConfig.setNum(form.getFormNumber());
                        appChildConfig.setFormUrl(form.getFormUrl());
                        appChildConfig.setIsCharge(form.getIsCharge());
                        appChildConfig.setFormIcon(form.getFormIcon());
                        appChildConfig.setFormIcon_bar(form.getFormIcon_bar());
                        // 编号大于53且带url的表单使用服务器下发的图标
                        int numInt = 0;
                        try {
                            numInt = Integer.parseInt(form.getFormNumber());
                            if (numInt > 53 && !isBlankString(form.getFormUrl())) {
                                appChildConfig.setFormIcon(form.getFormIcon());
                                appChildConfig.setFormIcon_bar(form.getFormIcon_bar());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Forms numbered 10, 4 and 61 become shortcuts by default: each is shown
                        // and added as a new shortcut unless one with that number already exists,
                        // so the default is added once and later syncs don't duplicate it.
                        if (unsyncShortCuts != null) {
                            if (String.valueOf(10).equals(appChildConfig.getNum())
                                    && !containsShortCutNum(unsyncShortCuts, String.valueOf(10))) {
                                appChildConfig.setShow(1);
                                unsyncShortCuts.add(copyToShortCut(new AppShortCutConfig(), appChildConfig));
                            }
                            if (String.valueOf(4).equals(appChildConfig.getNum())
                                    && !containsShortCutNum(unsyncShortCuts, String.valueOf(4))) {
                                appChildConfig.setShow(1);
                                unsyncShortCuts.add(copyToShortCut(new AppShortCutConfig(), appChildConfig));
                            }
                            if (String.valueOf(61).equals(appChildConfig.getNum())
                                    && !containsShortCutNum(unsyncShortCuts,
                                    String.valueOf(61))) {
                                appChildConfig.setShow(1);
                                unsyncShortCuts.add(copyToShortCut(
                                        new AppShortCutConfig(), appChildConfig));
                            }
                        }
                        // The first stored shortcut with the same name marks the form as shown,
                        // and copyToShortCut overwrites that shortcut's number, URL, icons and
                        // charge flag with the server's current values.
                        for (AppShortCutConfig shortCutConfig :
                                unsyncShortCuts) {
                            if (appChildConfig.getName().equals(
                                    shortCutConfig.getName())) {
                                appChildConfig.setShow(1);
                                copyToShortCut(shortCutConfig, appChildConfig);
                                break;
                            }
                        }
                        newAppChildConfigs.add(appChildConfig);
                    }
                }


                // Shortcuts are copied before the stored ones are deleted, so the list saved below
                // is the full replacement set for this user.
                List<AppShortCutConfig> newShortCuts = new ArrayList<>();
                newShortCuts.addAll(unsyncShortCuts);
                appShortCutDao.deleteShortCutConfigsByUserId(userId);
                // The loop walks a separate copy so that removing from newShortCuts does not
                // disturb the iteration. A shortcut whose number no longer matches any form is
                // dropped; for example a stored "30" with no form "30" in the new config is not
                // saved again.
                List<AppShortCutConfig> copyShortCuts = new
                        ArrayList<>();
                copyShortCuts.addAll(newShortCuts);
                for (AppShortCutConfig config :
                        copyShortCuts) {
                    if (!containsChildNum(newAppChildConfigs, config.getNum())) {
                        newShortCuts.remove(config);
                    }
                }
                appShortCutDao.saveShortCutConfigs(newShortCuts);
                List<String> formList = new ArrayList<>();
                // When a UserInfo is given, forms numbered 2 and 4 are collected in menu order and
                // stored as JSON text, for example ["2","4"].
                for (AppChildConfig appChildConfig : newAppChildConfigs) {
                    if (userInfo != null) {
                        if (String.valueOf(2).equals(appChildConfig.getNum())
                                || String.valueOf(4).equals(appChildConfig.getNum())) {
                            formList.add(appChildConfig.getNum());
                        }
                    }
                }
                if (userInfo != null) {
                    userInfo.form = gson.toJson(formList);
                }
                // The children are saved only after the shortcut set has been replaced, so both
                // tables reflect the same config.
                DataSupport.saveAll(newAppChildConfigs);
            }
        }
    }

    /**
     * Simpler form of syncAppMenuConfig with no shortcut handling: it deletes the children stored
     * under the given key and saves one per form when result is "1". Gson's parse exception is not
     * caught here, so malformed config propagates to the caller, and the deletion has already
     * happened.
     */
    private static void saveAppMenuConfig(String appMenuConfigString,
                                          String userId, UserInfo userInfo) {
        AppChildConfigDao appChildConfigDao = new AppChildConfigDao();
        appChildConfigDao.deleteChildConfigsByUserId(userId);
        if (!isBlankString(appMenuConfigString)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            AppMenuConfig appMenuConfig = gson.fromJson(appMenuConfigString,
                    AppMenuConfig.class);
            String result = appMenuConfig.getResult();
            if (TextUtils.equals(String.valueOf(1), result)) {
                List<ServiceType> serviceTypes = appMenuConfig.getServiceType();
                List<AppChildConfig> newAppChildConfigs = new ArrayList<>();
                for (ServiceType type : serviceTypes) {
                    for (AppForm form : type.getAppForm()) {
                        AppChildConfig appChildConfig = new AppChildConfig();
                        appChildConfig.setName(form.getFormName());
                        appChildConfig.setUserId(userId);
                        appChildConfig.setpId(form.getFormType());
                        appChildConfig.setNum(form.getFormNumber());
                        appChildConfig.setFormUrl(form.getFormUrl());
                        appChildConfig.setIsCharge(form.getIsCharge());
                        appChildConfig.setFormIcon(form.getFormIcon());
                        appChildConfig.setFormIcon_bar(form.getFormIcon_bar());
                        appChildConfig.setFormIcon(form.getFormIcon());
                        appChildConfig.setFormIcon_bar(form.getFormIcon_bar());
                        newAppChildConfigs.add(appChildConfig);
                    }

                }
                DataSupport.saveAll(newAppChildConfigs);
            }
        }
    }

    /**
     * Copies the identifying and display fields onto the given shortcut and returns that same
     * object, so a new instance can be filled and added in one expression. The show flag and pId
     * are not copied.
     */
    private static AppShortCutConfig copyToShortCut(AppShortCutConfig shortCutConfig,
                                                    AppChildConfig appChildConfig) {
        shortCutConfig.setUserId(appChildConfig.getUserId());
        shortCutConfig.setNum(appChildConfig.getNum());
        shortCutConfig.setName(appChildConfig.getName());
        shortCutConfig.setFormUrl(appChildConfig.getFormUrl());
        shortCutConfig.setFormIcon(appChildConfig.getFormIcon());
        shortCutConfig.setFormIcon_bar(appChildConfig.getFormIcon_bar());
        shortCutConfig.setIsCharge(appChildConfig.getIsCharge());
        return shortCutConfig;
    }

    /**
     * Linear search by form number; num must not be null, since equals is called on it.
     */
    public static boolean containsShortCutNum(List<AppShortCutConfig> appShortCutConfigs,
                                              String num) {
        for (AppShortCutConfig config :
                appShortCutConfigs) {
            if (num.equals(config.getNum()))
                return true;
        }
        return false;
    }

    /**
     * Same linear search over child configs; syncAppMenuConfig uses it to keep only shortcuts that
     * still have a form.
     */
    public static boolean containsChildNum(List<AppChildConfig> appChildConfigs,
                                            String num) {
        for (AppChildConfig config :
                appChildConfigs) {
            if (num.equals(config.getNum()))
                return true;
        }
        return false;
    }

    /**刷新编号22（管家消息）与23（退款消息）菜单的未读数*/
    public static void updateUnreadCounts(String userId) {
        int managerUnread = 0, refundUnread = 0;
        AppParentConfigDao parentConfigDao = new AppParentConfigDao();
        AppChildConfigDao childConfigDao = new AppChildConfigDao();
        List<AppParentConfig> parentConfigs = parentConfigDao.getParentConfigs(userId);
        if (!parentConfigs.isEmpty()) {
            ManagerMessageDao managerMessageDao = new ManagerMessageDao();
            List<ManagerMessage> managerMessages = managerMessageDao.getManagerMessages(userId);
            if (!managerMessages.isEmpty()) {
                for (ManagerMessage managerMessage : managerMessages) {
                    if (managerMessage.getIsRead() == 0) {
                        managerUnread++;
                    }
                }
            }
            RefundDao refundDao = new RefundDao();
            List<RefundMessage> refunds = refundDao.findByIdc(userId);
            if (!refunds.isEmpty()) {
                for (RefundMessage refundMessage : refunds) {
                    if (refundMessage.getIsRead() == 0) {
                        refundUnread++;
                    }
                }
            }
            // Each parent's children are looked up by the parent's user ID and number. A child
            // numbered 22 or 23 sets its own count and its parent's count; if one parent holds
            // both, whichever comes later in child order sets the parent's count last.
            for (int i = 0, size = parentConfigs.size(); i < size; i++) {
                List<AppChildConfig> childConfigs = childConfigDao.getChildConfigsByPid(
                        parentConfigs.get(i).getUserId(), parentConfigs.get(i).getNum());
                if (!childConfigs.isEmpty()) {
                    for (AppChildConfig childConfig :
                            childConfigs) {
                        if (String.valueOf(22).equals(childConfig.getNum())) {
                            parentConfigs.get(i).setNotReadCount(managerUnread);
                            parentConfigDao.updateNotReadCount(parentConfigs.get(i));
                            childConfig.setNotReadCount(managerUnread);
                            childConfigDao.updateNotReadCount(childConfig);
                        }
                        if (String.valueOf(23).equals(childConfig.getNum())) {
                            parentConfigs.get(i).setNotReadCount(refundUnread);
                            parentConfigDao.updateNotReadCount(parentConfigs.get(i));
                            childConfig.setNotReadCount(refundUnread);
                            childConfigDao.updateNotReadCount(childConfig);
                        }
                    }
                } else {
                    // A parent with no children is matched by its own number instead, so a
                    // top-level 22 or 23 entry still gets its count.
                    if (String.valueOf(22).equals(parentConfigs.get(i).getNum())) {
                        parentConfigs.get(i).setNotReadCount(managerUnread);
                        parentConfigDao.updateNotReadCount(parentConfigs.get(i));
                    }
                    if (String.valueOf(23).equals(parentConfigs.get(i).getNum())) {
                        parentConfigs.get(i).setNotReadCount(refundUnread);
                        parentConfigDao.updateNotReadCount(parentConfigs.get(i));
                    }
                }
            }
        }
    }
}
