/*
 * Stand-in for the car platform's backend (not rebuilt): accounts. Cloud.s methods on :8020
 * (login address lookup, SMS codes, invite codes), the business base's AccountLogin /
 * AccountRegister / password reset, and the area lists on :8805; answered from Platform's state.
 * No SMS is sent: the code is kept per phone (StandInServer.lastSmsCode). Register and login replies
 * carry their result as "result" and, for the older registration screen, as "flag".
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountApi {

    private final Platform p;

    AccountApi(StandInServer server) {
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("loginverification", this::loginVerification);
        e.put("getsmsverificationcode", this::smsCode);
        e.put("verificationcode", this::verificationCode);
        e.put("getcustomersipaddress", this::customerAddress);
        e.put("organizationinfofrominvitedcode", this::organization);
        e.put("accountlogin.ashx", this::login);
        e.put("accountregister.ashx", this::registerAccount);
        e.put("getsmsverificationcode.ashx", this::accountSmsCode);
        e.put("updateaccountpwd.ashx", this::updatePassword);
        e.put("getallprovince.ashx", this::provinces);
        e.put("getallcity.ashx", this::cities);
        e.put("languageset.ashx", this::setLanguage);
        e.put("updateuserbasics.ashx", this::updateBasics);
        e.put("getidsinfo.ashx", this::idsInfo);
        e.put("updateuseridsid.ashx", this::updateIds);
        e.put("verificationpwd.ashx", this::verifyPassword);
        e.put("updateaccount.ashx", this::updateAccount);
    }

    private static Map<String, Object> refuse(String message) {
        return StandInServer.obj("result", "0", "message", message, "currTime", System.currentTimeMillis());
    }

    /** loginName is the MD5 of the account; the answer is the account's customer addresses. */
    private Object loginVerification(StandInServer.Request r) {
        Platform.Account a = p.accountByLoginName(r.get("loginName"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        return StandInServer.obj("result", "1", "customerName", a.org.customerName, "customerHotline", a.org.hotline,
                "messages", StandInServer.MESSAGES, "business", StandInServer.BUSINESS, "notice", StandInServer.NOTICE,
                "remoteCtrl", StandInServer.REMOTE_CTRL, "miAiUrl", StandInServer.MI_AI);
    }

    private Object smsCode(StandInServer.Request r) {
        String phone = r.get("mobilePhone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.obj("flag", -1, "message", "手机号码格式不正确");
        }
        p.newSmsCode(phone);
        return StandInServer.obj("flag", 0, "message", "验证码已发送", "FNAME", "", "IDSID", "", "invitedCode", "");
    }

    private Object verificationCode(StandInServer.Request r) {
        if (p.checkSmsCode(r.get("mobilePhone"), r.get("code"))) {
            return StandInServer.obj("flag", "0", "success", "true", "message", "验证通过");
        }
        return StandInServer.obj("flag", "-1", "success", "false", "message", "验证码错误");
    }

    private Object customerAddress(StandInServer.Request r) {
        if (!p.orgs.containsKey(r.get("invitedCode"))) {
            return refuse("邀请码不存在");
        }
        return StandInServer.obj("result", "1", "ip", StandInServer.HOST, "business", StandInServer.BUSINESS);
    }

    private Object organization(StandInServer.Request r) {
        Platform.Organization org = p.orgs.get(r.get("invitedCode"));
        if (org == null) {
            return StandInServer.obj("flag", "0", "message", "邀请码不存在");
        }
        return StandInServer.obj("flag", "1", "data", StandInServer.obj("FNAME", org.name, "IDSID", org.idsId));
    }

    private Object registerAccount(StandInServer.Request r) {
        String phone = r.get("userAccount");
        Platform.Organization org = p.orgs.get(r.get("invitedCode"));
        if (p.accounts.containsKey(phone)) {
            return refuse("该手机号已注册");
        }
        if (!p.checkSmsCode(r.get("mobilePhone"), r.get("captcha"))) {
            return refuse("验证码错误");
        }
        if (org == null) {
            return refuse("邀请码不存在");
        }
        if (r.get("pwd").length() < 6) {
            return refuse("密码长度不能少于6位");
        }
        p.smsCodes.remove(r.get("mobilePhone"));
        Platform.Account a = p.newAccount(phone, r.get("pwd"), org);
        a.name = r.get("name");
        a.provinceId = r.get("Province");
        a.cityId = r.get("City");
        a.birthday = r.get("birthday");
        if (r.params.containsKey("sex")) {
            a.sex = r.get("sex");
        }
        return StandInServer.obj("result", "1", "flag", "1", "message", "注册成功");
    }

    private Object login(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        if (!a.pwd.equals(r.get("pwd"))) {
            return refuse("密码错误");
        }
        List<Object> products = new ArrayList<Object>();
        for (Platform.Device d : a.devices) {
            products.add(DeviceApi.product(p, d));
        }
        Platform.Organization org = a.org;
        return StandInServer.obj("result", "1", "flag", "1", "message", "登录成功", "currTime", System.currentTimeMillis(),
                "value", StandInServer.obj(
                        "UserID", a.userId, "UserName", a.name, "birthday", a.birthday, "MobilePhone", a.phone,
                        "UserAccount", a.phone, "Province", Platform.cell(Platform.PROVINCES, 0, a.provinceId, 2),
                        "ProvinceID", a.provinceId, "City", Platform.cell(Platform.CITIES, 1, a.cityId, 3), "CityID", a.cityId, "Sex", a.sex,
                        "IDSID", org.idsId, "IdsName", org.name, "isBoundIDS", 1, "SeviceName", org.name,
                        "SeviceTel", org.hotline, "customerFlag", org.customerFlag, "platformFlag", "zxt",
                        "invitedCode", org.invitedCode, "ModifyTime", a.modifyTime, "rescuetele", org.hotline,
                        "_4sServiceTel", org.hotline, "companyName", org.customerName,
                        "callcenterPhone", org.hotline, "callcenterName", org.customerName, "imgUrl", "",
                        "ServiceTelephone", "[{\"TelName\":\"" + org.name + "\",\"TelePhone\":\"" + org.hotline + "\"}]", "quickTelePhone", "", "mallUrl", "",
                        "appMenuConfig", p.menuConfig, "product", products));
    }

    /** Password reset, step 1: a code to the account's phone. */
    private Object accountSmsCode(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        p.newSmsCode(a.phone);
        return StandInServer.obj("result", "1", "message", "验证码已发送");
    }

    private Object updatePassword(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        if (!p.checkSmsCode(a.phone, r.get("captcha"))) {
            return refuse("验证码错误");
        }
        p.smsCodes.remove(a.phone);
        a.pwd = r.get("pwd");
        a.modifyTime = System.currentTimeMillis();
        return StandInServer.obj("result", "1", "message", "密码修改成功", "currTime", a.modifyTime);
    }

    /** Sets the account's language (its position in the app's language list, given in the address). */
    private Object setLanguage(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("customerID"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        a.language = r.get("languageType");
        return StandInServer.obj("result", "1", "message", "语言已设置", "currTime", System.currentTimeMillis());
    }

    private Object provinces(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] row : Platform.PROVINCES) {
            list.add(StandInServer.obj("Id", row[0], "Name", row[1], "AllName", row[2], "CarNO", row[3]));
        }
        return StandInServer.obj("result", 1, "message", "", "currTime", System.currentTimeMillis(), "value", list);
    }

    private Object cities(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] row : Platform.CITIES) {
            if (row[0].equals(r.get("provinceID"))) {
                list.add(StandInServer.obj("Id", row[1], "Name", row[2], "AllName", row[3], "CarNO", row[4]));
            }
        }
        return StandInServer.obj("result", 1, "message", "", "currTime", System.currentTimeMillis(), "value", list);
    }

    /** Profile: only the fields sent change (the nickname screen sends the name alone). */
    private Object updateBasics(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("userid"));
        if (a == null) {
            return refuse("该账号不存在");
        }
        a.name = r.get("name");
        if (r.params.containsKey("ProvinceID")) {
            a.provinceId = r.get("ProvinceID");
            a.cityId = r.get("CityID");
            a.birthday = r.get("Birthday");
        }
        a.modifyTime = System.currentTimeMillis();
        return StandInServer.obj("result", "1", "message", "修改成功", "currTime", a.modifyTime);
    }

    /** The dealer (merchant) of an invite code. */
    private Object idsInfo(StandInServer.Request r) {
        Platform.Organization org = p.orgs.get(r.get("invitedCode"));
        if (org == null) {
            return refuse("邀请码不存在");
        }
        return StandInServer.obj("result", "1", "message", "", "currTime", System.currentTimeMillis(),
                "value", StandInServer.obj("idsId", org.idsId, "idsName", org.name));
    }

    /** Binds the account to the dealer of an invite code. */
    private Object updateIds(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("userid"));
        Platform.Organization org = p.orgs.get(r.get("invitedCode"));
        if (a == null || !a.pwd.equals(r.get("userPwd"))) {
            return refuse("账号或密码错误");
        }
        if (org == null) {
            return refuse("邀请码不存在");
        }
        a.org = org;
        a.modifyTime = System.currentTimeMillis();
        return StandInServer.obj("result", "1", "message", "商户已绑定", "currTime", a.modifyTime);
    }

    private Object verifyPassword(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        if (a == null || !a.pwd.equals(r.get("pwd"))) {
            return refuse("密码错误");
        }
        return StandInServer.obj("result", "1", "message", "密码正确");
    }

    /** Moves the account to a new phone, checked by the SMS code sent to that phone. */
    private Object updateAccount(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        String phone = r.get("NewUserAccount");
        if (a == null || !a.pwd.equals(r.get("pwd")) || !a.userId.equals(r.get("userId"))) {
            return refuse("账号或密码错误");
        }
        if (p.accounts.containsKey(phone)) {
            return refuse("该手机号已注册");
        }
        if (!p.checkSmsCode(phone, r.get("captcha"))) {
            return refuse("验证码错误");
        }
        p.smsCodes.remove(phone);
        p.accounts.remove(a.phone);
        a.phone = phone;
        p.accounts.put(phone, a);
        a.modifyTime = System.currentTimeMillis();
        return StandInServer.obj("result", "1", "message", "手机号已更换", "currTime", a.modifyTime);
    }
}
