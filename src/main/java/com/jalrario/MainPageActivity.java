/*
 * Drives the app's home screen. Setup runs in onCreateView in a fixed order: views, drawer and
 * shortcut grid first, then the four ViewPager tab fragments, the broadcast receiver, and finally
 * user, SIM, version and app-info loading, which needs the adapters and fragments built earlier.
 * The shared state includes the current login info (softInfo, mCurUser), the cached SIM record,
 * banner entries and shortcut configs; broadcast actions and network callbacks feed this state and
 * then redraw the card, badge, banner and menus. A collapsible header slides with touch moves
 * through ViewPagerHeaderHelper, and the ViewPager is shifted by the same amount.
 */
package com.jalrario;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.OnLongClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.library.convenientbanner.ConvenientBanner;
import com.library.seamlessviewpagerheader.tools.ScrollableListener;
import com.library.seamlessviewpagerheader.tools.ViewPagerHeaderHelper;
import com.library.seamlessviewpagerheader.widget.TouchCallbackLayout;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.ColumnItemAdapter;
import com.jalrario.adapter.MainPageFragmentAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.holder.IntegerBannerHolder;
import com.jalrario.adapter.holder.StringBannerHolder;
import com.jalrario.apn.MQTTService;
import com.jalrario.bean.BaseAdImageUrlInfo;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.FaultGroup;
import com.jalrario.bean.Item;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MegTypeCountBean;
import com.jalrario.bean.ModelApp;
import com.jalrario.bean.ModelAppInfo;
import com.jalrario.bean.ServiceAppInfo;
import com.jalrario.bean.Sim;
import com.jalrario.bean.SimInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.Version;
import com.jalrario.bean.VersionData;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.bean.appconfig.AppShortCutConfig;
import com.jalrario.data.MsgTypeCountReturnData;
import com.jalrario.image.ImageLoader;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.network.ServiceListLoader;
import com.jalrario.service.WService;
import com.jalrario.service.WinfoService;
import com.jalrario.storage.AdImageUrlDao;
import com.jalrario.storage.AppShortCutConfigDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.ModelAppDao;
import com.jalrario.storage.SimDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ServerPrefs;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.MyBoxFragment;
import com.jalrario.widget.MyCarLifeFragment;
import com.jalrario.widget.MyFavoriteCarFragment;
import com.jalrario.widget.MyVIPServiceFragment;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Main Activity for App
 */
@Deprecated
public class MainPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        DrawerLayout.DrawerListener, com.library.convenientbanner.listener.OnItemClickListener,
        com.library.seamlessviewpagerheader.tools.ScrollableFragmentListener, ViewPagerHeaderHelper.OnViewPagerTouchListener, TouchCallbackLayout.TouchEventListener {

    /**
     * Tag given to the update-check request, so that the version dialog's cancel listener and
     * onDestroy can cancel that request by the same name.
     */
    private final String VERSION_REQUEST_TAG = "REQUEST_VERSION_TAG";
    /**
     * Tag for the SIM info request; the SIM dialog's cancel listener and onDestroy cancel by this
     * tag.
     */
    private final String SIM_REQUEST_TAG = "REQUEST_SIM_TAG";
    /**
     * Each action string ends with the app package name, so any sender must build exactly the same
     * string for registerActionReceiver to match it.
     */
    public static final String imageDownedAction = "ACTION_IMAGE_DOWNED_" + JalraRioApp.getInstance().getPackageName();
    public static final String refreshMainPageAction = "ACTION_REFRESH_MAIN_PAGE_" + JalraRioApp.getInstance().getPackageName();
    public static final String refreshBannerAction = "ACTION_REFRESH_BANNER_" + JalraRioApp.getInstance().getPackageName();
    public static final String refreshFaultMaintainAction = "ACTION_REFRESH_FAULT_MAINTAIN_" + JalraRioApp.getInstance().getPackageName();
    public static final String initMileageAction = "com.jalrario.action.initmileage." + JalraRioApp.getInstance().getPackageName();
    public static final String msgChangedAction = "com.jalrario.msg.changed." + JalraRioApp.getInstance().getPackageName();
    /**
     * Static, so it is shared by every instance of this activity; parseServiceData clears it and
     * refills it with only those entries whose PackageName equals the daijia package string
     * resource.
     */
    private static ArrayList<ServiceAppInfo> daijiaServices;
    /**
     * Target activities in this list are started with request code 666 by startTargetActivity, and
     * the message-count sync after the launch is skipped for them.
     */
    private final List<String> activityNames = Arrays.asList(RecallInfoActivity.class.getName(),
                                                             CarMessageActivity.class.getName(), ServiceInfoActivity.class.getName());
    /**
     * zeroIndex and pageOneIndex select the first two menu groups in updateFragments; zeroIndex is
     * also the page saved when there is no ViewPager.
     */
    private final int zeroIndex = 0;
    public final int pageOneIndex = 1;
    @BindView(R.id.gv_add)
    GridView gvAdd;
    @BindView(R.id.rl_meal)
    RelativeLayout meal;
    @BindView(R.id.rl_check_info)
    RelativeLayout checkInfo;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.scrimInsetsFrameLayout)
    FrameLayout scrimInsetFram;
    @BindView(R.id.lv_drawerlist)
    ListView drawerList;
    @BindView(R.id.icon)
    ImageView mainIcon;
    @BindView(R.id.imv_left)
    ImageView imgLeft;
    @BindView(R.id.share_result_image)
    ImageView imgRight;
    @BindView(R.id.title_left_image)
    FrameLayout titleFmLeft;
    @BindView(R.id.title3_image)
    FrameLayout titleFmRight;
    @BindView(R.id.img_nav)
    ImageView imgNav;
    @BindView(R.id.tv_flow)
    TextView flow;
    @BindView(R.id.tv_account)
    TextView accountView;
    @BindView(R.id.tv_company)
    TextView companyView;
    @BindView(R.id.tv_expiry_data)
    TextView expiryData;
    @BindView(R.id.tv_bind)
    TextView bindView;
    @BindView(R.id.tv_last)
    TextView lastView;
    @BindView(R.id.rl_score_no_login)
    RelativeLayout scoreNoLogin;
    @BindView(R.id.rl_score_login)
    LinearLayout scoreLogin;
    @BindView(R.id.tv_version)
    TextView versionView;
    @BindView(R.id.imv_default_car)
    ImageView imv_default_car;
    @BindView(R.id.car_num)
    TextView carNum;
    @BindView(R.id.tv_check_detail)
    TextView checkTime;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.test_num)
    TextView testNum;
    @BindView(R.id.unit)
    TextView unit;
    @BindView(R.id.maintain_num)
    TextView maintainNum;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    /**
     * Page index read back from the saved state in onRestoreInstanceState and applied to the
     * ViewPager.
     */
    private int savedPosition;
    private String positionKey = "position";
    /**
     * Tab page indexes; onViewClick and onPageSelected use them to pick the page and the tab to
     * highlight, and they match the order that createDrawerItems-independent
     * createDefaultFragments adds the four fragments.
     */
    private final int tabFavCarIndex = 0;
    private final int tabCarLifeIndex = 1;
    private final int tabVipServiceIndex = 2;
    private final int tabMyBoxIndex = 3;
    //默认Banner图片
    private List<Integer> defaultBannerIds = Arrays.asList(
                R.drawable.banner_01);
    /**
     * Header view looked up in initHeaderScroll; its translationY runs from 0 (fully shown) to
     * -headerHeight (fully hidden).
     */
    private View viewpagerHeader;
    /**
     * Backing list of the shortcut grid adapter; updateShortCuts refills it in place, so the
     * adapter keeps pointing at the same list object.
     */
    private List<AppShortCutConfig> shortCutConfigs = new ArrayList<AppShortCutConfig>();
    /**
     * Scroll duration handed to the banner on the first, non-fresh banner load only.
     */
    private int bannerScrollDuration = 3000;
    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.imv_car_logo)
    ImageView imvCarLogo;
    @BindView(R.id.rl_my_box)
    RelativeLayout rlMyBox;
    @BindView(R.id.rl_fav_car)
    RelativeLayout rlFavCar;
    @BindView(R.id.rl_car_life)
    RelativeLayout rlCarLife;
    @BindView(R.id.rl_vip_service)
    RelativeLayout rlVipService;
    @BindView(R.id.imv_my_fav)
    ImageView imvMyFav;
    @BindView(R.id.imv_car_life)
    ImageView imvCarLife;
    @BindView(R.id.imv_vip_service)
    ImageView imvVipService;
    @BindView(R.id.imv_my_box)
    ImageView imvMyBox;
    @BindView(R.id.tv_my_fav)
    TextView tvMyFav;
    @BindView(R.id.tv_car_life)
    TextView tvCarLife;
    @BindView(R.id.tv_vip_service)
    TextView tvVipService;
    @BindView(R.id.tv_my_box)
    TextView tvMyBox;
    //顶部滑动
    private SparseArrayCompat<ScrollableListener> headerTouchListeners = new SparseArrayCompat<ScrollableListener>();
    /**
     * Scaled touch slop from ViewConfiguration; onMoveEnded treats finger travel within this
     * distance as no clear direction.
     */
    private int touchSlop;
    private int touchOffset;
    /**
     * Sum of three dimension resources set in initHeaderScroll; the ViewPager is always placed
     * headerHeight below the header's current translation.
     */
    private int headerHeight;
    private ViewPagerHeaderHelper headerScrollHelper;
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * down time of the simulated touch events sent to the view pager
     */
    long touchDownTime = -1;


    private MyFavoriteCarFragment favCarFragment;
    private MyCarLifeFragment carLifeFragment;
    private MyVIPServiceFragment vipServiceFragment;
    private MyBoxFragment boxFragment;
    /**
     * counts of moves after the header reached its hidden or shown position
     */
    int hiddenSwipeCount = 0;
    int shownSwipeCount = 0;
    /**
     * Fragments given to the pager adapter, either created fresh or taken back from the
     * FragmentManager after a restore.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private BaseListAdapter<Item> drawerAdapter;
    /**
     * Drawer row index to act on once the drawer has closed; -1 means nothing is pending, and
     * onDrawerClosed always resets it to -1.
     */
    private int pendingDrawerAction = -1;
    private ColumnItemAdapter shortCutAdapter;
    private ModelApp modelApp;
    private LoadingDialog versionDialog;
    private LoadingDialog simDialog;
    private AppShortCutConfigDao shortCutDao = new AppShortCutConfigDao();
    /**
     * Menu groups from the last refreshUserUi, kept alongside the shortcut list when the shortcuts
     * are rebuilt.
     */
    private List<List<AppChildConfig>> childConfigGroups = new ArrayList<List<AppChildConfig>>();
    /**
     * Title string ids for the four tabs, in the same order as the tab indexes 0 to 3.
     */
    private int[] drawerTitleResIds = new int[]{R.string.my_fav_car, R.string.car_life, R.string.vip_service,
            R.string.my_box};
    /**
     * Banner entries in display order; a click position from the banner indexes straight into this
     * list, since the banner pages are built from it in the same order.
     */
    private List<BaseAdImageUrlInfo> bannerInfos = new ArrayList<BaseAdImageUrlInfo>();
    private AppShortCutConfig selectedShortCut;
    //广播接收相关
    private BroadcastReceiver receiver;
    @BindView(R.id.contentViewpager)
    ViewPager contentViewpager;
    /**
     * Set to true in onResume and cleared 500 ms later by resumeHandler; while it is true onKeyUp
     * swallows the back key.
     */
    private boolean backKeyBlocked = false;
    /**
     * Any message clears the back-key block; onResume posts one with a 500 ms delay.
     */
    private Handler resumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            backKeyBlocked = false;
        }
    };
    private SharedPreferences prefs;

    /**
     * 拨打服务热线
     */
    private void callHotline() {
        // Picks the text shown and the number dialed for the service hotline from the registered
        // software info, with fallbacks for each field.
        String displayTel;
        String toCallTel;
        // Without software info or its IDSID the generic hotline text and AppUtils' hotline number
        // are used; otherwise IdsName and SeviceTel are used, and a blank value falls back to a
        // default string or a built-in number.
        if(softInfo == null || ResponseParser.isBlankString(softInfo.IDSID)){
            displayTel = getString(R.string.instantly_order_hot_line);
            toCallTel = AppUtils.getHotline(mContext);
        }else{
            displayTel = ResponseParser.isBlankString(softInfo.IdsName) ? getString(R.string.service_hot_line) : softInfo.IdsName.trim();
            toCallTel =  ResponseParser.isBlankString(softInfo.SeviceTel) ? "4001234567" : softInfo.SeviceTel;
        }
        showDialDialog(displayTel, toCallTel, null,ApiUrls.optionThree);
    }

    /**
     * Puts all four tab icons and tab backgrounds back to their unselected look; each
     * tab-selection path calls this first and then highlights one tab.
     */
    private void resetTabBackgrounds() {
        imvMyFav.setBackgroundResource(R.drawable.car1);
        imvCarLife.setBackgroundResource(R.drawable.life);
        imvVipService.setBackgroundResource(R.drawable.vip);
        imvMyBox.setBackgroundResource(R.drawable.box);

        rlFavCar.setBackgroundResource(R.color.alpha_17_percent_white);
        rlCarLife.setBackgroundResource(R.color.alpha_17_percent_white);
        rlVipService.setBackgroundResource(R.color.alpha_17_percent_white);
        rlMyBox.setBackgroundResource(R.color.alpha_17_percent_white);
    }

    /**
     * 初始化主界面的4个Fragment,并监听选项卡切换
     */
    private void setupViewPager() {
        // Hands the fragment list to the pager and listens for page changes, so that swipes also
        // update the tab highlight in onPageSelected.
        contentViewpager.setAdapter(new MainPageFragmentAdapter(getSupportFragmentManager(), fragments));
        contentViewpager.addOnPageChangeListener(this);
        //设置默认显示的子项目
        contentViewpager.setCurrentItem(tabFavCarIndex);
        imvMyFav.setBackgroundResource(R.drawable.car0);
        rlFavCar.setBackgroundResource(R.color.alpha_10_percent_white);
        // A limit of 3 keeps every page of the four-page pager alive, so fragments are not
        // destroyed when the user moves between distant tabs.
        contentViewpager.setOffscreenPageLimit(3);
    }

    /**
     * 调整Banner图片的比例
     */
    private void adjustBannerHeight() {
        // Sets the banner height from the screen width so the banner keeps a 1044:360 ratio; for a
        // width of 1080 px the height is 360 * 1080 / 1044 = 372 px (integer division).
        int[] screenSize = AppUtils.getScreenSize(this);
        int i = 1044;
        int j = 360;
        int width = screenSize[0];
        int height = j * width / i;
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) convenientBanner.getLayoutParams();
        imgParams.height = height;
        convenientBanner.setLayoutParams(imgParams);
    }

    /**
     * 初始化快捷菜单列表
     */
    private void initShortCutGrid() {
        // The grid adapter shows a real shortcut (icon and name) or, for a placeholder with an
        // empty name, only the plus image; clicking a placeholder goes to openAddShortCut.
        shortCutAdapter = new ColumnItemAdapter<AppShortCutConfig>(JalraRioApp.getInstance(), shortCutConfigs,
                R.layout.item_grid_view) {

            @Override
            public void bindItem(final CommonViewHolder holder, AppShortCutConfig item, int position) {
                if (!"".equals(item.getName())) {
                    holder.setVisibility(R.id.rl_content, View.VISIBLE);
                    holder.setVisibility(R.id.imv_plus, View.GONE);
                    // Without a remote icon, a local drawable named "icon_main_menu_y_" plus the
                    // item number is looked up in IconResources.MainMenu; if it is not found (-1)
                    // the background is cleared to 0, so a recycled cell does not keep an old
                    // icon.
                    if (ResponseParser.isBlankString(item.getFormIcon())) {
                        int drawableid = AppUtils.getDrawableId("icon_main_menu_y_" + item.getNum(),
                                IconResources.MainMenu.class);
                        if (drawableid != -1) {
                            holder.setBackgroundResource(R.id.imageV, drawableid);
                        } else {
                            holder.setBackgroundResource(R.id.imageV, 0);
                        }
                    } else {
                        // A remote icon loads asynchronously through ImageLoader with a
                        // cross-fade, and the holder's image view is filled once the drawable is
                        // ready.
                        ImageLoader.with(MainPageActivity.this)
                                .load(item.getFormIcon_bar())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                        ImageView imageView = (ImageView) holder.getView(R.id.imageV);
                                        imageView.setBackground(drawable);
                                    }

                                });
                    }
                    holder.setText(R.id.text, item.getName());
                } else {
                    holder.setVisibility(R.id.rl_content, View.GONE);
                    holder.setVisibility(R.id.imv_plus, View.VISIBLE);
                }
            }
        };
        gvAdd.setAdapter(shortCutAdapter);
    }

    /**
     * Builds the home layout: sizes the banner and then shows the stored banner entries (fresh =
     * false re-reads them from AdImageUrlDao).
     */
    private void setupHomeLayout() {
        prepareLayout();
        adjustBannerHeight();
        loadBannerData(false);
    }

    private void prepareLayout() {
    }

    /**
     * 添加快捷操作
     */
    private void openAddShortCut() {
    }

    /**
     * Index 2 of the drawer holds the settings row only while updateSettingsItem has inserted it;
     * otherwise that index holds the check-update row. onDrawerClosed uses this to map indexes 2
     * and 3.
     */
    private boolean isSettingsItemShown() {
        Item mrlItem = drawerAdapter.getItem(2);
        return mrlItem != null && mrlItem.getDrawable() == R.drawable.settings;
    }

    private void openLogActivity() {
        startActivity(new Intent(this, LogActivity.class));
    }

    /**
     * 载入服务站列表数据
     */
    private void initPrefsAndShortcuts() {
        // prefs and daijiaServices must be set before parseServiceData runs, because it writes to
        // prefs and fills daijiaServices.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        daijiaServices = new ArrayList<ServiceAppInfo>();
        loadServiceData(this, true);
    }

    /**
     * 注册广播接收Receiver
     */
    private void registerActionReceiver() {
        // One receiver handles every app-internal refresh action: each branch re-reads local data
        // or starts a network request and then redraws the affected section.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("MainPageActivity", action);
                // A downloaded image only reloads the main icon and needs none of the other
                // refreshes.
                if (imageDownedAction.equals(action)) {
                    BackgroundUtil.loadMainIcon(MainPageActivity.this, mainIcon);
                    return;
                } else if (initMileageAction.equals(action)) {
                    // Looks up the stored user by the "idc" extra and passes it to initMileage
                    // together with the "isConfirm" flag (false when the extra is absent).
                    String idc = intent.getStringExtra("idc");
                    boolean isConfirm = intent.getBooleanExtra("isConfirm", false);
                    UserInfoDao dao = UserInfoDao.getInstance(MainPageActivity.this);
                    UserInfo info = dao.findByIdc(idc);
                    initMileage(info, isConfirm);
                } else if (refreshMainPageAction.equals(action)) {
                    // A login change redraws the user card and menus, the message badge, the SIM
                    // data (without a dialog) and the model-app info for the current user's idc.
                    refreshUserUi(false);
                    refreshMessageBadge();
                    requestSimInfo(false);
                    requestAppInfo("");
                } else if (ServiceListLoader.SERVICE_LIST_ACTION.equals(action)) {
                    // A blank "error" extra means the service list was stored, so it is parsed
                    // from the cache with isStartup false, which never starts another request; a
                    // non-blank error is shown as a toast.
                    String error = intent.getStringExtra("error");
                    if (ResponseParser.isBlankString(error)) {
                        loadServiceData(mContext, false);
                    } else {
                        ToastUtil.showToast(MainPageActivity.this, error);
                    }
                } else if (refreshFaultMaintainAction.equals(action)) {
                    // Redraws the fault and maintenance card; only when "isLogin" is true is the
                    // SIM info requested again.
                    refreshCarCard();
                    if (intent.getBooleanExtra("isLogin", false)) {
                        requestSimInfo(false);
                    }
                } else if (msgChangedAction.equals(action)) {
                    refreshMessageBadge();
                } else if (refreshBannerAction.equals(action)) {
                    // Replaces the banner entries with the "banner" extra (a non-List extra leaves
                    // the list empty), then reloads with fresh = true so the DAO copy does not
                    // overwrite them.
                    bannerInfos.clear();
                    Serializable obj = intent.getSerializableExtra("banner");
                    if (obj != null && obj instanceof List) {
                        bannerInfos.addAll((List<BaseAdImageUrlInfo>) obj);
                    }
                    loadBannerData(true);
                } else if("ACTION_REFRESH_PAID_SERVICE_ACTIVITY".equals(action)){
                    // Takes the model-app object from the extra when it is a ModelApp, so later
                    // shortcut clicks see the updated charge and stop state.
                    Serializable obj = intent.getSerializableExtra("appmode");
                    if(obj instanceof ModelApp){
                        MainPageActivity.this.modelApp = (ModelApp)obj;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(imageDownedAction);
        filter.addAction(initMileageAction);//重新初始化行驶里程
        filter.addAction(refreshMainPageAction);//刷新登录信息
        filter.addAction(ServiceListLoader.SERVICE_LIST_ACTION);
        filter.addAction(refreshFaultMaintainAction);
        filter.addAction(msgChangedAction);//消息状态改变
        filter.addAction(refreshBannerAction);//刷新广告位数据
        filter.addAction("ACTION_REFRESH_PAID_SERVICE_ACTIVITY");//刷新续费、充值相关
        // Registered in onCreateView and unregistered in onDestroy through
        // unregisterActionReceiver, which skips the call if the receiver was never created.
        registerReceiver(receiver, filter);
    }

    private void unregisterActionReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 刷新信息提示
     */
    private synchronized void refreshMessageBadge() {
        // Reloads the login info and sets the title-bar message icon to the "new" variant when any
        // stored MainMsgData row has an unread count above 0. When signed out it always shows the
        // plain icon.
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if(softInfo == null){
            // imgRight may not be bound yet when a callback arrives, so both branches return early
            // without touching it.
            if(imgRight == null){
                return;
            }
            imgRight.setBackgroundResource(R.drawable.news);
            return;
        }
        boolean hasNews = false;
        List<MainMsgData> list = DataSupport.findAll(MainMsgData.class);
        if (list != null && list.size() > 0) {
            for (MainMsgData data : list) {
                if (data.getNoReadCount() > 0) {
                    hasNews = true;
                    break;
                }
            }
        }
        if(imgRight == null){
            return;
        }
        if (hasNews) {
            imgRight.setBackgroundResource(R.drawable.news_new);
        } else {
            imgRight.setBackgroundResource(R.drawable.news);
        }
    }

    /**
     * 同步最新的消息统计数据
     */
    private void syncMessageCounts() {
        // Does nothing when signed out or offline. Otherwise it sends the highest synced message,
        // recall and service-info IDs, stored per user in default preferences as customerid +
        // suffix (default "0"), and waits for unread and total counts.
        SoftRegisterInfo info = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if (info == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        String customerid = info.UserID;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
        String syncedMsgMaxId = prefs.getString(customerid + "_MSG_MAX_ID_KEY", "0");
        String syncedRecallMaxId = prefs.getString(customerid + "_RECALL_MAX_ID_KEY", "0");
        String syncedServiceInfoMaxId = prefs.getString(customerid + "_SERVICE_INFO_MAX_ID_KEY", "0");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerid", customerid);
        params.put("messageMaxID", syncedMsgMaxId);
        params.put("backMaxID", syncedRecallMaxId);
        params.put("infoMaxID", syncedServiceInfoMaxId);
        // Callback writes each returned count into local MainMsgData and then redraws the badge; a
        // non-success, a different response type, or result other than 1 leaves local data
        // unchanged.
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.typeCountUrl(), MsgTypeCountReturnData.class,
                "MSG_CONUT_TAG", params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean succ, T data,VolleyError error, String msg) {
                        if (succ) {
                            if (data instanceof MsgTypeCountReturnData) {
                                MsgTypeCountReturnData msgTypeCountBean = (MsgTypeCountReturnData) data;
                                if (msgTypeCountBean.getResult() == 1) {
                                    List<MegTypeCountBean> value = msgTypeCountBean.getValue();
                                    if (value != null && value.size() > 0) {
                                        for (int i = 0; i < value.size(); i++) {
                                            MegTypeCountBean bean = value.get(i);
                                            // Each bean is matched by name against three string
                                            // resources. A matching row is updated in place by
                                            // name; if none exists a row is saved with type 0, 1
                                            // or 5 respectively. Names that match none of these
                                            // are ignored.
                                            if (getString(R.string.info_center).equals(bean.getName())) {
                                                List<MainMsgData> mMainMsg = DataSupport.where("name = ?",
                                                        getString(R.string.info_center)).find(MainMsgData.class);
                                                if (mMainMsg != null && mMainMsg.size() != 0) {
                                                    MainMsgData mainMsgData = mMainMsg.get(0);
                                                    mainMsgData.setNoReadCount(bean.getNoReadCount());
                                                    mainMsgData.setAllCount(bean.getAllCount());
                                                    mainMsgData.updateAll("name = ?", mainMsgData.getName());
                                                } else {
                                                    MainMsgData msgData = new MainMsgData();
                                                    msgData.setName(getString(R.string.info_center));
                                                    msgData.setAllCount(bean.getAllCount());
                                                    msgData.setNoReadCount(bean.getNoReadCount());
                                                    msgData.setType(0);
                                                    msgData.save();
                                                }
                                            } else if (getString(R.string.recall_info).equals(bean.getName())) {
                                                List<MainMsgData> mMainMsg = DataSupport.where("name = ?",
                                                        getString(R.string.recall_info)).find(MainMsgData.class);
                                                if (mMainMsg != null && mMainMsg.size() != 0) {
                                                    MainMsgData mainMsgData = mMainMsg.get(0);
                                                    mainMsgData.setNoReadCount(bean.getNoReadCount());
                                                    mainMsgData.setAllCount(bean.getAllCount());
                                                    mainMsgData.updateAll("name = ?", mainMsgData.getName());
                                                } else {
                                                    MainMsgData msgData = new MainMsgData();
                                                    msgData.setName(getString(R.string.recall_info));
                                                    msgData.setAllCount(bean.getAllCount());
                                                    msgData.setNoReadCount(bean.getNoReadCount());
                                                    msgData.setType(1);
                                                    msgData.save();
                                                }
                                            } else if (getString(R.string.service_info).equals(bean.getName())) {
                                                List<MainMsgData> mMainMsg = DataSupport.where("name = ?",
                                                        getString(R.string.service_info)).find(MainMsgData.class);
                                                if (mMainMsg != null && mMainMsg.size() != 0) {
                                                    MainMsgData mainMsgData = mMainMsg.get(0);
                                                    mainMsgData.setNoReadCount(bean.getNoReadCount());
                                                    mainMsgData.setAllCount(bean.getAllCount());
                                                    mainMsgData.updateAll("name = ?", mainMsgData.getName());
                                                } else {
                                                    MainMsgData msgData = new MainMsgData();
                                                    msgData.setName(getString(R.string.service_info));
                                                    msgData.setAllCount(bean.getAllCount());
                                                    msgData.setNoReadCount(bean.getNoReadCount());
                                                    msgData.setType(5);
                                                    msgData.save();
                                                }
                                            }
                                        }
                                        // Runs only when the response had at least one count
                                        // entry, so the badge reflects the rows just written.
                                        refreshMessageBadge();
                                    }
                                }
                            }
                        }
                    }
        });
    }

    /**
     * Returns the header snap animation length in ms: 300 by default, or, after a fling, distance
     * / (speed in px per ms) * 1.5, capped at 300. Example: headerHeight 200, currentY -50,
     * velocity 1000 px/s: showing covers 50 px, so 50 / 1 * 1.5 = 75 ms; hiding covers 150 px, so
     * 225 ms. At 100 px/s showing would take 750 ms and is capped to 300.
     */
    private long computeAnimationDuration(boolean show,
                                          float headerCurrentY, boolean flingHappened, float velocity) {
        // if fling happened we calculate the duration use velocity, otherwise we use default
        long duration = 300;
        if (flingHappened) {
            // when fling happened, duration is based on velocity, and should not be above the default
            final float absVelocity = Math.abs(velocity);
            // Distance left to travel: to show, the header moves back from currentY to 0; to hide,
            // it covers the rest of headerHeight.
            final float distance = show ? Math.abs(headerCurrentY) : Math.abs(headerHeight) - Math.abs(headerCurrentY);
            duration = (long) (distance / (absVelocity / 1000f) * 1.5f);
            if (duration > 300) {
                return 300;
            }
        }
        return duration;
    }

    /**
     * Builds one drawer row from a drawable id and a string resource id.
     */
    private Item createDrawerItem(int drawable, int text) {
        Item mrlItem = new Item();
        mrlItem.setDrawable(drawable);
        mrlItem.setText(getString(text));
        return mrlItem;
    }

    /**
     * Copies the shortcut fields that onShortCutClick and MenuActionHelper read into an
     * AppChildConfig, so grid shortcuts go through the same path as fragment menu items.
     */
    private AppChildConfig toChildConfig(AppShortCutConfig config) {
        AppChildConfig childConfig = new AppChildConfig();
        childConfig.setUserId(config.getUserId());
        childConfig.setNum(config.getNum());
        childConfig.setName(config.getName());
        childConfig.setFormIcon(config.getFormIcon());
        childConfig.setFormUrl(config.getFormUrl());
        childConfig.setFormIcon_bar(config.getFormIcon_bar());
        childConfig.setIsCharge(config.getIsCharge());
        return childConfig;
    }

    /**
     * setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are set to
     * its minimum size before it is placed at the left of the text.
     */
    private void setCompoundDrawableRes(int rid, TextView v) {
        Drawable emoticon = JalraRioApp.getInstance().getResources().getDrawable(rid);
        emoticon.setBounds(0, 0, emoticon.getMinimumWidth(), emoticon.getMinimumHeight());
        v.setCompoundDrawables(emoticon, null, null, null);
    }

    /**
     * Type 0 shows the update prompt for the download path, type 1 the exit prompt; any other type
     * shows nothing.
     */
    private void showConfirmDialog(int type, String path) {
        JalraRioDialog alertDialog = new JalraRioDialog(this);
        switch (type) {
            case 0://软件更新提示
                showUpdateDialog(alertDialog, path);
                break;
            case 1://退出程序提示
                showExitDialog(alertDialog);
                break;
        }
    }

    /**
     * Slides the header up by its full height while the pager moves to the top (translation 0),
     * then records the collapsed state in the helper so its touch handling matches.
     */
    private void hideHeader(long duration) {
        ViewCompat.animate(viewpagerHeader).translationY(-headerHeight).setDuration(duration).
                setInterpolator(decelerateInterpolator).start();
        ViewCompat.animate(contentViewpager).translationY(0).setDuration(duration).
                setInterpolator(decelerateInterpolator).start();
        headerScrollHelper.setHeaderExpand(false);
    }

    /**
     * Parses the stored service list only if it holds the "s@s@s" separator; a missing or
     * malformed cache triggers a fresh request only at startup, so the broadcast-driven re-run
     * cannot loop.
     */
    private void loadServiceData(Context context, boolean isStartup) {
        String scrollServices = ServerPrefs.getInstance(JalraRioApp.getInstance()).getStoredValue("key_service_data",
                AppUtils.getVersionName(context));
        if (!ResponseParser.isBlankString(scrollServices) && scrollServices.contains("s@s@s")) {
            parseServiceData(scrollServices, isStartup);
        } else {
            if (isStartup) {
                new ServiceListLoader(JalraRioApp.getInstance()).requestServiceList(true);
            }
        }
    }

    /**
     * Launches the activity named in a push or launch intent, reusing that intent and its extras.
     * The three listed activities are started for a result and return at once; a name containing
     * PaidServiceActivity goes through MenuActionHelper instead; the rest start normally. The
     * message counts are then synced. Exceptions from a bad class name are caught and printed.
     */
    private void startTargetActivity(Intent it, String activityName) {
        try {
            it.setClassName(getPackageName(), activityName);
            if (activityNames.contains(activityName)) {
                startActivityForResult(it, 666);
                return;
            }
            if(TextUtils.isEmpty(activityName) || !activityName.contains(String.valueOf("PaidServiceActivity"))){
                startActivity(it);
            }else{
                MenuActionHelper.openPaidService(this, softInfo, mCurUser, "");
            }
            syncMessageCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理透传的Intent
     *
     * @param newIntent
     */
    private void handleLaunchIntent(Intent newIntent, boolean fromNewIntent) {
        // Only for an intent delivered to an existing instance, and not for the check-car target,
        // does a non-blank "idc" extra switch the current user first.
        String activityName = newIntent.getStringExtra("ACTIVITY_NAME");
        if (fromNewIntent && !TextUtils.equals("JalraRioCheckCarActivity", activityName)) {
            String idc = newIntent.getStringExtra("idc");
            if (!ResponseParser.isBlankString(idc)) {
                getCurrentUserInfo(idc);
            }
        }
        // An intent naming this activity is an update notice: a non-blank "url" extra opens the
        // update prompt with that URL. A named other activity is launched; with no name only the
        // message counts are synced.
        if (getClass().getName().equals(activityName)) {
            String uri = newIntent.getStringExtra("url");
            if (!ResponseParser.isBlankString(uri)) {
                showConfirmDialog(0, uri);
            }
        } else if (!ResponseParser.isBlankString(activityName)) {
            startTargetActivity(newIntent, activityName);
        } else {
            syncMessageCounts();
        }
    }

    /**
     * A new start creates the four tab fragments; after a restore the fragments the
     * FragmentManager recreated are reused, so no duplicates are added. In both cases the pager is
     * then wired to the list.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            createDefaultFragments();
        } else {
            restoreFragmentRefs(savedInstanceState);
        }
        setupViewPager();
    }

    /**
     * Sends one synthetic touch event to the view; the event is recycled in finally even if
     * dispatch throws, and any error is only logged.
     */
    private void simulateTouch(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        try {
            view.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            Log.e("MainPageActivity", "simulateTouchEvent error: " + e.toString());
        } finally {
            ev.recycle();
        }
    }

    /**
     * 显示SIM卡信息
     *
     * @param sim
     */
    private void showSimInfo(Sim sim) {
        // Fills the SIM card panel from one record. A null record changes nothing.
        if (sim != null) {
            expiryData.setText(TextUtils.isEmpty(sim.getSIMDueDate()) ? "" :
                    String.format(getString(R.string.main_due_date), sim.getSIMDueDate()));
            // Only SIM type "1" shows the residual flow value with its label; other types blank
            // both fields.
            if (TextUtils.equals("1", sim.getSIMType())) {// 流量卡
                lastView.setText(R.string.residue);
                flow.setText(sim.getSIMResidualFlow());
            } else {
                flow.setText("");
                lastView.setText("");
            }
            bindView.setText("");
            // With the date warning set, the expiry text is colored from character 2 to its end,
            // so the first two characters keep their original color; an empty expiry text is left
            // as is.
            if (TextUtils.equals("1", sim.getSIMIsDateWarn())) {// 到期
                if (!expiryData.getText().toString().isEmpty()) {
                    String datastr = expiryData.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(datastr);
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this,
                            R.color.yellow_9));
                    int start = 2;
                    int end = datastr.length();
                    builder.setSpan(span, start, end, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    expiryData.setText(builder);
                }
            } else {
                expiryData.setTextColor(ContextCompat.getColor(this, R.color.alpha_82_percent_gray));
            }
            if (TextUtils.equals("1", sim.getSIMIsFlowWarn())) { // 流量预警
                flow.setTextColor(ContextCompat.getColor(this, R.color.yellow_9));
            } else {
                flow.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            // No due date shows the last-check panel instead of the SIM panel.
            if (TextUtils.isEmpty(sim.getSIMDueDate())) {
                showCheckInfo();
            } else {
                showMealView();
            }
        }
    }

    /**
     * Rebuilds the shortcut list for the best known owner key: the current user's idc, then the
     * registered UserID, then the literal "000" when signed out. The list is then padded to at
     * least four cells and the grid redrawn.
     */
    private void updateShortCuts(SoftRegisterInfo info, List<List<AppChildConfig>> menuGroups) {
        childConfigGroups.clear();
        //获取快捷键项目
        shortCutConfigs.clear();
        if (mCurUser != null) {
            shortCutConfigs.addAll(shortCutDao.getShortCutConfigs(mCurUser.idc));
        } else if (info != null) {
            shortCutConfigs.addAll(shortCutDao.getShortCutConfigs(info.UserID));
        } else {
            shortCutConfigs.addAll(shortCutDao.getShortCutConfigs("000"));
        }
        childConfigGroups.addAll(menuGroups);
        fillShortCutPlaceholders(shortCutConfigs.size());
        shortCutAdapter.notifyDataSetChanged();
    }

    /**
     * Positive button finishes this activity; negative just closes the dialog.
     */
    private void showExitDialog(JalraRioDialog alertDialog) {
        alertDialog.setTitle(R.string.delete_title);
        alertDialog.setMessage(R.string.exit);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, null);
        alertDialog.show();
    }

    /**
     * Confirming starts an AppDownloader for the given URL; cancelling does nothing else.
     */
    private void showUpdateDialog(JalraRioDialog alertDialog, final String path) {
        alertDialog.setTitle(R.string.delete_title);
        alertDialog.setMessage(R.string.soft_update);
        alertDialog.setPositiveButton(R.string.ok, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AppDownloader(MainPageActivity.this, path, R.string.soft_updating).start();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, -1, null);
        alertDialog.show();
    }

    /**
     * Offline shows the no-network notice and returns; signed out sends nothing. An empty imei
     * argument means the current user's idc is sent.
     */
    private void requestAppInfo(String imei) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }
        if (mCurUser != null) {
            String curIMEI = TextUtils.isEmpty(imei) ? mCurUser.idc : imei;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("idc", curIMEI);
            RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.appInfoUrl(),ModelAppInfo.class,
                    "GetAppInfo", params, new RequestManager2.RequestCallback() {

                @Override
                public <T> void onAccessComplete(boolean succ,T response, VolleyError error, String msg) {
                    if(succ){
                        if(response instanceof ModelAppInfo){
                            ModelAppInfo modelAppInfo = (ModelAppInfo)response;
                            // On result "1" modelApp is replaced even by a null value, but only a
                            // non-null one is saved to ModelAppDao.
                            if (TextUtils.equals("1", modelAppInfo.getResult())) {
                                ModelApp value = modelAppInfo.getValue();
                                MainPageActivity.this.modelApp = value;
                                if(value != null){
                                    new ModelAppDao().saveModelApp(value);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The cached string is a timestamp, the "s@s@s" separator, then the service list. Fewer than
     * two parts clears the stored value. Example: a timestamp eight days old fails the 604800000
     * ms test, so at startup the list is requested again and the old entries stay cleared.
     */
    private void parseServiceData(String scrollServices, boolean isStart) {
        if (!ResponseParser.isBlankString(scrollServices)) {
            String[] serviceData = scrollServices.split("s@s@s");
            if (serviceData != null && serviceData.length > 1) {
                daijiaServices.clear();
                long timeStamp = ResponseParser.parseDate(serviceData[0]);
                long currentMillions = System.currentTimeMillis();
                // 缓存七天内有效
                if (currentMillions - timeStamp < 604800000L) {
                    // An empty parsed list clears the stored value so the next startup fetches it
                    // again; matching entries are still collected below.
                    ArrayList<ServiceAppInfo> serviceAppInfos = ResponseParser.parseServiceAppList(serviceData[1]);
                    if (serviceAppInfos.size() == 0)
                        prefs.edit().putString("key_service_data", "").commit();
                    for (ServiceAppInfo info : serviceAppInfos) {
                        if (info.PackageName.equals(JalraRioApp.getInstance().getResources().getString(R.string.package_name_daijia))) {
                            daijiaServices.add(info);
                        }
                    }
                } else if (isStart) {
                    new ServiceListLoader(JalraRioApp.getInstance()).requestServiceList(true);
                    return;
                }
            } else {
                prefs.edit().putString("key_service_data", "").commit();
            }
        }
    }

    /**
     * 更新各个Fragment的菜单项
     *
     * @param menuGroups
     */
    private void updateFragments(List<List<AppChildConfig>> menuGroups) {
        // menuGroups must hold at least four groups, index 0 to 3 in tab order; each fragment that
        // exists gets its group, and the box fragment receives it through setConfigs.
        if (favCarFragment != null) {
            favCarFragment.updateConfigs(menuGroups.get(zeroIndex));
        }
        if (carLifeFragment != null) {
            carLifeFragment.updateConfigs(menuGroups.get(pageOneIndex));
        }
        if (vipServiceFragment != null) {
            vipServiceFragment.updateConfigs(menuGroups.get(2));
        }
        if (boxFragment != null) {
            boxFragment.setConfigs(menuGroups.get(3));
        }
    }

    /**
     * 刷新用户相关界面
     */
    private synchronized void refreshUserUi(boolean auto) {
        // Redraws everything that depends on login: account texts, car card, score and fault
        // summary, the drawer settings row, the tab menus and the shortcuts.
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        if (softInfo != null) {
            // Signed in: getCurrentUserInfo is called before mCurUser is read below. Signed out:
            // mCurUser is cleared so the rest of this method draws the signed-out state.
            getCurrentUserInfo("");
            companyView.setText(getApplicationContext().getString(R.string.merchant_services) + softInfo.IdsName);
            accountView.setText(getApplicationContext().getString(R.string.user_account) + softInfo.UserAccount);
            accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getApplication().getResources().getDimension(R.dimen.dimen_12_sp));
            companyView.setVisibility(View.VISIBLE);
        } else {
            mCurUser = null;
            companyView.setVisibility(View.GONE);
            accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getApplication().getResources().getDimension(R.dimen.dimen_14_sp));
            accountView.setText(getApplicationContext().getString(R.string.unlogin));
        }
        // Both the drawer header image and the car logo use the user's car series image, with the
        // demo logo as placeholder or as the image when the URL is blank.
        if (mCurUser != null) {
            if (!ResponseParser.isBlankString(mCurUser.CarSerialUrl)) {
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imgNav);
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvCarLogo);
            } else {
                ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imgNav);
                ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imvCarLogo);
            }
            showScoreLogin();
            CheckResult checkResult = PhysicalExaminationHistoryActivity.findCheckResult(mCurUser);
            // A blank examination score falls back to a fixed string resource.
            score.setText(ResponseParser.isBlankString(checkResult.examinationScore) ?
                    JalraRioApp.getInstance().getResources().getString(R.string.preference_key_tts_volume) : checkResult.examinationScore);
            int faultTotal = PhysicalExaminationHistoryActivity.getFaultCount(mCurUser);
            // Zero faults shows the healthy text with one emoticon; otherwise the formatted fault
            // count with another.
            if (faultTotal == 0) {
                testNum.setText(R.string.main_your_car_healthy);
                setCompoundDrawableRes(R.drawable.emoticon_4, testNum);
            } else {
                String numStr = String.format(JalraRioApp.getInstance().getResources().getString(R.string.your_car_have_n_fault), faultTotal);
                testNum.setText(numStr);
                setCompoundDrawableRes(R.drawable.emoticon_3, testNum);
            }
            if (ResponseParser.isBlankString(checkResult.nextMaintenanceMileage)) {
                maintainNum.setText(R.string.please_complete_info);
            } else {
                maintainNum.setText(checkResult.nextMaintenanceMileage);
            }
            carNum.setText(mCurUser.carNum);
        } else {
            showScoreNoLogin();
            ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imgNav);
            ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imv_default_car);
        }
        // Menu groups are loaded once for the current user and shared by the four fragments and
        // the shortcut grid, so both always come from the same data.
        updateSettingsItem();
        List<List<AppChildConfig>> menuGroups = MenuActionHelper.loadMenuGroups(this, mCurUser);
        updateFragments(menuGroups);
        //必须更新快捷按钮
        updateShortCuts(softInfo, menuGroups);
    }

    /**
     * 记录本地的崩溃文件
     */
    private void recordCrashFiles() {
        // Only when no crash file name is stored yet, the unsent crash file is looked up among the
        // listed crash files and its name stored under "CRASH_FILE_NAME".
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
        String crashFileFullName = pref.getString("CRASH_FILE_NAME", "");
        if (ResponseParser.isBlankString(crashFileFullName)) {
            String[] crashFiles = CrashHandler.listCrashFiles(JalraRioApp.getInstance());
            if (crashFiles != null && crashFiles.length > 0) {
                crashFileFullName = CrashHandler.findUnsentCrashFile(JalraRioApp.getInstance(), crashFiles, pref);
                pref.edit().putString("CRASH_FILE_NAME", crashFileFullName).commit();
            }
        }
    }

    /**
     * Pads the grid with empty-name placeholders to four cells; for size 1 three are added, for 4
     * or more none. Placeholders show the plus image and open the add-shortcut path when clicked.
     */
    private void fillShortCutPlaceholders(int size) {
        if (size < 4) {
            int count = 4 - size;
            for (int i = 0; i < count; i++) {
                shortCutConfigs.add(new AppShortCutConfig("", "-1"));
            }
        }
    }

    /**
     * Moves the header back to 0 and the pager down by headerHeight, then marks the helper
     * expanded.
     */
    private void showHeader(long duration) {
        ViewCompat.animate(viewpagerHeader).translationY(0).setDuration(duration).
                setInterpolator(decelerateInterpolator).start();
        ViewCompat.animate(contentViewpager).translationY(headerHeight).setDuration(duration).
                setInterpolator(decelerateInterpolator).start();
        headerScrollHelper.setHeaderExpand(true);
    }

    @SuppressLint("RestrictedApi")
    private void restoreFragmentRefs(Bundle savedInstanceState) {
        // After a restore the FragmentManager's own list becomes the adapter's list, and each tab
        // field is re-linked by type so updateFragments reaches the live instances.
        fragments = getSupportFragmentManager().getFragments();
        for (Fragment fm : fragments) {
            if (fm instanceof MyFavoriteCarFragment) {
                favCarFragment = (MyFavoriteCarFragment) fm;
            } else if (fm instanceof MyCarLifeFragment) {
                carLifeFragment = (MyCarLifeFragment) fm;
            } else if (fm instanceof MyVIPServiceFragment) {
                vipServiceFragment = (MyVIPServiceFragment) fm;
            } else if (fm instanceof MyBoxFragment) {
                boxFragment = (MyBoxFragment) fm;
            }
        }
    }

    /**
     * Offline, the cached SIM record is shown (with a notice only when showDialog is true). Signed
     * in, the SIM is requested by the account; signed out, the SIM panel shows the login prompt.
     */
    private void requestSimInfo(final boolean showDialog) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if(showDialog){
                AppUtils.showNoNetwork(this);
            }
            refreshSimData();
            return;
        }
        if (mCurUser != null) {
            if (showDialog) {
                simDialog = getSimDialog();
                simDialog.setTitle(getString(R.string.title_request_sim_info));
                simDialog.show();
            }
            String relPhone = mCurUser.account;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sn", relPhone);
            RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.simInfoUrl(),
                    SimInfo.class, SIM_REQUEST_TAG, params, new RequestManager2.RequestCallback() {

                        @Override
                        public <T> void onAccessComplete(boolean succ,T response, VolleyError error,
                                                           String msg) {
                            // The loading dialog is only closed when this call opened it.
                            if (simDialog != null && showDialog) {
                                simDialog.dismiss();
                            }
                            if(succ){
                                if(!(response instanceof SimInfo)){
                                    return;
                                }
                                SimInfo info = (SimInfo)response;
                                // Result "1" stores and shows the new record and returns; any
                                // other result, or a failed request, falls through to show the
                                // cached record instead.
                                if (TextUtils.equals("1", info.getResult())) {
                                    Sim sim = info.getValue();
                                    new SimDao().save(sim);
                                    showSimInfo(sim);
                                    return;
                                }
                                if (showDialog) {
                                    ToastUtil.showToast(getApplicationContext(), info.getMessage());
                                }
                            }
                            refreshSimData();
                        }
                    });
        } else {
            showMealView();
            flow.setText("");
            lastView.setText("");
            expiryData.setText("");
            bindView.setText(R.string.please_login_and_bind_devices);
        }
    }

    /**
     * True for a null item or any item whose number is not one of 19, 27, 26, 10 or 20; when
     * signed out, only items for which this is true are sent to login by onShortCutClick.
     */
    private boolean isRegularItem(AppChildConfig shortCutItem) {
        return shortCutItem == null || !(String.valueOf(19).equals(shortCutItem.getNum())
                || String.valueOf(27).equals(shortCutItem.getNum())
                || String.valueOf(26).equals(shortCutItem.getNum())
                || String.valueOf(10).equals(shortCutItem.getNum())
                || String.valueOf(20).equals(shortCutItem.getNum()));
    }

    /**
     * Each tab fragment is created only if its field is still null, and the list is rebuilt in tab
     * order 0 to 3 to match the tab indexes.
     */
    private void createDefaultFragments() {
        if (favCarFragment == null) {
            favCarFragment = MyFavoriteCarFragment.newInstance(0);
        }
        if (carLifeFragment == null) {
            carLifeFragment = MyCarLifeFragment.newInstance(1);
        }
        if (vipServiceFragment == null) {
            vipServiceFragment = MyVIPServiceFragment.newInstance(2);
        }
        if (boxFragment == null) {
            boxFragment = MyBoxFragment.newInstance(3);
        }
        fragments.clear();
        fragments.add(favCarFragment);
        fragments.add(carLifeFragment);
        fragments.add(vipServiceFragment);
        fragments.add(boxFragment);
    }

    /**
     * The quiet check at startup shows nothing on failure or when there is no update; the manual
     * check from the drawer shows the dialog and the result toasts.
     */
    private void requestVersionCheck(final boolean showDialog) {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            if (showDialog) {
                AppUtils.showNoNetwork(this);
            }
            return;
        }
        if (showDialog) {
            versionDialog = getVersionDialog();
            versionDialog.setTitle(getString(R.string.checkingVersion));
            versionDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the current version name with fixed platform, customer flag and app type values.
        params.put("Ver", AppUtils.getVersionName(JalraRioApp.getInstance()));
        params.put("Type", "android");
        params.put("CustomerFlag", "000");
        params.put("appType", "0");
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.updateUrl(), VersionData.class,
                VERSION_REQUEST_TAG, params, new RequestManager2.RequestCallback() {

                    @Override
                    public <T> void onAccessComplete(boolean succ,T response, VolleyError error, String msg) {
                        if (versionDialog != null && showDialog) {
                            versionDialog.dismiss();
                        }

                        if(succ){
                            if(response instanceof VersionData){
                                VersionData info = (VersionData)response;
                                if ("1".equals(info.getResult())) {
                                    // A null list, a null first entry, or an update URL of "-"
                                    // counts as an update error; otherwise the first entry's URL
                                    // opens the update prompt.
                                    if (info.getValue() == null || info.getValue().get(0) == null
                                            || "-".equals(((Version) info.getValue().get(0)).getUpdateUrl())) {
                                        if (showDialog) {
                                            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.updateError);
                                        }
                                    } else {
                                        showConfirmDialog(0, ((Version) info.getValue().get(0)).getUpdateUrl());
                                    }
                                } else {
                                    if (showDialog) {
                                        ToastUtil.showToast(JalraRioApp.getInstance(), R.string.noUpdate);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The control buttons are stored under "RemoteButton" before refreshUserUi runs, and
     * refreshSimState then shows the cached SIM record. This needs the drawer, the grid adapter
     * and the fragments, so it must run after initViews and initFragments.
     */
    private void initRemoteConfig() {
        //获取远程绑定的按钮列表
        PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).edit().putString
                ("RemoteButton", new MenuActionHelper(JalraRioApp.getInstance())
                        .buildControlButtons()).commit();
        //刷新user ui
        refreshUserUi(true);
        refreshSimState();

    }

    /**
     * With fresh = false the entries are reloaded from AdImageUrlDao; with fresh = true the list
     * already filled by the banner broadcast is used as is.
     */
    private synchronized void loadBannerData(boolean fresh) {
        if (!fresh) {
            bannerInfos.clear();
            bannerInfos.addAll(new AdImageUrlDao().getImageUrls());
        }
        List<String> urls = new ArrayList<String>();
        if (!bannerInfos.isEmpty()) {
            for (BaseAdImageUrlInfo bannerInfo : bannerInfos) {
                urls.add(bannerInfo.getFullName());
            }
        }
        // Stored entries show as URL pages; with no entries the built-in drawables are shown. The
        // page indicator is visible only with more than one entry, since a single page needs none.
        if (urls != null && !urls.isEmpty()) {
            convenientBanner.setPages(new com.library.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new StringBannerHolder();
                }
            }, urls);
            if (bannerInfos.size() > 1) {
                convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            } else {
                convenientBanner.setPageIndicator(new int[]{R.drawable.shape_transparent, R.drawable.shape_transparent});
            }
        } else {
            convenientBanner.setPages(new com.library.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new IntegerBannerHolder();
                }
            }, defaultBannerIds);
            convenientBanner.setPageIndicator(new int[]{R.drawable.shape_transparent, R.drawable.shape_transparent});
        }
        // The click listener and scroll duration are set only on the first load, so a refresh only
        // swaps pages.
        if (!fresh) {
            convenientBanner.setOnItemClickListener(this).setScrollDuration(bannerScrollDuration);
        }
    }

    /**
     * Signed in shows the cached SIM record without a request; signed out blanks the SIM fields
     * and shows the login-and-bind prompt.
     */
    private void refreshSimState() {
        if (mCurUser != null) {//用户已经登陆
            refreshSimData();
        } else {
            showMealView();
            flow.setText("");
            lastView.setText("");
            expiryData.setText("");
            bindView.setText(R.string.please_login_and_bind_devices);
        }
    }

    /**
     * Keeps a settings row at drawer index 2 only for a signed-in user with a blank mac. It is
     * inserted or removed just when its state differs, so the adapter is notified only on a real
     * change. Lists with fewer than three rows are left alone.
     */
    private void updateSettingsItem() {
        List<Item> list = drawerAdapter.getItems();
        if (list != null) {
            if (list.size() < 3) {
                return;
            }
            boolean shown = list.get(2).getDrawable() == R.drawable.settings;
            if (mCurUser != null) {
                if (ResponseParser.isBlankString(mCurUser.mac)) {
                    if (shown) {
                        return;
                    }
                    list.add(2, createDrawerItem(R.drawable.settings, R.string.set_switch));
                } else {
                    if (!shown) {
                        return;
                    }
                    list.remove(2);
                }
            } else {
                if (!shown) {
                    return;
                }
                list.remove(2);
            }
            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only the car card and score from the current user; unlike refreshUserUi it leaves
     * the car number, menus and shortcuts as they are.
     */
    private synchronized void refreshCarCard() {
        if (mCurUser != null) {
            if (!ResponseParser.isBlankString(mCurUser.CarSerialUrl)) {
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imgNav);
                ImageLoader.with(this).load(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).into(imvCarLogo);
            } else {
                ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imgNav);
                ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imvCarLogo);
            }
            showScoreLogin();
            CheckResult checkResult = PhysicalExaminationHistoryActivity.findCheckResult(mCurUser);
            score.setText(ResponseParser.isBlankString(checkResult.examinationScore) ?
                    JalraRioApp.getInstance().getResources().getString(R.string.preference_key_tts_volume) : checkResult.examinationScore);
            int faultTotal = PhysicalExaminationHistoryActivity.getFaultCount(mCurUser);
            if (faultTotal == 0) {
                testNum.setText(JalraRioApp.getInstance().getResources().getString(R.string.main_your_car_healthy));
                setCompoundDrawableRes(R.drawable.emoticon_4, testNum);
            } else {
                String numStr = String.format(JalraRioApp.getInstance().getResources().getString(R.string.your_car_have_n_fault), faultTotal);
                testNum.setText(numStr);
                setCompoundDrawableRes(R.drawable.emoticon_3, testNum);
            }
            if (ResponseParser.isBlankString(checkResult.nextMaintenanceMileage)) {
                maintainNum.setText(R.string.please_complete_info);
            } else {
                maintainNum.setText(checkResult.nextMaintenanceMileage);
            }
        } else {
            showScoreNoLogin();
            ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imgNav);
            ImageLoader.with(this).load(Integer.valueOf(R.drawable.logo_demo)).into(imv_default_car);
        }
    }

    private void showScoreLogin() {
        scoreLogin.setVisibility(View.VISIBLE);
        scoreNoLogin.setVisibility(View.GONE);
    }

    private void showScoreNoLogin() {
        scoreLogin.setVisibility(View.GONE);
        scoreNoLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: initShortCutGrid and initDrawerWidth build the adapters that refreshUserUi
     * later uses, and initHeaderScroll sets the header size and pager offset that the touch
     * callbacks rely on.
     */
    private void initViews() {
        initRootBackground();
        initTitleBar();
        setupHomeLayout();
        initShortCutGrid();
        initHeaderScroll();
        initDrawerWidth();
        showVersionText();
    }

    private void showVersionText() {
        versionView.setText(String.format(JalraRioApp.getInstance()
                .getString(R.string.current_version), AppUtils.getVersionName(this)));
    }

    private void initRootBackground() {
        BackgroundUtil.setBackground(rootView, this, R.drawable.background);
    }

    /**
     * Drawer width keeps a 785:1044 share of the screen width; at 1080 px that is 785 * 1080 /
     * 1044 = 812 px (integer division).
     */
    private void initDrawerWidth() {
        int[] screen = AppUtils.getScreenSize(this);
        int defaultMax = 785;
        int width = defaultMax * screen[0] / 1044;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) scrimInsetFram.getLayoutParams();
        params.width = width;
        scrimInsetFram.setLayoutParams(params);
        initDrawerList();
        registerDrawerListener();
    }

    private void registerDrawerListener() {
        drawerLayout.setDrawerListener(this);
    }

    /**
     * Builds the drawer adapter over the three default rows; updateSettingsItem later inserts or
     * removes a row in this same list.
     */
    private void initDrawerList() {
        List<Item> items = createDrawerItems();
        drawerAdapter = new BaseListAdapter<Item>(JalraRioApp.getInstance(), items, R.layout.item_drawer) {
            @Override
            public void bindView(CommonViewHolder holder, Item item, int pos) {
                holder.setBackgroundResource(R.id.imv, item.getDrawable());
                holder.setText(R.id.tv_name, item.getText());
            }
        };
        drawerList.setAdapter(drawerAdapter);
    }

    /**
     * Shows the first stored SIM record for the user's account; no record blanks the fields, and
     * signed out shows the login-and-bind prompt.
     */
    private void refreshSimData() {
        if (mCurUser != null) {
            List<Sim> list = new SimDao().findBySn(mCurUser.account);
            if (list == null || list.isEmpty()) {
                showMealView();
                flow.setText("");
                lastView.setText("");
                expiryData.setText("");
                bindView.setText("");
            } else {
                showSimInfo(list.get(0));
            }
        } else {
            showMealView();
            flow.setText("");
            lastView.setText("");
            expiryData.setText("");
            bindView.setText(R.string.please_login_and_bind_devices);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panel's space, so switching between the SIM and
     * check panels does not shift the layout.
     */
    private void showMealView() {
        meal.setVisibility(View.VISIBLE);
        checkInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the date of the newest fault group for the account, or the no-check text when there is
     * none.
     */
    private void showCheckInfo() {
        meal.setVisibility(View.INVISIBLE);
        checkInfo.setVisibility(View.VISIBLE);
        if (mCurUser != null) {
            List<FaultGroup> lastFaultInfo = FaultInfoDao.getInstance(JalraRioApp.getInstance()).groupFaultsByAccount(mCurUser.account);
            if (lastFaultInfo == null || lastFaultInfo.size() == 0 || ResponseParser.isBlankString(String.valueOf(lastFaultInfo.get
                    (0).timestamp))) {
                checkTime.setText(R.string.no_check_info);
            } else {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(lastFaultInfo.get(0).timestamp);
                // Calendar.MONTH counts from 0, so 1 is added; a January timestamp prints month 1.
                String time = String.format(getString(R.string.group_title_date1), calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar
                        .DAY_OF_MONTH), calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE), calendar1.get(Calendar.SECOND));
                checkTime.setText(time);
            }
        }
    }

    /**
     * Created once and reused; cancelling it aborts the pending version request by its tag.
     */
    private LoadingDialog getVersionDialog() {
        if (versionDialog == null) {
            versionDialog = new LoadingDialog(this);
            versionDialog.setCancelListener(new LoadingDialog.CancelListener() {
                @Override
                public void dialogCancleListener() {
                    RequestManager2.getInstance(MainPageActivity.this).cancelRequest(VERSION_REQUEST_TAG);
                }
            });
        }
        return versionDialog;
    }

    /**
     * Created once and reused; cancelling it aborts the pending SIM request by its tag.
     */
    private LoadingDialog getSimDialog() {
        if (simDialog == null) {
            simDialog = new LoadingDialog(this);
            simDialog.setCancelListener(new LoadingDialog.CancelListener() {
                @Override
                public void dialogCancleListener() {
                    RequestManager2.getInstance(MainPageActivity.this).cancelRequest(SIM_REQUEST_TAG);
                }
            });
        }
        return simDialog;
    }

    /**
     * Signed in opens device management; signed out opens login with loginType 1 and action_type
     * 1. Both use request code 100.
     */
    private void openDeviceOrLogin() {
        Intent intent;
        if (softInfo != null) {
            intent = new Intent(this, DeviceActivity.class);
        } else {
            intent = new Intent(this, SoftLoginActivity.class);
            intent.putExtra("loginType", 1);
            intent.putExtra("action_type", 1);
        }
        startActivityForResult(intent, 100);
    }

    private void openUserInfoOrLogin() {
        Intent intent;
        if (softInfo != null) {
            intent = new Intent(JalraRioApp.getInstance(), UserInfoActivity.class);
        } else {
            intent = new Intent(JalraRioApp.getInstance(), SoftLoginActivity.class);
            intent.putExtra("action_type", 1);
        }
        startActivity(intent);
    }

    /**
     * Three rows at indexes 0, 1 and 2 (account, device manager, check version); these indexes are
     * what onDrawerClosed switches on.
     */
    private List<Item> createDrawerItems() {
        List<Item> mrlItems = new ArrayList<Item>();
        Item item = new Item();
        item.setDrawable(R.drawable.account);
        item.setText(getString(R.string.main_account));
        mrlItems.add(item);
        item = new Item();
        item.setDrawable(R.drawable.activite);
        item.setText(getString(R.string.main_device_manager));
        mrlItems.add(item);
        item = new Item();
        item.setDrawable(R.drawable.update_soft);
        item.setText(getString(R.string.main_check_version));
        mrlItems.add(item);
        return mrlItems;
    }

    private void initTitleBar() {
        titleFmRight.setVisibility(View.VISIBLE);
        titleFmLeft.setVisibility(View.VISIBLE);
        imgLeft.setBackgroundResource(R.drawable.list);
        imgRight.setBackgroundResource(R.drawable.news);
        mainIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The annotation lists raw numeric view ids; the switch below matches them through named ids.
     * Tab cases reset every tab, select the page and fall through to highlight the chosen tab; all
     * other cases act and return.
     */
    @OnClick({2131231591, 2131231554, 2131231575, 2131231626, 2131231590, 2131231741, 2131231736, 2131231593,
            2131230940, 2131231621})
    public void onViewClick(View view) {
        RelativeLayout selectedTab;
        switch (view.getId()) {
            // Closes the drawer and queues action 0, so the user-info or login screen opens in
            // onDrawerClosed.
            case R.id.drawer_header:
                drawerLayout.closeDrawers();
                pendingDrawerAction = 0;
                return;
            case R.id.rl_car_life:
                resetTabBackgrounds();
                imvCarLife.setBackgroundResource(R.drawable.life0);
                contentViewpager.setCurrentItem(tabCarLifeIndex);
                selectedTab = rlCarLife;
                break;
            case R.id.rl_device:
                startActivity(new Intent(this, DeviceActivity.class));
                return;
            case R.id.rl_fav_car:
                resetTabBackgrounds();
                contentViewpager.setCurrentItem(tabFavCarIndex);
                imvMyFav.setBackgroundResource(R.drawable.car0);
                selectedTab = rlFavCar;
                break;
            case R.id.rl_my_box:
                resetTabBackgrounds();
                imvMyBox.setBackgroundResource(R.drawable.box0);
                contentViewpager.setCurrentItem(tabMyBoxIndex);
                selectedTab = rlMyBox;
                break;
            case R.id.rl_no_login:
                openDeviceOrLogin();
                return;
            case R.id.rl_phone://拨打咨询热线
                callHotline();
                return;
            case R.id.rl_scroe: {
                // 启动扫码检测
                AppChildConfig scanDetectionMenuItem = MenuActionHelper.findChildConfig(mCurUser, "10");
                String title = scanDetectionMenuItem != null ? scanDetectionMenuItem.getName() : "";
                MenuActionHelper.openCheckCar(this, softInfo, mCurUser, title);
                return;
            }
            case R.id.rl_test_result:
                openRechargeOrLogin();
                return;
            case R.id.rl_vip_service:
                resetTabBackgrounds();
                imvVipService.setBackgroundResource(R.drawable.vip0);
                contentViewpager.setCurrentItem(tabVipServiceIndex);
                selectedTab = rlVipService;
                break;
            case R.id.title3_image://跳转推送中心
                getMsgTypeCount();
                return;
            case R.id.title_left_image:
                drawerLayout.openDrawer(Gravity.START);
                return;
            default:
                return;
        }
        selectedTab.setBackgroundResource(R.color.alpha_10_percent_white);
    }

    /**
     * A long press on this view turns on debug mode.
     */
    @OnLongClick(2131230940)
    boolean onViewLongClick(){
        AppUtils.enableDebugMode(this,true);
        return true;
    }

    /**
     * Signed out opens login. Signed in with a current user opens the flow-card recharge for SIM
     * type "1" or the general recharge otherwise; with no stored SIM nothing happens. Signed in
     * without a current user falls back to openDeviceOrLogin.
     */
    private void openRechargeOrLogin() {
        if (softInfo == null) {
            startActivity(new Intent(getApplicationContext(), SoftLoginActivity.class));
            return;
        }
        if (mCurUser != null) {
            List<Sim> list = new SimDao().findBySn(mCurUser.account);
            if (!list.isEmpty()) {
                Sim sim = list.get(0);
                if (TextUtils.equals("1", sim.getSIMType())) {
                    // 流量卡
                    RechargeFlowActivity.start(this, sim);
                } else {
                    RechargeActivity.start(this, sim);
                }
            }
        } else {
            openDeviceOrLogin();
        }
    }

    /**
     * Starts the splash screen and closes this one; onNewIntent calls it for home action 4.
     */
    protected void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public void onMoveStarted(float offset) {

    }

    /**
     * The model app is re-read from ModelAppDao when none is held, or when it belongs to a
     * different serial number than the current account, so charge checks use the right user's
     * data.
     */
    public void onShortCutClick(AppChildConfig shortCutItem) {
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        //没有模块信息或者模块的用户与当前用户不一致时重新从本地读取
        if (mCurUser != null) {
            if (modelApp == null) {
                List<ModelApp> appModelList = new ModelAppDao().getModelApps(mCurUser.account);
                if (!appModelList.isEmpty()) {
                    modelApp = appModelList.get(0);
                }
            } else if (!TextUtils.equals(mCurUser.account, modelApp.getSn_num())) {
                List<ModelApp> appModelList = new ModelAppDao().getModelApps(mCurUser.account);
                if (!appModelList.isEmpty()) {
                    modelApp = appModelList.get(0);
                }
            }
        }
        //收费服务处于停止试验状态时提示购买
        if (mCurUser != null && modelApp != null && TextUtils.equals(String.valueOf("1"), shortCutItem.getIsCharge())
                && TextUtils.equals("1", modelApp.getControl_is_stop())) {
            // A charged item (isCharge "1") with the model app's stop flag "1" gets a prompt whose
            // confirm opens the paid-service screen; the item itself is not opened.
            JalraRioDialog dialog = new JalraRioDialog(this);
            dialog.setMessage(R.string.experience_out_of_data);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MenuActionHelper.openPaidService(MainPageActivity.this, softInfo, mCurUser, getResources().getString
                            (R.string.buying_experience));
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
            return;
        }
        // Signed-out users are sent to login, except for the five item numbers that isRegularItem
        // excludes, which open directly.
        if (softInfo == null && isRegularItem(shortCutItem)) {
            Intent intent = new Intent(JalraRioApp.getInstance(), SoftLoginActivity.class);
            intent.putExtra("action_type", 1);
            startActivity(intent);
            return;
        }
        MenuActionHelper.openFormWeb(this, softInfo, mCurUser, shortCutItem);
    }


    /**
     * The banner position is used to index bannerInfos; with an empty list (built-in pages) clicks
     * do nothing.
     */
    @Override
    public void onItemClick(int position) {
        if (!bannerInfos.isEmpty()) {
            BaseAdImageUrlInfo imageUrlInfo = bannerInfos.get(position);
            if (imageUrlInfo != null && !ResponseParser.isBlankString(imageUrlInfo.getBannerUrl())) {
                // If opening the URL throws, the URL is shown in an editable text box inside a
                // dialog so the user can copy it.
                try {
                    PhoneUtils.openUrl(this, imageUrlInfo.getBannerUrl());
                } catch (Exception e) {
                    //直接拷贝链接提示
                    JalraRioDialog dialog = new JalraRioDialog(this);
                    dialog.showTitle();
                    dialog.setTitleText(getString(R.string.copy_and_open_by_browser));
                    View view = View.inflate(this, R.layout.view_edit, null);
                    EditText et = (EditText) view.findViewById(R.id.et);
                    et.setText(imageUrlInfo.getBannerUrl());
                    dialog.setScrollContent(view);
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Page fragments register their scroll listener by position; the helper asks it whether the
     * page content is being dragged.
     */
    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        headerTouchListeners.put(position, listener);
    }

    /**
     * Passes the question to the listener found by using the current page number as an index into
     * the sparse array.
     */
    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        //relay this event to the current page
        return headerTouchListeners.valueAt(contentViewpager.getCurrentItem()).isViewBeingDragged(event);
    }

    @Override
    public void onFragmentDetached(ScrollableListener listener, int position) {
        headerTouchListeners.remove(position);
    }

    /**
     * The header area passed to the helper is touchOffset (0) plus headerHeight.
     */
    @Override
    public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
        return headerScrollHelper.onLayoutInterceptTouchEvent(event, touchOffset + headerHeight);
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent event) {
        return headerScrollHelper.onLayoutTouchEvent(event);
    }

    /**
     * Moves the header by the scroll delta while it stays inside [-headerHeight, 0], keeping the
     * pager headerHeight below it. At either limit the header is pinned and the gesture is handed
     * to the pager with synthetic touches.
     */
    @Override
    public void onMove(float translationY, float scrollDiff) {
        final float currentY = ViewCompat.getTranslationY(viewpagerHeader);
        float toY = currentY + scrollDiff;
        if (toY >= 0) {
            showHeader(0);
            // On the first move at a limit only the header is pinned. On the second a DOWN is sent
            // to the pager with a new shared down time, then MOVEs on each later call; all use x =
            // 250 and y = translationY + headerHeight.
            if (shownSwipeCount >= 1) {
                if (shownSwipeCount == 1) {
                    touchDownTime = SystemClock.uptimeMillis();
                    simulateTouch(contentViewpager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, translationY + headerHeight);
                }
                simulateTouch(contentViewpager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, translationY + headerHeight);
            }
            shownSwipeCount++;
        } else if (toY <= -headerHeight) {
            hideHeader(0);
            if (hiddenSwipeCount >= 1) {
                if (hiddenSwipeCount == 1) {
                    touchDownTime = SystemClock.uptimeMillis();
                    simulateTouch(contentViewpager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, translationY + headerHeight);
                }
                simulateTouch(contentViewpager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, translationY + headerHeight);
            }
            hiddenSwipeCount++;
        } else {
            ViewCompat.animate(viewpagerHeader).translationY(toY).setDuration(0).start();
            ViewCompat.animate(contentViewpager).translationY(toY + headerHeight).setDuration(0).start();
        }
    }

    @Override
    public void onMoveEnded(boolean fling, float velocity) {
        // Counters reset so the next gesture starts a new synthetic DOWN sequence.
        shownSwipeCount = 0;
        hiddenSwipeCount = 0;
        final float currentY = ViewCompat.getTranslationY(viewpagerHeader);
        // A header already fully shown or fully hidden needs no snap.
        if (currentY == 0) {
            return;
        }
        if (currentY == -headerHeight) {
            return;
        }
        // moved is initial minus last Y, so it is negative when the finger moved down. Precedence
        // gives: show if moved < -touchSlop, or if moved <= touchSlop and more than half the
        // header is visible. Example: slop 16, height 200, currentY -80: moved 5 shows (since -80
        // > -100), moved 30 hides.
        float moved = headerScrollHelper.getInitialMotionY() - headerScrollHelper.getLastMotionY();
        if (moved < -touchSlop || !(moved > touchSlop) && currentY > -headerHeight / 2f) {
            showHeader(computeAnimationDuration(true, currentY, fling, velocity));
        } else {
            hideHeader(computeAnimationDuration(false, currentY, fling, velocity));
        }
    }

    private void initHeaderScroll() {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        touchOffset = 0;
        // Header height is the sum of three dimension resources; the pager starts shifted down by
        // this amount, matching the expanded header at translation 0.
        headerHeight = JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_1_dip)
                + JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x62)
                + JalraRioApp.getInstance().getResources().getDimensionPixelSize(R.dimen.y34);
        headerScrollHelper = new ViewPagerHeaderHelper(this, this);
        ((TouchCallbackLayout) findViewById(R.id.header)).setTouchEventListener(this);
        viewpagerHeader = findViewById(R.id.viewpager_header);
        ViewCompat.setTranslationY(contentViewpager, headerHeight);
    }

    /**
     * A placeholder cell (empty name) opens the add-shortcut path; a real cell is converted and
     * opened through onShortCutClick.
     */
    @OnItemClick(R.id.gv_add)
    public void setOnAddGridViewItemClick(int index) {
        selectedShortCut = shortCutConfigs.get(index);
        if ("".equals(selectedShortCut.getName())) {//新增
            openAddShortCut();
            return;
        }
        onShortCutClick(toChildConfig(selectedShortCut));
    }

    @OnItemLongClick(R.id.gv_add)
    public boolean setOnAddGridVieItemLongClick() {
        openAddShortCut();
        return true;
    }

    /**
     * The row action is queued and runs in onDrawerClosed, after the drawer has finished closing.
     */
    @OnItemClick(R.id.lv_drawerlist)
    public void setOnDrawerListItemClick(int index) {
        drawerLayout.closeDrawers();
        pendingDrawerAction = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs the setup in a fixed order: views, fragments, receiver, crash record, remote config and
     * user UI, service cache, background services, launch intent, then the quiet version, SIM and
     * app-info requests.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_page);
        initViews();
        initFragments(savedInstanceState);
        registerActionReceiver();
        recordCrashFiles();
        initRemoteConfig();
        initPrefsAndShortcuts();
        WinfoService.scheduleWinfoNoForce(this);
        MQTTService.startService(this);
        handleLaunchIntent(getIntent(), false);
        requestVersionCheck(false);
        requestSimInfo(false);
        requestAppInfo("");
        WService.startWService(this, new Intent("com.jalrario.action.request.winfo").putExtra("type", "1"));
    }

    /**
     * Undoes the listener and receiver registration and cancels both tagged requests so their
     * callbacks do not reach views that are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentViewpager != null) {
            contentViewpager.removeOnPageChangeListener(this);
        }
        unregisterActionReceiver();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(SIM_REQUEST_TAG);
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(VERSION_REQUEST_TAG);
    }

    @Override
    public void onDrawerClosed(View arg0) {
        // Runs the queued row action; finally always resets it to -1, even on the early no-network
        // return.
        if (pendingDrawerAction != -1) {
            softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
            try {
                switch (pendingDrawerAction) {
                    case 0://点击用户界面
                        openUserInfoOrLogin();
                        break;
                    case 1://设备管理
                        openDeviceOrLogin();
                        break;
                    // Index 2 is the settings row when present (needs network, opens the switch
                    // settings with the current user), otherwise the check-update row. With the
                    // settings row inserted, index 3 becomes check-update; without it, index 3
                    // falls through to the log screen like index 4.
                    case 2:
                        if (isSettingsItemShown()) {
                            if (!NetworkUtils.isNetworkAvailable(this)) {
                                AppUtils.showNoNetwork(this);
                                return;
                            }
                            //点击设置项目
                            Intent intent = new Intent(this, SwitchSettingActivity.class);
                            intent.putExtra("user", mCurUser);
                            startActivity(intent);
                        } else {
                            //检查更新
                            requestVersionCheck(true);
                        }
                        break;
                    case 3:
                        if (isSettingsItemShown()) {
                            //检查更新
                            requestVersionCheck(true);
                            break;
                        }
                        // 没有设置项时第4项为日志
                    case 4:
                        openLogActivity();
                        break;
                    default:
                        break;
                }
                drawerLayout.closeDrawers();
            } finally {
                pendingDrawerAction = -1;
            }
        }
    }

    @Override
    public void onDrawerOpened(View arg0) {
    }

    @Override
    public void onDrawerSlide(View arg0, float arg1) {
    }

    @Override
    public void onDrawerStateChanged(int arg0) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key asks for exit confirmation instead of closing directly, and is ignored
        // while backKeyBlocked is set just after onResume.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            if (backKeyBlocked) {
                return true;
            }
            showConfirmDialog(1, (String) null);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * The intent is stored with setIntent so getIntent returns it later. Home action 3 (also the
     * default when the extra is absent) handles it like a launch intent; 4 restarts at the splash
     * screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int action = intent.getIntExtra(MainActivity.homeActionKey, 3);
        switch (action) {
            case 3:
                handleLaunchIntent(intent, true);
                break;
            case 4:
                openSplash();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the tab highlight in step with the visible page, whether the page changed by a swipe
     * or by a tab click.
     */
    @Override
    public void onPageSelected(int position) {
        resetTabBackgrounds();
        RelativeLayout target;
        switch (position) {
            case tabFavCarIndex:
                imvMyFav.setBackgroundResource(R.drawable.car0);
                contentViewpager.setCurrentItem(tabFavCarIndex);
                target = rlFavCar;
                break;
            case tabCarLifeIndex:
                imvCarLife.setBackgroundResource(R.drawable.life0);
                contentViewpager.setCurrentItem(tabCarLifeIndex);
                target = rlCarLife;
                break;
            case tabVipServiceIndex:
                imvVipService.setBackgroundResource(R.drawable.vip0);
                contentViewpager.setCurrentItem(tabVipServiceIndex);
                target = rlVipService;
                break;
            case tabMyBoxIndex:
                imvMyBox.setBackgroundResource(R.drawable.box0);
                contentViewpager.setCurrentItem(tabMyBoxIndex);
                target = rlMyBox;
                break;
            default:
                return;
        }
        target.setBackgroundResource(R.color.alpha_10_percent_white);
    }

    /**
     * Banner auto-turning stops while paused and restarts in onResume with an 8000 ms interval.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * The view pager goes back to the page stored under positionKey by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (contentViewpager != null) {
            savedPosition = savedInstanceState.getInt(positionKey);
            contentViewpager.setCurrentItem(savedPosition);
        }
    }

    /**
     * Blocks the back key for 500 ms after resuming, then redraws the message badge in case
     * messages were read elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (convenientBanner != null) {
            convenientBanner.startTurning(8000L);
        }
        // 刚恢复时短暂屏蔽返回键
        backKeyBlocked = true;
        if (resumeHandler != null) {
            resumeHandler.sendEmptyMessageDelayed(0, 500L);
        }
        refreshMessageBadge();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page, or page 0 when there is no pager, for onRestoreInstanceState.
        outState.putInt(positionKey, contentViewpager == null ? zeroIndex : contentViewpager.getCurrentItem());
    }

    /**
     * Reloads the login info and the main icon each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        softInfo = SoftUserManager.getInstance(this).getSoftInfo();
        BackgroundUtil.loadMainIcon(this, mainIcon);
    }

}
