/*
 * Opens with an empty view, reads the "lat" and "lon" int extras as doubles, shows a toast when a
 * required navigation package is not found, and finishes at once.
 */
package com.jalrario;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalrario.util.AesEncryptor;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;

public class MapBarActivity extends BaseActivity {

    private double latitude = 0.0;
    private double longitude = 0.0;


    private String cipherText = "KljTsMuWCID5tUJpKdW/Z9OUcszbWLnbNHA1lbaRl7E=";


    @Override
    protected void onCreateView(Bundle savedInstanteState) {
        setContentView(new View(this));
        String key = this.getString(R.string.string_aes);
        String context = cipherText;
        // Both extras are divided by one million: 39900000 becomes 39.9, and a missing extra gives
        // 0.0.
        latitude = (getIntent().getIntExtra("lat", 0)) / 1000000.0;
        longitude = (getIntent().getIntExtra("lon", 0)) / 1000000.0;
        try {
            AesEncryptor.decrypt(context, key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (CommonUtil.getAppVersionCode((Context) this, "com.mapbar.android.mapnavi.invoke") == -1) {
            ToastUtil.show(this, R.string.not_install_online_navi);
        }
        this.mSnTv.setVisibility(View.GONE);
        this.findViewById(R.id.titlebar).setVisibility(View.GONE);
        this.finish();

    }

    @Override
    protected void onSNChanged(String newSN) {

    }

}
