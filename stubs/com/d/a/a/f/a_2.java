/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. */
package com.d.a.a.f;

/** A payment request (PayReq), filled from the server's prepay data. */
public class a_2 extends com.d.a.a.c.a_2 {
    /** appId. */
    public String c;
    /** partnerId. */
    public String d;
    /** prepayId. */
    public String e;
    /** nonceStr. */
    public String f;
    /** timeStamp. */
    public String g;
    /** packageValue, e.g. "Sign=WXPay". */
    public String h;
    /** sign. */
    public String i;
    /** extData, e.g. "recharge". */
    public String j;
}
