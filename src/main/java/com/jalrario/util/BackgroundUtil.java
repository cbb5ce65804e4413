/*
 * Downloads images into the app's files directory and reads them back for display. downloadFile
 * writes to name plus ".tmp" and renames only after a successful download, so fileExists and the
 * decoders never see a half-written file. A successful download broadcasts
 * MainActivity.imageDownedAction, so a receiver can call loadMainIcon again. loadMainIcon tries
 * two candidate file names in priority order. Several public methods are aliases that forward to
 * another method here or in AppUtils.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalrario.MainActivity;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.network.HttpUtil;
import com.jalrario.storage.SoftUserManager;

import java.io.File;

/**
 * 背景与客户图标: filesDir 中下载的图片 (客户图标、车型图片) 的下载、查询与显示。
 */
public class BackgroundUtil {

    public static boolean fileExists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    public static boolean hasCachedImage(Context context, String name) {
        return fileExists(context, name);
    }

    /**
     * 下载 url 到 filesDir/name (先写临时文件, 完成后改名), 成功后广播 MainActivity.imageDownedAction
     * 以刷新主页图标。在主线程调用时另起线程下载。
     */
    public static void downloadFile(Context context, final String url, final String name) {
        // The task keeps only the application context, so a background download holds no reference
        // to the caller's context.
        final Context appContext = context.getApplicationContext();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                File temp = new File(appContext.getFilesDir(), name + ".tmp");
                // The result is a Boolean object, and null counts as a failure, just like false.
                Boolean ok = HttpUtil.downloadFile(appContext, url, null, temp.getAbsolutePath());
                // The rename happens only after a full download, so the final name never points at
                // partial data; any failure, including a failed rename, deletes the temporary
                // file.
                if (ok != null && ok && temp.renameTo(new File(appContext.getFilesDir(), name))) {
                    appContext.sendBroadcast(new Intent(MainActivity.imageDownedAction));
                } else {
                    temp.delete();
                }
            }
        };
        // On the main thread the network work goes to a new thread. On any other thread it runs
        // inline, so the caller returns only after the file is in place or deleted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(task).start();
        } else {
            task.run();
        }
    }

    public static void storeImageCache(Context context, String url, String name) {
        downloadFile(context, url, name);
    }

    /** filesDir 中已下载的图片, 没有时为 null */
    public static Drawable getDrawable(Context context, String name) {
        return Drawable.createFromPath(new File(context.getFilesDir(), name).getAbsolutePath());
    }

    /**
     * 显示客户图标: 登录信息的图标 (WelcomeActivity.cacheStartIcon 下载, MD5(imgUrl)_icon1.png),
     * 否则当前客户标识的图标 (LoginActivity 下载, 客户标识_icon1.png); 都没有时视图不变。
     */
    public static void loadMainIcon(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        SoftRegisterInfo softInfo = SoftUserManager.getInstance(context).getSoftInfo();
        // Order is priority: the login icon (MD5 of imgUrl plus "_icon1.png") first, then the
        // customer-flag icon. The first entry is null when there is no soft info or imgUrl is
        // blank.
        String[] names = {
                softInfo == null || ResponseParser.isBlankString(softInfo.imgUrl) ? null
                        : PasswordEncoder.encodeMd5(softInfo.imgUrl) + "_icon1.png",
                ApiUrls.currentCustomerFlag() + "_icon1.png"};
        for (String name : names) {
            if (name != null && fileExists(context, name)) {
                // A file that exists but decodes to null is skipped, and the next candidate is
                // tried; if none decode, the view keeps its current image.
                Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getAbsolutePath());
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    return;
                }
            }
        }
    }

    public static void showMainIcon(Context context, ImageView view) {
        loadMainIcon(context, view);
    }

    public static void loadBackground(Context context, ImageView view) {
        loadMainIcon(context, view);
    }

    public static void setBackground(View view, Context context, int resId) {
        AppUtils.setViewBackground(context, view, resId);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
