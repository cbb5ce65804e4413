/*
 * Checks remote start falling back to SMS on one RemoteStartActivity. An online start asks for the
 * control password and sends over the network; with no active network, startBySms brings the
 * screen to its SMS prompt and the SEND_SMS request. A granted result sends the command by SMS to
 * the user's SIM number; a denied result, with the rationale flag set, leaves the screen
 * finishing. The grant and deny passes run in that order, each resetting the application's
 * permission state before calling startBySms.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.ControlPasswordTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * SMS start (menu 82) without a network: the command goes out by SMS once SEND_SMS is granted;
 * refused, the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSendTest {

    /**
     * One value ties together the request check, the grant, the denial and the result callback.
     */
    static final String SEND_SMS = "android.permission.SEND_SMS";

    /** Taps "start" offline and agrees to send by SMS. */
    static void startBySms(RemoteStartActivity start) {
        // Needs a dialog from the step before, since getLatestDialog would otherwise be null;
        // dismissing it lets the await below see only the new SMS prompt.
        ShadowDialog.getLatestDialog().dismiss();
        click(start, R.id.remote_on);
        await(() -> MainScreenTest.dialogText().contains(text(R.string.please_use_sms_ctrl_tips)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Agreeing to the prompt makes the screen request SEND_SMS; only the first requested
        // permission is checked.
        assertEquals(SEND_SMS, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void sendsWhenGrantedAndClosesWhenRefused() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        server().setControlPassword(user.idc, "123456");
        main.openConfig(MenuActionHelper.findChildConfig(user, "82"), false);
        RemoteStartActivity start = next(main, RemoteStartActivity.class);

        // online: the control password is asked once and the command sent over the network
        click(start, R.id.remote_on);
        await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        InputDialog pwd = (InputDialog) ShadowDialog.getLatestDialog();
        pwd.getPwdInput().setText("123456");
        pwd.findViewById(R.id.btn_positive).performClick();
        // One second of looper time lets the network command finish before the network is removed.
        idle(1000);

        // A null active network is what puts the screen offline, so remote_on now shows the SMS
        // prompt.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startBySms(start);
        // The grant is set on the application as well as reported to the callback, so a later
        // permission check by the screen also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SEND_SMS);
        start.onRequestPermissionsResult(0, new String[]{SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The SMS goes to the SIM number from the default user info.
        assertEquals(user.SimNum, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // Denying it again makes the second startBySms request the permission anew.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(SEND_SMS);
        startBySms(start);
        // The denial is reported with the rationale flag set for SEND_SMS; the screen is then
        // expected to be finishing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(SEND_SMS, true);
        start.onRequestPermissionsResult(0, new String[]{SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(start.isFinishing());
    }
}
