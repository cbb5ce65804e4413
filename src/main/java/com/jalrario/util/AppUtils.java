/*
 * Static helpers; the class itself keeps no fields. They convert dp to pixels and read screen
 * metrics, set images and backgrounds on views, look up resource ids by field name through
 * reflection, read package and version info, and show confirm dialogs that fall back to a toast
 * when no live Activity is available. They also check language and amount input, query running
 * tasks and processes, and pick firmware files from the app's files directory. Many public names
 * are one-line aliases that forward to a single implementation, so editing that implementation
 * changes every alias. The firmware helpers chain: getFileVersion strips path and extension,
 * getVersionNumber cuts the version from that name, and findBinFile uses both to choose the newest
 * matching file.
 */
package com.jalrario.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrario.JalraRioApp;
import com.jalrario.LogActivity;
import com.jalrario.R;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.image.ImageLoader;
import com.jalrario.storage.AddressDao;
import com.jalrario.widget.JalraRioDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

/**
 * 应用通用工具: 屏幕尺寸、版本信息、无网络提示、防重复点击、语言判断、按名称查资源、固件(bin)文件等。
 * 同一操作的多个名称以一行委托实现。
 */
public class AppUtils {

    /*************************** 尺寸 / 屏幕 **************************/

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel instead of
        // truncating it: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** {宽, 高} (像素) */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These are the current display metrics, so width and height swap when the device rotates.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    public static int getStatusBarHeight(Context context) {
        // The framework's status_bar_height dimen is looked up by name, because no public constant
        // exposes it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and the height is then reported as
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 屏幕尺寸类别 (Configuration.SCREENLAYOUT_SIZE_*) */
    public static int getDisplayType(Context context) {
        // The mask keeps only the size bits of screenLayout, so the result compares directly with
        // the SCREENLAYOUT_SIZE_SMALL to XLARGE constants.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** 屏幕宽度不小于 400dp */
    public static boolean isWideScreen(Context context) {
        // screenWidthDp follows the current orientation, so the same device can count as wide in
        // landscape and not in portrait.
        return context.getResources().getConfiguration().screenWidthDp >= 400;
    }

    /*************************** 视图 **************************/

    /** 视图在屏幕上的位置 {x, y} */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // The array receives the view's top-left corner in screen coordinates, with the status bar
        // area included in y.
        view.getLocationOnScreen(location);
        return location;
    }

    /** 引导页 (GuidIndexActivity / RemoteExplainActivity) 用的点: 视图中心的屏幕坐标 {"x", "y"}, x 减去页面内边距 */
    public static JSONObject getViewPoint(View view, int padding) {
        int[] location = getViewLocation(view);
        JSONObject point = new JSONObject();
        try {
            // x is the view's horizontal centre minus the page padding, using integer division:
            // left 100, width 61 and padding 20 give 100 + 30 - 20 = 110.
            point.put("x", location[0] + view.getWidth() / 2 - padding);
            point.put("y", location[1] + view.getHeight() / 2);
        } catch (JSONException e) {
            // If put throws, the partly filled object is still returned.
            e.printStackTrace();
        }
        return point;
    }

    public static JSONObject getViewLocation(View view, int padding) {
        return getViewPoint(view, padding);
    }

    public static JSONObject buildPoint(View view, int padding) {
        return getViewPoint(view, padding);
    }

    public static JSONObject viewPoint(View view) {
        return getViewPoint(view, 0);
    }

    public static Message createMessage(int what, int arg1, int arg2, Object obj) {
        // The message has no target Handler, so it has to be passed to a Handler's send method
        // before it is delivered.
        return Message.obtain(null, what, arg1, arg2, obj);
    }

    public static void setViewBackground(Context context, View view, int resId) {
        // A null view is skipped without error.
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void applyBackground(Context context, View view, int resId) {
        setViewBackground(context, view, resId);
    }

    public static void setViewResource(Context context, View view, int resId) {
        setViewBackground(context, view, resId);
    }

    /** ImageView 显示图片资源, 其他视图设为背景 */
    public static void setViewDrawable(Context context, View view, int resId) {
        // An ImageView shows the resource as its content, scaled by its scaleType; every other
        // view gets it stretched as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            setViewBackground(context, view, resId);
        }
    }

    public static void loadBackground(Context context, ImageView view, int resId) {
        setViewDrawable(context, view, resId);
    }

    public static void loadImage(Context context, View view, String url) {
        // Views that are not ImageViews, and blank URLs, are ignored silently with nothing loaded.
        if (view instanceof ImageView && !ResponseParser.isBlankString(url)) {
            ImageLoader.with(context).load(url).into((ImageView) view);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; when nothing has focus
        // the keyboard stays up.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 按名称在资源类 (AppResources.Drawables、IconResources.MainMenu、ImageResources.CarImageRes) 中
     * 反射查找 int 字段; 找不到返回 -1。
     */
    public static int getDrawableId(String name, Class<?> resources) {
        try {
            // getField only finds public fields, and getInt(null) only works on static int fields.
            // A missing name, an instance field or a non-int type all throw, and each case is
            // turned into -1.
            return resources.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getResourceId(String name, Class<?> resources) {
        return getDrawableId(name, resources);
    }

    public static int getImageResource(String name, Class<?> resources) {
        return getDrawableId(name, resources);
    }

    /*************************** 版本 / 应用信息 **************************/

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails an empty PackageInfo is returned, so callers read a null
            // versionName and versionCode 0 instead of catching an exception.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        // This can be null when the package info lookup failed.
        return getAppInfo(context).versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getWsmVersion(Context context) {
        return getVersionName(context);
    }

    /** 已安装应用的 versionCode, 未安装返回 -1 */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            // Every exception, not only a missing package, yields -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 图片缓存签名: 应用每次安装/更新后不同 */
    public static String getVersionSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // lastUpdateTime changes on each install or update, so the signature changes too:
            // versionCode 12 with lastUpdateTime 345 gives "12_345".
            return info.versionCode + "_" + info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // For a package that is not installed, the name itself is the signature, which never
            // changes.
            return packageName;
        }
    }

    /** 当前客户的服务热线 (服务器下发的 AddressInfo.hotLine) */
    public static String getHotline(Context context) {
        // The stored address row is chosen by the current customer flag.
        AddressInfo info = AddressDao.getInstance(context).findByLargeCustomer(ApiUrls.currentCustomerFlag());
        // When there is no row or no hotline, the result is an empty string rather than null.
        return info == null || info.hotLine == null ? "" : info.hotLine;
    }

    public static String getServicePhone(Context context) {
        return getHotline(context);
    }

    /*************************** 无网络 / 对话框 / 提示 **************************/

    /** 无网络对话框: 确定打开网络设置。非 Activity 时以 Toast 提示。 */
    public static void showNetworkError(final Context context) {
        // Confirming opens the wireless settings; the cancel button has no listener and only
        // closes the dialog.
        showDialog(context, context.getString(R.string.no_network_title), context.getString(R.string.no_network_message),
                R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNetworkSettings(context);
                    }
                }, R.string.cancel, null);
    }

    public static void showNetworkUnavailable(Context context) {
        showNetworkError(context);
    }

    public static void showNoNetwork(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkDialog(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkErrorDialog(Context context) {
        showNetworkError(context);
    }

    public static void showNoNetworkDialog(Context context) {
        showNetworkError(context);
    }

    public static void showNoNetworkTip(Context context) {
        // This only shows a toast, with no dialog and no way to open the settings.
        ToastUtil.showToast(context, R.string.tips_your_phone_no_network);
    }

    public static void showNoNetworkToast(Context context) {
        showNoNetworkTip(context);
    }

    public static void openNetworkSettings(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context. If no activity
            // can handle the intent, a toast is shown instead.
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.amap_service_on_the_internet);
        }
    }

    public static void showNetworkSettings(Context context) {
        openNetworkSettings(context);
    }

    public static void showMessage(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    /** 确定/取消对话框; negative 为 null 时只有确定按钮 */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // A cancel text id of 0 tells the private overload to add no negative button.
        showDialog(context, title, message, R.string.ok, positive, negative == null ? 0 : R.string.cancel, negative);
    }

    public static void showChoiceDialog(Context context, int messageRes, int positiveText, int negativeText,
                                        DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // A null title keeps the title area hidden.
        showDialog(context, null, context.getString(messageRes), positiveText, positive, negativeText, negative);
    }

    /** 权限说明: 确定继续申请, 取消放弃 */
    public static void showPermissionDialog(Activity activity, String message, final PermissionRequest request) {
        // The permission request is answered only through these buttons; when the toast fallback
        // is used instead of a dialog, neither proceed nor cancel is called.
        showDialog(activity, null, message, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
    }

    public static void showPermissionRationale(Activity activity, String message, PermissionRequest request) {
        showPermissionDialog(activity, message, request);
    }

    /** 权限被永久拒绝: 确定打开本应用的设置页 */
    public static void showPermissionTip(final Activity activity, String message) {
        showDialog(activity, null, message, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package URI opens this app's own details page, where the user can grant the
                // permission by hand.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }
        }, R.string.cancel, null);
    }

    private static void showDialog(Context context, String title, String message, int positiveText,
                                   DialogInterface.OnClickListener positive, int negativeText,
                                   DialogInterface.OnClickListener negative) {
        // A dialog needs a live Activity window. Otherwise only the message appears as a toast, so
        // the title and buttons are dropped and no listener ever runs.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            ToastUtil.showToast(context, message);
            return;
        }
        JalraRioDialog dialog = new JalraRioDialog(context);
        // showTitle is called only together with a title, so dialogs without one show no empty
        // header.
        if (title != null) {
            dialog.setTitleText(title);
            dialog.showTitle();
        }
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, positive);
        // Without a negative text id the dialog has a single button.
        if (negativeText != 0) {
            dialog.setNegativeButton(negativeText, negative);
        }
        dialog.show();
    }

    /*************************** 防重复点击 (LinkRecordUtil.isRapidClick) **************************/

    public static boolean isFastClick() {
        // Every fast-click alias below returns this same result, so the debounce state lives in
        // LinkRecordUtil.
        return LinkRecordUtil.isRapidClick();
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClickTime() {
        return isFastClick();
    }

    public static boolean isFastClickDate() {
        return isFastClick();
    }

    public static boolean isFastDateClick() {
        return isFastClick();
    }

    public static boolean isFastClickTime() {
        return isFastClick();
    }

    public static boolean isFastTimeClick() {
        return isFastClick();
    }

    /*************************** 语言 **************************/

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language code is compared, so every Chinese locale matches whatever its country
        // or script.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static boolean isChineseLanguage(Context context) {
        return isChinese(context);
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    /*************************** 金额输入 **************************/

    /** 金额输入框: 最多两位小数, 以 "." 开头时补 "0" */
    public static void formatAmount(Activity activity, String text, EditText editText) {
        // An example: ".456" becomes "0.456" here. The dot is then at index 1 with three digits
        // after it, so the text is cut to "0.45".
        String result = text;
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > 2) {
            result = result.substring(0, dot + 3);
        }
        // The text is set only when it changed. When called from a text watcher, the second pass
        // sees no change and stops, instead of looping.
        if (!result.equals(text)) {
            editText.setText(result);
            // The cursor is moved to the end, because setText would otherwise reset it to the
            // start.
            editText.setSelection(result.length());
        }
    }

    public static void checkAmountInput(Activity activity, String text, EditText editText) {
        formatAmount(activity, text, editText);
    }

    /** 数值输入: 整数部分不超过 7 位, 小数不超过 2 位 */
    public static boolean isWithinLimit(String number) {
        // Valid inputs are 1 to 7 digits, optionally followed by a dot and 0 to 2 digits. So
        // "1234567.89" and "3." pass, while "12345678", ".5", an empty string and null fail.
        return number != null && number.matches("\\d{1,7}(\\.\\d{0,2})?");
    }

    /*************************** 系统状态 **************************/

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 tasks the system reports are scanned, and a task matches when its top or base
        // activity has this fully qualified class name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked, so the name has to be that task's visible
        // activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground, so a merely visible app is
                    // reported as in the background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // When the process list is null or this package's process is not in it, the app is treated
        // as in the background.
        return true;
    }

    /** 当前进程名以 suffix 结尾 (如 ":remoteWeb") */
    public static boolean isInProcess(String suffix) {
        String name = JalraRioApp.currentProcessName(JalraRioApp.getInstance());
        // For example, a process named with the package plus ":remoteWeb" matches the suffix
        // ":remoteWeb". An unknown process name never matches.
        return name != null && name.endsWith(suffix);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the screen is on and the device accepts input. A missing
        // PowerManager counts as off.
        return pm != null && pm.isInteractive();
    }

    /** 后台故障扫描由设置项 "开机扫描" (key_fault_boot_scan) 关闭时被阻止 */
    public static boolean isScanBlocked(Context context) {
        // The preference defaults to true, so scanning is allowed until the user turns the option
        // off.
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_fault_boot_scan), true);
    }

    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // A limit of "0" returns no rows, but the cursor still carries the table's column
            // names, so the schema is checked without reading data.
            cursor = db.query(table, null, null, null, null, null, null, "0");
            return cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            // Any failure, such as a missing table, reports the column as absent; the finally
            // block closes the cursor either way.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 调试模式: 打开日志页 (LogActivity) */
    public static void setDebugMode(Activity activity, boolean enabled) {
        // Passing false does nothing; no setting is stored or turned off.
        if (enabled) {
            activity.startActivity(new Intent(activity, LogActivity.class));
        }
    }

    public static void enableDebugMode(Activity activity, boolean enabled) {
        setDebugMode(activity, enabled);
    }

    /** 服务应用图标在 filesDir 中的文件名: URL 的最后一段 */
    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        // Everything after the last slash is kept, or the whole string when there is no slash:
        // "a/b/car.png?v=2" first becomes "car.png?v=2".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        // Cutting at the first question mark leaves "car.png".
        return query >= 0 ? name.substring(0, query) : name;
    }

    /*************************** 固件 (bin) 文件 **************************/
    /*
     * 固件文件放在 filesDir, 文件名 <车型字符><版本 NN.NN><硬件(设备模式)字符><其余>.bin,
     * 例如 "A01.07B20190101.bin": 车型 'A', 版本 "01.07", 硬件 'B'。
     */

    /** 文件名去掉目录与 ".bin": 也是该文件 MD5 的偏好键 */
    public static String getFileVersion(String file) {
        if (file == null) {
            return "";
        }
        String name = new File(file).getName();
        // ".bin" is removed in any letter case: "dir/A01.07Bx.BIN" gives "A01.07Bx". A null file
        // gives an empty string.
        return name.toLowerCase(Locale.US).endsWith(".bin") ? name.substring(0, name.length() - 4) : name;
    }

    public static String getMd5PrefKey(String binPath) {
        return getFileVersion(binPath);
    }

    /** 文件名中的版本号 "NN.NN", 没有时为 "" */
    public static String getVersionNumber(String file) {
        String version = getFileVersion(file);
        // Characters 1 to 5 hold the version: "A01.07Bx" gives "01.07". Names shorter than 6
        // characters give an empty string.
        return version.length() >= 6 ? version.substring(1, 6) : "";
    }

    public static String getBinVersion(String file) {
        return getVersionNumber(file);
    }

    public static String readBinVersion(String file) {
        return getBinVersion(file);
    }

    /** 默认车辆的固件版本 */
    public static String getBinVersion(Context context) {
        UserInfo user = JalraRioApp.getDefaultUserInfo(context);
        // A default user with both a car type and a device mode is needed to choose a file;
        // otherwise the result is an empty string.
        if (user == null || ResponseParser.isBlankString(user.carType) || ResponseParser.isBlankString(user.devModeFlag)) {
            return "";
        }
        // When no file matches, findBinFile returns null, getFileVersion turns that into "", and
        // the version is "".
        return getBinVersion(getBinFileForUser(context, user));
    }

    /** 升级后重命名用的后缀格式 (大写) */
    public static String formatVersion(String suffix) {
        // Locale.US keeps the case mapping independent of the device language: " b1 " becomes
        // "B1".
        return suffix.trim().toUpperCase(Locale.US);
    }

    /** 固件类别: 文件名的首字符 (车型) */
    public static String getBinType(String binPath) {
        String name = getBinUniqueName(binPath);
        // An empty file name gives an empty type instead of throwing.
        return name.length() > 0 ? name.substring(0, 1) : "";
    }

    public static String getBinUniqueName(String binPath) {
        return new File(binPath).getName();
    }

    /** filesDir 中车型与硬件相符、版本最高的固件文件名, 没有时为 null */
    public static String findBinFile(Context context, byte fileType, byte hardwareVersion) {
        // list returns null when the files directory cannot be read, and null is then returned.
        String[] names = context.getFilesDir().list();
        String found = null;
        double foundVersion = -1;
        if (names == null) {
            return null;
        }
        for (String name : names) {
            String version = getFileVersion(name);
            // A candidate needs a ".bin" name whose base has at least 7 characters. Its first
            // character must equal the file type and its seventh the hardware byte, ignoring case,
            // so "a01.07bX.bin" matches type 'A' with hardware 'B'.
            if (!name.toLowerCase(Locale.US).endsWith(".bin") || version.length() < 7
                    || Character.toUpperCase(version.charAt(0)) != Character.toUpperCase((char) fileType)
                    || Character.toUpperCase(version.charAt(6)) != Character.toUpperCase((char) hardwareVersion)) {
                continue;
            }
            try {
                // "01.07" parses as 1.07 and "01.10" as 1.1, so the higher number wins. Because
                // the comparison is strict, of two equal versions the first one listed is kept,
                // and list order is not specified.
                double v = Double.parseDouble(getVersionNumber(name));
                if (v > foundVersion) {
                    foundVersion = v;
                    found = name;
                }
            } catch (NumberFormatException e) {
                // not a versioned firmware name
            }
        }
        // This is null when no file passed both the filter and the version parse.
        return found;
    }

    public static String getBinFileByCarType(Context context, byte carType, byte hardwareVersion) {
        return findBinFile(context, carType, hardwareVersion);
    }

    /** 该车辆 (车型 carType 与设备模式 devModeFlag 的首字符) 的固件文件; 二者为空时抛出异常 */
    public static String getBinFileForUser(Context context, UserInfo user) {
        // Only the first character of each field is used, cast to a byte, because findBinFile
        // compares single characters.
        return findBinFile(context, (byte) user.carType.charAt(0), (byte) user.devModeFlag.charAt(0));
    }

    public static String getBinPath(Context context, UserInfo user) {
        return getBinFileForUser(context, user);
    }
}
