/*
 * Stand-in for the car platform's backend (not rebuilt): the settings a car's device keeps. The
 * remote-control parameters (mute "jingYin", window-up "A501AA01": GetRemotePara, SetRemotePara,
 * SetCombinationKey, checked against the account and control password as RemoteControl1 is), the
 * engine run time (Get/SetStartDuration), the scheduled engine starts (GetAutoStartList,
 * Add/Update/DeleteAutoStart, AutoStartONorOFF), the device switches and shock threshold
 * (GetSetObject2, SetObjectValue1), the Y10 switches (Get/SetSwitch), the warning-push switches
 * (Get/SetWarningSwitch) and the status warnings (GetDeviceWarning); answered from and kept in
 * Platform.Device, so the next load returns what was saved.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SettingApi {

    /** Switch groups: key prefix in Device.settings, then {id, name, default value}. */
    static final String[][] DEVICE_SWITCHES = {{"1", "震动报警", "1"}, {"2", "移动报警", "1"}, {"3", "低电压报警", "0"}};
    static final String[][] Y10_SWITCHES = {{"1", "总开关", "1"}, {"2", "语音播报", "1"}, {"3", "熄火自动升窗", "0"}};
    static final String[][] WARNING_SWITCHES = {{"1", "预警推送", "1"}, {"2", "震动预警", "1"}, {"3", "车门未关预警", "1"}};

    private final Platform p;
    private final Gson gson = new Gson();

    SettingApi(StandInServer server) {
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("getremotepara.ashx", this::remotePara);
        e.put("setremotepara.ashx", r -> setRemotePara(r, "jingYin", "C00".equals(r.get("status"))));
        e.put("setcombinationkey.ashx", r -> setRemotePara(r, "A501AA01", "1".equals(r.get("status"))));
        e.put("getstartduration.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> StandInServer.obj("result", "1",
                "message", "", "value", setting(d, "StartDuration", "10"))));
        e.put("setstartduration.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> saved(d, "StartDuration", r.get("StartDuration"))));
        e.put("getautostartlist.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> StandInServer.obj("result", "1",
                "message", "", "value", d.autoStarts)));
        e.put("addautostart.ashx", r -> withDevice(p.deviceByProductId(r.get("ProductID")), d -> saveAutoStart(d, r, null)));
        e.put("updateautostart.ashx", r -> withDevice(p.deviceByProductId(r.get("ProductID")), d -> saveAutoStart(d, r, autoStart(d, r.get("id")))));
        e.put("deleteautostart.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> done(d.autoStarts.remove(autoStart(d, r.get("id"))), "删除成功")));
        e.put("autostartonoroff.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> {
            Map<String, String> start = autoStart(d, r.get("id"));
            return start == null ? done(false, "") : done(start.put("IsEnabled", r.get("isEnabled")) != null, "设置成功");
        }));
        e.put("getsetobject2.ashx", r -> withDevice(p.deviceByIdc(r.get("IDC")), d -> {
            Map<String, Object> answer = switches(d, "object.", DEVICE_SWITCHES);
            answer.put("value1", setting(d, "ShockThreshold", "8"));
            return answer;
        }));
        e.put("setobjectvalue1.ashx", r -> withDevice(p.deviceByIdc(r.get("IDC")), d -> {
            d.settings.put("ShockThreshold", r.get("ShockThreshold"));
            return setSwitches(d, "object.", r.get("para"));
        }));
        e.put("getswitch.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> switches(d, "y10.", Y10_SWITCHES)));
        e.put("setswitch.ashx", r -> withDevice(p.deviceByIdc(r.get("idc")), d -> setSwitches(d, "y10.", r.get("content"))));
        e.put("getwarningswitch.ashx", r -> withDevice(p.deviceByProductId(r.get("productId")), d -> switches(d, "warning.", WARNING_SWITCHES)));
        e.put("setwarningswitch.ashx", r -> withDevice(p.deviceByProductId(r.get("productId")), d -> setSwitches(d, "warning.", r.get("content"))));
        e.put("getdevicewarning.ashx", this::deviceWarnings);
    }

    private Object withDevice(Platform.Device d, java.util.function.Function<Platform.Device, Object> answer) {
        return d == null || d.owner == null ? StandInServer.obj("result", 0, "message", "设备不存在") : answer.apply(d);
    }

    private static String setting(Platform.Device d, String key, String byDefault) {
        String v = d.settings.get(key);
        return v == null ? byDefault : v;
    }

    private static Map<String, Object> done(boolean ok, String message) {
        return StandInServer.obj("result", ok ? 1 : 0, "message", ok ? message : "记录不存在");
    }

    private static Object saved(Platform.Device d, String key, String value) {
        d.settings.put(key, value);
        return done(true, "设置成功");
    }

    /** Each parameter as {tableid, VALUE}; the table id is the parameter's name. */
    private Object remotePara(StandInServer.Request r) {
        return withDevice(p.deviceByIdc(r.get("IDC")), d -> {
            Map<String, Object> value = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"jingYin", "A501AA01"}) {
                value.put(key, StandInServer.obj("tableid", key, "VALUE", Integer.parseInt(setting(d, key, "0"))));
            }
            return StandInServer.obj("result", "1", "message", "", "idc", d.idc, "value", value);
        });
    }

    /** Checks the account, its car and the control password; the reply value is the row id. */
    private Object setRemotePara(StandInServer.Request r, String key, boolean on) {
        Platform.Account a = p.accounts.get(r.get("userAccount"));
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        String pwd = r.get("remoteControlPwd");
        String refusal = a == null || !a.pwd.equals(r.get("userpwd")) ? "账号或密码错误"
                : d == null || d.owner != a ? "该车辆不属于此账号"
                : d.ctrlPwd.length() == 0 || !d.ctrlPwd.replaceFirst("^=", "").equals(pwd.replaceFirst("^=", "")) ? "遥控密码错误" : null;
        if (refusal != null) {
            return StandInServer.obj("result", "0", "message", refusal, "value", "");
        }
        d.settings.put(key, on ? "1" : "0");
        return StandInServer.obj("result", "1", "message", "设置成功", "value", key);
    }

    private static Map<String, String> autoStart(Platform.Device d, String id) {
        for (Map<String, String> start : d.autoStarts) {
            if (start.get("ID").equals(id)) {
                return start;
            }
        }
        return null;
    }

    /** A new scheduled start (start null) or a change of one; named by its time and days. */
    private Object saveAutoStart(Platform.Device d, StandInServer.Request r, Map<String, String> start) {
        String time = r.get("SendTime");
        if (!time.matches("\\d{2}:\\d{2}") || ("3".equals(r.get("SendType")) && r.get("SetParam").isEmpty())) {
            return done(false, "");
        }
        boolean add = start == null;
        if (add) {
            start = new LinkedHashMap<String, String>();
            start.put("ID", String.valueOf(++d.nextAutoStartId));
            start.put("ProductID", d.productId);
            start.put("IsEnabled", "1");
            d.autoStarts.add(start);
        }
        String type = r.get("SendType");
        start.put("SendType", type);
        start.put("SetParam", r.get("SetParam"));
        start.put("SendTime", time);
        start.put("Name", "2".equals(type) ? "每天" : "3".equals(type) ? "每周" + r.get("SetParam") : "单次");
        return done(true, add ? "添加成功" : "修改成功");
    }

    private Map<String, Object> switches(Platform.Device d, String prefix, String[][] group) {
        List<Object> list = new ArrayList<Object>();
        for (String[] s : group) {
            list.add(StandInServer.obj("id", s[0], "name", s[1], "value", Integer.parseInt(setting(d, prefix + s[0], s[2]))));
        }
        return StandInServer.obj("result", 1, "message", "", "value", list);
    }

    /** content: a JSON array of {id, value}. */
    private Object setSwitches(Platform.Device d, String prefix, String content) {
        List<Map<String, Object>> rows = gson.fromJson(content, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        if (rows == null) {
            return done(false, "");
        }
        for (Map<String, Object> row : rows) {
            d.settings.put(prefix + row.get("id"), String.valueOf(((Number) row.get("value")).intValue()));
        }
        return done(true, "设置成功");
    }

    /** The warnings newer than maxID (the id the app last stored). */
    private Object deviceWarnings(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        List<Object> list = new ArrayList<Object>();
        long seen = r.get("maxID").matches("\\d+") ? Long.parseLong(r.get("maxID")) : 0;
        for (int i = 0; d != null && i < d.warnings.size(); i++) {
            if (i + 1 > seen) {
                list.add(StandInServer.obj("id", String.valueOf(i + 1), "text", d.warnings.get(i)[0],
                        "time", d.warnings.get(i)[1], "imageURL", ""));
            }
        }
        return StandInServer.obj("result", 1, "message", "", "allRecords", list.size(), "value", list);
    }
}
