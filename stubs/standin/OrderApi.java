/*
 * Stand-in for the car platform's backend (not rebuilt): the dealer's service desk. The booking
 * slots and discounts a dealer offers (GetYouhui), the service orders the app books
 * (BeginService3) and their states (getServiceState2), service ratings (Score), snatch orders:
 * dealers' offers for a car's repair, maintenance or rescue (GetQDResources1), their detail
 * (GetQDFaults1), their rating (QDComment) and the dealer evaluation (MerchantEstimate), and the
 * recommended repairs (GetRecommendHistory1); answered from Platform's state (ServiceDesk).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    /** The order states a dealer moves a booked order through, from booked to done. */
    static final String[] STATES = {"待受理", "已受理", "维修中", "已完工"};

    /** The service desk's state. */
    static final class ServiceDesk {
        /** the dealer's slots: {start, end, discount, remark} */
        final List<String[]> slots = new ArrayList<String[]>(Arrays.asList(new String[][]{
                {"09:00", "12:00", "8.5", "上午保养工时八五折"},
                {"13:00", "23:59", "9", "下午及晚间维修工时九折"}}));
        /** booked orders: ID, customerid, productid, serviceTypeID, orderTime, endTime, youhui, content, state, score */
        final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        /** snatch orders: ID, IDC, SourceType, FName, Amount, Discount, LastTime, faults {code, analysis}, info, Score, Remark */
        final List<Map<String, Object>> snatches = new ArrayList<Map<String, Object>>();
        /** recommended repairs: productId to {datetime, type, content} rows */
        final Map<String, List<Object>> recommended = new LinkedHashMap<String, List<Object>>();
        int nextId = 1;
    }

    private final StandInServer server;
    private final Platform p;

    OrderApi(StandInServer server) {
        this.server = server;
        this.p = server.platform;
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("getyouhui.ashx", this::slots);
        e.put("beginservice3.ashx", this::book);
        e.put("getservicestate2.ashx", this::orders);
        e.put("score.ashx", this::score);
        e.put("getqdresources1.ashx", this::snatches);
        e.put("getqdfaults1.ashx", this::snatchDetail);
        e.put("qdcomment.ashx", this::snatchComment);
        e.put("merchantestimate.ashx", this::estimate);
        e.put("getrecommendhistory1.ashx", this::recommended);
    }

    private Object ok(Object... pairs) {
        Object[] all = new Object[pairs.length + 4];
        all[0] = "result";
        all[1] = "1";
        all[2] = "currTime";
        all[3] = System.currentTimeMillis();
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        return StandInServer.obj(all);
    }

    private Object slots(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] s : p.desk.slots) {
            list.add(StandInServer.obj("timeStart", s[0], "timeEnd", s[1], "discount", s[2], "remark", s[3]));
        }
        return StandInServer.obj("result", 1, "message", "", "value", list);
    }

    private Object book(StandInServer.Request r) {
        if (p.accountById(r.get("customerid")) == null || r.get("idsID").isEmpty() || r.get("orderTime").isEmpty()) {
            return StandInServer.obj("result", 0, "message", "预约信息不全");
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("ID", String.valueOf(p.desk.nextId++));
        for (String key : new String[]{"customerid", "productid", "serviceTypeID", "orderTime", "endTime", "youhui", "content"}) {
            order.put(key, r.get(key));
        }
        order.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("state", 0);
        p.desk.orders.add(order);
        return StandInServer.obj("result", 1, "message", "预约成功");
    }

    private Object orders(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> o : p.desk.orders) {
            if (o.get("customerid").equals(r.get("customerid"))
                    && (r.get("productid").isEmpty() || o.get("productid").equals(r.get("productid")))) {
                list.add(StandInServer.obj("ID", o.get("ID"), "serviceCreateTime", o.get("created"),
                        "serviceTypeID", o.get("serviceTypeID"), "serviceType", "2".equals(o.get("serviceTypeID")) ? "维修" : "保养",
                        "dealStatus", STATES[(Integer) o.get("state")], "solutionID", "",
                        "isScore", o.containsKey("score") ? "1" : "0", "Score", o.get("score")));
            }
        }
        return ok("message", "", "value", list);
    }

    private Object score(StandInServer.Request r) {
        for (Map<String, Object> o : p.desk.orders) {
            if (o.get("ID").equals(r.get("serviceid"))) {
                o.put("score", StandInServer.obj("Attitude", r.get("Attitude"), "Price", r.get("Price"), "Time", r.get("Time"),
                        "QoSs", r.get("QoSs"), "Environmental", r.get("Environmental"), "remark", r.get("content")));
                return StandInServer.obj("result", "1", "message", "评价成功");
            }
        }
        return StandInServer.obj("result", "0", "message", "没有这个服务单");
    }

    private Map<String, Object> snatch(String id) {
        for (Map<String, Object> s : p.desk.snatches) {
            if (s.get("ID").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A car's snatch orders of one SourceType ("" all), 10 a page. */
    private Object snatches(StandInServer.Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> s : p.desk.snatches) {
            if (s.get("IDC").equals(r.get("idc")) && (r.get("SourceType").isEmpty() || r.get("SourceType").equals(String.valueOf(s.get("SourceType"))))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(s);
                row.remove("faults");
                row.remove("info");
                row.put("SSID", s.get("ID"));
                row.put("isComment", s.containsKey("Score") ? 1 : 0);
                rows.add(row);
            }
        }
        int page = Math.max(1, (int) toLong(r.get("pageIndex")));
        List<Object> value = rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10));
        return ok("message", "", "allRecords", rows.size(), "value", new ArrayList<Object>(value));
    }

    /** A snatch order's detail: the dealer and its offer, with the faults (repair) or the text (others). */
    @SuppressWarnings("unchecked")
    private Object snatchDetail(StandInServer.Request r) {
        Map<String, Object> s = snatch(r.get("SSID"));
        if (s == null) {
            return StandInServer.obj("result", "0", "message", "没有这个抢单");
        }
        s.put("APPRead", 1);
        Object ids = StandInServer.obj("FName", s.get("FName"), "FAddress", "北京市朝阳区建国路88号", "Contacts", "王师傅",
                "ContactPhone", "01065880000", "Amount", s.get("Amount"), "Province", "北京", "City", "北京");
        List<Object> faults = new ArrayList<Object>();
        for (String[] f : (List<String[]>) s.get("faults")) {
            faults.add(StandInServer.obj("CODE", f[0], "Analyze", f[1]));
        }
        int type = (Integer) s.get("SourceType");
        return ok("message", "", "value", type == 1 ? StandInServer.obj("Type", type, "Info", faults, "IDSInfo", ids)
                : StandInServer.obj("Type", type, "Info", s.get("info"), "IDSInfo", ids));
    }

    private Object snatchComment(StandInServer.Request r) {
        Map<String, Object> s = snatch(r.get("SnatchOrderID"));
        if (s == null) {
            return StandInServer.obj("result", "0", "message", "没有这个抢单");
        }
        s.put("Score", r.get("Score"));
        s.put("Remark", r.get("Remark"));
        return StandInServer.obj("result", "1", "message", "点评成功");
    }

    private Object estimate(StandInServer.Request r) {
        Map<String, Object> s = snatch(r.get("SnachSourceID"));
        if (s == null) {
            return StandInServer.obj("result", "0", "message", "没有这个抢单");
        }
        s.put("ServiceType", r.get("ServiceType"));
        return StandInServer.obj("result", "1", "message", "");
    }

    private Object recommended(StandInServer.Request r) {
        List<Object> rows = p.desk.recommended.get(r.get("productId"));
        rows = rows == null ? new ArrayList<Object>() : rows;
        return StandInServer.obj("result", 1, "message", "", "allRecords", rows.size(), "value", rows);
    }

    /** A dealer offers a snatch order for the car (faults {code, analysis} for a repair, else info). */
    void offerSnatch(Platform.Device d, int sourceType, String dealer, String amount, String info, String[]... faults) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("ID", String.valueOf(p.desk.nextId++));
        s.put("IDC", d.idc);
        s.put("SourceType", sourceType);
        s.put("FName", dealer);
        s.put("Amount", amount);
        s.put("Discount", "");
        s.put("LastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.put("APPRead", 0);
        s.put("IsSnatchedBySelf", 0);
        s.put("faults", Arrays.asList(faults));
        s.put("info", info);
        p.desk.snatches.add(s);
        List<Object> rows = p.desk.recommended.get(d.productId);
        if (rows == null) {
            p.desk.recommended.put(d.productId, rows = new ArrayList<Object>());
        }
        rows.add(StandInServer.obj("datetime", s.get("LastTime"), "type", sourceType, "content", dealer + ": " + info));
        server.push(d.owner, "1104|" + d.idc + "|" + dealer);
    }

    /** Moves the account's last order to its next state, as the dealer does, and pushes the order-change notice. */
    void advanceLastOrder(Platform.Account a) {
        for (int i = p.desk.orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = p.desk.orders.get(i);
            if (o.get("customerid").equals(a.userId)) {
                o.put("state", Math.min(STATES.length - 1, (Integer) o.get("state") + 1));
                server.push(a, "900|");
                return;
            }
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
