/*
 * Screen where the user picks one of four report types. The choice is held as a HashMap with the
 * flag keys imv_all, imv_eye, imv_way and imv_eye_way, each holding "1" or "0". SerializeUtil
 * turns the map into a String stored in the default SharedPreferences under "ReportTypeActivity".
 * initViews loads that map, or seeds a default with only imv_eye_way set, and updateIcons shows
 * one check icon per set flag. A row click sets one flag to "1" and the rest to "0", and onPause
 * writes the map back. The static getReportType reads the same preference from any Context and
 * turns it into a code from 0 to 3.
 */
package com.telsano.navipoi.gaode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.util.SerializeUtil;
import com.jalrario.util.ResponseParser;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class ReportTypeActivity extends com.jalrario.BaseActivity {
    /**
     * Assigned in initViews and reused by onPause for saving.
     */
    private SharedPreferences prefs;
    /**
     * Starts empty; initViews either replaces it with the stored map or fills it with the default
     * flags.
     */
    private HashMap<String, Object> reportTypes = new HashMap<String, Object>();

    /**
     * Returns 0 for imv_all, 1 for imv_eye, 2 for imv_way or 3 for imv_eye_way. For example, a
     * stored map with imv_all "0" and imv_eye "1" returns 1. A missing preference, an empty map, a
     * deserialization exception (which is only printed) or no flag equal to "1" all leave the
     * default of 3.
     */
    public static int getReportType(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String reportTypeStr = prefs.getString("ReportTypeActivity","");
        int report_type = 3;
        if (!ResponseParser.isEmpty(reportTypeStr)) {
            try {
                HashMap<String, Object> reportTypes = SerializeUtil.deserialize(reportTypeStr);
                if (!reportTypes.isEmpty()) {
                    // The order of the checks decides the priority: if several flags were "1", the
                    // earliest key checked wins.
                    if (reportTypes.get("imv_all").equals("1")){
                        report_type = 0;
                    }else if(reportTypes.get("imv_eye").equals("1")){
                        report_type = 1;
                    }else if(reportTypes.get("imv_way").equals("1")){
                        report_type = 2;
                    }else if(reportTypes.get("imv_eye_way").equals("1")){
                        report_type = 3;
                    }
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return report_type;
    }

    /**
     * Each icon is shown exactly when its flag equals "1", so the screen mirrors the map after
     * loading.
     */
    private void updateIcons(){
        if (reportTypes != null) {
            if (reportTypes.get("imv_all").equals("1")){
                findViewById(R.id.imv_all).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imv_all).setVisibility(View.GONE);
            }
            if(reportTypes.get("imv_eye").equals("1")){
                findViewById(R.id.imv_eye).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imv_eye).setVisibility(View.GONE);
            }
            if(reportTypes.get("imv_way").equals("1")){
                findViewById(R.id.imv_way).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imv_way).setVisibility(View.GONE);
            }
            if(reportTypes.get("imv_eye_way").equals("1")){
                findViewById(R.id.imv_eye_way).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imv_eye_way).setVisibility(View.GONE);
            }
        }
    }

    public void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // mSlidingMenu and mSnTv come from BaseActivity; here sliding is turned off and the shared
        // title is hidden.
        mSlidingMenu.setSlidingEnabled(false, false);
        mSnTv.setVisibility(View.GONE);
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title2)).setText(R.string.report_type);
        // title3 is hidden, so there is no explicit save button; the choice is persisted in
        // onPause.
        findViewById(R.id.title3).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title3)).setText(R.string.save);
        findViewById(R.id.close_all_layout).setOnClickListener(this);
        findViewById(R.id.close_eye_layout).setOnClickListener(this);
        findViewById(R.id.close_way_layout).setOnClickListener(this);
        findViewById(R.id.close_eye_way_layout).setOnClickListener(this);

        // Uses the same preference key that getReportType reads and onPause writes.
        String reportTypeStr = prefs.getString("ReportTypeActivity","");
        if (!ResponseParser.isEmpty(reportTypeStr)) {
            try {
                // Replaces the field with the stored map; if that map is empty, the icons keep
                // whatever visibility the layout defines.
                reportTypes = SerializeUtil.deserialize(reportTypeStr);
                if (!reportTypes.isEmpty()) {
                    updateIcons();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // When nothing is stored yet, imv_eye_way is preselected, which matches the default
            // code 3 returned by getReportType.
            reportTypes.put("imv_all","0");
            reportTypes.put("imv_eye","0");
            reportTypes.put("imv_way","0");
            reportTypes.put("imv_eye_way","1");
            updateIcons();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case updates the icons and the flags together, so the map always matches what is
        // shown. Changes only reach storage when onPause runs.
        switch (v.getId()) {
            case R.id.close_all_layout:
                findViewById(R.id.imv_all).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_eye).setVisibility(View.GONE);
                findViewById(R.id.imv_way).setVisibility(View.GONE);
                findViewById(R.id.imv_eye_way).setVisibility(View.GONE);
                reportTypes.put("imv_all","1");
                reportTypes.put("imv_eye","0");
                reportTypes.put("imv_way","0");
                reportTypes.put("imv_eye_way","0");
                break;
            case R.id.close_eye_layout:
                findViewById(R.id.imv_all).setVisibility(View.GONE);
                findViewById(R.id.imv_eye).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_way).setVisibility(View.GONE);
                findViewById(R.id.imv_eye_way).setVisibility(View.GONE);
                reportTypes.put("imv_all","0");
                reportTypes.put("imv_eye","1");
                reportTypes.put("imv_way","0");
                reportTypes.put("imv_eye_way","0");
                break;
            case R.id.close_way_layout:
                findViewById(R.id.imv_all).setVisibility(View.GONE);
                findViewById(R.id.imv_eye).setVisibility(View.GONE);
                findViewById(R.id.imv_way).setVisibility(View.VISIBLE);
                findViewById(R.id.imv_eye_way).setVisibility(View.GONE);
                reportTypes.put("imv_all","0");
                reportTypes.put("imv_eye","0");
                reportTypes.put("imv_way","1");
                reportTypes.put("imv_eye_way","0");
                break;
            case R.id.close_eye_way_layout:
                findViewById(R.id.imv_all).setVisibility(View.GONE);
                findViewById(R.id.imv_eye).setVisibility(View.GONE);
                findViewById(R.id.imv_way).setVisibility(View.GONE);
                findViewById(R.id.imv_eye_way).setVisibility(View.VISIBLE);
                reportTypes.put("imv_all","0");
                reportTypes.put("imv_eye","0");
                reportTypes.put("imv_way","0");
                reportTypes.put("imv_eye_way","1");
                break;
        }
    }

    @Override
    protected void onSNChanged(String sn) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout is set before initViews, because initViews looks up the title and row views.
        setContentView(R.layout.activity_report_type);
        initViews();
        getReportType(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saved whenever the screen pauses, using a synchronous commit. On an IOException the
            // error is printed and the previous stored value stays.
            String sRet = SerializeUtil.serialize(reportTypes);
            prefs.edit().putString("ReportTypeActivity",sRet).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
