/*
 * Catches uncaught exceptions, saves each one to a private crash-<millis>.cr file with app and
 * device details, and uploads stored files later. init installs the singleton as the default
 * handler and keeps the previous one. uncaughtException calls handleException, which fills
 * deviceInfo, writes the file through writeCrashFile and stores its name under CRASH_FILE_NAME;
 * the process is then killed after three seconds. Uploads go through uploadCrashFile, whose
 * success callback deletes the sent file and calls recordPendingCrashFile. That method picks the
 * next file with findUnsentCrashFile, which also deletes files older than seven days and limits
 * picks per day, and stores its name under the same key.
 */
package com.jalrario;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.ImageUploader;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  /**
   * Set by init and used by handleException and writeCrashFile, so init must run before any crash
   * can be reported.
   */
  private static Context appContext;
  /**
   * Created lazily on the first getInstance call and shared from then on.
   */
  private static CrashHandler instance;
  private static boolean handlingCrash;
  /**
   * The handler installed before init; a crash goes to it only when reporting throws.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  StringBuilder logBuilder = new StringBuilder();
  /**
   * App and Build values for the crash being handled, written as key : value lines after the stack
   * trace.
   */
  private Properties deviceInfo = new Properties();

  private CrashHandler() {
  }

  public static CrashHandler getInstance()
  {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  /**
   * From here on, every thread without its own handler sends its uncaught exceptions to
   * uncaughtException.
   */
  public void init(Context context)
  {
    appContext = context;
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * Uploads the named file from the app's files directory, and only when a network is available;
   * the upload's outcome is not reported back here.
   */
  public void sendCrashFileByName(Context context, String name) {
    if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
      return;
    }
    File log = new File(context.getFilesDir(), name);
    if (log != null)
      uploadCrashFile(appContext, log);
  }
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    handlingCrash = false;
    try {
      // handleException returns true whenever it returns, so the else branch is the normal path
      // and the earlier handler is reached only through the catch below.
      if ((!handleException(ex)) && (this.defaultHandler != null)) {
        this.defaultHandler.uncaughtException(thread, ex);
      } else {
        Thread.sleep(3000L);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
      }
    } catch (Exception e) {
      if (this.defaultHandler != null) {
        this.defaultHandler.uncaughtException(thread, ex);
      } else {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  private boolean handleException(Throwable ex) {
    if (ex == null) {
      return true;
    }
    ex.getLocalizedMessage();
    // The handler is a singleton, so values left from an earlier crash are cleared first.
    this.deviceInfo.clear();
    collectDeviceInfo(appContext);
    String crashFileName = writeCrashFile(appContext, ex);
    // A null name means the report was skipped or could not be written; the stored name is then
    // left as it was.
    if (crashFileName != null) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("CRASH_FILE_NAME", crashFileName);
      // commit writes synchronously, which matters because the process is killed soon after.
      editor.commit();
    }
    return true;
  }

  /**
   * Returns the new file's name, or null when the report mentions RemoteServiceException, repeats
   * an exception already on disk, or cannot be written.
   */
  private String writeCrashFile(Context context, Throwable ex) {
    String crashReport = "";
    StringWriter info = new StringWriter();
    PrintWriter printWriter = new PrintWriter(info);
    Throwable cause = ex;
    // Prints ex, then each cause in turn, until getCause returns null.
    do {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }
    while (cause != null);
    crashReport = info.toString();
    printWriter.close();
    Logger.log("{UploadLog}", crashReport == null ? "" : crashReport);
    if (crashReport != null) {
      if (crashReport.contains("RemoteServiceException")) {
        return null;
      }
      String exception = "";
      // The text before the first ':' on the first line names the exception, or the whole first
      // line when it has no ':'. For example,
      // "java.lang.IllegalStateException: bad" gives "java.lang.IllegalStateException".
      String firstLine = crashReport.split("\n", 2)[0].trim();
      int index = firstLine.indexOf(":");
      exception = index >= 0 ? firstLine.substring(0, index) : firstLine;

      // Skip the report if a stored crash file already holds the same exception
      if ((exception.length() > 0)) {
        // Each stored file starts with "{UploadLog} : " plus its report's first line. For example,
        // a stored "{UploadLog} : java.lang.NullPointerException: x" contains
        // "java.lang.NullPointerException", so a new crash of that class is not saved.
        String[] files = listCrashFiles(context);
        if ((files != null) && (files.length > 0)) {
          for (String name : files) {
            File file = new File(context.getFilesDir(), name);
            // readFirstLine gives null for an empty file and "" on a read error; neither can
            // contain the non-empty exception name.
            String line = readFirstLine(file);
            if ((line != null) && line.contains(exception)) {
              return null;
            }
          }
        }
      }
    }
    String fileName = null;
    try {
      // The name carries the current time in milliseconds, and the file goes into the app's
      // private files directory.
      fileName = "crash-" + System.currentTimeMillis() + ".cr";
      FileOutputStream trace = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
      OutputStreamWriter fw = new OutputStreamWriter(trace);
      fw.write("{UploadLog}");
      fw.write(" : ");
      fw.write(crashReport == null ? "" : crashReport);
      fw.write("\n");
      // Properties enumerates its keys in hash order, so the detail lines have no fixed order.
      for (Enumeration<?> e = this.deviceInfo.propertyNames(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        if (ResponseParser.isBlankString(key))
          continue;

        String value = this.deviceInfo.getProperty(key);
        if (ResponseParser.isBlankString(value))
          continue;

        fw.write(key);
        fw.write(" : ");
        fw.write(value);
        fw.write("\n");
      }

      fw.flush();
      fw.close();
      trace.flush();
      trace.close();
    } catch (Exception e) {
      Log.e("JalrarioCrashHandler", "an error occured while writing report file...", e);
      fileName = null;
    }

    return fileName;
  }

  /**
   * Returns the oldest crash file modified today, or "" when there is none or today's limit is
   * reached. On the way it deletes files more than seven days old.
   */
  public static String findUnsentCrashFile(Context context, String[] files, SharedPreferences pref) {
    String result = "";
    if ((files != null) && (files.length > 0)) {
      // Names are sorted as strings; for millisecond stamps of equal length, that puts the oldest
      // first.
      TreeSet<String> sortedFiles = new TreeSet<>();
      sortedFiles.addAll(Arrays.asList(files));
      for (String name : sortedFiles) {
        File outFile = new File(context.getFilesDir(), name);
        long ts = outFile.lastModified();
        // lastModified returns 0 for a missing or unreadable file, so such names are skipped.
        if (ts == 0L)
        {
          continue;
        }
        long secondsBetween = Math.abs(System.currentTimeMillis() - ts) / 1000L;
        // 604800 seconds is seven days; older files are deleted and not returned.
        long max = 604800L;
        if (secondsBetween > max) {
          outFile.delete();
        }
        else {
          // Files from earlier days that are still under a week old are kept but passed over.
          if (isSameDay(ts)) {
            long last = pref.getLong("CRASH_FILE_COMMIT_TIME", 0L);
            if (isSameDay(last)) {
              int count = pref.getInt("CRASH_FILE_COMMIT_COUT", 0);
              // Breaking out returns "", so nothing is picked until the stored day changes.
              if (count >= 10) break;
              count++;
              pref.edit().putLong("CRASH_FILE_COMMIT_TIME", System.currentTimeMillis()).putInt("CRASH_FILE_COMMIT_COUT", count).commit();
            }
            else
            {
              // The first pick of a new day stores a count of 0. Later picks that day raise it by
              // one, from 1 up to 10, and the next is refused, so at most eleven picks are made
              // per day.
              pref.edit().putLong("CRASH_FILE_COMMIT_TIME", System.currentTimeMillis()).putInt("CRASH_FILE_COMMIT_COUT", 0).commit();
            }
            result = name;
            return result;
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the first line, null for an empty file, or "" if opening or reading fails.
   */
  public static String readFirstLine(File file) {
    try {
      FileReader fr = new FileReader(file);
      BufferedReader reader = new BufferedReader(fr);
      String line = reader.readLine();
      fr.close();

      return line;
    } catch (Exception e) {
      return ""; }
  }

  /**
   * True when dateinms falls on today's calendar date in the default time zone; a stored value of
   * 0 is a 1970 date and gives false.
   */
  public static boolean isSameDay(long dateinms)
  {
    Calendar caldate = Calendar.getInstance();
    caldate.setTimeInMillis(dateinms);
    Calendar today = Calendar.getInstance();
    Calendar timeSaved = Calendar.getInstance();
    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so both calendars are moved to
    // midnight of their own day.
    timeSaved.set(caldate.get(1), caldate.get(2), caldate.get(5), 0, 0, 0);
    Calendar todaysDate = Calendar.getInstance();
    todaysDate.set(today.get(1), today.get(2), today.get(5), 0, 0, 0);
    // Rounding absorbs daylight-saving shifts: a 23-hour gap gives 0.96, which rounds to 1 day.
    int datesleft = (int) Math.round((todaysDate.getTimeInMillis() - timeSaved.getTimeInMillis()) / 86400000.0);

    return datesleft == 0;
  }

  public void collectDeviceInfo(Context ctx)
  {
    try {
      PackageManager pm = ctx.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
      if (pi != null) {
        // A missing versionName is stored as "not set" so the line is not dropped as blank.
        this.deviceInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
        this.deviceInfo.put("versionCode", String.valueOf(pi.versionCode));
        this.deviceInfo.put("PHONE_MODE", Build.MODEL);
        this.deviceInfo.put("CurrentTime", ResponseParser.formatDateTimeSeconds(System.currentTimeMillis()));
      }
    }
    catch (PackageManager.NameNotFoundException e) {
      Log.e("JalrarioCrashHandler", "Error while collect package info", e);
    }

    // Every declared Build field is stored under its own name. A field whose value is null throws
    // on toString, and the catch logs it and moves on.
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field : fields)
      try {
        field.setAccessible(true);
        this.deviceInfo.put(field.getName(), field.get(null).toString());
      } catch (Exception e) {
        Log.e("JalrarioCrashHandler", "Error while collect crash info", e);
      }
  }

  /**
   * Returns false if the file cannot be read or the upload cannot be started. Otherwise it returns
   * true as soon as the upload starts, and the outcome arrives later in the listener.
   */
  public static boolean uploadCrashFile(Context context, final File file)
  {
    StringBuilder builder = new StringBuilder();
    try {
      FileInputStream fis = new FileInputStream(file);
      InputStreamReader isr = new InputStreamReader(fis);
      BufferedReader bis = new BufferedReader(isr);
      String line = null;

      // The text read here only decides whether the file is empty; the upload sends the file by
      // its path.
      while ((line = bis.readLine()) != null) {
        builder.append(line);
        builder.append("\n");
      }
      fis.close();
    } catch (Exception e) {
      return false;
    }

    // An empty file counts as done but is neither uploaded nor deleted.
    if (builder.length() == 0) {
      return true;
    }
    // The idc parameter is "_crash", followed by the user's idc when a default user exists.
    String idc = "_crash";
    try {
      UserInfo info = JalraRioApp.getDefaultUserInfo(JalraRioApp.getInstance());

      if (info != null) {
        idc = idc + info.idc;
      }

      HashMap<String, String> params = new HashMap<>();
      params.put("idc", idc);
      params.put("Type", ApiUrls.currentCustomerFlag());
      new ImageUploader(ApiUrls.errorReportUrl(), file.getAbsolutePath(), params, new ImageUploader.UploadListener()
      {
        public void onProgress(int progress) { } 
        // After a successful send the file is removed and the next pending file is recorded.
        public void onSuccess(String result) { if ((file != null) && (file.exists())) {
            file.delete();
          }
          recordPendingCrashFile();
        }

        public void onStart()
        {
        }

        // On failure the file stays on disk for a later attempt.
        public void onFailure()
        {
        }
      }).execute(new Void[] { null });
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Stores the name chosen by findUnsentCrashFile under CRASH_FILE_NAME, or "" when no crash files
   * exist.
   */
  public static void recordPendingCrashFile() {
    String[] files = listCrashFiles(JalraRioApp.getInstance());
    SharedPreferences.Editor editor;
    if ((files != null) && (files.length > 0)) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance());
      String crashFileName = findUnsentCrashFile(JalraRioApp.getInstance(), files, pref);
      editor = pref.edit().putString("CRASH_FILE_NAME", crashFileName);
    } else {
      editor = PreferenceManager.getDefaultSharedPreferences(JalraRioApp.getInstance()).edit().putString("CRASH_FILE_NAME", "");
    }
    editor.commit();
  }

  /**
   * Lists the names ending in ".cr" in the app's files directory; File.list returns null when the
   * directory cannot be read, which callers check.
   */
  public static String[] listCrashFiles(Context context)
  {
    return context.getFilesDir().list(new FilenameFilter()
    {
      public boolean accept(File dir, String name) {
        return name.endsWith(".cr");
      }
    });
  }
}
