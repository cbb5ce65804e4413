/*
 * Shows a paged list of rental share entries for the product ID of the UserInfo passed in, and
 * lets the user cancel entries in states 1 and 2. onCreateView builds the title bar, loading
 * dialog and list, then initData reads the "CURRENT_USER" extra and requests page 1 through
 * loadPage. loadPage is the one fetch path for the first load, pull-to-refresh, the footer's
 * load-more image and a RESULT_OK return. Its callback appends to shareList, which the adapter
 * renders, and advances pageIndex. All requests go out under one tag, so the dialog's cancel and
 * onDestroy stop them together.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.Base;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VehicleShare;
import com.jalrario.bean.VehicleShareInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Description 分时租赁
 * 
 */
public class RentalShareActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
	/**
	 * Request tag for every call this screen makes, so cancelRequest(tag) drops list loads and
	 * cancel-share calls alike.
	 */
	private final String tag = RentalShareActivity.class.getCanonicalName();
	
	/**
	 * Filled in by RentalShareActivity_ViewBinding from R.id.sharelist; initListView needs it set.
	 */
	@BindView(R.id.sharelist)
	PullToRefreshListView pullToRefreshListView;
	@BindView(R.id.empty)
	TextView emptyView;

	/**
	 * Inner ListView of the pull-to-refresh widget; it carries both the footer and the adapter.
	 */
	private ListView listView;
	/**
	 * Renders shareList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private BaseListAdapter<VehicleShare> adapter;
	
    /**
	 * 查询loading加载动画对话框
	 */
	private LoadingDialog loadingDialog;
	
    /**
     * Backing list shared with the adapter; loadPage appends each page and clears it only when
     * page 1 comes back.
     */
    private ArrayList<VehicleShare> shareList = new ArrayList<VehicleShare>();
	/**
	 * 1-based number of the next page to request; it advances only after a non-empty page arrives
	 * and is reset to 1 by a refresh or a returned result.
	 */
	private int pageIndex = 1;
	/**
	 * Load-more row, visible only while fewer items are held than the server's reported total.
	 */
	private View footerView;
    private ImageView loadMoreView;
    /**
     * Set only from the launching intent; while null, each entry point that would load, and both
     * title buttons, stop with the no-vehicle toast.
     */
    private UserInfo userInfo;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rental_share);
		initViews();
		initData();
	}
	
	private void initData() {
        // Only a UserInfo extra is accepted; a missing value or one of another type leaves
        // userInfo null.
        Serializable serializableExtra = getIntent().getSerializableExtra("CURRENT_USER");
        if (serializableExtra != null && serializableExtra instanceof UserInfo) {
            userInfo = (UserInfo) serializableExtra;
        }
        if (userInfo == null) { //没有车辆
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            return;
        }
		// The dialog is dismissed either in loadPage's callback or in its no-network branch.
		loadingDialog.show();
		
		loadPage(String.valueOf(pageIndex));
	}
	
	/**
	 * Asks for confirmation, then posts the share's ID to the update-enable endpoint. On a "1"
	 * result the entry is set to state 4 in place and its row restyled without refetching; any
	 * other result shows the server message. A failed request only closes the loading dialog.
	 */
	private void cancelShare(final VehicleShare share){
		JalraRioDialog dialog = new JalraRioDialog(this);
		dialog.setMessage(R.string.is_cancle_share_setting);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadingDialog.show();
				HashMap<String, String> parmasMap = new HashMap<String, String>();
				parmasMap.put("ShareId", share.getID());
				// Sent under the activity tag, so cancelling the loading dialog aborts this call
				// too.
				RequestManager2.getInstance(getApplicationContext()).sendRequest(
						ApiUrls.updateEnableUrl(), Base.class, tag, parmasMap, new RequestManager2.RequestCallback() {
					
					@Override
					public <T> void onAccessComplete(boolean isSuccess, T results, VolleyError error, String tag) {
						loadingDialog.dismiss();
						if (isSuccess) {
							if (results instanceof Base) {
								Base base = (Base)results;
								if (TextUtils.equals("1", base.getResult())) {
									// State 4 selects bindView's cancelled branch, which hides the
									// cancel button and greys the row.
									share.setState(4);
									adapter.notifyDataSetChanged();
								}else {
									ToastUtil.showToast(getApplicationContext(), base.getMessage());
								}
							}
						}
						
					}
				});
			}
		});
		
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}
	
	private void initViews() {
		initTitleBar();
		initLoadingDialog();
		initListView();
	}
	
	private void initLoadingDialog() {
		// Cancelling the dialog aborts whatever request carries this activity's tag.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {

			@Override
			public void dialogCancleListener() {
				RequestManager2.getInstance(getApplicationContext()).cancelRequest(tag);
			}
		});
	}

	private void initListView() {
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(this);
		// The footer starts hidden and is added as non-selectable before setAdapter, an order
		// older ListView versions require for footers.
		footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
		loadMoreView = (ImageView) footerView.findViewById(R.id.im_load_more);
		// The activity is the click listener; its onClick routes R.id.im_load_more to loadMore.
		loadMoreView.setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView,null,false);
		
		// Rows are recycled, so each state branch sets every styled view (colors, backgrounds,
		// cancel button, divider) itself; a branch that skipped one would let a row keep a
		// previous entry's look.
		adapter = new BaseListAdapter<VehicleShare>(this, shareList, R.layout.item_rental_share) {
			
			@Override
			public void bindView(CommonViewHolder holder, VehicleShare t, int position) {
				final int pos = position;
				final VehicleShare share = shareList.get(position);
				
				// The logo comes from the first entry in softInfo.userInfos whose carNum equals
				// the plate number; with no match, null is passed as the URL along with the
				// logo_demo placeholder.
				UserInfo carInfo = null;
				for (UserInfo userInfo : softInfo.userInfos) {
					if (TextUtils.equals(userInfo.carNum, share.getPlateNumber())) {
						carInfo = userInfo;
						break;
					}
				}
				ImageLoader.with(RentalShareActivity.this).load(carInfo==null?null:carInfo.CarSerialUrl)
				.placeholder(R.drawable.logo_demo).into((ImageView)holder.getView(R.id.imv_logo));
				
				// A blank plate number is shown as an empty string.
				holder.setText(R.id.tv_car_num, ResponseParser.isBlankString(share.getPlateNumber())? "": share.getPlateNumber());
				// rental_start and rental_end are format strings filled with the share's formatted
				// start and end times.
				holder.setText(R.id.tv_start_time, String.format(getString(R.string.rental_start), share.getStrStartTime()));
				holder.setText(R.id.tv_stop_time, String.format(getString(R.string.rental_end), share.getStrEndTime()));
				
				holder.setText(R.id.tv_mile_price, share.getMileagePrice());
				holder.setText(R.id.tv_time_price, share.getMinutePrice());
				holder.setText(R.id.tv_penalty, share.getPenaltyPrice());
				
				// States 1 and 2 keep the cancel button; 3, 4 and 5 hide it, and 3 and 4 also grey
				// the row and hide the divider.
				switch (share.getState()) {
				case 1://未开始
			        holder.setTextColor(R.id.tv_car_num, getResources().getColor(R.color.coupon_unused));
			        holder.setText(R.id.tv_state, getString(R.string.not_started));
			        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.green_9));
			        holder.setVisibility(R.id.tv_cancle, View.VISIBLE);
			        holder.setBackgroundRes(R.id.ll_conent, R.drawable.bg_white_round);
			        holder.setBackgroundRes(R.id.rl_top, R.drawable.bg_translucence);
			        holder.setVisibility(R.id.line, View.VISIBLE);
			        
					// pos is captured again on every bind, so a recycled view's listener cancels
					// the entry now at that position.
					holder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {//取消设置
							VehicleShare share = shareList.get(pos);
							cancelShare(share);
						}
					});
					
			        holder.setTextColor(R.id.tv_mile_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_mile_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_time_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_time_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty, getResources().getColor(R.color.yellow_15));
			        holder.setTextColor(R.id.tv_penalty1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty2, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_start_time, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_stop_time, getResources().getColor(R.color.title_text_bg_zi));
					break;

				// Same styling and cancel action as state 1; only the in_progress label differs.
				case 2://进行中
					holder.setTextColor(R.id.tv_car_num, getResources().getColor(R.color.coupon_unused));
					holder.setText(R.id.tv_state, getString(R.string.in_progress));
					holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.green_9));
					holder.setVisibility(R.id.tv_cancle, View.VISIBLE);
					holder.setBackgroundRes(R.id.ll_conent, R.drawable.bg_white_round);
					holder.setBackgroundRes(R.id.rl_top, R.drawable.bg_translucence);
					holder.setVisibility(R.id.line, View.VISIBLE);
			        
					holder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {//取消设置
							VehicleShare share = shareList.get(pos);
							cancelShare(share);
						}
					});
					
			        holder.setTextColor(R.id.tv_mile_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_mile_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_time_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_time_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty, getResources().getColor(R.color.yellow_15));
			        holder.setTextColor(R.id.tv_penalty1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty2, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_start_time, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_stop_time, getResources().getColor(R.color.title_text_bg_zi));
					break;

				case 3://已完成
			        holder.setTextColor(R.id.tv_car_num, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setText(R.id.tv_state, getString(R.string.has_complete));
			        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setVisibility(R.id.tv_cancle, View.GONE);
			        holder.setBackgroundRes(R.id.ll_conent, R.drawable.bg_black_16_round);
			        holder.setBackgroundRes(R.id.rl_top, R.drawable.bg_circle_first_top_round);
			        holder.setVisibility(R.id.line, View.GONE);
			        
			        holder.setTextColor(R.id.tv_mile_price, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_mile_price1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_time_price, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_time_price1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty2, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_start_time, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_stop_time, getResources().getColor(R.color.gray_3));

			        break;

				// Identical to state 3 apart from the has_cancle label.
				case 4://已取消
			        holder.setTextColor(R.id.tv_car_num, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setText(R.id.tv_state, getString(R.string.has_cancle));
			        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setVisibility(R.id.tv_cancle, View.GONE);
			        holder.setBackgroundRes(R.id.ll_conent, R.drawable.bg_black_16_round);
			        holder.setBackgroundRes(R.id.rl_top, R.drawable.bg_circle_first_top_round);
			        holder.setVisibility(R.id.line, View.GONE);
			        
			        holder.setTextColor(R.id.tv_mile_price, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_mile_price1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_time_price, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_time_price1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty1, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_penalty2, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_start_time, getResources().getColor(R.color.gray_3));
			        holder.setTextColor(R.id.tv_stop_time, getResources().getColor(R.color.gray_3));
			        
					break;

				// Styled like states 1 and 2, but the cancel button is hidden and no listener is
				// set.
				case 5://已出租
					holder.setTextColor(R.id.tv_car_num, getResources().getColor(R.color.coupon_unused));
			        holder.setText(R.id.tv_state, getString(R.string.has_rental));
			        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.green_9));
			        holder.setVisibility(R.id.tv_cancle, View.GONE);
			        holder.setBackgroundRes(R.id.ll_conent, R.drawable.bg_white_round);
			        holder.setBackgroundRes(R.id.rl_top, R.drawable.bg_translucence);
			        holder.setVisibility(R.id.line, View.VISIBLE);
			        
			        holder.setTextColor(R.id.tv_mile_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_mile_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_time_price, getResources().getColor(R.color.green_9));
			        holder.setTextColor(R.id.tv_time_price1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty, getResources().getColor(R.color.yellow_15));
			        holder.setTextColor(R.id.tv_penalty1, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_penalty2, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_start_time, getResources().getColor(R.color.title_text_bg_zi));
			        holder.setTextColor(R.id.tv_stop_time, getResources().getColor(R.color.title_text_bg_zi));
					break;

				// Any other state leaves the recycled row's previous styling in place.
				default:
					break;
				}
				
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * Uses ITEM_TITLE as the title, falling back to shared_car when it is absent or empty. When
	 * msgLayout exists, its default icon and click are removed and two icon buttons are placed in
	 * it.
	 */
	private void initTitleBar() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(title)) {
			this.title.setText(R.string.shared_car);
		} else {
			this.title.setText(title);
		}
		if (msgLayout != null) {
            imageRight.setVisibility(View.GONE);
            msgLayout.setOnClickListener(null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.x100);
            // -1 is RelativeLayout.TRUE, so the layout is pinned to the parent's right edge with
            // the x100 dimension as its width.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            msgLayout.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.view_title_right_image2, null);;
            ImageView imageView1 = (ImageView) linearLayout.findViewById(R.id.imv1);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//分享订单
                    // userInfo can be null here because the title bar is built before initData
                    // reads it, and it stays null when the extra was missing.
                    if (userInfo == null) { //没有车辆
                        ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
                        return;
                    }
                    startActivity(new Intent(getApplicationContext(), SharingOrderActivity.class)
                            .putExtra("CURRENT_USER", userInfo));
                }
            });
            imageView1.setBackgroundResource(R.drawable.sharing_order);
            ImageView imageView2 = (ImageView) linearLayout.findViewById(R.id.imv2);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//添加分享
                    if (userInfo == null) { //没有车辆
                        ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
                        return;
                    }
                    startActivityForResult(new Intent(getApplicationContext(), ShareCarSettingActivity.class), 10);
                }
            });
            imageView2.setBackgroundResource(R.drawable.sharing_add);
            msgLayout.addView(linearLayout);
        }
	}
	
	/**
	 * Requests the page numbered pageIndex, which the last non-empty page has already advanced,
	 * with the loading dialog shown.
	 */
	private void loadMore() {
	    if (userInfo == null) { //没有车辆
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            // Ends the pull-to-refresh state, since no request will arrive to end it.
            pullToRefreshListView.onRefreshComplete();
            return;
        }
		loadingDialog.show();
		loadPage(String.valueOf(pageIndex));
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
	    if (userInfo == null) { //没有车辆
            ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
            pullToRefreshListView.onRefreshComplete();
            return;
        }
		pageIndex = 1;
		loadPage(String.valueOf(pageIndex));
	}

	/**
	 * With no network it shows the tip, ends the refresh and dismisses the dialog without sending
	 * anything. Otherwise it posts PageIndex and ProductId and parses the reply as
	 * VehicleShareInfo. Callers must ensure userInfo is non-null, since its ID is read here.
	 */
	public void loadPage(String index){
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			AppUtils.showNoNetworkTip(this);
			pullToRefreshListView.onRefreshComplete();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			return;
		}
		
		HashMap<String, String> parmasMap = new HashMap<String, String>();
		parmasMap.put("PageIndex", index);
		parmasMap.put("ProductId", userInfo.ID);
		RequestManager2.getInstance(getApplicationContext()).sendRequest(
				ApiUrls.vehicleShareListUrl(), VehicleShareInfo.class, tag, parmasMap, new RequestManager2.RequestCallback() {
			
			@Override
			public <T> void onAccessComplete(boolean isSuccess, T results, VolleyError error, String tag) {
				// Both progress indicators end before the result is inspected, so they also stop
				// on failure.
				pullToRefreshListView.onRefreshComplete();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A failed request, or a reply of another type, shows nothing further.
				if (isSuccess) {
					if (results instanceof VehicleShareInfo) {
						VehicleShareInfo info = (VehicleShareInfo)results;
						if(TextUtils.equals("1", info.getResult())){
							// A total of zero shows the no-more-data toast and returns before the
							// list or footer is touched, so rows from an earlier load remain.
							if (info.getAllRecords() == 0) {
								ToastUtil.showToast(getApplicationContext(), R.string.no_more_data);
								return;
							}
							List<VehicleShare> list = info.getValue();
							if (list != null && !list.isEmpty()) {
								// Clearing only when page 1 arrives makes a refresh a single swap,
								// not an empty list while waiting.
								if (pageIndex == 1) {
									shareList.clear();
								}
								pageIndex ++;
								shareList.addAll(list);
								adapter.notifyDataSetChanged();
								
								// The footer hides once all records are held. With a total of 25
								// and pages of 10, page 1 leaves 10 (footer shown, pageIndex 2)
								// and page 2 leaves 20. Page 3 adds 5 to reach 25 and hides it.
								// The first test also hides it when one page carries the whole
								// total.
								if(list.size() == info.getAllRecords() || shareList.size() == info.getAllRecords()){
									footerView.setVisibility(View.GONE);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}else {
								// An empty page hides the footer and leaves pageIndex unchanged.
								ToastUtil.showToast(getApplicationContext(), R.string.no_more_data);
								footerView.setVisibility(View.GONE);
							}
							
						}else {
							// A result other than "1" shows the server's message and leaves the
							// list as it was.
							ToastUtil.showToast(getApplicationContext(), info.getMessage());
						}
					}
				}
				
			}
		});
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, reloads from page 1 with the loading dialog.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (userInfo == null) { //没有车辆
                ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            pageIndex = 1;
            loadingDialog.show();
            loadPage(String.valueOf(pageIndex));
        }
    }

    @Override
	public void onClick(View v) {
		// The base class handles its own clicks first; here only the footer's load-more image is
		// routed.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.im_load_more:
			loadMore();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests sent under this activity's tag once it is destroyed.
		RequestManager2.getInstance(getApplicationContext()).cancelRequest(tag);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends any pull-to-refresh in progress when the screen stops; the null check covers a list
		// that was never bound.
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		
	}


	
}
