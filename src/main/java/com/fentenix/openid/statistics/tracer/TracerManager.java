/*
 * Sets up statistics tracing. It picks a log directory on external or internal storage by free
 * space, builds the shared TracerConfig, and forwards track calls to a FileTracer when tracing is
 * enabled. FileTracer also reads the static storage helpers and the useExternalStorage flag before
 * each write.
 */
package com.fentenix.openid.statistics.tracer;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Process;

import com.fentenix.openid.common.AppContext;
import com.fentenix.openid.common.NetworkState;
import com.fentenix.openid.common.SettingChange;
import com.fentenix.openid.common.SettingListener;
import com.fentenix.openid.common.StorageStats;

import java.io.File;
import java.util.Map;

public class TracerManager
  implements SharedPreferences.OnSharedPreferenceChangeListener, SettingListener
{
  private static TracerManager instance = null;
  protected FileTracer tracer;
  public static String logDirectory = "examplevendor_openid" + File.separator + "statistics";

  /**
   * 8 MiB limit on the log file, 8 × 1024 × 1024 bytes.
   */
  public static int maxLogFileSize = 8388608;

  /**
   * Computed once at class load as 16777216 bytes; changing maxLogFileSize later does not change
   * it.
   */
  public static long minFreeSpace = maxLogFileSize * 2;

  public int maxFileCount = 1;

  public long maxAge = 604800L;

  /**
   * Passed as the TracerConfig buffer size, the char count at which FileTracer flushes early.
   */
  public int bufferSize = 200;

  public static boolean useExternalStorage = false;

  protected static TracerConfig tracerConfig = null;

  private volatile boolean enabled = true;
  private volatile boolean sinkEnabled = true;
  private volatile boolean sendEnabled = true;

  public static void setInstance(TracerManager tm) {
    instance = tm;
  }

  // Prefers external storage when it has enough free space, else the app's files directory.
  public static File resolveLogDirectory() {
    File logDir = null;
    boolean canUseExternal = false;
    // A relative path such as logDirectory/packageName, resolved against whichever storage root is
    // chosen below.
    String path = logDirectory + File.separator + AppContext.getPackageName();
    StorageStats externalStorageStats = getExternalStorageInfo();
    StorageStats phoneStorageStats = getDataStorageInfo();

    // External storage wins if it has more than minFreeSpace, then internal storage if it has
    // enough; otherwise null is returned. If neither stats object is available, the flag keeps its
    // value and the files directory is used.
    if (externalStorageStats != null) {
      if (externalStorageStats.getAvailableBytes() > minFreeSpace) {
        canUseExternal = true;
        useExternalStorage = true;
      } else if ((phoneStorageStats != null) && (phoneStorageStats.getAvailableBytes() > minFreeSpace)) {
        canUseExternal = false;
        useExternalStorage = false;
      } else {
        return logDir;
      }
    }
    else if (phoneStorageStats != null) {
      if (phoneStorageStats.getAvailableBytes() <= minFreeSpace) {
        return logDir;
      }
      canUseExternal = false;
      useExternalStorage = false;
    }

    if (canUseExternal) {
      logDir = new File(Environment.getExternalStorageDirectory(), path);
    } else {
      logDir = new File(AppContext.getFilesDir(), path);
    }

    return logDir;
  }

  public TracerManager()
  {
    File logDir = resolveLogDirectory();
    NetworkState.addSettingListener(this);

    // If resolveLogDirectory returned null, the config has no directory and its getLogFile returns
    // null.
    tracerConfig = new TracerConfig(logDir, this.maxFileCount, maxLogFileSize, this.bufferSize, "examplevendor.statistcs.Tracer", 10000L, Process.THREAD_PRIORITY_BACKGROUND, ".log", this.maxAge);
  }

  public void track(String event, String action, Map<String, String> params)
  {
    // This manager's two flags and the tracer's own enabled flag must all be set for an event to
    // be recorded.
    if ((isEnabled()) && (isSinkEnabled()) && (this.tracer != null))
      this.tracer.track(event, action, params);
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final boolean isSinkEnabled() {
    return this.sinkEnabled;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }

  public static boolean isExternalStorageMounted() {
    String status = Environment.getExternalStorageState();
    // Read-only mounts count as mounted, so getExternalStorageInfo returns stats for them as well.
    return (Environment.MEDIA_MOUNTED.equals(status)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status));
  }

  public static StorageStats getExternalStorageInfo() {
    if (!isExternalStorageMounted()) {
      return null;
    }
    File dir = Environment.getExternalStorageDirectory();
    return StorageStats.fromPath(dir);
  }

  public static StorageStats getDataStorageInfo() {
    File dir = Environment.getDataDirectory();
    return StorageStats.fromPath(dir);
  }

  @Override
  public void onSettingChanged(SettingChange oldSettings, SettingChange newSettings)
  {
  }

  public static boolean isUsingExternalStorage()
  {
    // The same static flag that FileTracer reads directly as TracerManager.useExternalStorage.
    return useExternalStorage;
  }

  public static void setUsingExternalStorage(boolean useExternalStorage) {
    TracerManager.useExternalStorage = useExternalStorage;
  }
}
