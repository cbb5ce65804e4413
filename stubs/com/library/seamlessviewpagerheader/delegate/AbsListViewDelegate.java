/* Stand-in for the seamless view pager header library (renamed here; not served by any
   registry): tells whether a page's scrolling view keeps a downward drag; written from this app's calls. */
package com.library.seamlessviewpagerheader.delegate;

import android.view.MotionEvent;
import android.view.View;

public class AbsListViewDelegate {

    /**
     * True while the view is scrolled away from its top, so a downward drag scrolls the view instead of
     * pulling the header out. The event is the drag being decided.
     */
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        return view != null && view.canScrollVertically(-1);
    }
}
