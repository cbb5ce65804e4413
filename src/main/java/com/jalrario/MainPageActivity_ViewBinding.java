/*
 * Looks up every view that MainPageActivity needs inside the given source view, stores them in the
 * activity's fields, and attaches listeners that forward clicks, long clicks and item clicks to
 * the activity's handler methods. The constructor does all of the binding, and unbind undoes it.
 * Unbind nulls each activity field, detaches every listener and drops the views it kept for that
 * purpose. The class keeps its own references to the clickable views, because it still needs them
 * after the activity fields are cleared. Unbind can run only once per binding; a second call
 * throws.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.convenientbanner.ConvenientBanner;

public class MainPageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, so a null here means the bindings
   * are already gone.
   */
  private MainPageActivity target;

  /**
   * Raw handles to each view that received a listener, kept only so unbind can remove those
   * listeners. Four of them (no-login, phone, drawer header, test result) have no matching
   * activity field.
   */
  private View gvAddView;
  private View rlFavCarView;
  private View rlCarLifeView;
  private View rlVipServiceView;
  private View rlMyBoxView;
  private View titleFmRightView;
  private View titleFmLeftView;
  private View drawerListView;
  private View noLoginView;
  private View phoneView;
  private View drawerHeaderView;
  private View testResultView;

  @UiThread
  public MainPageActivity_ViewBinding(final MainPageActivity target, View source) {
    // Assigned before any lookup, but the listeners read the final constructor parameter rather
    // than this field, so clearing the field in unbind does not affect them.
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is absent from source or the view has the
    // wrong class. The quoted description is the member name that failure reports, so a layout
    // mismatch surfaces here and not later as a null field.
    target.mainIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mainIcon'", ImageView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'unit'", TextView.class);
    target.imvCarLogo = Utils.findRequiredViewAsType(source, R.id.imv_car_logo, "field 'imvCarLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.car_num, "field 'carNum'", TextView.class);
    // gv_add feeds one field and two handlers, so it is fetched untyped once, then cast for the
    // field and used as the target of both listeners.
    view = Utils.findRequiredView(source, R.id.gv_add, "field 'gvAdd', method 'setOnAddGridViewItemClick', and method 'setOnAddGridVieItemLongClick'");
    target.gvAdd = Utils.castView(view, R.id.gv_add, "field 'gvAdd'", GridView.class);
    gvAddView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position reaches the activity; the row view and the row id are dropped.
        target.setOnAddGridViewItemClick(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The activity's boolean is passed back unchanged. Returning true consumes the long press,
        // so the grid does not also deliver an item click for it.
        return target.setOnAddGridVieItemLongClick();
      }
    });
    target.contentViewpager = Utils.findRequiredViewAsType(source, R.id.contentViewpager, "field 'contentViewpager'", ViewPager.class);
    target.imvMyFav = Utils.findRequiredViewAsType(source, R.id.imv_my_fav, "field 'imvMyFav'", ImageView.class);
    target.tvMyFav = Utils.findRequiredViewAsType(source, R.id.tv_my_fav, "field 'tvMyFav'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_fav_car, "field 'rlFavCar' and method 'onViewClick'");
    target.rlFavCar = Utils.castView(view, R.id.rl_fav_car, "field 'rlFavCar'", RelativeLayout.class);
    rlFavCarView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread post, so a fast double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable row and title frame here shares this one handler, so the activity must
        // tell them apart by the id of the view it receives.
        target.onViewClick(p0);
      }
    });
    target.imvCarLife = Utils.findRequiredViewAsType(source, R.id.imv_car_life, "field 'imvCarLife'", ImageView.class);
    target.tvCarLife = Utils.findRequiredViewAsType(source, R.id.tv_car_life, "field 'tvCarLife'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_car_life, "field 'rlCarLife' and method 'onViewClick'");
    target.rlCarLife = Utils.castView(view, R.id.rl_car_life, "field 'rlCarLife'", RelativeLayout.class);
    rlCarLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.imvVipService = Utils.findRequiredViewAsType(source, R.id.imv_vip_service, "field 'imvVipService'", ImageView.class);
    target.tvVipService = Utils.findRequiredViewAsType(source, R.id.tv_vip_service, "field 'tvVipService'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_vip_service, "field 'rlVipService' and method 'onViewClick'");
    target.rlVipService = Utils.castView(view, R.id.rl_vip_service, "field 'rlVipService'", RelativeLayout.class);
    rlVipServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.imvMyBox = Utils.findRequiredViewAsType(source, R.id.imv_my_box, "field 'imvMyBox'", ImageView.class);
    target.tvMyBox = Utils.findRequiredViewAsType(source, R.id.tv_my_box, "field 'tvMyBox'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_box, "field 'rlMyBox' and method 'onViewClick'");
    target.rlMyBox = Utils.castView(view, R.id.rl_my_box, "field 'rlMyBox'", RelativeLayout.class);
    rlMyBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.share_result_image, "field 'imgRight'", ImageView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.imv_left, "field 'imgLeft'", ImageView.class);
    // The field is typed FrameLayout, so castView fails at bind time if title3_image is declared
    // as a different view class in the layout.
    view = Utils.findRequiredView(source, R.id.title3_image, "field 'titleFmRight' and method 'onViewClick'");
    target.titleFmRight = Utils.castView(view, R.id.title3_image, "field 'titleFmRight'", FrameLayout.class);
    titleFmRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_left_image, "field 'titleFmLeft' and method 'onViewClick'");
    target.titleFmLeft = Utils.castView(view, R.id.title_left_image, "field 'titleFmLeft'", FrameLayout.class);
    titleFmLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.scoreNoLogin = Utils.findRequiredViewAsType(source, R.id.rl_score_no_login, "field 'scoreNoLogin'", RelativeLayout.class);
    target.scoreLogin = Utils.findRequiredViewAsType(source, R.id.rl_score_login, "field 'scoreLogin'", LinearLayout.class);
    target.scrimInsetFram = Utils.findRequiredViewAsType(source, R.id.scrimInsetsFrameLayout, "field 'scrimInsetFram'", FrameLayout.class);
    // The drawer list has only an item-click handler and no long-click one; unbind therefore
    // clears just the item-click listener.
    view = Utils.findRequiredView(source, R.id.lv_drawerlist, "field 'drawerList' and method 'setOnDrawerListItemClick'");
    target.drawerList = Utils.castView(view, R.id.lv_drawerlist, "field 'drawerList'", ListView.class);
    drawerListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // As with the grid, only the position is forwarded, and the activity maps it to a drawer
        // entry.
        target.setOnDrawerListItemClick(p2);
      }
    });
    target.imgNav = Utils.findRequiredViewAsType(source, R.id.img_nav, "field 'imgNav'", ImageView.class);
    target.accountView = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'accountView'", TextView.class);
    target.companyView = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'companyView'", TextView.class);
    target.testNum = Utils.findRequiredViewAsType(source, R.id.test_num, "field 'testNum'", TextView.class);
    target.maintainNum = Utils.findRequiredViewAsType(source, R.id.maintain_num, "field 'maintainNum'", TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionView'", TextView.class);
    target.flow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'flow'", TextView.class);
    target.expiryData = Utils.findRequiredViewAsType(source, R.id.tv_expiry_data, "field 'expiryData'", TextView.class);
    target.lastView = Utils.findRequiredViewAsType(source, R.id.tv_last, "field 'lastView'", TextView.class);
    target.imv_default_car = Utils.findRequiredViewAsType(source, R.id.imv_default_car, "field 'imv_default_car'", ImageView.class);
    target.bindView = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'bindView'", TextView.class);
    target.checkInfo = Utils.findRequiredViewAsType(source, R.id.rl_check_info, "field 'checkInfo'", RelativeLayout.class);
    target.checkTime = Utils.findRequiredViewAsType(source, R.id.tv_check_detail, "field 'checkTime'", TextView.class);
    target.meal = Utils.findRequiredViewAsType(source, R.id.rl_meal, "field 'meal'", RelativeLayout.class);
    // Bound with no field: the view exists only to carry the click listener. It is still required,
    // so a layout without rl_no_login fails here.
    view = Utils.findRequiredView(source, R.id.rl_no_login, "method 'onViewClick'");
    noLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "method 'onViewClick'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The drawer header carries both a debounced click and a long click, and both must be detached
    // in unbind.
    view = Utils.findRequiredView(source, R.id.drawer_header, "method 'onViewClick' and method 'onViewLongClick'");
    drawerHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The long-click listener is not debounced, unlike the click listener on the same view.
        return target.onViewLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_result, "method 'onViewClick'");
    testResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local, then nulls the field before doing anything else. Any later
    // call then sees null and throws.
    MainPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding views after unbind; the activity must not
    // touch these fields afterward.
    target.mainIcon = null;
    target.convenientBanner = null;
    target.score = null;
    target.unit = null;
    target.imvCarLogo = null;
    target.carNum = null;
    target.gvAdd = null;
    target.contentViewpager = null;
    target.imvMyFav = null;
    target.tvMyFav = null;
    target.rlFavCar = null;
    target.imvCarLife = null;
    target.tvCarLife = null;
    target.rlCarLife = null;
    target.imvVipService = null;
    target.tvVipService = null;
    target.rlVipService = null;
    target.imvMyBox = null;
    target.tvMyBox = null;
    target.rlMyBox = null;
    target.rootView = null;
    target.drawerLayout = null;
    target.imgRight = null;
    target.imgLeft = null;
    target.titleFmRight = null;
    target.titleFmLeft = null;
    target.scoreNoLogin = null;
    target.scoreLogin = null;
    target.scrimInsetFram = null;
    target.drawerList = null;
    target.imgNav = null;
    target.accountView = null;
    target.companyView = null;
    target.testNum = null;
    target.maintainNum = null;
    target.versionView = null;
    target.flow = null;
    target.expiryData = null;
    target.lastView = null;
    target.imv_default_car = null;
    target.bindView = null;
    target.checkInfo = null;
    target.checkTime = null;
    target.meal = null;

    ((AdapterView<?>) gvAddView).setOnItemClickListener(null);
    ((AdapterView<?>) gvAddView).setOnItemLongClickListener(null);
    gvAddView = null;
    // Each stored view has its listeners set to null before its reference is dropped. These fields
    // are the only remaining handles, so reversing the order would leave the listeners attached.
    rlFavCarView.setOnClickListener(null);
    rlFavCarView = null;
    rlCarLifeView.setOnClickListener(null);
    rlCarLifeView = null;
    rlVipServiceView.setOnClickListener(null);
    rlVipServiceView = null;
    rlMyBoxView.setOnClickListener(null);
    rlMyBoxView = null;
    titleFmRightView.setOnClickListener(null);
    titleFmRightView = null;
    titleFmLeftView.setOnClickListener(null);
    titleFmLeftView = null;
    ((AdapterView<?>) drawerListView).setOnItemClickListener(null);
    // Only the item-click listener was set on the drawer list, so that is the only one removed.
    drawerListView = null;
    noLoginView.setOnClickListener(null);
    noLoginView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    drawerHeaderView.setOnClickListener(null);
    // The header's long-click listener is removed as well, matching the two listeners attached in
    // the constructor.
    drawerHeaderView.setOnLongClickListener(null);
    drawerHeaderView = null;
    testResultView.setOnClickListener(null);
    testResultView = null;
  }
}
