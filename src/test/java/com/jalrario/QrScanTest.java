/*
 * Drives the camera scan screen end to end: showToCamera fires the fake surface's created
 * callbacks, reads the camera the scan screen opened, paints a QR code into a blank preview frame
 * and hands it to the camera's preview callback. The test registers a back camera before anything
 * starts, so the scan screen has one to open. It then checks both modes with the same scanned
 * text. Mode 0 returns the text as the "code" result to registration. Mode 1 starts registration
 * itself with a "scan_code" extra. Either way the invite code field ends up showing J01.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The QR scan on the camera: an invite code read from a camera frame fills registration (modes 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** Gives the scan screen its surface, then the camera a frame that shows this text as a QR code. */
    private static void showToCamera(JalrarioCaptureActivity capture, String text) throws Exception {
        SurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Loops over a copy of the callback list, so a callback that adds or removes callbacks
        // during surfaceCreated does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the camera from the manager's private field after the surface callbacks, so the
        // frame is built for that camera's own preview size.
        Camera camera = ReflectionHelpers.getField(com.google.zxing.camera.CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is half the shorter side: a 480x320 preview gives a 160x160 code.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // YUV 4:2:0 layout: width*height luma bytes followed by half as many chroma bytes, e.g.
        // 153600 + 76800 = 230400 bytes for 480x320.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The luma plane starts all white.
        Arrays.fill(frame, (byte) 0xFF);
        // Chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules get luma 0 and are centred. With 480x320 and side 160, code row
                    // 0 lands on frame row 80 and code column 0 lands on frame column 160.
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedInviteCodeFillsRegistration() throws Exception {
        // The back camera has to be registered before any activity starts, or the scan screen has
        // no camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The phone's media player knows the scan screen's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = (MainActivity) start();
        SoftLoginActivity login = openLogin(main).get();
        click(login, R.id.register);
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // Mode 0: registration's scan button; the code read returns to registration, which shows the invite code.
        click(register, R.id.btn_scan);
        // Keeps the scan intent so receiveResult below can pair the result with this request.
        Intent scan = shadowOf(register).getNextStartedActivity();
        JalrarioCaptureActivity capture = Robolectric.buildActivity(JalrarioCaptureActivity.class, scan).setup().get();
        showToCamera(capture, "ZXT_000:J01");
        // Decoding finishes asynchronously, so the test waits for the screen to close instead of
        // checking at once.
        await(capture::isFinishing);
        assertEquals("ZXT_000:J01", shadowOf(capture).getResultIntent().getStringExtra("code"));
        shadowOf(register).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("J01", ((EditText) register.findViewById(R.id.invite_code)).getText().toString());

        // Mode 1 (no screen of the app asks for it): the code read opens registration with it.
        ActivityController<JalrarioCaptureActivity> scanToRegister = Robolectric.buildActivity(JalrarioCaptureActivity.class,
                new Intent(main, JalrarioCaptureActivity.class).putExtra(JalrarioCaptureActivity.TYPE_KEY,
                        JalrarioCaptureActivity.MODE_REGISTER)).setup();
        showToCamera(scanToRegister.get(), "ZXT_000:J01");
        // Polls with peek, so the intent stays queued for getNextStartedActivity on the next line.
        await(() -> shadowOf(scanToRegister.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(scanToRegister.get()).getNextStartedActivity();
        assertEquals("ZXT_000:J01", opened.getStringExtra("scan_code"));
        Activity registerScanned = Robolectric.buildActivity(UserRegisterActivity.class, opened).setup().get();
        assertEquals("J01", ((EditText) registerScanned.findViewById(R.id.invite_code)).getText().toString());
    }
}
