/* Stand-in for the wmqtt client's simple callback, obfuscated as com.c.a.af (not served by any registry): written
 * from this app's calls (MQTTService implements it). */
package com.c.a;

public interface af {

    /** The connection to the broker was lost. */
    void a();

    /** A message arrived on a subscribed topic. */
    void a(String topic, byte[] payload, int qos, boolean retained);
}
