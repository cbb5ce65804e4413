/*
 * Requests four runtime permissions for WelcomeActivity and routes the outcome to its callbacks.
 * requestPermissions either reports success at once, hands the activity a WelcomePermissionRequest
 * to explain the request first, or asks the system directly. handleRequestResult turns the
 * system's answer for request code 1 into granted, denied or never-ask-again.
 */
package com.jalrario;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomePermissions {
	private static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.CAMERA"};

	static void requestPermissions(WelcomeActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
			target.onPermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
			target.showRationaleForPermissions(new WelcomePermissions.WelcomePermissionRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
		}
	}

	static void handleRequestResult(WelcomeActivity target, int requestCode, int[] grantResults) {
		switch(requestCode) {
		case 1:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.onPermissionGranted();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
				target.onPermissionNeverAskAgain();
			} else {
				target.onPermissionDenied();
			}
			break;
		default:
			break;
		}

	}

	private static final class WelcomePermissionRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale does not keep a finished activity alive; proceed and
		 * cancel do nothing once it is gone.
		 */
		private final WeakReference<WelcomeActivity> weakTarget;

		private WelcomePermissionRequest(WelcomeActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			WelcomeActivity target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
		}

		@Override
		public void cancel() {
			WelcomeActivity target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			target.onPermissionDenied();
		}
	}
}
