package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.library.pulltorefresh.PullToRefreshListView;
import com.velnevio.query.ViolationCityListActivity;
import com.velnevio.query.ViolationEditActivity;
import com.velnevio.query.ViolationMainActivity;
import com.velnevio.query.ViolationProListActivity;
import com.velnevio.query.ViolationResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Menu 115's violation query: a car is added, its city chosen and queried (with a captcha), its results refreshed and queried in another city. */
@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {

    /** Starts the activity the screen started last (a screen of its own, or one for a result). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        AppLauncher.controller = Robolectric.buildActivity(cls, intent).setup().visible();
        return cls.cast(AppLauncher.controller.get());
    }

    /** The chooser's row with this name is tapped; its result goes back to the screen that asked for it. */
    static void choose(Activity asker, Activity chooser, String name) {
        ListView list = chooser.findViewById(R.id.city_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.city_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                idle(100);
                assertTrue(chooser.isFinishing() || shadowOf(chooser).peekNextStartedActivity() != null);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Returns the chooser's answer to the screen that started it for a result. */
    static void answer(Activity asker, Activity chooser) {
        assertTrue(chooser.isFinishing());
        shadowOf(asker).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle(100);
    }

    /** Picks a province (and, where it has cities, a city) in the choosers the screen opened. */
    static void pickCity(Activity asker, String province, String city) {
        ViolationProListActivity provinces = next(asker, ViolationProListActivity.class);
        choose(asker, provinces, province);
        if (city != null) {
            ViolationCityListActivity cities = next(provinces, ViolationCityListActivity.class);
            choose(provinces, cities, city);
            answer(provinces, cities);
        }
        answer(asker, provinces);
    }

    /** The input of the edit screen's parameter row with this label. */
    static EditText field(Activity edit, String label) {
        ViewGroup rows = edit.findViewById(R.id.add_car_info_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tmp01)).getText().toString())) {
                return rows.getChildAt(i).findViewById(R.id.tmp02);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Types the code the captcha image shows and confirms it. */
    static void answerCaptcha() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.captch) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) captcha.findViewById(R.id.captch_imgView)).getDrawable());
        ((EditText) captcha.findViewById(R.id.captch)).setText(server().violations().lastCaptcha());
        captcha.findViewById(R.id.positive).performClick();
    }

    /** Taps a view (no toast spacing needed here). */
    static void press(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Pulls the list down far enough to refresh. */
    static void pull(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 330; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 330, 0));
        idle(100);
    }

    @Test
    public void addACarChooseItsCityQueryRefreshAndQueryInAnotherCity() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        ViolationMainActivity cars = (ViolationMainActivity) AccAirTest.openModule(main, "115");
        assertEquals(View.VISIBLE, cars.findViewById(R.id.violation_emptyview).getVisibility());
        press(cars, R.id.violation_add_other);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ViolationEditActivity edit = next(cars, ViolationEditActivity.class);

        // Plate 粤B12345, a large car; no city yet: the code's own check refuses the query.
        press(edit, R.id.tv_add_car_belong_key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        type(edit, R.id.add_car_num_et, "b12345");
        press(edit, R.id.btn_add_car_num_type_ll);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.car_query_violation).performClick();
        assertNotNull(edit.findViewById(R.id.add_car_query_city_ll).getAnimation());
        assertNull(shadowOf(edit).peekNextStartedActivity());

        // The city list (over https): 广东 → 广州 asks for the engine number and the VIN, and a captcha.
        press(edit, R.id.add_car_query_city_ll);
        pickCity(edit, "广东", "广州");
        assertEquals("广州", shown(edit, R.id.btn_add_car_city));
        EditText engine = field(edit, "发动机号"), vin = field(edit, "车架号");
        assertEquals("请输入后6位", engine.getHint().toString());
        engine.setText("654321");
        edit.findViewById(R.id.car_query_violation).performClick();
        assertNotNull(vin.getAnimation());
        assertNull(server().violations().lastCaptcha());
        vin.setText("112233");
        server().violations().addViolation("粤B12345", "1767225600", "广州市天河路", "超速行驶", "200", "6");
        press(edit, R.id.car_query_violation);
        answerCaptcha();

        // The results and their totals.
        ViolationResultActivity result = next(edit, ViolationResultActivity.class);
        assertTrue(edit.isFinishing());
        assertEquals("1", shown(result, R.id.totalCount));
        assertEquals("200", shown(result, R.id.totalMoney));
        assertEquals("6", shown(result, R.id.totalPoint));
        assertTrue(visibleText(result.getWindow().getDecorView()).contains("超速行驶"));

        // Pull to refresh: the car's saved conditions and a new captcha query again.
        server().violations().addViolation("粤B12345", "1767312000", "广州市中山大道", "闯红灯", "200", "6");
        pull(result.findViewById(R.id.violation_lv));
        answerCaptcha();
        await(() -> "2".equals(shown(result, R.id.totalCount)));
        assertEquals("400", shown(result, R.id.totalMoney));
        assertEquals("12", shown(result, R.id.totalPoint));

        // Other city: 北京 needs only the engine number the car has, so it queries at once.
        press(result, R.id.otherCity);
        pickCity(result, "北京", null);
        await(() -> "查询地：北京".equals(shown(result, R.id.currentCity)) && "2".equals(shown(result, R.id.totalCount)));
        // 深圳 needs the owner's name, which the car lacks, and the whole VIN: the edit screen is offered for them.
        press(result, R.id.otherCity);
        pickCity(result, "广东", "深圳");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("深圳需要车主姓名、车架号等信息，前往补全？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViolationEditActivity more = next(result, ViolationEditActivity.class);
        assertEquals(3, more.getIntent().getIntExtra("action_type", 0));
        assertEquals("", field(more, "车主姓名").getText().toString());
        assertEquals("", field(more, "车架号").getText().toString());
        assertFalse(visibleText(more.getWindow().getDecorView()).contains("发动机号"));
    }
}
