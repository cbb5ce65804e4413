/* Stand-in for the indexable sticky list library (renamed here; not served by any registry):
   an entry of the list, indexed by its name; written from this app's calls. */
package com.library.indexablelistview;

public class IndexEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
