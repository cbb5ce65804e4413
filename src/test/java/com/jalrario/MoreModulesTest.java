/*
 * Checks that the main screen's "more" entry starts MainMoreMoudleActivity, which shows a normal
 * and an important module grid. tap finds a module by name in a grid's adapter, clicks it, and
 * reads the next activity started by main. Because that launch is read from main rather than the
 * grid screen, the test proves modules open through main.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalrario.bean.appconfig.AppChildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel's "more" opens the two module grids; a tap opens the module through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreModulesTest {

    /** Taps the grid's module of this name; returns what the main screen then starts. */
    static Intent tap(MainActivity main, GridView grid, String name) {
        // Scans positions in order and clicks only the first item whose AppChildConfig name equals
        // the given name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppChildConfig) grid.getAdapter().getItem(i)).getName())) {
                // The click passes no view, only the position, which also serves as the id.
                grid.performItemClick(null, i, i);
                idle(500);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached only when no adapter item has the name, which fails the calling test.
        throw new AssertionError("no module " + name + " in the grid");
    }

    @Test
    public void gridsOpenModulesThroughTheMainScreen() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        click(main, R.id.tv_main_more_function);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainMoreMoudleActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from main's own intent, so any extras main put in it reach
        // MainMoreMoudleActivity.
        MainMoreMoudleActivity more = Robolectric.buildActivity(MainMoreMoudleActivity.class, intent).setup().get();
        GridView top = more.findViewById(R.id.gv_normal_module);
        GridView bottom = more.findViewById(R.id.gv_import_module);
        assertTrue(visibleText(top).contains("扫码检测"));

        Intent opened = tap(main, top, "状态预警");
        assertEquals(StatusWarningActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("状态预警", opened.getStringExtra("ITEM_TITLE"));
        opened = tap(main, bottom, "我要服务");
        assertEquals(IWantServiceActivity.class.getName(), opened.getComponent().getClassName());
    }
}
