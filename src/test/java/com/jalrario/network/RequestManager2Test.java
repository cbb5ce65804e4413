/*
 * Exercises RequestManager2 against a real loopback HttpServer started before each test: one
 * endpoint echoes the request method and body as JSON, the others answer 500, non-JSON text, or
 * only after 1.5 s. Every request goes through the singleton with one shared callback that records
 * success, response and error in reply. The await helper pumps the main looper until reply[0] is
 * set, because Volley delivers results there. Tests that send a second request reset reply[0] to
 * null first, or await would return at once on the old result.
 */
package com.jalrario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen's server call goes through RequestManager2: form POST, reply bound to the class asked for. */
@RunWith(RobolectricTestRunner.class)
public class RequestManager2Test {

    private HttpServer server;
    private String base;
    /**
     * Holds success, bound response and error of the latest callback; reply[0] stays null until
     * one arrives.
     */
    private final Object[] reply = new Object[3];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo.ashx", exchange -> {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The fields result, message and value are the ones PhoneCodeAccreditDataList binds,
            // so the method and the raw form body can be read back from the bound object.
            send(exchange, 200, "{\"result\":\"1\",\"message\":\"" + exchange.getRequestMethod() + "\",\"value\":\"" + body + "\"}");
        });
        server.createContext("/fail.ashx", exchange -> send(exchange, 500, "oops"));
        server.createContext("/text.ashx", exchange -> send(exchange, 200, "not json"));
        // The 1.5 s delay is far past the 300 ms the timeout test allows.
        server.createContext("/slow.ashx", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, "{}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, which differs from the character count for non-ASCII
        // text.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private final RequestManager2.RequestCallback callback = new RequestManager2.RequestCallback() {
        @Override
        public <T> void onAccessComplete(boolean success, T response, VolleyError error, String tag) {
            reply[0] = success;
            reply[1] = response;
            reply[2] = error;
        }
    };

    private void await() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; on timeout it returns quietly and the assertions
        // report the failure.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postsFormParamsAndBindsTheReplyToTheClass() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("idc", "A 1");
        RequestManager2.getInstance(RuntimeEnvironment.getApplication())
                .request(base + "echo.ashx", PhoneCodeAccreditDataList.class, "t", params, callback);
        await();
        assertEquals(true, reply[0]);
        PhoneCodeAccreditDataList data = (PhoneCodeAccreditDataList) reply[1];
        assertEquals("1", data.getResult());
        assertEquals("POST", data.getMessage());
        // The form body encodes the space in "A 1" as a plus sign.
        assertTrue(data.value.startsWith("idc=A+1"));
    }

    @Test
    public void serverErrorAndUnparsableReplyFailWithTheVolleyError() throws Exception {
        RequestManager2 manager = RequestManager2.getInstance(RuntimeEnvironment.getApplication());
        // With null params the request carries no form fields.
        manager.request(base + "fail.ashx", PhoneCodeAccreditDataList.class, "t", null, callback);
        await();
        assertEquals(false, reply[0]);
        // The 500 status arrives as Volley's ServerError.
        assertTrue(reply[2] instanceof ServerError);

        reply[0] = null;
        manager.request(base + "text.ashx", PhoneCodeAccreditDataList.class, "t", null, callback);
        await();
        assertEquals(false, reply[0]);
        // "not json" cannot be bound to the class, so there is no response and the error is a
        // ParseError.
        assertNull(reply[1]);
        assertTrue(reply[2] instanceof ParseError);
    }

    @Test
    public void timesOutWithoutRetryAndCancelledRequestsStaySilent() throws Exception {
        RequestManager2 manager = RequestManager2.getInstance(RuntimeEnvironment.getApplication());
        // With 300 and 0 passed, the 1.5 s endpoint fails with a TimeoutError and the callback
        // fires only once.
        manager.request(base + "slow.ashx", String.class, "t", null, 300, 0, callback);
        await();
        assertEquals(false, reply[0]);
        assertTrue(reply[2] instanceof TimeoutError);

        reply[0] = null;
        manager.request(base + "echo.ashx", String.class, "gone", null, callback);
        // Cancelled by its tag right after queueing, so await runs its full 5 s and reply[0] must
        // still be null.
        manager.cancelRequest("gone");
        await();
        assertFalse(reply[0] != null);
    }
}
