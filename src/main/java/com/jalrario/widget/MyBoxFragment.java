/*
 * Pager page that shows shortcut entries in a grid and passes a tapped entry to the host
 * MainPageActivity. setConfigs fills the list the adapter was built on, so entries set before or
 * after the view exists are shown. onCreateView builds the view and adapter once and reuses them.
 * Each cell loads a remote icon with Glide when one is given, or a bundled drawable picked by the
 * entry's number.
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
import com.library.seamlessviewpagerheader.delegate.AbsListViewDelegate;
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

public class MyBoxFragment extends BaseViewPagerFragment implements AdapterView.OnItemClickListener {

  private AbsListViewDelegate touchHelper = new AbsListViewDelegate();
  private View rootView;
  private GridView gridView;
  private BaseListAdapter gridAdapter;
  private List<AppChildConfig> configs = new ArrayList<>();

  public static MyBoxFragment newInstance(int content) {
    Bundle arguments = new Bundle();
    arguments.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", content);
    MyBoxFragment myBoxFragment = new MyBoxFragment();
    myBoxFragment.setArguments(arguments);
    return myBoxFragment;
  }

  private void setupGrid(View parent) {
    gridView = (GridView) parent.findViewById(R.id.gridview);
    gridAdapter = new BaseListAdapter<AppChildConfig>(hostActivity, configs, R.layout.item_grid_main_view) {

      @Override public void bindView(final CommonViewHolder holder, AppChildConfig datum, int position) {
        // A new token per bind is tagged on the image; the Glide callback applies its drawable
        // only while the tag still matches, so a recycled cell never shows an icon loaded for an
        // earlier position.
        final Object bindToken = new Object();
        holder.getView(R.id.imageV).setTag(bindToken);
        // An empty name marks a blank cell: its text is hidden and its image cleared.
        if (!"".equals(datum.getName())) {
          holder.setVisibility2(R.id.text, View.VISIBLE);
          if (!ResponseParser.isBlankString(datum.getFormIcon())) {
            // The old image is cleared first, so a reused cell stays empty until the new icon
            // arrives.
            holder.setBackgroundResource2(R.id.imageV, 0);
            Glide.with(MyBoxFragment.this.hostActivity).load(datum.getFormIcon()).transition(DrawableTransitionOptions.withCrossFade()).into(new SimpleTarget<Drawable>() {
              @Override public void onResourceReady(Drawable resource,
                  Transition<? super Drawable> transition) {
                showDrawable(resource, transition);
              }

              public void showDrawable(Drawable resource, Transition<? super Drawable> transition) {
                ImageView destView = (ImageView) holder.getView(R.id.imageV);
                if (destView.getTag() == bindToken) {
                  destView.setBackground(resource);
                }
              }
            });
          } else {
            // Number 3 gives icon_main_menu_3; -1 means no such drawable, so the image is cleared.
            int drawable = AppUtils.getResourceId("icon_main_menu_" + datum.getNum(), AppResources.Drawables.class);
            if (drawable != -1) {
              holder.setBackgroundResource2(R.id.imageV, drawable);
            } else {
              holder.setBackgroundResource2(R.id.imageV, 0);
            }
          }
          holder.setText2(R.id.text, datum.getName());
        } else {
          holder.setVisibility2(R.id.text, View.GONE);
          holder.setBackgroundResource2(R.id.imageV, 0);
        }
      }
    };
    gridView.setAdapter(gridAdapter);
    gridView.setOnItemClickListener(this);
  }

  public void setConfigs(List<AppChildConfig> configs) {
    // Refills the same list instance the adapter holds; before the grid is built the adapter is
    // null and the data simply waits.
    this.configs.clear();
    this.configs.addAll(configs);
    if (gridAdapter != null) {
      gridAdapter.notifyDataSetChanged();
    }
  }

  @Override public boolean isViewBeingDragged(MotionEvent event) {
    return touchHelper.isViewBeingDragged(event, gridView);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is kept across recreation; it may still sit in an old container, and a view can't
    // have two parents, so it is detached first.
    if (null == rootView) {
      rootView = inflater.inflate(R.layout.fragment_pager, container, false);
      setupGrid(rootView);
    }
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (null != parent) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Fast repeat taps are ignored; position indexes configs directly because the adapter shows
    // that list.
    if (!AppUtils.isFastClick() && hostActivity != null) {
      AppChildConfig appChildConfig = configs.get(position);
      ((MainPageActivity) hostActivity).onShortCutClick(appChildConfig);
    }
  }
}
