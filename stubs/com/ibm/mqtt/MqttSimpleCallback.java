/* Stand-in for IBM's wmqtt client's simple callback (com.ibm.mqtt, not served by any registry): written from this
 * app's calls (MQTTService implements it). */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    /** The connection to the broker was lost. */
    void connectionLost();

    /** A message arrived on a subscribed topic. */
    void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
