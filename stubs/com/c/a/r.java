/* Stand-in for the wmqtt client's not-connected exception, obfuscated as com.c.a.r (not served by any registry):
 * written from this app's calls. */
package com.c.a;

public class r extends o {

    public r(String message) {
        super(message);
    }
}
