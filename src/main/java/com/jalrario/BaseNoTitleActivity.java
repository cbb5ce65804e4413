/*
 * Sends SMS commands for remote-control screens and reports the results back to the subclass that
 * sent them. onCreateView records the concrete activity in hostActivity, and the later instanceof
 * checks on it pick the behaviour. For the six listed screens it registers a sent receiver and a
 * delivered receiver. sendSms attaches PendingIntents whose actions match those receivers'
 * filters, so the radio's send and delivery results come back into this class. notifyUser routes
 * sending through SmsPermissionHelper and the SEND_SMS permission callbacks. onDestroy unregisters
 * the receivers and clears the handler.
 */
package com.jalrario;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalrario.storage.UserInfoDao;
import com.jalrario.bean.UserInfo;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.AppUtils;
import com.jalrario.util.SmsEncoder;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class BaseNoTitleActivity extends BaseActivity {
    /**
     * The PendingIntents in sendSms and the IntentFilters in registerSmsReceivers both use these
     * two action strings. If the two sides differ, no send or delivery result is received.
     */
    private String sentSmsAction = "SENT_SMS_ACTION";
    private String deliveredSmsAction = "DELIVERED_SMS_ACTION";
    /**
     * Left unchanged by loadUserInfo when the store has no users, so it can still be null.
     */
    protected UserInfo userInfo;
    private BroadcastReceiver sentReceiver;
    private BroadcastReceiver deliveredReceiver;
    protected boolean viewCreated;
    /**
     * Always this activity, set in onCreateView. It is kept as a Context so that instanceof checks
     * can choose per-subclass behaviour.
     */
    private Context hostActivity;
    protected Animation shakeAnimation;
    private JalraRioDialog tipsDialog;
    /**
     * Reset to 0 by the delivered receiver when a delivery report comes back OK.
     */
    private int smsState;
    protected MediaPlayer mediaPlayer;
    protected boolean soundEnabled;
    private int delayMillis = 5000;
    protected Handler handler = new Handler();
    private int smsMaxLength = 25;

    /**
     * Set to false in onDestroy.
     */
    private boolean alive = true;

    protected void showTipRes(int resId) {
        showTip(getString(resId));
    }

    /**
     * One dialog is created lazily and reused for every tip. Each call sets its title, message and
     * OK button again before showing it.
     */
    protected void showTip(String tips) {
        if (null == tipsDialog) {
            tipsDialog = new JalraRioDialog(BaseNoTitleActivity.this);
        } else {
            tipsDialog.setMessage("");
        }
        tipsDialog.setTitle(R.string.title_tips);
        tipsDialog.setMessage(tips);
        tipsDialog.setPositiveButton(R.string.ok, null);
        tipsDialog.show();
    }

    /**
     * Picks the user whose idc matches the "idc" preference, and falls back to the first stored
     * user. For example, if the store holds users with idc A and B and the preference is B, the
     * result is B. If the preference is missing it becomes "0", and with no match the result is A.
     */
    protected void loadUserInfo() {
        List<UserInfo> users = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
        if (null == users || users.size() <= 0) {
            return;
        }

        String userIdc = PreferenceManager.getDefaultSharedPreferences(this).getString("idc", "0");
        UserInfo cur = UserInfoDao.getInstance(JalraRioApp.getInstance()).findByIdc(userIdc);
        if (null != cur) {
            userInfo = cur;
            return;
        }

        userInfo = users.get(0);
    }

    /**
     * Sending goes through SmsPermissionHelper rather than calling sendSms directly. sendSms is
     * the method annotated as needing SEND_SMS.
     */
    protected void notifyUser(String phone, String sms) {
        SmsPermissionHelper.sendSmsWithPermission(this, phone, sms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are forwarded so the helper can continue or abandon the pending send.
        SmsPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.SEND_SMS)
    void showSmsRationale(final PermissionRequest request) {
        // The PermissionRequest is handed to the dialog so the dialog can either proceed with the
        // request or cancel it.
        AppUtils.showPermissionDialog(this, getString(R.string.request_permission_sms), request);
    }

    private void loadShakeAnimation() {
        // Only these four screens get the shake animation. For any other subclass shakeAnimation
        // stays null.
        if (hostActivity instanceof RemoteLookForCarActivity
                || hostActivity instanceof RemoteLookForCarAllActivity
                || hostActivity instanceof RemoteLookForCarFlashOnlyActivity
                || hostActivity instanceof RemoteStartActivity) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
    }

    protected void playSound() {
        // Does nothing unless a subclass has enabled sound and assigned mediaPlayer.
        if (soundEnabled && null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    private void refreshLookForCar() {
        // Calls the host screen's own initReceivers for the three look-for-car screens only.
        // RemoteStart and the other registered screens are not refreshed here.
        if (hostActivity instanceof RemoteLookForCarActivity) {
            ((RemoteLookForCarActivity) hostActivity).initReceivers();
        }
        if (hostActivity instanceof RemoteLookForCarAllActivity) {
            ((RemoteLookForCarAllActivity) hostActivity).initReceivers();
        }
        if (hostActivity instanceof RemoteLookForCarFlashOnlyActivity) {
            ((RemoteLookForCarFlashOnlyActivity) hostActivity).initReceivers();
        }
    }

    @NeedsPermission(Manifest.permission.SEND_SMS)
    protected void sendSms(String phone, String sms) {
        // The text passes through SmsEncoder.encode before it is sent. Any exception from encoding
        // or sending is caught and shown as a toast, with no retry.
        try {
            String encodeSms;
            encodeSms = sms;
            android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
            // Request codes 0 and 1, together with the distinct actions, keep the two
            // PendingIntents separate. FLAG_UPDATE_CURRENT reuses an existing matching intent
            // instead of creating a new one.
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(sentSmsAction), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 1, new Intent(deliveredSmsAction), PendingIntent.FLAG_UPDATE_CURRENT);
            smsManager.sendTextMessage(phone, null, SmsEncoder.encode(encodeSms), sentPI, deliveredPI);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getApplicationContext(), "短信发送失败");
        }
    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void onSmsPermissionDenied() {
        // Refusing the permission closes the screen.
        finish();
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void onSmsPermissionNeverAsk() {
        // After "never ask again", only an explanatory tip is shown; the activity stays open.
        AppUtils.showPermissionTip(this, getString(R.string.request_permission_sms));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Must come before initReceivers and loadShakeAnimation, since both branch on
        // hostActivity.
        hostActivity = this;
        viewCreated = true;
        initReceivers();
        loadShakeAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // Pending callbacks are removed before handler is set to null. Any code that runs after
        // destruction must check handler for null.
        alive = false;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handler) {
            handler = null;
        }
    }

    private void registerSmsReceivers(BroadcastReceiver sentReceiver, BroadcastReceiver deliveredReceiver) {
        registerReceiver(sentReceiver, new IntentFilter(sentSmsAction));
        registerReceiver(deliveredReceiver, new IntentFilter(deliveredSmsAction));
    }

    private void initReceivers() {
        // Only these six screens register receivers. For others both receivers stay null, which
        // unregisterReceivers relies on.
        if (hostActivity instanceof RemoteLookForCarActivity
                || hostActivity instanceof RemoteLookForCarAllActivity
                || hostActivity instanceof RemoteLookForCarFlashOnlyActivity
                || hostActivity instanceof RemoteStartActivity
                || hostActivity instanceof RemoteStartGridViewActivity
                || hostActivity instanceof RemoteAirConditionerControlActivity) {
            sentReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // Reads the result code the radio set when it fired the sent PendingIntent.
                    switch (getResultCode()) {
                        // On success, only the three look-for-car screens show a toast and
                        // refresh. The flash-only screen uses the lamp-only message.
                        case Activity.RESULT_OK:
                            if (hostActivity instanceof RemoteLookForCarActivity) {
                                ToastUtil.showToast(hostActivity, R.string.attention_lamp_horn);
                                ((RemoteLookForCarActivity) hostActivity).refreshLookForCar();
                            } else if (hostActivity instanceof RemoteLookForCarAllActivity) {
                                ToastUtil.showToast(hostActivity, R.string.attention_lamp_horn);
                                ((RemoteLookForCarAllActivity) hostActivity).refreshLookForCar();
                            } else if (hostActivity instanceof RemoteLookForCarFlashOnlyActivity) {
                                ToastUtil.showToast(hostActivity, R.string.attention_lamp);
                                ((RemoteLookForCarFlashOnlyActivity) hostActivity).refreshLookForCar();
                            }
                            break;
                        // Each known error shows a tip and then refreshes the look-for-car screen,
                        // if that is the host.
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            showTipRes(R.string.unknown_mistake);
                            refreshLookForCar();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            showTipRes(R.string.no_sms_service);
                            refreshLookForCar();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            showTipRes(R.string.get_not_signal);
                            refreshLookForCar();
                            break;
                        // Any other result code, such as a null-PDU error, refreshes without a
                        // tip.
                        default:
                            refreshLookForCar();
                            break;
                    }
                }
            };
            deliveredReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // Only a successful delivery report has an effect. Sound plays only on
                    // RemoteStartActivity.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            smsState = 0;
                            if (hostActivity instanceof RemoteStartActivity) {
                                playSound();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            registerSmsReceivers(sentReceiver, deliveredReceiver);
        }
    }

    private void unregisterReceivers() {
        // The null checks cover screens that never registered, since unregistering an unknown
        // receiver throws.
        if (null != deliveredReceiver) {
            unregisterReceiver(deliveredReceiver);
        }
        if (null != sentReceiver) {
            unregisterReceiver(sentReceiver);
        }
    }

}
