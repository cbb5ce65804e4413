/* Stand-in for the ConvenientBanner library (not served by any registry): a page holder that makes a
   page's view and shows one item in it; written from this app's calls. */
package com.library.convenientbanner.a;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data, View view);
}
