/*
 * Shows the start background and saves a multidex record built from the APK digest on a worker
 * thread, then waits for the finish broadcast or a 15000 ms timeout. Both exit paths touch the
 * same state, the receiver field and the shared handler. Each one unregisters the receiver, drops
 * every pending handler message, closes the screen without animation and ends the process.
 */
package com.jalrario;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.jalrario.util.AppPrefs;
import com.jalrario.util.BackgroundUtil;

/**
 * Start-up screen that shows a background and runs preloadData on a worker thread. It ends the
 * whole process when "com.jalrario.ACTION_FINISH" arrives or after 15 s, whichever comes first.
 * Both paths run the same teardown.
 */
public class LoadResActivity extends Activity {

    private BroadcastReceiver finishReceiver;
    /**
     * Static, so it lives as long as the process. Removing all of its callbacks also cancels the
     * pending timeout, so once one exit path has run the other cannot fire.
     */
    private static Handler handler = new Handler();
    private void registerFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (finishReceiver != null) {
                    unregisterReceiver(finishReceiver);
                }
                handler.removeCallbacksAndMessages(null);
                overridePendingTransition(0, 0);
                finish();
                System.exit(0);
            }
        };
        IntentFilter finishFilter = new IntentFilter(
                "com.jalrario.ACTION_FINISH");
        registerReceiver(finishReceiver, finishFilter);
    }

    /**
     * Called from doInBackground, so the digest is read and saved on the AsyncTask worker thread
     * rather than the main thread.
     */
    public void preloadData(Context context) {
        AppPrefs.getInstance().saveMultiDexBean(context, JalraRioApp.getApkDigest(context));
    }

    class PreloadTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            preloadData(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * Left empty so the back key cannot leave this screen; it ends only through the broadcast or
     * the timeout.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BackgroundUtil.setBackground(getWindow().getDecorView(), this,
                R.drawable.start_bg);
        new PreloadTask().execute();
        registerFinishReceiver();
        // Runs after 15000 ms, and only if the finish broadcast has not already cleared the
        // handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishReceiver != null) {
                    unregisterReceiver(finishReceiver);
                }
                handler.removeCallbacksAndMessages(null);
                overridePendingTransition(0, 0);
                finish();
                System.exit(0);
            }
        }, 15000);
    }

    @Override
    protected void onDestroy() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        super.onDestroy();
    }
}
