/* Stand-in for IBM's wmqtt client's persistence exception (com.ibm.mqtt, not served by any registry): written from
 * this app's calls. */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
