/* Stand-in for the seamless view pager header library (not served by any registry): a pager page that
   registers with its host activity under the index in its arguments; written from this app's calls. */
package com.library.seamlessviewpagerheader.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.library.seamlessviewpagerheader.tools.ScrollableFragmentListener;
import com.library.seamlessviewpagerheader.tools.ScrollableListener;

public abstract class BaseViewPagerFragment extends Fragment implements ScrollableListener {

    private static final String INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    /** The host activity while attached, else null. */
    protected Activity hostActivity;

    private int index() {
        return getArguments() == null ? 0 : getArguments().getInt(INDEX, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        if (hostActivity instanceof ScrollableFragmentListener) {
            ((ScrollableFragmentListener) hostActivity).onFragmentAttached(this, index());
        }
    }

    @Override
    public void onDetach() {
        if (hostActivity instanceof ScrollableFragmentListener) {
            ((ScrollableFragmentListener) hostActivity).onFragmentDetached(this, index());
        }
        hostActivity = null;
        super.onDetach();
    }
}
