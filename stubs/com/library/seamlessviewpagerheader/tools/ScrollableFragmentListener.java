/* Stand-in for the seamless view pager header library (not served by any registry): the host activity,
   with which each page fragment registers itself by page index; written from this app's calls. */
package com.library.seamlessviewpagerheader.tools;

public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
