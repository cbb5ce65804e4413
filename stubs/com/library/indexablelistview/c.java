/* Stand-in for the indexable sticky list library (not served by any registry): the type of the extra
   header sections that IndexableStickyListView.a(List, c...) takes. The app always passes none. */
package com.library.indexablelistview;

public class c {
}
