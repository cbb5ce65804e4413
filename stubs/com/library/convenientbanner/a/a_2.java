/* Stand-in for the ConvenientBanner library (renamed and obfuscated here; not served by any registry):
   makes one page holder (an a.b_2) for each banner page; written from this app's calls. */
package com.library.convenientbanner.a;

public interface a_2 {
    Object a();
}
