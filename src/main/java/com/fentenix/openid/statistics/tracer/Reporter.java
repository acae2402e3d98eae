package com.fentenix.openid.statistics.tracer;

import android.content.Context;

import com.fentenix.openid.common.AppContext;
import com.fentenix.openid.report.AppInfo;
import com.fentenix.openid.report.Header;
import com.fentenix.openid.report.UserInfo;

import java.io.File;
import java.util.Map;

/**
 * Starts the statistics tracer and keeps what every upload sends besides the events.
 */
public class Reporter
{
  public static Header header;
  public static AppInfo appInfo;
  public static UserInfo userInfo;

  static TracerManager tracerManager;
  private static Context appContext;

  /**
   * Starts the tracer once per application: a TracerManager (a new one when manager is null) with a
   * FileTracer writing to its config's log file. Later calls only replace the report fields.
   */
  public static synchronized void init(Context context, TracerManager manager, Header header, AppInfo appInfo, UserInfo userInfo)
  {
    // Set before the early return, so every call replaces the report fields even when the tracer
    // is already running.
    Reporter.header = header;
    Reporter.appInfo = appInfo;
    Reporter.userInfo = userInfo;

    Context app = context.getApplicationContext();
    // The same application context, compared by identity, with a tracer already set means this app
    // has already been started.
    if ((tracerManager != null) && (appContext == app)) {
      return;
    }
    appContext = app;
    AppContext.init(app);

    if (manager == null) {
      manager = new TracerManager();
    }
    // Made the shared instance before its tracer is set up; a tracer already on the given manager
    // is kept.
    TracerManager.setInstance(manager);
    if (manager.tracer == null) {
      manager.tracer = new FileTracer(TracerManager.tracerConfig);
    }
    tracerManager = manager;
  }

  /** Records one event; does nothing before init. */
  public static void track(String eventId, String group, Map<String, String> params)
  {
    // The field is read once, so the null check and the call use the same manager.
    TracerManager manager = tracerManager;
    if (manager != null)
      manager.track(eventId, group, params);
  }

  /** The file the FileTracer writes, or null before init or when no storage has room. */
  public static File getLogFile()
  {
    TracerConfig config = TracerManager.tracerConfig;
    return config == null ? null : config.getLogFile();
  }
}
