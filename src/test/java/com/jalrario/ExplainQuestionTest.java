/*
 * Covers two first-time flows in one session. The explain overlay is started directly with the
 * intent the control grid would send; its pointer's left margin must equal the x of the first
 * point, and a tap on the overlay closes it and clears the show-once flag in PreferenceStore. Then
 * settings module 39's password entry leads through the account-password check and a type dialog
 * to the security-question screen. The next step there must hand the question, answer and type to
 * the gesture screen.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.RemoteSettingsTest.start;
import static com.jalrario.RemoteSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalrario.storage.PreferenceStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The explain overlay points at the button and shows once; a gesture password starts with a security question. */
@RunWith(RobolectricTestRunner.class)
public class ExplainQuestionTest {

    @Test
    public void explainOnceAndSecurityQuestion() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        // As the control grid (menu 83, job 2's screen) opens it on the first visit: the point of its second button.
        Intent intent = new Intent(main, RemoteExplainActivity.class).putExtra("key_type", 2)
                .putExtra("POINTS_VALUE", "[{\"x\":40,\"y\":120}]");
        Activity explain = start(intent);
        assertEquals(View.VISIBLE, explain.findViewById(R.id.rl_control).getVisibility());
        View pointer = explain.findViewById(R.id.imv_pointer);
        // The expected margin is read back from the same extra, so with x 40 the pointer's
        // leftMargin must be 40.
        assertEquals(new JSONArray(intent.getStringExtra("POINTS_VALUE")).getJSONObject(0).getInt("x"),
                ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).leftMargin);
        assertTrue(visibleText(explain.getWindow().getDecorView()).contains(text(R.string.remote_explain_control)));
        ((View) explain.findViewById(R.id.rl_control).getParent()).performClick();
        assertTrue(explain.isFinishing());
        // After one showing the flag is off, so the overlay is not meant to open on the next
        // visit.
        assertFalse(PreferenceStore.getInstance(explain).isDisplayRemoteControl());

        // No control password yet: settings A -> account password -> "gesture" -> the security question.
        Activity settings = RemoteSettingsTest.openModule(main, "39");
        Activity check = start(tap(settings, R.id.rl_control_pwd));
        type(check, R.id.loginPwde, "000000");
        click(check, R.id.next);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Position 1 of the type list is clicked with a null view, since only the position is
        // needed.
        types.performItemClick(null, 1, 1);
        Activity question = start(shadowOf(check).getNextStartedActivity());
        // Lets the question screen finish setting up before its question picker is opened.
        idle(500);
        click(question, R.id.wenti);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView questions = popup.getContentView().findViewById(R.id.history_list);
        // Position 2 of the popup must match remore_wenti[2], the question the gesture intent
        // carries.
        questions.performItemClick(null, 2, 2);
        type(question, R.id.remote_pwd3, "Jetta");
        click(question, R.id.next);
        Intent gesture = shadowOf(question).getNextStartedActivity();
        assertEquals(JalrarioGestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.remore_wenti)[2],
                gesture.getStringExtra("question"));
        assertEquals("Jetta", gesture.getStringExtra("anwser"));
        assertEquals(2, gesture.getIntExtra("type", 0));
        // The question screen finishes once it has started the gesture screen.
        assertTrue(question.isFinishing());
    }
}
