package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main page's remote panel: the status poll, each command with its control password, and none set. */
@RunWith(RobolectricTestRunner.class)
public class RemotePanelTest {

    static final String IDC = "20000003";

    /** Taps the latest dialog's positive button, typing the password first where the dialog asks for one. */
    static void confirm(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (password != null) {
            ((EditText) dialog.findViewById(R.id.pwd_text)).setText(password);
        }
        dialog.findViewById(R.id.btn_positive).performClick();
        idle(300);
    }

    /** Draws a pattern (points 1-9, row by row) on the gesture lock as a finger would. */
    static void drawPattern(View lock, String pattern) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            float x = (lock.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
            float y = (lock.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Taps the latest dialog's negative button. */
    static void cancel() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        idle(300);
    }

    @Test
    public void pollCommandsAndPasswords() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        // The status poll that follows the login clears the "not logged in" tip.
        View tip = main.findViewById(R.id.tv_control_tip);
        await(() -> tip.getVisibility() == View.GONE);

        server().setControlPassword(IDC, "123456");
        click(main, R.id.imv_main_start);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        confirm("111111");
        assertEquals(text(R.string.remo_pwd_error), toastText());
        assertEquals(0, server().carStatus(IDC, "engine"));
        confirm("123456");
        await(() -> server().carStatus(IDC, "engine") == 1);
        await(() -> MainScreenTest.dialogText().contains("手势密码"));
        // Declining the gesture offer forgets the typed password: the next command asks again.
        cancel();
        click(main, R.id.imv_main_stop);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text) != null);
        ShadowToast.reset();
        confirm("123456");
        await(() -> server().carStatus(IDC, "engine") == 0);
        // The answer's arrival closes the loading dialog, which cancels a command tapped meanwhile: a user waits for it.
        await(() -> toastText() != null && toastText().contains("指令已发送"));
        // The password is kept for this car now: each command only asks to confirm.
        GridView grid = main.findViewById(R.id.gv_control);
        for (String command : new String[]{"开锁", "开尾箱", "开窗"}) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (command.equals(((com.jalrario.bean.RemoteButtonInfo) grid.getAdapter().getItem(i)).getButtonName())) {
                    Thread.sleep(850);
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
            await(() -> MainScreenTest.dialogText().contains(command));
            // As a user would, the next command waits until this one is reported sent.
            ShadowToast.reset();
            confirm(null);
            await(() -> toastText() != null && toastText().contains("指令已发送"));
        }
        await(() -> server().carStatus(IDC, "LF_Window") == 1);
        assertEquals(1, server().carStatus(IDC, "ZV"));
        assertEquals(1, server().carStatus(IDC, "boot"));
        // The next poll draws the open trunk and windows on the panel's car.
        ImageView trunk = main.findViewById(R.id.imv_car_trunk);
        ImageView window = main.findViewById(R.id.imv_car_lf_window);
        await(() -> trunk.getDrawable() != null && window.getDrawable() != null);

        // A tap on the car looks for it (flash and horn, the config's form-2 button).
        click(main, R.id.imv_car);
        await(() -> MainScreenTest.dialogText().contains("寻车"));
        ShadowToast.reset();
        confirm(null);
        await(() -> toastText() != null && toastText().contains("指令已发送"));

        // A gesture password: the panel opens the gesture screen and sends what was drawn.
        server().setControlPassword(IDC, "=1235");
        click(main, R.id.imv_main_start);
        Intent started = shadowOf(main).getNextStartedActivity();
        for (int i = 0; i < 50 && started == null; i++) {
            idle(100);
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(JalrarioGestureActivity.class.getName(), started.getComponent().getClassName());
        JalrarioGestureActivity gesture = Robolectric.buildActivity(JalrarioGestureActivity.class, started).setup().visible().get();
        View lock = gesture.findViewById(R.id.gesturelock);
        drawPattern(lock, "1235");
        await(gesture::isFinishing);
        ShadowToast.reset();
        shadowOf(main).receiveResult(started, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        await(() -> server().carStatus(IDC, "engine") == 1);
        await(() -> toastText() != null && toastText().contains("指令已发送"));

        // No password set: the panel offers to set one, which opens CheckUserPwdActivity.
        server().setControlPassword(IDC, "");
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, R.id.imv_main_stop);
        // the offer is a new dialog with its OK button (the previous one may still be closing)
        await(() -> ShadowDialog.getLatestDialog() != before && MainScreenTest.dialogText().length() > 0
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        confirm(null);
        assertEquals(CheckUserPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
