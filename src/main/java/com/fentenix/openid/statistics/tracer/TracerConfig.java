/*
 * Holds tracer settings: directory, size limits, buffer size, thread name and priority, flush and
 * upload intervals, and file suffix. The log file is always "statistics" plus the suffix inside
 * the directory, and the directory is created on demand each time the file is requested.
 */
package com.fentenix.openid.statistics.tracer;

import android.os.Process;

import java.io.File;

public class TracerConfig
{
  private String name;
  private File directory;
  private int maxFileSize;
  private int maxFileCount;
  private int bufferSize;
  private long flushInterval;
  /**
   * Fixed at 300000 ms, with no setter, so every FileTracer re-arms its upload timer on this
   * interval.
   */
  private long uploadInterval = 300000L;
  private int priority;
  private String fileSuffix;
  private long maxAge;

  public TracerConfig(File directory, int maxFileCount, int maxFileSize, int bufferSize, String name, long flushInterval, int priority, String fileSuffix, long maxAge)
  {
    // These defaults are replaced at once by the setters below, which store any argument as given,
    // null included.
    this.name = "Tracer.File";
    this.maxFileSize = Integer.MAX_VALUE;
    this.maxFileCount = Integer.MAX_VALUE;
    this.bufferSize = 4096;
    this.flushInterval = 10000L;
    this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    this.fileSuffix = ".log";
    this.maxAge = Long.MAX_VALUE;

    setDirectory(directory);
    setMaxFileCount(maxFileCount);
    setMaxFileSize(maxFileSize);
    setBufferSize(bufferSize);
    setName(name);
    setFlushInterval(flushInterval);
    setPriority(priority);
    setFileSuffix(fileSuffix);
    setMaxAge(maxAge);
  }

  /**
   * Returns null when no directory is set; the path does not depend on time, so every call yields
   * the same file.
   */
  public File getLogFile() {
    return buildFile(0L);
  }

  private File buildFile(long time) {
    File dir = ensureDirectory(time);
    if (dir != null) {
      return new File(dir, "statistics" + getFileSuffix());
    }
    return null;
  }

  public File ensureDirectory(long time)
  {
    File logDir = null;

    if (getDirectory() != null) {
      logDir = getDirectory();
      // Creates any missing directories. The File is returned whether or not creation succeeded,
      // so a failure only shows when the stream is opened.
      logDir.mkdirs();
    }

    return logDir;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMaxFileSize() {
    return this.maxFileSize;
  }

  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public void setMaxFileCount(int maxFileCount) {
    this.maxFileCount = maxFileCount;
  }

  /**
   * The limit counts chars of event text and is compared with EventBuffer's running total.
   */
  public int getMaxBufferSize() {
    return this.bufferSize;
  }

  public void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  public long getFlushInterval() {
    return this.flushInterval;
  }

  public void setFlushInterval(long flushInterval) {
    this.flushInterval = flushInterval;
  }

  public File getDirectory() {
    return this.directory;
  }

  public void setDirectory(File directory) {
    this.directory = directory;
  }

  public int getPriority() {
    return this.priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public String getFileSuffix() {
    return this.fileSuffix;
  }

  public void setFileSuffix(String fileSuffix) {
    this.fileSuffix = fileSuffix;
  }

  public void setMaxAge(long maxAge) {
    this.maxAge = maxAge;
  }

  public long getUploadInterval() {
    return this.uploadInterval;
  }
}
