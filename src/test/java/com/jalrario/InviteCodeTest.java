/*
 * Drives the profile screen of the logged-in demo account after the test server has dropped its
 * dealer. An unknown invite code is refused with a toast. A known code fills in the dealer's name,
 * and saving stores the code in the soft-user info and locks the field.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalrario.storage.SoftUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An account with no dealer enters the dealer's invite code in its profile: looked up, refused when unknown, then bound. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    @Test
    public void profileBindsTheDealerOfAnInviteCode() throws Exception {
        // The dealer is cleared before loginDemo, so the account loaded at login has none and the
        // code field starts editable.
        server().leaveDealer("18800000000");
        MainActivity main = MainScreenTest.loginDemo();
        click(main, R.id.title_left_image);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_account))).setup().get();
        // Focusability is how the screen marks the code as still editable; once binding succeeds
        // the field must stop being focusable.
        assertTrue(info.findViewById(R.id.tv_merchant_code).isFocusable());

        type(info, R.id.tv_merchant_code, "J99");
        click(info, R.id.btn_get_name);
        await(() -> "邀请码不存在".equals(toastText()));

        type(info, R.id.tv_merchant_code, "J01");
        click(info, R.id.btn_get_name);
        await(() -> "嘉锐4S店".equals(((TextView) info.findViewById(R.id.tv_merchant_name)).getText().toString()));
        click(info, R.id.title3);
        // The server's last update request is inspected only after the code reaches the stored
        // soft-user info, so by then the request has been sent.
        await(() -> "J01".equals(SoftUserManager.getInstance(info).getSoftInfo().invitedCode));
        assertFalse(server().lastQuery("updateuseridsid.ashx").contains("userPwd")); // sent in the body
        await(() -> !info.findViewById(R.id.tv_merchant_code).isFocusable());
        assertEquals("J01", ((TextView) info.findViewById(R.id.tv_merchant_code)).getText().toString());
        // The screen stays open after binding rather than finishing.
        assertFalse(info.isFinishing());
    }
}
