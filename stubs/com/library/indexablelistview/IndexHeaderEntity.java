/* Stand-in for the indexable sticky list library (not served by any registry): the type of the extra
   header sections that IndexableStickyListView.bindDatas(List, IndexHeaderEntity...) takes. The app always
   passes none. */
package com.library.indexablelistview;

public class IndexHeaderEntity {
}
