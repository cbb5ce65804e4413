/* Stand-in for the ConvenientBanner library (not served by any registry): a page holder that makes a
   page's view and shows one item in it; written from this app's calls. */
package com.library.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data, View view);
}
