/* Stand-in for the wmqtt client's persistence type, obfuscated as com.c.a.t (not served by any registry): written
 * from this app's calls. The app always passes null; the Paho-backed client keeps its state in memory. */
package com.c.a;

public interface t {
}
