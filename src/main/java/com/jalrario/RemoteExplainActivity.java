/*
 * Shows an explanation overlay chosen by the key_type extra and closes on any tap on the root
 * view. Type 1 shows the find-car panel. Types 2, 3 and 4 show a control panel and place a pointer
 * image at the x and y of the first object in the POINTS_VALUE JSON array. After a panel is shown,
 * the PreferenceStore disable method for that type is called; any other type shows only the bare
 * layout.
 */
package com.jalrario;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrario.storage.PreferenceStore;
import com.jalrario.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteExplainActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    /**
     * Defaults to -1 when the extra is missing, which matches no branch.
     */
    private int type = -1; // 1 远程寻车， 2 进入遥控车的提示

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == rootView) {
            finish();
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        // From Lollipop the window is full screen, so raw y values fit. Older versions only drop
        // the title bar, so the status bar remains and the y offsets below subtract its height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 版本大于5.0的手机
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        type = getIntent().getIntExtra("key_type", -1);

        rootView = View.inflate(this, R.layout.activity_remote_explain, null);
        setContentView(rootView);
        rootView.setOnClickListener(this);
        if (type == 1) {
            findViewById(R.id.ll_look_for_car).setVisibility(View.VISIBLE);
            PreferenceStore.getInstance(this).disableRemoteFindCarDisplay();
        } else if (type == 2) {
            findViewById(R.id.rl_control).setVisibility(View.VISIBLE);
            String xmlPoints = getIntent().getStringExtra("POINTS_VALUE");
            try {
                ImageView imv_pointer = (ImageView) findViewById(R.id.imv_pointer);
                // Only element 0 is read; e.g. [{"x":120,"y":400}] gives leftMargin 120 and
                // topMargin 400, or 400 minus the status bar height before Lollipop.
                JSONArray jsonArray = new JSONArray(xmlPoints);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imv_pointer.getLayoutParams();
                layoutParams.leftMargin = jsonObject.getInt("x");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 版本大于5.0的手机
                    layoutParams.topMargin = jsonObject.getInt("y");
                } else {
                    layoutParams.topMargin = jsonObject.getInt("y") - AppUtils.getStatusBarHeight(this);
                }
                imv_pointer.setLayoutParams(layoutParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferenceStore.getInstance(this).disableDisplayRemoteControl();
        } else if (type == 3 || type == 4) {// 3 护眼灯，4 空调
            // Types 3 and 4 share one panel and pointer and differ only in which preference is
            // disabled.
            findViewById(R.id.rl_eye_guard_control).setVisibility(View.VISIBLE);
            String xmlPoints = getIntent().getStringExtra("POINTS_VALUE");
            ImageView imv_pointer = (ImageView) findViewById(R.id.imv_eye_pointer);
            try {
                JSONArray jsonArray = new JSONArray(xmlPoints);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imv_pointer.getLayoutParams();
                layoutParams.leftMargin = jsonObject.getInt("x");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 版本大于5.0的手机
                    layoutParams.topMargin = jsonObject.getInt("y");
                } else {
                    layoutParams.topMargin = jsonObject.getInt("y") - AppUtils.getStatusBarHeight(getApplicationContext());
                }
                imv_pointer.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type == 3) {
                PreferenceStore.getInstance(this).disableDisplayRemoteEyeGuardControl();
            } else if (type == 4) {
                PreferenceStore.getInstance(this).disableDisplayRemoteAirConditionerControl();
            }
        }

        rootView.setOnClickListener(this);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

}
