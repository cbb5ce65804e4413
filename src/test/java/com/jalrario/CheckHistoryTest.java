/*
 * Logs in, adds a maintenance record on the test server, and opens module 10 from a bare config,
 * following the starts from the check screen to the history screen and then to its guide. A shadow
 * gives SurfaceView a holder that draws into the shared SURFACE bitmap. The test checks that the
 * guide draws, that it finishes after one tap per point, and that it turns the guide preference
 * off. It then opens the car calendar and reads the record on its maintenance page. guideView,
 * pageOf and listOf find views inside the running screens.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.widget.MyGuidView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The scan check (module 10) leads to the check history: its guide dims the screen around each icon and, after
 * the last one, is switched off; the history's car calendar lists the car's maintenance records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CheckHistoryTest.DrawnSurfaceView.class)
public class CheckHistoryTest {

    /**
     * Zero-filled when created, so a nonzero pixel after surfaceCreated shows that the guide drew;
     * it is static because the shadow's holder draws into it.
     */
    static final Bitmap SURFACE = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

    /** The host's part: a surface that can be drawn on (Robolectric's holder hands out no canvas). */
    @Implements(SurfaceView.class)
    public static class DrawnSurfaceView extends ShadowSurfaceView {
        /**
         * Every lockCanvas wraps the same bitmap, so each frame the guide draws lands on SURFACE;
         * the other holder calls keep the inherited fake behaviour.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(SURFACE);
            }
        };

        /**
         * Any code that asks a SurfaceView for its holder during this test gets the drawing holder
         * above.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        // The array keeps the first intent found, so later polls cannot consume another start; the
        // class assertion then fails on a wrong screen.
        await(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    @Test
    public void guideEndsAfterTheLastPointAndCalendarListsTheCarsRecords() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.start();
        SoftLoginActivity login = openLogin(main).get();
        type(login, R.id.vip_account, "18800000000");
        type(login, R.id.vip_password, "000000");
        click(login, R.id.login);
        await(login::isFinishing);
        server().addCalendarRecord("860100000003", false, "2024-05-01 09:30", "300", "换机油");
        // Only the number is set; openAppConfig is called with it directly rather than with a
        // config looked up from the user's menu.
        AppChildConfig check = new AppChildConfig();
        check.setNum("10");
        MenuActionHelper.openAppConfig(main, SoftUserManager.getInstance(main).getSoftInfo(),
                JalraRioApp.getDefaultUserInfo(main), check);
        Activity checking = next(main, JalraRioCheckCarActivity.class);
        Activity history = next(checking, PhysicalExaminationHistoryActivity.class);

        GuidIndexActivity guide = (GuidIndexActivity) next(history, GuidIndexActivity.class);
        // The guide receives its points as a JSON array string; two points means two taps should
        // end it.
        assertEquals(2, new JSONArray(guide.getIntent().getStringExtra("POINTS_VALUE")).length());
        MyGuidView view = guideView(guide.getWindow().getDecorView());
        // The surface callback is invoked directly so the guide draws through the shadow holder
        // onto SURFACE.
        view.surfaceCreated(view.getHolder());
        assertNotEquals(0, SURFACE.getPixel(1, 1));
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // Down time and event time are both t; each ACTION_DOWN at (10, 10) advances the guide
            // by one point.
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceStore.getInstance(guide).isDisplayGuide());

        click(history, R.id.btn_car_calender);
        CarCalendar calendar = (CarCalendar) next(history, CarCalendar.class);
        idle(1000);
        // Tapping the maintenance tab should move the pager to page 1, which the next line checks.
        click(calendar, R.id.tv_maintain);
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viwepager);
        assertEquals(1, pager.getCurrentItem());
        // The page's list fills asynchronously, so the test polls until it holds the single added
        // record.
        await(() -> listOf(pager, 1).getCount() == 1);
        View row = listOf(pager, 1).getAdapter().getView(0, null, listOf(pager, 1));
        assertEquals("2024-05-01 09:30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("换机油"));
        // Page 0 has no records for this car, so its empty view is shown.
        assertEquals(View.VISIBLE, pageOf(pager, 0).findViewById(R.id.empty).getVisibility());
    }

    /**
     * Depth-first search from the decor view; a leaf fails the instanceof check and skips the
     * loop, and null comes back when no guide view exists.
     */
    static MyGuidView guideView(View view) {
        if (view instanceof MyGuidView) return (MyGuidView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MyGuidView found = guideView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static View pageOf(ViewPager pager, int page) {
        CarCalendar calendar = (CarCalendar) pager.getContext();
        // Assumes the fragment manager lists the pager's fragments in page order; the pager's
        // context is the calendar screen itself.
        return calendar.getSupportFragmentManager().getFragments().get(page).getView();
    }

    static ListView listOf(ViewPager pager, int page) {
        return (ListView) pageOf(pager, page).findViewById(R.id.listview);
    }
}
