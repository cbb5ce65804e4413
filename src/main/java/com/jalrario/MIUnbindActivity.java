/*
 * Screen with one button that asks the server to unbind the MI speaker from the current car. After
 * a network check it sends the car's IDC with the request tag "unBindCommand" and shows a progress
 * dialog. It then closes the dialog, shows the server's message, and finishes when the result is
 * "0". onDestroy cancels any request still pending under that tag.
 */
package com.jalrario;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalrario.bean.Base;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;

import java.util.Map;

/**
 * Shown by BindMIActivity once the MI speaker is bound to the current car: unbinds it
 * (unBindCommand, result "0" = unbound, as "0" is success for bindCommand) and closes.
 */
public class MIUnbindActivity extends BaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout goes through BaseActivity.setContentView, which is what makes the title view
        // non-null for the next line.
        setContentView(R.layout.activity_mi_unbind);
        title.setText(R.string.mi_sound_box);
        findViewById(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
            }
        });
    }

    private void unbind() {
        // Without a network this shows the no-network notice and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("IDC", mCurUser.idc);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.unbindCommandUrl(), Base.class, "unBindCommand", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isReady, T data, VolleyError error, String tag) {
                closeProgressDialog();
                // A failed or non-Base response only closes the progress dialog and shows nothing
                // else.
                if (data instanceof Base && isReady) {
                    Base value = (Base) data;
                    ToastUtil.showToast(JalraRioApp.getInstance(), value.getMsg());
                    // Any result other than "0" keeps the screen open after the message, so the
                    // user can tap unbind again.
                    if (TextUtils.equals(value.getResult(), "0")) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same tag as the request, so a reply that comes after the screen is gone
        // is dropped.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("unBindCommand");
    }
}
