/*
 * Activity for the remote-control settings screen: a header of rows that open the password, engine
 * start-time and engine hold-time screens, plus a two-row toggle list backed by stateList, with
 * mute at position 0 and window-up at position 1. Tapping a toggle calls verifyRemotePwd, which
 * fetches the stored control password. The first time, a password dialog must pass; later taps go
 * straight to updateJingYinState or updateShengChuangState. Those methods post the new status,
 * rebuild both rows and set a status string that lets the toggle accept one programmatic flip. One
 * LoadingDialog and one params map are shared by all requests.
 */
package com.jalrario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.jalrario.bean.GetRemoteParaInfoData;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.RemoteStateInfoDate;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.BaseListAdapter;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 远程控制设置
 */
public class RemoteControlSetting extends BaseActivity implements LoadingDialog.CancelListener {
	/**
	 * Request tag for the password lookup in openPwdSettings; copied into pwdRequestAction.
	 */
	private static final String ACTION_REQUEST_PWD = "ACTION_REQUEST_PWD";
	private JalraRioDialog tipDialog;
	private LoadingDialog progressDialog;
	/**
	 * Shared request parameters; each request method clears it before filling it, so only the
	 * latest call's keys are sent.
	 */
	private HashMap<String, String> params;
	private InputDialog inputDialog;
	// 获取ListView
	@BindView(R.id.listview)
	ListView mListView;
	private SwitchAdapter adapter;
	private List<RemoteStateInfoDate> stateList = new ArrayList<RemoteStateInfoDate>();

	/**
	 * Last server-confirmed mute row, kept so a window-up update can rebuild the list without
	 * losing the mute row's id and value.
	 */
	private RemoteStateInfoDate jingYinState;
	/**
	 * Last server-confirmed window-up row, used the same way by a mute update.
	 */
	private RemoteStateInfoDate shengChuangState;
	private GetRemoteParaInfoData remoteParaInfo;
	// 为 true 时需先输入远程控制密码，验证通过后为 false
	private boolean pwdVerified = true;
	/**
	 * Plain password typed into the dialog, reused for every later toggle once pwdVerified is
	 * false.
	 */
	private String inputPwd = "";
	/**
	 * Non-blank only between a successful mute update and the next checked-change callback on the
	 * mute toggle, which clears it.
	 */
	private String jingYinStatus = "";
	private String shengChuangStatus = "";
	private String pwdRequestAction = String.valueOf(ACTION_REQUEST_PWD);

	/**
	 * Handles the header rows; pwd, start and time are the rows createHeadView registers.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_control_pwd:
				getCurrentUserInfo("");
				// Needs a non-empty user list and a current user after the refresh; otherwise it
				// shows the no-serial-number toast.
				if (null != softInfo.userInfos && !softInfo.userInfos.isEmpty() && null != mCurUser) {
					openPwdSettings(mCurUser);
				} else {
					ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
				}
				break;

			case R.id.rl_control_sms:
				//短信验证
				intent = new Intent(RemoteControlSetting.this, PhoneCodeAccreditActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_control_hard:
				getCurrentUserInfo("");
				// Same user check as the password row; the target screen depends on whether
				// ctrlKeyPwd is blank.
				if (null != softInfo.userInfos && !softInfo.userInfos.isEmpty() && null != mCurUser) {
					//判断是否设置过解锁密码，根据返回结果设定相应的activity
					if (ResponseParser.isBlankString(mCurUser.ctrlKeyPwd)){
						intent = new Intent(this, CheckDevicePwdActivity.class);
					}else {
						intent = new Intent(this, UpdateRemoteDevicePwdActivity.class);
					}
					startActivity(intent);
				} else {
					ToastUtil.showToast(JalraRioApp.getInstance(), R.string.maintain_no_sn);
				}
				break;

			case R.id.rl_control_time:
				// The hold-time and start-time screens open only when a network is available;
				// otherwise a no-network notice is shown.
				if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
					intent = new Intent(this, RemoteContorlEngineHoldTimeActivity.class).
							putExtra("ITEM_TITLE", getString(R.string.set_engine_hold_time));
					startActivity(intent);
				} else {
					AppUtils.showNetworkUnavailable(this);
				}
				break;

			case R.id.rl_control_start:
				if (NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
					intent = new Intent(this, RemoteControlEngineStartTimeActivity.class)
							.putExtra("ITEM_TITLE", getString(R.string.set_engine_start_time));
					startActivity(intent);
				} else {
					AppUtils.showNetworkUnavailable(this);
				}
				break;

		}
	}

	// 监听 返回 按键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While loading, a key-up cancels the dialog instead of leaving the screen.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			// Returns result code 101 with BFlag set to pwdVerified, so the caller learns whether
			// the password was entered here (false means it was).
			setResult(101, new Intent().putExtra("BFlag", pwdVerified));
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Cancels queued requests by tag, covering the password check and the switch updates.
	 */
	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(this).cancelRequest("RemotePWD");
		RequestManager2.getInstance(this).cancelRequest("RemoteCheckActivity");
		RequestManager2.getInstance(this).cancelRequest("RemoteCheckActivityGET");
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_control_setting);
		// Dialogs and adapter must exist before initViews, because setupListView hands the adapter
		// to the ListView.
		initDialogsAndAdapter();
		initViews();
	}

	// 初始化界面视图
	private void initViews() {
		// 设置标题
		setTitleFromIntent();
		setupListView();
	}

	private void setupListView() {
		View view = createHeadView();
		// The header is added before setAdapter, the order ListView requires on older Android
		// versions.
		mListView.addHeaderView(view);
		mListView.setAdapter(adapter);
	}

	private View createHeadView() {
		View headView = View.inflate(this, R.layout.view_remote_control_setting_head, null);
		headView.findViewById(R.id.rl_control_pwd).setOnClickListener(this);
		headView.findViewById(R.id.rl_control_start).setOnClickListener(this);
		headView.findViewById(R.id.rl_control_time).setOnClickListener(this);
		return headView;
	}

	private void setTitleFromIntent() {
		// 通过Intent 获取传递的值
		String stringExtra = getIntent().getStringExtra("ITEM_TITLE");
		// Falls back to the default title when the caller passes no ITEM_TITLE or an empty one.
		if (TextUtils.isEmpty(stringExtra)) {
			title.setText(R.string.control_setting);
		} else {
			title.setText(stringExtra);
		}
	}

	// 初始化 加载progeress
	public void initDialogsAndAdapter() {
		// Each dialog and the map are created only once; the adapter is rebuilt each time but
		// always wraps the same stateList, so later clear and add calls show up after
		// notifyDataSetChanged.
		if (null == progressDialog) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelListener(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle(R.string.track_loading);
		}
		if (tipDialog == null) {
			tipDialog = new JalraRioDialog(this);
			tipDialog.setTitle(R.string.title_tips);
		}
		if (params == null) {
			params = new HashMap<String, String>();
		}
		adapter = new SwitchAdapter(this, R.layout.item_switch_list, stateList);
	}

	/**
	 * 打开密码设置页面：先获取已设置的远程控制密码，
	 * 未设置时进入验证用户密码页面，否则进入手势密码或修改密码页面
	 */
	private void openPwdSettings(UserInfo userInfo) {
		// Uses its own map rather than the shared params, so a pending switch request's parameters
		// are not overwritten.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ProductID", userInfo.ID);
		showProgressDialog();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdPasswordUrl(), PhoneCodeAccreditDataList.class,
				pwdRequestAction, map, new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean bool, T t, VolleyError volleyError, String actionId) {
						closeProgressDialog();
						// A failed request or an unexpected response type only closes the dialog,
						// with no message.
						if (bool && t instanceof PhoneCodeAccreditDataList) {
							PhoneCodeAccreditDataList bean = (PhoneCodeAccreditDataList) t;
							if (TextUtils.equals(bean.getResult(), String.valueOf(1))) {
								if (ResponseParser.isBlankString(bean.value)) {//没设置远程控制密码
									startActivity(new Intent(RemoteControlSetting.this, CheckUserPwdActivity.class));
								}else {//设置过密码了
									// A value starting with "=" opens the gesture screen with the
									// rest of the string and mode 3; any other non-blank value
									// opens the change-password screen.
									if (bean.value.startsWith("=")){
										JalrarioGestureActivity.startWithPassword(RemoteControlSetting.this,
												bean.value.substring(1,bean.value.length()), 3, null);
									}else{
										startActivity(new Intent(RemoteControlSetting.this, UpdateRemotePwdActivity.class));
									}
								}
							}else{
								ToastUtil.showToast(RemoteControlSetting.this,bean.message);
							}
						}
					}
				});
	}

	// 确认修改功能开关的密码
	public void verifyRemotePwd(final String STATUE, final String ID) {
		if (null != mCurUser) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				return;
			}
			params.clear();
			params.put("ProductID", mCurUser.ID);
			progressDialog.setTitle(R.string.remote_loading);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			RequestManager2.getInstance(this).request(ApiUrls.controlPwdPasswordUrl(),
					PhoneCodeAccreditDataList.class, "RemotePWD", params,
					new RequestManager2.RequestCallback() {

						@Override
						public <T> void onAccessComplete(boolean bool, T t, VolleyError error, String actionId) {
							if (bool) {
								if (t instanceof PhoneCodeAccreditDataList) {
									PhoneCodeAccreditDataList dataInfo = (PhoneCodeAccreditDataList) t;
									if (dataInfo.getResult().equals("1")) {
										// On the first toggle the loading dialog closes here so
										// the password dialog can appear; on later toggles it
										// stays up through the update request, which shows it only
										// if it is hidden.
										if (pwdVerified) {
											progressDialog.dismiss();
										}
										if (!ResponseParser.isBlankString(dataInfo.value)) {
											// Stores the fetched control password locally and on
											// mCurUser so showPwdInputDialog can compare against
											// it.
											UserInfoDao.getInstance(RemoteControlSetting.this).updateCtrlPwd(
													mCurUser.idc, dataInfo.value.toString());
											mCurUser.ctrlPwd = dataInfo.value.toString();
											if (pwdVerified) {
												showPwdInputDialog(STATUE, ID);

											} else {
												// Example: a mute row with value 0 sends "C00", so
												// it takes this branch; a window-up code such as "1"
												// takes the else branch.
												if (STATUE.equals("C00")
														|| STATUE.equals("C01")) {
													updateJingYinState(inputPwd,
															STATUE, ID);
												} else {
													updateShengChuangState(inputPwd,
															STATUE, ID);
												}
											}
											return;

										} else {
											// No control password is set on the server, so the
											// user is asked to set one instead.
											progressDialog.dismiss();
											showSetPwdTip();
											return;
										}
									} else {
										ToastUtil.showToast(RemoteControlSetting.this, dataInfo.message);
									}

								}
							}

							// Reached on a failed request, a wrong response type or a non-"1"
							// result, and closes the dialog in each case.
							progressDialog.dismiss();
						}
					});
		}
	}

	// 如果没有设置远程密码将提示对话框
	protected void showSetPwdTip() {
		// The positive button opens the user-password check for a result; the negative button only
		// closes the tip.
		tipDialog.setMessage(R.string.ctrl_remote_pwd);
		tipDialog.setPositiveButton(R.string.xianzaiqu,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(RemoteControlSetting.this, CheckUserPwdActivity.class), 0);
					}
				});
		tipDialog.setNegativeButton(R.string.zhidaole,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		tipDialog.show();
	}

	// 更改静音功能开关的状态
	private void updateJingYinState(final String remotePWDString,
									final String stutuString, final String States) {
		if (null != mCurUser) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				return;
			}
			// Sends the account, its password, the typed control password and type "2" for a mute
			// change.
			params.clear();
			params.put("userAccount", softInfo.UserAccount);
			params.put("userpwd", softInfo.Pwd);
			params.put("remoteControlPwd", remotePWDString);
			params.put("idc", mCurUser.idc);
			params.put("id", States);
			params.put("type", "2");
			params.put("status", stutuString);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			RequestManager2.getInstance(this).request(ApiUrls.setRemoteParaUrl(),
					PhoneCodeAccreditDataList.class, "RemoteCheckActivity", params,
					new RequestManager2.RequestCallback() {
						@Override
						public <T> void onAccessComplete(boolean bool, T t, VolleyError error, String actionId) {
							// When the bean arrives, its message is toasted whether or not the
							// result is "1".
							if (bool) {
								progressDialog.dismiss();
								if (t instanceof PhoneCodeAccreditDataList) {
									PhoneCodeAccreditDataList dataInfo = (PhoneCodeAccreditDataList) t;
									if (dataInfo.getResult().equals("1")) {
										// Rebuilds both rows in fixed order. Row 0 is mute, with
										// the server-returned id and value 1 only for "C00". Row 1
										// is window-up, copied from the last confirmed row or else
										// from remoteParaInfo.
										stateList.clear();
										for (int i = 0; i < 2; i++) {
											RemoteStateInfoDate stateInfoDate = new RemoteStateInfoDate();
											if (i == 1) {
												if (null != shengChuangState) {
													stateInfoDate.setId(shengChuangState.getId());
													stateInfoDate.setValue(shengChuangState.getValue());
												} else {
													stateInfoDate.setId(remoteParaInfo.getValue().getA501AA01()
															.getTableid());
													stateInfoDate.setValue(remoteParaInfo.getValue().getA501AA01()
															.getVALUE());
												}
												stateInfoDate.setShow(1);
												stateInfoDate.setName(getString(R.string.remote_shengchuang));
											} else {
												stateInfoDate.setId(dataInfo.getValue());
												stateInfoDate.setValue("C00".equals(stutuString) ? 1 : 0);
												stateInfoDate.setName(getString(R.string.remote_jingyin));
												stateInfoDate.setShow(1);
												jingYinState = stateInfoDate;
											}
											stateList.add(stateInfoDate);
										}
										// Marks the mute change as confirmed so the next
										// checked-change callback on the mute toggle is accepted,
										// not undone.
										jingYinStatus = stutuString;
										adapter.notifyDataSetChanged();
									}
									ToastUtil.showToast(RemoteControlSetting.this, dataInfo.getMessage());
								}

							} else {
								progressDialog.dismiss();
							}
						}
					});
		}
	}

	// 更改升窗功能开关的状态
	private void updateShengChuangState(final String remotePWDString,
										final String STATUE, final String ID) {
		if (null != mCurUser) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				return;
			}
			// Same shape as the mute request, but type "1" and the combination-key URL.
			params.clear();
			params.put("userAccount", softInfo.UserAccount);
			params.put("userpwd", softInfo.Pwd);
			params.put("remoteControlPwd", remotePWDString);
			params.put("idc", mCurUser.idc);
			params.put("id", ID);
			params.put("type", "1");
			params.put("status", STATUE);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			RequestManager2.getInstance(this).request(ApiUrls.setCombinationKeyUrl(),
					PhoneCodeAccreditDataList.class, "RemoteCheckActivity", params,
					new RequestManager2.RequestCallback() {

						@Override
						public <T> void onAccessComplete(boolean bool, T t, VolleyError error, String actionId) {
							if (bool) {
								progressDialog.dismiss();
								if (t instanceof PhoneCodeAccreditDataList) {
									PhoneCodeAccreditDataList dataInfo = (PhoneCodeAccreditDataList) t;
									if (dataInfo.getResult().equals("1")) {
										stateList.clear();
										// Mirror of the mute rebuild: row 1 takes the returned id
										// and value 1 only for "1", and row 0 is copied from the
										// last confirmed mute row or from remoteParaInfo.
										for (int i = 0; i < 2; i++) {
											RemoteStateInfoDate stateInfoDate = new RemoteStateInfoDate();
											if (i == 1) {
												stateInfoDate.setId(dataInfo.value);
												stateInfoDate.setValue("1".equals(STATUE) ? 1 : 0);
												stateInfoDate.setName(getString(R.string.remote_shengchuang));
												stateInfoDate.setShow(1);
												shengChuangState = stateInfoDate;
											} else {
												if (null != jingYinState) {
													stateInfoDate.setId(jingYinState.getId());
													stateInfoDate.setValue(jingYinState.getValue());
												} else {
													stateInfoDate.setId(remoteParaInfo.getValue().getJingYin().getTableid());
													stateInfoDate.setValue(remoteParaInfo.getValue().getJingYin().getVALUE());
												}
												stateInfoDate.setShow(1);
												stateInfoDate.setName(getString(R.string.remote_jingyin));
											}
											stateList.add(stateInfoDate);
										}
										// Lets the window-up toggle accept the flip caused by the
										// coming rebind.
										shengChuangStatus = STATUE;
										adapter.notifyDataSetChanged();

									}
									ToastUtil.showToast(RemoteControlSetting.this, dataInfo.getMessage());
								}
							} else {
								progressDialog.dismiss();
							}
						}
					});
		}
	}

	// 显示输入密码对话框
	private void showPwdInputDialog(final String STATUE, final String ID) {
		inputDialog = new InputDialog(this);
		inputDialog.setTitleText(getString(R.string.delete_title));
		inputDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The typed password is encoded and compared with ctrlPwd; on a match pwdVerified
				// becomes false, so later toggles skip this dialog.
				inputPwd = inputDialog.getPwd();
				String encodePwd = PasswordEncoder.encode(inputPwd);
				if (mCurUser.ctrlPwd.equals(encodePwd)) {
					pwdVerified = false;

					// Without a network the match still counts and the dialog closes, but no
					// update is sent.
					if (NetworkUtils.isNetworkAvailable(RemoteControlSetting.this)) {
						if (STATUE.equals("C00") || STATUE.equals("C01")) {
							updateJingYinState(inputPwd, STATUE, ID);
						} else {
							updateShengChuangState(inputPwd, STATUE, ID);
						}
					}
					inputDialog.dismiss();
				}else{
					// On a mismatch the dialog stays open so the user can try again.
					inputDialog.setDismissOnClickState(false);
					ToastUtil.showToast(RemoteControlSetting.this, R.string.remo_pwd_error);
				}
			}
		});
		inputDialog.setNegativeButton(R.string.cancel, null);
		inputDialog.show();
	}

	/**
	 * Binds each RemoteStateInfoDate to a toggle row; a value of 1 means checked and show 1 means
	 * the toggle is visible.
	 */
	private class SwitchAdapter extends BaseListAdapter<RemoteStateInfoDate> {

		public SwitchAdapter(Context context, int layoutId,
							 List<RemoteStateInfoDate> list) {
			super(context, layoutId, list);
		}

		@Override
		public Object createViewTag(View view, RemoteStateInfoDate item) {
			ViewHolder holder = new ViewHolder();
			holder.textName = (TextView) view.findViewById(R.id.text_name);
			holder.toggleBtn = (ToggleButton) view.findViewById(R.id.mTogBtn);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			return holder;
		}

		@Override
		public void bindView(final RemoteStateInfoDate item, final int position, View view) {
			final ViewHolder holder = (ViewHolder) getOrCreateTag(view, item);

			// The checked state is set before this bind attaches its listener, so after
			// notifyDataSetChanged the listener left from the previous bind handles the flip and
			// consumes the status string.
			if (1 == item.getValue()) {
				holder.toggleBtn.setChecked(true);
			} else {
				holder.toggleBtn.setChecked(false);
			}
			if (position == 0) {
				holder.icon.setImageResource(R.drawable.icon_remote_setting_mute);
			} else {
				holder.icon.setImageResource(R.drawable.icon_remote_setting_up_win);
			}
			holder.textName.setText(item.getName());
			if (item.getShow() == 1) {
				holder.toggleBtn.setVisibility(View.VISIBLE);

				// A user tap flips the toggle while the status string is blank, so the flip is
				// undone and the toggle keeps showing the server state. A non-blank status accepts
				// exactly one flip and is then cleared.
				holder.toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (holder.textName.getText().toString()
								.equals(getString(R.string.remote_jingyin))) {
							if (!ResponseParser.isBlankString(jingYinStatus)) {
								jingYinStatus = "";
								return;
							}
							if (isChecked) {
								holder.toggleBtn.setChecked(false);
							} else {
								holder.toggleBtn.setChecked(true);
							}
						} else {
							if (!ResponseParser.isBlankString(shengChuangStatus)) {
								shengChuangStatus = "";
								return;
							}
							if (isChecked) {
								holder.toggleBtn.setChecked(false);
							} else {
								holder.toggleBtn.setChecked(true);
							}
						}
					}

				});

				// Example: a window-up row with value 1 sends "0", and a mute row with value 0
				// sends "C00". The row changes only after the server confirms.
				holder.toggleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.textName.getText().toString()
								.equals(getString(R.string.remote_jingyin))) {

							int state = item.getValue();
							String STATUE;
							if (state == 0) {
								STATUE = "C00";
							} else {
								STATUE = "C01";
							}
							verifyRemotePwd(STATUE, item.getId());
						} else {
							int state = item.getValue();
							String STATUE;
							if (state == 0) {
								STATUE = "1";
							} else {
								STATUE = "0";
							}

							verifyRemotePwd(STATUE, item.getId());
						}
					}
				});

			} else {
				holder.toggleBtn.setVisibility(View.GONE);
			}

		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Row view references cached by createViewTag and read back through getOrCreateTag.
	 */
	private static class ViewHolder {
		TextView textName;
		ToggleButton toggleBtn;
		ImageView icon;
	}

}
