/*
 * Collects a new remote-control password, sends it to the server and, on success, lets the user
 * choose how the password is used. The next button, wired through the generated view binding, runs
 * validateAndSubmit, which checks the field and connectivity before updateRemotePwd posts the
 * request under requestTag. The same tag lets the loading dialog's cancel callback and onDestroy
 * abort that request. A server result of "1" opens showPwdTypeDialog, whose choice starts the
 * follow-up screen and finishes this one, while the no_pwd link opens RemotePwdActivity directly
 * in state 1.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppPrefs;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateRemotePwdActivity extends BaseActivity implements View.OnClickListener,
		LoadingDialog.CancelListener {
	private EditText remotePwdEdit;
	private TextView noPwdView;
	private LoadingDialog loadingDialog;
	/**
	 * Shared by every update request and cleared at the start of each one, so its contents are
	 * only meaningful during a single send.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Passed with each request and with both cancel calls, so any cancel reaches the request this
	 * activity started.
	 */
	private String requestTag = "UpdateRemotePwdActivity";

	/**
	 * Runs from the generated binding's debouncing listener, so quick repeat taps on next do not
	 * submit twice.
	 */
	@OnClick(R.id.next) void setViewClick() {
			validateAndSubmit();
	}

	@BindView(R.id.next) TextView next;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_remote_pwd);
		initViews();
	}

	private void initViews() {
		next.setVisibility(View.VISIBLE);
		requestParams = new HashMap<>();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setCancelListener(this);
		// The title comes from the ITEM_TITLE extra and falls back to a default string when the
		// extra is missing or empty.
		String curPwd = getIntent().getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(curPwd)) {
			title.setText(R.string.remote_pwdx);
		} else {
			title.setText(curPwd);
		}
		// On non-Chinese locales the English title replaces either choice above and is laid out
		// over two lines with a 0.8 spacing multiplier.
		if (!AppUtils.isChineseLanguage(this.mContext)) {
			this.title.setLineSpacing(0F, 0.8F);
			this.title.setText(R.string.remote_pwdx_en);
			this.title.setLines(2);
		}
		this.remotePwdEdit = (EditText) findViewById(R.id.remote_pwd0);
		this.noPwdView = (TextView) findViewById(R.id.no_pwd);
		noPwdView.setOnClickListener(this);
		// The underline covers the whole label, from index 0 to its length, so the text reads as a
		// link.
		SpannableStringBuilder spannable2 = new SpannableStringBuilder(noPwdView.getText().toString());
		spannable2.setSpan(new UnderlineSpan(), 0, noPwdView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		noPwdView.setText(spannable2);
		noPwdView.setOnClickListener(this);
	}

	/**
	 * Offers two password types: position 0 opens RemotePwdActivity in state 0 with the new
	 * password, and any other position starts the question flow with type 1.
	 */
	private void showPwdTypeDialog(final String pwd) {
		final JalraRioDialog dialog = new JalraRioDialog(this);
		ListView listView = dialog.getListView();
		List<String> pwdTypes = new ArrayList<>();
		pwdTypes.add(getString(R.string.pwd_type_num));
		pwdTypes.add(getString(R.string.pwd_type_gesture));
		BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, pwdTypes, R.layout.item_pwd_type) {
			@Override
			public void bindView(CommonViewHolder helper, String s, int i) {
				helper.setText2(R.id.name, s);
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (i == 0) {
					startActivity(new Intent(UpdateRemotePwdActivity.this, RemotePwdActivity.class).putExtra("state", 0).putExtra("pwd", pwd));
				} else {
					RemoteControlQuestionActivity.startWithPwd(UpdateRemotePwdActivity.this, 1, pwd);
				}
				// Either choice finishes this activity, so going back from the next screen skips
				// this form.
				finish();
				dialog.dismiss();
			}
		});
		listView.setAdapter(adapter);
		dialog.setDismissOnClick(true);
		dialog.setNegativeButton(R.string.close, -1, null);
		// Recorded before the dialog appears, so it is set even when the user closes the dialog
		// without choosing.
		AppPrefs.getInstance().setUserControlPwdTypeShown(this);
		dialog.show();
	}

	/**
	 * Blank input stops with a toast. Otherwise the request goes out only when the network is
	 * available, and it carries empty question and answer values.
	 */
	private void validateAndSubmit() {
		String remotePwd = this.remotePwdEdit.getText().toString();
		if (ResponseParser.isBlankString(remotePwd)) {
			ToastUtil.showToast(this.mContext, R.string.remote_pwd_null);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			AppUtils.showNoNetworkTip(this);
		} else {
			updateRemotePwd(remotePwdEdit.getText().toString(), "", "");
		}
	}

	public void updateRemotePwd(final String pwd, String question, String answer) {
		// The product ID and account credentials come from inherited state, while the password,
		// question and answer are the caller's values.
		requestParams.clear();
		requestParams.put("ProductID", mCurUser.ID);
		requestParams.put("userAccount", softInfo.UserAccount);
		requestParams.put("userPwd", softInfo.Pwd);
		requestParams.put("Password", pwd);
		requestParams.put("Question", question);
		requestParams.put("Answer", answer);
		// Shown before the request is sent, so the callback's dismiss always has a visible dialog
		// to close.
		loadingDialog.show();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlPwdConfirmationUrl(),
				PhoneCodeAccreditDataList.class, requestTag, requestParams, new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean isSuccess, T result, VolleyError error, String message) {
						// The loading dialog closes on every outcome. Only a result of "1" opens
						// the type dialog, and other results show the server message or a
						// network tip.
						loadingDialog.dismiss();
						if (isSuccess && result instanceof PhoneCodeAccreditDataList) {
							PhoneCodeAccreditDataList resultData = (PhoneCodeAccreditDataList) result;
							if (TextUtils.equals(resultData.getResult(), "1")) {
								showPwdTypeDialog(pwd);
							} else {
								ToastUtil.showToast(mContext, resultData.message);
							}
						} else {
							AppUtils.showNoNetworkTip(UpdateRemotePwdActivity.this);
						}
					}
				});
	}

	/**
	 * Runs when the loading dialog is cancelled and aborts the in-flight update by its tag.
	 */
	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(this.requestTag);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.no_pwd:
				if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
					AppUtils.showNoNetworkTip(this);
				} else {
					// This route passes no password and only checks connectivity first.
					startActivity(new Intent(this, RemotePwdActivity.class).putExtra("state", 1).putExtra("text", "text"));
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending update before teardown, so its callback is not left to touch the
		// dialogs of a finished activity.
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(this.requestTag);
		super.onDestroy();
	}
}
