/*
 * Shows AppChildConfig shortcuts in a grid that forms one page of a ViewPager with a seamless
 * header. updateConfigs refills the configs list in place and notifies the adapter that
 * initGridView built over it. onCreateView inflates the layout once and reuses it later. Each cell
 * shows either a local drawable chosen by the config's number or an icon loaded with Glide, and a
 * late icon is dropped when the cell has since been bound to another item. A tap that passes the
 * double-click filter sends the tapped config to the host activity.
 */
package com.jalrario.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.library.seamlessviewpagerheader.fragment.BaseViewPagerFragment;
import com.jalrario.AppResources;
import com.jalrario.MainPageActivity;
import com.jalrario.R;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager page showing AppChildConfig shortcuts in a grid. Clicks pass the config to
 * MainPageActivity.onShortCutClick, which requires hostActivity to be a MainPageActivity.
 */
public class MyVIPServiceFragment extends BaseViewPagerFragment implements AdapterView.OnItemClickListener {

    /**
     * Inflated only on the first onCreateView call and kept afterwards, so the grid and its
     * adapter are built a single time.
     */
    private View rootView;
    private BaseListAdapter adapter;
    private GridView gridView;
    private com.library.seamlessviewpagerheader.delegate.AbsListViewDelegate touchHelper = new com.library.seamlessviewpagerheader.delegate.AbsListViewDelegate();
    /**
     * Changed in place by updateConfigs and never reassigned, so the list object given to the
     * adapter is the same one onItemClick indexes by grid position.
     */
    private List<AppChildConfig> configs = new ArrayList<AppChildConfig>();

    /**
     * Creates the fragment with its ViewPager index.
     *
     * @param index : fragment index which is used by ViewPager
     * @return Fragment
     */
    public static MyVIPServiceFragment newInstance(int index) {
        // Instance fragment
        Bundle bundle = new Bundle();
        bundle.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", index);
        MyVIPServiceFragment fragment = new MyVIPServiceFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        adapter = new BaseListAdapter<AppChildConfig>(hostActivity, configs, R.layout.item_grid_main_view) {
            @Override
            public void bindView(CommonViewHolder holder, AppChildConfig item, int pos) {
                // holder1 is captured by the load callback; the bound item is then stored in the
                // ImageView's tag under R.id.imageV, so the callback can tell whether the cell
                // still shows that item.
                CommonViewHolder holder1 = holder;
                ((ImageView) holder.getView(R.id.imageV)).setTag(R.id.imageV, item);

                // An empty name marks a blank cell, whose text is hidden and background cleared; a
                // null name is not equal to "" and takes the visible branch.
                if (!"".equals(item.getName())) {
                    holder.setVisibility2(R.id.text, View.VISIBLE);
                    String formIcon = item.getFormIcon();
                    // Without a remote icon the drawable is found by field name: getNum 2 gives
                    // "icon_main_menu_2" in AppResources.Drawables; -1 means no such field, and
                    // resource 0 clears the background.
                    if (ResponseParser.isBlankString(formIcon)) {
                        Class<AppResources.Drawables> c = AppResources.Drawables.class;
                        String fieldName = "icon_main_menu_" + item.getNum();
                        int id = AppUtils.getResourceId(fieldName, c);
                        if (id != -1) {
                            holder.setBackgroundResource2(R.id.imageV, id);
                        } else {
                            holder.setBackgroundResource2(R.id.imageV, 0);
                        }
                    } else {

                        // No earlier request is cancelled here; stale results are filtered in the
                        // callback instead.
                        Glide.with(MyVIPServiceFragment.this.hostActivity).load(formIcon)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        ImageView im = (ImageView) holder1.getView(R.id.imageV);
                                        // Compares by reference: if a recycled cell has been
                                        // rebound to another item before this load finished, the
                                        // result is ignored and the newer item's background is
                                        // kept.
                                        if (im.getTag(R.id.imageV) != item) {
                                            return;
                                        }
                                        im.setBackground(resource);

                                    }
                                });
                    }
                    holder.setText2(R.id.text, item.getName());
                } else {
                    holder.setVisibility2(R.id.text, View.GONE);
                    holder.setBackgroundResource2(R.id.imageV, 0);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public void updateConfigs(List<AppChildConfig> configs) {
        this.configs.clear();
        this.configs.addAll(configs);
        // Before onCreateView there is no adapter; the list is still filled, and initGridView
        // later builds the adapter over it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent ev) {
        return touchHelper.isViewBeingDragged(ev, gridView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pager, container, false);
            initGridView(rootView);
        }
        // A View can have only one parent; the cached root may still sit in the previous container
        // and must be removed before the new container adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Repeated fast taps are dropped, and so are taps while no host is attached; pos is used
        // directly as an index into configs.
        if (!AppUtils.isFastDoubleClick() && hostActivity != null) {
            AppChildConfig info = configs.get(pos);
            ((MainPageActivity) hostActivity).onShortCutClick(info);
        }
    }
}
