/*
 * Checks for a newer app version and newer device binaries, and downloads the binaries into the
 * app's files directory. checkAllVersions fetches version data, may show an update notification,
 * then tries checkBinaryUpdates up to twice and records the check time that TroubleReceiver
 * compares against. The binary request is built from the bound users. downloadBinaries parses the
 * reply, downloads each listed file through a temp file, verifies it, records its MD5 and reports
 * back to the server. The static isUpdating flag is checked so that a new batch is skipped while
 * one is marked as running.
 */
package com.jalrario.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalrario.R;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.Version;
import com.jalrario.bean.VersionData;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.DateUtils;
import com.jalrario.util.NotificationHelper;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SoftUpdateService extends IntentService {

    public SoftUpdateService() {
        super("SoftUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("com.jalrario.soft.update".equalsIgnoreCase(intent.getAction())) {
            checkAllVersions(this);
        }
    }

    /**
     * Set while downloadBinaries works and cleared in its finally block; a call that finds it set
     * returns "" at once.
     */
    public static volatile boolean isUpdating = false;

    /**
     * Asks about one device's binary, sending the version read from its bin file ("00.01" when
     * blank), the idc and the car type. Returns the result of downloadBinaries, or null on a
     * failed request or any exception.
     */
    public static String fetchBinaryUpdate(Context context,
                                           String idc, byte carType, byte tboxType) {
        try {
            String ver = AppUtils.getBinVersion(AppUtils.getBinFileByCarType(context,
                    carType, tboxType));
            if (ResponseParser.isBlankString(ver))
                ver = "00.01";
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("Ver", ver);
            params.put("Type", "BIN");
            params.put("idcs", idc);
            // The car type byte becomes a one-character string; for example, 65 gives "A".
            String carTypeString = new String(new char[]{(char) carType});
            params.put("carType", carTypeString);

            HttpResponse response = HttpUtil.getWithRetryGbk(context,
                    ApiUrls.updateUrlAlt(), params, 2);
            if (response.success
                    && !ResponseParser.isBlankString((String) response.body)) {

                return downloadBinaries(context, idc, (String) response.body);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Returns "" for a blank unwrapped reply or while another batch runs, "NONE" for "-4", and
     * null for any other value starting with "-", for a failed file or when nothing was saved.
     * Otherwise it returns the saved bin paths, each followed by "|".
     */
    public static String downloadBinaries(Context context, String idc,
                                          String json) {
        String result = ResponseParser.unwrapJsonArray(json);
        if (ResponseParser.isBlankString(result)) {
            return "";
        }
        if (result.startsWith("-")) {
            if (result.equals("-4"))
                return "NONE";
            else
                return null;
        }
        if (isUpdating) {
            return "";
        }
        isUpdating = true;

        StringBuffer resultBuf = new StringBuffer();
        try {

            // Entries are separated by "|", and only those starting with "http", ignoring case,
            // are used.
            String[] urls = result.split("\\|");
            Boolean dowmResult;
            for (String url : urls) {
                if (!ResponseParser.isBlankString(url)
                        && url.toLowerCase().startsWith("http")) {
                    String md5Code = null;
                    // A trailing ";" part is the expected MD5, so entry "U;M" gives url U and md5
                    // M; the ";" must come after the first character.
                    int index = url.lastIndexOf(";");
                    if (index > 0) {
                        md5Code = url.substring(index + 1);
                        url = url.substring(0, index);
                    }
                    // The final name is the URL's last path segment; the download goes to bin.tmp
                    // first, so a partial file never takes that name.
                    File f = new File(context.getFilesDir(), url.substring(url
                            .lastIndexOf("/") + 1));
                    File temp = new File(context.getFilesDir(), "bin.tmp");
                    dowmResult = HttpUtil.downloadFile(context, url,
                            null, temp.getAbsolutePath());
                    if (dowmResult) {
                        String binPath = f.getAbsolutePath();
                        // A zip archive is unpacked into the files directory and must contain a
                        // file named like the archive, with "zip" swapped for "bin" (fw.zip then
                        // fw.bin); if that file is absent, the whole batch returns null.
                        if (binPath.toLowerCase().endsWith("zip")) {
                            ZipUtil.unzip(temp, context.getFilesDir()
                                    .getAbsolutePath());
                            binPath = binPath.substring(0,
                                    binPath.length() - 3) + "bin";
                            if (!new File(binPath).exists()) {
                                Logger
                                        .info("no found when zip to bin.");
                                return null;
                            }

                        } else {
                            // A plain file is moved into place by renaming the temp file, and a
                            // failed rename aborts with null.
                            if (!temp.renameTo(f))
                                return null;
                        }
                        boolean checkFileMD5;
                        // The file is verified only when an MD5 came with its URL. A mismatch
                        // deletes the file and returns null, discarding the paths already
                        // collected in this batch; the finally block still clears isUpdating.
                        if (!ResponseParser.isBlankString(md5Code)) {
                            checkFileMD5 = md5Code
                                    .equalsIgnoreCase(PasswordEncoder.fileMd5(binPath));
                            Logger.debug("checkFileMD5",
                                    String.valueOf(checkFileMD5));
                            if (!checkFileMD5) {
                                try {
                                    File binFile = new File(binPath);
                                    binFile.delete();
                                    return null;
                                } catch (Exception e) {
                                    Logger
                                            .debug("HttpDownload",
                                                    "MD5 verified failure. Buf failed to delete it.");
                                    return null;
                                }

                            }
                        }
                        String type = AppUtils.getBinType(binPath).toLowerCase();
                        String  uniqName = AppUtils.getBinUniqueName(binPath).toLowerCase();
                        File[] binFiles = context.getFilesDir().listFiles();
                        for (int i = 0; i < binFiles.length; ++i) {
                            String tmpUniqName = AppUtils.getBinUniqueName(binFiles[i].getAbsolutePath().toLowerCase());
                            if (!tmpUniqName.equals(uniqName)) {
                                if (tmpUniqName.startsWith(type)) {
                                    if (tmpUniqName.endsWith(".bin")) {
                                    }

                                }
                            }

                        }

                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        // The MD5 is kept under a key derived from the bin path, and it is null
                        // when the URL carried none.
                        editor.putString(AppUtils.getMd5PrefKey(binPath),
                                md5Code);
                        editor.commit();
                        resultBuf.append(binPath).append("|");
                        // Confirms with isBINOK=1 for the idc value as given, which from
                        // checkBinaryUpdates is the whole comma list.
                        if (null != idc) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("idcs", idc);
                            params.put("isBINOK", "1");
                            HttpUtil.getWithRetryGbk(context,
                                    ApiUrls.confirmStatusUrl(), params, 2);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isUpdating = false;
        }
        if (resultBuf.length() == 0)
            result = null;
        else
            result = resultBuf.toString();
        return result;
    }

    /**
     * Without a network nothing is done, and the last-check time stays as it was.
     */
    public static void checkAllVersions(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.info("[SOFT_UPDATE]No Network.");
            return;
        }
        VersionData vData = fetchVersionData(context);

        // A notification appears only when the first version entry has a non-empty update URL.
        if (null != vData && null != vData.getValue() && !vData.getValue().isEmpty() && !TextUtils.isEmpty((vData.getValue().get(0)).getUpdateUrl())) {
            Version version = (vData.getValue().get(0));
            NotificationHelper.showSoftUpdateNotification(context, version.getUpdateUrl(), version.getInstruction(), version.getDownLoad());

        }

        if (!UserInfoDao.getInstance(context).getAllUsers().isEmpty()) {
            // Makes up to two binary checks, pausing 3 seconds after each one that returns null.
            for (int i = 0; i < 2; i++) {
                String binPath = checkBinaryUpdates(context);
                if (null != binPath)
                    break;
                DateUtils.sleep(3000L);
            }
        }

        // The check time is written only when version data was parsed, so a failed fetch leaves
        // the old time and does not hold back the next check-version broadcast.
        if (null != vData) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(context.getString(R.string.key_soft_last_check), System.currentTimeMillis());
            editor.commit();
            Logger.debug("checkAllVersion", DateUtils.formatTime(System.currentTimeMillis()));
        }


    }

    /**
     * Sends the current app version with fixed Type, CustomerFlag and appType values. Returns null
     * on a failed request, a blank body or JSON that Gson cannot parse.
     */
    public static VersionData fetchVersionData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Ver", AppUtils.getAppVersion(context));
        params.put("Type", "android");
        params.put("CustomerFlag", "000");
        params.put("appType", "0");
        HttpResponse response = HttpUtil.getWithRetryGbk(context,
                ApiUrls.updateUrl(), params, 2);
        if (response.success && !ResponseParser.isBlankString((String) response.body)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                return gson.fromJson((String) response.body, VersionData.class);
            } catch (com.google.gson.JsonParseException e) {
                Logger.error(e);
            }
        }
        return null;
    }

    /**
     * Builds parallel comma lists over the users with a non-blank mac only; for two such users,
     * the idcs, versions and car types each hold two items in the same order, with "00.01" for a
     * missing version. Returns null when no user qualifies, the request fails or an exception
     * occurs; otherwise it returns the result of downloadBinaries.
     */
    public static String checkBinaryUpdates(Context context) {
        String binPath = null;
        try {
            List<UserInfo> userInfoList = UserInfoDao.getInstance(context).getAllUsers();
            if (userInfoList.isEmpty()) {
                return null;
            }
            StringBuffer idcsBuf = new StringBuffer();
            StringBuffer versions = new StringBuffer();
            StringBuffer carTypes = new StringBuffer();
            for (int i = 0; i < userInfoList.size(); i++) {
                if (!ResponseParser.isBlankString(userInfoList.get(i).mac)) {
                    if (idcsBuf.length() > 0) {
                        idcsBuf.append(",");
                        versions.append(",");
                        carTypes.append(",");
                    }
                    idcsBuf.append(userInfoList.get(i).idc);
                    String oldVersion = AppUtils.getBinVersion(AppUtils.getBinFileForUser(context, userInfoList.get(i)));
                    if (ResponseParser.isBlankString(oldVersion)) {
                        oldVersion = "00.01";
                    }
                    versions.append(oldVersion);
                    carTypes.append(userInfoList.get(i).carType);
                }
            }
            String idcs = idcsBuf.toString();
            String vers = versions.toString();
            String carType = carTypes.toString();
            if (ResponseParser.isBlankString(idcs)) {
                return null;
            }
            HashMap<String, String> params = new HashMap<>();

            params.put("Ver", vers);
            params.put("Type", "BIN");
            params.put("idcs", idcs);
            params.put("carType", carType);

            HttpResponse response = HttpUtil.getWithRetryGbk(context,
                    ApiUrls.updateUrlAlt(), params, 2);
            if (response.success
                    && !ResponseParser.isBlankString((String) response.body)) {
                // 表示可更新
                binPath = SoftUpdateService.downloadBinaries(
                        context, idcs, (String) response.body);
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        return binPath;
    }
}
