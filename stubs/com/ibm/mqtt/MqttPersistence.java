/* Stand-in for IBM's wmqtt client's persistence type (com.ibm.mqtt, not served by any registry): written from this
 * app's calls. The app always passes null; the Paho-backed client keeps its state in memory. */
package com.ibm.mqtt;

public interface MqttPersistence {
}
