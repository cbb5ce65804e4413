/* Stand-in for the seamless view pager header library (not served by any registry): a page that answers
   whether its content keeps a drag; written from this app's calls. */
package com.library.seamlessviewpagerheader.tools;

import android.view.MotionEvent;

public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
