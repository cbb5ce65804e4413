/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. */
package com.d.a.a.c;

/** A response from the WeChat app (BaseResp). Each kind of response gives its own type. */
public abstract class b_2 {
    /** errCode: 0 success, -2 cancelled by the user, other values failed. */
    public int a;
    /** errStr. */
    public String b;
    /** transaction. */
    public String c;
    /** openId. */
    public String d;

    /** getType: the kind of response, 5 for a payment. */
    public abstract int a();

    /** checkArgs: whether the response is well formed. */
    public abstract boolean b();
}
