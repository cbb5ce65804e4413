/*
 * Stand-in for the car platform's backend (not rebuilt): what the app's start, main screen and
 * background services poll. Message counts, banners, the app and firmware version checks, crash
 * and log reports, the per-device record ids and fault/warning lists, the account's change time;
 * the car calendar's maintenance and repair records (CalendarMaintains/CalendarFault) and its fault
 * history (GetHitchList); recalls (GetRecallInfo), the initial mileage (SetInitMileage) and the driving-behaviour
 * charts (drivingBehavior2); the OBD boxes' firmware (updateURL1 and the additional info's update, once a test
 * offers a version: a small file named as the app names firmware, with its MD5); answered from Platform's state (the
 * platform holds no warnings).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ServiceApi {

    private final Platform p;

    ServiceApi(StandInServer server) {
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("gettypecount.ashx", this::typeCount);
        e.put("getimage.ashx", this::adImages);
        e.put("getinfomessage.ashx", r -> notices(r, "infoMaxID"));
        e.put("update.ashx", this::appVersion);
        e.put("updateurl1.ashx", r -> firmware(r, e));
        e.put("errorreport.ashx", this::errorReport);
        e.put("confirmstatus.ashx", r -> "1");
        e.put("linkrecords1.ashx", r -> "1");
        e.put("getaddtioninfo.ashx", r -> additionalInfo(r, e));
        e.put("getmaxid.ashx", this::maxIds);
        e.put("hitch5.ashx", r -> p.faultSyncRefusal != null ? StandInServer.obj("result", "-1", "message", p.faultSyncRefusal)
                : checkReports(r));
        e.put("gethitchlist.ashx", this::faultHistory);
        e.put("hitch.ashx", this::uploadCheck);
        e.put("calendarmaintains.ashx", r -> calendar(r, false));
        e.put("calendarfault.ashx", r -> calendar(r, true));
        e.put("getair.ashx", r -> cabinReadings(r, "AirQuality", 1));
        e.put("gettemperature.ashx", r -> cabinReadings(r, "Temp", 2));
        e.put("solutionmaintainscustom.ashx", this::quote);
        e.put("idcservicelist.ashx", r -> StandInServer.obj("result", "1", "serviceList", Collections.emptyList()));
        e.put("getrecallinfo.ashx", r -> notices(r, "backMaxID"));
        e.put("setinitmileage.ashx", this::initMileage);
        e.put("drivingbehavior2.ashx", this::behaviour);
    }

    /**
     * The last check of each device in "idcs" newer than its "Hsrcid": its faults (a check without
     * faults is one row with an empty code), the newest fault id, the check's score and the car's
     * mileage and next maintenance; and each device's car data (its mileage, and that it can have the
     * mileage initialised).
     */
    private Object checkReports(StandInServer.Request r) {
        List<Object> faults = new ArrayList<Object>(), maxIds = new ArrayList<Object>();
        List<Object> exams = new ArrayList<Object>(), maintenance = new ArrayList<Object>();
        String[] idcs = r.get("idcs").split(","), seen = r.get("Hsrcid").split(",");
        List<Object> carData = new ArrayList<Object>();
        for (int i = 0; i < idcs.length; i++) {
            Platform.Device d = p.deviceByIdc(idcs[i]);
            if (d != null) { // every device reads the mileage anew (car4 "1"): the app may initialise it
                carData.add(StandInServer.obj("IDC", d.idc, "car0", d.mileage.split("\\.")[0], "car4", "1"));
            }
            int rows = d == null || d.checkTime == 0 ? 0 : Math.max(1, d.faults.size());
            if (rows == 0 || rows <= (i < seen.length ? toLong(seen[i]) : 0)) {
                continue;
            }
            for (int id = 1; id <= rows; id++) {
                String[] f = d.faults.isEmpty() ? new String[]{"", "", ""} : d.faults.get(id - 1);
                faults.add(StandInServer.obj("ID", id, "IDC", d.idc, "DATETIME", d.checkTime, "CODE", f[0], "DESC", f[1],
                        "LevelName", f[2]));
            }
            maxIds.add(StandInServer.obj("IDC", d.idc, "MaxID", String.valueOf(rows)));
            exams.add(StandInServer.obj("IDC", d.idc, "examinationScore", d.checkScore, "examinationCount", "1",
                    "leadPercent", "", "showinfoNew", d.nextMaintenance));
            maintenance.add(StandInServer.obj("IDC", d.idc, "currentMileage", d.mileage, "boolMileage", "1",
                    "lastMaintenanceTime", "", "lastMaintenanceMileage", "", "MaintainStatus", "", "ShowInfo", d.nextMaintenance));
        }
        return StandInServer.obj("result", "1", "currTime", String.valueOf(System.currentTimeMillis()), "value", faults,
                "value1", maxIds, "value3", carData, "value4", Collections.emptyList(), "value5", exams,
                "value6", maintenance);
    }

    /** The car's cabin readings (GetAir: air quality, GetTemperature: temperature), newest first. */
    private Object cabinReadings(StandInServer.Request r, String key, int column) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; d != null && i < d.cabinReadings.size(); i++) {
            String[] reading = d.cabinReadings.get(i);
            rows.add(StandInServer.obj("ID", String.valueOf(i + 1), "IDC", d.idc, "DeviceTime", reading[0], key, reading[column]));
        }
        return StandInServer.obj("result", "1", "value", rows);
    }

    /** Descriptions and levels of the trouble codes the stand-in knows; others get a plain one. */
    private static final String[][] CODES = {{"P0300", "随机/多缸失火", "严重"}, {"P0301", "1缸失火", "严重"},
            {"P0420", "三元催化效率低", "一般"}, {"P0171", "混合气过稀", "一般"}};

    /**
     * A device's uploaded check (Hitch.ashx): FaultData is the box's raw fault block in hex, 2-byte
     * trouble codes with zero padding; it becomes the device's last check, which Hitch5 reports.
     */
    private Object uploadCheck(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idcs"));
        String hex = r.get("FaultData");
        if (d == null || !hex.matches("([0-9A-F]{2})+")) {
            return "0";
        }
        d.faults.clear();
        for (int i = 0; i + 4 <= hex.length(); i += 4) {
            int a = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (a == 0 && hex.startsWith("00", i + 2)) {
                continue;
            }
            String code = "PCBU".charAt(a >> 6) + String.valueOf((a >> 4) & 3) + Integer.toHexString(a & 0xf).toUpperCase()
                    + hex.substring(i + 2, i + 4);
            String[] known = {code, "故障码" + code, "一般"};
            for (String[] c : CODES) {
                known = c[0].equals(code) ? c : known;
            }
            d.faults.add(known);
        }
        d.checkTime = System.currentTimeMillis();
        d.checkScore = String.valueOf(100 - 9 * d.faults.size());
        return StandInServer.obj("result", "1");
    }

    /** The car calendar's fault page: the device's checks (the last one), each with its faults. */
    private Object faultHistory(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        List<Object> checks = new ArrayList<Object>();
        if (d != null && d.checkTime > 0) {
            List<Object> faults = new ArrayList<Object>();
            for (String[] f : d.faults) {
                faults.add(StandInServer.obj("IDC", d.idc, "ID", String.valueOf(faults.size() + 1), "CODE", f[0],
                        "DESC", f[1], "LevelName", f[2], "DATETIME", String.valueOf(d.checkTime)));
            }
            checks.add(StandInServer.obj("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.checkTime)),
                    "count", String.valueOf(faults.size()), "faults", faults));
        }
        return StandInServer.obj("result", "1", "message", "", "value", checks);
    }

    /** Per counter: all messages, and those newer than the id the app last saw. */
    private Object typeCount(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("customerid"));
        if (a == null) {
            return StandInServer.obj("result", 0, "message", "账号不存在");
        }
        List<Object> list = new ArrayList<Object>();
        String[][] types = {{"messageMaxID", "消息"}, {"backMaxID", "召回"}, {"infoMaxID", "服务公告"}};
        for (String[] type : types) {
            int all = 0, unread = 0;
            long seen = toLong(r.get(type[0]));
            for (String[] m : a.messages) {
                if (m[1].equals(type[0])) {
                    all++;
                    unread += Long.parseLong(m[0]) > seen ? 1 : 0;
                }
            }
            list.add(StandInServer.obj("name", type[1], "type", type[0], "allCount", all, "NoReadCount", unread));
        }
        return StandInServer.obj("result", 1, "message", "", "allRecords", list.size(), "value", list);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The account's service announcements ("infoMaxID") or recalls ("backMaxID"), newest first, a page at a time. */
    private Object notices(StandInServer.Request r, String type) {
        Platform.Account a = p.accountById(r.get("customerid"));
        if (a == null) {
            return StandInServer.obj("result", 0, "message", "账号不存在");
        }
        List<Object> all = new ArrayList<Object>();
        for (String[] m : a.messages) {
            if (m[1].equals(type)) {
                all.add(0, StandInServer.obj("ID", m[0], "Title", m[2], "InfoContent", m[2], "CreatedDate", Platform.today()));
            }
        }
        int rows = (int) Math.max(1, toLong(r.get("pageRows")));
        int from = (int) Math.max(0, (toLong(r.get("pageIndex")) - 1) * rows);
        return StandInServer.obj("result", 1, "message", "", "allRecords", all.size(),
                "value", all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
    }

    /** The car's initial mileage (km), which its next check reports as its mileage. */
    private Object initMileage(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        if (d == null || toLong(r.get("mileage")) <= 0) {
            return StandInServer.obj("result", "0", "message", "设置失败");
        }
        d.mileage = r.get("mileage");
        return StandInServer.obj("result", "1", "message", "");
    }

    /** The car's driving-behaviour charts of a "type" (2 daily, 4 monthly): image URLs at the business server. */
    private Object behaviour(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        List<String> charts = d == null ? null : d.behaviour.get(r.get("type"));
        if (charts == null || charts.isEmpty()) {
            return StandInServer.obj("result", 0, "message", "暂无驾驶行为数据");
        }
        return StandInServer.obj("result", 1, "message", "", "allRecords", charts.size(), "value", charts);
    }

    /** The banner ads, each image at the business server. */
    private Object adImages(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] ad : p.ads) {
            list.add(StandInServer.obj("FullName", StandInServer.BUSINESS + "/" + ad[0], "BannerUrl", ad[1], "detail", ""));
        }
        return StandInServer.obj("result", "1", "message", "", "value", list);
    }

    /** "No newer version" (result 0) unless one was set and it is newer than Ver. */
    /** A newer firmware for the first listed box with an older one: "url;md5", its file then served; else none. */
    private Object firmware(StandInServer.Request r, Map<String, StandInServer.Endpoint> e) {
        String offer = firmwareOffer(r.get("idcs"), r.get("Ver"), r.get("carType"), e);
        return offer == null ? "[]" : "[" + offer + "]";
    }

    /** The quoted "url;md5" of a newer firmware for the first listed box (a device with a MAC) with an older one, or null. */
    private String firmwareOffer(String idcList, String verList, String typeList, Map<String, StandInServer.Endpoint> e) {
        String[] idcs = idcList.split(","), vers = verList.split(","), types = typeList.split(",");
        for (int i = 0; i < idcs.length && p.firmware != null; i++) {
            Platform.Device d = p.deviceByIdc(idcs[i]);
            if (d != null && !d.mac.isEmpty() && i < vers.length && i < types.length && !types[i].isEmpty()
                    && compareVersions(p.firmware, vers[i]) > 0) {
                String name = types[i].charAt(0) + p.firmware + d.productCode.charAt(0) + ".bin", content = "firmware " + name;
                e.put(name.toLowerCase(), f -> content);
                try {
                    byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
                    return "\"" + StandInServer.BUSINESS + "/" + name + ";" + String.format("%032x", new java.math.BigInteger(1, md5)) + "\"";
                } catch (java.security.NoSuchAlgorithmException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return null;
    }

    private Object appVersion(StandInServer.Request r) {
        String[] v = p.newerVersion;
        if (v == null || compareVersions(v[0], r.get("Ver")) <= 0) {
            return StandInServer.obj("result", "0", "message", "已是最新版本", "value", Collections.emptyList());
        }
        return StandInServer.obj("result", "1", "message", "", "value", Collections.singletonList(
                StandInServer.obj("updateUrl", v[1], "Instruction", v[2], "DownLoad", v[3])));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = toLong(i < x.length ? x[i] : "0") - toLong(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    /** The car's maintenance or repair records by ProductID; State "add" adds one. */
    private Object calendar(StandInServer.Request r, boolean repair) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        if (d == null) {
            return StandInServer.obj("result", "0", "message", "车辆不存在");
        }
        List<Map<String, String>> records = repair ? d.repairs : d.maintains;
        if ("add".equals(r.get("State"))) {
            addRecord(records, d, r.get("DateTime"), r.get("Mileage"), r.get("Amount"), r.get("Content"));
            return StandInServer.obj("result", "1", "message", "添加成功");
        }
        return StandInServer.obj("result", "1", "message", "", "value", records);
    }

    /** Re-quote by mileage: the car's kept plan for the nearest mileage at or above "Maintains". */
    private Object quote(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("IDC"));
        Map<String, Object> best = null;
        for (Map<String, Object> plan : d == null ? Collections.<Map<String, Object>>emptyList() : d.plans) {
            int km = (Integer) plan.get("mileage");
            if (km >= toLong(r.get("Maintains")) && (best == null || km < (Integer) best.get("mileage"))) {
                best = plan;
            }
        }
        return best == null ? StandInServer.obj("result", "0", "message", "暂无该里程的保养方案")
                : StandInServer.obj("result", "1", "message", "", "value", Collections.singletonList(best));
    }

    static void addRecord(List<Map<String, String>> records, Platform.Device d, String time, String mileage,
                          String amount, String content) {
        Map<String, String> record = new java.util.LinkedHashMap<String, String>();
        record.put("ID", String.valueOf(records.size() + 1));
        record.put("ProductID", d.productId);
        record.put("Time", time);
        record.put("Mileage", mileage);
        record.put("Amount", amount);
        record.put("Content", content);
        record.put("CreateTime", Platform.today());
        records.add(0, record);
    }

    private Object errorReport(StandInServer.Request r) {
        if (r.file == null) {
            return "0";
        }
        p.errorReports.add(new StandInServer.ErrorReport(r.get("idc"), r.get("Type"), r.fileName,
                new String(r.file, StandardCharsets.UTF_8)));
        return "1";
    }

    /**
     * "1[notification][firmware update][login time]": "-" = none; the update is a newer firmware for a listed box
     * (idcs, BinVer, carType), as updateURL1 offers it; the time is the account's ModifyTime.
     */
    private Object additionalInfo(StandInServer.Request r, Map<String, StandInServer.Endpoint> e) {
        Platform.Account a = p.accountById(r.get("customerid"));
        String offer = firmwareOffer(r.get("idcs"), r.get("BinVer"), r.get("carType"), e);
        return a == null ? "0" : "1[\"-\"][" + (offer == null ? "\"-\"" : offer) + "][\"" + a.modifyTime + "\"]";
    }

    /** The device's highest fault, info and warning record ids (none are kept: 0). */
    private Object maxIds(StandInServer.Request r) {
        Platform.Device d = p.deviceByIdc(r.get("idc"));
        return d == null ? "0" : "1[\"Hsrcid\":0,\"ISrcId\":0,\"VSrcId\":0,\"FSolution\":0,\"MSolution\":0,"
                + "\"DeviceWarning\":0]";
    }
}
