/*
 * Stand-in for the car platform's backend (not rebuilt): answers the app's HTTP calls from
 * in-memory state (Platform). Listens on 127.0.0.1 at every port the app's URLs name:
 *   8020 cloud service   (http://service.example:8020/CloudVerificationService/Cloud.s?method=...)
 *   8805 management      (http://cloud.example:8805/*.ashx)
 *   8806 data            (http://service.example:8806/*.ashx)
 *   9807 business        (.../WSM548/*.ashx); the login reply's per-customer remoteCtrl base
 *                        http://127.0.0.1:9807/RemoteCtrl and miAiUrl http://127.0.0.1:9807/MiAi
 *                        use the same port
 *   8809 messages        (http://127.0.0.1:8809/WstpISMS45v530/*.ashx)
 * and starts the MQTT broker (StandInBroker, 1883; notice "tcp://127.0.0.1@1883") and the
 * traffic-violation data service (ViolationApi, 80 and 443).
 * The host names resolve to HOST (127.0.0.1 unless -Dstandin.host says) through stubs/hosts (-Djdk.net.hosts.file).
 * An endpoint is picked by the last path segment, or by "method=" for Cloud.s; parameters come
 * from the query and from a form or multipart body. Unknown endpoints answer 404.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {

    public static final int[] PORTS = {8020, 8805, 8806, 9807, 8809};
    /** This machine's address the servers bind to: 127.0.0.N for test JVM N (pom.xml), so two JVMs run side by side. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    static final String BUSINESS = "http://" + HOST + ":9807/WSM548";
    static final String MESSAGES = "http://" + HOST + ":8809/WstpISMS45v530";
    static final String REMOTE_CTRL = "http://" + HOST + ":9807/RemoteCtrl";
    static final String MI_AI = "http://" + HOST + ":9807/MiAi";
    static final String NOTICE = "tcp://" + HOST + "@" + StandInBroker.PORT;
    /** Endpoints the app reads as GBK text (HttpUtil.getWithRetryGbk). */
    private static final List<String> GBK = Arrays.asList("update.ashx", "updateurl1.ashx", "getaddtioninfo.ashx",
            "hitch5.ashx", "hitch.ashx", "confirmstatus.ashx");

    /** A crash or log file the app uploaded to ErrorReport.ashx. */
    public static final class ErrorReport {
        public final String idc, type, fileName, content;

        ErrorReport(String idc, String type, String fileName, String content) {
            this.idc = idc;
            this.type = type;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** One request's parameters (names compared without case) and its uploaded file, if any. */
    static final class Request {
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String fileName;
        byte[] file;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Answers a request with a String (sent as is) or an object (sent as JSON). */
    interface Endpoint {
        Object answer(Request r);
    }

    private static StandInServer instance;

    final Platform platform = new Platform();
    final StandInBroker broker = new StandInBroker();
    final OrderApi orders = new OrderApi(this);
    final ViolationApi violations = new ViolationApi();
    final TripApi trips = new TripApi(this);
    final PayApi pay = new PayApi(this);
    final MessageApi messages = new MessageApi(this);
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StandInServer() {
        new AccountApi(this).register(endpoints);
        new DeviceApi(this).register(endpoints);
        new ServiceApi(this).register(endpoints);
        new SettingApi(this).register(endpoints);
        new SettingsApi(this).register(endpoints);
        new VehicleApi(this).register(endpoints);
        new CareApi(this).register(endpoints);
        orders.register(endpoints);
        trips.register(endpoints);
        pay.register(endpoints);
        messages.register(endpoints);
    }

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer s = new StandInServer();
            s.broker.start();
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
                server.createContext("/", s::handle);
                server.setExecutor(s.pool);
                server.start();
                s.servers.add(server);
            }
            s.servers.addAll(s.violations.open(s.pool));
            instance = s;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            for (HttpServer server : instance.servers) {
                server.stop(0);
            }
            instance.pool.shutdownNow();
            instance.broker.stop();
            instance = null;
        }
    }

    /** The "I want service" requests the app sent (WantToService.ashx), oldest first: parameter name to value. */
    public List<Map<String, String>> serviceRequests() {
        synchronized (platform) {
            return new ArrayList<Map<String, String>>(platform.serviceRequests);
        }
    }

    /** The traffic-violation data service: its store of violations per plate, its last captcha. */
    public ViolationApi violations() {
        return violations;
    }

    private final Map<String, String> queries = Collections.synchronizedMap(new HashMap<String, String>());

    /** The address query of the last request to an endpoint (its file name in lower case), or null. */
    public String lastQuery(String endpoint) {
        return queries.get(endpoint);
    }

    /** The last SMS code sent to phone (what the user would read on the phone), or null. */
    public String lastSmsCode(String phone) {
        synchronized (platform) {
            return platform.smsCodes.get(phone);
        }
    }

    public List<ErrorReport> errorReports() {
        synchronized (platform) {
            return Collections.unmodifiableList(new ArrayList<ErrorReport>(platform.errorReports));
        }
    }

    /** Makes the account a customer of the platform itself, with no dealer (as before it entered an invite code). */
    public void leaveDealer(String phone) {
        synchronized (platform) {
            platform.accounts.get(phone).org = platform.direct;
        }
    }

    /** Makes Update.ashx offer version (e.g. "9.9") to older apps; null withdraws it. */
    public void setNewerVersion(String version, String updateUrl, String instruction, String downloadPage) {
        synchronized (platform) {
            platform.newerVersion = version == null ? null : new String[]{version, updateUrl, instruction, downloadPage};
        }
    }

    /** Makes updateURL1.ashx offer the OBD boxes firmware of this version (e.g. "01.06"); null withdraws it. */
    public void offerFirmware(String version) {
        synchronized (platform) {
            platform.firmware = version;
        }
    }

    /** Sets the paid service of the car with this idc paid or not (nothing is paid at the start). */
    public void setPaid(String idc, boolean paid) {
        synchronized (platform) {
            platform.deviceByIdc(idc).paid = paid;
        }
    }

    /**
     * The platform changes the SIM card of the car with this idc (type "1" a flow card, any other a
     * plain data card; due date yyyy-MM-dd; flow left in MB) and pushes 1108 so the owner's app
     * fetches it again; returns the push.
     */
    public String setSimCard(String idc, String type, String dueDate, int flowLeft) {
        synchronized (platform) {
            Platform.Device d = platform.deviceByIdc(idc);
            d.simType = type;
            d.simDueDate = dueDate;
            d.simFlowLeft = flowLeft;
            push(d.owner, "1108|" + idc);
            return "1108|" + idc;
        }
    }

    /** The payment orders the car with this sn created (PayBalance, PayBalance2): "paymentType packageName amount state". */
    public List<String> payOrders(String sn) {
        synchronized (platform) {
            List<String> list = new ArrayList<String>();
            for (Map<String, String> o : pay.orders.containsKey(sn) ? pay.orders.get(sn) : new ArrayList<Map<String, String>>()) {
                list.add(o.get("paymentType") + " " + o.get("packageName") + " " + o.get("amount") + " " + o.get("state"));
            }
            return list;
        }
    }

    /** The trouble codes of the device's last check (an uploaded scan replaces it). */
    public List<String> checkFaults(String idc) {
        synchronized (platform) {
            List<String> codes = new ArrayList<String>();
            for (String[] f : platform.deviceByIdc(idc).faults) {
                codes.add(f[0]);
            }
            return codes;
        }
    }

    /** Makes Hitch5 (the fault sync) answer result "-1" with this message; null ends it. */
    public void setFaultSyncRefusal(String message) {
        synchronized (platform) {
            platform.faultSyncRefusal = message;
        }
    }

    /** The MI speaker hears a bind code: the car that was given that code is bound to the speaker. */
    public void sayToMiSpeaker(String code) {
        synchronized (platform) {
            for (Platform.Device d : platform.devices.values()) {
                d.miBound |= code.equals(d.miCode);
            }
        }
    }

    /** Sets the control password of the car with this idc as the password screens would ("" none, "=" + pattern a gesture). */
    public void setControlPassword(String idc, String password) {
        synchronized (platform) {
            platform.deviceByIdc(idc).ctrlPwd = password;
        }
    }

    /** Takes the device of this car off the network (a command then answers result 2 with its SIM) or back. */
    public void setOffline(String idc, boolean offline) {
        synchronized (platform) {
            platform.deviceByIdc(idc).offline = offline;
        }
    }

    /** The car's stored status value of this key (ReadCarStatusNew's field name). */
    public int carStatus(String idc, String key) {
        synchronized (platform) {
            return platform.deviceByIdc(idc).status.get(key);
        }
    }

    /** Adds a record to the car calendar of the device sn: a maintenance, or a repair when repair is true. */
    public void addCalendarRecord(String sn, boolean repair, String time, String amount, String content) {
        synchronized (platform) {
            Platform.Device d = platform.devices.get(sn);
            ServiceApi.addRecord(repair ? d.repairs : d.maintains, d, time, "", amount, content);
        }
    }

    /** A renter's order of the car with this idc (BeginDate/EndDate "yyyy-MM-dd HH:mm"), as the rental leaves it. */
    public void addRentalOrder(String idc, String beginDate, String endDate, int mileage, String money) {
        synchronized (platform) {
            Platform.Device d = platform.deviceByIdc(idc);
            d.orders.add(0, obj("OrderMoney", money, "PlateNumber", d.car("carNum"), "BeginDate", beginDate,
                    "EndDate", endDate, "ChargingStartDate", beginDate, "returnVehicleDate", endDate, "Mileage", mileage, "CustomerID", "",
                    "ProductID", d.productId, "orderStatus", 3, "strOrderStatus", "已完成"));
        }
    }

    /**
     * Puts a message in the account's message center and pushes the count change. type is the
     * counter GetTypeCount reports it under: "messageMaxID", "backMaxID" (recalls) or "infoMaxID".
     */
    public void addMessage(String account, String type, String text) {
        synchronized (platform) {
            Platform.Account a = platform.accounts.get(account);
            platform.addMessage(a, type, text);
            String code = "backMaxID".equals(type) ? "1106" : "infoMaxID".equals(type) ? "302" : "1105";
            push(a, code + "||1");
        }
    }

    /** A booked order: "customerid productid serviceTypeID orderTime endTime youhui content" (the account's last). */
    public String lastOrder(String account) {
        synchronized (platform) {
            String userId = platform.accounts.get(account).userId, last = null;
            for (Map<String, Object> o : platform.desk.orders) {
                if (userId.equals(o.get("customerid"))) {
                    last = o.get("customerid") + " " + o.get("productid") + " " + o.get("serviceTypeID") + " " + o.get("orderTime")
                            + " " + o.get("endTime") + " " + o.get("youhui") + " " + o.get("content");
                }
            }
            return last;
        }
    }

    /** The dealer moves the account's last order to its next state and the platform pushes the order-change notice. */
    public void advanceOrder(String account) {
        synchronized (platform) {
            orders.advanceLastOrder(platform.accounts.get(account));
        }
    }

    /**
     * A dealer offers the car (idc) a snatch order of this SourceType (1 repair, 2 maintenance,
     * 3 rescue) and the platform pushes the snatch notice; faults {code, analysis} for a repair.
     */
    public void offerSnatch(String idc, int sourceType, String dealer, String amount, String info, String[]... faults) {
        synchronized (platform) {
            orders.offerSnatch(platform.deviceByIdc(idc), sourceType, dealer, amount, info, faults);
        }
    }

    /** The score and remark a snatch order was rated with ("score remark"), or null. */
    public String snatchRating(String idc, String dealer) {
        synchronized (platform) {
            for (Map<String, Object> s : platform.desk.snatches) {
                if (s.get("IDC").equals(idc) && s.get("FName").equals(dealer) && s.containsKey("Score")) {
                    return s.get("Score") + " " + s.get("Remark");
                }
            }
            return null;
        }
    }

    /** What the setting screens saved for the car with this idc (a copy): setting name to value. */
    public Map<String, String> settings(String idc) {
        synchronized (platform) {
            return new HashMap<String, String>(platform.deviceByIdc(idc).settings);
        }
    }

    /** The scheduled engine starts of the car with this idc, as "SendTime SendType SetParam IsEnabled". */
    public List<String> autoStarts(String idc) {
        synchronized (platform) {
            List<String> list = new ArrayList<String>();
            for (Map<String, String> s : platform.deviceByIdc(idc).autoStarts) {
                list.add(s.get("SendTime") + " " + s.get("SendType") + " " + s.get("SetParam") + " " + s.get("IsEnabled"));
            }
            return list;
        }
    }

    /** The car with this idc raises a status warning, listed by GetDeviceWarning. */
    public void addWarning(String idc, String text, String time) {
        synchronized (platform) {
            platform.deviceByIdc(idc).warnings.add(new String[]{text, time});
        }
    }

    /** The car's cabin sensor reports a new reading, listed first by GetAir and GetTemperature. */
    public void addCabinReading(String idc, String time, String airQuality, String temperature) {
        synchronized (platform) {
            platform.deviceByIdc(idc).cabinReadings.add(0, new String[]{time, airQuality, temperature});
        }
    }

    /**
     * The platform makes a maintenance plan for the car with this idc, for the given mileage, keeps it
     * (SolutionMaintainsCustom quotes from the kept plans) and pushes it to the owner (1111); returns the push.
     */
    public String sendMaintainPlan(String idc, int mileage, String content, String items, String price) {
        synchronized (platform) {
            Platform.Device d = platform.deviceByIdc(idc);
            Map<String, Object> plan = obj("mileage", mileage, "schemeContent", content, "schemeItme", items,
                    "price", price, "isSolution", "1");
            d.plans.add(plan);
            return pushPlan(d, "1111", plan);
        }
    }

    /** The platform sends the car's owner a repair plan for a fault code (1112); returns the push. */
    public String sendRepairPlan(String idc, String code, String description, String phenomenon, String solution) {
        synchronized (platform) {
            return pushPlan(platform.deviceByIdc(idc), "1112", obj("code", code, "CodeDescription", description,
                    "faultPhenomenon", phenomenon, "repairSolution", solution));
        }
    }

    private String pushPlan(Platform.Device d, String code, Map<String, Object> item) {
        String payload = code + "|" + d.idc + "|" + gson.toJson(obj("result", "1", "message", "",
                "maxID", String.valueOf(d.plans.size()), "CreateTime",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
                "value", java.util.Collections.singletonList(item)));
        push(d.owner, payload);
        return payload;
    }

    /** The car's device reports where it is now (Baidu coordinates, bd09ll) and the platform's address of it. */
    public void setCarLocation(String idc, double lat, double lng, String address) {
        synchronized (platform) {
            trips.locations.put(idc, new String[]{String.valueOf(lat), String.valueOf(lng), address,
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())});
        }
    }

    /**
     * The car's device reports a trip begun at start (ms): points {seconds from the start, lat, lng, speed km/h};
     * its end becomes the car's last location, named endName.
     */
    public void addTrip(String idc, String startName, String endName, long start, double[]... points) {
        synchronized (platform) {
            trips.addTrip(platform.deviceByIdc(idc), startName, endName, start, points);
        }
    }

    /** The car's device reports the fuel level before and after a refuel (see TripApi.reportRefuel). */
    public void reportRefuel(String idc, String before, String after) {
        synchronized (platform) {
            trips.reportRefuel(platform.deviceByIdc(idc), before, after);
        }
    }

    /** The car's refuel records, newest first: "Oil_Createdate FillingStation Address Oil_quantity Total isButton". */
    public List<String> refuels(String idc) {
        synchronized (platform) {
            List<String> list = new ArrayList<String>();
            for (Map<String, Object> r : trips.refuelsOf(idc)) {
                list.add(r.get("Oil_Createdate") + " " + r.get("FillingStation") + " " + r.get("Address") + " "
                        + r.get("Oil_quantity") + " " + r.get("Total") + " " + r.get("isButton"));
            }
            return list;
        }
    }

    /** The platform pushes this text ("code|idc|data" or an "@" command) to the account, as its services do. */
    public void push(String account, String payload) {
        synchronized (platform) {
            push(platform.accounts.get(account), payload);
        }
    }

    /** The state ("1" on, "0" off) of the car's voice broadcast of this name, and how many changes TTSSet took in all. */
    public String broadcastSwitch(String idc, String name) {
        synchronized (platform) {
            return messages.broadcasts.get(platform.deviceByIdc(idc).productId).get(name) + " " + messages.switchChanges;
        }
    }

    /** Sends a push to the account's "<userid>/msg/" topic. */
    void push(Platform.Account a, String payload) {
        broker.publish(a.userId.toLowerCase() + "/msg/push", payload);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String key = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            if ("cloud.s".equals(key)) {
                key = decodeForm(rawQuery, "UTF-8").get("method");
                key = key == null ? "" : key.toLowerCase();
            }
            queries.put(key, rawQuery == null ? "" : rawQuery);
            String charset = GBK.contains(key) ? "GBK" : "UTF-8";
            Request request = new Request();
            request.params.putAll(decodeForm(rawQuery, charset));
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
            } else if (body.length > 0) {
                request.params.putAll(decodeForm(new String(body, StandardCharsets.ISO_8859_1), charset));
            }
            if (key.startsWith("ad-") && key.endsWith(".png")) {
                sendImage(ex, key.substring(3, key.length() - 4));
                return;
            }
            Endpoint endpoint = endpoints.get(key);
            if (endpoint == null) {
                System.err.println("standin: no endpoint for " + ex.getRequestURI());
                send(ex, 404, "not found", "UTF-8");
                return;
            }
            Object answer;
            synchronized (platform) {
                answer = endpoint.answer(request);
            }
            send(ex, 200, answer instanceof String ? (String) answer : gson.toJson(answer), charset);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e), "UTF-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String text, String charset) throws IOException {
        byte[] bytes = text.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An ad image: a 1080x416 PNG of one colour (hex RGB). */
    private static void sendImage(HttpExchange ex, String rgb) throws IOException {
        BufferedImage image = new BufferedImage(1080, 416, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 1080, 416);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        ex.getResponseBody().close();
    }

    /** a=1&b=2 (text holding the raw bytes as ISO-8859-1) to a map, %-escapes read in charset. */
    private static Map<String, String> decodeForm(String text, String charset) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.length() > 0) {
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    map.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
                }
            }
        }
        return map;
    }

    /** Fields become parameters; a part with a filename becomes the request's file. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.fileName = fileName;
                request.file = bytes;
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String attr) {
        String marker = " " + attr + "=\"";
        int start = head.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object from name/value pairs, in order. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The app's login-name hash: MD5 of the UTF-8 text as upper-case hex. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
