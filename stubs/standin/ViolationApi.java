/*
 * Stand-in for the traffic-violation data service (not rebuilt): the violation query's city list
 * (violation2/citylist), captcha (violation2/captcha?apikey=) and query (violation2/query?apikey=),
 * answered from its cities and a store of violations per plate (seeded for the demo car;
 * StandInServer.violations().addViolation adds more). Its host, app.eclicks.cn, resolves to
 * StandInServer.HOST through stubs/hosts; it listens on 80 (http) and 443 (https, with the key of the
 * keystore the build makes, target/standin.p12, which the test JVM trusts as its trust store).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ViolationApi {

    /** A province or city: apiKey, captcha flag, the parameters its query needs with their length rules. */
    private static Map<String, Object> city(String name, String apiKey, String needCaptcha, Map<String, String> lengths,
                                            Object... cities) {
        return StandInServer.obj("name", name, "apiKey", apiKey, "needCaptcha", needCaptcha, "paramLengths", lengths,
                "cities", Arrays.asList(cities));
    }

    private static Map<String, String> lengths(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> param(String name, String hint, String link) {
        return lengths("name", name, "hint", hint, "link", link);
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    /** apiKey to its province or city. */
    private final Map<String, Map<String, Object>> byKey = new HashMap<String, Map<String, Object>>();
    private final String cityList;
    /** Plate to its violations (address, date in epoch seconds, detail, money, point). */
    private final Map<String, List<Map<String, Object>>> violations = new HashMap<String, List<Map<String, Object>>>();
    /** Captcha attach token to its code, until it is used. */
    private final Map<String, String> captchas = new HashMap<String, String>();
    private String lastCaptcha;

    ViolationApi() {
        List<Map<String, Object>> provinces = Arrays.asList(
                city("北京", "bj", "0", lengths("ecode", "-6")),
                city("广东", "gd", "0", lengths("ecode", "-6"),
                        city("广州", "gz", "1", lengths("ecode", "-6", "vcode", "-6")),
                        city("深圳", "sz", "0", lengths("vcode", "0", "owner", "0"))));
        for (Map<String, Object> province : provinces) {
            byKey.put((String) province.get("apiKey"), province);
            for (Object c : (List<?>) province.get("cities")) {
                byKey.put((String) ((Map<?, ?>) c).get("apiKey"), (Map<String, Object>) c);
            }
        }
        cityList = gson.toJson(StandInServer.obj("code", "0", "provinces", provinces, "paramDefinitions",
                StandInServer.obj("ecode", param("发动机号", "行驶证上的发动机号", ""),
                        "vcode", param("车架号", "行驶证上的车架号", ""),
                        "owner", param("车主姓名", "行驶证上的车主姓名", ""))));
        addViolation("京A00001", "1767225600", "北京市朝阳区建国路", "机动车违反禁令标志指示", "200", "3");
    }

    /** The plate gets a violation (date in epoch seconds), listed by the next query. */
    public synchronized void addViolation(String plate, String date, String address, String detail, String money,
                                          String point) {
        List<Map<String, Object>> list = violations.get(plate);
        if (list == null) {
            violations.put(plate, list = new ArrayList<Map<String, Object>>());
        }
        list.add(StandInServer.obj("address", address, "date", date, "detail", detail, "money", money, "point", point));
    }

    /** The code the last captcha image shows (what the user reads), or null. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The http server on 80 and the https server on 443, started. */
    List<HttpServer> open(Executor executor) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(StandInServer.HOST, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(StandInServer.HOST, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        List<HttpServer> servers = Arrays.asList(http, https);
        for (HttpServer server : servers) {
            server.createContext("/violation2/", this::handle);
            server.setExecutor(executor);
            server.start();
        }
        return servers;
    }

    /** The key of the trust store the test JVM is given (-Djavax.net.ssl.trustStore). */
    private static SSLContext sslContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<String, String>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String answer;
            synchronized (this) {
                answer = path.endsWith("/citylist") ? cityList
                        : path.endsWith("/captcha") ? captcha()
                        : path.endsWith("/query") ? gson.toJson(query(params)) : null;
            }
            byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** A new captcha: a token to send back and an image of its four-digit code. */
    private String captcha() throws IOException {
        String attach = Long.toHexString(random.nextLong());
        lastCaptcha = String.format("%04d", random.nextInt(10000));
        captchas.put(attach, lastCaptcha);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(lastCaptcha, 16, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return gson.toJson(StandInServer.obj("attach", attach, "message", "请输入图片中的数字",
                "image", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /**
     * The plate's violations, when the city is known, each parameter it needs is given, and its
     * captcha (a token answers once) matches; else code "-1" (unknown city), "-2" (a parameter is
     * missing) or "-3" (wrong captcha).
     */
    private Map<String, Object> query(Map<String, String> params) {
        Map<String, Object> city = byKey.get(params.get("apikey"));
        if (city == null) {
            return StandInServer.obj("code", "-1", "message", "不支持该城市");
        }
        List<String> needed = new ArrayList<String>(((Map<String, String>) city.get("paramLengths")).keySet());
        needed.addAll(Arrays.asList("carno", "cartype"));
        for (String key : needed) {
            if (params.get(key) == null || params.get(key).trim().isEmpty()) {
                return StandInServer.obj("code", "-2", "message", "缺少参数 " + key);
            }
        }
        if ("1".equals(city.get("needCaptcha"))) {
            String code = captchas.remove(String.valueOf(params.get("attach")));
            if (code == null || !code.equals(params.get("captcha"))) {
                return StandInServer.obj("code", "-3", "message", "验证码错误");
            }
        }
        List<Map<String, Object>> records = violations.get(params.get("carno"));
        return StandInServer.obj("code", "0", "records",
                records == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(records));
    }
}
