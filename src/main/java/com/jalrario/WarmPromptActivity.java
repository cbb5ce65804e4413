/*
 * Shows a stored solution text, looked up through LitePal by the "id" intent extra. The user can
 * enter a mileage value in a dialog, which is sent to the solution-maintains endpoint together
 * with the current user's idc and the stored account and password. When the server result is "1",
 * the first returned SolutionDetailedData is handed to MaintainProgramActivity; otherwise the
 * server message is shown as a toast. rInfo is loaded in onCreateView before the dialog can run,
 * because its OK handler reads it.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.SolutionDetailedData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;

import org.litepal.crud.DataSupport;

public class WarmPromptActivity extends BaseActivity implements RequestManager2.RequestCallback {
	private TextView warmPromptText;
	/**
	 * Tag shared by the request and both cancel paths, so cancelling by tag reaches this screen's
	 * request.
	 */
	private String requestTag = "WarmPromptActivity";
	private LoadingDialog loadingDialog;
	private SoftRegisterInfo rInfo;
	
	 private void loadSolution(){
		
		 String IDC = getIntent().getStringExtra("id");
		 // Takes the first stored row whose inID equals the "id" extra.
		 SolutionDetailedData solutionDetailed = DataSupport.where("inID = ?", IDC).find(SolutionDetailedData.class).get(0);
		 warmPromptText = (TextView) findViewById(R.id.warm_pro);
		 warmPromptText.setText(solutionDetailed.getSchemeItme());
		 
		 findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				showInputDialog();
			}
		});
	 }
	
	
	 /**
	  * Reuses a password field layout as the mileage input and hides the layout's text_td view.
	  * The cancel button only closes the dialog.
	  */
	 private void showInputDialog(){
		JalraRioDialog dialog = new JalraRioDialog(this);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
		textEntryView.findViewById(R.id.text_td).setVisibility(View.GONE);
		
		final EditText password = (EditText) textEntryView.findViewById(R.id.pwd_text);
		password.setHint(R.string.please_input_mileage);
		
		dialog.setScrollContent(textEntryView);
		dialog.setTitleText(getString(R.string.delete_title));
		
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 String IDC = mCurUser.idc;
				 String Maintains = password.getText().toString();
				// mCurUser.idc and rInfo are read when OK is pressed, not when the dialog is
				// built.
				submitMaintain(IDC, Maintains, rInfo.UserAccount, rInfo.Pwd);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
	 }
	 
	 /**
	  * Returns with a network error message when offline. Otherwise it shows a loading dialog
	  * whose cancel action cancels the tagged request, then posts the four parameters and expects
	  * a SolutionData response.
	  */
	 public void submitMaintain(String IDC, String Maintains, String userAccount, String password) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		loadingDialog = new LoadingDialog(this);		
		loadingDialog.setTitle(R.string.track_loading);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {			
			@Override
			public void dialogCancleListener() {
				RequestManager2.getInstance(WarmPromptActivity.this).cancelRequest(requestTag);
			}
		});
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("IDC", IDC);
		params.put("Maintains", Maintains);
		params.put("userAccount",userAccount);
		params.put("pwd", password);
		loadingDialog.show();
		// This activity receives the result in onAccessComplete.
		RequestManager2.getInstance(this).request(ApiUrls.solutionMaintainsUrl(),SolutionData.class, requestTag, params, this);
	}

	@Override
	public <T> void onAccessComplete(boolean isSuccess, T response, VolleyError error, String requestTag) {
		loadingDialog.dismiss();
		if (isSuccess) {
			if (response instanceof SolutionData) {
				SolutionData data = (SolutionData) response;			
				// The result is compared as the string "1". A null result falls through to the
				// toast with the server message.
				if (data.getResult() != null && data.getResult().equals("1")) {
					Intent intent = new Intent(WarmPromptActivity.this, MaintainProgramActivity.class);
					Bundle bundle = new Bundle();
					SolutionDetailedData solution = data.value.get(0);
					bundle.putSerializable("Maintains", solution);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, data.message);
				}
			} 
		}
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_warm_prompt);
		((TextView)findViewById(R.id.title1)).setText(R.string.remote_text0);
		rInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		loadSolution();
	}

	@Override
	protected void onSNChanged(String sn) {
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the tagged request before the activity is torn down, so Volley does not deliver
		// it afterwards. The loading dialog is then dismissed if it is still showing.
		RequestManager2.getInstance(this).cancelRequest(requestTag);
		super.onDestroy();
		if (loadingDialog!=null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
