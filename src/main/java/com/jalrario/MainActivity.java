/*
 * Runs the home screen: a banner carousel at the top, a side drawer menu, and a content area that
 * holds either a remote-control panel or a vehicle check panel. Menu groups from
 * MenuActionHelper.loadMenuGroups decide which panel is shown and which optional drawer entries
 * exist; groups 0 and 1 are also copied into two static lists that the panel callbacks search by
 * config number. One broadcast receiver reloads these groups, the banner, the message icon and the
 * SIM data when other screens report changes. A tap on a drawer item is only stored, and it runs
 * once the drawer has finished closing. The view setup in onCreateView runs before initData,
 * because initData already reads the drawer adapter and the banner height.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.library.convenientbanner.ConvenientBanner;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.holder.IntegerBannerHolder;
import com.jalrario.adapter.holder.StringBannerHolder;
import com.jalrario.apn.MQTTService;
import com.jalrario.bean.BaseAdImageUrlInfo;
import com.jalrario.bean.Item;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.ModelApp;
import com.jalrario.bean.MyMessage;
import com.jalrario.bean.RemoteControlData;
import com.jalrario.bean.Sim;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.Version;
import com.jalrario.bean.VersionData;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.callback.DataListener;
import com.jalrario.callback.MessageListener;
import com.jalrario.image.ImageLoader;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.service.AppDoService;
import com.jalrario.service.WService;
import com.jalrario.service.WinfoService;
import com.jalrario.storage.AdImageUrlDao;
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
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.AutomobilePhysicalExaminationView;
import com.jalrario.widget.RemoteControlView;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Panels created here receive this activity as their callback; they report taps through onMessage,
 * which is dispatched by the message's what code.
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener, MessageListener {
	private final String logTag = MainActivity.class.getSimpleName();
	/**
	 * Set true in onResume and cleared by uiHandler message 0 about 500 ms later; while it is
	 * true, onKeyUp swallows Back instead of showing the exit dialog, so a Back press right after
	 * returning to this screen does nothing.
	 */
	private static boolean			resumed;
	/**
	 * Request tags and action strings end with the package name, so each installed package gets
	 * its own values; the three request tags are the ones cancelled in onDestroy.
	 */
	public static final String		msgCountTag							= String.valueOf("MSG_CONUT_TAG_" + JalraRioApp.getInstance().getPackageName());
	public static final String		expireInfoRequestTag				= String.valueOf("APP_EXPIREINFO_REQUEST_TAG_" + JalraRioApp.getInstance().getPackageName());
	public static final String		versionRequestTag					= String.valueOf("VERSION_REQUEST_TAG_" + JalraRioApp.getInstance().getPackageName());

	public static final String		homeActionKey						= String.valueOf("key_home_action_" + JalraRioApp.getInstance().getPackageName());

	/**
	 * Each action string here is both added to the receiver's IntentFilter and matched in its
	 * onReceive.
	 */
	public static final String		imageDownedAction					= String.valueOf("ACTION_IMAGE_DOWNED_" + JalraRioApp.getInstance().getPackageName());
	public static final String		refreshMainPageAction				= String.valueOf("ACTION_REFRESH_MAIN_PAGE_" + JalraRioApp.getInstance().getPackageName());
	public static final String		refreshBannerAction					= String.valueOf("ACTION_REFRESH_BANNER_" + JalraRioApp.getInstance().getPackageName());
	public static final String		refreshFaultMaintainAction			= String.valueOf("ACTION_REFRESH_FAULT_MAINTAIN_" + JalraRioApp.getInstance().getPackageName());
	public static final String		initMileageAction					= String.valueOf("com.jalrario.action.initmileage." + JalraRioApp.getInstance().getPackageName());
	public static final String		msgChangedAction					= String.valueOf("com.jalrario.msg.changed." + JalraRioApp.getInstance().getPackageName());
	public static final String		resetControlPwdAction				= String.valueOf("ACTION_RESET_CONTROL_PWD." + JalraRioApp.getInstance().getPackageName());
	public static final String		showControlResultAction				= String.valueOf("ACTION_SHOW_CONTROL_RESULT_DIALOG." + JalraRioApp.getInstance().getPackageName());

	@BindView(R.id.drawer_layout)
	DrawerLayout			drawerLayout;

	@BindView(R.id.convenientBanner)
	ConvenientBanner			convenientBanner;

	@BindView(R.id.tv_account)
	TextView					accountView;

	@BindView(R.id.tv_company)
	TextView					companyView;

	@BindView(R.id.tv_version)
	TextView					versionView;

	@BindView(R.id.img_nav)
	ImageView					imgNav;

	@BindView(R.id.lv_drawerlist)
	ListView					drawerList;

	@BindView(R.id.icon)
	ImageView					mainIcon;

	@BindView(R.id.imv_left)
	ImageView					imgLeft;

	@BindView(R.id.share_result_image)
	ImageView					imgRight;

	@BindView(R.id.content)
	RelativeLayout				contentView;

	@BindView(R.id.title_left_image)
	FrameLayout					titleFmLeft;

	@BindView(R.id.title3_image)
	FrameLayout					titleFmRight;

	@BindView(R.id.scrimInsetsFrameLayout)
	FrameLayout					scrimInsetFram;

	private BaseListAdapter<Item>					drawerAdapter;

	private BroadcastReceiver							actionReceiver;
	private List<BaseAdImageUrlInfo>					bannerInfos				= new ArrayList<BaseAdImageUrlInfo>();
	/**
	 * Shown through IntegerBannerHolder whenever no banner URLs are stored or received.
	 */
	private List<Integer>								defaultBannerResIds		= Arrays.asList(new Integer[] {R.drawable.banner_01 });
	/**
	 * Passed to setScrollDuration only on the first banner setup, not on refreshes.
	 */
	private int											bannerScrollDuration	= 3000;
	/**
	 * Code reads at least four groups by index: group 0 is searched for configs 64 and 66 and
	 * copied to primaryConfigs, group 1 goes to secondaryConfigs, and groups 2 and 3 feed the
	 * remote-control panel. A non-empty group 2 selects that panel.
	 */
	private List<List<AppChildConfig>>					configGroups;
	private RemoteControlView							remoteControlView;
	private AutomobilePhysicalExaminationView			examinationView;
	/**
	 * Set by computeBannerHeight during initViews and passed to both panels so their content
	 * starts below the banner.
	 */
	private int											bannerHeight;

	/**
	 * Drawer position to act on once the drawer closes; -1 means nothing is pending, and
	 * onDrawerClosed resets it to -1 after use.
	 */
	private int											pendingDrawerItem		= -1;

	/**
	 * Static, so they can be read without an instance; storeConfigGroups refills them and
	 * onDestroy empties them.
	 */
	public static List<AppChildConfig>					primaryConfigs			= new ArrayList<AppChildConfig>();
	public static List<AppChildConfig>					secondaryConfigs		= new ArrayList<AppChildConfig>();

	private ModelApp										modelApp;
	/**
	 * Message 0 ends the short post-resume window by clearing resumed; message 1 goes to
	 * RemoteControlView.handleFlashMessage. remoteRefreshTask is also posted to and removed from
	 * this handler.
	 */
	public static Handler								uiHandler				= new Handler() {

																					@Override
																					public void handleMessage(Message msg) {
																						switch (msg.what) {
																							case 0:
																								resumed = false;
																								break;
																							case 1:
																								RemoteControlView.handleFlashMessage(msg);
																								break;
																							default:
																								break;
																						}
																					}

																				};

	/**
	 * Resolves the label from a string resource, so labels follow the current locale when items
	 * are built.
	 */
	private Item createItemFromResource(int drawableResId, int msgResId) {
		return createItem(drawableResId, getString(msgResId));
	}

	private Item createItem(int drawableId, String text) {
		Item item = new Item();
		item.setDrawable(drawableId);
		item.setText(text);
		return item;
	}

	/**
	 * Index 0 shows the update dialog with up to three args in the order update URL, message,
	 * download URL, and any missing one becomes ""; index 1 shows the exit dialog. Other indices
	 * create the dialog but never show it.
	 */
	private void showDialog(int index, String... args) {
		JalraRioDialog dialog = new JalraRioDialog(this);
		switch (index) {
		case 0:
			if (args != null) {
				int length = args.length;
				String updateUrl = length > 0 ? args[0] : "";
				String message = length > 1 ? args[1] : "";
				String downLoadUrl = length > 2 ? args[2] : "";
				MenuActionHelper.showUpdateDialog(this, dialog, updateUrl, message, downLoadUrl);
			}
			break;
		case 1:
			MenuActionHelper.showExitDialog(this, dialog);
			break;
		}
	}

	/**
	 * Targets in activityForResultNames start for a result and return early, so they skip the
	 * message-count sync. Names containing PaidServiceActivity go through openPaidService.
	 * Everything else starts directly, then counts are synced and the news icon refreshed. Any
	 * exception is only printed.
	 */
	private void launchActivity(Intent intent, String activityName) {
		try {
			intent.setClassName(getPackageName(), activityName);
			if (activityForResultNames.contains(activityName)) {
				startActivityForResult(intent, 0x29a);// 666
				return;
			} else {
				if (!TextUtils.isEmpty(activityName) && activityName.contains(String.valueOf("PaidServiceActivity"))) {
					MenuActionHelper.openPaidService(this, softInfo, mCurUser, "");
				} else {
					startActivity(intent);
				}
			}
			MenuActionHelper.syncMessageCounts(this, msgCountTag, new DataListener() {
				@Override
				public void onResult(Object data) {
					refreshNewsIcon();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final int defaultMode = 0;
	public final int alternateMode = 1;

	/**
	 * The ACTIVITY_NAME extra picks the target. When fromCurrent is true (from onNewIntent), a
	 * non-blank idc extra first switches the current device user. A blank target only syncs
	 * message counts. A target naming this class shows the update dialog, but only when
	 * fromCurrent is true and url is non-blank, so the call from initData never shows it.
	 */
	private void handleLaunchIntent(Intent intent, boolean fromCurrent) {
		try {
			String activityName = intent.getStringExtra("ACTIVITY_NAME");
			if (fromCurrent) {
				String idc = intent.getStringExtra("idc");
				if (!ResponseParser.isBlankString(idc)) {
					getCurrentUserInfo(idc);
				}
			}

			if (!getClass().getName().equals(activityName)) {
				if (!ResponseParser.isBlankString(activityName)) {
					launchActivity(intent, activityName);
				} else {
					MenuActionHelper.syncMessageCounts(this, msgCountTag, new DataListener() {
						@Override
						public void onResult(Object data) {
							refreshNewsIcon();
						}
					});
				}
			} else {
				String url = intent.getStringExtra("url");
				String msg = intent.getStringExtra("message");
				String downloadUrl = intent.getStringExtra("downloadWeb");
				if (!ResponseParser.isBlankString(url) && fromCurrent) {
					showDialog(0, url, msg, downloadUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects the password under "pwd" and a RemoteControlData under "data"; the command is
		// sent with the password prefixed by "=" and only while the panel and a current user
		// exist.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String val = data.getStringExtra("pwd");
			Serializable ser = data.getSerializableExtra("data");
			if (remoteControlView != null && mCurUser != null && ser instanceof RemoteControlData) {
				remoteControlView.sendRemoteCommand(this, softInfo, mCurUser, "=" + val, (RemoteControlData) ser);
			}
		}
	}

	/**
	 * Matched by full class name in launchActivity.
	 */
	private final List<String> activityForResultNames = Arrays.asList(new String[] {
	RecallInfoActivity.class.getName(), CarMessageActivity.class.getName(), ServiceInfoActivity.class.getName() });

	private void broadcastParcelable(Parcelable value) {
		Intent actIntent = new Intent(MainMoreMoudleActivity.OPEN_ACTION);
		actIntent.putExtra(MainMoreMoudleActivity.DATA_KEY, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(actIntent);
	}

	/**
	 * Needs a logged-in account first and then a current device user; otherwise the matching
	 * screen opens. A SIM stored for the account is used at once. Otherwise it is fetched, and the
	 * drawer SIM entry is synced after the fetch. SIM type "1" opens flow recharge; any other type
	 * opens the normal recharge screen.
	 */
	private void handleSimRecharge(String action) {
		if (softInfo == null) {
			startActivity(new Intent(getApplicationContext(), SoftLoginActivity.class));
			return;
		}

		if (mCurUser == null) {
			MenuActionHelper.openDeviceOrLogin(this, softInfo);
			return;
		}

		SimDao simDao = new SimDao();
		List<Sim> simList = simDao.findBySn(mCurUser.account);
		if (!simList.isEmpty()) {
			Sim sim = simList.get(0);
			if (TextUtils.equals("1", sim.getSIMType())) {// flow recharge
				RechargeFlowActivity.start(this, sim);
			} else {
				RechargeActivity.start(this, sim);
			}
			return;
		}

		MenuActionHelper.fetchSimInfo(MainActivity.this, mCurUser, true, new DataListener() {
			@Override
			public void onResult(Object data) {
				if (data instanceof Sim) {
					Sim sim = (Sim) data;
					if (TextUtils.equals("1", sim.getSIMType())) {
						RechargeFlowActivity.start(MainActivity.this, sim);
					} else {
						RechargeActivity.start(MainActivity.this, sim);
					}
					updateSimItem();
				}
			}
		});
	}

	/**
	 * Example: with a current user and an empty group 2, the check panel is shown; with no user,
	 * the remote-control panel is shown even when group 2 is empty.
	 */
	private void showContentForConfigs(List<List<AppChildConfig>> configGroups) {
		List<AppChildConfig> primaryConfigs = configGroups.get(2);
		List<AppChildConfig> secondaryConfigs = configGroups.get(3);
		if (mCurUser != null && primaryConfigs.isEmpty()) {
			showExamination();
		} else {
			showRemoteControl(primaryConfigs, secondaryConfigs);
		}
	}

	/**
	 * The panel is built once and reused. It is only swapped in when it is not already the first
	 * child, so repeated refreshes keep the same view and its state.
	 */
	private void showRemoteControl(List<AppChildConfig> primaryConfigs, List<AppChildConfig> secondaryConfigs) {

		if (remoteControlView == null) {
			remoteControlView = new RemoteControlView(this);
			remoteControlView.layoutCarView(this, bannerHeight, AppUtils.getScreenWidth(this));
			remoteControlView.setOnMainCallBackListener(this);
		}

		if (contentView.getChildCount() == 0 || contentView.getChildAt(0) != remoteControlView) {
			contentView.removeAllViews();
			contentView.addView(remoteControlView);
		}
		remoteControlView.updateUserPanel(this, softInfo, mCurUser, primaryConfigs, secondaryConfigs);
	}

	/**
	 * Compares by drawable id, because the drawer identifies its entries by icon, not by position.
	 */
	private boolean containsDrawable(List<Item> items, int value) {
		for (Item item : items) {
			if (item.getDrawable() == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * setupBannerView runs before any panel exists because it sets bannerHeight, which the panels
	 * read when they are created in initData.
	 */
	private void initViews() {
		AppUtils.applyBackground(this, getWindow().getDecorView(), R.drawable.background_bg);
		setupTitleBar();
		setupBannerView();
		setupDrawer();
		showVersionText();
	}

	/**
	 * Dispatches on the item's drawable id (the log entry on its text) rather than on position,
	 * because optional entries shift positions as they are added and removed. A negative position
	 * is clamped to 0. An item matching no branch does nothing.
	 */
	private void onDrawerItemSelected(int pos) {
		if (drawerAdapter != null) {
			Item item = drawerAdapter.getItem((pos < 0 ? 0 : pos));
			if (item.getText().equals(String.valueOf(getString(R.string.log_test)))) {
				openLogActivity();
			} else if (item.getDrawable() == R.drawable.account) {
				MenuActionHelper.openUserInfo(this, softInfo);
			} else if (item.getDrawable() == R.drawable.activite) {
				MenuActionHelper.openDeviceOrLogin(this, softInfo);
			} else if (item.getDrawable() == R.drawable.settings) {
				// Switch settings need the network, so without a connection only an error is
				// shown.
				if (!NetworkUtils.isConnected(this)) {
					AppUtils.showNetworkError(this);
				} else {
					startActivity(new Intent(MainActivity.this, SwitchSettingActivity.class).putExtra("user", mCurUser));
				}
			} else if (item.getDrawable() == R.drawable.nav_sim) {// simRecharge
				handleSimRecharge(item.getText());
			} else if (item.getDrawable() == R.drawable.nav_buy) {
				MenuActionHelper.openPaidService(this, softInfo, mCurUser, item.getText());
			} else if (item.getDrawable() == R.drawable.update_soft) {
				checkVersion(true);
			} else if (item.getDrawable() == R.drawable.sharing_wallet) {
				openGetMoney();
			}
		}
	}

	/**
	 * The panel is chosen before the static lists are refilled; both use the same groups.
	 */
	private void applyConfigGroups(List<List<AppChildConfig>> configGroups) {
		showContentForConfigs(configGroups);
		storeConfigGroups(configGroups);
	}

	/**
	 * Uses the iterator's remove so that removing while looping doesn't throw
	 * ConcurrentModificationException; every matching item is removed, not just the first.
	 */
	private void removeDrawableItem(List<Item> list, int resId) {
		Iterator<Item> itr = list.iterator();
		while (itr.hasNext()) {
			Item item = itr.next();
			if (item.getDrawable() == resId) {
				itr.remove();
			}
		}
	}

	/**
	 * Reads groups 2 and 3 from the configGroups field. FROM_KEY is 1 when either group has
	 * entries and 2 when both are empty. SHOW_CHECK is true only while the remote-control panel is
	 * the visible content. Any exception, such as too few groups, is printed and nothing opens.
	 */
	private void openMoreModule(List<AppChildConfig> primaryConfigs, List<AppChildConfig> secondaryConfigs) {
		try {
			List<AppChildConfig> primaryConfigs2 = configGroups.get(2);
			List<AppChildConfig> secondaryConfigs2 = configGroups.get(3);
			boolean hasConfigs = !primaryConfigs2.isEmpty() || !secondaryConfigs2.isEmpty();
			int fromKey = hasConfigs ? 1 : 2;

			Intent intent = new Intent(this, MainMoreMoudleActivity.class);
			intent.putExtra(MainMoreMoudleActivity.FROM_KEY, fromKey);
			boolean showCheck = contentView.getChildAt(0) == remoteControlView;
			intent.putExtra(MainMoreMoudleActivity.SHOW_CHECK_KEY, showCheck);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With update false, banner data is reloaded from AdImageUrlDao, and the click listener and
	 * scroll duration are installed. With update true, the list already filled by the receiver is
	 * used as is. Stored URLs show through StringBannerHolder; an empty list falls back to the
	 * default drawable.
	 */
	private synchronized void setupBanner(boolean update) {
		if (!update) {
			bannerInfos.clear();
			bannerInfos.addAll(new AdImageUrlDao().getImageUrls());
		}

		List<String> urls = new ArrayList<String>();
		if (!bannerInfos.isEmpty()) {
			for (BaseAdImageUrlInfo info : bannerInfos) {
				urls.add(info.getFullName());
			}
		}

		if (urls != null && !urls.isEmpty()) {
			convenientBanner.setPages(new com.library.convenientbanner.holder.CBViewHolderCreator() {
				@Override
				public Object createHolder() {
					return new StringBannerHolder();
				}
			}, urls);
			convenientBanner.setPageIndicator(new int[] {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused });
		} else {
			convenientBanner.setPages(new com.library.convenientbanner.holder.CBViewHolderCreator() {
				@Override
				public Object createHolder() {
					return new IntegerBannerHolder();
				}
			}, defaultBannerResIds);
			convenientBanner.setPageIndicator(new int[] {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused });
		}

		if (!update) {
			convenientBanner.setOnItemClickListener(new com.library.convenientbanner.listener.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// Clicks only act when bannerInfos has entries, so taps on the default banner
					// are ignored; the page position indexes bannerInfos directly.
					if (!bannerInfos.isEmpty()) {
						BaseAdImageUrlInfo value = bannerInfos.get(position);
						if (value != null && !ResponseParser.isBlankString(value.getBannerUrl())) {
							try {
								PhoneUtils.openUrl(MainActivity.this, value.getBannerUrl());
							} catch (Exception e) {
								JalraRioDialog dialog = new JalraRioDialog(MainActivity.this);
								dialog.setTitleText(getString(R.string.copy_and_open_by_browser));
								View view = View.inflate(MainActivity.this, R.layout.view_edit, null);
								EditText editText = (EditText) view.findViewById(R.id.et);
								editText.setText(value.getBannerUrl());
								dialog.setScrollContent(view);
								dialog.setNegativeButton(R.string.cancel, null);
								dialog.show();
							}
						}
					}
				}
			}).setScrollDuration(bannerScrollDuration);
		}
	}

	/**
	 * Created once, offset by bannerHeight, and only re-added when it isn't already shown.
	 * refreshActiveView afterwards loads check info, because this panel is only chosen while group
	 * 2 is empty.
	 */
	private void showExamination() {
		if (examinationView == null) {// 车辆体检
			examinationView = new AutomobilePhysicalExaminationView(this);
			examinationView.setOnMainViewCallBackListener(this);
			examinationView.setContentTopOffset(this, bannerHeight);
		}
		if (contentView.getChildCount() == 0 || contentView.getChildAt(0) != examinationView) {
			contentView.removeAllViews();
			contentView.addView(examinationView);
		}
		examinationView.refresh(this, mCurUser);
		refreshActiveView();
	}

	/**
	 * Both lists are cleared before refilling. If there are fewer than two groups, the exception
	 * is printed and the lists stay empty or only partly filled.
	 */
	private void storeConfigGroups(List<List<AppChildConfig>> configGroups) {
		try {
			primaryConfigs.clear();
			secondaryConfigs.clear();
			primaryConfigs.addAll(configGroups.get(0));
			secondaryConfigs.addAll(configGroups.get(1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the config with the given number, or shows a toast if there is none.
	 */
	private void openConfigByNumber(List<AppChildConfig> configs, int number) {
		AppChildConfig cfg = MenuActionHelper.findConfigInList(configs, String.valueOf(number));
		if (cfg != null) {
			// Passing false means an expired paid config shows the purchase dialog here instead of
			// broadcasting.
			openConfig(cfg, false);
		} else {
			ToastUtil.showToast(this, "暂不支持该功能！");
		}
	}

	/**
	 * showMsg is handed to checkSoftVersion unchanged. When VersionData comes back, only the first
	 * Version in its list supplies the update URL, instruction text and download link for the
	 * update dialog.
	 */
	private void checkVersion(final boolean showMsg) {
		MenuActionHelper.checkSoftVersion(this, showMsg, versionRequestTag, new DataListener() {
			@Override
			public void onResult(Object data) {
				if (data instanceof VersionData) {
					VersionData versions = (VersionData) data;
					String url = ((Version) versions.getValue().get(0)).getUpdateUrl();
					String message = ((Version) versions.getValue().get(0)).getInstruction();
					String downloadUrl = ((Version) versions.getValue().get(0)).getDownLoad();
					showDialog(0, url, message, downloadUrl);
				}
			}
		});
	}

	private void registerActionReceiver() {
		// One receiver handles every action in the filter below, branching on the action string.
		actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Logger.log(logTag, action);
				if (imageDownedAction.equals(action)) {
					BackgroundUtil.showMainIcon(MainActivity.this, mainIcon);
				} else if (initMileageAction.equals(action)) {
					// The user for the mileage setup is looked up in storage by the idc extra, not
					// taken from the current user.
					String idc = intent.getStringExtra("idc");
					boolean isConfirm = intent.getBooleanExtra("isConfirm", false);
					UserInfo user = UserInfoDao.getInstance(MainActivity.this).findByIdc(idc);
					MainActivity.this.initMileage(user, isConfirm);
				} else if (refreshMainPageAction.equals(action)) {
					// Login, logout and device changes send this: the menu and its panels follow.
					loadConfigGroups();
					refreshNewsIcon();
					// Fetches SIM data without forcing, then updates both the check panel and the
					// drawer SIM entry.
					MenuActionHelper.fetchSimInfo(MainActivity.this, mCurUser, false, new DataListener() {
						@Override
						public void onResult(Object data) {
							if (data instanceof Sim) {
								if (examinationView != null) {
									examinationView.updateSimInfo(MainActivity.this, mCurUser, (Sim) data);
								}
								updateSimItem();
							}
						}
					});
					// Refreshes modelApp, which openConfig reads to decide whether a paid config
					// has expired.
					MenuActionHelper.fetchAppModel(MainActivity.this, mCurUser, "", expireInfoRequestTag, new DataListener() {
						@Override
						public void onResult(Object data) {
							if (data instanceof ModelApp) {
								modelApp = (ModelApp) data;
							}
						}
					});
				} else if (refreshFaultMaintainAction.equals(action)) {
					refreshActiveView();
				} else if (MainActivity.msgChangedAction.equals(action)) {
					refreshNewsIcon();
				} else if (refreshBannerAction.equals(action)) {
					// The list is cleared before the extra is checked, so a missing or non-list
					// extra leaves it empty and the default banner is shown.
					bannerInfos.clear();
					Serializable banners = intent.getSerializableExtra("banner");
					if (banners != null && banners instanceof List) {
						bannerInfos.addAll((List) banners);
					}
					setupBanner(true);
				} else if ("ACTION_REFRESH_PAID_SERVICE_ACTIVITY".equals(action)) {
					Serializable obj = intent.getSerializableExtra("appmode");
					if (obj instanceof ModelApp) {
						modelApp = (ModelApp) obj;
					}
				} else if ("com.jalrario.ACTION_BACKGROUND".equals(action)) {
				} else if ("com.jalrario.ACTION_SCREEN_OFF".equals(action)) {
				} else if (MainActivity.resetControlPwdAction.equals(action)) {
					// Drops the app's cached data for the current user.
					if (mCurUser != null) {
						JalraRioApp.getInstance().removeUserCache(mCurUser);
					}
				} else if (MainActivity.showControlResultAction.equals(action)) {
					if (mCurUser != null) {
						String message = intent.getStringExtra("con");
						String newIdc = intent.getStringExtra("idc");
						// A result for a different device reloads the current user; mCurUser is
						// checked again below because that reload can leave it null.
						if (!TextUtils.equals(mCurUser.idc, newIdc)) {
							getCurrentUserInfo("");
						}
						if (mCurUser != null && !ResponseParser.isBlankString(message)) {
							if (remoteControlView != null) {
								remoteControlView.showMessageDialog(context, message);
							}
						}
					}
				} else if (MainMoreMoudleActivity.OPEN_ACTIVITY_ACTION.equals(action)) {
					Parcelable data = intent.getParcelableExtra(MainMoreMoudleActivity.DATA_KEY);
					if (data instanceof AppChildConfig) {
						// fromBroadcast is true, so an expired paid config is reported by local
						// broadcast instead of a dialog on this screen.
						openConfig((AppChildConfig) data, true);
					}
				}
			}
		};
		// Must list every action handled above; an action missing from this filter never reaches
		// the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(imageDownedAction);
		intentFilter.addAction(initMileageAction);
		intentFilter.addAction(refreshMainPageAction);
		intentFilter.addAction(refreshFaultMaintainAction);
		intentFilter.addAction(MainActivity.msgChangedAction);
		intentFilter.addAction(refreshBannerAction);
		intentFilter.addAction("ACTION_REFRESH_PAID_SERVICE_ACTIVITY");
		intentFilter.addAction("com.jalrario.ACTION_SCREEN_OFF");
		intentFilter.addAction("com.jalrario.ACTION_BACKGROUND");
		intentFilter.addAction(MainActivity.resetControlPwdAction);
		intentFilter.addAction(MainActivity.showControlResultAction);
		intentFilter.addAction(MainMoreMoudleActivity.OPEN_ACTIVITY_ACTION);
		// RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from sending these actions
		// to this receiver; below 33 the app's own signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter, BaseActivity.INTERNAL_BROADCAST, null);
		}
	}

	/**
	 * Exactly one panel is updated, chosen by hasActiveConfigs: an empty group 2 updates the check
	 * panel's info, and a non-empty one updates the remote-control panel's maintenance view. Both
	 * need a current user.
	 */
	private synchronized void refreshActiveView() {
		if (mCurUser != null && examinationView != null && !hasActiveConfigs()) {
			examinationView.updateCheckInfo(MainActivity.this, mCurUser);// 车辆体检
		}

		if (mCurUser != null && remoteControlView != null && hasActiveConfigs()) {
			remoteControlView.showMaintenance(mCurUser);
		}
	}

	/**
	 * Only looks for crash files when no name is stored under CRASH_FILE_NAME. The result of
	 * findUnsentCrashFile is written with commit, which writes synchronously. When there are no
	 * crash files, nothing is stored.
	 */
	private void checkCrashFile() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
		String crashFileName = sp.getString("CRASH_FILE_NAME", "");
		if (ResponseParser.isBlankString(crashFileName)) {
			String[] crashFiles = CrashHandler.listCrashFiles(JalraRioApp.getInstance());
			if (crashFiles != null && crashFiles.length > 0) {
				String crashFileContent = CrashHandler.findUnsentCrashFile(JalraRioApp.getInstance(), crashFiles, sp);
				sp.edit().putString("CRASH_FILE_NAME", crashFileContent).commit();
			}
		}
	}

	/**
	 * loadConfigGroups runs first because it sets softInfo and mCurUser, which the later fetches
	 * and the launch-intent handling read. The version check runs with showMsg false.
	 */
	private void initData() {
		loadConfigGroups();
		WinfoService.scheduleWinfoNoForce(this);
		MQTTService.startService(this);
		handleLaunchIntent(getIntent(), false);
		checkVersion(false);

		MenuActionHelper.fetchSimInfo(this, mCurUser, false, new DataListener() {
			@Override
			public void onResult(Object data) {
				if (data instanceof Sim) {
					if (examinationView != null) {
						examinationView.updateSimInfo(MainActivity.this, mCurUser, (Sim) data);
					}
					updateSimItem();
				}
			}
		});

		MenuActionHelper.fetchAppModel(this, mCurUser, "", expireInfoRequestTag, new DataListener() {
			@Override
			public void onResult(Object data) {
				if (data instanceof ModelApp) {
					modelApp = (ModelApp) data;
				}
			}
		});

		// Requests device info through WService with type "1".
		Intent intent = new Intent("com.jalrario.action.request.winfo").putExtra("type", "1");
		WService.startWService(this, intent);
		// Only when the launch intent carries WelcomeActivity's flag as true; if starting
		// AppDoService throws, the error is only logged.
		if (getIntent().getBooleanExtra(WelcomeActivity.EXTRA_DATA_KEY, false)) {
			try {
				JalraRioApp.getInstance().startService(new Intent("com.jalrario.updata.sucess").setClass(JalraRioApp.getInstance(), AppDoService.class));
			} catch (Exception e) {
				e.printStackTrace();
				Logger.print("startService报错");
			}
		}
	}

	/**
	 * refreshSoftInfo runs first so the groups are loaded for the current user. The old list is
	 * cleared before being replaced, which also empties it for any other holder of that list.
	 * updateDrawerItems reads the new group 0, so it must come after the assignment.
	 */
	private synchronized void loadConfigGroups() {
		refreshSoftInfo();
		if (configGroups != null) {
			configGroups.clear();
		}
		configGroups = MenuActionHelper.loadMenuGroups(this, mCurUser);
		updateDrawerItems();
		applyConfigGroups(configGroups);
	}

	/**
	 * With a logged-in account, the current device user is reloaded and the header shows company
	 * and account. Without one, mCurUser is cleared and the header shows the not-logged-in text.
	 * The nav image then shows the user's CarSerialUrl, falling back to the logo on load or error,
	 * or just the logo when there is no user.
	 */
	private void refreshSoftInfo() {
		softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		if (softInfo != null) {
			getCurrentUserInfo("");
			companyView.setText(getApplicationContext().getString(R.string.merchant_services) + softInfo.IdsName);
			accountView.setText(getApplicationContext().getString(R.string.user_account) + softInfo.UserAccount);
			accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.dimen_12_sp));
			companyView.setVisibility(View.VISIBLE);
		} else {
			mCurUser = null;
			companyView.setVisibility(View.GONE);
			accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplication().getResources().getDimension(R.dimen.dimen_14_sp));
			accountView.setText(getApplicationContext().getString(R.string.unlogin));
		}
		(mCurUser == null ? ImageLoader.with(this).loadResourceId(Integer.valueOf(R.drawable.logo_demo)) : ImageLoader.with(this).loadString(mCurUser.CarSerialUrl).placeholder(R.drawable.logo_demo).error(R.drawable.logo_demo)).into(imgNav);
	}

	/**
	 * Relies on the drawer layout: account and device at 0 and 1, settings at 2 when present, then
	 * the SIM slot. Example: [account, device, update] has update at 2, so there is no settings or
	 * SIM entry; with a stored SIM, one is inserted at 2. Any exception, such as an index past the
	 * end, skips the notify.
	 */
	private void updateSimItem() {
		try {
			List<Item> items = drawerAdapter.getItems();
			boolean hasControlConstraint = items.get(2).getDrawable() == R.drawable.settings;
			boolean hasSimItem = false;
			if (hasControlConstraint) {
				hasSimItem = items.get(3).getDrawable() == R.drawable.nav_sim;
			} else {
				hasSimItem = items.get(2).getDrawable() == R.drawable.nav_sim;
			}
			SimDao simDao = new SimDao();
			boolean hasSimInfo = mCurUser != null && !simDao.findBySn(mCurUser.account).isEmpty();
			if (hasSimItem && !hasSimInfo) {
				items.remove(hasControlConstraint ? 3 : 2);
			}
			if (!hasSimItem && hasSimInfo) {
				items.add(hasControlConstraint ? 3 : 2, createItemFromResource(R.drawable.nav_sim, R.string.sim_recharge));
			}
			drawerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First reads which optional entries are present from their fixed slots: settings at 2, SIM
	 * after it, paid service after that, wallet anywhere. It then works out which should be
	 * present: settings when the user's mac is blank, SIM when one is stored, paid service when
	 * group 0 has config 64, wallet when it has config 66. Each needs a current user.
	 */
	private synchronized void updateDrawerItems() {
		try {
			List<Item> items = drawerAdapter.getItems();
			boolean hasControlConstraint = items.get(2).getDrawable() == R.drawable.settings;
			boolean hasSimItem = false;
			if (hasControlConstraint) {
				hasSimItem = items.get(3).getDrawable() == R.drawable.nav_sim;
			} else {
				hasSimItem = items.get(2).getDrawable() == R.drawable.nav_sim;
			}
			boolean hasPaidService = false;
			if (hasControlConstraint) {
				if (hasSimItem) {
					hasPaidService = items.get(4).getDrawable() == R.drawable.nav_buy;
				} else {
					hasPaidService = items.get(3).getDrawable() == R.drawable.nav_buy;
				}
			} else {
				if (hasSimItem) {
					hasPaidService = items.get(3).getDrawable() == R.drawable.nav_buy;
				} else {
					hasPaidService = items.get(2).getDrawable() == R.drawable.nav_buy;
				}
			}
			boolean hasGetMoney = containsDrawable(items, R.drawable.sharing_wallet);

			boolean hasControlConstraint2 = mCurUser != null && ResponseParser.isBlankString(mCurUser.mac);
			boolean hasSimInfo = mCurUser != null && !new SimDao().findBySn(mCurUser.account).isEmpty();
			AppChildConfig usabilityTestingConfig = MenuActionHelper.findConfigInList(configGroups.get(0), String.valueOf(64));
			boolean hasPaidService2 = mCurUser != null && usabilityTestingConfig != null;

			// Settings are matched first because every later index uses hasControlConstraint2,
			// which assumes the settings slot already matches the wanted state.
			if (hasControlConstraint && !hasControlConstraint2) {
				items.remove(2);
			}
			if (!hasControlConstraint && hasControlConstraint2) {
				items.add(2, createItemFromResource(R.drawable.settings, R.string.set_switch));
			}

			if (hasSimItem && !hasSimInfo) {
				items.remove(hasControlConstraint2 ? 3 : 2);
			}
			if (!hasSimItem && hasSimInfo) {
				items.add(hasControlConstraint2 ? 3 : 2, createItemFromResource(R.drawable.nav_sim, R.string.sim_recharge));
			}

			if (hasPaidService && !hasPaidService2) {
				// Example: with settings and a SIM wanted, the paid entry sits at 4; with neither,
				// it sits at 2.
				items.remove(hasControlConstraint2 ? (hasSimInfo ? 4 : 3) : (hasSimInfo ? 3 : 2));
			}
			if (!hasPaidService && hasPaidService2) {
				if (hasControlConstraint2) {
					// The paid entry's label is the config's name; onDrawerItemSelected later
					// passes that label to openPaidService.
					items.add(hasSimInfo ? 4 : 3, createItem(R.drawable.nav_buy, usabilityTestingConfig.getName()));
				} else {
					items.add(hasSimInfo ? 3 : 2, createItem(R.drawable.nav_buy, usabilityTestingConfig.getName()));
				}
			}

			AppChildConfig shareWalletConfig = MenuActionHelper.findConfigInList(configGroups.get(0), String.valueOf(66));
			boolean hasGetMoney2 = mCurUser != null && shareWalletConfig != null;
			if (hasGetMoney && !hasGetMoney2) {
				removeDrawableItem(items, R.drawable.sharing_wallet);
			}
			// The wallet goes right after the paid slot. Example: no settings, SIM present, paid
			// present gives index 4.
			if (!hasGetMoney && hasGetMoney2) {
				if (hasControlConstraint2) {
					if (hasSimInfo) {
						items.add(hasPaidService2 ? 5 : 4, createItemFromResource(R.drawable.sharing_wallet, R.string.sharing_wallet));
					} else {
						items.add(hasPaidService2 ? 4 : 3, createItemFromResource(R.drawable.sharing_wallet, R.string.sharing_wallet));
					}
				} else {
					if (hasSimInfo) {
						items.add(hasPaidService2 ? 4 : 3, createItemFromResource(R.drawable.sharing_wallet, R.string.sharing_wallet));
					} else {
						items.add(hasPaidService2 ? 3 : 2, createItemFromResource(R.drawable.sharing_wallet, R.string.sharing_wallet));
					}
				}
			}
			drawerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showVersionText() {
		// The version name fills the placeholder in the current_version string.
		versionView.setText(String.format(JalraRioApp.getInstance().getString(R.string.current_version), AppUtils.getVersionName(MainActivity.this)));
	}

	private void setupTitleBar() {
		titleFmRight.setVisibility(View.VISIBLE);
		titleFmLeft.setVisibility(View.VISIBLE);
		imgLeft.setBackgroundResource(R.drawable.list);
		imgRight.setBackgroundResource(R.drawable.news);
		mainIcon.setVisibility(View.VISIBLE);
	}

	private void setupBannerView() {
		convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT);
		computeBannerHeight();
		setupBanner(false);
	}

	private void computeBannerHeight() {
		int[] adWH = AppUtils.getScreenSize(this);
		// Height is 416/1080 of screen width, multiplied before dividing so integer division loses
		// less. Example: width 720 gives 299520/1080 = 277 px.
		int height = (416 * adWH[0]) / 1080;
		bannerHeight = height;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convenientBanner.getLayoutParams();
		layoutParams.height = height;
		convenientBanner.setLayoutParams(layoutParams);
	}

	private void setupDrawer() {// 抽屉
		int[] adWH = AppUtils.getScreenSize(this);
		// Drawer width is 785/1044 of screen width. Example: width 1080 gives 847680/1044 = 811
		// px.
		int width = (785 * adWH[0]) / 1044;
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) scrimInsetFram.getLayoutParams();
		layoutParams.width = width;
		scrimInsetFram.setLayoutParams(layoutParams);
		setupDrawerList();
		registerDrawerListener();
	}

	private void setupDrawerList() {
		List<Item> items = buildDrawerItems();
		// Rows are bound from each Item's drawable and text only.
		drawerAdapter = new BaseListAdapter<Item>(JalraRioApp.getInstance(), items, R.layout.item_drawer) {

			@Override
			public void bindView(CommonViewHolder holder, Item obj, int position) {
				holder.setBackgroundResource2(R.id.imv, obj.getDrawable());
				holder.setText2(R.id.tv_name, obj.getText());
			}
		};
		drawerList.setAdapter(drawerAdapter);
	}

	/**
	 * Account and device must stay at 0 and 1, because the slot checks in updateSimItem and
	 * updateDrawerItems start at index 2. Optional entries are inserted before the update entry,
	 * so it stays last.
	 */
	private List<Item> buildDrawerItems() {
		List<Item> items = new ArrayList<Item>();
		items.add(createItemFromResource(R.drawable.account, R.string.main_account));// 个人中心
		items.add(createItemFromResource(R.drawable.activite, R.string.main_device_manager));// 设备激活
		items.add(createItemFromResource(R.drawable.update_soft, R.string.main_check_version));// 软件更新
		return items;
	}

	private void registerDrawerListener() {
		drawerLayout.addDrawerListener(this);
	}

	/**
	 * No account opens login; an account without a device user goes through openDeviceOrLogin.
	 */
	private void openGetMoney() {
		Intent intent = null;
		if (softInfo == null) {
			intent = new Intent(getApplicationContext(), SoftLoginActivity.class);
		} else {
			if (mCurUser == null) {
				MenuActionHelper.openDeviceOrLogin(this, softInfo);
				return;
			}
			intent = new Intent(getApplicationContext(), GetMoneyActivity.class);
		}
		startActivity(intent);
	}

	private void openLogActivity() {
		Intent intent = new Intent(this, LogActivity.class);
		startActivity(intent);
	}

	private void unregisterActionReceiver() {
		// Skipped when registration never ran, since unregistering an unknown receiver throws.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
	}

	/**
	 * softInfo is re-read each time. Without an account the plain icon is shown. Otherwise the
	 * stored message rows are scanned, and the first one with an unread count above 0 switches to
	 * the new-message icon. The null checks cover calls that arrive after the views are gone.
	 */
	private synchronized void refreshNewsIcon() {
		boolean hasNewMsg = false;
		softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		if (softInfo == null) {
			if (imgRight == null) {
				return;
			}
			imgRight.setBackgroundResource(R.drawable.news);
			return;
		}

		List<MainMsgData> msgList = DataSupport.findAll(MainMsgData.class);
		if (msgList != null && !msgList.isEmpty()) {
			loop: for (MainMsgData msgData : msgList) {
				// types 2 and 3 do not count as new messages
				boolean faultRescue = msgData.getType() == 2 || msgData.getType() == 3;
				if (faultRescue) {
					continue;
				}
				if (msgData.getNoReadCount() > 0) {
					hasNewMsg = true;
					break loop;
				}
			}
		}

		if (imgRight == null) {
			return;
		}

		if (hasNewMsg) {
			imgRight.setBackgroundResource(R.drawable.news_new);
		} else {
			imgRight.setBackgroundResource(R.drawable.news);
		}
	}

	/**
	 * The task passes itself to the view so the view can post it again; it does nothing once the
	 * user or the panel is gone.
	 */
	private Runnable remoteRefreshTask = new Runnable() {
		@Override
		public void run() {
			if (mCurUser != null && remoteControlView != null) {
				remoteControlView.refreshStatusPeriodically(MainActivity.this, remoteRefreshTask, mCurUser);
			}
		}
	};

	/**
	 * Pending runs are removed first, so calling this on every onResume doesn't stack several
	 * refresh loops. A new loop starts only when group 2 is non-empty.
	 */
	private synchronized void refreshRemoteControl() {
		uiHandler.removeCallbacks(remoteRefreshTask);
		boolean hasActive = hasActiveConfigs();
		if (hasActive && remoteControlView != null) {
			remoteControlView.shouCarStatusWithPeriod(this, remoteRefreshTask, mCurUser);
		}
	}

	/**
	 * False until configGroups is loaded; true when group 2 has entries, which is the same test
	 * that picks the remote-control panel.
	 */
	private boolean hasActiveConfigs() {
		if (configGroups != null) {
			List<AppChildConfig> value = configGroups.get(2);
			if (value != null && !value.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	protected void openSplash() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		// This screen is finished, so going back from the splash doesn't return here.
		finish();
	}

	public void sendRemoteCommand(int indexOfParts) {
		// Reached from onMessage code 2; needs the remote-control panel to exist.
		remoteControlView.setHalfTransVisibility(indexOfParts);
	}

	@Override
	public void onMessage(MyMessage data) {
		// Every code needs a logged-in account and then a device user; without them the login or
		// device screen opens and the code is ignored.
		if (softInfo == null) {
			startActivity(new Intent(this, SoftLoginActivity.class));
			return;
		}

		if (mCurUser == null) {
			Intent intent = new Intent(this, DeviceActivity.class);
			startActivity(intent);
			return;
		}
		Intent intent;
		switch (data.what) {
		case 1:
			refreshRemoteControl();
			break;
		case 2:
			if (data.obj instanceof Integer) {
				Integer val = (Integer) data.obj;
				sendRemoteCommand(val);
			}
			break;
		case 3:
			openMoreModule(MainActivity.primaryConfigs, secondaryConfigs);
			break;
		case 4:
			JalrarioWebActivity.start6(this, ApiUrls.remoteCtrlBaseUrl() + "/ControlHelp.html", getString(R.string.warm_info));
			break;
		case 5:
			// The static lists hold groups 0 and 1: code 5 looks for config 10 in group 0, and
			// codes 6 and 7 look for 62 and 28 in group 1.
			openConfigByNumber(MainActivity.primaryConfigs, 10);
			break;
		case 6:
			openConfigByNumber(secondaryConfigs, 62);
			break;
		case 7:
			openConfigByNumber(secondaryConfigs, 28);
			break;
		case 8:
			intent = new Intent(this, TimeAndMileageSettingActivity.class);
			startActivity(intent);
			break;
		case 9:
			intent = new Intent(mContext, CalibrationActivity.class).putExtra("idc", mCurUser.idc);
			startActivity(intent);
			break;

		case 10:

			// Config 39 is preferred and 58 is only searched when 39 is missing; if neither
			// exists, a toast is shown.
			AppChildConfig rmgConfig = MenuActionHelper.findConfigInList(primaryConfigs, String.valueOf(39));
			AppChildConfig watConfig = rmgConfig == null ? MenuActionHelper.findConfigInList(primaryConfigs, String.valueOf(58)) : null;
			if (rmgConfig == null && watConfig == null) {
				ToastUtil.showToast(this, "暂不支持该功能！");
				return;
			}
			openConfig((rmgConfig == null ? watConfig : rmgConfig), false);

			break;
		}
	}

	/**
	 * Opens the given module config.
	 * 
	 * @param config
	 * @param fromBroadcast
	 */
	public void openConfig(AppChildConfig config, boolean fromBroadcast) {
		softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		// Makes modelApp belong to the current account (its sn_num equals the account), reloading
		// from ModelAppDao when it is missing or belongs to another account. If nothing is stored,
		// the previous value is kept.
		if (mCurUser != null) {
			if (modelApp == null) {
				List<ModelApp> modelApps = new ModelAppDao().getModelApps(mCurUser.account);
				if (!modelApps.isEmpty()) {
					modelApp = modelApps.get(0);
				}
			} else {
				if (!TextUtils.equals(mCurUser.account, modelApp.getSn_num())) {
					List<ModelApp> modelApps = new ModelAppDao().getModelApps(mCurUser.account);
					if (!modelApps.isEmpty()) {
						modelApp = modelApps.get(0);
					}
				}
			}
		}

		String isCharge = config.getIsCharge();
		String isOutTime = modelApp == null ? null : modelApp.getControl_is_stop();
		// Expired means a current user, a model, the config's isCharge "1" and the model's
		// control_is_stop "1". A direct call shows a dialog that opens config 64 or the paid
		// service page; a call from the broadcast path sends EXPERIENCE_MATURITY_ACTION locally
		// instead.
		boolean outOfData = mCurUser != null && modelApp != null && TextUtils.equals(String.valueOf("1"), isCharge) && TextUtils.equals(String.valueOf("1"), isOutTime);
		if (outOfData) {
			if (!fromBroadcast) {
				JalraRioDialog dialog = new JalraRioDialog(MainActivity.this);
				dialog.setMessage(R.string.experience_out_of_data);
				dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppChildConfig cfg = configGroups != null && !configGroups.isEmpty() ? MenuActionHelper.findConfigInList(configGroups.get(0), String.valueOf(64)) : null;
						if (cfg != null) {
							MenuActionHelper.openFormWeb(MainActivity.this, softInfo, mCurUser, cfg);
						} else {
							MenuActionHelper.openPaidService(MainActivity.this, softInfo, mCurUser, getResources().getString(R.string.buying_experience));
						}
					}
				});
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
				return;
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainMoreMoudleActivity.EXPERIENCE_MATURITY_ACTION));
			return;
		}

		if (softInfo == null) {// 商家
			startActivity(new Intent(JalraRioApp.getInstance(), SoftLoginActivity.class));
			return;
		}

		// Which configs open in the web form depends on the visible panel: 39 and 58 while the
		// remote-control panel is shown, otherwise 62, 28 and 10. Example: config "10" with the
		// remote-control panel shown goes to openAppConfig.
		boolean show = contentView.getChildAt(0) == remoteControlView;
		boolean hasPermission;
		if (show) {
			hasPermission = TextUtils.equals(String.valueOf(39), config.getNum()) || TextUtils.equals(String.valueOf(58), config.getNum());
		} else {
			hasPermission = TextUtils.equals(String.valueOf(62), config.getNum()) || TextUtils.equals(String.valueOf(28), config.getNum()) || TextUtils.equals(String.valueOf(10), config.getNum());
		}

		if (hasPermission) {
			MenuActionHelper.openFormWeb(this, softInfo, mCurUser, config);
		} else {
			openAppConfig(config);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Views are bound before the receiver is registered, and both happen before initData,
		// whose callbacks and loads touch the views and the drawer adapter.
		setContentView(R.layout.activity_main);
		initViews();
		registerActionReceiver();
		checkCrashFile();
		initData();
	}

	@Override
	protected void onDestroy() {
		try {
			// Each cleanup step runs inside one try, and super.onDestroy is in finally so it runs
			// even if a step throws.
			unregisterActionReceiver();
			if (drawerLayout != null) {
				drawerLayout.removeDrawerListener(this);
			}
			// uiHandler is static, so queued messages and remoteRefreshTask, which holds this
			// activity, would otherwise stay queued after it is destroyed.
			uiHandler.removeCallbacksAndMessages(null);

			RequestManager2.getInstance(getApplicationContext()).cancelAll(msgCountTag);
			RequestManager2.getInstance(getApplicationContext()).cancelAll(expireInfoRequestTag);
			RequestManager2.getInstance(getApplicationContext()).cancelAll(versionRequestTag);

			if (remoteControlView != null) {
				remoteControlView.reset();
				remoteControlView = null;
			}

			// Clearing the static lists means other readers see empty lists after this screen is
			// gone.
			primaryConfigs.clear();
			secondaryConfigs.clear();
			Glide.with(getApplicationContext()).pauseRequests();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public void onDrawerClosed(View arg0) {
		// Acts on the stored tap only after the drawer has closed, with softInfo re-read first.
		// The finally resets the pending position even when handling throws.
		if (pendingDrawerItem != -1) {
			softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
			try {
				onDrawerItemSelected(pendingDrawerItem);
				drawerLayout.closeDrawers();
			} finally {
				pendingDrawerItem = -1;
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
		// Back first closes the panel's overlay menus, then the drawer (discarding any pending
		// tap). During the 500 ms after resume it is swallowed; otherwise it asks to exit.
		// Canceled key events fall through to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			if (remoteControlView != null && remoteControlView.isHalfTransVisible()) {
				remoteControlView.closeMenus();
				return true;
			}

			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
				pendingDrawerItem = -1;
				return true;
			}

			if (resumed) {
				return true;
			} else {
				// The empty arg is ignored for index 1.
				showDialog(1, "");
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent. With no homeActionKey
		// extra the value defaults to 3, which runs handleLaunchIntent with fromCurrent true; 4
		// opens the splash screen and finishes, and any other value does nothing.
		setIntent(intent);
		int action = intent.getIntExtra(homeActionKey, 3);
		switch (action) {
		case 4:
			openSplash();
			break;
		case 3:
			try {
				handleLaunchIntent(intent, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner, the periodic car-status refresh and pending car-state requests while
		// the screen is hidden; onResume starts them again.
		if (convenientBanner != null) {
			convenientBanner.stopTurning();
		}
		uiHandler.removeCallbacks(remoteRefreshTask);
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelAll(RemoteControlView.actionReadCarStates);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (convenientBanner != null) {
			// resumed is cleared 500 ms later by handler message 0; the refresh loop restarts only
			// when the remote-control panel is active.
			convenientBanner.startTurning(8000L);
		}
		resumed = true;
		uiHandler.sendEmptyMessageDelayed(0, 500L);
		refreshRemoteControl();
		refreshNewsIcon();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-reads the account each time the screen becomes visible and reloads the main icon.
		softInfo = SoftUserManager.getInstance(this).getSoftInfo();
		BackgroundUtil.showMainIcon(this, mainIcon);
	}

	@OnClick({R.id.drawer_header, R.id.title3_image, R.id.title_left_image })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_image:
			drawerLayout.openDrawer(Gravity.START);
			break;
		case R.id.title3_image:
			getMsgTypeCount();
			break;
		case R.id.drawer_header:
			drawerLayout.closeDrawers();
			// Position 0 is the account entry, so after the drawer closes the user info screen
			// opens.
			pendingDrawerItem = 0;// 个人
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.lv_drawerlist)
	public void setOnDrawerListItemClick(int position) {
		// Only stores the position; onDrawerClosed performs the action after the close animation.
		drawerLayout.closeDrawers();
		this.pendingDrawerItem = position;
	}

	@OnLongClick(R.id.drawer_header)
	boolean onViewLongClick() {
		// Returns true to consume the long press, so a plain click isn't also handled.
		AppUtils.setDebugMode(this, true);
		return true;
	}

}
