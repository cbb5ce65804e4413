/*
 * Starts from the demo login, opens UserInfoActivity from the drawer's account item and takes one
 * profile through edits in order. The name, birthday, province and city are saved through the
 * right title button, and the nickname through ChangeNameActivity. The bound phone is changed
 * through a password step and then an SMS code, and the test then logs out. The same activity
 * controller is paused and resumed after each sub-screen so the profile shows what was stored. The
 * login screen's history then lists two accounts: picking one fills the fields, the row's detail
 * image removes one, and after the confirm button the history button only gives a toast.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile from the drawer's account item: edit and save it, change the nickname, change the bound phone
 * (the stored account logs in again under it), log out; then the login screen's history.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reads a TextView's text by id and fails with an exception if the view is missing or of
     * another type.
     */
    private static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the row with this text in the list dialog on screen. */
    private static void pick(String name) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.indexListView);
        // Rows that are not IndexEntity are skipped, so only named entries are compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof com.library.indexablelistview.IndexEntity
                    && name.equals(((com.library.indexablelistview.IndexEntity) row).getName())) {
                // The row's position is passed as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row carries the name, rather than silently picking nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void editNicknamePhoneLogoutThenLoginHistory() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        click(main, R.id.title_left_image);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                MainScreenTest.tapDrawerItem(main, text(R.string.main_account))).setup();
        UserInfoActivity info = controller.get();
        // The first province comes from the demo account's stored profile.
        assertTrue(shown(info, R.id.tv_province).startsWith("北京"));

        // This first click makes the fields editable; clicking the same button again after the
        // edits saves them.
        click(info, R.id.btn_text_right);
        type(info, R.id.et_name, "张三");
        click(info, R.id.ll_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 4, 6) is 6 May 1990, later shown as
        // "1990/5/6".
        date.getDatePicker().updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(info, R.id.ll_province);
        // The province list loads before the dialog shows its index list, so the pick waits for
        // it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.indexListView) != null);
        pick("广东");
        click(info, R.id.ll_city);
        // Choosing a province clears the city, and the city dialog must be the one showing, so
        // both are awaited before picking.
        await(() -> shown(info, R.id.tv_city).isEmpty() && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.indexListView) != null);
        pick("深圳");
        click(info, R.id.btn_text_right);
        await(() -> "修改成功".equals(toastText()));
        assertEquals("1990/5/6", shown(info, R.id.tv_birthday));
        assertEquals("深圳", shown(info, R.id.tv_city));

        click(info, R.id.change_name);
        ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        type(name, R.id.edit_name, "小明");
        click(name, R.id.title3);
        await(name::isFinishing);
        // Pausing and resuming the profile screen is what lets it show the nickname saved by the
        // sub-screen.
        controller.pause().resume();
        assertEquals("小明", shown(info, R.id.tv_user_name));

        click(info, R.id.change_phone);
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        type(phone, R.id.edit_pwd, "000000");
        click(phone, R.id.btn_next);
        await(phone::isFinishing);
        ChangePhoneCodeActivity code = Robolectric.buildActivity(ChangePhoneCodeActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        String newPhone = "13900000009";
        type(code, R.id.edit_phone, newPhone);
        click(code, R.id.btn_get_code);
        // The code is sent asynchronously; the test reads back the code the server recorded for
        // the new number.
        await(() -> server().lastSmsCode(newPhone) != null);
        type(code, R.id.edit_code, server().lastSmsCode(newPhone));
        click(code, R.id.btn_save);
        await(() -> MainScreenTest.dialogText().contains("手机号已更换"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming the dialog finishes the code screen.
        assertTrue(code.isFinishing());
        // The re-login brought the account back from the server under its new phone, the profile as saved there.
        controller.pause().resume();
        assertEquals(newPhone, shown(info, R.id.tv_user_phone));
        assertTrue(shown(info, R.id.tv_province).startsWith("广东"));
        // The stored user keeps the nickname set earlier, so the re-login under the new phone did
        // not lose it.
        assertEquals("小明", UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).getAllUsers().get(0).name);

        click(info, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(info.isFinishing());
        // Logging out clears the soft info to null.
        assertEquals(null, SoftUserManager.getInstance(RuntimeEnvironment.getApplication()).getSoftInfo());
        // Resuming MainActivity through the launcher's controller lets it refresh its account text
        // to the logged-out label.
        AppLauncher.controller.pause().resume();
        idle(500);
        assertEquals(text(R.string.unlogin), shown(main, R.id.tv_account));

        SoftLoginActivity login = openLogin(main).get();
        click(login, R.id.btn_history);
        ListView history = ((com.jalrario.widget.JalraRioDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two entries are listed; choosing the second fills in the new phone and its saved
        // password.
        assertEquals(2, history.getAdapter().getCount());
        history.performItemClick(null, 1, 1);
        assertEquals(newPhone, shown(login, R.id.vip_account));
        assertEquals("000000", shown(login, R.id.vip_password));
        click(login, R.id.btn_history);
        history = ((com.jalrario.widget.JalraRioDialog) ShadowDialog.getLatestDialog()).getListView();
        // The detail image on the first row removes that entry, leaving one.
        history.getAdapter().getView(0, null, history).findViewById(R.id.ll_detail_image).performClick();
        assertEquals(1, history.getAdapter().getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        click(login, R.id.btn_history);
        // With no history left, the button shows a toast instead of the dialog.
        assertEquals(text(R.string.no_login_history), toastText());
    }
}
