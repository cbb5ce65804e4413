/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. */
package com.d.a.a.g;

/** Receives what the WeChat app sends back (IWXAPIEventHandler). */
public interface b_2 {
    /** onReq: a request from the WeChat app. */
    void a(com.d.a.a.c.a_2 req);

    /** onResp: the answer to a request this app sent. */
    void a(com.d.a.a.c.b_2 resp);
}
