/* Stand-in for the indexable sticky list library (not served by any registry): the entry type under its
   plain name, one type with the obfuscated b_2 so both kinds of entry go into the same list. */
package com.library.indexablelistview;

public class IndexableItem extends b_2 {
}
