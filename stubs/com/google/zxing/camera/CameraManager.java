/* Stand-in for the zxing Android app's CameraManager (com.google.zxing.camera, not served by any registry):
 * written from this app's calls. Drives the back camera through android.hardware.Camera. */
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public final class CameraManager {

    /** Larger preview frames only slow decoding down. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean autoFocus;
    private int previewWidth;
    private int previewHeight;
    /** Clockwise turn, in degrees, from the camera frames to the screen. */
    private int rotation;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Sets up the single camera manager. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    /** The camera manager made by init(Context). */
    public static CameraManager get() {
        return instance;
    }

    /** Opens the back camera, unless already open, and shows its preview on the holder's surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                }
            }
            if (id < 0) {
                throw new IOException("No back-facing camera");
            }
            camera = Camera.open(id);
            configure(info);
        }
        camera.setPreviewDisplay(holder);
    }

    /** Closes the camera. */
    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to the handler: message what, arg1 width, arg2 height, obj the NV21 bytes. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once, where the camera has no continuous focus. */
    public void autoFocus() {
        if (camera != null && previewing && autoFocus) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                    }
                });
            } catch (RuntimeException e) {
                // The camera refuses while it is still focusing; the next request tries again.
            }
        }
    }

    /** Clockwise turn, in degrees (0, 90, 180 or 270), from the camera frames to the screen. */
    public int getRotation() {
        return rotation;
    }

    /** The scan area: a centred square over 5/8 of the shorter side, in a frame or view of the given size. */
    public static Rect framingRect(int width, int height) {
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    private void configure(Camera.CameraInfo info) {
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        int screenTurn = displays.getDisplay(Display.DEFAULT_DISPLAY).getRotation() * 90;
        rotation = (info.orientation - screenTurn + 360) % 360;
        camera.setDisplayOrientation(rotation);

        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(),
                ratio(metrics.widthPixels, metrics.heightPixels));
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocus = false;
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocus = true;
        }
        camera.setParameters(parameters);

        Camera.Size actual = camera.getParameters().getPreviewSize();
        previewWidth = actual.width;
        previewHeight = actual.height;
    }

    /** The size nearest the screen's shape, the larger of two alike. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, float screenRatio) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.width * s.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs(ratio(s.width, s.height) - screenRatio);
            boolean alike = Math.abs(diff - bestDiff) < 0.01f;
            if (best == null || (!alike && diff < bestDiff)
                    || (alike && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static float ratio(int width, int height) {
        return (float) Math.max(width, height) / Math.min(width, height);
    }
}
