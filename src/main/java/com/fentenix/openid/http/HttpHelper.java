/*
 * HTTP helpers built on HttpURLConnection. splitUrl cuts a URL into host and path. sendRequest
 * sends one request, optionally gzipped or through a proxy, and returns either the HTTP status or
 * one of its own error codes. isSuccessCode accepts only 2xx statuses.
 */
package com.fentenix.openid.http;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class HttpHelper
{

	public static final int httpPrefixLength = "http://".length();

	public HttpHelper()
	{
	}

	public static boolean isSuccessCode(int code)
	{
		return code >= 200 && code < 300;
	}

	public static String[] splitUrl(String url)
	{
		String hostAndPath[] = new String[2];
		if(url == null || url.length() < httpPrefixLength)
			return hostAndPath;
		int i;
		if(!url.toLowerCase().startsWith("http://"))
			url = "http://" + url;
		if((i = url.indexOf('/', httpPrefixLength)) <= httpPrefixLength)
			i = url.length();
		hostAndPath[0] = url.substring(httpPrefixLength, i);
		if(i < url.length())
			hostAndPath[1] = url.substring(i, url.length());
		else
			hostAndPath[1] = "";
		return hostAndPath;
	}

	public static int sendRequest(String url, String method, byte tosend[], boolean zip, ProxyInfo proxyinfo, int connTimeout, int readTimeout, String domain)
	{
		HttpURLConnection httpConnection = null;
		int result;
		try
		{
			String conUrl;
			String address[] = null;
			// With a proxy, the connection goes to the proxy's host:port followed by the original
			// path, and the real host is sent in the X-Online-Host header.
			if(proxyinfo != null)
			{
				address = splitUrl(url);
				conUrl = proxyinfo.toString() + address[1];
			} else
			{
				conUrl = url;
			}
			if(!conUrl.toLowerCase().startsWith("http://"))
				conUrl = "http://" + conUrl;
			httpConnection = (HttpURLConnection)(new URL(conUrl)).openConnection();
			httpConnection.setReadTimeout(readTimeout);
			httpConnection.setConnectTimeout(connTimeout);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod(method);
			httpConnection.setDoInput(true);
			if(domain != null && domain.length() > 0)
				httpConnection.setRequestProperty("Host", domain);
			if(zip)
				httpConnection.setRequestProperty("Content-Encoding", "gzip");
			if(proxyinfo != null)
				httpConnection.setRequestProperty("X-Online-Host", address[0]);
			if(tosend != null)
			{
				httpConnection.setDoOutput(true);
				OutputStream out = httpConnection.getOutputStream();
				if(zip)
				{
					GZIPOutputStream  gOut = new GZIPOutputStream(out);
					gOut.write(tosend);
					gOut.flush();
					gOut.close();
				} else
				{
					out.write(tosend);
					out.flush();
					out.close();
				}
			} else
			{
				httpConnection.setDoOutput(false);
			}
			// Exceptions map to 2048 for a malformed URL, 1024 for an I/O failure and 4096 for
			// anything else, none of which isSuccessCode accepts. The connection is disconnected
			// in every case.
			result = httpConnection.getResponseCode();
		} catch(MalformedURLException e)
		{
			Log.e("HTTP", "http url not avalible", e);
			result = 2048;
		} catch(IOException e)
		{
			Log.e("HTTP", "HTTP CONNECT ERROR", e);
			result = 1024;
		} catch(Exception e)
		{
			Log.e("HTTP", "HTTP CODE ERROR", e);
			result = 4096;
		}finally
		{
			if(httpConnection != null)
				httpConnection.disconnect();
		}
		return result;
	}
}
