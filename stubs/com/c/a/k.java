/* Stand-in for the wmqtt client factory, obfuscated as com.c.a.k (not served by any registry): written from this
 * app's calls. The clients it makes hand on to Eclipse Paho (see PahoClient). */
package com.c.a;

import java.net.URI;
import java.net.URISyntaxException;

public final class k {

    private k() {
    }

    /**
     * Creates a client for a wmqtt address "tcp://host@port" (Paho's "tcp://host:port" is accepted as well).
     * The persistence argument is not used: the client keeps its state in memory.
     */
    public static a_2 a(String uri, t persistence) throws o {
        if (uri == null) {
            throw new o("No server address");
        }
        String pahoUri = uri;
        int at = uri.lastIndexOf('@');
        if (at > uri.indexOf("://")) {
            pahoUri = uri.substring(0, at) + ":" + uri.substring(at + 1);
        }
        try {
            if (new URI(pahoUri).getHost() == null) {
                throw new o("Invalid server address: " + uri);
            }
        } catch (URISyntaxException e) {
            throw new o(e);
        }
        return new PahoClient(pahoUri);
    }
}
