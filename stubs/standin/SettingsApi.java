/*
 * Stand-in for the car platform's backend (not rebuilt): a bound car's settings that its owner
 * keeps on the platform, answered from Platform's state. The control password's and the device
 * (key) password's confirmation, security question and recovery (ControlPwd* / ControlKeyPwd*),
 * the phones allowed to command the car by SMS (getRemoteControlPhone / SetRemoteControlPhone),
 * the device's Wi-Fi hotspot (GetWifi / SetWifi), and, on the miAiUrl base, the MI speaker's
 * binding (another company's server: bindCommand.s hands out a bind code, the speaker that hears
 * it binds the car (StandInServer.sayToMiSpeaker), queryBindCommand.s / unBindCommand.s).
 */
package standin;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SettingsApi {

    private final Platform p;

    SettingsApi(StandInServer server) {
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("controlpwdconfirmation.ashx", r -> confirm(r, false));
        e.put("controlkeypwdconfirmation.ashx", r -> confirm(r, true));
        e.put("controlpwdquestion.ashx", r -> question(r, false));
        e.put("controlkeypwdquestion.ashx", r -> question(r, true));
        e.put("controlkeypwd.ashx", this::setKeyPassword);
        e.put("getremotecontrolphone.ashx", this::phones);
        e.put("setremotecontrolphone.ashx", this::setPhones);
        e.put("getwifi.ashx", this::wifi);
        e.put("setwifi.ashx", this::setWifi);
        e.put("bindcommand.s", this::miBindCode);
        e.put("querybindcommand.s", r -> miAnswer(p.deviceByIdc(r.get("IDC")), miBound(r) ? "1" : "0", ""));
        e.put("unbindcommand.s", this::miUnbind);
    }

    private static Map<String, Object> answer(String result, String message) {
        return StandInServer.obj("result", result, "message", message, "value", "");
    }

    /** {password, question, answer} of the control password, or of the device (key) password. */
    private static String[] secret(Platform.Device d, boolean key) {
        return key ? new String[]{d.keyPwd, d.keyQuestion, d.keyAnswer}
                : new String[]{d.ctrlPwd, d.ctrlQuestion, d.ctrlAnswer};
    }

    /** A change proves the old secret by its password, or by the question and answer (recovery). */
    static boolean knowsOld(String pwd, String question, String answer, StandInServer.Request r) {
        return plain(pwd).equals(plain(r.get("OldPassword"))) || answer.length() > 0
                && question.equals(r.get("OldQuestion")) && answer.equals(r.get("OldAnswer"));
    }

    private static String plain(String password) {
        return password.startsWith("=") ? password.substring(1) : password;
    }

    /** The device the owner (userAccount, userPwd) asks about by ProductID; null when refused. */
    private Platform.Device owned(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        return d == null || a == null || d.owner != a || !a.pwd.equals(r.get("userPwd")) ? null : d;
    }

    /** Password given: is it the current one? Else question and answer: the recovery's check. */
    private Object confirm(StandInServer.Request r, boolean key) {
        Platform.Device d = owned(r);
        if (d == null) {
            return answer("0", "账号或密码错误");
        }
        String[] s = secret(d, key);
        if (s[0].length() == 0) {
            return answer("0", "尚未设置密码");
        }
        boolean ok = r.get("Password").length() > 0 ? plain(s[0]).equals(plain(r.get("Password")))
                : s[2].length() > 0 && s[1].equals(r.get("Question")) && s[2].equals(r.get("Answer"));
        return ok ? answer("1", "验证成功") : answer("0", r.get("Password").length() > 0 ? "密码错误" : "密保答案错误");
    }

    /** The security question, in message (as the recovery screen reads it). */
    private Object question(StandInServer.Request r, boolean key) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        if (d == null || secret(d, key)[1].length() == 0) {
            return answer("0", "未设置密保问题");
        }
        return answer("1", secret(d, key)[1]);
    }

    /** As ControlPwd: State "add" sets the first one; otherwise the old one must be proven. */
    private Object setKeyPassword(StandInServer.Request r) {
        Platform.Device d = owned(r);
        String refusal = null;
        if (d == null) {
            refusal = "账号或密码错误";
        } else if ("add".equals(r.get("State")) ? d.keyPwd.length() > 0
                : !knowsOld(d.keyPwd, d.keyQuestion, d.keyAnswer, r)) {
            refusal = "原设备密码错误";
        } else if (!r.get("Password").matches("[0-9]{6,8}")) {
            refusal = "设备密码为6到8位数字";
        }
        if (refusal != null) {
            return answer("0", refusal);
        }
        d.keyPwd = r.get("Password");
        d.keyQuestion = r.get("Question");
        d.keyAnswer = r.get("Answer");
        d.modifyTime = System.currentTimeMillis();
        return answer("1", "设备密码设置成功");
    }

    private Object phones(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        if (d == null || d.owner == null) {
            return answer("0", "设备不存在");
        }
        List<Object> sims = new ArrayList<Object>();
        for (String phone : d.smsPhones) {
            sims.add(StandInServer.obj("simNum", phone));
        }
        return StandInServer.obj("result", "1", "message", "", "currTime", System.currentTimeMillis(),
                "value", StandInServer.obj("idc", d.idc, "simList", sims));
    }

    /** phone: the whole list, comma separated; at most 5 numbers of 11 digits. */
    private Object setPhones(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        if (d == null || d.owner == null) {
            return answer("0", "设备不存在");
        }
        List<String> list = r.get("phone").length() == 0 ? new ArrayList<String>()
                : Arrays.asList(r.get("phone").split(",", -1));
        if (list.size() > 5) {
            return answer("0", "最多设置5个号码");
        }
        for (String phone : list) {
            if (!phone.matches("[0-9]{11}")) {
                return answer("0", "号码格式错误");
            }
        }
        d.smsPhones.clear();
        d.smsPhones.addAll(list);
        return answer("1", "设置成功");
    }

    private Object wifi(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        if (d == null || d.owner == null) {
            return StandInServer.obj("result", 0, "message", "设备不存在");
        }
        return StandInServer.obj("result", 1, "message", "", "currTime", System.currentTimeMillis(),
                "value", StandInServer.obj("crmId", Long.parseLong(d.productId), "wifiName", d.wifiName,
                        "wifiPwd", d.wifiPwd, "wifiStatus", d.wifiStatus));
    }

    /** wifiSwitch "0" on, "1" off, "2" name and password. */
    private Object setWifi(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        String sw = r.get("wifiSwitch");
        if (d == null || d.owner == null) {
            return StandInServer.obj("result", 0, "message", "设备不存在");
        }
        if ("2".equals(sw)) {
            if (r.get("wifiName").length() == 0 || r.get("wifiName").length() > 20
                    || r.get("wifiPwd").length() < 8 || r.get("wifiPwd").length() > 20) {
                return StandInServer.obj("result", 0, "message", "名称或密码不符合要求");
            }
            d.wifiName = r.get("wifiName");
            d.wifiPwd = r.get("wifiPwd");
        } else if ("0".equals(sw) || "1".equals(sw)) {
            d.wifiStatus = Integer.parseInt(sw);
        } else {
            return StandInServer.obj("result", 0, "message", "参数错误");
        }
        return StandInServer.obj("result", 1, "message", "设置成功");
    }

    private boolean miBound(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        return d != null && d.miBound;
    }

    /** result "2" when the car is unknown (parameters incomplete). */
    private static Map<String, Object> miAnswer(Platform.Device d, String result, String msg) {
        return StandInServer.obj("result", d == null || d.owner == null ? "2" : result, "msg", msg);
    }

    /** "0" and a new 6-digit code valid until the speaker hears it; "1" when already bound. */
    private Object miBindCode(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        if (d == null || d.miBound) {
            return miAnswer(d, "1", "");
        }
        d.miCode = p.newSmsCode("mi:" + d.idc);
        return miAnswer(d, "0", d.miCode);
    }

    private Object miUnbind(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        if (d == null || !d.miBound) {
            return miAnswer(d, "1", "未绑定");
        }
        d.miBound = false;
        return miAnswer(d, "0", "解绑成功");
    }
}
