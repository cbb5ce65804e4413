/*
 * The constructor takes the inflated layout, finds each required view by id, casts it and stores
 * it in MainActivity's fields. It then gives the drawer list, both title frames and the drawer
 * header listeners that forward into MainActivity's handler methods. The private View fields keep
 * the listener views so that unbind() can detach them later. It must be built after the layout
 * exists and on the main thread. After unbind() every bound field of the target is null, so the
 * activity must not touch those views after that point.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.convenientbanner.ConvenientBanner;

/**
 * Wires MainActivity's @BindView fields and its @OnClick/@OnItemClick/@OnLongClick handlers to the
 * inflated layout (found by ButterKnife.bind in BaseActivity.setContentView), and undoes both in
 * unbind(). One instance serves one target, and unbind() may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind(). A null value means the bindings
   * are already gone, and a second unbind() then throws.
   */
  private MainActivity target;

  /**
   * Each view that got a listener, kept so unbind() can detach it. drawer_header has no field.
   */
  private View drawerListView;
  private View titleFmLeftView;
  private View titleFmRightView;
  private View drawerHeaderView;

  /**
   * If an id is missing, each findRequired call throws IllegalStateException naming the field or
   * method from its description string. A view of the wrong class makes the cast throw.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.accountView = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'accountView'", TextView.class);
    target.companyView = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'companyView'", TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionView'", TextView.class);
    target.imgNav = Utils.findRequiredViewAsType(source, R.id.img_nav, "field 'imgNav'", ImageView.class);
    // One lookup feeds both the field and the listener, so the description string names both in
    // any error.
    view = Utils.findRequiredView(source, R.id.lv_drawerlist, "field 'drawerList' and method 'setOnDrawerListItemClick'");
    target.drawerList = Utils.castView(view, R.id.lv_drawerlist, "field 'drawerList'", ListView.class);
    drawerListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position reaches the target.
        target.setOnDrawerListItemClick(p2);
      }
    });
    target.mainIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mainIcon'", ImageView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.imv_left, "field 'imgLeft'", ImageView.class);
    // Field and id names differ: imgRight is R.id.share_result_image, titleFmRight R.id.title3_image.
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.share_result_image, "field 'imgRight'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_image, "field 'titleFmLeft' and method 'onViewClick'");
    target.titleFmLeft = Utils.castView(view, R.id.title_left_image, "field 'titleFmLeft'", FrameLayout.class);
    titleFmLeftView = view;
    // The debouncing listener drops a click that arrives before the previous one has been released
    // on the main thread. A quick double tap therefore calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because title_left_image, title3_image and drawer_header
        // all share onViewClick, which can tell them apart by id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title3_image, "field 'titleFmRight' and method 'onViewClick'");
    target.titleFmRight = Utils.castView(view, R.id.title3_image, "field 'titleFmRight'", FrameLayout.class);
    titleFmRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.scrimInsetFram = Utils.findRequiredViewAsType(source, R.id.scrimInsetsFrameLayout, "field 'scrimInsetFram'", FrameLayout.class);
    // drawer_header only gets listeners, so unlike the others no target field is assigned here.
    view = Utils.findRequiredView(source, R.id.drawer_header, "method 'onViewClick' and method 'onViewLongClick'");
    drawerHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The long click is not debounced; true consumes it, so no click follows.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick();
      }
    });
  }

  /**
   * Overrides must call super so these references are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so a repeated call always hits the check
    // above.
    this.target = null;

    target.drawerLayout = null;
    target.convenientBanner = null;
    target.accountView = null;
    target.companyView = null;
    target.versionView = null;
    target.imgNav = null;
    target.drawerList = null;
    target.mainIcon = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.contentView = null;
    target.titleFmLeft = null;
    target.titleFmRight = null;
    target.scrimInsetFram = null;

    ((AdapterView<?>) drawerListView).setOnItemClickListener(null);
    drawerListView = null;
    titleFmLeftView.setOnClickListener(null);
    titleFmLeftView = null;
    titleFmRightView.setOnClickListener(null);
    titleFmRightView = null;
    drawerHeaderView.setOnClickListener(null);
    drawerHeaderView.setOnLongClickListener(null);
    drawerHeaderView = null;
  }
}
