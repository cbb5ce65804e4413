/* Stand-in for the wmqtt client's MqttException, obfuscated as com.c.a.o (not served by any registry): written from
 * this app's calls. */
package com.c.a;

public class o extends Exception {

    public o(String message) {
        super(message);
    }

    public o(Throwable cause) {
        super(cause);
    }
}
