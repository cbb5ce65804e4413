/*
 * Plays frames by posting one Runnable to a main-looper Handler, which reposts itself every
 * frameDuration ms. index is shared between that Runnable and setStopped. The volatile stopped
 * flag is checked before every frame.
 */
package com.jalrario.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 逐帧动画：构造后立即在主线程按固定间隔把帧图设置到ImageView上。
 * 不循环时播完最后一帧回调 onAnimationEnd() 与 openNextActivity()。
 */
public class FrameAnimator {

    /** 不循环动画播完时的回调 */
    public interface AnimationCallback {
        void onAnimationEnd();

        void openNextActivity();
    }

    private final ImageView imageView;
    private final int[] frames;
    private final int frameDuration;
    private final boolean loop;
    private final AnimationCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private volatile boolean stopped;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // A run that starts after setStopped(true) shows nothing and posts nothing.
            if (stopped) {
                return;
            }
            // The first frame shows at once. With 3 frames at 100 ms and no loop, frames appear at
            // 0, 100 and 200 ms, and both callbacks fire right after the third.
            imageView.setImageResource(frames[index]);
            index++;
            if (index < frames.length) {
                handler.postDelayed(this, frameDuration);
            } else if (loop) {
                // Looping resets to frame 0 and never reaches the callbacks.
                index = 0;
                handler.postDelayed(this, frameDuration);
            } else if (callback != null) {
                callback.onAnimationEnd();
                callback.openNextActivity();
            }
        }
    };

    /**
     * @param frameDuration 每帧毫秒数
     * @param loop          是否循环播放
     * @param callback      不循环时的结束回调，可为null
     */
    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, boolean loop, AnimationCallback callback) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.loop = loop;
        this.callback = callback;
        // With null or empty frames nothing is posted, so the callback never fires.
        if (frames != null && frames.length > 0) {
            handler.post(nextFrame);
        }
    }

    /** true停止播放；false从停下的帧继续 */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        // Pending posts are removed before any new post, so two chains never run at once and play
        // at double speed.
        handler.removeCallbacks(nextFrame);
        // After a non-looping animation ends, index equals frames.length, so resuming neither
        // replays frames nor fires the callbacks again.
        if (!stopped && frames != null && index < frames.length) {
            handler.post(nextFrame);
        }
    }
}
