/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. */
package com.d.a.a.c;

/** A request to the WeChat app (BaseReq); PayReq (com.d.a.a.f.a_2) extends it. */
public abstract class a_2 {
}
