/* Stand-in for IBM's wmqtt client interface (com.ibm.mqtt, not served by any registry): written from this app's
 * calls. Instances come from MqttClient.createMqttClient(..). */
package com.ibm.mqtt;

public interface IMqttClient {

    /** Registers the handler that receives arrived messages and connection loss. */
    void registerSimpleHandler(MqttSimpleCallback handler);

    /** Connects to the broker. */
    void connect(String clientId, boolean cleanSession, short keepAliveSeconds) throws MqttException;

    /** Subscribes to the topics, one QoS per topic. */
    void subscribe(String[] topics, int[] qos) throws MqttException;

    /** Publishes a message. */
    void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    /** Disconnects from the broker. */
    void disconnect() throws MqttPersistenceException;

    /** Whether the client is connected. */
    boolean isConnected();

    /** Checks that the link to the broker is alive. */
    void ping() throws MqttException;
}
