/*
 * Shows the repayment message for one user idc, first from the local LitePal table and then from
 * the server. onCreateView takes the idc from the intent, shows the stored message, marks it read,
 * updates the unread counts and broadcasts a main-page refresh. It then fetches the message for
 * the current user's product ID and saves it when nothing is stored or when it differs from the
 * stored row. onSNChanged repeats both steps with the current user's idc.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.bean.RefundMessage;
import com.jalrario.data.RefundMessageReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 还款管理
 */
public class RefundManagerActivity extends BaseActivity {

    /**
     * Key for every local query and save; it starts as the "idc" intent extra and is replaced by
     * mCurUser.idc in onSNChanged.
     */
    private String userIdc;

    private TextView refundTimeView, msgView;

    private void initViews() {
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("ITEM_TITLE");
        TextView titleView = (TextView) findViewById(R.id.title2);
        if(TextUtils.isEmpty(title)){
            titleView.setText(R.string.refund_manager);
        }else {
            titleView.setText(title);
        }
        refundTimeView = (TextView) findViewById(R.id.tv_refund_time);
        msgView = (TextView) findViewById(R.id.tv_msg);
    }

    private void showRefund(RefundMessage refundMessage) {
        refundTimeView.setText(refundMessage.getRefundDate());
        msgView.setText(refundMessage.getMSG());
    }

    private void markAsRead() {
        // Only the first stored row for this idc is shown, but updateAll writes isRead 1 to every
        // row stored under that idc.
        List<RefundMessage> refundMessages = DataSupport.where("idc = ?", userIdc).find(RefundMessage.class);
        if(refundMessages != null && refundMessages.size() > 0){
            RefundMessage refundMessage = refundMessages.get(0);
            showRefund(refundMessage);
            refundMessage.setIsRead(1);
            refundMessage.updateAll("idc = ?", userIdc);

            // Unread counts are recomputed and the main page told to refresh only when a stored
            // message was found.
            ResponseParser.updateUnreadCounts(userIdc);
            sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
        }
    }

    private void fetchRefundMessage() {
        // Fills mCurUser; without a current user, no request is made.
        getCurrentUserInfo("");
        if(mCurUser == null){
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", mCurUser.ID);
        RequestManager2.getInstance(this).request(ApiUrls.repaymentMessageUrl(),
                RefundMessageReturnData.class, "GetRefundMessage", params, false,
                new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean successed, T result, VolleyError error, String msg) {
                        if (successed && result instanceof RefundMessageReturnData) {
                            RefundMessageReturnData refundMessageReturnData = (RefundMessageReturnData) result;
                            if (refundMessageReturnData.getResult() == 1) {
                                RefundMessage refundMessage = refundMessageReturnData.getValue();
                                // The idc and read flag are set before the comparison and before
                                // saving, so the stored copy is keyed to this user and counts as
                                // already read.
                                refundMessage.setIdc(userIdc);
                                refundMessage.setIsRead(1);
                                List<RefundMessage> refundMessages = DataSupport.where("idc = ?", userIdc).find(RefundMessage.class);
                                if(refundMessages != null && refundMessages.size() > 0) {
                                    RefundMessage refundMessageDb = refundMessages.get(0);
                                    // A message that differs from the stored one replaces it: the
                                    // old rows are deleted and the new one is saved below. An
                                    // equal message returns early and leaves the stored row as it
                                    // is.
                                    if(refundMessage != null && !refundMessage.equals(refundMessageDb)){
                                        showRefund(refundMessage);
                                        DataSupport.deleteAll(RefundMessage.class, "idc = ?", userIdc);
                                    }else{
                                        return;
                                    }
                                } else{
                                    // With nothing stored yet, the fetched message is shown and
                                    // then saved.
                                    showRefund(refundMessage);
                                }
                                refundMessage.save();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refund_manager);
        userIdc = getIntent().getStringExtra("idc");
        initViews();
        markAsRead();
        fetchRefundMessage();
    }

    @Override
    protected void onSNChanged(String s) {
        // Switches to the new current user's idc before repeating the local read and the server
        // fetch.
        userIdc = mCurUser.idc;
        markAsRead();
        fetchRefundMessage();
    }
}
