/* Stand-in for IBM's wmqtt client factory (com.ibm.mqtt, not served by any registry): written from this app's
 * calls. The clients it makes hand on to Eclipse Paho (see PahoClient). */
package com.ibm.mqtt;

import java.net.URI;
import java.net.URISyntaxException;

public final class MqttClient {

    private MqttClient() {
    }

    /**
     * Creates a client for a wmqtt address "tcp://host@port" (Paho's "tcp://host:port" is accepted as well).
     * The persistence argument is not used: the client keeps its state in memory.
     */
    public static IMqttClient createMqttClient(String uri, MqttPersistence persistence) throws MqttException {
        if (uri == null) {
            throw new MqttException("No server address");
        }
        String pahoUri = uri;
        int at = uri.lastIndexOf('@');
        if (at > uri.indexOf("://")) {
            pahoUri = uri.substring(0, at) + ":" + uri.substring(at + 1);
        }
        try {
            if (new URI(pahoUri).getHost() == null) {
                throw new MqttException("Invalid server address: " + uri);
            }
        } catch (URISyntaxException e) {
            throw new MqttException(e);
        }
        return new PahoClient(pahoUri);
    }
}
