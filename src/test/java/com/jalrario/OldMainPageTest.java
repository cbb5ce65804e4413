/*
 * Logs in through the login screen, makes the server offer a newer version, then opens menu config
 * "94" and expects LanguageSetActivity to start. Choosing the second language and saving shows a
 * toast and starts MainPageActivity. That page is checked in order: the update dialog raised by
 * its version check, the score card, the shortcut grid of four places, the pager's two tabs, the
 * drawer with the account and the hotline dialog. Later steps read the latest dialog, so the
 * update dialog is dismissed first to keep it from being mistaken for the others.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.adapter.MainPageFragmentAdapter;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The language setting (module 70 of the menu) saves the language and leads to the older main
 * page: its tabs, shortcut grid, score card, drawer, hotline and version check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMainPageTest {

    @Test
    public void languageSetOpensTheOldMainPage() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        // This must come before the main page opens, because that page's version check raises the
        // soft_update dialog asserted below.
        server().setNewerVersion("99.0", "http://cloud.example:8805/JalraRio.apk", "", "");

        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), "94"), false);
        // Robolectric records started activities without launching them, so each intent is taken
        // and its activity built by hand with setup().
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LanguageSetActivity.class.getName(), intent.getComponent().getClassName());
        LanguageSetActivity set = Robolectric.buildActivity(LanguageSetActivity.class, intent).setup().get();
        ListView languages = set.findViewById(R.id.lv);
        languages.performItemClick(null, 1, 1);
        click(set, R.id.tv_save);
        // The save starts the next screen asynchronously; peek waits for the start and leaves it
        // queued for getNextStartedActivity below.
        await(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals("语言已设置", toastText());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());

        MainPageActivity page = (MainPageActivity) follow(next, 3);
        // the version check found the newer version
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(text(R.string.soft_update)));
        // Dismissing it keeps later getLatestDialog calls from finding this dialog again.
        ShadowDialog.getLatestDialog().dismiss();

        // score card of the logged-in car, and the shortcut grid's four empty places
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_score_login).getVisibility());
        // The plate and health text come from the logged-in account's car data.
        assertEquals("京A00001", ((TextView) page.findViewById(R.id.car_num)).getText().toString());
        assertEquals(text(R.string.main_your_car_healthy), ((TextView) page.findViewById(R.id.test_num)).getText().toString());
        GridView shortcuts = page.findViewById(R.id.gv_add);
        // Each of the four places is empty, shown by its plus image being visible, as the first
        // one checks.
        assertEquals(4, shortcuts.getCount());
        assertEquals(View.VISIBLE, shortcuts.getAdapter().getView(0, null, shortcuts).findViewById(R.id.imv_plus).getVisibility());

        // tabs: "car life" shows the check card's module (62), "my car" all of them
        ViewPager pager = page.findViewById(R.id.contentViewpager);
        MainPageFragmentAdapter tabs = (MainPageFragmentAdapter) pager.getAdapter();
        click(page, R.id.rl_car_life);
        // The car-life tab moves the pager to page 1 and the fav-car tab back to page 0.
        assertEquals(1, pager.getCurrentItem());
        GridView lifeGrid = tabs.getItem(1).getView().findViewById(R.id.gridview);
        assertEquals(1, lifeGrid.getCount());
        click(page, R.id.rl_fav_car);
        assertEquals(0, pager.getCurrentItem());
        // The expected count is the size of the first group from loadMenuGroups, so it follows the
        // user's menu rather than a fixed number.
        assertEquals(MenuActionHelper.loadMenuGroups(page, JalraRioApp.getDefaultUserInfo(page)).get(0).size(),
                ((GridView) tabs.getItem(0).getView().findViewById(R.id.gridview)).getCount());

        // drawer with the account
        click(page, R.id.title_left_image);
        idle(500);
        screenshot(page, "old-main-page.png"); // drawing a frame lets the drawer's slide finish
        idle(100);
        // The drawer only counts as open once its slide has finished, which the idle and
        // screenshot steps above let happen.
        assertTrue(((DrawerLayout) page.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(((TextView) page.findViewById(R.id.tv_account)).getText().toString().contains("18800000000"));

        // hotline of the account's service shop
        click(page, R.id.rl_phone);
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(dial.isShowing());
        // The hotline number shown comes from the account's service shop data.
        assertTrue(visibleText(dial.getWindow().getDecorView()).contains("4000000000"));
    }
}
