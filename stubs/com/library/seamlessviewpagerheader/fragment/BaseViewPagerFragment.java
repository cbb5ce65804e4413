/* Stand-in for the seamless view pager header library (not served by any registry): a pager page that
   registers with its host activity under the index in its arguments; written from this app's calls. */
package com.library.seamlessviewpagerheader.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.library.seamlessviewpagerheader.b.a_2;
import com.library.seamlessviewpagerheader.b.b_2;

public abstract class BaseViewPagerFragment extends Fragment implements b_2 {

    private static final String INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    /** The host activity while attached, else null. */
    protected Activity c_3;

    private int index() {
        return getArguments() == null ? 0 : getArguments().getInt(INDEX, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        c_3 = getActivity();
        if (c_3 instanceof a_2) {
            ((a_2) c_3).a(this, index());
        }
    }

    @Override
    public void onDetach() {
        if (c_3 instanceof a_2) {
            ((a_2) c_3).b(this, index());
        }
        c_3 = null;
        super.onDetach();
    }
}
