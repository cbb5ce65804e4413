package com.jalrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The host's part of starting the app, as Android does it: starts the stand-in backend, resolves the
 * MAIN/LAUNCHER activity through the PackageManager, starts it and each activity it starts in turn,
 * then prints the visible text of the last screen and saves a screenshot under target/.
 * Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** The controller of the activity that follow() left on screen. */
    static ActivityController<? extends Activity> controller;

    /** Grants what the start screen asks for, as a user tapping "allow" would. */
    static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CALL_PHONE", "android.permission.CAMERA"};

    /** Starts the launcher activity and follows the activities it starts; returns the one left on screen. */
    static Activity start() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return follow(intent, 10);
    }

    /** Starts the activity of this intent, lets time pass, and goes on with whatever it starts. */
    static Activity follow(Intent intent, int seconds) {
        Activity activity = null;
        while (intent != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(cls, intent).setup();
                activity = controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            intent = null;
            for (int i = 0; i < seconds * 10 && intent == null; i++) {
                idle(100);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    /** Runs the main looper for this much time while the app's threads and the network do their work. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis / 4);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the IntentServices the app started, as Android would, each on this thread. */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (android.app.IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService(cls.asSubclass(android.app.IntentService.class), intent)
                            .create().handleIntent().destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The app's toasts carry their own view (ToastUtil). */
    static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view; like a user, not sooner than ToastUtil's 800 ms toast spacing after the last tap. */
    static void click(Activity activity, int id) {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** Waits (while the app's threads and the network work) until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue("timed out; last toast: " + toastText(), condition.getAsBoolean());
    }

    /** The main screen's drawer header leads a logged-out user to the login screen. */
    static ActivityController<SoftLoginActivity> openLogin(MainActivity main) {
        click(main, R.id.title_left_image);
        click(main, R.id.drawer_header);
        main.onDrawerClosed(main.findViewById(R.id.scrimInsetsFrameLayout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SoftLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SoftLoginActivity.class, intent).setup();
    }

    @Test
    public void launch() throws Exception {
        Activity screen = start();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(visibleText(screen.getWindow().getDecorView()));
        screenshot(screen, "screen-start.png");
    }
}
