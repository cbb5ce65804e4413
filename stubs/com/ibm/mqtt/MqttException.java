/* Stand-in for IBM's wmqtt client's MqttException (com.ibm.mqtt, not served by any registry): written from this
 * app's calls. */
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }
}
