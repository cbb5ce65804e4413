/*
 * Stand-in for the car platform's backend (not rebuilt): the car-care services. Photos uploaded
 * for a service request (UpLoadImg, kept), the "I want service" requests
 * (WantToService, kept), the last maintenance a car's owner sets (SetBaoyang, and the older
 * getbaoyang/baoyang) with the next maintenance worked out from it, the fault notification style
 * of a device (Get/SetResultNotiStyle), the insurance and repayment reminders (GetMessage,
 * GetRepaymentMessage) and the rated messages left about an ad (Propaganda); answered from and
 * kept in Platform.
 */
package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CareApi {

    /** The maintenance interval, in km, the next maintenance is worked out with. */
    static final int MAINTAIN_EVERY_KM = 5000;

    private final Platform p;

    CareApi(StandInServer server) {
        this.p = server.platform;
        // The demo cars' insurance and loan, as the dealer entered them.
        for (String sn : new String[]{"860100000003", "860100000004"}) {
            Platform.Device car = p.devices.get(sn);
            car.settings.put("insure.date", "2026-03-01");
            car.settings.put("insure.next", "2027-03-01");
            car.settings.put("insure.msg", "您的车辆保险将于2027-03-01到期，请及时续保");
            car.settings.put("refund.date", "每月15日");
            car.settings.put("refund.msg", "本月车贷还款日为15日，请按时还款");
        }
    }

    void register(Map<String, StandInServer.Endpoint> e) {
        e.put("uploadimg.ashx", this::upload);
        e.put("wanttoservice.ashx", this::wantService);
        e.put("setbaoyang.ashx", r -> setMaintenance(p.devices.get(r.get("sn")), r.get("baoyangTime"), r.get("baoyangMileage")));
        e.put("getbaoyang.ashx", this::oldMaintenanceQuery);
        e.put("baoyang.ashx", this::oldMaintenance);
        e.put("getresultnotistyle.ashx", this::notiStyle);
        e.put("setresultnotistyle.ashx", this::setNotiStyle);
        e.put("getmessage.ashx", this::insureReminder);
        e.put("getrepaymentmessage.ashx", this::refundReminder);
        e.put("propaganda.ashx", this::leaveMessage);
    }

    private Object upload(StandInServer.Request r) {
        if (r.file == null || r.file.length == 0) {
            return StandInServer.obj("result", "0", "message", "没有图片");
        }
        p.uploads.add(r.file);
        return StandInServer.obj("result", "1", "message", "", "value", StandInServer.BUSINESS + "/img/" + p.uploads.size() + ".jpg");
    }

    private Object wantService(StandInServer.Request r) {
        if (p.deviceByProductId(r.get("ProductID")) == null) {
            return StandInServer.obj("result", "0", "message", "车辆不存在");
        }
        if (r.get("SourceType").isEmpty()) {
            return StandInServer.obj("result", "0", "message", "请选择服务类型");
        }
        Map<String, String> request = new HashMap<String, String>();
        for (String key : Arrays.asList("SourceType", "ProductID", "InfoContent", "InfoImgs", "Latitude", "Longitude")) {
            request.put(key, r.get(key));
        }
        p.serviceRequests.add(request);
        return StandInServer.obj("result", "1", "message", "服务请求已提交，商家会尽快联系您", "appId", null, "wechaId", null);
    }

    /** Saves the last maintenance and answers the distance to the next one from the car's mileage. */
    private Object setMaintenance(Platform.Device d, String time, String mileage) {
        double last;
        try {
            last = Double.parseDouble(mileage);
        } catch (NumberFormatException ex) {
            return StandInServer.obj("result", "0", "message", "里程格式不对");
        }
        if (d == null) {
            return StandInServer.obj("result", "0", "message", "设备不存在");
        }
        d.settings.put("baoyangTime", time);
        d.settings.put("baoyangMileage", mileage);
        double now = d.mileage.isEmpty() ? last : Double.parseDouble(d.mileage);
        long left = Math.round(last + MAINTAIN_EVERY_KM - now);
        d.nextMaintenance = left >= 0 ? "距下次保养还有" + left + "公里" : "已超出保养里程" + (-left) + "公里";
        return StandInServer.obj("result", "1", "message", "设置成功", "currTime", System.currentTimeMillis(),
                "value", StandInServer.obj("MaintainInfo", d.nextMaintenance));
    }

    /** The older screens' query: [status, type, mileage, date, mileage supported, date, mileage]. */
    private Object oldMaintenanceQuery(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        if (d == null) {
            return "[\"-1\"]";
        }
        String date = setting(d, "baoyangTime", ""), km = setting(d, "baoyangMileage", "");
        return "[\"1\",\"" + setting(d, "baoyangType", "0") + "\",\"" + km + "\",\"" + date + "\",\"1\",\"" + date + "\",\"" + km + "\"]";
    }

    private Object oldMaintenance(StandInServer.Request r) {
        Platform.Device d = p.checkDevice(r.get("sn"), r.get("pwd"));
        if (d == null) {
            return "-1";
        }
        if (!r.get("Type").isEmpty()) {
            d.settings.put("baoyangType", r.get("Type"));
        }
        setMaintenance(d, r.get("LatestMT"), r.get("Mileage").isEmpty() ? d.mileage.isEmpty() ? "0" : d.mileage : r.get("Mileage"));
        return "1";
    }

    private Object notiStyle(StandInServer.Request r) {
        Platform.Device d = p.devices.get(r.get("sn"));
        if (d == null) {
            return StandInServer.obj("currTime", System.currentTimeMillis(), "result", "0", "message", "设备不存在");
        }
        return StandInServer.obj("currTime", System.currentTimeMillis(), "result", "1", "message", "",
                "defaultValue", setting(d, "NotiStyle", "0"), "obj", Arrays.asList(
                        StandInServer.obj("key", "0", "remark", "每次通知", "value", "0"),
                        StandInServer.obj("key", "1", "remark", "按容量通知", "value", "1")));
    }

    private Object setNotiStyle(StandInServer.Request r) {
        Platform.Device d = p.devices.get(r.get("sn"));
        if (d == null || !Arrays.asList("0", "1").contains(r.get("type"))) {
            return StandInServer.obj("currTime", System.currentTimeMillis(), "result", "0", "message", "设置失败");
        }
        d.settings.put("NotiStyle", r.get("type"));
        return StandInServer.obj("currTime", System.currentTimeMillis(), "result", "1", "message", "设置成功");
    }

    private Object insureReminder(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        if (d == null || !d.settings.containsKey("insure.msg")) {
            return StandInServer.obj("result", 0, "message", "暂无消息", "value", Collections.emptyList());
        }
        return StandInServer.obj("result", 1, "message", "", "value", Collections.singletonList(StandInServer.obj(
                "ID", 1, "NextTime", d.settings.get("insure.next"), "ProductID", d.productId,
                "InsureDate", d.settings.get("insure.date"), "MSG", d.settings.get("insure.msg"))));
    }

    private Object refundReminder(StandInServer.Request r) {
        Platform.Device d = p.deviceByProductId(r.get("ProductID"));
        if (d == null || !d.settings.containsKey("refund.msg")) {
            return StandInServer.obj("result", 0, "message", "暂无消息");
        }
        return StandInServer.obj("result", 1, "message", "", "value", StandInServer.obj("ProductID", d.productId,
                "RefundDate", d.settings.get("refund.date"), "MSG", d.settings.get("refund.msg")));
    }

    private Object leaveMessage(StandInServer.Request r) {
        if (p.accountById(r.get("UserID")) == null || r.get("Msg").isEmpty()) {
            return StandInServer.obj("result", "0", "message", "留言失败");
        }
        p.leftMessages.add(new String[]{r.get("ImageName"), r.get("Number"), r.get("Msg"), r.get("UserTel")});
        return StandInServer.obj("result", "1", "message", "留言成功，谢谢您的评价");
    }

    private static String setting(Platform.Device d, String key, String byDefault) {
        String v = d.settings.get(key);
        return v == null ? byDefault : v;
    }
}
