/*
 * Drives a binding flow with a speaker device. The screen requests a bind code and shows it, then
 * runs a countdown of up to 181 seconds after which the code is reported as expired. While the
 * screen is resumed, it polls the server every five seconds for the bind state. All timer ticks,
 * the timeout and the polls pass through uiHandler, so UI changes happen on the main thread. A
 * polled result of "1" opens MIUnbindActivity and finishes this screen.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.Base;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindMIActivity extends BaseActivity {
    @BindView(R.id.tv_bind_time)
    TextView bindTimeView;
    @BindView(R.id.btn_get_code)
    TextView getCodeButton;
    @BindView(R.id.tv_code)
    TextView codeView;

	/**
	 * The task object doubles as an identity token. Handler messages carry it, and messages from a
	 * replaced or cancelled task are ignored.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;
    private int countdown;
    /**
     * The first tick comes one second after start and lowers 181 to 180, so the display counts 180
     * down to 1. The 181st tick reaches 0 and triggers the timeout.
     */
    private final int totalSeconds = 181;
    /**
     * The Timer runs on a daemon thread and only posts ticks to uiHandler, which changes the
     * countdown and updates the UI. Reaching 0 resets the value and sends the timeout message.
     */
    private void startCountdown() {
        countdown = totalSeconds;
        countdownTimer = new Timer(true);
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                // The running task is passed as obj so the handler can tell current ticks from
                // stale ones.
                uiHandler.obtainMessage(tickMessage, this).sendToTarget();
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }
	
	/**
	 * Safe to call when nothing is running. Clearing countdownTask makes any ticks or timeout
	 * messages still queued fail the identity check.
	 */
	private void stopCountdown() {
		if (null != countdownTimer) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (null != countdownTask) {
			countdownTask.cancel();
			countdownTask = null;
		}
        countdown = totalSeconds;
	}

    /**
     * Message codes: 110 and 111 come from the countdown; 1 comes from the poll loop.
     */
    private final int tickMessage = 110;
    private final int timeoutMessage = 111;
    private final int reqForStateMessage = 1;
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case tickMessage:
                // Drops ticks queued by a task that has since been stopped or replaced.
                if (msg.obj != countdownTask) {
                    break;
                }
                countdown--;
                if (0 == countdown) {
                    // The countdown is reset before the timeout is sent. The message keeps the
                    // same task object so it passes the check at the timeout case.
                    countdown = totalSeconds;
                    uiHandler.sendMessage(uiHandler.obtainMessage(timeoutMessage, msg.obj));
                    break;
                }
                bindTimeView.setText(String.format(
                        getResources().getString(R.string.bind_time), countdown));
                break;

            case timeoutMessage:
                if (msg.obj != countdownTask) {
                    break;
                }
                // Stopping first nulls the task, so any later queued ticks are ignored. The button
                // text then invites the user to fetch a new code.
                stopCountdown();
                bindTimeView.setText(getResources().getString(R.string.bind_time_out));
                getCodeButton.setText(getResources().getString(R.string.bind_button_text2));
                break;
            case reqForStateMessage:
                checkBindState();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Result "0" fills the bind_step_4 text with the code from getMsg. "1" means already bound and
     * "2" means incomplete parameters; both reset the code text and show a toast. Any other result
     * or a failed request only closes the progress dialog.
     */
    private void requestBindCode() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            AppUtils.showNoNetwork(this);
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("IDC", mCurUser.idc);
        showProgressDialog();
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.bindCommandUrl(), Base.class, "getBindCode", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isReady, T data, VolleyError error, String tag) {
                closeProgressDialog();
                if (data instanceof Base && isReady) {
                    Base value = (Base) data;
                    if (TextUtils.equals(value.getResult(), "0")) {
                        String bindStep4 = String.format(getResources().getString(R.string.bind_step_4), value.getMsg());
                        codeView.setText(bindStep4);
                    } else if (TextUtils.equals(value.getResult(), "1")) {
                        codeView.setText(getResources().getString(R.string.bind_button_text1));
                        ToastUtil.showToast(JalraRioApp.getInstance(), "已经绑定");
                    } else if (TextUtils.equals(value.getResult(), "2")) {
                        codeView.setText(getResources().getString(R.string.bind_button_text1));
                        ToastUtil.showToast(JalraRioApp.getInstance(), "参数不完成");
                    }
                }
            }
        });
    }

    private void checkBindState() {
        if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
            // Polling stays silent when offline; the next poll simply tries again.
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("IDC", mCurUser.idc);
        RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.queryBindCommandUrl(), Base.class, "getBindStates", params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean isReady, T data, VolleyError error, String tag) {
                if (data instanceof Base && isReady) {
                    Base value = (Base) data;
                    // Binding is complete, so the screen moves to MIUnbindActivity and removes
                    // itself.
                    if (TextUtils.equals(value.getResult(), "1")) {
                        Intent newIntent = new Intent(BindMIActivity.this, MIUnbindActivity.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                        finish();
                    } else if (TextUtils.equals(value.getResult(), "2")) {
                        ToastUtil.showToast(JalraRioApp.getInstance(), "参数不完成");
                    }
                }
            }
        });

    }

    private void showTitle() {
        String text = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(text)){
            title.setText(R.string.mi_sound_box); }
        else {
            title.setText(text);
        }
    }

    // Polls the bind state every five seconds while the screen is visible
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself first and then sends a poll message. Because both go through
            // uiHandler, removeCallbacksAndMessages in onPause stops the loop.
            uiHandler.postDelayed(timeoutRunnable, 5 * 1000);
            Message msg = uiHandler.obtainMessage();
            msg.what = reqForStateMessage;
            uiHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_mi);
        showTitle();
        // The countdown starts alongside the first code request rather than waiting for its
        // response.
        startCountdown();
        requestBindCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll loop was already stopped in onPause. This stops the timer and cancels both
        // tagged requests.
        stopCountdown();
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("getBindCode");
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("getBindStates");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also drops any countdown tick or timeout messages queued at this moment.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called directly so one poll runs at once and the five-second loop restarts.
        timeoutRunnable.run();
    }

    @OnClick(R.id.btn_get_code)
	void getCodeButtonClick() {
		// Restarts the countdown from 181 and requests a fresh code.
		stopCountdown();
        startCountdown();
        getCodeButton.setText(getResources().getString(R.string.bind_button_text1));
        requestBindCode();
	}
}
