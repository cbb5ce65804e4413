/* Stand-in for the indexable sticky list library (not served by any registry): the entry type under its
   other name this app uses, a subclass of IndexEntity so both kinds of entry go into the same list. */
package com.library.indexablelistview;

public class IndexableItem extends IndexEntity {
}
