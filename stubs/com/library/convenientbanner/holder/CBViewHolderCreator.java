/* Stand-in for the ConvenientBanner library (renamed here; not served by any registry):
   makes one page holder (a Holder) for each banner page; written from this app's calls. */
package com.library.convenientbanner.holder;

public interface CBViewHolderCreator {
    Object createHolder();
}
