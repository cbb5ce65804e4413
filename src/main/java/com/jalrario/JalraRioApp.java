/*
 * Application object for the main app process that keeps a static instance of itself, starts the
 * analytics, Baidu map, crash-handler and image-picker set-up, and prepares an app directory. In
 * the ":remoteWeb" process onCreate stops before any of that set-up. It holds an in-memory
 * key/value cache of strings that is emptied whenever the screen goes off while an activity stops,
 * or the whole UI is hidden. It also holds the one AMap location client and the one location
 * callback that location screens share; requestGeocode adds an address to a fix and publishes it
 * through the static currentLocation. Static helpers build storage paths, find the current process
 * name, read a class-file digest from the APK manifest and choose the default stored user.
 */
package com.jalrario;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.SDKInitializer;
import com.telsano.navipoi.gaode.callback.LocationCallback;
import com.telsano.navipoi.gaode.callback.OnLocationReadyListener;
import com.vendor.sdk.AnalyticsAgent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.log.Logger;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PickerImageLoader;
import com.jalrario.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.litepal.LitePalApplication;

public class JalraRioApp extends LitePalApplication {

    private static final String TAG = "JalraRioApp";
    /**
     * Set in attachBaseContext, which runs before onCreate, so getInstance also works in the
     * ":remoteWeb" process, where onCreate returns early.
     */
    private static JalraRioApp instance;

    public static int counter;

    /**
     * 数据缓存
     */
    private volatile HashMap<String, String> valueCache = new HashMap<>();

    /**
     * 全局handler
     */
    private Handler handler = null;
    /**
     * Both flags are volatile, so a write from one thread is seen by reads on another; the
     * check-car screen keeps keepAlive true from its creation until it is destroyed.
     */
    private volatile boolean running;
    private volatile boolean keepAlive;
    /**
     * Read and written only from the activity lifecycle callbacks and onTrimMemory, which Android
     * calls on the main thread.
     */
    private boolean screenOn;
    private boolean inBackground;

    /**
     * 配置
     */
    private SharedPreferences preferences;

    /** The navigation screens' last good fix, and the same point as a navigation start. */
    public static AMapLocation currentLocation;
    public static NaviLatLng currentNaviLatLng;
    /**
     * One client is shared by all location screens; they install and read it through the getter
     * and setter below.
     */
    private AMapLocationClient locationClient;
    /**
     * Only one callback is registered at a time: setLocationCallback replaces any earlier one, and
     * cancelLocation clears it.
     */
    private LocationCallback locationCallback;

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public void setLocationClient(AMapLocationClient client) {
        locationClient = client;
    }

    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    public LocationCallback getLocationObserver() {
        return locationCallback;
    }

    /**
     * Stops the fix still pending for this callback and unregisters it, so it does not outlive its
     * screen. A fix that another screen waits for goes on.
     */
    public void cancelLocation(LocationCallback callback) {
        // The check compares references, so a screen whose callback has already been replaced by
        // another screen's callback stops nothing.
        if (locationCallback == callback) {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
            locationCallback = null;
        }
    }

    /**
     * Looks up the address of a fix that came without one, stores it in the fix, makes the fix
     * the current location and then tells the listener (0 when an address was found).
     */
    public void requestGeocode(final OnLocationReadyListener listener, final AMapLocation location) {
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null result is handled like a result without an address, so found becomes
                // false.
                RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                // An address without a city does not count as found, even when the search reports
                // success.
                boolean found = code == AMapException.CODE_AMAP_SUCCESS && address != null
                        && !TextUtils.isEmpty(address.getCity());
                if (found) {
                    location.setCity(address.getCity());
                    location.setCityCode(address.getCityCode());
                    location.setDistrict(address.getDistrict());
                    location.setAddress(address.getFormatAddress());
                    // The last-fix time is written only when an address was filled in, and the fix
                    // is published on the next line either way.
                    preferences.edit().putLong("last_get_location_time", System.currentTimeMillis()).apply();
                }
                currentLocation = location;
                if (listener != null) {
                    // Codes sent to the listener: 0 when a city was found, 1 when the search
                    // succeeded but gave no city, otherwise AMap's error code. For example,
                    // success with an empty city gives 1.
                    listener.onLocationReady(found ? 0 : code == AMapException.CODE_AMAP_SUCCESS ? 1 : code);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // Asynchronous search within a 200 m radius using AMap coordinates; the result arrives
        // later in onRegeocodeSearched above.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()),
                200, GeocodeSearch.AMAP));
    }

    public static JalraRioApp getInstance() {
        return JalraRioApp.instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    /**
     * Returns "" for an empty key or a key that is not cached; a key stored with a null value
     * returns null.
     */
    public String getValue(String key) {
        if (!TextUtils.isEmpty(key) && hasValue(key)) {
            return this.valueCache.get(key);
        }
        return "";
    }

    public boolean hasValue(String key) {
        return this.valueCache.containsKey(key);
    }

    public void removeUserCache(UserInfo info) {
        if (info != null){
            // The user's idc is the cache key; unlike getValue there is no empty-key check, and a
            // HashMap accepts a null key.
            if (!hasValue(info.idc)) return;
            this.valueCache.remove(info.idc);
        }
    }

    public void putValue(String unique, String data) {
        this.valueCache.put(unique, data);
    }

    /**
     * Keeps only the listed keys, removing the others through the iterator so the loop does not
     * throw ConcurrentModificationException; an empty list empties the cache.
     */
    public void retainKeys(List<String> keys) {
        for (Iterator<Map.Entry<String, String>> it = this.valueCache.entrySet().iterator(); it.hasNext(); ) {
            String key = it.next().getKey();
            if (!keys.contains(key)) {
                it.remove();
            }
        }
    }

    public void clearCache() {
        valueCache.clear();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setKeepAlive(boolean b){
        this.keepAlive = b;
    }

    public boolean isKeepAlive(){
        return keepAlive;
    }

    /**
     * With external storage mounted, returns a hidden folder under the external root that ends in
     * "/"; otherwise returns the internal files directory with no trailing "/". Callers that
     * append names have to allow for both forms.
     */
    public static String getAppDirectory(Context context) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdPath = Environment.getExternalStorageDirectory().toString();
                return sdPath + "/.wsm/";
            }
            File filesDir = context.getFilesDir();
            String absolutePath = filesDir.getAbsolutePath();
            return absolutePath;
    }

    /**
     * On external storage, creates the folder if needed and returns the folder plus fileName.
     * Otherwise, from Android 7 (N) on, it shows a toast and returns null; on older versions it
     * returns a path in app-private storage.
     */
    public static String getFilePath(Context context, String fileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().toString();
            String fullPath = sdPath + "/.wsm/";
            File file = new File(fullPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return fullPath+ fileName;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ToastUtil.showToast(context, "手机存储异常,请尝试重新下载！");
                return null;
            }

            try {
                // Opening and closing the stream creates an empty file, so the path returned below
                // points at an existing file; an IOException is only printed, and the path is
                // still returned.
                context.openFileOutput(fileName, Context.MODE_WORLD_READABLE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String absolutePath = context.getFileStreamPath(fileName).getAbsolutePath();
            return absolutePath;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Sends what=0 with the text as obj; without a handler the message is dropped.
     */
    public void postMessage(String message) {
        try {
            Handler handler = getHandler();
            if (handler != null) {
                Message m = new Message();
                m.what = 0;
                m.obj = message;
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In the ":remoteWeb" process, none of the set-up below runs.
        if (AppUtils.isInProcess(":remoteWeb")) {
            return;
        }
        File filesDir = new File(getFilesDir().getAbsolutePath());
        instance = this;

        AnalyticsAgent.setEnabled(true);

        SDKInitializer.initialize(this);

        // requestGeocode writes through these preferences, so geocoding depends on this line
        // having run.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        CrashHandler.getInstance().init(getApplicationContext());

        // On the internal-storage fallback, this directory is the files directory, which already
        // exists.
        File directory = new File(JalraRioApp.getAppDirectory(this));
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Resets the default-server preference to "0" on every start; commit writes synchronously.
        preferences.edit().putString(getString(R.string.key_server_default), String.valueOf(0)).commit();

        configureImagePicker();

        registerScreenCallbacks();
    }

    /**
     * 注册 lifecycle
     */
    private void registerScreenCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Logs only the change from off to on, not every activity start.
                if (AppUtils.isScreenOn(getApplicationContext())) {
                    // 亮屏
                    if (!screenOn) {
                        screenOn = true;
                        Logger.log(TAG, "screen on");
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // inBackground is set by onTrimMemory, so this logs the return to the foreground
                // once per stay in the background.
                if (inBackground) {
                    inBackground = false;
                    Logger.log(TAG, "APP回到前台");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Screen-off is only noticed when an activity stops; the cache is cleared at that
                // moment.
                if (!AppUtils.isScreenOn(getApplicationContext())) {
                    // 锁屏
                    screenOn = false;
                    Logger.log(TAG, "screen off");
                    clearCache();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Sets the shared ImagePicker singleton to single-image mode with a rectangular crop; the crop
     * frame and output sizes come from dimension resources.
     */
    private void configureImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //是否显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(4);    //选中数量限制
        imagePicker.setMultiMode(false);   //是否多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth((int) getResources().getDimension(R.dimen.x238));   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight((int) getResources().getDimension(R.dimen.x238));  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX((int) getResources().getDimension(R.dimen.x296));//保存文件的宽度。单位像素
        imagePicker.setOutPutY((int) getResources().getDimension(R.dimen.x296));//保存文件的高度。单位像素
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; it marks the app as in
        // the background and clears the cache.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            inBackground = true;
            Logger.log(TAG, "APP遁入后台");
            clearCache();
        }
    }

    /**
     * Matches this process's pid against the running processes; returns null when none matches or
     * when the lookup throws, including a null process list.
     */
    public static String currentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the manifest entry for "classes2.dex" inside the APK, trying the SHA1 digest first and
     * then SHA-256. It returns null on any exception, including a missing entry (attr null). The
     * jar is closed in finally on every path, and the method is synchronized, so calls run one at
     * a time.
     */
    public static synchronized String getApkDigest(Context context) {
        String digest = null;
        String sourceDir = context.getApplicationInfo().sourceDir;

        JarFile jarFile = null;
        try {
            jarFile = new JarFile(sourceDir);
            Manifest manifest = jarFile.getManifest();
            Map<String, Attributes> entries = manifest.getEntries();
            Attributes attr = entries.get("classes2.dex");
            digest = attr.getValue("SHA1-Digest");
            if (TextUtils.isEmpty(digest)) {
                digest = attr.getValue("SHA-256-Digest");
                Logger.log("Jalrario", !TextUtils.isEmpty(digest) ? "SHA-256-Digest" : "SHA-XXXX");
            } else {
                Logger.log("Jalrario", "SHA1-Digest");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return digest;
    }

    /**
     * Picks the stored user whose idc matches the "idc" preference (default "0"), otherwise the
     * first stored user; returns null when no users are stored.
     */
    public static UserInfo getDefaultUserInfo(Context context) {
        List<UserInfo> users = UserInfoDao.getInstance(context).getAllUsers();
        if (users != null && users.size() > 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String idc = preferences.getString("idc", "0");
            UserInfo info = UserInfoDao.getInstance(context).findByIdc(idc);
            if (info != null) {
                return info;
            } else {
                return users.get(0);
            }
        }
        return null;
    }

}
