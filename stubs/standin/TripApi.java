/*
 * Stand-in for the car platform's backend (not rebuilt): the car's whereabouts and its fuel, from
 * in-memory state. What the car's device reports (its last location, its trips as points with time
 * and speed, the fuel level around a refuel) is set by a test's own calls (StandInServer.setCarLocation,
 * addTrip, reportRefuel); the refuel records are added, edited, completed and deleted by the app.
 * Endpoints: GetSearchContext (the account's cars by plate or owner name), GetLastLocation,
 * GetRunRecord3 (trips by day range, with a summary worked out from the points), GetLocus (a trip's
 * points and its harsh acceleration, braking and turns), GetTrajectory (the points in a time range),
 * GetRefueling, Refueling (State Add/Del/Update), RefuelingFinish.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TripApi {

    private static final int PAGE_SIZE = 10;
    /** Harsh acceleration and braking in m/s², a harsh turn's change of heading in degrees at 20 km/h or more. */
    private static final double HARSH_ACCEL = 3.0, HARSH_TURN = 45;
    private static final String[] COLOURS = {"1565c0", "2e7d32", "ef6c00", "6a1b9a"};

    /** One trip: points {time ms, lat, lng, speed km/h} and the place names the platform gave its ends. */
    static final class Trip {
        String id, startName, endName;
        final List<double[]> points = new ArrayList<double[]>();
    }

    private final StandInServer server;
    private final Platform p;
    /** by idc: the last location {lat, lng, address, time}, the trips (oldest first), the refuel records (newest first) */
    final Map<String, String[]> locations = new HashMap<String, String[]>();
    final Map<String, List<Trip>> trips = new HashMap<String, List<Trip>>();
    final Map<String, List<Map<String, Object>>> refuels = new HashMap<String, List<Map<String, Object>>>();
    private int nextTripId = 1, nextRefuelId = 1;

    TripApi(StandInServer server) {
        this.server = server;
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("getsearchcontext.ashx", this::search);
        e.put("getlastlocation.ashx", this::lastLocation);
        e.put("getrunrecord3.ashx", this::runRecords);
        e.put("getlocus.ashx", this::locus);
        e.put("gettrajectory.ashx", this::trajectory);
        e.put("getrefueling.ashx", this::refuelList);
        e.put("refueling.ashx", this::refuel);
        e.put("refuelingfinish.ashx", this::finishRefuel);
    }

    private static Map<String, Object> answer(Object result, String message) {
        return StandInServer.obj("result", result, "message", message);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** The time of a text in the first pattern that reads it, or -1. */
    private static long parse(String text, String... patterns) {
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return -1;
    }

    /** The account's cars whose plate, or whose owner's name, holds the text; key 1 found by plate, 2 by name. */
    private Object search(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("idsid"));
        if (a == null) {
            return answer("0", "用户不存在");
        }
        String where = r.get("where").trim();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Platform.Device d : a.devices) {
            boolean byPlate = d.car("carNum").contains(where);
            if (byPlate || a.name.contains(where)) {
                found.add(StandInServer.obj("id", d.idc, "key", byPlate ? "1" : "2",
                        "value", d.car("carNum").isEmpty() ? d.sn : d.car("carNum")));
            }
        }
        Map<String, Object> answer = answer("1", "");
        answer.put("value", found);
        return answer;
    }

    /** By IDC (find my car), or by where = idc with the owner's account and password (car location). */
    private Object lastLocation(StandInServer.Request r) {
        String idc = r.get("IDC");
        if (idc.isEmpty()) {
            Platform.Account a = p.accounts.get(r.get("userAccount"));
            if (a == null || !a.pwd.equals(r.get("userPwd"))) {
                return answer("0", "账号或密码错误");
            }
            idc = r.get("where");
        }
        Platform.Device d = p.deviceByIdc(idc);
        String[] l = locations.get(idc);
        if (d == null || d.owner == null) {
            return answer("0", "车辆不存在");
        }
        if (l == null) {
            return answer("0", "暂无车辆位置信息");
        }
        Map<String, Object> answer = answer("1", "");
        answer.put("value", StandInServer.obj("dt", l[3], "result", StandInServer.obj("formatted_address", l[2],
                "location", StandInServer.obj("lat", l[0], "lng", l[1]))));
        return answer;
    }

    /** The trips begun from StartTime's day to EndTime's (y-M-d), newest first, ten a page. */
    private Object runRecords(StandInServer.Request r) {
        long from = parse(r.get("StartTime"), "yyyy-M-d"), to = parse(r.get("EndTime"), "yyyy-M-d");
        if (from < 0 || to < 0) {
            return answer("0", "日期有误");
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        List<Trip> all = trips.containsKey(r.get("idc")) ? trips.get(r.get("idc")) : new ArrayList<Trip>();
        for (int i = all.size() - 1; i >= 0; i--) {
            long start = (long) all.get(i).points.get(0)[0];
            if (start >= from && start < to + 86400000L) {
                found.add(summary(r.get("idc"), all.get(i), i));
            }
        }
        Map<String, Object> answer = answer("1", "");
        answer.put("allRecords", found.size());
        int page = r.get("pageIndex").matches("[1-9][0-9]*") ? Integer.parseInt(r.get("pageIndex")) : 1;
        int start = (page - 1) * PAGE_SIZE;
        answer.put("value", start >= found.size() ? new ArrayList<Object>() : found.subList(start, Math.min(found.size(), start + PAGE_SIZE)));
        return answer;
    }

    /** The trip record GetRunRecord3 lists, worked out from its points. */
    private Map<String, Object> summary(String idc, Trip t, int index) {
        List<double[]> pts = t.points;
        long begin = (long) pts.get(0)[0], end = (long) pts.get(pts.size() - 1)[0];
        double km = 0, max = 0;
        long idle = 0;
        for (int i = 1; i < pts.size(); i++) {
            km += distance(pts.get(i - 1), pts.get(i)) / 1000;
            if (pts.get(i - 1)[3] == 0 && pts.get(i)[3] == 0) {
                idle += (long) (pts.get(i)[0] - pts.get(i - 1)[0]);
            }
        }
        for (double[] pt : pts) {
            max = Math.max(max, pt[3]);
        }
        List<List<Map<String, Object>>> harsh = harsh(pts);
        int events = harsh.get(0).size() + harsh.get(1).size() + harsh.get(2).size();
        double hours = Math.max(1, end - begin) / 3600000.0;
        return StandInServer.obj("id", t.id, "idc", idc, "startDate", format("yyyy-MM-dd", begin),
                "startTime", format("HH:mm", begin), "endTime", format("HH:mm", end),
                "begin", format("yyyy-MM-dd HH:mm:ss", begin), "end", format("yyyy-MM-dd HH:mm:ss", end),
                "fen", String.valueOf(Math.max(0, 100 - 5 * events)), "runDuration", ((end - begin) / 60000) + "分钟",
                "mileage", String.format("%.1f公里", km), "AverageSpeed", String.format("%.0fkm/h", km / hours),
                "maxspeed", String.format("%.0fkm/h", max), "idleDuration", (idle / 60000) + "分钟",
                "pilao", (end - begin >= 4 * 3600000L ? 1 : 0) + " 次", "jia", harsh.get(0).size() + " 次",
                "jian", harsh.get(1).size() + " 次", "jiZhuan", harsh.get(2).size() + " 次", "fuel", "",
                "startPosition", t.startName, "endPosition", t.endName,
                "MAPurl", StandInServer.BUSINESS + "/ad-" + COLOURS[index % COLOURS.length] + ".png");
    }

    /** Harsh acceleration, braking and turns: the points where they happened, as {lat, lng}. */
    private static List<List<Map<String, Object>>> harsh(List<double[]> pts) {
        List<List<Map<String, Object>>> lists = new ArrayList<List<Map<String, Object>>>();
        for (int k = 0; k < 3; k++) {
            lists.add(new ArrayList<Map<String, Object>>());
        }
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1), b = pts.get(i);
            double seconds = Math.max(1, (b[0] - a[0]) / 1000);
            double accel = (b[3] - a[3]) / 3.6 / seconds;
            if (accel >= HARSH_ACCEL) {
                lists.get(0).add(point(b));
            } else if (accel <= -HARSH_ACCEL) {
                lists.get(1).add(point(b));
            }
            if (i + 1 < pts.size() && b[3] >= 20) {
                double turn = Math.abs(bearing(a, b) - bearing(b, pts.get(i + 1))) % 360;
                if (Math.min(turn, 360 - turn) >= HARSH_TURN) {
                    lists.get(2).add(point(b));
                }
            }
        }
        return lists;
    }

    private static Map<String, Object> point(double[] pt) {
        return StandInServer.obj("lat", String.valueOf(pt[1]), "lng", String.valueOf(pt[2]));
    }

    private static double bearing(double[] a, double[] b) {
        return Math.toDegrees(Math.atan2((b[2] - a[2]) * Math.cos(Math.toRadians(a[1])), b[1] - a[1]));
    }

    /** Metres between two points. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[2] - a[2]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1]))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private Object locus(StandInServer.Request r) {
        for (Trip t : trips.containsKey(r.get("idc")) ? trips.get(r.get("idc")) : new ArrayList<Trip>()) {
            if (t.id.equals(r.get("id"))) {
                List<Map<String, Object>> value = new ArrayList<Map<String, Object>>();
                for (double[] pt : t.points) {
                    value.add(point(pt));
                }
                List<List<Map<String, Object>>> harsh = harsh(t.points);
                Map<String, Object> answer = answer("1", "");
                answer.put("value", value);
                answer.put("allRecords", value.size());
                answer.put("jiaList", harsh.get(0));
                answer.put("jianList", harsh.get(1));
                answer.put("jiZhuanList", harsh.get(2));
                return answer;
            }
        }
        return answer("0", "行程不存在");
    }

    /** Every point the car reported from startTime to endTime. */
    private Object trajectory(StandInServer.Request r) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        long from = parse(r.get("startTime"), patterns), to = parse(r.get("endTime"), patterns);
        if (from < 0 || to < 0) {
            return answer("0", "订单时间有误");
        }
        List<Map<String, Object>> value = new ArrayList<Map<String, Object>>();
        for (Trip t : trips.containsKey(r.get("idc")) ? trips.get(r.get("idc")) : new ArrayList<Trip>()) {
            for (double[] pt : t.points) {
                if (pt[0] >= from && pt[0] <= to) {
                    value.add(point(pt));
                }
            }
        }
        Map<String, Object> answer = answer("1", "");
        answer.put("value", value);
        return answer;
    }

    List<Map<String, Object>> refuelsOf(String idc) {
        if (!refuels.containsKey(idc)) {
            refuels.put(idc, new ArrayList<Map<String, Object>>());
        }
        return refuels.get(idc);
    }

    private Map<String, Object> refuelById(String id) {
        for (List<Map<String, Object>> list : refuels.values()) {
            for (Map<String, Object> record : list) {
                if (record.get("ID").equals(id)) {
                    return record;
                }
            }
        }
        return null;
    }

    /** One record by ID (the edit screen's poll), or a page of the car's records by IDC, newest first. */
    private Object refuelList(StandInServer.Request r) {
        List<Map<String, Object>> found;
        if (!r.get("ID").isEmpty()) {
            found = new ArrayList<Map<String, Object>>();
            if (refuelById(r.get("ID")) != null) {
                found.add(refuelById(r.get("ID")));
            }
        } else {
            found = refuelsOf(r.get("IDC"));
        }
        int rows = r.get("pageRows").matches("[1-9][0-9]*") ? Integer.parseInt(r.get("pageRows")) : PAGE_SIZE;
        int start = ((r.get("pageIndex").matches("[1-9][0-9]*") ? Integer.parseInt(r.get("pageIndex")) : 1) - 1) * rows;
        Map<String, Object> answer = answer(1, "");
        answer.put("allRecords", found.size());
        answer.put("value", start >= found.size() ? new ArrayList<Object>()
                : new ArrayList<Map<String, Object>>(found.subList(start, Math.min(found.size(), start + rows))));
        return answer;
    }

    private static final String[] EDITABLE = {"Oil_Createdate", "FillingStation", "Oil_quantity", "Amount", "Total",
            "Oil", "Address", "Deviation"};

    /** State Add (IDC): a new open record of now; Del (ID); Update (ID and the record's fields). */
    private Object refuel(StandInServer.Request r) {
        String state = r.get("State");
        if ("Add".equals(state)) {
            Platform.Device d = p.deviceByIdc(r.get("IDC"));
            if (d == null || d.owner == null) {
                return answer(0, "车辆不存在");
            }
            Map<String, Object> record = StandInServer.obj("ID", String.valueOf(nextRefuelId++), "IDC", d.idc,
                    "Oil_Createdate", format("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "Oil_ago", "", "Oil_after", "",
                    "isButton", true);
            for (String field : EDITABLE) {
                record.putIfAbsent(field, "");
            }
            refuelsOf(d.idc).add(0, record);
            return answer(1, "加油记录已添加");
        }
        Map<String, Object> record = refuelById(r.get("ID"));
        if (record == null) {
            return answer(0, "加油记录不存在");
        }
        if ("Del".equals(state)) {
            refuelsOf((String) record.get("IDC")).remove(record);
            return answer(1, "删除成功");
        }
        if ("Update".equals(state)) {
            if (parse(r.get("Oil_Createdate"), "yyyy-MM-dd HH:mm") < 0) {
                return answer("0", "加油时间有误");
            }
            for (String field : EDITABLE) {
                record.put(field, r.get(field));
            }
            return answer("1", "保存成功");
        }
        return answer(0, "操作有误");
    }

    /** Completes an open record: the edit screen no longer offers the complete button for it. */
    private Object finishRefuel(StandInServer.Request r) {
        Map<String, Object> record = refuelById(r.get("ID"));
        if (record == null || !record.get("IDC").equals(r.get("IDC"))) {
            return answer(0, "加油记录不存在");
        }
        if (!Boolean.TRUE.equals(record.get("isButton"))) {
            return answer(0, "加油记录已完成");
        }
        record.put("isButton", false);
        return answer(1, "加油记录已完成");
    }

    /**
     * The device reports the fuel level before and after a refuel: the newest open record without
     * readings gets them; with none, the platform pushes that a refuel has no record (1102, 0).
     */
    void reportRefuel(Platform.Device d, String before, String after) {
        for (Map<String, Object> record : refuelsOf(d.idc)) {
            if (Boolean.TRUE.equals(record.get("isButton")) && "".equals(record.get("Oil_ago"))) {
                record.put("Oil_ago", before);
                record.put("Oil_after", after);
                return;
            }
        }
        server.push(d.owner, "1102|" + d.idc + "|0");
    }

    void addTrip(Platform.Device d, String startName, String endName, long start, double[][] points) {
        Trip t = new Trip();
        t.id = String.valueOf(nextTripId++);
        t.startName = startName;
        t.endName = endName;
        for (double[] pt : points) {
            t.points.add(new double[]{start + (long) (pt[0] * 1000), pt[1], pt[2], pt[3]});
        }
        if (!trips.containsKey(d.idc)) {
            trips.put(d.idc, new ArrayList<Trip>());
        }
        trips.get(d.idc).add(t);
        double[] last = t.points.get(t.points.size() - 1);
        locations.put(d.idc, new String[]{String.valueOf(last[1]), String.valueOf(last[2]), endName,
                format("yyyy-MM-dd HH:mm:ss", (long) last[0])});
    }
}
