/*
 * Describes an HTTP proxy by host and port. toString gives "host:port", which sendRequest uses as
 * the connection target, and defaultProxy reads the system default proxy settings.
 */
package com.fentenix.openid.http;

import android.net.Proxy;

public abstract class ProxyInfo
{

	public ProxyInfo()
	{
	}

	public abstract String getHost();

	public abstract int getPort();

	public static ProxyInfo defaultProxy = new ProxyInfo()
	{

		public int getPort()
		{
			return Proxy.getDefaultPort();
		}

		public String getHost()
		{
			return Proxy.getDefaultHost();
		}
	};

	public String toString()
	{
		return getHost() + ':' + getPort();
	}

}
