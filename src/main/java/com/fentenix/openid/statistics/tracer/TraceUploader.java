/*
 * Uploads the statistics log on its own thread and reports the result to FileTracer's handler as
 * message 1026 (success) or 1027 (failure). run reads the file in batches of up to 200 lines and
 * wraps each batch with header, device, app and user JSON. It POSTs each batch and stops at the
 * first one that fails. doSend tries the primary URL, then the backup URL if one is set. trySend
 * remembers whether a direct connection or the default proxy worked.
 */
package com.fentenix.openid.statistics.tracer;

import android.os.Handler;
import android.util.Log;

import com.fentenix.openid.common.IoUtil;
import com.fentenix.openid.common.NetworkState;
import com.fentenix.openid.http.HttpHelper;
import com.fentenix.openid.http.ProxyInfo;
import com.fentenix.openid.http.TransportMode;
import com.fentenix.openid.report.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceUploader
  implements Runnable
{
  public static String defaultServerUrl = "http://data.examplevendor.example:8083/";

  /**
   * Created on the first start call; calling start again while the thread is alive does nothing.
   */
  private Thread thread = null;

  private Handler mHandler = null;

  protected String uploadUrl = null;
  protected String backupUrl = null;

  private long startTime = -1L;

  private long uploadTime = -1L;

  private int level = -1;

  /**
   * Starts as NeverTry and is set by the first successful send; later sends on this instance use
   * only the remembered path.
   */
  private TransportMode transport = TransportMode.NeverTry;

  public static void startUpload(String uploadUrl, Handler handler)
  {
    // A new uploader is made for each call, so the transport choice is not kept from one upload to
    // the next.
    TraceUploader uploader = new TraceUploader(uploadUrl, handler);

    uploader.start();
  }

  public TraceUploader(String uploadUrl, Handler handler) {
    this.uploadUrl = uploadUrl;
    this.mHandler = handler;
  }

  public void start()
  {
    if (this.thread == null) {
      this.thread = new Thread(this, "examplevendor.statistics.Upload");
    }
    if (!this.thread.isAlive())
      this.thread.start();
  }

  @Override
  public void run()
  {
    Log.i("TraceSender", "BEGIN Upload with SERVER = " + this.uploadUrl);
    File file = Reporter.getLogFile();
    // A missing or empty file counts as success, so FileTracer clears its uploading flag and drops
    // its file reference.
    if ((file == null) || (!file.exists()) || (file.length() == 0L))
    {
      sendResult(1026);
      return;
    }

    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      JSONObject jsonEntry = new JSONObject();
      // These four entries are shared by every batch; only EventArray changes between POSTs.
      jsonEntry.put("header", Reporter.header.toJson());
      jsonEntry.put("DeviceInfo", new DeviceInfo().toJson());
      jsonEntry.put("AppInfo", Reporter.appInfo.toJson());
      jsonEntry.put("UserInfo", Reporter.userInfo.toJson());

      String str = null;
      boolean bSend = false;

      // the log is sent in batches of at most 200 lines
      do {
        JSONArray events = new JSONArray();
        // The loop ends after 200 lines or at end of file, and str is null only at end of file,
        // which also ends the outer loop. For example, 450 lines give batches of 200, 200 and 50;
        // with exactly 400 lines a third pass reads null at once and sends nothing.
        for (int i = 0; (i < 200) && ((str = reader.readLine()) != null); i++) {
          if (str.length() > 0) {
            try {
              events.put(new JSONObject(str));
            } catch (JSONException ex) {
              // a line cut short while it was written is left out
            }
          }
        }
        // An empty batch sends nothing and leaves bSend unchanged, so a file of only blank or
        // unparsable lines reports failure.
        if (events.length() > 0)
        {
          jsonEntry.put("EventArray", events);
          bSend = sendPayload(jsonEntry.toString().getBytes());
          if (!bSend)
            break;
          // Removing the array leaves the object ready for the next batch.
          jsonEntry.remove("EventArray");
        }
      } while (str != null);

      IoUtil.closeQuietly(reader);
      // Success means every non-empty batch was accepted. After a partial upload the whole file is
      // kept, so batches already sent go out again on the next attempt.
      if (bSend) {
        sendResult(1026);
        Log.i("TraceSender", "END examplevendor statistics Upload SUCCESS!");
        return;
      }
      sendResult(1027);
      Log.e("TraceSender", "END examplevendor statistics Upload FAILED!");
    } catch (IOException ex) {
      sendResult(1027);
      Log.e("TraceSender", "END examplevendor statistics Upload FAILED!", ex);
    } catch (JSONException ex) {
      sendResult(1027);
      Log.e("TraceSender", "END examplevendor statistics Upload FAILED!", ex);
    } catch (Exception ex) {
      sendResult(1027);
      Log.e("TraceSender", "END Exception ERROR!", ex);
    }
  }

  protected void sendResult(int result)
  {
    if (this.mHandler != null) {
      // Replacing a queued message with the same code keeps only one result of each kind pending.
      if (this.mHandler.hasMessages(result)) {
        this.mHandler.removeMessages(result);
      }

      this.mHandler.sendEmptyMessage(result);
    }
  }

  protected boolean sendPayload(byte[] content) {
    boolean success = false;
    try
    {
      // Exceptions from the request are logged and count as failure.
      success = doSend("POST", content);
    } catch (Exception e) {
      Log.e("TraceSender", "Trace Send Failed", e);
    }

    return success;
  }

  private boolean doSend(String method, byte[] content)
  {
    boolean bSend = false;
    Log.d("TraceSender", "doSend " + method);
    URI uri;
    try {
      uri = new URI(getUploadUrl());
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
      return false;
    }

    String forwardIP = null;
    String forwardURL;
    if (forwardIP != null) {
      forwardURL = new StringBuilder().append("http://").append(forwardIP).append(":").append(uri.getPort()).append(uri.getPath()).toString();

      bSend = trySend(forwardURL, null, method, content);
    } else {
      // The primary URL is tried first; the backup is used only if that fails and a backup is set.
      bSend = trySend(getUploadUrl(), null, method, content);
    }
    if (!bSend) {
      String backup = getBackupUrl();
      if (backup != null) {
        bSend = trySend(backup, null, method, content);
      }
    }
    return bSend;
  }

  // The first successful way of sending (direct or via the WAP proxy) is remembered.
  private boolean trySend(String url, String host, String method, byte[] content)
  {
    boolean success = false;

    // A null or empty URL fails without sending a request.
    if (url == null) {
      return success;
    }

    if (url.length() <= 0) {
      return success;
    }

    switch (this.transport) {
    case NeverTry:
      // Connect and read timeouts are both 60000 ms.
      success = HttpHelper.isSuccessCode(HttpHelper.sendRequest(url, method, content, true, null, 60000, 60000, host));
      if (success) {
        this.transport = TransportMode.Direct;
      } else {
        // The proxy is tried only on a WAP connection. If both attempts fail, transport stays
        // NeverTry and the next call probes again.
        boolean isWapConn = NetworkState.isWap();
        if (isWapConn) {
          success = HttpHelper.isSuccessCode(HttpHelper.sendRequest(url, method, content, true, ProxyInfo.defaultProxy, 60000, 60000, host));
          if (success)
            this.transport = TransportMode.ViaProxy;
        }
      }
      break;
    case Direct:
      success = HttpHelper.isSuccessCode(HttpHelper.sendRequest(url, method, content, true, null, 60000, 60000, host));
      break;
    case ViaProxy:
      success = HttpHelper.isSuccessCode(HttpHelper.sendRequest(url, method, content, true, ProxyInfo.defaultProxy, 60000, 60000, host));
    }

    return success;
  }

  public String getUploadUrl()
  {
    return this.uploadUrl;
  }

  public String getBackupUrl()
  {
    return this.backupUrl;
  }
}
