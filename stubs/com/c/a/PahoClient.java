/* Part of the stand-in for the obfuscated wmqtt client (com.c.a, not served by any registry): the a_2 client, written
 * from this app's calls, handing on to Eclipse Paho MQTT (org.eclipse.paho.client.mqttv3). */
package com.c.a;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

final class PahoClient implements a_2, MqttCallback {

    private final String serverUri;
    private volatile af handler;
    /** The Paho client of the current connection; made on connect, since wmqtt takes the client id there. */
    private volatile MqttClient client;

    PahoClient(String serverUri) {
        this.serverUri = serverUri;
    }

    @Override
    public void a(af handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void a(String clientId, boolean cleanSession, short keepAliveSeconds) throws o {
        a();
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanSession);
        options.setKeepAliveInterval(keepAliveSeconds);
        MqttClient c;
        try {
            c = new MqttClient(serverUri, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw wrap(e);
        }
        c.setCallback(this);
        try {
            c.connect(options);
        } catch (MqttException e) {
            try {
                c.close();
            } catch (MqttException ignored) {
            }
            throw wrap(e);
        }
        client = c;
    }

    @Override
    public synchronized void a(String[] topics, int[] qos) throws o {
        try {
            connected().subscribe(topics, qos);
        } catch (MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void a(String topic, byte[] payload, int qos, boolean retained) throws o {
        try {
            connected().publish(topic, payload, qos, retained);
        } catch (MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void a() throws u {
        MqttClient c = client;
        client = null;
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                try {
                    c.disconnect();
                } catch (MqttException e) {
                    c.disconnectForcibly();
                }
            }
            c.close();
        } catch (MqttException e) {
            throw new u(e);
        }
    }

    @Override
    public boolean b() {
        MqttClient c = client;
        return c != null && c.isConnected();
    }

    /** Paho sends the keep-alive pings itself, so this only checks that the connection is up. */
    @Override
    public void c() throws o {
        connected();
    }

    @Override
    public void connectionLost(Throwable cause) {
        final af h = handler;
        if (h == null) {
            return;
        }
        // The app reconnects from inside its handler; Paho's client must not be driven from Paho's own callback
        // thread, so the handler runs on a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                h.a();
            }
        }, "mqtt-connection-lost").start();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        af h = handler;
        if (h != null) {
            h.a(topic, message.getPayload(), message.getQos(), message.isRetained());
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private MqttClient connected() throws r {
        MqttClient c = client;
        if (c == null || !c.isConnected()) {
            throw new r("Not connected");
        }
        return c;
    }

    private static o wrap(MqttException e) {
        if (e instanceof MqttPersistenceException) {
            return new u(e);
        }
        if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
            return new r(e.getMessage());
        }
        return new o(e);
    }
}
