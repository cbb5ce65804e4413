/*
 * Stand-in for the car platform's backend (not rebuilt): the paid parts. The SIM card's data
 * packages (GetSIMbaoList), its flow readings (GetSimGPRSList) and its paid packages
 * (GetSIMPayList); the paid service's packages (GetChargeAppList) and its payments (GetAppPay); the
 * payment orders the app creates before it hands one to a payment SDK (PayBalance for a SIM
 * package, PayBalance2 for the paid service), kept unpaid: no payment service reaches this server;
 * the sharing wallet: its balance and bank details (zhjt/LoadApplyForCash), cash-outs, refused
 * above the balance (zhjt/SetApplyForCash), and its history (zhjt/ApplyForCashHistoryList).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PayApi {

    /** SIM data packages: id, name, price, original price, discount (tenths). */
    static final String[][] SIM_PACKAGES = {{"1", "流量月包 1G", "30", "30", "10"}, {"2", "流量年包 12G", "240", "300", "8"}};
    /** Paid-service packages: id, name, price, original price, discount, product number. */
    static final String[][] APP_PACKAGES = {{"1", "体验服务一年", "99", "99", "10", "APP12"}, {"2", "体验服务三年", "249", "297", "8.4", "APP36"}};
    static final int PAGE_ROWS = 10;

    /** A car's sharing wallet: balance, the bank details of the last cash-out, income and cash-out rows (newest first). */
    static final class Wallet {
        double balance;
        String name = "", tel = "", bank = "", branch = "", account = "";
        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    }

    private final Platform p;
    /** payment orders by device sn: the request's parameters plus orderNo and state ("unpaid") */
    final Map<String, List<Map<String, String>>> orders = new HashMap<String, List<Map<String, String>>>();
    final Map<String, Wallet> wallets = new HashMap<String, Wallet>();
    /** paid SIM packages and the SIM's flow readings {time, residual flow}, by device sn */
    final Map<String, List<Map<String, Object>>> simPays = new HashMap<String, List<Map<String, Object>>>();
    final Map<String, List<String[]>> flowReadings = new HashMap<String, List<String[]>>();
    /** the paid service's purchases, by device sn */
    final Map<String, List<Map<String, Object>>> appPays = new HashMap<String, List<Map<String, Object>>>();
    private int nextOrder = 1;

    PayApi(StandInServer server) {
        this.p = server.platform;
        for (Platform.Device d : p.devices.values()) {
            wallets.put(d.sn, new Wallet());
            simPays.put(d.sn, new ArrayList<Map<String, Object>>());
            appPays.put(d.sn, new ArrayList<Map<String, Object>>());
            List<String[]> readings = new ArrayList<String[]>();
            for (int day = 0; day < 3; day++) {
                readings.add(new String[]{daysAgo(day) + " 08:00", (d.simFlowLeft + 30 * day) + "M"});
            }
            flowReadings.put(d.sn, readings);
        }
        // The demo cars' SIM cards were recharged once; the remote car had a year of the paid service,
        // now over, and earned from its time-share.
        for (String sn : new String[]{"860100000003", "860100000004"}) {
            simPays.get(sn).add(StandInServer.obj("Packagename", SIM_PACKAGES[1][1], "Price", SIM_PACKAGES[1][2],
                    "OriginalPrice", SIM_PACKAGES[1][3], "discount", SIM_PACKAGES[1][4], "PayTime", "2026-01-05 10:20"));
        }
        appPays.get("860100000003").add(StandInServer.obj("Packagename", APP_PACKAGES[0][1], "Price", APP_PACKAGES[0][2],
                "OriginalPrice", APP_PACKAGES[0][3], "Discount", APP_PACKAGES[0][4], "PayTime", "2025-12-01 09:30"));
        Wallet demo = wallets.get("860100000003");
        demo.balance = 128.5;
        demo.rows.add(row("收入", "+128.50", "", "", "2026-11-30 18:00"));
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("getsimbaolist.ashx", r -> list(packages(false)));
        e.put("getchargeapplist.ashx", r -> list(packages(true)));
        e.put("getsimpaylist.ashx", r -> {
            Platform.Device d = p.deviceByProductId(r.get("productid"));
            return d == null ? refuse("车辆不存在") : list(simPays.get(d.sn));
        });
        e.put("getapppay.ashx", r -> {
            Platform.Device d = p.devices.get(r.get("sn"));
            return d == null || d.owner == null ? refuse("车辆不存在") : list(appPays.get(d.sn));
        });
        e.put("getsimgprslist.ashx", this::flowReadings);
        e.put("paybalance.ashx", r -> createOrder(r, false));
        e.put("paybalance2.ashx", r -> createOrder(r, true));
        e.put("loadapplyforcash.ashx", this::wallet);
        e.put("setapplyforcash.ashx", this::cashOut);
        e.put("applyforcashhistorylist.ashx", this::walletHistory);
    }

    private static Map<String, Object> refuse(String message) {
        return StandInServer.obj("result", "0", "message", message, "currTime", System.currentTimeMillis());
    }

    private static Map<String, Object> list(List<?> value) {
        return StandInServer.obj("result", "1", "message", "", "currTime", System.currentTimeMillis(),
                "allRecords", value.size(), "value", value);
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static Map<String, Object> row(String type, String amount, String state, String stateCode, String time) {
        return StandInServer.obj("FlowType", type, "strApplyForCash", amount, "strAuditStatus", state,
                "AuditStatus", stateCode, "strCreateDate", time);
    }

    private static List<Map<String, Object>> packages(boolean app) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String[] k : app ? APP_PACKAGES : SIM_PACKAGES) {
            list.add(app ? StandInServer.obj("id", k[0], "privilege", k[1], "price", k[2], "OriginalPrice", k[3],
                    "Discount", k[4], "sell_pro_no", k[5])
                    : StandInServer.obj("id", k[0], "Packagename", k[1], "Price", k[2], "OriginalPrice", k[3], "Discount", k[4]));
        }
        return list;
    }

    private Object flowReadings(StandInServer.Request r) {
        for (Platform.Device d : p.devices.values()) {
            if (d.owner != null && d.simNum.equals(r.get("sim"))) {
                List<String[]> all = flowReadings.get(d.sn);
                int rows = r.get("pageRows").isEmpty() ? PAGE_ROWS : Integer.parseInt(r.get("pageRows"));
                int from = Math.min(all.size(), (Math.max(1, Integer.parseInt("0" + r.get("pageIndex"))) - 1) * rows);
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (String[] reading : all.subList(from, Math.min(all.size(), from + rows))) {
                    page.add(StandInServer.obj("SIM", d.simNum, "syncTime", reading[0], "residualFlow", reading[1]));
                }
                Map<String, Object> answer = list(page);
                answer.put("allRecords", all.size());
                return answer;
            }
        }
        return refuse("未找到SIM卡信息");
    }

    /** A payment order for a listed package at its price; its SDK data for the payment type asked (1 Alipay, 2 WeChat, 3 UnionPay). */
    private Object createOrder(StandInServer.Request r, boolean app) {
        Platform.Device d = p.devices.get(r.get("sn"));
        if (d == null || d.owner == null || !d.productId.equals(r.get("productId"))) {
            return refuse("车辆不存在");
        }
        String[] pack = null;
        for (String[] k : app ? APP_PACKAGES : SIM_PACKAGES) {
            if (k[0].equals(r.get("packageId")) && k[2].equals(r.get("amount"))
                    && (app ? k[5] : k[1]).equals(r.get("packageName"))) {
                pack = k;
            }
        }
        if (pack == null || (!app && !d.simNum.equals(r.get("sim")))) {
            return refuse("套餐不存在");
        }
        String orderNo = (app ? "APP" : "SIM") + String.format("%06d", nextOrder++);
        Map<String, String> order = new HashMap<String, String>(r.params);
        order.put("orderNo", orderNo);
        order.put("state", "unpaid");
        if (!orders.containsKey(d.sn)) {
            orders.put(d.sn, new ArrayList<Map<String, String>>());
        }
        orders.get(d.sn).add(order);
        Map<String, Object> value = new HashMap<String, Object>();
        String type = r.get("paymentType");
        if ("1".equals(type)) {
            // In this stub the Alipay order string names only the order, amount and subject, and
            // its app_id is fixed. A real Alipay app-payment order string also carries sign and
            // sign_type, signed with the merchant's private key.
            value.put("sign", "app_id=standin&out_trade_no=" + orderNo + "&total_amount=" + pack[2] + "&subject=" + pack[1]);
        } else if ("2".equals(type)) {
            // In this stub appid and partnerid are fixed, prepayid is made from the order number,
            // and sign is the MD5 of the order number alone. In WeChat Pay the prepayid comes from
            // WeChat's order call, and the app sign covers appid, partnerid, prepayid, noncestr,
            // timestamp and package together with the merchant key.
            value.putAll(StandInServer.obj("appid", "wxstandin", "partnerid", "1900000001", "prepayid", "wx" + orderNo,
                    "noncestr", Integer.toHexString(orderNo.hashCode()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", StandInServer.md5(orderNo)));
        } else if ("3".equals(type)) {
            // In this stub the UnionPay tn is the order number itself. In UnionPay the tn is a
            // transaction number issued by UnionPay's server.
            value.put("tn", orderNo);
        }
        return StandInServer.obj("result", 1, "message", "", "value", value);
    }

    private Platform.Device walletCar(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductId"));
        return d == null || !d.owner.userId.equals(r.get("CustomerId")) ? null : d;
    }

    private Object wallet(StandInServer.Request r) {
        Platform.Device d = walletCar(r);
        if (d == null) {
            return refuse("车辆不存在");
        }
        Wallet w = wallets.get(d.sn);
        Map<String, Object> answer = refuse("");
        answer.put("result", "1");
        answer.put("value", StandInServer.obj("CustomerName", w.name, "CustomerTel", w.tel, "BankName", w.bank,
                "OpeningBankNetwork", w.branch, "ApplyForAccount", w.account,
                "CanWithdrawAmount", String.format("%.2f", w.balance)));
        return answer;
    }

    private Object cashOut(StandInServer.Request r) {
        Platform.Device d = walletCar(r);
        if (d == null) {
            return StandInServer.obj("result", 0, "message", "车辆不存在", "value", "");
        }
        Wallet w = wallets.get(d.sn);
        double amount;
        try {
            amount = Double.parseDouble(r.get("ApplyForCash"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || amount > w.balance + 0.001) {
            return StandInServer.obj("result", 0, "message", "提现金额超出可提现金额", "value", String.format("%.2f", w.balance));
        }
        w.balance -= amount;
        w.name = r.get("CustomerName");
        w.tel = r.get("CustomerTel");
        w.bank = r.get("BankName");
        w.branch = r.get("OpeningBankNetwork");
        w.account = r.get("ApplyForAccount");
        w.rows.add(0, row("提现", String.format("-%.2f", amount), "审核中", "0",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return StandInServer.obj("result", 1, "message", "提现申请已提交", "value", String.format("%.2f", w.balance));
    }

    private Object walletHistory(StandInServer.Request r) {
        Platform.Device d = walletCar(r);
        if (d == null) {
            return refuse("车辆不存在");
        }
        List<Map<String, Object>> all = wallets.get(d.sn).rows;
        int from = Math.min(all.size(), (Math.max(1, Integer.parseInt("0" + r.get("PageIndex"))) - 1) * PAGE_ROWS);
        Map<String, Object> answer = list(new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + PAGE_ROWS))));
        answer.put("allRecords", all.size());
        return answer;
    }
}
