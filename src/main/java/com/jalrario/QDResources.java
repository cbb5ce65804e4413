/*
 * Shows two server-backed, paged lists in one screen and switches between them with tabs: snatch
 * orders, which can be filtered by source type, and the entries returned by recommendHistoryUrl.
 * Both lists use pull-to-refresh. A refresh asks for startPage and replaces the list. A load-more
 * asks for currentPage + 1 and appends, and currentPage is bumped only when the server answers
 * with success. Snatch-order rows can be rated through submitEvaluation, which writes the chosen
 * type into the item so the next bind locks the buttons. Screens opened for result report a row
 * position, and bindView applies it on the following rebind.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.Base;
import com.jalrario.bean.GetQDResourcesInfo;
import com.jalrario.bean.QDResourcesData;
import com.jalrario.bean.RecommendHistoryBean;
import com.jalrario.bean.RecommendHistoryBean.ValueBean;
import com.jalrario.bean.ServiceTrack;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.AutoLinkTextView;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the item-click listener and the pull-to-refresh listener of the snatch-order list.
 * Clicks on the tab views and on the load-more image are routed through onClick.
 */
public class QDResources extends BaseActivity implements AdapterView.OnItemClickListener,
PullToRefreshBase.OnRefreshListener {
    /**
     * Backing data for the snatch-order list. A refresh replaces this reference with the server's
     * list, so each load hands the new list to the adapter through setItems.
     */
    private ArrayList<GetQDResourcesInfo> resources = null;
	private PullToRefreshListView resourceList;
	private TextView emptyView;
	private QDResourceAdapter resourceAdapter;
	private View loadingFooter;
	private View loadMoreFooter;
	private ListView listView;
	private ImageView loadMoreView;
	/**
	 * Sent as the SourceType request parameter. The filter methods set it to "1", "2" or "3", and
	 * showResourceList resets it to empty.
	 */
	private String sourceType="";//空(获取所有抢单)  1(获取维修抢单) 2(获取保养抢单) 3(获取救援抢单)
    /**
     * Shown while an evaluation request runs. Cancelling the dialog cancels the requests tagged
     * "evaluate".
     */
    private LoadingDialog evaluateDialog;

	@BindView(R.id.tab_all)
	TextView allTab;
	@BindView(R.id.tab_xiu)
	TextView xiuTab;
	@BindView(R.id.tab_jiu)
	TextView jiuTab;
	@BindView(R.id.tab_bao)
	TextView baoTab;
	/**
	 * Each holds an adapter index that is waiting for a read flag (readPosition) or for a returned
	 * evaluation (commentPosition). A value of -1 means nothing is pending.
	 */
	private int readPosition = -1;
	private int commentPosition = -1;
    /**
     * These hold the last successful rating result until bindView copies them into the item at
     * commentPosition.
     */
    private String evaluateContent;
    private String evaluateAttitude;
	/**
	 * The last page merged into a list; the next load-more request asks for currentPage + 1. Both
	 * loadResourceList and loadBaojiaList read and change this one counter.
	 */
	private int currentPage = 1;
	/**
	 * The page index used by every refresh request. No code in this class reassigns it.
	 */
	private int startPage = 1;
	/**
	 * While true, loadNextPage only shows a toast and sends no request.
	 */
	private boolean noMoreData = false;

	/**
	 * RESULT_OK brings back a rating (position, content, attitude), and result code 120 brings
	 * back a read position. Both are only stored here. notifyDataSetChanged then rebinds the rows,
	 * so bindView can write them into the item at that index. Any other result code returns
	 * without a rebind.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
            // Falls back to index 0 when the extra is missing.
            commentPosition = data.getIntExtra("mPosition", 0);
            evaluateContent = data.getStringExtra("mContent");
            evaluateAttitude = data.getStringExtra("mAttitude");
        }else if(resultCode == 120){
            readPosition = data.getIntExtra("mPosition", 0);
        }else {
            return;
        }
        resourceAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the views, footers and adapters of both lists. It must run before either loader,
	 * because the loaders use emptyView, loadMoreFooter, baojiaFooter and both adapters created
	 * here.
	 */
	private void initViews() {
	    evaluateDialog = new LoadingDialog(this);
		evaluateDialog.setCancelListener(new LoadingDialog.CancelListener() {
			@Override
			public void dialogCancleListener() {
				// Uses the same tag that submitEvaluation passes, so only the evaluation request
				// is dropped.
				RequestManager2.getInstance(getApplicationContext()).cancel("evaluate");
			}
		});

		// A caller-supplied title wins. A null or empty extra falls back to the default string.
		String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
		if(TextUtils.isEmpty(itemTitle)){
			title.setText(R.string.qd);
		}else {
			title.setText(itemTitle);
		}
		emptyView = (TextView) findViewById(R.id.textM);
		resourceList = (PullToRefreshListView) findViewById(R.id.action_track_list);
		listView = resourceList.getRefreshableView();
		resourceList.setRefreshing();// 设置可刷新
		listView.setOnItemClickListener(this);
		resourceList.setOnRefreshListener(this);
		resources = new ArrayList<GetQDResourcesInfo>();
		// The adapter starts over an empty list. Each later load hands it a new list through
		// setItems.
		resourceAdapter = new QDResourceAdapter(this, R.layout.item_qd, resources);
		listView.setAdapter(resourceAdapter);

		// Inflated without a parent and kept invisible. Only the failure branch of
		// loadResourceList updates its child views.
		loadingFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footerc, null);
		loadingFooter.setVisibility(View.INVISIBLE);
		((TextView)loadingFooter.findViewById(R.id.tv_click)).setText(
				R.string.click_add_more);

		loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
		loadMoreFooter.setVisibility(View.GONE);
		// Added as a non-selectable footer, so tapping it does not reach onItemClick. It stays
		// hidden until a load finds fewer rows held than the server's total.
		listView.addFooterView(loadMoreFooter, null, false);
		
		loadMoreView = (ImageView) loadMoreFooter.findViewById(R.id.im_load_more);
		// A tap on the image reaches onClick, whose im_load_more case calls loadNextPage.
		loadMoreView.setOnClickListener(this);

		// 显示推荐维修历史
		baojiaFooter = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
		// The history list gets its own footer, also non-selectable and hidden until a load shows
		// there are more records.
		baojiaListView.getRefreshableView().addFooterView(baojiaFooter, null, false);
		baojiaFooter.setVisibility(View.GONE);
		// Tapping the history footer shows a progress dialog and appends the next page. The
		// loadBaojiaList callback closes the dialog when a reply arrives.
		baojiaFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(getString(R.string.pull_to_refresh_refreshing_label));
				loadBaojiaList(false);
			}
		});
		// Binds a history entry's time, type and content. Only types 1, 2 and 3 set a type label;
		// any other type leaves typeView's text as it was.
		baojiaAdapter = new BaseListAdapter<ValueBean>(this,recommendList,R.layout.item_bg_list) {

			@Override
			public void bindView(CommonViewHolder holder, ValueBean item, int position) {
				final TextView timeView = (TextView) holder.getView(R.id.tv_time);
				final TextView typeView = (TextView) holder.getView(R.id.tv_type);
				final AutoLinkTextView contentView = (AutoLinkTextView) holder.getView(R.id.tv_content);
				timeView.setText(item.getDatetime());
				
				if(1 == item.getType()){
					typeView.setText(QDResources.this.getResources().getString(R.string.qd_type_w));
				}else if(2 == item.getType()){
					typeView.setText(QDResources.this.getResources().getString(R.string.qd_type_b));
				}else if(3 == item.getType()){
					typeView.setText(QDResources.this.getResources().getString(R.string.qd_type_j));
				}
				
				contentView.setText(item.getContent());
				
				holder.getView(R.id.ll_item).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Each tap toggles the content between two lines and unlimited lines. A
						// max of 2 becomes Integer.MAX_VALUE, and any other max becomes 2.
						contentView.setMaxLines(contentView.getMaxLines()==2?Integer.MAX_VALUE:2);
						contentView.setMinLines(0);
					}
				});
			}
		};
		baojiaListView.setAdapter(baojiaAdapter);
		// Only pull-down is handled; pull-up does nothing. Pull-down reloads the first page
		// through loadBaojiaList(true), and only when a user is signed in.
		baojiaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mCurUser != null){
					currentPage = 0;
					loadMoreFooter.setVisibility(View.GONE);
					loadBaojiaList(true);
				}
			}
		});
	}

    /**
     * Posts one rating type for one item. The three buttons in bindView send 1, 2 or 0. When the
     * result is "1", the type is stored in the item's serviceType, so the rebind draws that button
     * pressed and turns all three into toasts. Any other result shows the server message, and a
     * failed request only dismisses the dialog.
     */
    private void submitEvaluation(final int type, final GetQDResourcesInfo item) {
        evaluateDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // When softInfo is absent, an empty IDSID is sent instead of dereferencing null.
        params.put("IDSID", softInfo == null ? "" : softInfo.IDSID);
        params.put("ServiceType", String.valueOf(type));
        params.put("SnachSourceID", item.getSSID());

        // The "evaluate" tag ties this request to the dialog's cancel listener.
        RequestManager2.getInstance(this).request(ApiUrls.merchantEstimateUrl(), Base.class, "evaluate",
                params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean isQuerySuccess, T result, VolleyError errorType, String err) {
						evaluateDialog.dismiss();
                        if (isQuerySuccess && result instanceof Base) {
							Base baseValue = (Base) result;
							if (String.valueOf(1).equals(baseValue.getResult())) {
                                item.setServiceType(String.valueOf(type));
								resourceAdapter.notifyDataSetChanged();

                            } else {
                                ToastUtil.showToast(baseValue.getMessage());
                            }
                        }
                    }
                });
    }

	/**
	 * Caches the child views of one snatch-order row, so a bind does not look them up again.
	 * createViewTag fills a new holder.
	 */
	private static class ResourceViewHolder {
		TextView sjName;
		TextView qdType;
		TextView qdBaojia;
		TextView qdTime;
		ImageView imageRead;
		ImageView imageWrite;
		TextView qdDiscount;
        LinearLayout praiseLayout;
        LinearLayout negativeCommentLayout;
        LinearLayout telephoneErrorLayout;
        ImageView imvPraise;
        ImageView imvNegativeComment;
        ImageView imvTelephoneError;
    }

	/**
	 * Row adapter for the snatch-order list. bindView gets its holder from getOrCreateTag, and
	 * createViewTag is the method that builds a holder from a row view.
	 */
	private class QDResourceAdapter extends com.jalrario.widget.BaseListAdapter<GetQDResourcesInfo> {

		public QDResourceAdapter(Context context, int resource, List<GetQDResourcesInfo> data) {
			super(context, resource, data);
		}

		@Override
		public Object createViewTag(View convertView, GetQDResourcesInfo item) {
			ResourceViewHolder viewHolder = new ResourceViewHolder();
			viewHolder.sjName = (TextView) convertView.findViewById(R.id.sj_name);
			viewHolder.qdBaojia = (TextView) convertView.findViewById(R.id.qd_baojia);
			viewHolder.qdTime = (TextView) convertView.findViewById(R.id.qd_time);
			viewHolder.qdType = (TextView) convertView.findViewById(R.id.qd_type);
			viewHolder.imageRead = (ImageView) convertView.findViewById(R.id.image_r);
			viewHolder.imageWrite = (ImageView) convertView.findViewById(R.id.image_w);
			viewHolder.qdDiscount = (TextView) convertView.findViewById(R.id.qd_discount);
            viewHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise);
            viewHolder.negativeCommentLayout = (LinearLayout) convertView
                    .findViewById(R.id.negative_comment);
            viewHolder.telephoneErrorLayout = (LinearLayout) convertView
                    .findViewById(R.id.telephone_error);
            viewHolder.imvPraise = (ImageView) convertView.findViewById(R.id.imv_praise);
            viewHolder.imvNegativeComment = (ImageView) convertView
                    .findViewById(R.id.imv_negative_comment);
            viewHolder.imvTelephoneError = (ImageView) convertView
                    .findViewById(R.id.imv_telephone_error);
			return viewHolder;
		}

		@Override
		public void bindView(GetQDResourcesInfo item, int position, View convertView) {
			ResourceViewHolder viewHolder = (ResourceViewHolder) getOrCreateTag(convertView, item);

			if (item != null) {
			    // commentPosition and readPosition are reset to -1 once applied, so only the next
			    // bind of that adapter index writes the stored evaluation or read flag into its
			    // item.
			    if (commentPosition == position) {
                    item.setIsComment(1);
                    item.setScore(evaluateAttitude);
                    item.setRemark(evaluateContent);
                    commentPosition = -1;
                }

                if (readPosition == position) {
                    item.setAPPRead(1);
                    readPosition = -1;
                }

				viewHolder.sjName.setText(item.getFName());
				viewHolder.qdTime.setText(item.getLastTime());
				// A SourceType outside 1 to 4 sets no label, so qdType keeps whatever text it had.
				if(1 == item.SourceType){//1(维修)
					viewHolder.qdType.setText(getResources().getString(R.string.qd_type_w));
				}else if(2 == item.SourceType){//2(保养)
					viewHolder.qdType.setText(getResources().getString(R.string.qd_type_b));
				}else if(3 == item.SourceType){//3(救援)
					viewHolder.qdType.setText(getResources().getString(R.string.qd_type_j));
				}else if(4 == item.SourceType){//4(其他)
					viewHolder.qdType.setText(getResources().getString(R.string.qd_type_q));
				}
				viewHolder.qdBaojia.setText(item.getAmount());
				// An APPRead of 1 shows the read icon; every other value shows the unread icon.
				viewHolder.imageRead.setImageResource(item.getAPPRead() == 1 ? R.drawable.qd_read: R.drawable.qd_no_read);
				// The pen opens the snatch order's rating (read-only once rated); its result comes
				// back to onActivityResult with this row's position.
				final int row = position;
				viewHolder.imageWrite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the item by the row index captured at bind time, and passes
						// request code 111 with the item's current remark, score and rated flag.
						GetQDResourcesInfo rated = resources.get(row);
						startActivityForResult(new Intent(QDResources.this, QDComment.class).putExtra("position", row)
								.putExtra("ID", rated.getID()).putExtra("Remark", rated.getRemark())
								.putExtra("Score", rated.getScore()).putExtra("isScore", String.valueOf(rated.getIsComment())), 111);
					}
				});

				// A null or empty discount hides the field. Otherwise the tips string is followed
				// by the value; for example, a discount of "9" shows the tips text and then 9.
				String discount = item.getDiscount();
				if (TextUtils.isEmpty(discount)) {
					viewHolder.qdDiscount.setVisibility(View.GONE);
				} else {
					viewHolder.qdDiscount.setVisibility(View.VISIBLE);
					viewHolder.qdDiscount.setText(getString(R.string.price_discount_tips) + discount);
				}

                // A blank serviceType means the item is not rated yet. All three buttons get their
                // selectable backgrounds, and each one submits a rating. The item is stored in
                // each layout's tag and read back when the click happens.
                if (ResponseParser.isBlankString(item.getServiceType())) {
                    viewHolder.imvPraise.setBackgroundResource(R.drawable.selector_praise_bg);
                    viewHolder.imvNegativeComment
                            .setBackgroundResource(R.drawable.selector_negative_comment_bg);
                    viewHolder.imvTelephoneError
                            .setBackgroundResource(R.drawable.selector_telephone_error_bg);
                    viewHolder.praiseLayout.setTag(item);
                    viewHolder.praiseLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitEvaluation(1, (GetQDResourcesInfo) v.getTag());
                        }
                    });

                    viewHolder.negativeCommentLayout.setTag(item);
                    viewHolder.negativeCommentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitEvaluation(2, (GetQDResourcesInfo) v.getTag());
                        }
                    });

                    viewHolder.telephoneErrorLayout.setTag(item);
                    viewHolder.telephoneErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The telephone-error button sends type 0, which matches the "0"
                            // branch below.
                            submitEvaluation(0, (GetQDResourcesInfo) v.getTag());
                        }
                    });
                } else {
                    // Exactly one button is drawn pressed, for "1", "2" or "0". Any other
                    // non-blank value leaves the backgrounds set by the row's previous bind.
                    if (String.valueOf(1).equals(item.getServiceType())) {
                        viewHolder.imvPraise.setBackgroundResource(R.drawable.praise_pressed_bg);
                        viewHolder.imvNegativeComment
                                .setBackgroundResource(R.drawable.selector_negative_comment_bg);
                        viewHolder.imvTelephoneError
                                .setBackgroundResource(R.drawable.selector_telephone_error_bg);
                    } else if (String.valueOf(2).equals(item.getServiceType())) {
                        viewHolder.imvNegativeComment
                                .setBackgroundResource(R.drawable.negative_comment_pressed);
                        viewHolder.imvPraise.setBackgroundResource(R.drawable.selector_praise_bg);
                        viewHolder.imvTelephoneError
                                .setBackgroundResource(R.drawable.selector_telephone_error_bg);
                    } else if (String.valueOf(0).equals(item.getServiceType())) {
                        viewHolder.imvTelephoneError
                                .setBackgroundResource(R.drawable.telephone_error_pressed);
                        viewHolder.imvNegativeComment
                                .setBackgroundResource(R.drawable.selector_negative_comment_bg);
                        viewHolder.imvPraise.setBackgroundResource(R.drawable.selector_praise_bg);
                    }

                    // Once an item is rated, every button only shows a toast, so each item can be
                    // rated a single time from this screen.
                    viewHolder.praiseLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.has_been_evaluated));
                        }
                    });
                    viewHolder.negativeCommentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.has_been_evaluated));
                        }
                    });
                    viewHolder.telephoneErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.has_been_evaluated));
                        }
                    });
                }

			}
		}
	}

	/**
	 * Hides load-more and requests startPage under the current filter, replacing the rows. With no
	 * signed-in user it sends nothing.
	 */
	public void reloadFirstPage() {
		if (mCurUser != null) {
			currentPage = 1;
			loadMoreFooter.setVisibility(View.GONE);
			loadResourceList(mCurUser.idc, sourceType, true);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		reloadFirstPage();
	}

	/**
	 * Fetches one page of snatch orders for mil and Type. With refresh true it asks for startPage
	 * and replaces resources. With refresh false it asks for currentPage + 1 and appends; for
	 * example, with currentPage 2 it asks for page 3, and currentPage becomes 3 on success.
	 * Without a network it shows an error and stops the refresh header without sending a request.
	 */
	public void loadResourceList(String mil, String Type, final boolean refresh) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			AppUtils.showNetworkError(this);
			resourceList.onRefreshComplete();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idc", mil);
		params.put("SourceType", Type);
		params.put("pageIndex", String.valueOf(refresh ? startPage : currentPage + 1));

		RequestManager2.getInstance(getApplicationContext()).request(ApiUrls.qdResourcesUrl(),
				QDResourcesData.class, "QDResources", params, new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean isQuerySuccess, T result, VolleyError errorType, String err) {

						// The refresh header is stopped for every reply, whether or not it
						// succeeded.
						resourceList.onRefreshComplete();
						if (isQuerySuccess) {
							if (result instanceof QDResourcesData) {
								QDResourcesData rs = (QDResourcesData) result;
								if (   rs.result != null && rs.result.equals("1")) {
									if(refresh){
										currentPage=1;
										// From here on, resources is the server's own list, so
										// later appends and onItemClick work on it.
										resources = rs.value;
									}else{
										currentPage++;
										resources.addAll(rs.value);

									}
									resourceAdapter.setItems(resources);
									int size = resources.size();
									if (size == 0) {
										emptyView.setVisibility(View.VISIBLE);
									} else {
										emptyView.setVisibility(View.GONE);
									}
									//当取回记录数为总数，则不显示加载更多
									if(size==Integer.valueOf(rs.getAllRecords())){
										loadMoreFooter.setVisibility(View.GONE);
									}else{
										loadMoreFooter.setVisibility(View.VISIBLE);
									}
									
								} else {
									// A result other than "1" keeps the current rows and hides
									// load-more. The server message is shown when it is not blank.
									loadMoreFooter.setVisibility(View.GONE);
									emptyView.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
									if (!ResponseParser.isBlankString(rs.message)) {
										ToastUtil.showToast(mContext, rs.message);
									}
								}
							}
						} else {
							if (result instanceof ServiceTrack) {
								emptyView.setVisibility(View.VISIBLE);
								((TextView) loadingFooter.findViewById(R.id.tv_click)).setVisibility(View.VISIBLE);
								loadingFooter.findViewById(R.id.ll_loading).setVisibility(View.INVISIBLE);
								((TextView) loadingFooter.findViewById(R.id.tv_click)).setText(getString(R.string.click_add_more)
										+ "(" + resources.size() + "/" + ((QDResourcesData) null).getAllRecords() + ") ");
								loadingFooter.setEnabled(true);
							}
						}
					}
				});
	}

	/**
	 * Appends the next page under the current filter. It does nothing when no user is signed in.
	 */
	private void loadNextPage() {
		if (!noMoreData) {
			if (mCurUser != null) {
				loadResourceList(mCurUser.idc, sourceType, false);
			}
		} else {
			ToastUtil.showToast(this, getString(R.string.no_data1));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is taken as one past the data index. The same shifted index is sent
		// back as "position" for the result screen.
		GetQDResourcesInfo item = resources.get(position - 1);
		Intent intent ;
		// Only an item that was not snatched by this user and has SourceType 1 opens
		// QDMaintenance; every other item opens QDRescue.
		if(0==item.getIsSnatchedBySelf()&&1==item.SourceType){
			intent  = new Intent(this, QDMaintenance.class);
		}else{
			intent  = new Intent(this, QDRescue.class);
		}
		intent.putExtra("ssid", item.getID())
			  .putExtra("position", position-1);//标记处理完成的已读的的项是列表的哪一项，表示列表位置用于返回后更新该列已读状态
		
		 //传入维修、保养、救援、其他的中文名称
		String stype ="";
		// SourceType 4 and any unknown value share the last title.
		if(1 == item.SourceType){
			stype = getString(R.string.qd_weixiu);
		}else if(2 == item.SourceType){//2(保养)
			stype = getString(R.string.qd_baoyang);
		}else if(3 == item.SourceType){//3(救援)
			stype = getString(R.string.qd_jiuyuan);
		}else{//其他
			stype = getString(R.string.qd_qita);
		}
		intent.putExtra("title",stype);
		
		// Request code 110 marks this launch; onActivityResult decides by result code, not by
		// request code.
		startActivityForResult(intent, 110);
	}

	/**
	 * The order of calls matters. readIntentExtras creates recommendList, which initViews hands to
	 * the history adapter, and the loaders then use the views that initViews built. A tab_type of
	 * "0" opens the snatch-order list; any other value, including a missing one, opens the history
	 * list.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qdresources);
		readIntentExtras();
		initViews();
		if (TextUtils.equals("0", tabType)) {
			showResourceList(true);
		} else {
			showBaojiaList(true);
		}
	}

	/**
	 * Cancels the pending list requests using the two tags the loaders pass.
	 */
	@Override
	protected void onDestroy() {
		RequestManager2.getInstance(getApplicationContext()).cancel("QDResources");
		RequestManager2.getInstance(getApplicationContext()).cancel("baojia");
		super.onDestroy();
	}

	@BindView(R.id.baojia_list)
	PullToRefreshListView baojiaListView;
	@BindView(R.id.tab_baojia)
	TextView baojiaTab;
	private String tabType;
	/**
	 * Backing list of the history adapter. A refresh replaces it with the list from the server
	 * reply.
	 */
	List<ValueBean> recommendList;
	/** 推荐维修和保养列表的adapter */
	private BaseListAdapter<ValueBean> baojiaAdapter;
	private View baojiaFooter;
	
	private void readIntentExtras(){
		tabType = getIntent().getStringExtra("tab_type");
		recommendList = new ArrayList<ValueBean>();
	}
	
	/**
	 * Shows the snatch-order list with no source filter, reloads it from startPage and marks the
	 * tab_all tab as selected. It reads mCurUser.idc directly, so a user must be signed in.
	 */
	private void showResourceList(boolean isRefresh){
		loadMoreFooter.setVisibility(View.GONE);
		resourceList.setRefreshing();// 设置可刷新
		resourceList.setVisibility(View.VISIBLE);
		baojiaListView.setVisibility(View.GONE);
		sourceType = "";//获取所有抢单
		loadResourceList(mCurUser.idc, sourceType, isRefresh);

		allTab.setBackgroundResource(R.drawable.sigle_btn_left3);
		baojiaTab.setBackgroundResource(R.drawable.sigle_btn_right1);

		allTab.setTextColor(getResources().getColor(R.color.alpha_80_percent_white));
		baojiaTab.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
	}
	
	/**
	 * Shows the history list, reloads it from startPage and swaps the two tab styles that
	 * showResourceList sets. The loader reads mCurUser.ID directly.
	 */
	private void showBaojiaList(boolean isRefresh){
		loadMoreFooter.setVisibility(View.GONE);
		baojiaListView.setRefreshing();// 设置可刷新
		resourceList.setVisibility(View.GONE);
		baojiaListView.setVisibility(View.VISIBLE);
		loadBaojiaList(isRefresh);

		allTab.setBackgroundResource(R.drawable.sigle_btn_left1);
		baojiaTab.setBackgroundResource(R.drawable.sigle_btn_right3);

		allTab.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
		baojiaTab.setTextColor(getResources().getColor(R.color.alpha_80_percent_white));
		
	}

	/**
	 * Fetches one page of history for mCurUser.ID. Like loadResourceList, a refresh asks for
	 * startPage and replaces recommendList, and otherwise it asks for currentPage + 1 and appends.
	 * Every reply stops the refresh header and closes the progress dialog.
	 */
	private void loadBaojiaList(final boolean isRefresh) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", mCurUser.ID);
		map.put("pageIndex", String.valueOf(isRefresh?startPage:currentPage+1));
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(
				ApiUrls.recommendHistoryUrl(), RecommendHistoryBean.class, "baojia", map,
				new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean isQuerySuccess, T result, VolleyError err,
							String requestUrl) {
						baojiaListView.onRefreshComplete();
						closeProgressDialog();
						if (isQuerySuccess) {
							// A successful reply is cast straight to RecommendHistoryBean, the
							// class passed to the request.
							RecommendHistoryBean bean = (RecommendHistoryBean) result;
							if (bean.getResult() == 1) {
								List<ValueBean> items = bean.getValue();
								if (isRefresh) {
									currentPage = 1;
									recommendList = items;
								} else {
									currentPage++;
									recommendList.addAll(items);
								}

								if (recommendList.isEmpty()) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}

								// For example, allRecords 30 with 30 entries held hides the
								// footer; 30 with 10 held shows it.
								if (bean.getAllRecords() == recommendList.size()) {
									baojiaFooter.setVisibility(View.GONE);
								} else {
									baojiaFooter.setVisibility(View.VISIBLE);
								}
								baojiaAdapter.setItems(recommendList);
							}else {
								ToastUtil.showToast(JalraRioApp.getInstance(), bean.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Handles the five tabs bound by the annotation and the load-more image wired in initViews;
	 * the base class's handling runs first. By these cases, tab_all opens the history list and
	 * tab_baojia opens the snatch-order list.
	 */
	@Override
	@OnClick({R.id.tab_all,R.id.tab_xiu,R.id.tab_jiu,R.id.tab_bao,R.id.tab_baojia})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.im_load_more:
			loadNextPage();
			break;
		case R.id.tab_all: // all 推荐维修历史
			showBaojiaList(true);
			break;
		case R.id.tab_xiu: // 维修
			filterRepair();
			break;
		case R.id.tab_jiu: // 救援
			filterRescue();
			break;
		case R.id.tab_bao: // 保养
			filterMaintenance();
			break;
		case R.id.tab_baojia: // 抢单列表
			showResourceList(true);
			break;	
		default:
			break;
		}
	}

	/**
	 * Filters the snatch-order list to SourceType "1" and marks xiuTab as the selected tab.
	 */
	private void filterRepair() {
		loadMoreFooter.setVisibility(View.GONE);
		resourceList.setRefreshing();// 设置可刷新
		sourceType = "1";//1(获取维修抢单)
		// A new filter asks for its first page and replaces the rows shown, as filterRescue and
		// filterMaintenance do.
		loadResourceList(mCurUser.idc, sourceType, true);
		
		// Only the selected tab gets a white background and the normal text color; the other tabs
		// are green with white text.
		allTab.setBackgroundResource(R.drawable.bg_tab_left_green);
		xiuTab.setBackgroundResource(R.drawable.bg_tab_mid_white);
		jiuTab.setBackgroundResource(R.drawable.bg_tab_mid_green);
		baoTab.setBackgroundResource(R.drawable.bg_tab_right_green);

		allTab.setTextColor(getResources().getColor(R.color.white));
		xiuTab.setTextColor(getResources().getColor(R.color.tab_color_normal));
		jiuTab.setTextColor(getResources().getColor(R.color.white));
		baoTab.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Filters to SourceType "3" and marks jiuTab as selected, following the same pattern as
	 * filterRepair.
	 */
	private void filterRescue() {
		loadMoreFooter.setVisibility(View.GONE);
		resourceList.setRefreshing();// 设置可刷新
		sourceType = "3";//3(救援)
		loadResourceList(mCurUser.idc, sourceType, true);
		
		allTab.setBackgroundResource(R.drawable.bg_tab_left_green);
		xiuTab.setBackgroundResource(R.drawable.bg_tab_mid_green);
		jiuTab.setBackgroundResource(R.drawable.bg_tab_mid_white);
		baoTab.setBackgroundResource(R.drawable.bg_tab_right_green);

		allTab.setTextColor(getResources().getColor(R.color.white));
		xiuTab.setTextColor(getResources().getColor(R.color.white));
		jiuTab.setTextColor(getResources().getColor(R.color.tab_color_normal));
		baoTab.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Filters to SourceType "2" and marks baoTab as selected, following the same pattern as
	 * filterRepair.
	 */
	private void filterMaintenance() {
		loadMoreFooter.setVisibility(View.GONE);
		resourceList.setRefreshing();// 设置可刷新
		sourceType = "2";//2(获取保养抢单)
		loadResourceList(mCurUser.idc, sourceType, true);
		
		allTab.setBackgroundResource(R.drawable.bg_tab_left_green);
		xiuTab.setBackgroundResource(R.drawable.bg_tab_mid_green);
		jiuTab.setBackgroundResource(R.drawable.bg_tab_mid_green);
		baoTab.setBackgroundResource(R.drawable.bg_tab_right_white);

		allTab.setTextColor(getResources().getColor(R.color.white));
		xiuTab.setTextColor(getResources().getColor(R.color.white));
		jiuTab.setTextColor(getResources().getColor(R.color.white));
		baoTab.setTextColor(getResources().getColor(R.color.tab_color_normal));
	}
}
