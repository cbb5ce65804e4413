/* Stand-in for the ConvenientBanner library (not served by any registry): page click listener; written
   from this app's calls. */
package com.library.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
