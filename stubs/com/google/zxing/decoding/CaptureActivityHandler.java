/* Stand-in for the zxing Android app's CaptureActivityHandler (com.google.zxing.decoding, not served by any
 * registry): written from this app's calls. Takes preview frames from the camera manager (CameraManager),
 * decodes them with zxing core on a worker thread, and hands a result to the activity's public method
 * handleDecode(Result, Bitmap), which it calls by reflection since a stand-in cannot name the app's class. */
package com.google.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Unlike the zxing app's handler, which takes the app's capture activity and calls its
 * handleDecode directly, this stub accepts any Activity and looks up a public handleDecode(Result,
 * Bitmap) on it by reflection, throwing IllegalStateException at construction when there is none;
 * it also never asks the activity to draw its viewfinder.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Activity activity;
    private final Method handleDecode;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        try {
            handleDecode = activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("No handleDecode(Result, Bitmap) in " + activity.getClass(), e);
        }

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };

        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        sendEmptyMessage(AUTO_FOCUS);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                // Once a result arrives, every later message is ignored, so this stub scans only
                // once; the zxing app's handler can go back to previewing and decoding when it
                // gets a restart message.
                running = false;
                removeMessages(AUTO_FOCUS);
                Object[] found = (Object[]) msg.obj;
                deliver((Result) found[0], (Bitmap) found[1]);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            case AUTO_FOCUS:
                CameraManager.get().autoFocus();
                sendEmptyMessageDelayed(AUTO_FOCUS, AUTO_FOCUS_INTERVAL_MS);
                break;
            default:
                break;
        }
    }

    /** Stops decoding and the preview, and waits for the worker thread to end. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /** Runs on the worker thread: decodes the scan area of one NV21 frame, turned as the screen shows it. */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Rect frame = CameraManager.framingRect(width, height);
        int side = frame.width();
        int last = side - 1;
        int turn = CameraManager.get().getRotation();
        byte[] square = new byte[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int to;
                if (turn == 90) {
                    to = x * side + (last - y);
                } else if (turn == 180) {
                    to = (last - y) * side + (last - x);
                } else if (turn == 270) {
                    to = (last - x) * side + y;
                } else {
                    to = y * side + x;
                }
                square[to] = data[(frame.top + y) * width + frame.left + x];
            }
        }

        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(square, side, side, 0, 0, side, side, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Nothing readable in this frame.
        } finally {
            reader.reset();
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
            return;
        }

        int[] pixels = new int[square.length];
        for (int i = 0; i < square.length; i++) {
            pixels[i] = 0xFF000000 | (square[i] & 0xFF) * 0x010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        obtainMessage(DECODE_SUCCEEDED, new Object[] {result, bitmap}).sendToTarget();
    }

    private void deliver(Result result, Bitmap bitmap) {
        try {
            handleDecode.invoke(activity, result, bitmap);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
