/*
 * Manages the phone numbers authorised to control the current user's device, at most five, held in
 * phoneList and shown through PhoneCodeListAdapter. loadPhoneList fills the list from the server.
 * Adding and deleting both start with fetchCtrlPwd, which refreshes the stored control password
 * hash. The password is then asked for once through showPasswordDialog; after it matches,
 * firstVerify stays false and later actions go straight through. Deletion sends the remaining
 * numbers back as the full new list, while adding opens PhoneCodeAccreditCheckActivity with the
 * current list and reloads on return. All three requests share the params map and the loading
 * dialog.
 */
package com.jalrario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCode;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.bean.PhoneCodeDataInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.InputDialog;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneCodeAccreditActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingDialog.CancelListener{
	
	private ListView listView;
	private PhoneCodeListAdapter adapter;
	/**
	 * Backing list for the list adapter; checkAndAddPhone refuses to add once it holds five
	 * entries.
	 */
	private List<String> phoneList = new ArrayList<>();
	/**
	 * String resource ids of the delete options; DeleteOptionAdapter resets it to one entry, and
	 * deletePhoneCode switches on the chosen id.
	 */
	private ArrayList<Integer> optionList = new ArrayList<>();
	private LoadingDialog loadingDialog;
	/**
	 * Request parameters reused by every request here; each request clears it before filling it.
	 */
	private HashMap<String, String> params;
	private JalraRioDialog tipsDialog;
	/**
	 * True until the user types the control password correctly once; while true, each add or
	 * delete asks for the password first.
	 */
	private boolean firstVerify = true;
	private InputDialog deleteDialog;
	/**
	 * Number being deleted, set by deletePhoneCode and dropped from phoneList when removePhone
	 * succeeds.
	 */
	private String selectedPhone;
	/**
	 * Volley request tags, one per request kind, so dialogCancleListener can cancel whichever
	 * request is pending.
	 */
	private String activityTag = PhoneCodeAccreditActivity.class.getSimpleName();
	private String phoneTag = "RemoteControlPhone";
	private String phoneHashTag = "RemoteControlPhoneHash";
	/**
	 * Position picked in the option dialog, read by handleAccreditData when the password was
	 * already verified.
	 */
	private int selectedIndex;
	private String inputPwd = "";

	/**
	 * Add button handler; without a current user it shows a toast instead of starting the add
	 * flow.
	 */
	@OnClick(R.id.tv_add)
	@SuppressWarnings("unused")
	void setViewClick() {
		if (mCurUser == null) {
			ToastUtil.showToast(this, R.string.maintain_no_sn);
			return;
		}
		checkAndAddPhone();
	}
	
	/**
	 * Adds only when online and while fewer than five numbers are held; the add path passes an
	 * empty phone and delete=false to fetchCtrlPwd.
	 */
	private void checkAndAddPhone() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}

		if (phoneList.size() >= 5) {
			ToastUtil.showToast(mContext, R.string.zhineng_num_5);
		} else {
			fetchCtrlPwd("", false);
		}
	}
	
	/**
	 * Shows a one-item choice dialog for the tapped number. Picking the item starts deletion: when
	 * online through a fresh password fetch, when offline against the cached ctrlPwd.
	 */
	private void showOptionDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(new DeleteOptionAdapter(this), 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				selectedIndex = which;

				if (NetworkUtils.isNetworkAvailable(PhoneCodeAccreditActivity.this)) {
					fetchCtrlPwd(phone, true);
				} else {
					// Offline with a cached hash, the user is prompted or, if already verified,
					// deletion starts at once. With no cached hash the no-password tip is shown,
					// and the return skips dismissing the option dialog.
					if (!ResponseParser.isBlankString(mCurUser.ctrlPwd)) {
						if (firstVerify) {
							showPasswordDialog(phone, true);
						} else {
							deletePhoneCode(optionList.get(which), phone);
						}
					} else {
						showNoPwdDialog();
						return;
					}
				}

				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Compares PasswordEncoder.encode of the typed text with mCurUser.ctrlPwd. On a match it
	 * clears firstVerify and either deletes phone or, when delete is false, opens the check screen
	 * with request code 1.
	 */
	private void showPasswordDialog(final String phone, final boolean delete) {
		deleteDialog = new InputDialog(this);
		deleteDialog.setTitleText(getString(R.string.delete_title));
		deleteDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				inputPwd = deleteDialog.getPwd();
				String encodePwd = PasswordEncoder.encode(inputPwd);
				
				// Blank input and a wrong password both call setDismissOnClickState(false) and
				// show a toast; the matching branch does not make that call.
				if (ResponseParser.isBlankString(inputPwd)) {
					deleteDialog.setDismissOnClickState(false);
					ToastUtil.showToast(mContext, R.string.remote_pwd_null);
				} else if (mCurUser.ctrlPwd.equals(encodePwd)) {
					firstVerify = false;
					
					if(delete) {
						if(!ResponseParser.isBlankString(phone)) {
							// optionList's only entry is the delete option, so index 0 selects the
							// delete case.
							deletePhoneCode(optionList.get(0), phone);
						}
					} else {
						// Joins the numbers, each followed by a comma:
						// ["13800000000","13900000000"] becomes "13800000000,13900000000,", so the
						// check screen can append the new number directly.
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < phoneList.size(); i++) {
							stringBuffer.append(phoneList.get(i) + ",");
						}

						startActivityForResult(new Intent(PhoneCodeAccreditActivity.this, PhoneCodeAccreditCheckActivity.class).putExtra("sim", stringBuffer.toString()), 1);
					}
					
				} else {
					deleteDialog.setDismissOnClickState(false);
					ToastUtil.showToast(mContext, R.string.remo_pwd_error);
				}
			}
		});
		deleteDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		deleteDialog.show();
	}
	
	/**
	 * Adapter for the option dialog. Its constructor overwrites the shared optionList with the
	 * single delete option, so building it also sets what deletePhoneCode will receive.
	 */
	class DeleteOptionAdapter extends BaseAdapter{
		Context context;
		
		public DeleteOptionAdapter(Context context){
			this.context = context;
			optionList.clear();
			optionList.add(R.string.delete_phone_code);
		}

		@Override
		public int getCount() {
			return optionList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only the label text is set again.
			if(convertView == null) {
				convertView = View.inflate(context, R.layout.icon_select_item, null);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.icon_select_text);
			textView.setText(context.getResources().getString(optionList.get(position)));
			
			return convertView;
		}
	}
	
	/**
	 * Shown when no control password exists. The positive button opens CheckUserPwdActivity with
	 * request code 0, and onActivityResult reloads the list on return.
	 */
	protected void showNoPwdDialog() {
		tipsDialog.setMessage(R.string.ctrl_remote_no_pwd);
		tipsDialog.setPositiveButton(R.string.xianzaiqu, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(PhoneCodeAccreditActivity.this, CheckUserPwdActivity.class), 0);
			}
		});
		tipsDialog.setNegativeButton(R.string.zhidaole, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		tipsDialog.show();
	}
	
	/**
	 * Creates the loading dialog, params map and tips dialog once, sets the title and binds the
	 * list. It must run before any request, because the requests use loadingDialog and params
	 * without null checks.
	 */
	private void initViews() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelListener(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}

		if (tipsDialog == null) {
			tipsDialog = new JalraRioDialog(this);
			tipsDialog.setTitle(R.string.title_tips);
		}
		
		String tagTitle = getIntent().getStringExtra("ITEM_TITLE");
		// An ITEM_TITLE extra overrides the default title, but for a non-Chinese locale the
		// English title below replaces either one and is laid out on two lines.
		if (TextUtils.isEmpty(tagTitle)) {
			title.setText(R.string.phone_code_accredit);
		} else {
			title.setText(tagTitle);
		}
		
		if(!AppUtils.isChineseLanguage(mContext)) {
			title.setLineSpacing(0, 0.8f);
			title.setText(R.string.phone_code_accredit_en);
			title.setLines(2);
		}

		listView = (ListView) findViewById(R.id.action_track_list);
		// The adapter holds phoneList by reference, so the rows are refreshed by changing the list
		// and then calling notifyDataSetChanged.
		adapter = new PhoneCodeListAdapter(this, phoneList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Shows one number per row and keeps its TextView in a ViewHolder on the row, so onItemClick
	 * can read the tapped number back.
	 */
	private class PhoneCodeListAdapter extends BaseAdapter{

		private List<String> phones;
        private LayoutInflater inflater = null;

        private PhoneCodeListAdapter(Context context, List<String> phones){
            this.phones = phones;
            inflater = LayoutInflater.from(context);
        }
		
		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// A new row inflates the layout and stores its holder in the tag; a recycled row reads
			// the holder back from the tag.
			if(convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.phone_code_list_item, null);
				holder.textView = (TextView) view.findViewById(R.id.textCenter);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			
			holder.textView.setText(phones.get(position));
			return view;
		}
	}

	private static class ViewHolder {
		TextView textView;
	}

	/**
	 * Loads the numbers at once only when a current user exists.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phone_code_accredit);
		
		initViews();
		
		if(mCurUser != null) {
			loadPhoneList(mCurUser.idc);
		}
	}
	
	/**
	 * Fetches the authorised numbers for idc. A result of "1" replaces phoneList with each entry's
	 * SIM number; otherwise the server message is shown 500 ms later. A failed request only closes
	 * the loading dialog.
	 */
	public void loadPhoneList(String idc) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		params.clear();
		params.put("IDC", idc);

		RequestManager2.RequestCallback callback = new RequestManager2.RequestCallback() {

			@Override
			public <T> void onAccessComplete(boolean success, T result, VolleyError error, String responseMsg) {
				if (success) {
					if (result instanceof PhoneCode) {
						final PhoneCode phoneCode = (PhoneCode) result;

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						if (phoneCode.result != null && phoneCode.result.equals("1")) {
							// Clearing first keeps the list equal to the server copy, with no
							// duplicates across reloads.
							phoneList.clear();

							if (!phoneCode.value.getSimList().isEmpty()) {
								int lenghth = phoneCode.value.getSimList().size();
								for (int i = 0; i < lenghth; i++) {
									phoneList.add(((PhoneCodeDataInfo) phoneCode.value.getSimList().get(i)).getSimNum());
								}
							}

							adapter.notifyDataSetChanged();
						} else {
							// The loading dialog was dismissed just above, so this usually depends
							// only on the message being non-blank.
							if (!ResponseParser.isBlankString(phoneCode.message) && !loadingDialog.isShowing()) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showToast(mContext, phoneCode.message);
									}
								}, 500);
							}
						}
					}
				} else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		};

		RequestManager2.getInstance(this).request(ApiUrls.getRemoteControlPhoneUrl(), PhoneCode.class, activityTag, params, callback);
	}
	
	/**
	 * Sends phoneNum as the device's new full list; the caller passes the remaining numbers joined
	 * by commas, not the removed one. On a "1" result the local copy drops selectedPhone. On
	 * failure the message is shown only if it is non-blank.
	 */
	public void removePhone(String idc, final String phoneNum) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		params.clear();
		params.put("IDC", idc);
		params.put("phone", phoneNum.trim());

		RequestManager2.getInstance(this).request(ApiUrls.setRemoteControlPhoneUrl(), PhoneCodeAccreditDataList.class, phoneTag, params, new RequestManager2.RequestCallback() {

			@Override
			public <T> void onAccessComplete(boolean success, T response, VolleyError error, String message) {
				// Dismissing first also closes the dialog that fetchCtrlPwd leaves open on the
				// already-verified delete path.
				loadingDialog.dismiss();

				if (success && response instanceof PhoneCodeAccreditDataList) {
					PhoneCodeAccreditDataList dataList = (PhoneCodeAccreditDataList) response;

					if (dataList.result != null && dataList.result.equals("1")) {
						if(phoneList.contains(selectedPhone)) {
							phoneList.remove(selectedPhone);
						}
						adapter.notifyDataSetChanged();
					} else {
						if (ResponseParser.isBlankString(dataList.message))
							return;
					}

					ToastUtil.showToast(mContext, dataList.message);
				}
			}
		});
	}
	
	/**
	 * Refreshes the control password hash for the device ID. A result other than "1" shows the
	 * message, an empty value shows the no-password tip, and otherwise handleAccreditData
	 * continues the add or delete.
	 */
	public void fetchCtrlPwd(final String phone, final boolean delete) {
		params.clear();
		params.put("ProductID", mCurUser.ID);

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		RequestManager2.getInstance(this).request(ApiUrls.controlPwdPasswordUrl(), PhoneCodeAccreditDataList.class, phoneHashTag, params, new RequestManager2.RequestCallback() {

			@Override
			public <T> void onAccessComplete(boolean success, T result, VolleyError error, String message) {
				if (success && result instanceof PhoneCodeAccreditDataList) {
					final PhoneCodeAccreditDataList baseEntity = (PhoneCodeAccreditDataList) result;
					if (!baseEntity.getResult().equals("1")) {
						loadingDialog.dismiss();
						ToastUtil.showToast(PhoneCodeAccreditActivity.this, baseEntity.message);
					} else {
						// When already verified, the loading dialog stays up, because the delete
						// path goes straight on to removePhone, which reuses it and dismisses it
						// in its callback.
						if(firstVerify) {
							loadingDialog.dismiss();
						}
						
						if (!ResponseParser.isBlankString(baseEntity.value)) {
							handleAccreditData(baseEntity, phone, delete);
						} else {
							loadingDialog.dismiss();
							showNoPwdDialog();
						}
					}
				} else {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Stores the fetched hash in UserInfoDao and in mCurUser.ctrlPwd, so the offline branch of
	 * showOptionDialog can check against it. It then prompts for the password the first time, or
	 * proceeds directly after that.
	 */
	public void handleAccreditData(PhoneCodeAccreditDataList baseEntity, String phone, boolean delete) {
		UserInfoDao.getInstance(this).updateCtrlPwd(mCurUser.idc, baseEntity.value.toString());
		mCurUser.ctrlPwd = baseEntity.value.toString();

		if(firstVerify) {
			// For an add the phone is replaced by an empty string; showPasswordDialog does not use
			// it when delete is false.
			showPasswordDialog(delete ? phone : "", delete);
		} else {
			if(delete) {
				// selectedIndex indexes optionList, whose only entry is the delete option.
				deletePhoneCode(optionList.get(selectedIndex), phone);
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < phoneList.size(); i++) {
					stringBuffer.append(phoneList.get(i) + ",");
				}

				startActivityForResult(new Intent(PhoneCodeAccreditActivity.this, PhoneCodeAccreditCheckActivity.class).putExtra("sim", stringBuffer.toString()), 1);
			}
		}
	}

	/**
	 * Builds the list that remains after removing phone and sends it as the full new list: with
	 * [A, B, C] and phone B it sends "A,C". Every entry equal to phone is dropped, and any other
	 * option id does nothing.
	 */
	private void deletePhoneCode(int which, String phone) {
		switch (which) {
		case R.string.delete_phone_code:
			selectedPhone = phone;
			
			StringBuffer stringBuffer = new StringBuffer();
			int length = phoneList.size();
			for (int i = 0; i < length; i++) {
				if (!phoneList.get(i).equals(phone)) {
					// The separator goes before every entry except the first, so the result has no
					// leading or trailing comma.
					stringBuffer.append(stringBuffer.length() > 0 ? "," : "").append(phoneList.get(i));
				}
			}
			removePhone(mCurUser.idc, stringBuffer.toString());
			break;
		}
	}
	
	/**
	 * Reloads whenever a started screen returns, whatever the request or result code, so a number
	 * added on the check screen appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadPhoneList(mCurUser.idc);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the number from the row's holder rather than from phoneList at position.
		ViewHolder holder  = (ViewHolder) view.getTag();
		showOptionDialog(holder.textView.getText().toString());
	}

	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(this).cancelRequest(activityTag);
		RequestManager2.getInstance(this).cancelRequest(phoneTag);
		RequestManager2.getInstance(this).cancelRequest(phoneHashTag);
	}

	@Override
	protected void onSNChanged(String sn) {
		
	}
}
