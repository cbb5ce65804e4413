/*
 * Checks the logged-in main screen. Running services fills the banner from the server's ad list,
 * and a tap on its only page opens the ad link. Each drawer item is mapped to the screen it
 * starts, a newer-version notice leads to its download link, and Back brings an exit dialog. The
 * static helpers loginDemo, tapDrawerItem and dialogText hold the login, drawer and dialog steps.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.jalrario.bean.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen logged in: the server's banner, the drawer's items, the update check and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Logs the demo account in from a fresh start and replays a return to the main screen. It
     * returns only after the login page has finished and one second of idling.
     */
    static MainActivity loginDemo() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        AppLauncher.controller.pause().stop().restart().start().resume().visible();
        idle(1000);
        return main;
    }

    /** Taps the drawer item with this text, as the drawer does: the action runs once it has closed. */
    static Intent tapDrawerItem(MainActivity main, String text) {
        ListView list = main.findViewById(R.id.lv_drawerlist);
        // Items are matched by the visible text of their Item rows; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Item) list.getAdapter().getItem(i)).getText().equals(text)) {
                // The click handler is called directly, then onDrawerClosed with the drawer's
                // content view, because the item's action runs only once the drawer has closed.
                main.setOnDrawerListItemClick(i);
                main.onDrawerClosed(main.findViewById(R.id.scrimInsetsFrameLayout));
                // 1.5 s of idling lets the closing action start its activity before the next
                // started intent is read.
                idle(1500);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // When no row matches, the test fails with the missing label instead of returning null.
        throw new AssertionError("no drawer item " + text);
    }

    /**
     * Returns the visible text of the newest dialog, or an empty string when there is none or it
     * is hidden, so callers can use contains without a null check.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    @Test
    public void bannerDrawerUpdateAndExit() throws Exception {
        MainActivity main = loginDemo();
        // The login starts AppDoService, which fetches the server's ad images into the banner.
        runServices();
        // The banner's first child is taken as its ViewPager, and exactly one ad page is expected.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        await(() -> pager.getAdapter().getCount() == 1);
        pager.getChildAt(0).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://service.example/ad/1", browser.getDataString());

        click(main, R.id.title_left_image);
        assertEquals(UserInfoActivity.class.getName(), tapDrawerItem(main, text(R.string.main_account)).getComponent().getClassName());
        assertEquals(DeviceActivity.class.getName(), tapDrawerItem(main, text(R.string.main_device_manager)).getComponent().getClassName());
        assertEquals(SwitchSettingActivity.class.getName(), tapDrawerItem(main, text(R.string.set_switch)).getComponent().getClassName());
        assertEquals(RechargeFlowActivity.class.getName(), tapDrawerItem(main, text(R.string.sim_recharge)).getComponent().getClassName());
        assertEquals(PaidServiceActivity.class.getName(), tapDrawerItem(main, "购买体验").getComponent().getClassName());
        assertEquals(GetMoneyActivity.class.getName(), tapDrawerItem(main, text(R.string.sharing_wallet)).getComponent().getClassName());

        // The test server is given a higher version before the check, so the update dialog
        // appears.
        server().setNewerVersion("9.9", "", "新版本: 更快的控车", "http://service.example/app");
        tapDrawerItem(main, text(R.string.main_check_version));
        await(() -> dialogText().contains("新版本: 更快的控车"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("http://service.example/app", shadowOf(main).getNextStartedActivity().getDataString());

        idle(600);
        // Back arrives as a key-up event, and it brings the exit confirmation instead of closing
        // at once.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains(text(R.string.exit)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(main.isFinishing());
    }
}
