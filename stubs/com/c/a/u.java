/* Stand-in for the wmqtt client's persistence exception, obfuscated as com.c.a.u (not served by any registry):
 * written from this app's calls. */
package com.c.a;

public class u extends o {

    public u(Throwable cause) {
        super(cause);
    }
}
