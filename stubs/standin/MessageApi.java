/*
 * Stand-in for the car platform's backend (not rebuilt): the car message center (GetCarMessage, read marks by
 * UpdateProductRemind) from the account's messages ("messageMaxID"), the news articles with their service types
 * (GetInfomationNew, getServiceTypeLIstNew, GetDetail), and each device's voice-broadcast switches (TTSList,
 * TTSSet); answered from Platform's state, ten rows a page.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessageApi {

    static final int PAGE = 10;
    /** the platform's service types of news: {value, name} */
    static final String[][] NEWS_TYPES = {{"1", "用车知识"}, {"2", "优惠活动"}};
    /** the voice broadcasts every device offers: {Name, Interpret} */
    static final String[][] BROADCASTS = {{"door", "车门未关提醒"}, {"speed", "超速提醒"}, {"fatigue", "疲劳驾驶提醒"}};

    private final Platform p;
    /** the news articles, oldest first: {ID, type, time, title, summary, html} */
    final List<String[]> news = new ArrayList<String[]>();
    final Set<String> readMessages = new HashSet<String>();
    /** each device's broadcast switches by product id: Name to State ("1" on) */
    final Map<String, Map<String, String>> broadcasts = new LinkedHashMap<String, Map<String, String>>();
    /** how many switch changes TTSSet took */
    int switchChanges;

    MessageApi(StandInServer server) {
        this.p = server.platform;
        for (int i = 1; i <= 12; i++) {
            String type = NEWS_TYPES[i % 2][0];
            news.add(new String[]{String.valueOf(i), type, "2026-12-" + (10 + i / 2) + " 09:00", NEWS_TYPES[i % 2][1] + " 第" + i + "期",
                    "摘要" + i, "<p>正文" + i + "</p>"});
        }
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("getcarmessage.ashx", this::carMessages);
        e.put("updateproductremind.ashx", this::markRead);
        e.put("getinfomationnew.ashx", this::newsPage);
        e.put("getservicetypelistnew.ashx", r -> {
            List<Object> types = new ArrayList<Object>();
            for (String[] t : NEWS_TYPES) {
                types.add(StandInServer.obj("name", t[1], "value", t[0]));
            }
            return StandInServer.obj("result", "1", "message", "", "allRecords", types.size(), "value", types);
        });
        e.put("getdetail.ashx", this::newsDetail);
        e.put("ttslist.ashx", this::switches);
        e.put("ttsset.ashx", this::setSwitch);
    }

    private static int pageIndex(StandInServer.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.get("pageIndex").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, Object> page(List<Object> all, int index) {
        int from = Math.min((index - 1) * PAGE, all.size());
        return StandInServer.obj("result", 1, "message", "", "allRecords", all.size(),
                "value", all.subList(from, Math.min(from + PAGE, all.size())));
    }

    private Object carMessages(StandInServer.Request r) {
        Platform.Account a = p.accountById(r.get("customerid"));
        if (a == null) {
            return StandInServer.obj("result", 0, "message", "账号不存在");
        }
        List<Object> all = new ArrayList<Object>();
        for (String[] m : a.messages) {
            if (m[1].equals("messageMaxID")) {
                all.add(0, StandInServer.obj("ID", m[0], "title", m[2].split("\n")[0], "time", Platform.today(),
                        "content", m[2], "read", readMessages.contains(m[0]) ? "1" : "0"));
            }
        }
        return page(all, pageIndex(r));
    }

    private Object markRead(StandInServer.Request r) {
        readMessages.add(r.get("ID"));
        return StandInServer.obj("result", 1, "message", "");
    }

    private Object newsPage(StandInServer.Request r) {
        List<Object> all = new ArrayList<Object>();
        for (String[] n : news) {
            if (r.get("ServiceTypeID").isEmpty() || r.get("ServiceTypeID").equals(n[1])) {
                all.add(0, StandInServer.obj("ID", n[0], "ST", n[1], "TIME", n[2], "TI", n[3], "PR", n[4],
                        "IMA", StandInServer.BUSINESS + "/ad-" + (n[1].equals("1") ? "3366cc" : "cc6633") + ".png"));
            }
        }
        Map<String, Object> answer = page(all, pageIndex(r));
        answer.put("result", "1");
        return answer;
    }

    private Object newsDetail(StandInServer.Request r) {
        for (String[] n : news) {
            if (n[0].equals(r.get("infomationid"))) {
                return StandInServer.obj("result", "1", "message", "", "title", n[3], "infoValue", n[5]);
            }
        }
        return StandInServer.obj("result", "0", "message", "资讯不存在");
    }

    private Map<String, String> switchesOf(String productId) {
        Map<String, String> states = broadcasts.get(productId);
        if (states == null) {
            broadcasts.put(productId, states = new LinkedHashMap<String, String>());
            for (String[] b : BROADCASTS) {
                states.put(b[0], "1");
            }
        }
        return states;
    }

    private Object switches(StandInServer.Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String[] b : BROADCASTS) {
            list.add(StandInServer.obj("Name", b[0], "Interpret", b[1], "ProductID", r.get("ProductID"),
                    "State", switchesOf(r.get("ProductID")).get(b[0])));
        }
        return StandInServer.obj("result", "1", "message", "", "value", list);
    }

    private Object setSwitch(StandInServer.Request r) {
        Map<String, String> states = switchesOf(r.get("ProductID"));
        if (!states.containsKey(r.get("Name"))) {
            return StandInServer.obj("result", "0", "message", "没有此播报");
        }
        states.put(r.get("Name"), "1".equals(r.get("State")) ? "1" : "0");
        switchChanges++;
        return StandInServer.obj("result", "1", "message", "");
    }
}
