/* Part of the stand-in for IBM's wmqtt client (com.ibm.mqtt, not served by any registry): the IMqttClient, written
 * from this app's calls, handing on to Eclipse Paho MQTT (org.eclipse.paho.client.mqttv3). */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

final class PahoClient implements IMqttClient, MqttCallback {

    private final String serverUri;
    private volatile MqttSimpleCallback handler;
    /** The Paho client of the current connection; made on connect, since wmqtt takes the client id there. */
    private volatile MqttClient client;

    PahoClient(String serverUri) {
        this.serverUri = serverUri;
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void connect(String clientId, boolean cleanSession, short keepAliveSeconds)
            throws com.ibm.mqtt.MqttException {
        disconnect();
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
    public synchronized void subscribe(String[] topics, int[] qos) throws com.ibm.mqtt.MqttException {
        try {
            connected().subscribe(topics, qos);
        } catch (MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void publish(String topic, byte[] payload, int qos, boolean retained)
            throws com.ibm.mqtt.MqttException {
        try {
            connected().publish(topic, payload, qos, retained);
        } catch (MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void disconnect() throws com.ibm.mqtt.MqttPersistenceException {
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
            throw new com.ibm.mqtt.MqttPersistenceException(e);
        }
    }

    @Override
    public boolean isConnected() {
        MqttClient c = client;
        return c != null && c.isConnected();
    }

    /** Paho sends the keep-alive pings itself, so this only checks that the connection is up. */
    @Override
    public void ping() throws com.ibm.mqtt.MqttException {
        connected();
    }

    @Override
    public void connectionLost(Throwable cause) {
        final MqttSimpleCallback h = handler;
        if (h == null) {
            return;
        }
        // The app reconnects from inside its handler; Paho's client must not be driven from Paho's own callback
        // thread, so the handler runs on a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                h.connectionLost();
            }
        }, "mqtt-connection-lost").start();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        MqttSimpleCallback h = handler;
        if (h != null) {
            h.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private MqttClient connected() throws MqttNotConnectedException {
        MqttClient c = client;
        if (c == null || !c.isConnected()) {
            throw new MqttNotConnectedException("Not connected");
        }
        return c;
    }

    private static com.ibm.mqtt.MqttException wrap(MqttException e) {
        if (e instanceof MqttPersistenceException) {
            return new com.ibm.mqtt.MqttPersistenceException(e);
        }
        if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
            return new MqttNotConnectedException(e.getMessage());
        }
        return new com.ibm.mqtt.MqttException(e);
    }
}
