/*
 * Custom RelativeLayout that draws the remote-control home panel: the car picture with overlays
 * for doors, windows and lights, a row of status icons with an expandable panel, start/stop
 * buttons and a control grid, and it turns taps into commands sent over the network.
 * updateUserPanel is the entry point: it applies the per-car configuration, fills mainButtons
 * (start/stop) and controlButtons (grid), and wires the car picture for car finding. A command
 * started from the panel goes through checkRemotePassword. That method compares the server's
 * stored control password with the one cached in JalraRioApp under the car's idc, chooses a
 * confirm, password or gesture step, and ends in sendControlCommand. Car status comes from
 * showCarStatus: updateCarStates rebuilds allCarStates, and refreshCarStates derives the visible
 * row from it. Results reach the host only as MyMessage codes through the listener set by
 * setOnMainCallBackListener.
 */
package com.jalrario.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.event.AnalyticsAgent;
import com.android.volley.VolleyError;
import com.bumptech.glide.signature.ObjectKey;
import com.jalrario.CheckUserPwdActivity;
import com.jalrario.DeviceActivity;
import com.jalrario.MainActivity;
import com.jalrario.PhysicalExaminationHistoryActivity;
import com.jalrario.R;
import com.jalrario.RemoteControlQuestionActivity;
import com.jalrario.SoftLoginActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.JalrarioGestureActivity;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.RemoteStateAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.CarStatusNewData;
import com.jalrario.bean.CarStatusNewDataInfo;
import com.jalrario.bean.CheckResult;
import com.jalrario.bean.MyMessage;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteButtonInfo;
import com.jalrario.bean.RemoteControlData;
import com.jalrario.bean.RemoteState;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.callback.MessageListener;
import com.jalrario.image.ImageLoader;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.network.RequestManager2.RequestCallback;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppPrefs;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.arcmenu.ArcMenu;
import com.jalrario.widget.arcmenu.RayMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 远程控制界面
 */
public class RemoteControlView extends RelativeLayout implements LoadingDialog.CancelListener {
	/**
	 * Spacer whose height setEmptyHeight switches between y10 when the car can be tapped for
	 * finding and y18 when it cannot.
	 */
	@BindView(R.id.empty)
	View emptyView;
	@BindView(R.id.iv_bg_half_trans_black1)
	ImageView halfTrasBlack1;
	@BindView(R.id.ll_main_set)
	LinearLayout mainSetView;
	/**
	 * Start button; bindMainButtonClicks makes it send value 300 in engine mode or 500 otherwise,
	 * and its artwork switches between engine and lock styles with that mode.
	 */
	@BindView(R.id.imv_main_start)
	ImageView mainStartView;
	/**
	 * Stop button, the counterpart of the start button, looking up 301 or 501.
	 */
	@BindView(R.id.imv_main_stop)
	ImageView mainStopView;
	/**
	 * Both menus are only toggled by closeMenus when the mask is tapped.
	 */
	@BindView(R.id.arcmenu)
	ArcMenu arcMenu;
	@BindView(R.id.raymenu)
	RayMenu rayMenu;
	/**
	 * Control grid with one column per entry of controlButtons, laid out in setControlGridLayout.
	 */
	@BindView(R.id.gv_control)
	GridView gvControl;
	/**
	 * Expandable status panel holding recyclerView; its visibility is what the arrow cell and
	 * several refresh checks test, and hideMoreState sets its top margin.
	 */
	@BindView(R.id.more_sate)
	View moreStateView;
	/**
	 * Lists every entry of allCarStates in seven columns; its adapter is only built on the first
	 * expand.
	 */
	@BindView(R.id.gv_states)
	RecyclerView recyclerView;
	@BindView(R.id.imv_set)
	ImageView setView;
	@BindView(R.id.imv_logo)
	ImageView imvCarLogo;
	@BindView(R.id.tv_tips)
	TextView tipsView;
	/**
	 * Background behind the car whose alpha drives the flash effect: flashCarBackground raises it
	 * to 255, handleFlashMessage pulses it, and the cancel buttons and layoutCarView set it back
	 * to 0.
	 */
	@BindView(R.id.imv_car_bg)
	ImageView imvCarBgView;
	/**
	 * Car picture; its image switches among normal, started and offline artwork, and
	 * bindControlView makes a tap on it start car finding.
	 */
	@BindView(R.id.imv_car)
	ImageView imvCarView;
	@BindView(R.id.imv_car_trunk)
	ImageView carTrunkView;
	@BindView(R.id.imv_car_lf_window)
	ImageView carLFWindowView;
	@BindView(R.id.imv_car_lr_window)
	ImageView carLRWindowView;
	@BindView(R.id.imv_car_rf_window)
	ImageView carRFWindowView;
	@BindView(R.id.imv_car_rr_window)
	ImageView carRRWindowView;
	@BindView(R.id.imv_car_lighting)
	ImageView carLingtingView;
	@BindView(R.id.imv_car_front_left)
	ImageView carFrontLeftView;
	@BindView(R.id.imv_car_front_right)
	ImageView carFrontRightView;
	@BindView(R.id.imv_car_rear_right)
	ImageView carRearRightView;
	@BindView(R.id.imv_car_rear_left)
	ImageView carRearLeftView;
	@BindView(R.id.imv_car_indicator_left)
	ImageView carIndicatorLeftView;
	@BindView(R.id.imv_car_indicator_right)
	ImageView carIndicatorRightView;
	/**
	 * Tapping it sends MyMessage code 4 to the host through setViewClick.
	 */
	@BindView(R.id.imv_alarm)
	ImageView alarmView;
	/**
	 * Tip line shown for no login, no device or an offline message from the status read, and
	 * hidden again on a good status.
	 */
	@BindView(R.id.tv_control_tip)
	TextView controlTipsView;
	/**
	 * Row of at most five status cells; refreshCarStates recomputes its column count and width
	 * when the number of visible cells changes.
	 */
	@BindView(R.id.gv_car_state)
	GridView carStateView;
	@BindView(R.id.tv_car_num)
	TextView carNum;
	/**
	 * Next maintenance mileage, filled by showMaintenance, which also makes a tap send MyMessage
	 * code 8.
	 */
	@BindView(R.id.tv_car_maintain)
	TextView carMaintain;
	@BindView(R.id.dash_board)
	ImageView dashBoardView;
	/**
	 * Tapping it sends MyMessage code 3 to the host.
	 */
	@BindView(R.id.tv_main_more_function)
	TextView moreFunctionView;
	/**
	 * Edge spacers around the car frame, sized in layoutCarView as fixed fractions of the frame.
	 */
	@BindView(R.id.view_top)
	View viewTop;
	@BindView(R.id.view_left)
	View viewLeft;
	@BindView(R.id.view_right)
	View viewRight;
	@BindView(R.id.view_bottom)
	View viewBottom;
	/**
	 * Container whose top padding is set in layoutCarView; hideMoreState also reads that padding
	 * to place the panel.
	 */
	@BindView(R.id.rl_content)
	RelativeLayout contentView;
	/**
	 * Car frame whose width and height layoutCarView sets to keep a 1080:595 proportion.
	 */
	@BindView(R.id.fl_car)
	FrameLayout carView;
	/**
	 * Receives the MyMessage codes for button taps and the status re-read after a successful
	 * command; it is null until setOnMainCallBackListener and again after reset, and while null
	 * those events are dropped.
	 */
	private MessageListener mainCallback;
	/**
	 * Request tags; dialogCancleListener cancels by the first two, so cancelling the loading
	 * dialog stops a pending password check or command, but not a status read.
	 */
	private String actionSendOrder = "ACTION_SEND_ORDER";
	private String actionRequestPwd = "ACTION_REQUEST_PWD";
	public static String actionReadCarStates = "ACTION_READ_CAR_STATES";
	/**
	 * Car-finding commands; bindControlView clears both and then fills one or both according to
	 * the remote config number, and controlByConfig sends nothing when the needed one is null.
	 */
	private RemoteButtonInfo flashButtonInfo, flashHornButtonInfo;
	private JalraRioDialog noNetworkDialog;
	/**
	 * Whether a missing network may open the no-network dialog; that dialog's Cancel clears it so
	 * repeated polls stop prompting, while shouCarStatusWithPeriod and any poll that finds a
	 * network set it back.
	 */
	private boolean showNetworkTip = true;
	private LoadingDialog loadingDialog;
	/**
	 * Command id returned by the last status read and sent with the next; it starts empty and is
	 * only replaced by a non-blank value.
	 */
	private String cmdId = "";
	/**
	 * Buttons behind start/stop, searched by value at tap time, so the listeners see whatever the
	 * latest configuration put here.
	 */
	private ArrayList<RemoteButtonInfo> mainButtons = new ArrayList<RemoteButtonInfo>();
	/**
	 * Buttons shown in gvControl, in the order applyControlConfig added them.
	 */
	private ArrayList<RemoteButtonInfo> controlButtons = new ArrayList<RemoteButtonInfo>();
	/**
	 * Adapter for the row, created once over visibleCarStates, which is refilled in place so a
	 * notify is enough after each refresh.
	 */
	private BaseListAdapter<RemoteState> carStateAdapter;
	/**
	 * Panel adapter, null until the first tap on the arrow cell; toggleMoreStates uses that null
	 * to detect the first expand.
	 */
	private RemoteStateAdapter moreStateAdapter;
	/**
	 * Full status list rebuilt by updateCarStates; visibleCarStates holds at most its first five
	 * entries.
	 */
	private ArrayList<RemoteState> allCarStates = new ArrayList<RemoteState>();
	private ArrayList<RemoteState> visibleCarStates = new ArrayList<RemoteState>();
	/**
	 * Size of allCarStates at the last refresh; above five, the fifth row cell becomes the
	 * expand/collapse arrow.
	 */
	private int totalStateCount;
	private int carStateCount;
	/**
	 * Counts from earlier passes: the row is resized only when the visible count changes, and the
	 * panel is repositioned only when the total count changes.
	 */
	private int lastCarStateCount;
	private int lastMoreStateCount;
	/**
	 * Panel height measured before each animated hide and each animated show after the first.
	 */
	private int moreStateHeight;
	/**
	 * Car last passed to updateUserPanel, compared by account to decide whether the open panel
	 * should close.
	 */
	private UserInfo currentUser;
	int lookupIndex = 0;

	/**
	 * Both shorter constructors delegate to the three-argument one, so initViews runs once per
	 * instance whether the view is built in code or inflated.
	 */
	public RemoteControlView(Context context) {
		this(context, null);
	}

	public RemoteControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemoteControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Builds an icon state; the two colours are colour resource ids, the first used in the row and
	 * the second in the panel, as chosen in bindStateView.
	 */
	private RemoteState buildColoredState(String stateName, int imgResId, int mainShowColor, int dialogShowColor) {
		RemoteState state = new RemoteState();
		state.setName(stateName);
		state.setImage(imgResId);
		state.setMainShowcolor(mainShowColor);
		state.setDialogShowColor(dialogShowColor);
		return state;
	}

	/**
	 * Builds a text-only state; a non-empty text makes bindStateView show it in place of an icon.
	 */
	private RemoteState buildTextState(String stateName, String text) {
		RemoteState state = new RemoteState();
		state.setName(stateName);
		state.setText(text);
		return state;
	}

	/**
	 * Confirmation question built from the button name; a null button gives an empty message.
	 */
	private String buildConfirmText(RemoteButtonInfo buttonInfo) {
		if (buttonInfo != null) {
			return "请确认是否" + buttonInfo.getButtonName() + "？";
		} else {
			return "";
		}
	}

	/**
	 * Views must be inflated into this layout and bound before any view field is used.
	 * refreshCarStates then creates the row adapter over an empty list, and initLoadingDialog
	 * creates the dialog that the command methods show directly.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_main_remote_control, this);
		ButterKnife.bind(this);
		imvCarView.setBackgroundResource(R.drawable.selector_main_car_normal);
		setView.setBackgroundResource(R.drawable.selector_main_set);
		alarmView.setBackgroundResource(R.drawable.selector_main_help);
		AppUtils.loadBackground(context, imvCarBgView, R.drawable.main_look_for_car_bg);
		ImageLoader.with(context).loadResourceId(R.drawable.main_car_normal).into(imvCarView);
		dashBoardView.setBackgroundResource(R.drawable.main_arc);
		ImageLoader.with(context).loadResourceId(R.drawable.main_look_for_car_bg).into(imvCarBgView);
		refreshCarStates(context);
		initLoadingDialog(context);
	}

	/**
	 * Recomputes the row from allCarStates. Example: 12 states give the first five in
	 * visibleCarStates and totalStateCount 12, so cells 0–3 show states and cell 4 becomes the
	 * arrow; 3 states give three cells and close the panel if it was open.
	 */
	private void refreshCarStates(final Context context) {
		totalStateCount = allCarStates.size();
		visibleCarStates.clear();
		if (totalStateCount > 0) {
			if (totalStateCount <= 5) {
				visibleCarStates.addAll(allCarStates);
			} else {
				for (int i = 0; i < 5; i++) {
					visibleCarStates.add(allCarStates.get(i));
				}
			}
		}
		// With five or fewer states there is nothing extra to list, so an open panel is closed
		// without animation.
		if (totalStateCount <= 5) {
			if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
				moreStateView.setVisibility(View.GONE);
			}
		}
		carStateCount = visibleCarStates.size();
		// Starting from 0, an empty list leaves the grid layout untouched; a change, e.g. 0 to 5
		// cells, sets five columns and a width of five times y40, centred in the parent.
		if (lastCarStateCount != carStateCount) {
			lastCarStateCount = carStateCount;
			carStateView.setNumColumns(carStateCount);
			LayoutParams lp = (LayoutParams) carStateView.getLayoutParams();
			if (lp != null) {
				lp.width = (int) (carStateCount * getResources().getDimension(R.dimen.y40));
				lp.addRule(CENTER_IN_PARENT, TRUE);
				carStateView.setLayoutParams(lp);
			}
		}
		// Built only once; later calls reuse it and rely on the caller's notifyDataSetChanged.
		if (carStateAdapter == null) {
			carStateAdapter = new BaseListAdapter<RemoteState>(context, visibleCarStates, R.layout.item_main_car_state) {
				@Override
				public void bindView(CommonViewHolder holder, RemoteState item, int position) {
					View bgLayoutView = holder.getView(R.id.fm_bg);
					ImageView iconView = (ImageView) holder.getView(R.id.imv_car_state);
					TextView stateText = (TextView) holder.getView(R.id.tv_text);
					stateText.setVisibility(View.GONE);
					// 超过5个状态时，第5格显示展开/收起按钮
					if (totalStateCount > 5 && position >= 4) {
						// The arrow cell ignores its item: the icon points down while the panel is
						// open and up while it is closed, which is why the show and hide
						// animations notify this adapter.
						bgLayoutView.setBackgroundResource(R.drawable.selector_main_car_state);
						if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
							ImageLoader.with(context).loadResourceId(R.drawable.main_state_more_down).into(iconView);
						} else {
							ImageLoader.with(context).loadResourceId(R.drawable.main_state_more_up).into(iconView);
						}
					} else {
						bindStateView(item, iconView, stateText, bgLayoutView, context, false);
					}
				}
			};
			carStateView.setAdapter(carStateAdapter);
			// Only cell 4 reacts, and only with more than five states; other taps do nothing.
			carStateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (totalStateCount > 5) {
						if (position == 4) {
							toggleMoreStates(context, view);
						}
					}
				}
			});
		}
	}

	/**
	 * The first tap builds the panel list over allCarStates itself, so later status updates show
	 * up after a notify; it positions the panel and shows it. Later taps only switch between
	 * animated show and hide.
	 */
	private void toggleMoreStates(final Context context, View arrowView) {
		if (moreStateAdapter == null) {
			// Seven columns, matching the span given to the divider decoration.
			GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.addItemDecoration(new DividerItemDecoration(context, 0,
					R.drawable.car_status_divider, 7));
			moreStateAdapter = new RemoteStateAdapter(allCarStates) {
				@Override
				public void bindState(RecyclerView.ViewHolder viewHolder, RemoteState item, int position) {
					RemoteStateViewHolder holder = (RemoteStateViewHolder) viewHolder;
					ImageView iconView = holder.iconView;
					TextView carStateNameTextView = holder.nameView;
					TextView textView = holder.stateText;
					textView.setVisibility(View.GONE);
					carStateNameTextView.setText(item.getName());
					bindStateView(item, iconView, textView, null, context, true);
					// When the last item is bound after the total has changed, the top margin is
					// recomputed because more rows make the panel taller. Example: 8 states fill 2
					// rows of 7 and 15 states fill 3, so the panel must move up to keep its bottom
					// edge in place.
					if (position == totalStateCount - 1 && lastMoreStateCount != totalStateCount) {
						lastMoreStateCount = totalStateCount;
						if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
							hideMoreState(context, true);
						}
					}
				}
			};
			recyclerView.setAdapter(moreStateAdapter);
			moreStateView.setBackgroundResource(R.drawable.shape_main_more_car_state_bg);
			// Both calls post to the panel's queue, so the margin is set before the panel becomes
			// visible and scales in.
			hideMoreState(context, false);
			showMoreStateAnimated(context, false);
		} else {
			// Visibility decides the direction; the hide animation sets GONE only when it
			// finishes.
			if (moreStateView.getVisibility() == View.VISIBLE) {
				hideMoreStateAnimated(context);
			} else {
				showMoreStateAnimated(context, true);
			}
		}
	}

	/**
	 * Fills one cell in the row (more false) or in the panel (more true). The background is only
	 * set for the row, since the panel passes no background view.
	 */
	private void bindStateView(RemoteState item, ImageView iconView, TextView textView, View bgView, Context context,
			boolean more) {
		if (bgView != null) {
			bgView.setBackgroundResource(R.drawable.shape_main_car_state_bg);
		}
		// Icon states load the image with a Glide signature built from
		// AppUtils.getVersionSignature and tint it with the row or panel colour resource.
		if (TextUtils.isEmpty(item.getText())) {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.with(context).loadResourceId(item.getImage())
					.signature(new ObjectKey(AppUtils.getVersionSignature(context, context.getPackageName())))
					.into(iconView);
			iconView.setColorFilter(ContextCompat.getColor(context,
					more ? item.getDialogShowColor() : item.getMainShowcolor()));
		} else {
			// Text states hide the icon in the row, but in the panel only clear its drawable, so a
			// reused panel cell does not keep an old icon.
			if (!more) {
				iconView.setVisibility(View.GONE);
			} else {
				if (iconView.getDrawable() != null) {
					iconView.setImageDrawable(null);
				}
			}
			textView.setVisibility(View.VISIBLE);
			textView.setText(item.getText());
		}
	}

	/**
	 * Posting runs this after pending layout. The panel is made visible first so the arrow cell
	 * redraws, then scales on both axes from 0 to 1 over 300 ms; the panel list is refreshed when
	 * the animation ends.
	 */
	private void showMoreStateAnimated(final Context context, final boolean withAnimator) {
		moreStateView.post(new Runnable() {
			@Override
			public void run() {
				moreStateView.setVisibility(View.VISIBLE);
				if (carStateAdapter != null) {
					carStateAdapter.notifyDataSetChanged();
				}
				if (withAnimator) {
					// measure(0,0) measures with unspecified size, giving the natural height even
					// before the panel has been laid out.
					moreStateView.measure(0, 0);
					moreStateHeight = moreStateView.getMeasuredHeight();
				}
				// The pivot sits on the panel's bottom edge, half a screen width plus y80 from its
				// left, so it grows upward from near the arrow.
				moreStateView.setPivotX(AppUtils.getScreenWidth(context) / 2 + context.getResources()
						.getDimension(R.dimen.y80));
				moreStateView.setPivotY(moreStateView.getMeasuredHeight());
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animatorX = ObjectAnimator.ofFloat(moreStateView, "scaleX", 0f, 1.0f);
				ObjectAnimator animatorY = ObjectAnimator.ofFloat(moreStateView, "scaleY", 0f, 1.0f);
				animatorSet.setDuration(300l);
				animatorSet.playTogether(animatorX, animatorY);

				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (moreStateAdapter != null) {
							moreStateAdapter.notifyDataSetChanged();
						}
					}
				});
				animatorSet.start();
			}
		});
	}

	/**
	 * Mirror of the show animation: it scales from 1 to 0 around the same bottom pivot and only
	 * sets GONE and refreshes the arrow when it ends, so the panel stays visible while shrinking.
	 */
	private void hideMoreStateAnimated(final Context context) {
		moreStateView.post(new Runnable() {
			@Override
			public void run() {
				moreStateView.measure(0, 0);
				moreStateHeight = moreStateView.getMeasuredHeight();

				moreStateView
						.setPivotX(AppUtils.getScreenWidth(context) / 2 + context.getResources().getDimension(R.dimen.y80));
				moreStateView.setPivotY(moreStateView.getMeasuredHeight());
				AnimatorSet animatorSet = new AnimatorSet();

				ObjectAnimator animatorX = ObjectAnimator.ofFloat(moreStateView, "scaleX", 1.0f, 0.0f);
				ObjectAnimator animatorY = ObjectAnimator.ofFloat(moreStateView, "scaleY", 1.0f, 0.0f);
				animatorSet.setDuration(300l);

				animatorSet.playTogether(animatorX, animatorY);

				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Hiding after the animation lets the arrow cell flip back to the up icon
						// only once the panel is gone.
						moreStateView.setVisibility(View.GONE);
						if (carStateAdapter != null) {
							carStateAdapter.notifyDataSetChanged();
						}
					}
				});
				animatorSet.start();

			}
		});
	}

	/**
	 * 将更多状态面板放到状态栏上方
	 */
	private void hideMoreState(final Context context, boolean animated) {
		// The top margin is contentView's top padding plus y38, minus the panel's natural height,
		// minus x10, so the panel's bottom edge always sits x10 above a line y38 below that
		// padding; a tall panel gets a negative margin and extends upward.
		moreStateView.post(new Runnable() {
			@Override
			public void run() {
				moreStateView.measure(0, 0);
				int topMargin = (int) (contentView.getPaddingTop()
						+ context.getResources().getDimension(R.dimen.y38) - moreStateView.getMeasuredHeight() - context
						.getResources().getDimension(R.dimen.x10));
				LayoutParams layoutParams = (LayoutParams) moreStateView.getLayoutParams();
				layoutParams.topMargin = topMargin;
				moreStateView.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Sets the spacer height in pixels; callers pass y10 or y18 converted from dimensions.
	 */
	private void setEmptyHeight(Context context, int height) {
		LayoutParams layoutParams = (LayoutParams) emptyView.getLayoutParams();
		layoutParams.height = height;
		emptyView.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds allCarStates from one status reading in a fixed order: engine, central lock, ACC,
	 * air conditioning, parking brake, gear, seat belt, wiper, brake lights, trouble lamp, hazard
	 * lamp, marker lamp, fog light. Each flag adds an entry only for 0 or 1; any other value drops
	 * that entry and shrinks the row.
	 */
	private void updateCarStates(final Context context, final CarStatusNewData carStatusNewData) {
		allCarStates.clear();
		// The engine flag also swaps the car picture between started and normal artwork.
		if (carStatusNewData.getEngine() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_engine), R.drawable.car_status_engine,
					R.color.yellow_18, R.color.yellow_18));
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_started).into(imvCarView);
		} else if (carStatusNewData.getEngine() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_engine), R.drawable.car_status_engine,
					R.color.gray_5, R.color.gray_5));
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_normal).into(imvCarView);
		}
		// Both central-lock states use the same colour and differ only by icon.
		if (carStatusNewData.getZV() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_central_locking),
					R.drawable.car_status_zv_open, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getZV() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_central_locking),
					R.drawable.car_status_zv_close, R.color.yellow_18, R.color.yellow_18));
		}
		if (carStatusNewData.getACC() == 1) {
			allCarStates.add(buildColoredState("ACC", R.drawable.car_status_acc, R.color.yellow_18,
					R.color.yellow_18));
		} else if (carStatusNewData.getACC() == 0) {
			allCarStates.add(buildColoredState("ACC", R.drawable.car_status_acc, R.color.gray_5,
					R.color.gray_5));
		}
		if (carStatusNewData.getAirconditioning() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_condition),
					R.drawable.car_status_airconditioning, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getAirconditioning() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_condition),
					R.drawable.car_status_airconditioning, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getParkBrake() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_parking_brake),
					R.drawable.car_status_park, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getParkBrake() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_parking_brake),
					R.drawable.car_status_park, R.color.gray_5, R.color.gray_5));
		}
		// The gear is shown as text from a string resource chosen by its numeric code; a code
		// outside the six listed adds no gear entry.
		if (carStatusNewData.getGears() == 80) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.p_level)));
		} else if (carStatusNewData.getGears() == 82) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.r_level)));
		} else if (carStatusNewData.getGears() == 78) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.n_level)));
		} else if (carStatusNewData.getGears() == 68) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.d_level)));
		} else if (carStatusNewData.getGears() == 66) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.d_r_level)));
		} else if (carStatusNewData.getGears() == 64) {
			allCarStates.add(buildTextState(context.getString(R.string.remote_gears),
					context.getString(R.string.p_n_level)));
		}
		if (carStatusNewData.getSeatBelt() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_safety_belt),
					R.drawable.car_status_seatbelt, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getSeatBelt() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_safety_belt),
					R.drawable.car_status_seatbelt, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getElectricalWIPERFr() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_windshield_wiper),
					R.drawable.car_status_electrical, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getElectricalWIPERFr() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_windshield_wiper),
					R.drawable.car_status_electrical, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getBrakeLights() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_brake), R.drawable.car_status_brake,
					R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getBrakeLights() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_brake), R.drawable.car_status_brake,
					R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getTroubleLamp() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_trouble_light),
					R.drawable.car_status_trouble, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getTroubleLamp() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_trouble_light),
					R.drawable.car_status_trouble, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getHazardWarningLamp() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_caution_light),
					R.drawable.car_status_warning, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getHazardWarningLamp() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_caution_light),
					R.drawable.car_status_warning, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getMarkerLamp() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_clearance_lamp),
					R.drawable.car_status_shi_kuan_deng, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getMarkerLamp() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_clearance_lamp),
					R.drawable.car_status_shi_kuan_deng, R.color.gray_5, R.color.gray_5));
		}
		if (carStatusNewData.getFoglight() == 1) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_foglight),
					R.drawable.car_status_foglight, R.color.yellow_18, R.color.yellow_18));
		} else if (carStatusNewData.getFoglight() == 0) {
			allCarStates.add(buildColoredState(context.getString(R.string.remote_foglight),
					R.drawable.car_status_foglight, R.color.gray_5, R.color.gray_5));
		}
		// 更新车辆状态
		// 行李箱开启
		if (carStatusNewData.getBoot() == 1) {
			// From here on, the overlays on the car are set, and each overlay is cleared with a
			// null drawable when its flag is not 1.
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_trunk_open).into(carTrunkView);
		} else {
			carTrunkView.setImageDrawable(null);
		}
		// 近光灯/远光灯开启
		if (carStatusNewData.getDippedHeadlight() == 1 || carStatusNewData.getHighBeam() == 1) {
			// Either dipped or high beam turns on the same lighting overlay.
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_lighting_open).into(carLingtingView);
		} else {
			carLingtingView.setImageDrawable(null);
		}
		// 右前门打开时，去掉车窗状态
		if (carStatusNewData.getFrontRight() == 1) {
			// Front right is the only door whose closed branch needs exactly 0; any other value
			// leaves its door and window overlays as they were, while the other three doors treat
			// anything but 1 as closed.
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_front_right_open).into(carFrontRightView);
			carRFWindowView.setImageDrawable(null);
		} else if (carStatusNewData.getFrontRight() == 0) {// 右前门关闭
			carFrontRightView.setImageDrawable(null);
			// 右前车窗状态
			if (carStatusNewData.getFR_Window() == 1) {
				ImageLoader.with(context).loadResourceId(R.drawable.main_car_rf_window_open).into(carRFWindowView);
			} else {
				carRFWindowView.setImageDrawable(null);
			}
		}

		// 右后门打开时，去掉车窗状态
		if (carStatusNewData.getRearRight() == 1) {
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_rear_right_open).into(carRearRightView);
			carRRWindowView.setImageDrawable(null);
		} else {// 右后门关闭
			carRearRightView.setImageDrawable(null);
			// 右后车窗状态
			if (carStatusNewData.getRR_Window() == 1) {
				ImageLoader.with(context).loadResourceId(R.drawable.main_car_rr_window_open).into(carRRWindowView);
			} else {
				carRRWindowView.setImageDrawable(null);
			}
		}

		// 左前门打开时，去掉车窗状态
		if (carStatusNewData.getFrontLeft() == 1) {
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_front_left_open).into(carFrontLeftView);
			carLFWindowView.setImageDrawable(null);
		} else {// 左前门关闭
			carFrontLeftView.setImageDrawable(null);
			// 左前车窗状态
			if (carStatusNewData.getLF_Window() == 1) {
				ImageLoader.with(context).loadResourceId(R.drawable.main_car_lf_window_open).into(carLFWindowView);
			} else {
				carLFWindowView.setImageDrawable(null);
			}
		}

		// 左后门打开时，去掉车窗状态
		if (carStatusNewData.getRearLeft() == 1) {
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_rear_left_open).into(carRearLeftView);
			carLRWindowView.setImageDrawable(null);
		} else {// 左后门关闭
			carRearLeftView.setImageDrawable(null);
			// 左后车窗状态
			if (carStatusNewData.getLR_Window() == 1) {
				ImageLoader.with(context).loadResourceId(R.drawable.main_car_lr_window_open).into(carLRWindowView);
			} else {
				carLRWindowView.setImageDrawable(null);
			}
		}

		// 左转向灯
		if (carStatusNewData.getIndicatorLeft() == 1) {
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_indicator_left_open).into(carIndicatorLeftView);
		} else {
			carIndicatorLeftView.setImageDrawable(null);
		}

		// 右转向灯
		if (carStatusNewData.getIndicatorRight() == 1) {
			ImageLoader.with(context).loadResourceId(R.drawable.main_car_indicator_right_open).into(carIndicatorRightView);
		} else {
			carIndicatorRightView.setImageDrawable(null);
		}
		// The row and adapters refresh only after allCarStates is complete. The panel adapter is
		// notified only while the panel is visible; showing the panel notifies it again.
		refreshCarStates(context);
		if (carStateAdapter != null)
			carStateAdapter.notifyDataSetChanged();
		if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
			if (moreStateAdapter != null)
				moreStateAdapter.notifyDataSetChanged();
		}
	}

	public void setHalfTransVisibility(int visibility) {
		if (halfTrasBlack1 != null) {
			halfTrasBlack1.setVisibility(visibility);
		}
	}

	/**
	 * Maps a button value to ray-menu artwork: 500, 501, 600, A00 and A01 each have one drawable,
	 * and any other value returns early, leaving the button's drawable unchanged.
	 */
	private void setRayButtons(RemoteButtonInfo remoteButtonInfo) {
		int imgResId = -1;
		if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(500))) {// 开锁
			imgResId = R.drawable.selector_main_open_lock;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(501))) {// 关锁
			imgResId = R.drawable.selector_main_close_lock;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(600))) {// 打开尾箱
			imgResId = R.drawable.selector_main_open_trunk;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A00")) {// 打开车窗
			imgResId = R.drawable.selector_main_open_window;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A01")) {// 关闭车窗
			imgResId = R.drawable.selector_main_close_window;
		} else {
			return;
		}
		remoteButtonInfo.setBackDrawable(imgResId);
	}

	/**
	 * Same mapping to the control-grid artwork; setControlGridLayout calls it for each grid button
	 * before building the adapter.
	 */
	private void setMainControlButtons(RemoteButtonInfo remoteButtonInfo) {
		int imgResId = -1;
		if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(500))) {// 开锁
			imgResId = R.drawable.selector_main_control_unlock;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(501))) {// 关锁
			imgResId = R.drawable.selector_main_control_lock;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), String.valueOf(600))) {// 打开尾箱
			imgResId = R.drawable.selector_main_control_trunk;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A00")) {// 打开车窗
			imgResId = R.drawable.selector_main_control_window_open;
		} else if (TextUtils.equals(remoteButtonInfo.getButtonValue(), "A01")) {// 关闭车窗
			imgResId = R.drawable.selector_main_control_window_close;
		} else {
			return;
		}
		remoteButtonInfo.setBackDrawable(imgResId);
	}

	@OnClick({R.id.tv_main_more_function, R.id.iv_bg_half_trans_black1, R.id.imv_alarm, R.id.ll_main_set})
	void setViewClick(View view) {
		// Forwards the three buttons to the host as MyMessage codes 4, 3 and 10; with no callback
		// set, those taps do nothing.
		switch (view.getId()) {
			case R.id.imv_alarm:
				if (mainCallback == null)
					return;
				mainCallback.onMessage(new MyMessage(4));
				break;
			case R.id.tv_main_more_function:
				if (mainCallback == null)
					return;
				mainCallback.onMessage(new MyMessage(3));
				break;
			case R.id.ll_main_set:
				if (mainCallback == null)
					return;
				mainCallback.onMessage(new MyMessage(10));
				break;
			case R.id.iv_bg_half_trans_black1:
				// 遮罩层点击收起菜单
				closeMenus();
				break;
		}
	}

	/**
	 * Calls toggle on each menu rather than a close method, so the result depends on the state the
	 * menus are in.
	 */
	public void closeMenus() {
		if (rayMenu != null) {
			rayMenu.toggle();
		}
		if (arcMenu != null) {
			arcMenu.toggleMenu();
		}
	}

	/**
	 * Uses the first type-2 button from the user's remote button config as the flash-and-horn
	 * command; with none, flashHornButtonInfo stays null after bindControlView's reset, and a null
	 * user changes nothing.
	 */
	private void loadDefaultButton(UserInfo currentUser) {
		if (currentUser == null)
			return;
		if (!ResponseParser.parseRemoteButtons(currentUser.remoteButtonControlConfig, String.valueOf(2)).isEmpty()) {
			ArrayList<RemoteButtonInfo> remoteButtonList = ResponseParser.parseRemoteButtons(
					currentUser.remoteButtonControlConfig, String.valueOf(2));
			if (remoteButtonList != null && !remoteButtonList.isEmpty()) {
				flashHornButtonInfo = remoteButtonList.get(0);
			}
		}
	}

	/**
	 * Builds both fixed car-finding commands, type B with values 40001 and 400; config number 55
	 * uses them and offers both in showLookForCarDialog.
	 */
	private void initFlashButtons() {
		// 寻车（闪灯）
		flashButtonInfo = new RemoteButtonInfo();
		flashButtonInfo.setButtonType("B");
		flashButtonInfo.setSmsValue("B40001");
		flashButtonInfo.setButtonValue("40001");
		flashButtonInfo.setButtonName("寻车(闪灯)");
		// 寻车（闪灯＋鸣笛）
		flashHornButtonInfo = new RemoteButtonInfo();
		flashHornButtonInfo.setButtonType("B");
		flashHornButtonInfo.setSmsValue("B400");
		flashHornButtonInfo.setButtonValue("400");
		flashHornButtonInfo.setButtonName("寻车(闪灯+鸣笛)");
	}

	/**
	 * 寻车（闪灯）
	 */
	private void initFlashButton() {
		// Builds only the flash command, used for config number 54.
		flashButtonInfo = new RemoteButtonInfo();
		flashButtonInfo.setButtonType("B");
		flashButtonInfo.setSmsValue("B40001");
		flashButtonInfo.setButtonValue("40001");
		flashButtonInfo.setButtonName("寻车(闪灯)");
	}

	/**
	 * Shake animation loaded on the first wrong password and reused after that; reset drops it.
	 */
	protected Animation mShakeAnimation;

	/**
	 * Password prompt used when the cached password does not match the server's; pwd is the server
	 * value, and the typed text is encoded with PasswordEncoder before comparing.
	 */
	private void showPasswordDialog(final Context context,
			final SoftRegisterInfo softRegisterInfo,
			final UserInfo currentUser,
			final RemoteButtonInfo remoteButtonInfo, final String pwd,
			final int remoteLookForCarType,
			final boolean remoteControl,
			final boolean remoteEngineControl) {
		final InputDialog dialog = new InputDialog(context);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// On a match, the plain text is cached under the car's idc and read back
						// for sending, so the next command for this car can pass the cache
						// comparison in checkRemotePassword.
						if (PasswordEncoder.encode(dialog.getPwd()).equals(pwd)) {
							JalraRioApp.getInstance().putValue(currentUser.idc,
									dialog.getPwd());
							sendControlCommand(context, softRegisterInfo,
									currentUser, JalraRioApp.getInstance()
											.getValue(currentUser.idc),
									remoteButtonInfo, remoteLookForCarType,
									remoteControl, remoteEngineControl);
						} else {
							// A wrong entry keeps the dialog open, shakes the input and shows a
							// toast, so the user can retry without starting over.
							dialog.setDismissOnClickState(false);
							if (mShakeAnimation == null) {
								mShakeAnimation = AnimationUtils
										.loadAnimation(context, R.anim.shake);
							}
							dialog.getPwdInput().startAnimation(mShakeAnimation);
							ToastUtil.showToast(context,
									R.string.remo_pwd_error);
						}
					}
				});
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
		// The keyboard is requested 300 ms later on the main handler, after the dialog has been
		// shown.
		MainActivity.uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.showKeyboard();
			}
		}, 300);
	}

	/**
	 * 点击手动控制按钮
	 */
	private void sendControlIfNetwork(final Context context,
			final SoftRegisterInfo softRegisterInfo,
			final UserInfo currentUser,
			final RemoteButtonInfo remoteButtonInfo,
			final boolean remoteEngineControl, final boolean remoteControl) {
		// Entry for the start/stop and grid buttons. The car-finding type is -1 here and
		// remoteControl is passed as true, which reaches sendControlCommand's isKeepFlash and
		// suppresses the background flash.
		if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			AppUtils.showMessage(context, R.string.keep_network_acess);
			return;
		}
		int remoteLookForCarType = -1;
		checkRemotePassword(context, currentUser, softRegisterInfo,
				remoteButtonInfo, remoteLookForCarType, true,
				remoteEngineControl, remoteControl);
	}

	/**
	 * Plain confirmation before sending: OK sends with the password cached for this car, and
	 * Cancel only hides the flash background.
	 */
	private void showConfirmDialog(final Context context,
			final SoftRegisterInfo softRegisterInfo,
			final UserInfo currentUser,
			final RemoteButtonInfo remoteButtonInfo,
			final boolean remoteEngineControl, final boolean isKeep, final boolean remoteControl,
			final int remoteLookForCarType) {
		JalraRioDialog dialog = new JalraRioDialog(context);
		dialog.setMessage(buildConfirmText(remoteButtonInfo));
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendControlCommand(context, softRegisterInfo,
								currentUser, JalraRioApp.getInstance()
										.getValue(currentUser.idc),
								remoteButtonInfo, remoteLookForCarType, remoteControl,
								remoteEngineControl);
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling hides the background that may be mid-flash, but pending flash
						// messages still run.
						if (imvCarBgView != null
								&& imvCarBgView.getAlpha() != 0) {
							imvCarBgView.setAlpha(0);
						}
					}
				});
		dialog.show();
	}

	/**
	 * Sends one command. Callers fill the seventh argument with their remoteControl flag, so
	 * manual controls (true) do not flash while car finding (false) does. A password containing
	 * "=" is sent without its first character, e.g. "=2580" becomes "2580".
	 */
	private void sendControlCommand(final Context context, final SoftRegisterInfo softRegisterInfo,
			final UserInfo currentUser, final String pwd, final RemoteButtonInfo remoteButtonInfo,
			final int remoteLookForCarType, final boolean isKeepFlash, final boolean remoteEngineControl) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showMessage(context, R.string.keep_network_acess);
			return;
		}
		// The flash starts before the request, so it runs while the reply is pending.
		if (!isKeepFlash)
			flashCarBackground();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userAccount", softRegisterInfo.UserAccount);// 用户账号
		params.put("userpwd", softRegisterInfo.Pwd);// 用户密码
		params.put("remoteControlPwd",(!TextUtils.isEmpty(pwd) && pwd.contains("=")) ? pwd.substring(1, pwd.length()) : pwd);// 遥控密码
		params.put("idc", currentUser.idc);// 车辆ID
		params.put("status", remoteButtonInfo.getButtonValue());// 命令值
		params.put("type", remoteButtonInfo.getButtonType());// 命令类型

		// Cancelling this dialog triggers dialogCancleListener, which cancels the request by its
		// actionSendOrder tag.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		AnalyticsAgent.onEvent(context, "main_menu_kongzhi");
		RequestManager2.getInstance(context).request(ApiUrls.remoteControl1Url(), PhoneCodeAccreditDataList.class, actionSendOrder, params, false, new RequestCallback() {
			@Override
			public <T> void onAccessComplete(boolean succeed, T data,
											 VolleyError error, String key) {
				// Every reply, success or failure, closes the loading dialog first.
				loadingDialog.dismiss();
				if (succeed) {
					if (data instanceof PhoneCodeAccreditDataList) {
						PhoneCodeAccreditDataList phoneCodeAccreditData = (PhoneCodeAccreditDataList) data;

						// Result "0" is a refusal, shown as a warning dialog with the server's
						// message and title.
						if (TextUtils.equals(phoneCodeAccreditData.getResult(), String.valueOf(0))) {// 失败
							showDialogByType(context, phoneCodeAccreditData.getMessage(), phoneCodeAccreditData.getTitle(), 1, remoteButtonInfo.getButtonValue(), remoteEngineControl, currentUser);
						} else if (TextUtils.equals(phoneCodeAccreditData.getResult(), String.valueOf(1))) {
							// 成功
							if (!TextUtils.isEmpty(phoneCodeAccreditData.getMessage1())
									&&
									(remoteEngineControl ?
											PreferenceStore.getInstance(context.getApplicationContext()).isDisplayStartup(currentUser.idc, remoteButtonInfo.getButtonValue()) : PreferenceStore.getInstance(context.getApplicationContext()).isDisplayEyeStartup(currentUser.idc, remoteButtonInfo.getButtonValue()))) {
								// On success, a second message is shown in the checkbox dialog if
								// it is non-empty and not muted for this car and command value;
								// engine and non-engine commands use separate mute flags.
								// Otherwise the first message is toasted and the gesture-password
								// offer may follow.
								showDialogByType(context, phoneCodeAccreditData.getMessage1(), phoneCodeAccreditData.getTitle(), 0, remoteButtonInfo.getButtonValue(), remoteEngineControl, currentUser);
							} else {
								ToastUtil.showToast(context, phoneCodeAccreditData.getMessage());
								promptGesturePwd(context, currentUser);
							}

							if (mainCallback != null) {
								// Two seconds after success, if MainActivity is still on top, the
								// host is sent MyMessage(1) to read the car status again.
								MainActivity.uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (AppUtils.isTopActivity(context, MainActivity.class.getName())) {
                                            Logger.log("控制成功--状态读取");
                                            mainCallback.onMessage(new MyMessage(1));
                                        }
                                    }
                                }, 2000);
							}
						} else if (phoneCodeAccreditData.getResult().equals("2")) {

						}
					}
				} else {
					// A failed request is shown as a timeout warning.
					showDialogByType(context, context.getString(R.string.remote_control_time_out),
							context.getString(R.string.title_tips), 1, remoteButtonInfo.getButtonValue(), remoteEngineControl, currentUser);
				}

			}
		});
	}

	/**
	 * Success dialog with a checkbox; tapping anywhere on the checkbox row toggles it.
	 */
	private void showCheckboxDialog(final Context context, final JalraRioDialog dialog, final String message, final String type, final boolean remoteEngineControl, final UserInfo currentUser) {
		dialog.setSuccessStyle(context);
		dialog.showCheckBox();
		dialog.setMessage(message);
		dialog.setTitleColor(context, R.color.green_13);
		dialog.getMessageView().setGravity(Gravity.CENTER_VERTICAL);

		final LinearLayout checkBoxlayout = dialog.getCheckBoxLayout();
		final CheckBox checkBox = dialog.getCheckBox();
		checkBoxlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		dialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When checked, confirming mutes this message for the car and command value under
				// the engine or non-engine key, the same pair sendControlCommand tests; confirming
				// then calls promptGesturePwd.
				if (checkBox.isChecked()) {
					if (remoteEngineControl) {
						PreferenceStore.getInstance(context).disableDisplayStartup(currentUser.idc, type);
					} else {
						PreferenceStore.getInstance(context).disableDisplayEyeStartup(currentUser.idc, type);
					}
				}
				promptGesturePwd(context, currentUser);
			}
		});
	}

	/**
	 * Error-styled dialog; confirming also calls promptGesturePwd.
	 */
	private void showWarningDialog(final Context context, final JalraRioDialog dialog, final String message, final UserInfo currentUser) {
		dialog.setMessage(message);
		dialog.setTitleColor(context, R.color.yellow_seven);
		dialog.setErrorStyle(context);
		dialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				promptGesturePwd(context, currentUser);
			}
		});
	}

	/**
	 * Unstyled tip, used for type 2; confirming calls promptGesturePwd.
	 */
	private void showSingleTipDialog(final Context context, final JalraRioDialog dialog, final String message, final UserInfo currentUser) {
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				promptGesturePwd(context, currentUser);
			}
		});
	}

	/**
	 * The type chooses the body: 0 checkbox success, 1 warning, 2 plain tip; any other value shows
	 * a dialog with only the title.
	 */
	private void showDialogByType(final Context context, final String message, final String title, final int type, final String eyeOrEngine, final boolean remoteEngineControl, final UserInfo currentUser) {
		JalraRioDialog dialog = new JalraRioDialog(context);

		switch (type) {
			case 0:
				showCheckboxDialog(context, dialog, message, eyeOrEngine, remoteEngineControl, currentUser);
				break;
			case 1:
				showWarningDialog(context, dialog, message, currentUser);
				break;
			case 2:
				showSingleTipDialog(context, dialog, message, currentUser);
			default:
				break;
		}
		// The title is applied after the body for every type.
		dialog.showTitle();
		dialog.setTitleText(title);
		dialog.show();
	}

	/**
	 * 车辆背景闪烁：前7次交替切换透明度，之后隐藏
	 */
	public static void handleFlashMessage(Message msg) {
		// Each flash step is one handler message whose arg1 counts from 1: odd steps set alpha 125
		// and even steps 255, each reposting 500 ms later with arg1 + 1 and the same what, arg2
		// and view, and step 7 sets 0. Traced from flashCarBackground: 255, then 125, 255, 125,
		// 255, 125, 255 at steps 1–6 and off at step 7, about 3.5 s in all.
		int index = msg.arg1;
		if (index <= 6) {
			((ImageView) msg.obj).setAlpha((index % 2 == 0) ? 255 : 125);
			MainActivity.uiHandler.sendMessageDelayed(AppUtils.createMessage(msg.what, index + 1, msg.arg2, msg.obj), 500l);
		} else if (index >= 7) {
			((ImageView) msg.obj).setAlpha(0);
		}
	}

	/**
	 * 验证遥控密码
	 */
	public void checkRemotePassword(final Context context,
			final UserInfo currentUser,
			final SoftRegisterInfo softRegisterInfo,
			final RemoteButtonInfo remoteButtonInfo,
			final int remoteLookForCarType, final boolean remoteControl,
			final boolean remoteEngineControl, final boolean isKeep) {
		// Asks the server, by the user's ID, for the stored control password and chooses the next
		// step. The loading dialog stays up until a reply arrives; result 1 with a blank value
		// means no password is set.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ProductID", currentUser.ID);

		loadingDialog.show();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(
				ApiUrls.controlPwdPasswordUrl(),
				PhoneCodeAccreditDataList.class, actionRequestPwd, params,
				new RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean success, T data,
													 VolleyError error, String key) {
						// A failed request or non-matching type skips straight to the final
						// dismiss.
						if (success && data instanceof PhoneCodeAccreditDataList) {
							PhoneCodeAccreditDataList phoneCodeAccreditDataInfo = (PhoneCodeAccreditDataList) data;
							if (TextUtils.equals(
									phoneCodeAccreditDataInfo.getResult(),
									String.valueOf(1))) {
								loadingDialog.dismiss();

								if (ResponseParser
										.isBlankString(phoneCodeAccreditDataInfo.value)) {// 密码不存在时
									// The dialog text depends on remoteControl; confirming opens
									// CheckUserPwdActivity, and the car's cache entry is removed
									// at once, whichever button is chosen.
									AppUtils
											.showChoiceDialog(
													context,
													remoteControl ? R.string.ctrl_remote_pwd
															: R.string.look_remote_pwd,
													R.string.xianzaiqu,
													R.string.zhidaole,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															context.startActivity(new Intent(
																	context,
																	CheckUserPwdActivity.class));
														}
													}, null);
									JalraRioApp.getInstance().removeUserCache(currentUser);
								} else {// 密码存在时
									// The cached plain password is encoded for comparison with the
									// server value; a value containing "=" keeps "=" in front of
									// the encoding of the rest. Example: cached "=2580" is
									// compared as "=" plus encode("2580"), and cached "1234" as
									// encode("1234").
									final String pwd = JalraRioApp
											.getInstance().getValue(
													currentUser.idc);
									String cachePassword;
									if (pwd.contains("=")) {
										cachePassword = "="
												+ PasswordEncoder
												.encode(pwd
														.substring(
																1,
																pwd.length()));
									} else {
										cachePassword = PasswordEncoder
												.encode(pwd);
									}

									if (TextUtils
											.equals(cachePassword,
													phoneCodeAccreditDataInfo.value)) {// 本地密码与服务器密码对应时
										// With the cache matching, a start command (value 300) for
										// a user whose ToolTip is "1" gets the extra confirm with
										// dualCheck false, which then sends directly; anything
										// else gets the plain confirm.
										if (TextUtils.equals(String.valueOf(1), currentUser.ToolTip)
												&&
												TextUtils.equals(remoteButtonInfo.buttonValue,
														String.valueOf(300))) {// 启动时的事件
											showControlConfirmDialog(context,
													softRegisterInfo,
													currentUser,
													remoteButtonInfo,
													remoteLookForCarType,
													remoteEngineControl,
													remoteControl,
													isKeep,
													false,
													null,
													0,
													null);
										} else {
											showConfirmDialog(context,
													softRegisterInfo,
													currentUser,
													remoteButtonInfo,
													remoteEngineControl,
													isKeep, remoteControl,
													remoteLookForCarType);
										}
									} else {// 本地密码与服务器密码不对应时
										// On a mismatch the cache entry is dropped so the password
										// must be entered again; the same 300/ToolTip case first
										// shows the extra confirm with dualCheck true and the
										// server value.
										JalraRioApp.getInstance().removeUserCache(currentUser);
										if (TextUtils.equals(
												String.valueOf(1),
												currentUser.ToolTip)
												&&
												TextUtils
														.equals(remoteButtonInfo.buttonValue,
																String.valueOf(300))) {// 启动时的事件

											showControlConfirmDialog(
													context,
													softRegisterInfo,
													currentUser,
													remoteButtonInfo,
													remoteLookForCarType,
													remoteEngineControl,
													remoteControl,
													isKeep,
													true,
													phoneCodeAccreditDataInfo.value,
													0,
													new RemoteControlData(
															remoteButtonInfo
																	.getButtonValue(),
															remoteButtonInfo
																	.getButtonType(),
															remoteLookForCarType,
															remoteControl,
															remoteEngineControl));
										} else {
											// Otherwise, a server value longer than one character
											// that contains "=" opens JalrarioGestureActivity with
											// that value minus its first character and the command
											// packed into RemoteControlData; any other value opens
											// the text password dialog.
											int index = phoneCodeAccreditDataInfo.value.length();
											if (index > 1 && phoneCodeAccreditDataInfo.value.contains("=")) {
												JalrarioGestureActivity.startWithPassword((Activity) context, phoneCodeAccreditDataInfo.value.substring(1, index), 0, new RemoteControlData(remoteButtonInfo
														.getButtonValue(),
														remoteButtonInfo
																.getButtonType(),
														remoteLookForCarType,
														remoteControl,
														remoteEngineControl));
											} else {
												showPasswordDialog(context,
														softRegisterInfo,
														currentUser,
														remoteButtonInfo,
														phoneCodeAccreditDataInfo.value,
														remoteLookForCarType,
														remoteControl,
														remoteEngineControl);
											}
										}
									}
								}
								// Returning skips the dismiss at the end, which already happened
								// above this branch.
								return;
							} else {
								// A result other than 1 shows the server's message and then falls
								// through to the dismiss.
								ToastUtil.showToast(context, phoneCodeAccreditDataInfo.message);
							}
						}
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 初始化加载框信息
	 */
	private void initLoadingDialog(Context context) {
		// The view itself is the cancel listener, and touches outside the dialog do not cancel it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelListener(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setTitle(R.string.remote_loading);
	}

	@Override
	public void dialogCancleListener() {
		// Both pending request types are cancelled, since either the password check or the command
		// may be the one waiting behind the dialog.
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(
				actionRequestPwd);
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(
				actionSendOrder);
	}

	private void promptGesturePwd(final Context context, UserInfo currentUser) {
		// Offers switching to a gesture password only while the offer has not been declined, and
		// only when the cached password is non-empty and contains no "=". Cancel records the
		// refusal; OK opens RemoteControlQuestionActivity with type 1 and the current password but
		// records nothing, so the offer can appear again.
		final String cmdPwd = JalraRioApp.getInstance().getValue(currentUser.idc);
		if (!AppPrefs.getInstance().isUserControlPwdTypeShown(context) &&
				currentUser != null && !TextUtils.isEmpty(cmdPwd)) {
			if (!cmdPwd.contains("=")) {
				final JalraRioDialog dialog = new JalraRioDialog(context);
				dialog.setMessage("是否修改为手势密码来远程控制您的爱车？");
				dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//不再提示
						AppPrefs.getInstance().setUserControlPwdTypeShown(context);
					}
				});
				dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RemoteControlQuestionActivity.startWithPwd(context, 1, cmdPwd);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 控制前的二次确认
	 */
	private void showControlConfirmDialog(final Context context,
										  final SoftRegisterInfo softRegisterInfo,
										  final UserInfo currentUser,
										  final RemoteButtonInfo remoteButtonInfo,
										  final int remoteLookForCarType,
										  final boolean remoteEngineControl,
										  final boolean remoteControl,
										  final boolean isKeep,
										  final boolean dualCheck,
										  final String pwd,
										  final int gestureActionType,
										  final RemoteControlData
														   remoteControlData) {
		// Extra confirmation for start commands; Cancel hides the flash background.
		JalraRioDialog dialog = new JalraRioDialog(context);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dualCheck true means the cache was just cleared, so OK asks for the
						// password instead of sending. A value longer than one character with "="
						// goes to the gesture screen without its first character; anything else
						// goes to the text dialog. With dualCheck false, OK sends using the cached
						// password.
						if (dualCheck) {
							int index = pwd.length();
							if (index > 1 && pwd.contains("=")) {
								JalrarioGestureActivity.startWithPassword((Activity) context, pwd.substring(1, index), gestureActionType,
										remoteControlData);
							} else {
								showPasswordDialog(context, softRegisterInfo,
										currentUser, remoteButtonInfo, pwd,
										remoteLookForCarType, remoteControl,
										remoteEngineControl);
							}
						} else {

							sendControlCommand(context, softRegisterInfo,
									currentUser, JalraRioApp.getInstance()
											.getValue(currentUser.idc),
									remoteButtonInfo, remoteLookForCarType,
									remoteControl, remoteEngineControl);
						}

					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (imvCarBgView != null
								&& imvCarBgView.getAlpha() != 0) {
							imvCarBgView.setAlpha(0);
						}
					}
				});
		dialog.setMessage(R.string.tips_remote_air_control_double_confirm_tips1);
		dialog.show();
	}

	/**
	 * 显示寻车
	 */
	private void showLookForCarDialog(final Context context,
			final UserInfo currentUser,
			final SoftRegisterInfo softRegisterInfo,
			final RemoteButtonInfo flashButtonInfo,
			final RemoteButtonInfo flashHornButtonInfo,
			final int remoteLookForCarType, final boolean remoteControl) {
		// Choice between flash-and-horn and flash only; each option dismisses the dialog before
		// starting the password check with remoteControl and remoteEngineControl false, so the
		// chosen command flashes the car background when sent.
		final JalraRioDialog dialog = new JalraRioDialog(context);
		View view = View.inflate(context, R.layout.view_main_remote_look_for_car, null);
		View tvAll = view.findViewById(R.id.tv_all);
		tvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				checkRemotePassword(context, currentUser, softRegisterInfo,
						flashHornButtonInfo, remoteLookForCarType, false, false, remoteControl);
			}
		});
		View tvFlash = view.findViewById(R.id.tv_flash);
		tvFlash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				checkRemotePassword(context, currentUser, softRegisterInfo,
						flashButtonInfo, remoteLookForCarType, false, false,
						remoteControl);
			}
		});
		tvAll.setBackgroundResource(R.drawable.selector_main_look_for_car_btn);
		tvFlash.setBackgroundResource(R.drawable.selector_main_look_for_car_btn);
		// The dialog's own background is cleared so only the inflated view's look remains.
		dialog.getRootView().setBackgroundResource(0);
		dialog.setRootContent(view);
		dialog.show();
	}

	/**
	 * Sizes the car frame to a 1080:595 proportion. The height is y480 minus y213, the logo height
	 * and the status bar height (dimen_26_dip when that is not positive), and the width follows
	 * from it. Example: a height of 297 gives width 1080*297/595 = 539.
	 */
	public void layoutCarView(Context context, int carLogoHeight, int screenWidth) {
		int navigationBarHeight = AppUtils.getStatusBarHeight(context);
		if (navigationBarHeight <= 0) {
			navigationBarHeight = (int) getResources().getDimension(R.dimen.dimen_26_dip);
		}
		int carViewHeight = (int) (getResources().getDimension(R.dimen.y480) - getResources().getDimension(R.dimen.y213) - carLogoHeight - navigationBarHeight);
		int carViewWidth = (int) (1080 * carViewHeight / 595.0);
		// If the frame would be wider than the screen, the width is capped and the height
		// recomputed: on a 480-pixel screen, 539 by 297 becomes 480 by 264.
		if (carViewWidth > screenWidth) {
			carViewWidth = screenWidth;
			carViewHeight = (int) (carViewWidth * 595 / 1080.0);
		}
		// The top padding leaves room for the logo plus y35; hideMoreState later reads this
		// padding.
		contentView.setPadding(0, (int) (carLogoHeight + context.getResources().getDimension(R.dimen.y35)), 0, 0);
		FrameLayout.LayoutParams carViewLayoutParams = (FrameLayout.LayoutParams) carView.getLayoutParams();
		carViewLayoutParams.width = carViewWidth;
		carViewLayoutParams.height = carViewHeight;
		carView.setLayoutParams(carViewLayoutParams);

		FrameLayout.LayoutParams topViewLayoutParams = (FrameLayout.LayoutParams) viewTop.getLayoutParams();
		// The edge spacers keep fixed fractions of the frame: top 145/595 and bottom 138/595 of
		// the height, left 139/1080 and right 134/1080 of the width. For 480 by 264 that gives 64,
		// 61, 61 and 59 pixels, with each value truncated.
		topViewLayoutParams.height = (int) (145 * carViewHeight / 595.0);
		viewTop.setLayoutParams(topViewLayoutParams);

		FrameLayout.LayoutParams leftViewLayoutParams = (FrameLayout.LayoutParams) viewLeft.getLayoutParams();
		leftViewLayoutParams.width = (int) (139 * carViewWidth / 1080.0);
		viewLeft.setLayoutParams(leftViewLayoutParams);

		FrameLayout.LayoutParams rightViewLayoutParams = (FrameLayout.LayoutParams) viewRight.getLayoutParams();
		rightViewLayoutParams.width = (int) (134 * carViewWidth / 1080.0);
		viewRight.setLayoutParams(rightViewLayoutParams);

		FrameLayout.LayoutParams bottomViewLayoutParams = (FrameLayout.LayoutParams) viewBottom.getLayoutParams();
		bottomViewLayoutParams.height = (int) (138 * carViewHeight / 595.0);
		viewBottom.setLayoutParams(bottomViewLayoutParams);
		imvCarBgView.setAlpha(0);
	}

	/**
	 * Applies the first engine config, then lays out the control grid. A failure in the first
	 * step, such as a non-numeric number, returns -1 and leaves the grid alone; a failure in the
	 * grid step is logged and the number is still returned.
	 */
	private int applyChildConfigs(Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, List<AppChildConfig> appChildConfigs) {
		int num;
		boolean remoteControl;
		try {
			num = applyChildConfig(context, softRegisterInfo, currentUser, !(appChildConfigs == null || appChildConfigs.isEmpty()) ? appChildConfigs.get(0) : null);
			// Only number 4 counts as engine mode; updateUserPanel applies the same test when it
			// passes remoteControl to refreshLayout.
			remoteControl = num != 4;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		try {
			setControlGridLayout(context, softRegisterInfo, currentUser, remoteControl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Clears both button lists, then chooses a mode. No config: start/stop artwork with lock-mode
	 * listeners, and -1 is returned. Number 4: applyControlConfig decides. Any other number: eye
	 * artwork, only unlock/lock (500/501) in mainButtons, and an empty grid.
	 */
	private int applyChildConfig(Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, AppChildConfig appChildConfig) {
		mainButtons.clear();
		controlButtons.clear();
		if (appChildConfig == null) {
			mainStartView.setBackgroundResource(R.drawable.selector_main_start);
			mainStopView.setBackgroundResource(R.drawable.selector_main_end1);
			bindMainButtonClicks(context, softRegisterInfo, currentUser, false, true, appChildConfig);
			return -1;
		}
		// parseInt throws for a non-numeric number, which applyChildConfigs catches.
		int num = Integer.parseInt(appChildConfig.getNum());
		if (num == 4) {
			applyControlConfig(context, softRegisterInfo, currentUser, appChildConfig, true, false);
		} else {
			mainStartView.setBackgroundResource(R.drawable.selector_main_eye_open);
			mainStopView.setBackgroundResource(R.drawable.selector_main_eye_close);
			// Only type-4 buttons are considered, the same type applyControlConfig reads.
			ArrayList<RemoteButtonInfo> remoteButtonInfos = ResponseParser.parseRemoteButtons(currentUser.remoteButtonControlConfig, String.valueOf(4));
			if (remoteButtonInfos != null && !remoteButtonInfos.isEmpty()) {
				for (RemoteButtonInfo remoteButtonInfo : remoteButtonInfos) {
					if (String.valueOf(500).equals(remoteButtonInfo.buttonValue)
							|| String.valueOf(501).equals(remoteButtonInfo.buttonValue)) {
						mainButtons.add(remoteButtonInfo);
					}
				}
			}
			bindMainButtonClicks(context, softRegisterInfo, currentUser, false, true, appChildConfig);
		}
		return num;
	}

	/**
	 * Lays out gvControl with one column per button. Side margins of x40, x20 and x10 are chosen
	 * for two, three and four buttons.
	 */
	private void setControlGridLayout(final Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, final boolean remoteControl) {
		int buttonCount = controlButtons.size();
		if (buttonCount == 1) {

		} else if (buttonCount == 2) {
			LayoutParams layoutParams = (LayoutParams) gvControl.getLayoutParams();
			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.x40);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.x40);
			gvControl.setLayoutParams(layoutParams);
		} else if (buttonCount == 3) {
			LayoutParams layoutParams = (LayoutParams) gvControl.getLayoutParams();

			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.x20);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.x20);
		} else if (buttonCount == 4) {
			LayoutParams layoutParams = (LayoutParams) gvControl.getLayoutParams();
			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.x10);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.x10);
		}
		// Grid artwork is assigned here, so a button with an unmapped value keeps whatever
		// drawable it already had.
		for (int i = 0; i < buttonCount; i++) {
			setMainControlButtons(controlButtons.get(i));
		}
		gvControl.setNumColumns(buttonCount);
		BaseListAdapter<RemoteButtonInfo> controlAdapter = new BaseListAdapter<RemoteButtonInfo>(
				getContext(), controlButtons, R.layout.item_main_control) {
			@Override
			public void bindView(CommonViewHolder holder, RemoteButtonInfo item, int position) {
				holder.setBackgroundResource2(R.id.imv_bg,
						item.getBackDrawable());
				holder.setText2(R.id.tv_name, item.getButtonName());
			}
		};
		gvControl.setAdapter(controlAdapter);
		// Grid taps pass remoteEngineControl true, so the success-message mute flag for grid
		// commands is stored under the engine key.
		gvControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (!controlButtons.isEmpty()) {
					RemoteButtonInfo remoteButtonInfo = controlButtons
							.get(position);
					if (remoteButtonInfo != null) {
						sendControlIfNetwork(context, softRegisterInfo,
								currentUser, remoteButtonInfo, true,
								remoteControl);
					}
				}
			}
		});
	}

	/**
	 * Sorts the user's type-4 buttons: 300/301 go to mainButtons; 500/501 go to lockButtons and
	 * controlButtons; 600, A00 and A01 go to controlButtons. Example: 300, 301, 500 and 600 give
	 * start/stop {300, 301} and grid {500, 600}.
	 */
	private void applyControlConfig(Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, AppChildConfig appChildConfig, boolean main, boolean remoteControl) {
		if (currentUser != null) {
			ArrayList<RemoteButtonInfo> remoteButtonInfos = ResponseParser.parseRemoteButtons(currentUser.remoteButtonControlConfig, String.valueOf(4));
			if (remoteButtonInfos != null && !remoteButtonInfos.isEmpty()) {
				ArrayList<RemoteButtonInfo> lockButtons = new ArrayList<RemoteButtonInfo>();
				for (RemoteButtonInfo remoteButtonInfo : remoteButtonInfos) {
					if (String.valueOf(300).equals(remoteButtonInfo.buttonValue)
							|| String.valueOf(301).equals(remoteButtonInfo.buttonValue)) {
						mainButtons.add(remoteButtonInfo);
					}
					if (String.valueOf(500).equals(remoteButtonInfo.buttonValue)
							|| String.valueOf(501).equals(remoteButtonInfo.buttonValue)) {
						lockButtons.add(remoteButtonInfo);
						controlButtons.add(remoteButtonInfo);
					}
					if (String.valueOf(600).equals(remoteButtonInfo.buttonValue)
							|| "A00".equals(remoteButtonInfo.buttonValue)
							|| "A01".equals(remoteButtonInfo.buttonValue)) {
						controlButtons.add(remoteButtonInfo);
					}
				}
				// 没有启动/熄火按钮时，由开锁/关锁按钮作为主按钮
				if (mainButtons.isEmpty() && !lockButtons.isEmpty()) {
					// Example: 500, 501 and A00 give start/stop {500, 501} and grid {A00}. Binding
					// with engine control false makes start and stop look for 500 and 501.
					mainButtons.addAll(lockButtons);
					controlButtons.removeAll(lockButtons);
					bindMainButtonClicks(context, softRegisterInfo, currentUser, false, remoteControl, appChildConfig);
					mainStartView.setBackgroundResource(R.drawable.selector_main_eye_open);
					mainStopView.setBackgroundResource(R.drawable.selector_main_eye_close);
					return;
				}
				// Here engine control comes from main, which is true on the call from
				// applyChildConfig, so start and stop look for 300 and 301.
				bindMainButtonClicks(context, softRegisterInfo, currentUser, main, remoteControl, appChildConfig);
				mainStartView.setBackgroundResource(R.drawable.selector_main_start);
				mainStopView.setBackgroundResource(R.drawable.selector_main_end1);
				return;
			}
		}
		// With no user or no type-4 buttons, mainButtons stays empty and checkCanControl turns
		// taps into the not-supported toast.
		mainStartView.setBackgroundResource(R.drawable.selector_main_start);
		mainStopView.setBackgroundResource(R.drawable.selector_main_end1);
		bindMainButtonClicks(context, softRegisterInfo, currentUser, main, remoteControl, appChildConfig);
	}

	/**
	 * Start looks for 300 in engine mode or 500 otherwise; stop looks for 301 or 501. mainButtons
	 * is read at tap time, so rebuilding the list needs no new listeners.
	 */
	private void bindMainButtonClicks(final Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, final boolean remoteEngineControl, final boolean remoteControl,
		final AppChildConfig appChildConfig) {
		mainStartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RemoteButtonInfo remoteButtonInfo = null;
				for (int i = 0; i < mainButtons.size(); i++) {
					if (TextUtils.equals(String.valueOf(remoteEngineControl ? 300 : 500), mainButtons.get(i).buttonValue)) {
						remoteButtonInfo = mainButtons.get(i);
						break;
					}
				}
				// A tap needs login, a car, a config and a non-empty mainButtons; start also needs
				// its button to be found.
				if (checkCanControl(context, softRegisterInfo, currentUser, appChildConfig, mainButtons) && remoteButtonInfo != null) {
					sendControlIfNetwork(context, softRegisterInfo, currentUser, remoteButtonInfo, remoteEngineControl, remoteControl);
				}
			}
		});
		mainStopView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RemoteButtonInfo remoteButtonInfo = null;
				for (int i = 0; i < mainButtons.size(); i++) {
					remoteButtonInfo = mainButtons.get(i);
					if (TextUtils.equals(String.valueOf(remoteEngineControl ? 301 : 501), remoteButtonInfo.buttonValue)) {
						break;
					}
				}
				if (checkCanControl(context, softRegisterInfo, currentUser, appChildConfig, mainButtons)) {
					sendControlIfNetwork(context, softRegisterInfo, currentUser, remoteButtonInfo, remoteEngineControl, remoteControl);
				}
			}
		});
	}

	/**
	 * Sends a command described by RemoteControlData with a caller-supplied password: the password
	 * is cached for the car, then the command is rebuilt from its type and status and sent without
	 * another password check.
	 */
	public void sendRemoteCommand(final Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, String pwd, RemoteControlData remoteControlData) {
		JalraRioApp.getInstance().putValue(currentUser.idc, pwd);
		sendControlCommand(context, softRegisterInfo, currentUser, pwd,
				new RemoteButtonInfo(remoteControlData.getType(),
						remoteControlData.getStatus()),
				remoteControlData.getRemoteLookForCarType(),
				remoteControlData.isControl(),
				remoteControlData.isEngineControl());
	}

	/**
	 * 按当前选中的车辆刷新面板
	 */
	public void updateUserPanel(Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, List<AppChildConfig> engineConfigs, List<AppChildConfig> remoteConfigs) {
		// Three cases: no login clears the password cache and states and shows the not-logged-in
		// tip; a selected car keeps cached passwords only for this account's cars; a login without
		// a car shows the no-device tip and clears the cache and states.
		if (softRegisterInfo == null) {
			JalraRioApp.getInstance().clearCache();
			controlTipsView.setVisibility(View.VISIBLE);
			controlTipsView.setText(R.string.remote_text_no_login);
			clearCarStates(context);
		} else if (currentUser != null) {
			updateJalraRioUsers(softRegisterInfo);
		} else {
			controlTipsView.setVisibility(View.VISIBLE);
			controlTipsView.setText(R.string.remote_text_no_device);
			JalraRioApp.getInstance().clearCache();
			clearCarStates(context);
		}
		// The open panel closes when there is no car or the account differs from the previous one.
		if (currentUser == null
				|| this.currentUser == null || !TextUtils.equals(
				this.currentUser.account, currentUser.account)) {
			if (moreStateView != null
					&& moreStateView.getVisibility() == View.VISIBLE) {
				moreStateView.setVisibility(View.GONE);
			}
		}
		this.currentUser = currentUser;
		// The engine config must be applied first, because its number decides remoteControl for
		// the remote config.
		int num = applyChildConfigs(context, softRegisterInfo, currentUser, engineConfigs);
		refreshLayout(context, softRegisterInfo, currentUser, remoteConfigs, num != 4);
		showCarNumber(currentUser);
		loadCarLogo(context, currentUser);
		showMaintenance(currentUser);
	}

	/**
	 * Clears the overlays, then takes the first remote config. With no login or car, the car stays
	 * tappable so that a tap leads to the login or device screen.
	 */
	private void refreshLayout(Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, List<AppChildConfig> remoteConfigs, boolean remoteControl) {
		resetCarImages(context);
		AppChildConfig appChildConfig = null;
		if (softRegisterInfo == null || currentUser == null) {
			tipsView.setVisibility(View.VISIBLE);
			imvCarView.setClickable(true);
			setEmptyHeight(context, (int) context.getResources().getDimension(R.dimen.y10));
		} else {
			if (!(remoteConfigs == null || remoteConfigs.isEmpty())) {
				appChildConfig = remoteConfigs.get(0);
			} else {
				tipsView.setVisibility(View.GONE);
				imvCarView.setClickable(false);
				setEmptyHeight(context, (int) context.getResources().getDimension(R.dimen.y18));
			}
		}
		bindControlView(context, softRegisterInfo, currentUser, appChildConfig, remoteControl);
	}

	/**
	 * Clears every overlay that has an image and restores the normal car picture, so nothing from
	 * the previous car shows until new status arrives.
	 */
	private void resetCarImages(Context context) {
		if (carTrunkView.getDrawable() != null) {
			carTrunkView.setImageDrawable(null);
		}
		if (carLingtingView.getDrawable() != null) {
			carLingtingView.setImageDrawable(null);
		}
		if (carRFWindowView.getDrawable() != null) {
			carRFWindowView.setImageDrawable(null);
		}
		if (carFrontRightView.getDrawable() != null) {
			carFrontRightView.setImageDrawable(null);
		}
		if (carRRWindowView.getDrawable() != null) {
			carRRWindowView.setImageDrawable(null);
		}
		if (carRearRightView.getDrawable() != null) {
			carRearRightView.setImageDrawable(null);
		}
		if (carLFWindowView.getDrawable() != null) {
			carLFWindowView.setImageDrawable(null);
		}
		if (carFrontLeftView.getDrawable() != null) {
			carFrontLeftView.setImageDrawable(null);
		}
		if (carLRWindowView.getDrawable() != null) {
			carLRWindowView.setImageDrawable(null);
		}
		if (carRearLeftView.getDrawable() != null) {
			carRearLeftView.setImageDrawable(null);
		}
		if (carIndicatorLeftView.getDrawable() != null) {
			carIndicatorLeftView.setImageDrawable(null);
		}
		if (carIndicatorRightView.getDrawable() != null) {
			carIndicatorRightView.setImageDrawable(null);
		}
		ImageLoader.with(context).loadResourceId(R.drawable.main_car_normal).into(imvCarView);
	}

	/**
	 * Starts the flash: full alpha now, and step 1 of handleFlashMessage in 500 ms with what 1,
	 * the code that bindControlView's tap handler removes.
	 */
	private void flashCarBackground() {
		imvCarBgView.setAlpha(255);
		MainActivity.uiHandler.sendMessageDelayed(AppUtils.createMessage(1, 1, 0, imvCarBgView), 500l);
	}

	/**
	 * A user's remote logo uses the demo logo as placeholder and on error; without a user, only
	 * the demo logo is shown.
	 */
	public void loadCarLogo(Context context, UserInfo currentUser) {
		(currentUser != null ? ImageLoader.with(context).loadString(currentUser.CarSerialUrl).placeholder(R.drawable.logo_demo).error(R.drawable.logo_demo) : ImageLoader.with(context).loadResourceId(R.drawable.logo_demo)).into(imvCarLogo);
	}

	/**
	 * Empties the status list and the row, then closes the panel without animation.
	 */
	private void clearCarStates(Context context) {
		allCarStates.clear();
		refreshCarStates(context);
		if (carStateAdapter != null)
			carStateAdapter.notifyDataSetChanged();
		if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
			moreStateView.setVisibility(View.GONE);
		}
	}

	/**
	 * 单车车牌号
	 */
	public void showCarNumber(UserInfo userInfo) {
		// A fixed text stands in when no car is selected.
		carNum.setText(userInfo != null ? userInfo.carNum : "暂无车牌号");
	}

	/**
	 * 根据配置初始化寻车按钮并绑定车辆点击
	 */
	public void bindControlView(final Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, final AppChildConfig appChildConfig, final boolean remoteControl) {
		// Both car-finding commands are cleared first so a previous car's command cannot remain.
		// Number 2 loads the configured horn command, 54 the flash command, and 55 both; a
		// non-numeric number falls back to the configured one.
		flashButtonInfo = null;
		flashHornButtonInfo = null;
		if (appChildConfig != null) {
			try {
				switch (Integer.parseInt(appChildConfig.getNum())) {
					case 2:
						loadDefaultButton(currentUser);
						break;
					case 54:
						initFlashButton();
						break;
					case 55:
						initFlashButtons();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadDefaultButton(currentUser);
			}
		}
		// setOnClickListener also makes the view clickable, so the setClickable calls below must
		// follow it; without a config, the view stays clickable and a tap ends in the
		// not-supported toast or the login/device screen.
		imvCarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkConfigAvailable(context, softRegisterInfo, currentUser, appChildConfig)) {
					// Pending flash steps are removed before a new command so the next flash
					// starts from step 1.
					MainActivity.uiHandler.removeMessages(1);
					controlByConfig(context, softRegisterInfo, currentUser, appChildConfig, remoteControl);
				}
			}
		});
		// With a config, the car is tappable and the tip shown only when a command was found;
		// otherwise the tip hides and the spacer grows to y18.
		if (appChildConfig != null) {
			if (flashButtonInfo != null || flashHornButtonInfo != null) {
				tipsView.setVisibility(View.VISIBLE);
				imvCarView.setClickable(true);
				setEmptyHeight(context, (int) context.getResources().getDimension(R.dimen.y10));
			} else {
				tipsView.setVisibility(View.GONE);
				imvCarView.setClickable(false);
				setEmptyHeight(context, (int) context.getResources().getDimension(R.dimen.y18));
			}
		}
	}

	/**
	 * Opens the login screen when not logged in, or device selection when no car is chosen; it
	 * returns true only when both are present.
	 */
	private boolean checkLoginAndDevice(Context context, SoftRegisterInfo softRegisterInfo, UserInfo currentUser) {
		if (softRegisterInfo == null) {
			context.startActivity(new Intent(context, SoftLoginActivity.class));
			return false;
		} else if (currentUser == null) {
			context.startActivity(new Intent(context, DeviceActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * Requires login and a car, then a config and at least one main button; the toast covers the
	 * unsupported case.
	 */
	private boolean checkCanControl(Context context, SoftRegisterInfo softRegisterInfo, UserInfo currentUser, AppChildConfig appChildConfig, ArrayList<RemoteButtonInfo> mainButtons) {
		if (checkLoginAndDevice(context, softRegisterInfo, currentUser)) {
			if (appChildConfig != null && !mainButtons.isEmpty()) {
				return true;
			} else {
				ToastUtil.showToast(context, "暂不支持该功能！");
				return false;
			}
		}
		return false;
	}

	/**
	 * Same check as checkCanControl, without the main-button requirement.
	 */
	private boolean checkConfigAvailable(Context context, SoftRegisterInfo softRegisterInfo, UserInfo currentUser, AppChildConfig appChildConfig) {
		if (checkLoginAndDevice(context, softRegisterInfo, currentUser)) {
			if (appChildConfig == null) {
				ToastUtil.showToast(context, "暂不支持该功能！");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击车辆寻车
	 */
	public void controlByConfig(final Context context, final SoftRegisterInfo softRegisterInfo, final UserInfo currentUser, AppChildConfig appChildConfig, boolean remoteControl) {
		// Sends the command for the config number, each through the password check with
		// remoteControl and remoteEngineControl false; for 55, the choice dialog opens only when
		// both commands exist. Without network only a message is shown, and a missing command
		// makes the tap do nothing.
		if (appChildConfig != null) {
			if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
				AppUtils.showMessage(context, R.string.keep_network_acess);
			} else {
				try {
					int remoteLookForCarType = Integer.parseInt(appChildConfig.getNum());
					switch (remoteLookForCarType) {
						case 2:
							if (flashHornButtonInfo == null)
								return;
							checkRemotePassword(context, currentUser, softRegisterInfo, flashHornButtonInfo, remoteLookForCarType, false, false, remoteControl);
							break;
						case 54:
							if (flashButtonInfo == null)
								return;
							checkRemotePassword(context, currentUser, softRegisterInfo, flashButtonInfo, remoteLookForCarType, false, false, remoteControl);
							break;
						case 55:
							if (flashHornButtonInfo != null && flashButtonInfo != null) {
								showLookForCarDialog(context, currentUser, softRegisterInfo, flashButtonInfo, flashHornButtonInfo, remoteLookForCarType, remoteControl);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Drops per-user state: lists, callback, dialogs, shake animation, car-finding commands and
	 * the password cache, then closes the panel. The adapters remain and show empty lists.
	 */
	public void reset() {
		mainButtons.clear();
		controlButtons.clear();
		allCarStates.clear();
		visibleCarStates.clear();
		if (carStateAdapter != null)
			carStateAdapter.notifyDataSetChanged();
		if (moreStateAdapter != null)
			moreStateAdapter.notifyDataSetChanged();
		mainCallback = null;
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		mShakeAnimation = null;
		flashButtonInfo = null;
		flashHornButtonInfo = null;
		if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
			noNetworkDialog.dismiss();
		}
		JalraRioApp.getInstance().clearCache();
		if (moreStateView != null && moreStateView.getVisibility() == View.VISIBLE) {
			moreStateView.setVisibility(View.GONE);
		}
	}

	/**
	 * The password cache is keyed by idc; keeping only this account's idcs drops entries for cars
	 * that are no longer listed.
	 */
	private void updateJalraRioUsers(SoftRegisterInfo loginInfo) {
		List<String> idcs = new ArrayList<String>();
		for (UserInfo carInfo : loginInfo.userInfos) {
			idcs.add(carInfo.idc);
		}
		JalraRioApp.getInstance().retainKeys(idcs);
	}

	/**
	 * Reads the car status once; without a user it does nothing, and without network it opens the
	 * no-network dialog unless the user cancelled it earlier.
	 */
	private void showCarStatus(final Context context, UserInfo currentUser) {
		if (currentUser == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			if (showNetworkTip) {
				showNoNetworkDialog(context);
			}
			return;
		}
		// Finding a network re-arms the prompt for the next outage.
		showNetworkTip = true;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idc", currentUser.idc);
		params.put("cmdid", cmdId);

		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.carStatusUrl(), CarStatusNewDataInfo.class, actionReadCarStates, params, false, new RequestCallback() {
			@Override
			public <T> void onAccessComplete(boolean succeed, T data,
					VolleyError error, String key) {
				if (succeed) {
					if (data instanceof CarStatusNewDataInfo) {
						CarStatusNewDataInfo carStatusData = (CarStatusNewDataInfo) data;
						// A non-blank cmdID in the reply replaces the stored one for the next
						// request.
						if (!ResponseParser.isBlankString(carStatusData
								.getCmdID()))
							cmdId = carStatusData.getCmdID();
						// Result 0 with a message is shown as offline: states cleared, offline
						// picture, message in the tip. Result 1 with a value restores the normal
						// picture, hides the tip and redraws the states; failures and other
						// results change nothing.
						if (carStatusData.getResult() == 0) {
							if (!ResponseParser.isBlankString(carStatusData
									.getMessage())) {
								clearCarStates(context);
								ImageLoader.with(context).loadResourceId(R.drawable.main_car_offline).into(imvCarView);
								controlTipsView.setVisibility(View.VISIBLE);
								controlTipsView
										.setText(carStatusData.getMessage());
							}
						} else if (carStatusData.getResult() == 1) {
							if (carStatusData.getValue() != null) {
								ImageLoader.with(context).loadResourceId(R.drawable.main_car_normal).into(imvCarView);
								controlTipsView.setVisibility(View.GONE);
								updateCarStates(context, carStatusData.getValue());
							}
						}
					}
				}
			}

		});
	}

	public void showMessageDialog(Context context, String message) {
		JalraRioDialog dialog = new JalraRioDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}

	/**
	 * One dialog instance is reused and its buttons are set again each time; setCancelable(false)
	 * keeps back from closing it. OK opens the wireless settings and shows a toast if that fails;
	 * Cancel stops prompts until they are re-armed.
	 */
	private void showNoNetworkDialog(final Context context) {
		if (noNetworkDialog == null) {
			noNetworkDialog = new JalraRioDialog(context);
		}
		noNetworkDialog.setMessage(R.string.no_network_message);
		noNetworkDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						} catch (Exception e) {
							e.printStackTrace();
							try {
								ToastUtil
										.showToast(
												JalraRioApp.getInstance(),
												R.string.amap_service_on_the_internet);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				});
		noNetworkDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showNetworkTip = false;
					}
				});
		noNetworkDialog.setCancelable(false);
		if (!noNetworkDialog.isShowing()) {
			noNetworkDialog.show();
		}
	}

	/**
	 * Re-arms the no-network prompt before the first read, so an explicit start can show it again.
	 */
	public void shouCarStatusWithPeriod(Context context, Runnable runnable,
			UserInfo currentUser) {
		showNetworkTip = true;
		refreshStatusPeriodically(context, runnable, currentUser);
	}

	/**
	 * Reads the status now and schedules the caller's runnable 5000 ms later; removing the
	 * runnable first keeps only one of it pending on the handler. Without a user, nothing happens.
	 */
	public void refreshStatusPeriodically(Context context, Runnable runnable,
			UserInfo currentUser) {
		if (currentUser != null) {
			showCarStatus(context, currentUser);
			MainActivity.uiHandler.removeCallbacks(runnable);
			MainActivity.uiHandler.postDelayed(runnable, 5000);
		}
	}

	/**
	 * Shows the next maintenance mileage from the stored check result, with a fixed text when
	 * there is no user, no result or a blank value.
	 */
	public void showMaintenance(UserInfo user) {
		if (user == null) {
			carMaintain.setText("暂无保养数据");
		} else {
			CheckResult checkResult = PhysicalExaminationHistoryActivity
					.findCheckResult(user);
			if (checkResult == null
					|| ResponseParser
							.isBlankString(checkResult.nextMaintenanceMileage)) {
				carMaintain.setText("暂无保养数据");
			} else {
				carMaintain.setText(checkResult.nextMaintenanceMileage);
			}
		}
		carMaintain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mainCallback == null)
					return;
				mainCallback.onMessage(new MyMessage(8));
			}
		});
	}

	public boolean isHalfTransVisible() {
		return halfTrasBlack1 != null
				&& halfTrasBlack1.getVisibility() == View.VISIBLE;
	}

	/**
	 * The listener is kept until reset clears it.
	 */
	public void setOnMainCallBackListener(MessageListener callback) {
		mainCallback = callback;
	}
}
