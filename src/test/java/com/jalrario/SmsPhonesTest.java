/*
 * Drives the list of phones allowed to command the car by SMS, from the settings row to the
 * accredit screen. Each add goes accredit screen, check screen, finished check, then an OK result
 * handed back to the accredit screen by hand, after which the test waits for the list to grow by
 * one. Five adds fill the list, a sixth ends in the limit toast, and deleting the last row leaves
 * the first four in order.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.ControlPasswordTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalrario.widget.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The phones allowed to command the car by SMS (settings row of menu 58): add up to five, delete. */
@RunWith(RobolectricTestRunner.class)
public class SmsPhonesTest {

    /**
     * Joins the adapter's items in list order with commas, using the ListView's count as the
     * bound; three items a, b, c give "a,b,c", and an empty list gives "".
     */
    static String phones(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            text.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        return text.toString();
    }

    @Test
    public void addFiveThenRefuseASixthAndDeleteTheLast() throws Exception {
        RemoteControlSetting2 settings = settings();
        // The fake server must hold a control password before the first add asks for it; the
        // dialog below types the same value.
        server().setControlPassword(JalraRioApp.getDefaultUserInfo(settings).idc, "123456");
        tapRow(settings, R.id.rl_control_sms);
        PhoneCodeAccreditActivity accredit = next(settings, PhoneCodeAccreditActivity.class);
        ListView list = accredit.findViewById(R.id.action_track_list);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list has loaded: closing its loading dialog cancels a tap's request
        assertEquals(0, list.getCount());

        // Numbers are "1390000000" followed by i, so i from 1 to 5 gives 13900000001 to
        // 13900000005, the order checked after the loop.
        for (int i = 1; i <= 5; i++) {
            click(accredit, R.id.tv_add);
            if (i == 1) { // the control password, asked once
                await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
                InputDialog pwd = (InputDialog) ShadowDialog.getLatestDialog();
                pwd.getPwdInput().setText("123456");
                pwd.findViewById(R.id.btn_positive).performClick();
            }
            PhoneCodeAccreditCheckActivity check = next(accredit, PhoneCodeAccreditCheckActivity.class);
            type(check, R.id.user_phone_text, "1390000000" + i);
            click(check, R.id.tv_next);
            await(check::isFinishing);
            // The check screen's finish is not routed back to its caller, so the OK result is
            // delivered to the accredit screen here, before waiting for the list to reach i rows.
            shadowOf(accredit).receiveResult(new Intent(accredit, PhoneCodeAccreditCheckActivity.class),
                    Activity.RESULT_OK, new Intent());
            // The lambda needs an effectively final copy of the loop counter.
            final int count = i;
            await(() -> list.getCount() == count);
        }
        assertEquals("13900000001,13900000002,13900000003,13900000004,13900000005", phones(list));
        // With five numbers listed, a sixth tap shows the limit toast at once instead of opening
        // the check screen.
        click(accredit, R.id.tv_add);
        assertEquals(text(R.string.zhineng_num_5), toastText());

        // Position 4 is the fifth and last number; the click opens a choice dialog whose item 0
        // deletes it.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> list.getCount() == 4);
        assertEquals("13900000001,13900000002,13900000003,13900000004", phones(list));
    }
}
