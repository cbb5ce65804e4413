/*
 * Opens tyre monitoring from menu 87, waits for the rear-right pressure, clears it and refreshes
 * to see it written again. openThresholds moves to the threshold screen and waits for the
 * platform's values; the test moves two sliders and confirms, reopens to see both saved, then
 * resets to defaults and confirms them in turn. Values are read and set through the SeekBar inside
 * each SeekBarIndicated, found by slider.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrario.widget.SeekBarIndicated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the car's tyre pressures, and the alarm thresholds kept by the platform. */
@RunWith(RobolectricTestRunner.class)
public class TirePressureTest {

    /**
     * Returns the first child of the wrapper that is a SeekBar, searching from index 0.
     */
    static SeekBar slider(TirePressureExamSettingActivity screen, int id) {
        ViewGroup indicated = (SeekBarIndicated) screen.findViewById(id);
        int i = 0;
        while (!(indicated.getChildAt(i) instanceof SeekBar)) {
            i++;
        }
        return (SeekBar) indicated.getChildAt(i);
    }

    static TirePressureExamSettingActivity openThresholds(TirePressureMonitoringActivity tyres) {
        click(tyres, R.id.shuomingRelative);
        Intent intent = shadowOf(tyres).getNextStartedActivity();
        TirePressureExamSettingActivity screen = Robolectric.buildActivity(TirePressureExamSettingActivity.class, intent).setup().get();
        // A nonzero progress on the top slider is taken as the sign the thresholds have loaded.
        await(() -> slider(screen, R.id.mSeekBarIndicated).getProgress() > 0);
        return screen;
    }

    @Test
    public void pressuresAndThresholds() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        TirePressureMonitoringActivity tyres = (TirePressureMonitoringActivity) AccAirTest.openModule(main, "87");
        // The expected text is the pressure format filled with "2.4", exactly as the screen shows
        // it.
        String pressure = String.format(text(R.string.tire_pressure), "2.4");
        await(() -> pressure.equals(((TextView) tyres.findViewById(R.id.tv_tireRightBottom)).getText().toString()));
        ((TextView) tyres.findViewById(R.id.tv_tireRightBottom)).setText("");
        click(tyres, R.id.item_refresh);
        await(() -> pressure.equals(((TextView) tyres.findViewById(R.id.tv_tireRightBottom)).getText().toString()));

        // The platform's thresholds: the high ones (FG, RG 3.0 bar) on the top sliders, the low ones below.
        TirePressureExamSettingActivity setting = openThresholds(tyres);
        assertEquals(3000, slider(setting, R.id.mSeekBarIndicated).getProgress());
        assertEquals(1800, slider(setting, R.id.mSeekBarIndicated1).getProgress());
        // Only the first and fourth sliders change; the reopened screen checks both of them.
        slider(setting, R.id.mSeekBarIndicated).setProgress(2800);
        slider(setting, R.id.mSeekBarIndicated3).setProgress(2000);
        click(setting, R.id.tv_tpes_confirm);
        await(() -> MainScreenTest.dialogText().contains(text(R.string.setting_saved)));

        // Opened again, the screen loads what was saved.
        setting = openThresholds(tyres);
        assertEquals(2800, slider(setting, R.id.mSeekBarIndicated).getProgress());
        assertEquals(2000, slider(setting, R.id.mSeekBarIndicated3).getProgress());

        // Back to the defaults, which can then be confirmed as they stand.
        click(setting, R.id.tv_back_to_default);
        await(() -> MainScreenTest.dialogText().contains(text(R.string.setting_saved)));
        assertEquals(3000, slider(setting, R.id.mSeekBarIndicated).getProgress());
        assertEquals(1800, slider(setting, R.id.mSeekBarIndicated3).getProgress());
    }
}
