/* Stand-in for the seamless view pager header library (not served by any registry): the host activity,
   with which each page fragment registers itself by page index; written from this app's calls. */
package com.library.seamlessviewpagerheader.b;

public interface a_2 {
    void a(b_2 listener, int position);

    void b(b_2 listener, int position);
}
