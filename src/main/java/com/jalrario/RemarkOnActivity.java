/*
 * Collects five star ratings and a text remark for one service and posts them to the score
 * endpoint, or, when started with isScore equal to "1", shows an earlier score read-only.
 * onCreateView builds the loading dialog before initViews, because the submit click and the reply
 * callback both use it. Submitting goes through RequestManager2 under one request tag. That same
 * tag lets the dialog's cancel action and onDestroy drop the pending request. onAccessComplete
 * receives the reply and, on result "1", returns RESULT_OK to the caller and closes.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.bean.RemarkData;
import com.jalrario.bean.ScoreData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;

/**
 * RemarkOnActivity 写体验
 */
public class RemarkOnActivity extends BaseActivity implements RequestManager2.RequestCallback {

	/**
	 * Taken from the intent extra "ID" and sent as serviceid with every submission.
	 */
	private String serviceId;
	/**
	 * Taken from the intent extra "Score"; only showScore reads it, and only when isScore is "1".
	 */
	private ScoreData score;

	private RatingBar attitudeBar;
	private RatingBar priceBar;
	private RatingBar timeBar;
	private RatingBar qoSsBar;
	private RatingBar environmentalBar;

	private EditText remarkEdit;
	private LoadingDialog loadingDialog;

	/**
	 * The request, the dialog's cancel action and onDestroy all use this tag, so each of them
	 * refers to the same pending request.
	 */
	private String requestTag = "RemarkOnActivity";

	private void initViews() {
		serviceId = getIntent().getStringExtra("ID");
		score = (ScoreData) getIntent().getSerializableExtra("Score");
		attitudeBar = (RatingBar) findViewById(R.id.attitude);
		priceBar = (RatingBar) findViewById(R.id.price);
		timeBar = (RatingBar) findViewById(R.id.time);
		qoSsBar = (RatingBar) findViewById(R.id.qoSs);
		environmentalBar = (RatingBar) findViewById(R.id.environmental);
		remarkEdit = (EditText) findViewById(R.id.edittext);

		// With "1" the screen becomes a read-only view of the existing score; any other value
		// leaves the form editable.
		if (getIntent().getStringExtra("isScore").equals("1")) {
			showScore();
		}

		findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast to int drops the fraction, so a bar at 3.5 stars is sent as "3"; all
				// values go to the server as strings.
				submitRemark(
						serviceId,
						remarkEdit.getText().toString(),
						String.valueOf((int) attitudeBar.getRating()),
						String.valueOf((int) priceBar.getRating()),
						String.valueOf((int) timeBar.getRating()),
						String.valueOf((int) qoSsBar.getRating()),
						String.valueOf((int) environmentalBar.getRating())
						);
			}
		});
	}

	private void initDialog() {
		loadingDialog = new LoadingDialog(this);
	    loadingDialog.setTitle(getString(R.string.track_loading));
	    loadingDialog.setCanceledOnTouchOutside(false);
	    // Cancelling the dialog asks RequestManager2 to cancel whatever was sent under requestTag.
	    loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
	      @Override
	      public void dialogCancleListener() {
	        RequestManager2.getInstance(JalraRioApp.getInstance())
	        		.cancelRequest(requestTag);
	      }
	    });
	}

	/**
	 * Parses each score string with Float.parseFloat into its bar, then locks the form: indicator
	 * mode stops rating changes, the remark cannot take focus, and the submit button is removed so
	 * no second score can be sent.
	 */
	public void showScore() {
		attitudeBar.setRating(Float.parseFloat(score.Attitude));
		priceBar.setRating(Float.parseFloat((score.Price)));
		timeBar.setRating(Float.parseFloat(score.Time));
		qoSsBar.setRating(Float.parseFloat(score.QoSs));
		environmentalBar.setRating(Float.parseFloat(score.Environmental));
		remarkEdit.setText(score.remark);

		attitudeBar.setIsIndicator(true);
		priceBar.setIsIndicator(true);
		timeBar.setIsIndicator(true);
		qoSsBar.setIsIndicator(true);
		environmentalBar.setIsIndicator(true);
		remarkEdit.setFocusable(false);
		remarkEdit.setClickable(false);
		findViewById(R.id.action).setVisibility(View.GONE);
	}

	public void submitRemark(String serviceId, String content,
            String attitude, String price, String time, String qoSs,
            String environmental) {
    // With no network only a toast is shown; no dialog opens and no request is made.
    if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
      ToastUtil.showToast(mContext, R.string.networkUnAvailable);
      return;
    }
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("serviceid", serviceId);

    map.put("Attitude", attitude);
    map.put("Price", price);
    map.put("Time", time);
    map.put("QoSs", qoSs);
    map.put("Environmental", environmental);

    map.put("content", content);
    // The dialog is shown before the request so it covers the whole round trip; onAccessComplete
    // dismisses it.
    loadingDialog.show();
    RequestManager2.getInstance(JalraRioApp.getInstance())
    		.request(ApiUrls.scoreUrl(), RemarkData.class, requestTag, map, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remark_on);
		((TextView)findViewById(R.id.title1)).setText(R.string.remark_on);

		initDialog();

		initViews();
	}

	@Override
	protected void onSNChanged(String sn) {
	}

	@Override
	public <T> void onAccessComplete(boolean success, T response,
			VolleyError error, String jsonString) {
    // Dismissed on every reply, whether or not it succeeded.
    loadingDialog.dismiss();
    // On failure, or on a response that is not RemarkData, nothing else happens and the user stays
    // on the form.
    if (success && response != null) {
      if (response instanceof RemarkData) {
        RemarkData remarkData = (RemarkData) response;
        // Only result "1" counts as success; the server message is toasted in both branches.
        if (remarkData.result != null && remarkData.result.equals("1")) {
          ToastUtil.showToast(mContext, remarkData.message);
          this.setResult(RESULT_OK,
              new Intent().putExtra("result", "ok"));
          finish();
        } else {
          ToastUtil.showToast(mContext, remarkData.message);
        }
      }
    }
	}

	@Override
	protected void onDestroy() {
	  // Drops any request still pending under requestTag before the activity is torn down.
	  RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
	  super.onDestroy();
	}

}
