/*
 * Shows the maintenance record (last date, next date and a message) for the device whose idc is
 * held in the idc field. onCreateView first shows the row cached in the LitePal table for that
 * idc, marks it read, refreshes unread counts and broadcasts a main-page refresh, then asks the
 * server for the current user's latest message. A successful reply replaces the cached rows for
 * the current user's idc and is shown at once. onSNChanged switches idc to the current user's and
 * repeats both steps.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.bean.InsureMsg;
import com.jalrario.bean.ManagerMessage;
import com.jalrario.data.ManagerMessageReturnData;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class InsureManagerActivity extends BaseActivity {

    private TextView nextManagerTimeText;
    private TextView lastManagerTimeText;
    private TextView msgText;
    private String idc;

    private void initViews() {
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        TextView titleTV = (TextView)findViewById(R.id.title2);
        if(TextUtils.isEmpty(itemTitle)) {
            titleTV.setText(R.string.insure_manager);
        } else {
            titleTV.setText(itemTitle);
        }

        lastManagerTimeText = (TextView) findViewById(R.id.tv_last_manager_time);
        nextManagerTimeText = (TextView) findViewById(R.id.tv_next_manager_time);
        msgText = (TextView) findViewById(R.id.tv_msg);

    }

    /**
     * Blank dates are shown as empty text; an exception while reading them clears both date views,
     * while the message text is handled outside the try.
     */
    private void showMessage(ManagerMessage message) {
        try {
            lastManagerTimeText.setText(ResponseParser.isBlankString(message
                    .getInsureDate()) ? "" : message.getInsureDate());
            nextManagerTimeText.setText(ResponseParser.isBlankString(message
                    .getNextTime()) ? "" : message.getNextTime());
        } catch (Exception e) {
            lastManagerTimeText.setText("");
            nextManagerTimeText.setText("");
            e.printStackTrace();
        }
        if (!ResponseParser.isBlankString(message.getMSG())) {
            msgText.setText(message.getMSG());
        } else {
            msgText.setText("");
        }
    }

    private void loadLocalMessage() {
        // Only the first row found for this idc is shown; with none, nothing is shown, marked or
        // broadcast.
        List<ManagerMessage> messageList = DataSupport.where("idc = ?", idc).find(ManagerMessage.class);
        if (messageList != null && messageList.size() > 0) {
            ManagerMessage msg = messageList.get(0);
            showMessage(msg);
            msg.setIsRead(1);
            // updateAll writes the read flag to every row with this idc, not only the one shown.
            msg.updateAll("idc = ?", idc);
            ResponseParser.updateUnreadCounts(idc);
            sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
        }
    }

    private void fetchMessage() {
        // Fills mCurUser; without a current user there is no ProductID to send, so the fetch is
        // skipped.
        getCurrentUserInfo("");
        if (mCurUser == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ProductID", mCurUser.ID);
        RequestManager2.getInstance(this).request(ApiUrls.messageUrl(), ManagerMessageReturnData.class, "GetMessage", map, false, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean access, T response, VolleyError e, String resultMsg) {
                if (access) {
                    if (!(response instanceof ManagerMessageReturnData)) {
                        return;
                    }
                    ManagerMessageReturnData data = (ManagerMessageReturnData) response;
                    // A result other than 1 shows an empty ManagerMessage, blanking the screen; a
                    // failed request leaves the cached view in place.
                    if (data.getResult() == 1) {
                        List<InsureMsg> msgList = data.getValue();
                        if (msgList == null || msgList.size() <= 0) {
                            return;
                        }
                        InsureMsg msg = msgList.get(0);
                        if (msg != null) {
                            List<ManagerMessage> messageList = DataSupport.where("idc = ?", idc)
                                    .find(ManagerMessage.class);
                            // Both branches build the same record from the first server message;
                            // this one first deletes the existing rows for mCurUser.idc so that
                            // only the new row remains.
                            if (messageList != null && messageList.size() > 0) {
                                ManagerMessage messagedb = new ManagerMessage();
                                DataSupport.deleteAll(ManagerMessage.class, "idc = ?", mCurUser.idc);
                                messagedb.setIdc(mCurUser.idc);
                                messagedb.setMsgID(msg.getID());
                                messagedb.setProductID(msg.getProductID());
                                messagedb.setInsureDate(msg.getInsureDate());
                                messagedb.setNextTime(msg.getNextTime());
                                messagedb.setMSG(msg.getMSG());
                                // Saved already marked read because it is shown to the user right
                                // away.
                                messagedb.setIsRead(1);
                                showMessage(messagedb);
                                messagedb.save();
                            } else {
                                ManagerMessage messagedb = new ManagerMessage();
                                messagedb.setMsgID(msg.getID());
                                messagedb.setProductID(msg.getProductID());
                                messagedb.setInsureDate(msg.getInsureDate());
                                messagedb.setNextTime(msg.getNextTime());
                                messagedb.setMSG(msg.getMSG());
                                messagedb.setIdc(mCurUser.idc);
                                messagedb.setIsRead(1);
                                showMessage(messagedb);
                                messagedb.save();
                            }
                        }
                    } else {
                        showMessage(new ManagerMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_insure_manager);
        idc = getIntent().getStringExtra("idc");
        initViews();
        loadLocalMessage();
        fetchMessage();
    }

    @Override
    protected void onSNChanged(String newSn) {
        idc = mCurUser.idc;
        loadLocalMessage();
        fetchMessage();
    }
}
