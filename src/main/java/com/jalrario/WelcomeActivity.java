/*
 * Entry screen: it shows a splash background, makes sure four runtime permissions are granted, may
 * upload a saved crash file, runs upgrade housekeeping, then opens MainActivity. onCreateView
 * calls checkPermissionsAndStart; when all four permissions are granted it goes to
 * handleCrashReport, and otherwise it shows the splash and asks for them after splashDelay ms,
 * with the annotated callbacks choosing between startMainFlow and finish. startMainFlow reads the
 * stored registration info, refreshes the cached start icon, runs upgradeIfNeeded, and 3000 ms
 * later starts MainActivity with needGuide and closes itself. All delayed steps are posted on
 * delayHandler.
 */
package com.jalrario;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.image.ImageLoader;
import com.jalrario.log.Logger;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.AppDoService;
import com.jalrario.service.TroubleService;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.util.MenuActionHelper;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * WelcomePermissions (the hand-written counterpart of the generated dispatcher) drives the
 * permission callbacks below.
 */
@RuntimePermissions
public class WelcomeActivity extends BaseActivity {

    /**
     * Extra key under which goToMain passes needGuide to MainActivity.
     */
    public static final String EXTRA_DATA_KEY = "KEY_DATA"; //启动activity传值的key

    /**
     * Set to true only when upgrade housekeeping runs and no registration info is stored; goToMain
     * reads it 3000 ms after startMainFlow began.
     */
    private boolean needGuide;
    private SafeHandler delayHandler = new SafeHandler();
    /**
     * Milliseconds the splash shows before the permission request is made.
     */
    private int splashDelay = 2000;

    /**
     * Caches the start image as the MD5 of its URL plus "_icon1.png" in the app files directory.
     * With isFirst set, an existing copy is deleted so it is downloaded again; otherwise a
     * download happens only when the file is missing. A null info or a blank URL does nothing.
     */
    public static void cacheStartIcon(Context context, boolean isFirst, SoftRegisterInfo softRespInfo) {
        // Holding ApiUrls.lock keeps concurrent callers from checking and downloading the same
        // file at once.
        synchronized (ApiUrls.lock) {
            if (softRespInfo != null) {
                String bgUrl = softRespInfo.imgUrl;
                if (!ResponseParser.isBlankString(bgUrl)) {
                    String name = "";
                    String ext_type = "_icon1.png";
                    name += PasswordEncoder.encodeMd5(bgUrl);
                    name += ext_type;
                    // Example: isFirst true and the file present, so the file is deleted, the
                    // second check finds it missing, and it is downloaded again; with isFirst
                    // false the existing file is kept.
                    if (BackgroundUtil.fileExists(context, name)) {
                        if (isFirst) {
                            File file = new File(context.getFilesDir() + "/" + name);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    if (!BackgroundUtil.fileExists(context, name)) {
                        BackgroundUtil.downloadFile(context, bgUrl, name);
                    }
                }
            }
        }
    }

    private void goToMain(SoftRegisterInfo info) {
        startActivity(new Intent(this, MainActivity.class).putExtra(EXTRA_DATA_KEY, needGuide));
    }

    /**
     * A blank file name skips the upload.
     */
    private void reportCrash(String fileName) {
        CrashHandler crash = CrashHandler.getInstance();
        if (!ResponseParser.isBlankString(fileName)) {
            crash.sendCrashFileByName(JalraRioApp.getInstance(), fileName);
        }
    }

    /**
     * Passes false to cacheStartIcon, so an icon that is already cached is kept.
     */
    private void initAppData(boolean isFirst, SoftRegisterInfo info) {
        ApiUrls.initCustomerFlag(mContext);
        cacheStartIcon(mContext, false, info);
    }

    /**
     * Runs upgrade housekeeping when the saved lastVersion is missing or lower than the running
     * versionName; both are compared as floats. With no network it returns before saving anything,
     * so the check runs again on a later start.
     */
    private void upgradeIfNeeded(final SoftRegisterInfo info) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        boolean shouldInitMsg = false;
        String version = getLastVersion();
        if (!ResponseParser.isBlankString(version)) {
            float last = Float.parseFloat(version);
            float current = Float.parseFloat(AppUtils.getVersionName(this));
            // Example: saved "1.2" and current "1.3" give 1.2 < 1.3, so message records are filled
            // in and the fault table is cleared; equal versions do nothing.
            if (last < current) {
                shouldInitMsg = true;
                initMsgData(); //初始化用户消息数据
                FaultInfoDao.getInstance(JalraRioApp.getInstance()).clearFaults(); //清空故障代码表
            }
        } else {
            // No version was saved yet: message records are filled in, but the fault table is not
            // cleared.
            Logger.log("[save lastVersion]");
            shouldInitMsg = true;
            initMsgData(); //初始化用户消息数据
        }
        if (shouldInitMsg) {
            // commit writes synchronously, so the next launch sees the new version and skips this
            // work.
            PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).edit().putString("lastVersion", AppUtils.getVersionName(this)).commit();
            if (info != null) {
                // Logs in again in the background with the stored account and password. On success
                // it starts AppDoService with the update action, and it syncs server faults when
                // any users are stored. The app's running flag is set for the whole attempt and
                // reset in finally, even when an exception is swallowed.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            JalraRioApp.getInstance().setRunning(true);
                            String un = info.UserAccount;
                            String psw = info.Pwd;
                            final boolean loginSuc = SoftLoginActivity.login(null, un, psw, false, true);
                            if (loginSuc) {
                                try {
                                    Intent intent = new Intent("com.jalrario.updata.sucess");
                                    JalraRioApp.getInstance().startService(intent.setClass(JalraRioApp.getInstance(), AppDoService.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.log("startService报错");
                                }
                                List<UserInfo> allUserList = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers();
                                if (allUserList != null && allUserList.size() > 0) {
                                    TroubleService.syncServerFaults(JalraRioApp.getInstance(), true);
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            JalraRioApp.getInstance().setRunning(false);
                        }
                    }
                }.start();
            } else {
                // Housekeeping ran with no stored registration, so MainActivity is told to show
                // its guide.
                needGuide = true;
            }
        }
    }

    /**
     * 为每个用户补建缺少的类型2、3、4的消息记录
     */
    private void initMsgData() {
        // For each user, every stored message record is scanned, matching on the same idc and a
        // type of "2", "3" or "4" compared as text.
        List<UserInfo> allUserList = UserInfoDao.getInstance(JalraRioApp.getInstance()).getAllUsers(); //从数据库上获取用户信息
        List<MainMsgData> mainMsgDatas = DataSupport.findAll(MainMsgData.class);
        for (UserInfo user : allUserList) {
            boolean treamType = false;
            boolean repoType = false;
            boolean serviceType = false;
            for (MainMsgData msgData : mainMsgDatas) {
                if (TextUtils.equals(msgData.getIdc(), user.idc) && TextUtils.equals(String.valueOf(msgData.getType()), "2")) {
                    treamType = true;
                }
                if (TextUtils.equals(msgData.getIdc(), user.idc) && TextUtils.equals(String.valueOf(msgData.getType()), "3")) {
                    repoType = true;
                }
                if (TextUtils.equals(msgData.getIdc(), user.idc) && TextUtils.equals(String.valueOf(msgData.getType()), "4")) {
                    serviceType = true;
                }
            }
            // A missing record is created only when the user has a menu config for the matching
            // key ("12" for type 2, "11" for type 3, "33" for type 4); its name comes from that
            // config and both counts start at 0.
            if (!treamType) {
                AppChildConfig config = MenuActionHelper.findChildConfig(user, "12");
                if (config != null) {
                    MainMsgData data = new MainMsgData();
                    data.setName(config.getName());
                    data.setCarNum(user.carNum);
                    data.setIdc(user.idc);
                    data.setAllCount(0);
                    data.setNoReadCount(0);
                    data.setType(2);
                    data.save();
                }
            }
            if (!repoType) {
                AppChildConfig config = MenuActionHelper.findChildConfig(user, "11");
                if (config != null) {
                    MainMsgData data = new MainMsgData();
                    data.setName(config.getName());
                    data.setCarNum(user.carNum);
                    data.setIdc(user.idc);
                    data.setAllCount(0);
                    data.setNoReadCount(0);
                    data.setType(3);
                    data.save();
                }
            }
            if (!serviceType) {
                AppChildConfig config = MenuActionHelper.findChildConfig(user, "33");
                if (config != null) {
                    MainMsgData data = new MainMsgData();
                    data.setName(config.getName());
                    data.setCarNum(user.carNum);
                    data.setIdc(user.idc);
                    data.setAllCount(0);
                    data.setNoReadCount(0);
                    data.setType(4);
                    data.save();
                }
            }
        }
    }

    private String getLastVersion() {
        // Returns an empty string when no version has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).getString("lastVersion", "");
    }

    /**
     * showSplash and then startMainFlow each run once on every path. The crash upload starts only
     * when a file name is saved and a network is available; the early return keeps startMainFlow
     * from running twice.
     */
    private void handleCrashReport() {
        String fileName = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).getString("CRASH_FILE_NAME", "");
        if (ResponseParser.isBlankString(fileName)) {
            showSplash(); //不上传崩溃内容只显示启动图
        } else {
            if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
                showSplash(); //没有网络不上传崩溃内容
                startMainFlow();
                return;
            } else {
                showSplash(); //上传崩溃内容过程中只显示启动图
                reportCrash(fileName);
            }
        }
        startMainFlow();
    }

    private void showSplash() {
        AppUtils.setViewBackground(this, getWindow().getDecorView(), R.drawable.start_bg);
        // After 1000 ms, broadcasts com.jalrario.ACTION_FINISH.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.jalrario.ACTION_FINISH");
                WelcomeActivity.this.sendBroadcast(intent);
            }
        }, 1000);
        ImageLoader.with(this).load(R.drawable.empty).into(new ImageView(this)); //加载空图片到一个临时ImageView
    }

    /**
     * Also reached from onPermissionGranted, which skips the crash-report step, so a crash file is
     * uploaded only when the permissions were already granted at launch.
     */
    public void startMainFlow() {
        final SoftRegisterInfo registerInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
        initAppData(false, registerInfo);
        upgradeIfNeeded(registerInfo);
        // MainActivity opens 3000 ms after this point; upgradeIfNeeded's background login may
        // still be running then.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain(registerInfo);
                WelcomeActivity.this.finish();
            }
        }, 3000);
    }

    /**
     * 申请所有权限
     *
     * @param delay 延迟时间
     */
    public void requestPermissionsDelayed(int delay) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // WelcomePermissions makes the request, and the annotated methods below are called
                // with its outcome.
                WelcomePermissions.requestPermissions(WelcomeActivity.this);
            }
        }, delay);
    }

    @OnShowRationale({
                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                         android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA
                     }) void showRationaleForPermissions(PermissionRequest request) {
        // Shows a rationale dialog; the request object lets it go on with the request or cancel
        // it.
        AppUtils.showPermissionRationale(this, getString(R.string.request_permission_all), request);
    }

    public void checkPermissionsAndStart() {
        // Anything other than PERMISSION_DENIED counts as granted, so all four permissions must be
        // held to skip the request.
        if (((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_DENIED)
            && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
            handleCrashReport();
        } else {
            // The splash is shown here because handleCrashReport, which would show it, is not
            // reached on this path.
            showSplash();
            requestPermissionsDelayed(splashDelay);
        }
    }

    @NeedsPermission({
                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                         android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA
                     }) public void onPermissionGranted() {
        startMainFlow();
    }

    @OnPermissionDenied({
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA
                        }) void onPermissionDenied() {
        // A plain denial closes the entry screen without opening MainActivity.
        finish();
    }

    @OnNeverAskAgain({
                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                         android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA
                     }) void onPermissionNeverAskAgain() {
        // Shows a message and closes the entry screen, as a plain denial does.
        AppUtils.showMessage(this, getString(R.string.request_permission_all));
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Passing 0 for both animations makes the screen appear without a transition.
        overridePendingTransition(0, 0);
        checkPermissionsAndStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash while the delayed steps are
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to WelcomePermissions, which calls the granted, denied or never-ask
        // callback.
        WelcomePermissions.handleRequestResult(this, requestCode, grantResults);
    }
}
