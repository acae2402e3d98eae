package com.fentenix.openid.http;

/**
 * How the statistics upload reaches the server: not tried yet, directly, or through the WAP proxy.
 */
public enum TransportMode
{
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	NeverTry, Direct, ViaProxy
}
