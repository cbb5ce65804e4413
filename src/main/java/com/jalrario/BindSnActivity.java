/*
 * Binds a device serial number and its password to the signed-in account in two server steps.
 * submitBind checks the inputs, the network and the stored registration info, then asks the
 * registration-check endpoint what to do next. A value of 1 leads to verifyBinding, which verifies
 * the pair and opens the binding screen with the verified result. A value of 2 leads to relogin,
 * which logs in again on a worker thread and then opens the binding screen through openBindDevice.
 * One lazily built loading dialog is shared across these steps, and its cancel listener cancels
 * both requests by their tags, requestTag and "checkBind".
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.stats.agent.AnalyticsAgent;
import com.jalrario.bean.RegP2;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VerifySNInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;

public class BindSnActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Volley tag of the registration-check request; the dialog's cancel listener passes the same
	 * value to cancelRequest.
	 */
	private static final String requestTag = BindSnActivity.class
			.getSimpleName();

	private EditText codeInput, passwordInput;
	private Animation shakeAnimation;
	private LoadingDialog loadingDialog;

	/**
	 * Called from onCreateView when the launching intent asks for it; its single OK button only
	 * dismisses the dialog.
	 */
	public void showMessageDialog() {
		JalraRioDialog dialog = new JalraRioDialog(mContext);
		dialog.setMessage(getResources().getString(R.string.pop_message));
		dialog.setTitle(R.string.delete_title);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void initExtras() {

	}

	private void initViews() {
		((TextView) findViewById(R.id.title1))
				.setText(R.string.devices_register);
		codeInput = (EditText) findViewById(R.id.vip_code);
		passwordInput = (EditText) findViewById(R.id.vip_password);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	/**
	 * Wired to the activate button by BindSnActivity_ViewBinding, which calls this through a
	 * debouncing listener.
	 */
	@OnClick(R.id.btn_activate)
	void onViewClick(View view) {

		switch (view.getId()) {

		case R.id.btn_activate:
			submitBind();
			break;
		}

	}

	/**
	 * Trimming applies only to the emptiness checks, so the sn and code sent below are the raw
	 * field text and surrounding spaces reach the server. A blank field shakes and the method
	 * stops before any network work.
	 */
	private void submitBind() {
		if (ResponseParser.isBlankString(codeInput.getText().toString().trim())) {
			codeInput.startAnimation(shakeAnimation);
			return;
		}
		if (ResponseParser.isBlankString(passwordInput.getText().toString()
				.trim())) {
			passwordInput.startAnimation(shakeAnimation);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(BindSnActivity.this)) {
			AppUtils.showNetworkError(BindSnActivity.this);
			return;
		}
		// The dialog is created on the first submit and reused afterwards.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
			loadingDialog
					.setCancelListener(new LoadingDialog.CancelListener() {

						@Override
						public void dialogCancleListener() {
							RequestManager2.getInstance(getApplicationContext())
									.cancelRequest(requestTag);
							RequestManager2.getInstance(getApplicationContext())
									.cancelRequest("checkBind");
						}
					});
		}
		loadingDialog.show();

		// Without stored registration info there is no customer ID to send, so the flow ends here
		// with a toast asking the user to log in again.
		SoftRegisterInfo regInfo = SoftUserManager.getInstance(
				JalraRioApp.getInstance()).getSoftInfo();
		if (regInfo == null) {
			loadingDialog.dismiss();
			ToastUtil.showToast("请退出应用，重新登录！");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("customerID", regInfo.UserID);
		params.put("sn", codeInput.getText().toString());
		params.put("code", passwordInput.getText().toString());
		RequestManager2.getInstance(getApplicationContext()).request(
				ApiUrls.checkRegistrationUrl(), RegP2.class, requestTag,
				params, new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean success,
							T response, VolleyError error, String message) {
						// A result other than 1 shows the server's message. With result 1, value 1
						// goes on to verification and value 2 to login, and both keep the dialog
						// open. Any other value, or a failed request, just dismisses it. For
						// example, result 1 with value 2 shows a toast and runs relogin.
						if(success && response instanceof RegP2){
							RegP2 p2 = (RegP2) response;
							if(1 != p2.getResult()){
								loadingDialog.dismiss();
								ToastUtil.showToast(p2.getMessage());
								return;
							}
							if(p2.getValue() == 1){
								//去注册
								ToastUtil.showToast("去注册");
								verifyBinding();
							}else if(p2.getValue() == 2){
								//去登陆
								ToastUtil.showToast("去登陆");
								relogin();
							}else{
								loadingDialog.dismiss();
							}
						}else{
							loadingDialog.dismiss();
						}
					}
				});
	}

	/**
	 * SoftLoginActivity.login is called directly and returns a boolean, so it runs on a new thread
	 * with the account and password saved in the registration info. Toasts are posted back with
	 * runOnUiThread, and openBindDevice switches to the UI thread itself.
	 */
	private void relogin() {
		new Thread(new Runnable() {
			public void run() {
				SoftRegisterInfo regInfo = SoftUserManager.getInstance(
						JalraRioApp.getInstance()).getSoftInfo();
				if(regInfo != null){
					boolean islogin = SoftLoginActivity.login(null,regInfo.UserAccount, regInfo.Pwd, false,false);
					if(!islogin){
						runOnUiThread(() -> ToastUtil.showToast("请退出应用，重新登录！"));
						loadingDialog.dismiss();
					}else{
						loadingDialog.dismiss();
						openBindDevice();
					}
				}else{
					runOnUiThread(() -> ToastUtil.showToast("请退出应用，重新登录！"));
					loadingDialog.dismiss();
				}
			}
		}).start();
		
	}

	/**
	 * Looks up the user entry matching the typed serial. Only if one exists does it open the
	 * binding screen with action_type 2 plus the raw serial and password, then close this screen.
	 */
	private void openBindDevice() {
		runOnUiThread(new Runnable() {
			public void run() {
				SoftRegisterInfo regInfo = SoftUserManager.getInstance(
						JalraRioApp.getInstance()).getSoftInfo();
				UserInfo info = regInfo.getUserInfoBySn(codeInput.getText().toString());
				if(info != null){
					Intent intent = new Intent(getApplicationContext(),
							SoftBindDeiviceActivity.class);
					intent.putExtra("action_type", 2);
					String sn = codeInput.getText().toString();
					String pwd = passwordInput.getText().toString();
					intent.putExtra("intent_sn",sn);
					intent.putExtra("intent_pwd",pwd);
					startActivity(intent);
					BindSnActivity.this.finish();
				}else{
					ToastUtil.showToast("绑定异常错误！");
				}
			}
		});
	}

	/**
	 * Rechecks the network because this is reached from a request callback, then reuses the
	 * loading dialog with a verifying title. The customer flag defaults to "000" when no
	 * registration info or flag is stored.
	 */
	private void verifyBinding() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			loadingDialog.dismiss();
			return ;
		}
		// 显示验证对话框
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		loadingDialog.setTitle(getString(R.string.register_commit_verifying));
		SoftRegisterInfo regInfo = SoftUserManager.getInstance(
				JalraRioApp.getInstance()).getSoftInfo();

		String customerFlag = "000";
		if (regInfo != null && !ResponseParser.isBlankString(regInfo.customerFlag))
			customerFlag = regInfo.customerFlag;

		final String sn = codeInput.getText().toString();
		final String pwd = passwordInput.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sn", sn);
		params.put("pwd", pwd);
		params.put("type", "0");
		params.put("largeCustomers", customerFlag);
		RequestManager2.getInstance(this).request(ApiUrls.cloudVerificationUrl(),
				VerifySNInfo.class, "checkBind", params,
				new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean success,
							T response, VolleyError error, String message) {

						// Dismissed before any outcome is examined, so every later path leaves the
						// dialog closed; a failed request shows nothing further.
						loadingDialog.dismiss();

						if (success) {

							if (!(response instanceof VerifySNInfo)) {
								ToastUtil.showToast(getString(R.string.login_feedback_other));
								return;
							}

							VerifySNInfo val = (VerifySNInfo) response;
							// Only flag "0" counts as verified. The typed serial and password are
							// attached to the result object so the binding screen receives them
							// with action_type 1.
							if (!"0".equals(val.getFlag())) {
								ToastUtil.showToast(val.getMessage());
								return;
							}
							val.sn = sn;
							val.pwd = pwd;

							Intent intent = new Intent(BindSnActivity.this,
									SoftBindDeiviceActivity.class);
							intent.putExtra("intent_verify", val);
							intent.putExtra("action_type", 1);
							startActivity(intent);
							finish();
						}
					}
				});
	}

	/**
	 * initViews must run before any click reaches submitBind, which reads codeInput and
	 * passwordInput.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.bind_sn);
		if("1".equals(getIntent().getStringExtra("DeviceActivate"))){
			showMessageDialog();
		}
		initViews();
		initExtras();
	}

	@Override
	protected void onSNChanged(String sn) {}

	/**
	 * Runs the base handling first; a tap on the title1 view then closes the screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		switch (vId) {
		case R.id.title1:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

}
