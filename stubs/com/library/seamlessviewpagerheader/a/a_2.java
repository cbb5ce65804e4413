/* Stand-in for the seamless view pager header library (renamed and obfuscated here; not served by any
   registry): tells whether a page's scrolling view keeps a downward drag; written from this app's calls. */
package com.library.seamlessviewpagerheader.a;

import android.view.MotionEvent;
import android.view.View;

public class a_2 {

    /**
     * True while the view is scrolled away from its top, so a downward drag scrolls the view instead of
     * pulling the header out. The event is the drag being decided.
     */
    public boolean a(MotionEvent event, View view) {
        return view != null && view.canScrollVertically(-1);
    }
}
