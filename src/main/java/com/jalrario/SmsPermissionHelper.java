/*
 * Sends an SMS through the activity once SEND_SMS is granted. sendSmsWithPermission sends at once
 * if the permission is held. Otherwise it stores a PendingSmsRequest and either has the activity
 * show a rationale or requests the permission with request code 0. onPermissionResult handles code
 * 0: it runs the pending request on a grant or reports never-ask or denial, then drops it. The
 * pending request holds the activity weakly, and each of its actions does nothing once the
 * activity is gone.
 */
package com.jalrario;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SmsPermissionHelper {

    private static final String[] SMS_PERMISSIONS = new String[]{"android.permission.SEND_SMS"};

    /**
     * Only one request is pending at a time; a new send replaces an unanswered one.
     */
    private static GrantableRequest pendingRequest;

    static void onPermissionResult(BaseNoTitleActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, SMS_PERMISSIONS)) {
                    activity.onSmsPermissionNeverAsk();
                } else {
                    activity.onSmsPermissionDenied();
                }
                // Cleared after every code-0 result, whatever the outcome.
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    static void sendSmsWithPermission(BaseNoTitleActivity activity, String phoneNumber, String messageBody) {
        if (PermissionUtils.hasSelfPermissions(activity, SMS_PERMISSIONS)) {
            activity.sendSms(phoneNumber, messageBody);
            return;
        }
        pendingRequest = new PendingSmsRequest(activity, phoneNumber, messageBody);
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, SMS_PERMISSIONS)) {
            activity.showSmsRationale(pendingRequest);
        } else {
            ActivityCompat.requestPermissions(activity, SMS_PERMISSIONS, 0);
        }
    }

    private static final class PendingSmsRequest implements GrantableRequest {
        private final WeakReference<BaseNoTitleActivity> activityRef;
        private final String phoneNumber;
        private final String messageBody;

        private PendingSmsRequest(BaseNoTitleActivity activity, String phoneNumber, String messageBody) {
            this.activityRef = new WeakReference<>(activity);
            this.phoneNumber = phoneNumber;
            this.messageBody = messageBody;
        }

        @Override
        public void grant() {
            BaseNoTitleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.sendSms(phoneNumber, messageBody);
        }

        @Override
        public void cancel() {
            BaseNoTitleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onSmsPermissionDenied();
        }

        /**
         * Called after the rationale; it uses code 0 so that the result reaches
         * onPermissionResult.
         */
        @Override
        public void proceed() {
            BaseNoTitleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, SMS_PERMISSIONS, 0);
        }
    }
}
