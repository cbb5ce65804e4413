/*
 * Stand-in for the car platform's backend (not rebuilt): the platform's devices. Binding a device
 * to an account (CheckRegP2 -> Cloud.s couldVerification -> car catalogue -> CheckBoundDevice ->
 * BoundDevice1, then the login lists it as a product), editing and unbinding it, the car status
 * (ReadCarStatusNew) that remote commands (RemoteControl1) change (a device a test takes offline
 * answers result 2 with its SIM number), the control password (its confirmation and recovery:
 * SettingsApi), the
 * device's SIM card and its paid-service state; answered from Platform's state. A remote command
 * is also reported to the owner over MQTT ("1101|idc|0", control succeeded).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeviceApi {

    private final StandInServer server;
    private final Platform p;

    DeviceApi(StandInServer server) {
        this.server = server;
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("checkregp2.ashx", this::checkRegistration);
        e.put("couldverification", this::verifyDevice);
        e.put("getcartype.ashx", this::carSeries);
        e.put("getcarmodel.ashx", this::carModels);
        e.put("getcarengines.ashx", this::carEngines);
        e.put("isentervin.ashx", r -> StandInServer.obj("result", "1", "value", "0"));
        e.put("checkbounddevice.ashx", this::checkBoundDevice);
        e.put("bounddevice1.ashx", this::bindDevice);
        e.put("updatedevice.ashx", this::updateDevice);
        e.put("unbounddevice.ashx", this::unbindDevice);
        e.put("readcarstatusnew.ashx", this::carStatus);
        e.put("remotecontrol1.ashx", this::remoteControl);
        e.put("remotecontrol.ashx", this::remoteControl);
        e.put("controlpwdpassword.ashx", this::controlPassword);
        e.put("controlpwd.ashx", this::setControlPassword);
        e.put("getsiminfo.ashx", this::simInfo);
        e.put("getappinfo.ashx", this::appInfo);
        e.put("checkmac.ashx", this::checkMacs);
        e.put("bindmac.ashx", this::bindMac);
    }

    private static Map<String, Object> result(String result, String message) {
        return StandInServer.obj("result", result, "message", message, "currTime", System.currentTimeMillis());
    }

    /** A bound device as the login reply's product (all int/long fields present). */
    static Map<String, Object> product(Platform p, Platform.Device d) {
        String[] series = Platform.row(Platform.SERIES, 0, d.car("carType"));
        String[] model = Platform.row(Platform.MODELS, 1, d.car("carModel"));
        String[] engine = Platform.row(Platform.ENGINES, 1, d.car("carEngineID"));
        return StandInServer.obj("ProductId", d.productId, "SN", d.sn, "snPwd", d.pwd, "IDC", d.idc,
                "CarTypeCode", series == null ? "" : series[2], "CarModelCode", model == null ? "" : model[3],
                "SerialNumber", d.sn, "MacAddress", d.mac, "ProductName", d.productName,
                "ProductCode", d.productCode, "PlateNumber", d.car("carNum"), "ERPdata", d.erpData,
                "LastServiceTime", d.car("lastMT"), "lastMileage", d.car("lastMileage"),
                "InsureDate", d.car("InsureDate"), "OrderTime", "", "ProductModel", d.productModel,
                "SimNum", d.simNum, "CarSerialUrl", "",
                "ctrlKeyPwd", d.keyPwd.length() == 0 ? "" : StandInServer.md5(d.keyPwd), "remoteControlConfig", "",
                "remoteButtonControlConfig", p.buttonConfig, "appMenuConfig", d.remote ? p.menuConfig : p.checkMenuConfig,
                "carEngineCode", engine == null ? "" : engine[3], "carEngineID", engine == null ? "" : engine[1],
                "carEngineName", engine == null ? "" : engine[2],
                "carClass", series == null ? 0 : Integer.parseInt(series[3]),
                "NextEffectInsuranceDays", "", "NextEffectAnnualSurveyDays", "", "AnnualSurvey", d.car("AnnualSurvey"),
                "CarSerialName", series == null ? "" : series[1], "CarModelName", model == null ? "" : model[2],
                "VIN", d.car("VIN"), "engineNo", d.car("engineNo"), "caryearcode", d.car("CarYearCode"),
                "ToolTip", "0", "CarSerialID", d.car("carType"), "CarsModelID", d.car("carModel"),
                "RegTime", d.regTime, "ModifyTime", d.modifyTime, "isNewCar", 0, "isSoundCard", d.soundCard ? 1 : 0, "isTTS", 0,
                "isGps", 1, "isClearCode", 1, "isStateWarning", 1, "isRemoteFindCar", 1, "isRomoteStartCar", 1,
                "isCarStateRead", 1);
    }

    /** value 1: free to bind (register the car); value 2: already this account's (edit it). */
    private Object checkRegistration(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("code"));
        if (d == null) {
            return StandInServer.obj("result", 0, "message", "设备号或密码错误", "value", 0);
        }
        if (d.owner != null && !d.owner.userId.equals(r.get("customerID"))) {
            return StandInServer.obj("result", 0, "message", "该设备已被其他账号绑定", "value", 0);
        }
        return StandInServer.obj("result", 1, "message", "", "value", d.owner == null ? 1 : 2,
                "currTime", System.currentTimeMillis());
    }

    /** Cloud.s couldVerification: the device's data for the bind screen; flag "0" = usable. */
    private Object verifyDevice(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        if (d == null) {
            return StandInServer.obj("flag", "-1", "result", "0", "message", "设备号或密码错误");
        }
        if (d.owner != null) {
            return StandInServer.obj("flag", "-2", "result", "0", "message", "该设备已被绑定");
        }
        return StandInServer.obj("flag", "0", "result", "1", "message", "", "pas", d.erpData,
                "largeCustomers", r.get("largeCustomers"), "haredWare_Number", d.productModel, "mac", d.mac);
    }

    private Object carSeries(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] s : Platform.SERIES) {
            list.add(StandInServer.obj("id", s[0], "carTypeName", s[1], "carTypeCode", s[2], "carType", s[3]));
        }
        return StandInServer.obj("result", "1", "message", "", "value", list);
    }

    private Object carModels(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] m : Platform.MODELS) {
            if (m[0].equals(r.get("CarTypeID"))) {
                list.add(StandInServer.obj("id", m[1], "carModelName", m[2], "carModelCode", m[3]));
            }
        }
        return StandInServer.obj("result", "1", "message", "", "value", list);
    }

    private Object carEngines(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] m : Platform.ENGINES) {
            if (m[0].equals(r.get("CarTypeId"))) {
                list.add(StandInServer.obj("CarEnginesId", m[1], "CarEnginesName", m[2], "CarEnginesCode", m[3]));
            }
        }
        return StandInServer.obj("result", "1", "message", "", "currTime", System.currentTimeMillis(), "value", list);
    }

    /** The device and the account that asks to bind it; null when the bind must be refused. */
    private String bindRefusal(StandInServer.Request r, Platform.Device d, Platform.Account a) {
        if (d == null) {
            return "设备号或密码错误";
        }
        if (a == null) {
            return "账号不存在";
        }
        if (d.owner != null) {
            return "该设备已被绑定";
        }
        if (Platform.row(Platform.SERIES, 0, r.get("carType")) == null
                || Platform.row(Platform.MODELS, 1, r.get("carModel")) == null) {
            return "请选择车系和车型";
        }
        return null;
    }

    private Object checkBoundDevice(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        String refusal = bindRefusal(r, d, p.accountById(r.get("customerID")));
        if (refusal != null) {
            Map<String, Object> answer = result("0", refusal);
            answer.put("value", StandInServer.obj());
            return answer;
        }
        Map<String, Object> answer = result("1", "");
        answer.put("value", StandInServer.obj("carTypeCode", Platform.row(Platform.SERIES, 0, r.get("carType"))[2],
                "idc", d.idc, "mac", d.mac, "productNo", d.sn, "havaAudio", "0", "productName", d.productName,
                "code", d.productCode));
        return answer;
    }

    private Object bindDevice(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        Platform.Account a = p.accountById(r.get("customerID"));
        String refusal = bindRefusal(r, d, a);
        if (refusal != null) {
            return result("0", refusal);
        }
        p.bind(d, a, r.params);
        return result("1", "绑定成功");
    }

    /** Edit of a bound car, identified by productid; the account must own it. */
    private Object updateDevice(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("productid"));
        if (d == null || !d.owner.userId.equals(r.get("customerID")) || !d.pwd.equals(r.get("pwd"))) {
            return result("0", "设备不存在");
        }
        d.car.putAll(r.params);
        d.modifyTime = d.owner.modifyTime = System.currentTimeMillis();
        return result("1", "修改成功");
    }

    private Object unbindDevice(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("productid"));
        if (d == null || !d.sn.equals(r.get("sn")) || !d.owner.userId.equals(r.get("customerID"))) {
            return result("0", "设备不存在");
        }
        p.unbind(d);
        return result("1", "删除成功");
    }

    private Object carStatus(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        Map<String, Object> answer = StandInServer.obj("result", 1, "message", "", "cmdID", "",
                "currTime", System.currentTimeMillis());
        if (d == null || d.owner == null) {
            answer.put("result", 0);
            answer.put("message", "设备未绑定");
            return answer;
        }
        answer.put("cmdID", d.cmdId == 0 ? "" : String.valueOf(d.cmdId));
        answer.put("value", d.status);
        return answer;
    }

    /**
     * RemoteControl1 (type, status = the button's ButtonType/ButtonValue) and the older
     * RemoteControl (type 3, status 0 start / 1 stop). Checks the account, its ownership of the
     * car and the control password, then applies the command to the car's status.
     */
    private Object remoteControl(StandInServer.Request r) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        String refusal = null;
        if (a == null || !a.pwd.equals(r.get("userpwd"))) {
            refusal = "账号或密码错误";
        } else if (d == null || d.owner != a) {
            refusal = "该车辆不属于此账号";
        } else if (d.ctrlPwd.length() == 0) {
            refusal = "请先设置遥控密码";
        } else if (!plain(d.ctrlPwd).equals(plain(r.get("remoteControlPwd")))) {
            refusal = "遥控密码错误";
        } else if (d.offline) {
            return StandInServer.obj("result", "2", "message", "设备不在线", "title", "远程控制", "message1", "",
                    "value", d.simNum);
        } else if (!apply(d.status, "3".equals(r.get("type")) ? ("0".equals(r.get("status")) ? "300" : "301")
                : r.get("status"))) {
            refusal = "车辆不支持该指令";
        }
        if (refusal != null) {
            return StandInServer.obj("result", "0", "message", refusal, "title", "远程控制", "message1", refusal,
                    "value", "");
        }
        d.cmdId++;
        server.push(a, "1101|" + d.idc + "|0");
        return StandInServer.obj("result", "1", "message", "指令已发送", "title", "远程控制", "message1", "",
                "value", "");
    }

    private static String plain(String password) {
        return password.startsWith("=") ? password.substring(1) : password;
    }

    private static boolean apply(Map<String, Integer> s, String command) {
        if ("300".equals(command) || "301".equals(command)) {
            int on = "300".equals(command) ? 1 : 0;
            s.put("engine", on);
            s.put("ACC", on);
        } else if ("500".equals(command) || "501".equals(command)) {
            s.put("ZV", "500".equals(command) ? 1 : 0);
        } else if ("600".equals(command)) {
            s.put("boot", 1);
        } else if ("A00".equals(command) || "A01".equals(command)) {
            int open = "A00".equals(command) ? 1 : 0;
            for (String w : new String[]{"LF_Window", "FR_Window", "LR_Window", "RR_Window"}) {
                s.put(w, open);
            }
        } else if (!"400".equals(command) && !"40001".equals(command)) {
            return false; // find-car flashes and honks without a lasting state
        }
        return true;
    }

    /** value: PasswordEncoder.encode of a PIN, or "=" + encode of a gesture; "" when none is set. */
    private Object controlPassword(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        if (d == null) {
            return StandInServer.obj("result", "0", "message", "设备不存在", "value", "");
        }
        String pwd = d.ctrlPwd;
        String value = pwd.length() == 0 ? "" : pwd.startsWith("=") ? "=" + StandInServer.md5(plain(pwd))
                : StandInServer.md5(pwd);
        return StandInServer.obj("result", "1", "message", "", "value", value);
    }

    /** State "add": first password; otherwise a change that must give the old one. */
    private Object setControlPassword(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        String refusal = null;
        if (d == null || a == null || d.owner != a || !a.pwd.equals(r.get("userPwd"))) {
            refusal = "账号或密码错误";
        } else if ("add".equals(r.get("State")) ? d.ctrlPwd.length() > 0
                : !SettingsApi.knowsOld(d.ctrlPwd, d.ctrlQuestion, d.ctrlAnswer, r)) {
            refusal = "原遥控密码错误";
        } else if (plain(r.get("Password")).length() == 0) {
            refusal = "遥控密码不能为空";
        }
        if (refusal != null) {
            return StandInServer.obj("result", "0", "message", refusal, "value", "");
        }
        d.ctrlPwd = r.get("Password");
        d.ctrlQuestion = r.get("Question");
        d.ctrlAnswer = r.get("Answer");
        return StandInServer.obj("result", "1", "message", "遥控密码设置成功", "value", "");
    }

    private Object simInfo(StandInServer.Request r) {
        Platform.Device d = p.devices.get(r.get("sn"));
        if (d == null || d.owner == null) {
            return result("0", "未找到SIM卡信息");
        }
        Map<String, Object> answer = result("1", "");
        boolean dateWarn = d.simDueDate.compareTo(Platform.today()) <= 0;
        answer.put("value", StandInServer.obj("SIM", d.simNum, "SIMDueDate", d.simDueDate,
                "SIMFlow", d.simFlowTotal + "M", "SIMIsDateWarn", dateWarn ? "1" : "0",
                "SIMIsFlowWarn", d.simFlowLeft * 10 < d.simFlowTotal ? "1" : "0",
                "SIMResidualFlow", d.simFlowLeft + "M", "SIMType", d.simType, "SN", d.sn, "isStop", dateWarn ? "1" : "0"));
        return answer;
    }

    /** The paid service: unless paid, no days are left and charged modules stay stopped. */
    private Object appInfo(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        if (d == null || d.owner == null) {
            return result("0", "设备不存在");
        }
        Map<String, Object> answer = result("1", "");
        answer.put("value", StandInServer.obj("sim", d.simNum, "day", d.paid ? "365" : "0", "sn_num", d.sn,
                "end_date", d.paid ? "2030-12-31" : "", "control_is_stop", d.paid ? "0" : "1"));
        return answer;
    }

    /**
     * The Bluetooth MACs the app found ("A|B"), each answered in turn: "n" when no device holds it,
     * else the SN of the device that does; "[-1]" when the device password matches no device.
     */
    private Object checkMacs(StandInServer.Request r) {
        boolean known = false;
        for (Platform.Device d : p.devices.values()) {
            known |= d.pwd.equals(r.get("pwd"));
        }
        if (!known) {
            return "[-1]";
        }
        StringBuilder answer = new StringBuilder("[");
        String[] macs = r.get("mac").split("\\|");
        for (int i = 0; i < macs.length; i++) {
            String holder = "n";
            for (Platform.Device d : p.devices.values()) {
                if (d.mac.equalsIgnoreCase(macs[i])) {
                    holder = d.sn;
                }
            }
            answer.append(i == 0 ? "" : "|").append(holder);
        }
        return answer.append("]").toString();
    }

    /** Gives the device its Bluetooth MAC; "00000" unbinds it. "[1]" done, "[-1]" refused. */
    private Object bindMac(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        if (d == null || d.owner == null || r.get("mac").length() == 0) {
            return "[-1]";
        }
        d.mac = r.get("mac");
        d.modifyTime = d.owner.modifyTime = System.currentTimeMillis();
        return "[1]";
    }
}
