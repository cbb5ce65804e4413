/* Stand-in for the wmqtt client interface, obfuscated as com.c.a.a_2 (not served by any registry): written from this
 * app's calls. Instances come from k.a(..). */
package com.c.a;

public interface a_2 {

    /** Registers the handler that receives arrived messages and connection loss. */
    void a(af handler);

    /** Connects to the broker. */
    void a(String clientId, boolean cleanSession, short keepAliveSeconds) throws o;

    /** Subscribes to the topics, one QoS per topic. */
    void a(String[] topics, int[] qos) throws o;

    /** Publishes a message. */
    void a(String topic, byte[] payload, int qos, boolean retained) throws o;

    /** Disconnects from the broker. */
    void a() throws u;

    /** Whether the client is connected. */
    boolean b();

    /** Checks that the link to the broker is alive. */
    void c() throws o;
}
