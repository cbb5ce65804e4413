/*
 * Stand-in for the car platform's backend (not rebuilt): the platform's data, kept in memory.
 * Seeded with what the platform itself owns (one dealer organization and its invite code, a
 * small device inventory, the car catalogue, the area list, the device menu and button config)
 * and two demo accounts, one with a remote-control car and one with an OBD box's car; everything
 * else is created by the app's requests.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Platform {

    static final class Organization {
        String invitedCode = "", name, idsId, customerFlag, customerName, hotline;
    }

    static final class Account {
        String userId, phone, pwd, name = "", provinceId = "", cityId = "", birthday = "";
        /** the gender as the registration form lists it: "0" female, "1" male */
        String sex = "1";
        /** the menu language set by LanguageSet.ashx: a position in the app's language list */
        String language = "0";
        Organization org;
        long modifyTime = System.currentTimeMillis();
        final List<Device> devices = new ArrayList<Device>();
        final List<String[]> messages = new ArrayList<String[]>(); // {id, type, text}
    }

    static final class Device {
        String sn, pwd, idc, productId, productName = "远程控车终端", productCode = "T", productModel = "T100";
        String mac = "", erpData = "", simNum, simType = "1";
        int simFlowTotal = 1024, simFlowLeft = 1024;
        String simDueDate;
        Account owner;
        /** the dealer's sale: the buyer's phone and the car as sold; the car joins that account when it registers */
        String soldTo;
        final Map<String, String> soldCar = new HashMap<String, String>();
        long regTime, modifyTime;
        /** the car as the owner described it when binding: bind parameter name to value */
        final Map<String, String> car = new HashMap<String, String>();
        String ctrlPwd = "", ctrlQuestion = "", ctrlAnswer = "";
        /** the device (key) password, the phones allowed to command by SMS, Wi-Fi (status 0 on, 1 off), MI speaker */
        String keyPwd = "", keyQuestion = "", keyAnswer = "", wifiName = "", wifiPwd = "", miCode;
        final List<String> smsPhones = new ArrayList<String>();
        int wifiStatus = 1;
        boolean miBound;
        /** the paid service; nothing is paid unless a test's own call (StandInServer.setPaid) says so */
        boolean paid;
        /** the device is off the network: commands answer result 2 and the app falls back to SMS */
        boolean offline;
        int cmdId;
        final Map<String, Integer> status = new LinkedHashMap<String, Integer>();
        /** false for an OBD box, which cannot control the car: its menu lacks the control modules */
        boolean remote = true;
        /** the device has a sound card: the app offers its audio switch */
        boolean soundCard;
        /** the last check the device reported (checkTime 0: none): faults {code, description, level}, score, km, note */
        final List<String[]> faults = new ArrayList<String[]>();
        long checkTime;
        String checkScore = "", mileage = "", nextMaintenance = "";
        /** driving-behaviour charts by type ("2" daily, "4" monthly): image URLs */
        final Map<String, List<String>> behaviour = new HashMap<String, List<String>>();
        /** the car calendar's maintenance and repair records, as CalendarMaintains/CalendarFault list them */
        final List<Map<String, String>> maintains = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> repairs = new ArrayList<Map<String, String>>();
        /** what the device's setting screens save (SettingApi): a setting's name to its value */
        final Map<String, String> settings = new HashMap<String, String>();
        /** scheduled engine starts as GetAutoStartList lists them (ID, Name, ProductID, SendType, SendTime, SetParam, IsEnabled) */
        final List<Map<String, String>> autoStarts = new ArrayList<Map<String, String>>();
        int nextAutoStartId;
        /** status warnings {text, time}; a warning's id is its place in the list, from 1 */
        final List<String[]> warnings = new ArrayList<String[]>();
        /** ACC power (RemoteContorlAcc) lasts until this time; 0 = off */
        long accUntil;
        /** tyre readings by TirePressure field */
        final Map<String, String> tyres = new LinkedHashMap<String, String>();
        /** tyre sensor pairings waiting for their bind: command id to tyre location */
        final Map<String, String> tyreMatches = new HashMap<String, String>();
        /** tyre alarm thresholds, as the app restores them by default */
        final Map<String, Object> thresholds = StandInServer.obj("FD", 1.8, "FG", 3.0, "RD", 1.8, "RG", 3.0, "temp", 80);
        /** the car's time-share offers (newest first) and the renters' orders */
        final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        /** cabin sensor readings, newest first {device time, air quality, temperature}, as GetAir/GetTemperature list them */
        final List<String[]> cabinReadings = new ArrayList<String[]>();
        /** the maintenance plans the platform made for the car, each with the mileage it is for */
        final List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();

        String car(String key) {
            String v = car.get(key);
            return v == null ? "" : v;
        }
    }

    /** Car series: id, name, code, carType ("2" = an engine must be picked). */
    static final String[][] SERIES = {
            {"1", "大众朗逸", "A", "1"},
            {"2", "丰田卡罗拉", "B", "2"},
    };
    /** Car models: series id, id, name, code. */
    static final String[][] MODELS = {
            {"1", "11", "朗逸 1.6L 手动", "LV16MT"},
            {"1", "12", "朗逸 1.6L 自动", "LV16AT"},
            {"2", "21", "卡罗拉 1.2T 自动", "CR12AT"},
            {"2", "22", "卡罗拉 双擎 1.8L", "CR18HV"},
    };
    /** Engines: series id, id, name, code (displacement). */
    static final String[][] ENGINES = {
            {"2", "201", "1.2T 涡轮增压", "1.2"},
            {"2", "202", "1.8L 混合动力", "1.8"},
    };
    /** Provinces: id, name, full name, plate prefix. */
    static final String[][] PROVINCES = {
            {"1", "北京", "北京市", "京"},
            {"19", "广东", "广东省", "粤"},
    };
    /** Cities: province id, id, name, full name, plate prefix. */
    static final String[][] CITIES = {
            {"1", "101", "北京", "北京市", "京"},
            {"19", "1901", "广州", "广州市", "粤A"},
            {"19", "1903", "深圳", "深圳市", "粤B"},
    };

    final Map<String, Organization> orgs = new HashMap<String, Organization>();
    /** the platform's own customers, with no dealer: no invite code, so the profile offers to enter one */
    final Organization direct = new Organization();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    /** what the car-care services keep (CareApi): uploaded photos, "I want service" requests, rated messages {ad, stars, text, phone} */
    final List<byte[]> uploads = new ArrayList<byte[]>();
    final List<Map<String, String>> serviceRequests = new ArrayList<Map<String, String>>();
    final List<String[]> leftMessages = new ArrayList<String[]>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<StandInServer.ErrorReport> errorReports = new ArrayList<StandInServer.ErrorReport>();
    /** newer app version offered by Update.ashx, or null: {version, updateUrl, instruction, downLoad} */
    String[] newerVersion;
    /** the OBD boxes' newer firmware version offered by updateURL1.ashx (e.g. "01.06"), or null */
    String firmware;
    /** the banner ads GetImage.ashx lists: {image name (served as a PNG of that colour), link} */
    final List<String[]> ads = new ArrayList<String[]>(Arrays.asList(new String[][]{
            {"ad-3F7FBF.png", "http://service.example/ad/1"}}));
    /** when set, Hitch5 refuses the fault sync with result "-1" and this message */
    String faultSyncRefusal;
    /** the dealer's service desk (OrderApi): booking slots, booked orders and ratings, snatch orders */
    final OrderApi.ServiceDesk desk = new OrderApi.ServiceDesk();
    final String menuConfig;
    /** an OBD box's menu: the car-use services, with the technician's web form (28) */
    final String checkMenuConfig;
    final String buttonConfig;

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10000, nextProductId = 30000, nextMessageId = 1;
    int nextShareId;

    Platform() {
        Gson gson = new Gson();
        menuConfig = gson.toJson(StandInServer.obj("result", "1", "ServiceType", Arrays.asList(
                serviceType("1", "车辆控制", form("4", "远程启动", "1"), form("2", "寻车", "1"),
                        form("39", "遥控设置", "1"), form("61", "远程开锁", "1"), form("54", "闪灯寻车", "1"),
                        form("55", "闪灯鸣笛", "1"), form("58", "看车设置", "1"), form("82", "短信启动", "1"),
                        form("83", "远程控制", "1"), form("81", "车况读取", "1", "1")),
                serviceType("2", "用车服务", form("10", "扫码检测", "2"), form("62", "我要服务", "2"),
                        form("33", "状态预警", "2"), form("13", "在线预约", "2"), form("22", "管家消息", "2"),
                        form("23", "还款提醒", "2"), form("11", "维修方案", "2"), form("64", "购买体验", "2"),
                        form("66", "共享钱包", "2"), form("70", "行车轨迹", "2"), form("71", "空气净化", "2"),
                        form("72", "车辆报警", "2"), form("73", "驾驶行为", "2"), form("74", "违章查询", "2"),
                        form("75", "设备管理", "2"), form("76", "寻车导航", "2"), form("77", "保养设置", "2"),
                        form("78", "保养里程", "2"), form("79", "资讯", "2"), form("80", "OBD设置", "2"),
                        form("84", "共享租车", "2"), form("85", "服务菜单", "2"), form("86", "语音播报", "2"),
                        form("87", "胎压监测", "2"), form("88", "车况信息", "2"), form("89", "WiFi设置", "2"),
                        form("90", "开关设置", "2"), form("91", "空气质量", "2"), form("92", "车内温度", "2"),
                        form("93", "硬件商城", "2"), form("94", "语言设置", "2"),
                        form("95", "小爱音箱", "2"), form("96", "空气曲线", "2"),
                        form("97", "汽车资讯", "2"), form("12", "保养方案", "2"),
                        form("115", "违章车辆", "2"),
                        form("110", "加油记录", "2"), form("111", "车辆位置", "2"),
                        form("140", "清除故障码", "2"), form("141", "积碳检测", "2"),
                        form("120", "周边", "2"), form("121", "导航", "2")))));
        JsonObject checkMenu = JsonParser.parseString(menuConfig).getAsJsonObject();
        checkMenu.getAsJsonArray("ServiceType").remove(0);
        checkMenu.getAsJsonArray("ServiceType").get(0).getAsJsonObject().getAsJsonArray("AppForm").add(gson.toJsonTree(
                StandInServer.obj("FormNumber", "28", "FormName", "车辆技师", "FormType", "2",
                        "FormUrl", StandInServer.BUSINESS + "/Technician.html", "FormIcon", "", "FormIcon_bar", "", "isCharge", "0")));
        checkMenuConfig = gson.toJson(checkMenu);
        buttonConfig = gson.toJson(Arrays.asList(
                button("4", "启动", "0", "300"), button("4", "熄火", "0", "301"),
                button("4", "开锁", "0", "500"), button("4", "关锁", "0", "501"),
                button("4", "开尾箱", "0", "600"), button("4", "开窗", "0", "A00"),
                button("4", "关窗", "0", "A01"), button("2", "寻车(闪灯+鸣笛)", "B", "400")));

        Organization org = new Organization();
        org.invitedCode = "J01";
        org.name = "嘉锐4S店";
        org.idsId = "1";
        org.customerFlag = "000";
        org.customerName = "JalraRio";
        org.hotline = "4000000000";
        orgs.put(org.invitedCode, org);
        direct.name = "";
        direct.idsId = "0";
        direct.customerFlag = "000";
        direct.customerName = "JalraRio";
        direct.hotline = "4000000000";

        for (int i = 1; i <= 3; i++) {
            Device d = new Device();
            d.sn = "86010000000" + i;
            d.pwd = "123456";
            d.idc = "2000000" + i;
            d.simNum = "106480000000" + i;
            d.simDueDate = "2030-12-31";
            d.erpData = "ERP" + i;
            resetStatus(d);
            devices.put(d.sn, d);
        }
        // a Bluetooth model: its MAC is bound from the app (MacBinder) once the car is registered
        devices.get("860100000002").mac = "00000";
        // the demo car's driving-behaviour charts (one-colour images the server makes): a day's, two months'
        devices.get("860100000003").behaviour.put("2", Arrays.asList(StandInServer.BUSINESS + "/ad-2e7d32.png"));
        devices.get("860100000003").behaviour.put("4",
                Arrays.asList(StandInServer.BUSINESS + "/ad-1565c0.png", StandInServer.BUSINESS + "/ad-ef6c00.png"));
        Device sold = devices.get("860100000001");
        sold.soldTo = "13800000001";
        sold.soldCar.put("carType", "2");
        sold.soldCar.put("carModel", "21");
        sold.soldCar.put("carEngineID", "201");
        sold.soldCar.put("carNum", "粤B12345");
        Account demo = newAccount("18800000000", "000000", org);
        demo.name = "体验用户";
        demo.provinceId = "1";
        demo.cityId = "101";
        Device car = devices.get("860100000003");
        Map<String, String> carData = new HashMap<String, String>();
        carData.put("carType", "1");
        carData.put("carModel", "12");
        carData.put("carNum", "京A00001");
        car.soundCard = true;
        bind(car, demo, carData);
        VehicleApi.seed(car);

        // A second demo account whose car has an OBD box; its last check found two faults.
        Device box = new Device();
        box.sn = "860100000004";
        box.pwd = "123456";
        box.idc = "20000004";
        box.simNum = "1064800000004";
        box.simDueDate = "2030-12-31";
        box.simFlowLeft = 50;
        box.productName = "智能诊断盒";
        box.productCode = "O";
        box.remote = false;
        box.checkTime = System.currentTimeMillis();
        box.faults.add(new String[]{"P0300", "随机/多缸失火", "严重"});
        box.faults.add(new String[]{"P0420", "三元催化效率低", "一般"});
        box.checkScore = "82";
        box.mileage = "12345.6";
        box.nextMaintenance = "距下次保养还有1655公里";
        resetStatus(box);
        devices.put(box.sn, box);
        Account checker = newAccount("18800000001", "000000", org);
        checker.name = "诊断体验用户";
        Map<String, String> boxCar = new HashMap<String, String>();
        boxCar.put("carType", "1");
        boxCar.put("carModel", "12");
        boxCar.put("carNum", "京A00002");
        bind(box, checker, boxCar);
    }

    private static Map<String, Object> serviceType(String number, String name, Object... forms) {
        return StandInServer.obj("ServiceTypeNumber", number, "ServiceTypeName", name, "AppForm", Arrays.asList(forms));
    }

    private static Map<String, Object> form(String number, String name, String type) {
        return form(number, name, type, "0");
    }

    /** isCharge "1": a paid module, stopped while the car's paid service is not paid. */
    private static Map<String, Object> form(String number, String name, String type, String isCharge) {
        return StandInServer.obj("FormNumber", number, "FormName", name, "FormType", type, "FormUrl", "",
                "FormIcon", "", "FormIcon_bar", "", "isCharge", isCharge);
    }

    private static Map<String, Object> button(String form, String name, String type, String value) {
        return StandInServer.obj("FormNumber", form, "ButtonName", name, "ButtonType", type,
                "ButtonValue", value, "smsValue", type + value);
    }

    /** Parked, locked, everything off; no sunroof. */
    static void resetStatus(Device d) {
        for (String key : new String[]{"Airconditioning", "foglight", "seatBelt", "parkBrake", "troubleLamp",
                "ElectricalWIPERFr", "brakeLights", "hazardWarningLamp", "ZV", "markerLamp", "ACC", "engine", "boot",
                "dippedHeadlight", "highBeam", "IndicatorLeft", "IndicatorRight", "frontLeft", "frontRight",
                "rearLeft", "rearRight", "LF_Window", "FR_Window", "LR_Window", "RR_Window"}) {
            d.status.put(key, 0);
        }
        d.status.put("parkBrake", 1);
        d.status.put("SunRoof", -1);
        d.status.put("gears", (int) 'P');
    }

    Account newAccount(String phone, String pwd, Organization org) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.phone = phone;
        a.pwd = pwd;
        a.org = org;
        accounts.put(phone, a);
        for (Device d : devices.values()) {
            if (phone.equals(d.soldTo) && d.owner == null) {
                bind(d, a, d.soldCar);
            }
        }
        return a;
    }

    Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    Account accountByLoginName(String md5) {
        for (Account a : accounts.values()) {
            if (StandInServer.md5(a.phone).equalsIgnoreCase(md5)) {
                return a;
            }
        }
        return null;
    }

    Device deviceByIdc(String idc) {
        for (Device d : devices.values()) {
            if (d.idc.equals(idc)) {
                return d;
            }
        }
        return null;
    }

    Device deviceByProductId(String productId) {
        for (Device d : devices.values()) {
            if (d.owner != null && d.productId.equals(productId)) {
                return d;
            }
        }
        return null;
    }

    /** The device when sn and its password match, else null. */
    Device checkDevice(String sn, String pwd) {
        Device d = devices.get(sn);
        return d != null && d.pwd.equals(pwd) ? d : null;
    }

    void bind(Device d, Account a, Map<String, String> carData) {
        d.owner = a;
        d.productId = String.valueOf(nextProductId++);
        d.regTime = d.modifyTime = a.modifyTime = System.currentTimeMillis();
        d.car.clear();
        d.car.putAll(carData);
        a.devices.add(d);
    }

    void unbind(Device d) {
        d.owner.devices.remove(d);
        d.owner.modifyTime = System.currentTimeMillis();
        d.owner = null;
        d.productId = null;
        d.car.clear();
        d.maintains.clear();
        d.repairs.clear();
        d.ctrlPwd = d.ctrlQuestion = d.ctrlAnswer = "";
        d.keyPwd = d.keyQuestion = d.keyAnswer = "";
        d.smsPhones.clear();
        d.miBound = false;
        resetStatus(d);
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    boolean checkSmsCode(String phone, String code) {
        return code != null && code.length() > 0 && code.equals(smsCodes.get(phone));
    }

    void addMessage(Account a, String type, String text) {
        a.messages.add(new String[]{String.valueOf(nextMessageId++), type, text});
    }

    static String[] row(String[][] table, int column, String value) {
        for (String[] r : table) {
            if (r[column].equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** The column of the row whose idColumn is id, or "". */
    static String cell(String[][] table, int idColumn, String id, int column) {
        String[] r = row(table, idColumn, id);
        return r == null ? "" : r[column];
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
