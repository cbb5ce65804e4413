/*
 * Launch screen: sets the app config mode to 2 before the base onCreate runs, then opens
 * WelcomeActivity with no transition animation and finishes at once.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.jalrario.util.AppConfig;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppConfig.getInstance().setMode(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        openWelcome();
    }

    private void openWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the key cannot leave the launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
