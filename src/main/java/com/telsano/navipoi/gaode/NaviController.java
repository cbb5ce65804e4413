/*
 * Singleton that turns navigation engine text into speech. The speaking flag gates output: start
 * sets it and registers this object with the engine, while stop, release and arrival clear it. The
 * TextToSpeech engine is created lazily by init and shut down only by destroy, after which
 * getInstance builds a new instance. Every other engine callback is left empty.
 */
package com.telsano.navipoi.gaode;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Locale;

/**
 * The guidance voice: it listens to the navigation engine and speaks its instructions through
 * Android's text-to-speech while guidance runs (start to stop). init prepares the voice, release
 * silences it, destroy frees it.
 */
public class NaviController implements AMapNaviListener {
    /**
     * Cleared by destroy, so the next getInstance creates a fresh controller.
     */
    private static NaviController instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean speaking;

    private NaviController(Context context) {
        // The application context is kept, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance. The context matters
     * only on that first call.
     */
    public static synchronized NaviController getInstance(Context context) {
        if (instance == null) {
            instance = new NaviController(context);
        }
        return instance;
    }

    public void init() {
        if (tts == null) {
            // The engine starts up asynchronously. The language is set in onInit once it reports
            // success. The null check covers destroy having run before initialisation finished.
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.setLanguage(Locale.getDefault());
                    }
                }
            });
        }
    }

    /** Guidance begins: instructions from the engine are spoken from now on. */
    public void start() {
        init();
        speaking = true;
        // Registers this object with the navigation engine so onGetNavigationText starts receiving
        // instructions.
        AMapNavi.getInstance(context).setAMapNaviListener(this);
    }

    /**
     * Unlike release, this also unregisters from the navigation engine.
     */
    public void stop() {
        speaking = false;
        AMapNavi.getInstance(context).removeAMapNaviListener(this);
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Silences speech and ignores later texts, but stays registered with the engine and keeps the
     * TextToSpeech engine for reuse by start.
     */
    public void release() {
        speaking = false;
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * After this, init must run again before anything can be spoken.
     */
    public void destroy() {
        release();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        instance = null;
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        if (speaking && tts != null) {
            // QUEUE_ADD plays instructions one after another instead of cutting off the one being
            // spoken.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "navi");
        }
    }

    @Override
    public void onArriveDestination() {
        // Only stops speech output. The listener stays registered until stop is called.
        speaking = false;
    }

    /**
     * This callback and all those below are required by the listener interface and do nothing
     * here.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] lanes, byte[] background, byte[] recommended) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ids) {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }
}
