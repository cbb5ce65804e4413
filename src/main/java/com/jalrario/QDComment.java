/*
 * Lets the user rate and remark on the order given by the ID extra, or shows an existing rating
 * read-only when isScore is "1". The submit button sends SnatchOrderID, Score and Remark through
 * RequestManager2 under the tag QDComment while a loading dialog shows. Cancelling the dialog or
 * destroying the activity cancels requests under that tag. onAccessComplete closes the dialog and,
 * when the result is "1", returns the position, remark and score to the caller and finishes.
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
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;

public class QDComment extends BaseActivity implements RequestManager2.RequestCallback {

    private EditText remarkEdit;
    private RatingBar ratingBar;
    private LoadingDialog loadingDialog;
    private String snatchOrderId;
    private int position;
    /**
     * These defaults are overwritten by intent extras in readArgsAndBind, and become null when an
     * extra is missing.
     */
    private String initialRemark = "";
    private String initialScore = "1";

    /**
     * Saved at submit time so the callback returns exactly what was sent.
     */
    public String score;
    public String content;
    private boolean submitted = false;

    private void readArgsAndBind() {

        // Defaults to 0 and is sent back unchanged as mPosition, so the caller can find the row it
        // came from.
        position = getIntent().getIntExtra("position", 0);
        snatchOrderId = getIntent().getStringExtra("ID");
        initialRemark = getIntent().getStringExtra("Remark");
        initialScore = getIntent().getStringExtra("Score");

        ratingBar = (RatingBar) findViewById(R.id.qoSs);
        remarkEdit = (EditText) findViewById(R.id.edittext);

        if ("1".equals(getIntent().getStringExtra("isScore"))) {
            showExistingComment();
        }
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is cast to int, so 3.5 stars is sent as "3".
                submitComment(snatchOrderId, remarkEdit.getText().toString(), String.valueOf((int) ratingBar.getRating()));
            }
        });
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(getString(R.string.track_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("QDComment");
            }
        });
    }

    public void showExistingComment() {
        // A blank score leaves the form editable, and the submit button stays visible.
        if (ResponseParser.isBlankString(initialScore)) return;
        ratingBar.setRating(Float.parseFloat(initialScore));
        if (ResponseParser.isBlankString(initialRemark)) {
            remarkEdit.setHint(initialRemark);
        }else{
            remarkEdit.setText(initialRemark);
        }
        // Locks the form: the rating becomes display-only, the text can't be focused, and the
        // submit button is hidden.
        ratingBar.setIsIndicator(true);
        remarkEdit.setFocusable(false);
        remarkEdit.setClickable(false);
        findViewById(R.id.action).setVisibility(View.GONE);
    }

    public void submitComment(String snatchOrderId, String content, String score) {
        // The network check and the blank-content check both return before the dialog is shown, so
        // a rejected submit leaves no dialog open.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.showToast(mContext, R.string.networkUnAvailable);
            return;
        }
        if (ResponseParser.isBlankString(content)) {
            ToastUtil.showToast(mContext, getString(R.string.content_cant_be_null));
            return;
        }
        this.score = score;
        this.content = content;
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SnatchOrderID", snatchOrderId);
        params.put("Score", score);
        params.put("Remark", content);
        RequestManager2.getInstance(getApplicationContext()).request(
                ApiUrls.qdCommentUrl(), RemarkData.class, "QDComment", params, this);
    }

    @Override
    public <T> void onAccessComplete(boolean result, T response, VolleyError error, String tag) {
        // The dialog closes on every callback. A failed request or a response that isn't
        // RemarkData shows nothing further and keeps the screen open.
        loadingDialog.dismiss();
        if (result && response instanceof RemarkData) {
            RemarkData data = (RemarkData) response;
            if (data.result != null && data.result.equals("1")) {
                submitted = true;
                ToastUtil.showToast(mContext, data.message);
                // The result carries a success flag, the list position, the sent remark and the
                // score back to the caller.
                setResult(RESULT_OK, new Intent().putExtra("result", submitted)
                        .putExtra("mPosition", position)
                        .putExtra("mContent", content)
                        .putExtra("mAttitude", score));
                finish();
            } else {
                ToastUtil.showToast(mContext, data.message);
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qdcomment);
        initLoadingDialog();
        TextView menuTitle = (TextView) findViewById(R.id.title1);
        menuTitle.setText(R.string.remark_on);
        readArgsAndBind();
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request under the QDComment tag before the activity is torn down.
        RequestManager2.getInstance(getApplicationContext()).cancel("QDComment");
        super.onDestroy();
    }
}
