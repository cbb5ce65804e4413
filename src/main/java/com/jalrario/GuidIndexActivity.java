/*
 * Shows a guide view configured from intent extras: a JSON array of points, a page index, a
 * display type and an optional JSON view matrix.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalrario.util.ResponseParser;
import com.jalrario.widget.MyGuidView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidIndexActivity extends BaseActivity {

    private MyGuidView guideView;

    @Override
    protected void onCreateView(Bundle arg0) {
        this.guideView = new MyGuidView(this);
        String pointsArray = getIntent().getStringExtra("POINTS_VALUE");
        int pageName = getIntent().getIntExtra("PAGE_NAME",0);
        int physicShow = getIntent().getIntExtra("PHYSICAL_SHOW_TYPE",0);
        String viewMatrix = getIntent().getStringExtra("VIEW_MATRIX");
        // The setters run in order, so bad points JSON skips the page, display-type and matrix
        // settings, while a bad matrix skips only itself. In both cases the view is still set as
        // content.
        try {
            JSONArray pointsJsonArray = new JSONArray(pointsArray);
            guideView.setPointArray(pointsJsonArray);
            guideView.setPageNameIndex(pageName);
            guideView.setPhysicaShow(physicShow);
            if(!ResponseParser.isBlankString(viewMatrix)){
                JSONObject jsonObject = new JSONObject(viewMatrix);
                guideView.setViewMatrix(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.setContentView(this.guideView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here, so the guide is not closed from the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

}
