/*
 * Stand-in for the car platform's backend (not rebuilt): the car's own functions besides the
 * remote commands, answered from Platform's state. ACC power with a run time (RemoteContorlAcc,
 * GetACCStatus), the air-quality readings (GetAir), the tyre pressures, sensor pairing and alarm
 * thresholds (GetTirepressure, TyreMatching, TyreMatchingBind, GetThreshold, SetThreshold), and
 * the time-share rental of the car (zhjt/ShareVehicle, VehicleShareList, UpdateEnable,
 * VehicleOrderList). The readings a car reports are seeded for the demo car (seed).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class VehicleApi {

    private static final int PAGE_SIZE = 10;
    private final Platform p;

    VehicleApi(StandInServer server) {
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("remotecontorlacc.ashx", this::setAcc);
        e.put("getaccstatus.ashx", this::accStatus);
        e.put("gettirepressure.ashx", this::tyres);
        e.put("tyrematching.ashx", this::matchTyre);
        e.put("tyrematchingbind.ashx", this::bindTyre);
        e.put("getthreshold.ashx", this::thresholds);
        e.put("setthreshold.ashx", this::setThresholds);
        e.put("sharevehicle.ashx", this::share);
        e.put("vehiclesharelist.ashx", this::shares);
        e.put("updateenable.ashx", this::cancelShare);
        e.put("vehicleorderlist.ashx", this::orders);
    }

    /** The readings the demo car reports: its cabin's air quality and temperature every hour, four tyres in order. */
    static void seed(Platform.Device d) {
        String[] air = {"85", "78", "64", "58", "71", "90", "82"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < air.length; i++) {
            d.cabinReadings.add(new String[]{new SimpleDateFormat("MM-dd HH:00").format(now - i * 3600000L), air[i], "24"});
        }
        for (String wheel : new String[]{"leftFront", "rightFront", "leftRear", "rightRear"}) {
            d.tyres.put(wheel + "Pa", "2.4");
            d.tyres.put(wheel + "Temp", "32");
            d.tyres.put(wheel + "Msg", "正常");
        }
    }

    private Platform.Device owned(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        return d == null || d.owner == null ? null : d;
    }

    private static Map<String, Object> refused(Object result, String message) {
        return StandInServer.obj("result", result, "message", message);
    }

    /** ACCState 1 powers the car for RunTime minutes, 0 cuts it. */
    private Object setAcc(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null) {
            return refused("0", "设备不存在");
        }
        if ("1".equals(r.get("ACCState"))) {
            if (!r.get("RunTime").matches("[1-9][0-9]*")) {
                return refused("0", "请选择供电时长");
            }
            d.accUntil = System.currentTimeMillis() + Long.parseLong(r.get("RunTime")) * 60000L;
        } else {
            d.accUntil = 0;
        }
        return refused("1", "指令已发送");
    }

    /** value "0": powered (as the ACC screen reads it), "1": off. */
    private Object accStatus(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null) {
            return refused("0", "设备不存在");
        }
        return StandInServer.obj("result", "1", "message", "", "value",
                System.currentTimeMillis() < d.accUntil ? "0" : "1");
    }

    /** Newest reading first. */
    private Object tyres(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null) {
            return refused("0", "设备不存在");
        }
        Map<String, Object> value = StandInServer.obj("crmId", d.owner.userId);
        value.putAll(d.tyres);
        return StandInServer.obj("result", "1", "message", d.tyres.isEmpty() ? "未安装胎压传感器" : "胎压已更新", "value", value);
    }

    /** Starts pairing the sensor at tyreLocation 1-4; value is the command id the bind waits on. */
    private Object matchTyre(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null || !r.get("tyreLocation").matches("[1-4]")) {
            return refused("0", "设备不存在");
        }
        d.cmdId++;
        d.tyreMatches.put(String.valueOf(d.cmdId), r.get("tyreLocation"));
        return StandInServer.obj("result", "1", "message", "", "value", String.valueOf(d.cmdId));
    }

    private Object bindTyre(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null || d.tyreMatches.remove(r.get("cmdID")) == null) {
            return refused("0", "未找到胎压传感器");
        }
        return refused("1", "胎压传感器绑定成功");
    }

    private Object thresholds(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null) {
            return refused(0, "设备不存在");
        }
        return StandInServer.obj("result", 1, "message", "", "value", d.thresholds);
    }

    /** FD/FG: front low/high pressure (bar), RD/RG: rear, temp: high temperature (℃). */
    private Object setThresholds(StandInServer.Request r) {
        Platform.Device d = owned(r);
        if (d == null) {
            return refused(0, "设备不存在");
        }
        try {
            double fd = Double.parseDouble(r.get("FD")), fg = Double.parseDouble(r.get("FG"));
            double rd = Double.parseDouble(r.get("RD")), rg = Double.parseDouble(r.get("RG"));
            if (fd >= fg || rd >= rg) {
                return refused(0, "胎压下限须低于上限");
            }
            d.thresholds.put("FD", fd);
            d.thresholds.put("FG", fg);
            d.thresholds.put("RD", rd);
            d.thresholds.put("RG", rg);
            d.thresholds.put("temp", Integer.parseInt(r.get("temp")));
        } catch (NumberFormatException e) {
            return refused(0, "参数错误");
        }
        return refused(1, "设置成功");
    }

    private static long minute(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private Object share(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductId"));
        long start = minute(r.get("StartTime")), end = minute(r.get("EndTime"));
        if (d == null || !d.sn.equals(r.get("SN"))) {
            return refused(0, "车辆不存在");
        }
        if (start < 0 || end < start) {
            return refused(0, "共享时间有误");
        }
        d.shares.add(0, StandInServer.obj("Id", String.valueOf(++p.nextShareId), "Code", r.get("Code"),
                "SN", d.sn, "PlateNumber", r.get("PlateNumber"), "CarOwnerId", r.get("CarOwnerId"),
                "CarOwnerName", r.get("CarOwnerName"), "CarOwnerTel", r.get("CarOwnerTel"),
                "SerialCode", r.get("SerialCode"), "SerialName", r.get("SerialName"), "ModelCode", r.get("ModelCode"),
                "ModelName", r.get("ModelName"), "MileagePrice", r.get("MileagePrice"),
                "MinutePrice", r.get("MinutePrice"), "PenaltyPrice", r.get("PenaltyPrice"),
                "StartTime", r.get("StartTime"), "EndTime", r.get("EndTime"), "strStartTime", r.get("StartTime"),
                "strEndTime", r.get("EndTime"), "CreatedTime", Platform.today(), "IsEnable", 1, "IsPersonal", 1));
        return refused(1, "共享设置成功");
    }

    /** One page (PageIndex from 1) of the car's shares, newest first; State 1 not begun, 2 running, 3 over, 4 cancelled. */
    private Object shares(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductId"));
        if (d == null) {
            return refused("0", "车辆不存在");
        }
        long now = System.currentTimeMillis();
        for (Map<String, Object> s : d.shares) {
            s.put("State", Integer.valueOf(0).equals(s.get("IsEnable")) ? 4
                    : now < minute((String) s.get("StartTime")) ? 1 : now <= minute((String) s.get("EndTime")) ? 2 : 3);
        }
        Map<String, Object> answer = StandInServer.obj("result", "1", "message", "", "allRecords", d.shares.size());
        answer.put("value", page(d.shares, r.get("PageIndex")));
        return answer;
    }

    private Object cancelShare(StandInServer.Request r) {
        for (Platform.Device d : p.devices.values()) {
            for (Map<String, Object> s : d.shares) {
                if (s.get("Id").equals(r.get("ShareId"))) {
                    s.put("IsEnable", 0);
                    s.put("CancelTime", Platform.today());
                    return refused("1", "已取消共享");
                }
            }
        }
        return refused("0", "共享不存在");
    }

    /** The renters' orders of the car; Type 0: begun within a month, 1: within three months, 2: all. */
    private Object orders(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductId"));
        if (d == null) {
            return refused(0, "车辆不存在");
        }
        long since = "0".equals(r.get("Type")) ? 30 : "1".equals(r.get("Type")) ? 91 : Long.MAX_VALUE / 86400001L;
        since = System.currentTimeMillis() - since * 86400000L;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : d.orders) {
            if (minute((String) o.get("BeginDate")) >= since) {
                found.add(o);
            }
        }
        Map<String, Object> answer = StandInServer.obj("result", 1, "message", "", "allRecords", found.size());
        answer.put("value", page(found, r.get("PageIndex")));
        return answer;
    }

    private static <T> List<T> page(List<T> all, String pageIndex) {
        int from = (pageIndex.matches("[1-9][0-9]*") ? Integer.parseInt(pageIndex) - 1 : 0) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }
}
