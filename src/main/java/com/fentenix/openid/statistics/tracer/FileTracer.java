/*
 * Buffers JSON event strings in memory, writes them to a log file on a dedicated handler thread,
 * and periodically passes that file to TraceUploader. Two EventBuffers alternate: appends go to
 * writeBuffer, while flushBuffer swaps them and writes the pending one under a file lock. Messages
 * 1024 (flush) and 1025 (upload) re-arm their own timers. The uploader answers 1026 on success,
 * which deletes the file, or 1027 on failure. The uploading flag keeps flushes from adding to the
 * file while an upload is in progress.
 */
package com.fentenix.openid.statistics.tracer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fentenix.openid.common.AppContext;
import com.fentenix.openid.common.StorageStats;
import com.fentenix.openid.report.EventEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.util.Map;

public class FileTracer extends BaseTracer
  implements Handler.Callback
{
  private TracerConfig config;
  private volatile EventBuffer bufferOne;
  private volatile EventBuffer bufferTwo;
  private volatile EventBuffer writeBuffer;
  private volatile EventBuffer pendingBuffer;
  private volatile boolean flushing = false;
  /**
   * Read and written only in handleMessage and flushBuffer's caller, both of which run on the
   * handler thread.
   */
  boolean uploading = false;

  private char[] charBuffer;
  private FileOutputStream outputStream;
  private File logFile;
  private Handler handler;
  private HandlerThread handlerThread;

  public FileTracer(int level, boolean enabled, TraceSource sink, TracerConfig tracerConfig)
  {
    super(level, enabled, sink);
    setConfig(tracerConfig);

    this.bufferOne = new EventBuffer();
    this.bufferTwo = new EventBuffer();
    this.writeBuffer = this.bufferOne;
    this.pendingBuffer = this.bufferTwo;
    // The char array is sized to the buffer limit, so writeTo emits blocks of that many chars.
    this.charBuffer = new char[tracerConfig.getMaxBufferSize()];

    // When the storage checks pass, this sets logFile to the configured file, so later calls
    // reopen the stream only when the file moves or goes missing.
    openOutputStream();

    this.handlerThread = new HandlerThread(tracerConfig.getName(), tracerConfig.getPriority());
    if (this.handlerThread != null) {
      this.handlerThread.start();
    }
    if (this.handlerThread.isAlive()) {
      // Messages sent to this handler run handleMessage on the handler thread.
      this.handler = new Handler(this.handlerThread.getLooper(), this);
    }
    // Both timers start here: the first flush comes after flushInterval and the first upload after
    // uploadInterval.
    scheduleFlush();
    scheduleUpload();
  }

  public FileTracer(TracerConfig tracerConfig)
  {
    this(63, true, TraceSource.DEFAULT, tracerConfig);
  }

  public void flush()
  {
    // Removing queued 1024 messages, including the delayed periodic one, leaves a single flush
    // pending; handleMessage re-arms the timer after it runs.
    if (this.handler.hasMessages(1024)) {
      this.handler.removeMessages(1024);
    }

    this.handler.sendEmptyMessage(1024);
  }

  @Override
  protected synchronized void append(String eventString)
  {
    // Holds the same lock as swapBuffers, so each event goes into whichever buffer is current at
    // that moment.
    this.writeBuffer.append(eventString);

    // Once the total reaches getMaxBufferSize chars (200 from TracerManager), a flush is requested
    // at once instead of waiting for the timer.
    if (this.writeBuffer.getBufferSize() >= getConfig().getMaxBufferSize())
      flush();
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // periodic or requested flush of the buffered events to the log file
    case 1024:
      // During an upload the file being read is not appended to, and events keep collecting in
      // memory.
      if (!this.uploading) {
        flushBuffer();
      }
      scheduleFlush();
      break;
    // upload the log file
    case 1025:
      // A new upload is not started while one is running; only the timer is re-armed.
      if (this.uploading) {
        Log.i("FileTracer", "uploading the statistics log");
        scheduleUpload();
        return true;
      }

      this.uploading = true;
      // Flushing first puts every buffered event into the file before the uploader reads it.
      flushBuffer();

      // A missing or empty file ends the cycle here and clears the flag.
      if ((this.logFile != null) && (this.logFile.length() > 0L))
        TraceUploader.startUpload(TraceUploader.defaultServerUrl, this.handler);
      else
        this.uploading = false;

      scheduleUpload();
      break;
    // upload succeeded: the uploaded log file is removed
    case 1026:
      this.uploading = false;
      if (this.logFile != null) {
        // With logFile null, the next openOutputStream sees the configured file as new and opens a
        // fresh stream in append mode.
        this.logFile.delete();
        this.logFile = null;
      }
      break;
    // upload failed
    case 1027:
      Log.e("FileTracer", "upload the statistics fail!!!");
      this.uploading = false;
    }

    return true;
  }

  private void scheduleFlush()
  {
    this.handler.sendEmptyMessageDelayed(1024, getConfig().getFlushInterval());
  }

  private void scheduleUpload() {
    this.handler.sendEmptyMessageDelayed(1025, getConfig().getUploadInterval());
  }

  private void flushBuffer()
  {
    // Only the handler thread writes, and the flushing flag stops a nested call from writing
    // twice.
    if ((Thread.currentThread() != this.handlerThread) || (this.flushing)) {
      return;
    }

    this.flushing = true;
    FileLock fileLock = null;

    // Swapping before the stream is opened sends events appended during the write into the other
    // buffer.
    swapBuffers();
    try
    {
      FileOutputStream localFileOutputStream = openOutputStream();
      if (localFileOutputStream != null)
      {
        // lock() blocks until an exclusive lock on the whole file is held, so writers that also
        // use file locks don't interleave.
        fileLock = localFileOutputStream.getChannel().lock();
        OutputStreamWriter writer = new OutputStreamWriter(localFileOutputStream);
        if (writer != null)
        {
          this.pendingBuffer.writeTo(writer, this.charBuffer);
        }
      }
    }
    catch (Exception localException) {
      Log.e("FileTracer", "flushBuffer fail!", localException);
    } finally {
      if (fileLock != null) {
        try
        {
          fileLock.release();
        }
        catch (Exception localException) {
        }
      }
      // The pending buffer is cleared even when writing failed or no stream was returned, so those
      // events are dropped.
      this.pendingBuffer.clear();
    }
    this.flushing = false;
  }

  // Returns null when the log file is too large or the storage is short of free space.
  private FileOutputStream openOutputStream()
  {
    boolean forceNewFile = false;

    File newFile = getConfig().getLogFile();

    // If the current file was deleted or became unwritable, and external storage is in use but no
    // longer mounted, the config moves to the app files directory. In both cases a new stream is
    // forced.
    if ((this.logFile != null) && ((!this.logFile.exists()) || (!this.logFile.canWrite()))) {
      if ((TracerManager.isUsingExternalStorage()) && (TracerManager.getExternalStorageInfo() == null))
      {
        getConfig().setDirectory(AppContext.getFilesDir());
        newFile = getConfig().getLogFile();
        TracerManager.setUsingExternalStorage(false);
      }

      forceNewFile = true;
    }

    // Once the file exceeds maxFileSize (8388608 bytes from TracerManager), nothing more is
    // written until an upload deletes it.
    if ((this.logFile != null) && (this.logFile.length() > getConfig().getMaxFileSize()))
    {
      return null;
    }

    if (TracerManager.useExternalStorage)
    {
      StorageStats stats = TracerManager.getExternalStorageInfo();
      // Writing pauses while free space on the chosen storage is below minFreeSpace; null stats
      // skip the check.
      if ((stats != null) && (stats.getAvailableBytes() < TracerManager.minFreeSpace))
      {
        return null;
      }
    } else {
      StorageStats stats = TracerManager.getDataStorageInfo();
      if ((stats != null) && (stats.getAvailableBytes() < TracerManager.minFreeSpace))
      {
        return null;
      }
    }

    // The stream is reopened in append mode only when forced or when the configured file differs
    // from the current one; otherwise the open stream is reused.
    if ((forceNewFile) || ((newFile != null) && (!newFile.equals(this.logFile)))) {
      this.logFile = newFile;
      closeOutputStream();
      try
      {
        this.outputStream = new FileOutputStream(this.logFile, true);
      } catch (IOException e) {
        return null;
      }
    }
    return this.outputStream;
  }

  private void closeOutputStream()
  {
    try {
      if (this.outputStream != null)
      {
        this.outputStream.flush();
        this.outputStream.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // New events go to one buffer while the other one is written to the file.
  private void swapBuffers()
  {
    synchronized (this) {
      // writeBuffer and pendingBuffer always point to different buffers.
      if (this.writeBuffer == this.bufferOne) {
        this.writeBuffer = this.bufferTwo;
        this.pendingBuffer = this.bufferOne;
      } else {
        this.writeBuffer = this.bufferOne;
        this.pendingBuffer = this.bufferTwo;
      }
    }
  }

  public TracerConfig getConfig()
  {
    return this.config;
  }

  public void setConfig(TracerConfig config) {
    this.config = config;
  }

  /**
   * Replaces any queued or delayed upload message with one delivered at once, and handleMessage
   * then re-arms the upload timer.
   */
  public void requestUpload(long delay) {
    if (this.handler.hasMessages(1025)) {
      this.handler.removeMessages(1025);
    }

    this.handler.sendEmptyMessage(1025);
  }

  @Override
  protected void record(String event, String action, Map<String, String> params)
  {
    // Each event becomes one JSON string, and TraceUploader later parses the file as one JSON
    // object per line.
    EventEntry localEventEntry = new EventEntry(event, action, params);
    String content = localEventEntry.toJson();
    append(content);
  }
}
