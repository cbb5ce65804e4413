/* Stand-in for IBM's wmqtt client's not-connected exception (com.ibm.mqtt, not served by any registry): written
 * from this app's calls. */
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(String message) {
        super(message);
    }
}
