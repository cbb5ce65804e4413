/*
 * Builds Intents to call, dial, open a URL or install an APK, each with FLAG_ACTIVITY_NEW_TASK so
 * that a non-Activity Context can start them.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 拨号、打开网页、安装 APK 的 Intent。找不到处理的应用时抛出 ActivityNotFoundException。
 */
public class PhoneUtils {

    /** 直接拨打 (需要 CALL_PHONE 权限) */
    public static void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void callPhone(Context context, String phone) {
        call(context, phone);
    }

    /** 打开拨号盘并填入号码 */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and the user places the call, unlike ACTION_CALL in
        // call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openUrl(Context context, String url) {
        // Trimmed so that text with surrounding spaces still parses with its scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Only builds the Intent and leaves starting it to the caller; the package-archive MIME type
     * routes it to the system installer.
     */
    public static Intent createInstallIntent(String apkPath) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
