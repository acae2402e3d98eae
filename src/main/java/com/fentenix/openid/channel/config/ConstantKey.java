package com.fentenix.openid.channel.config;

/**
 * Fixed values reported in the statistics header.
 */
public class ConstantKey
{
	/**
	 * Compile-time constants are inlined into callers, so changing one needs the callers
	 * recompiled.
	 */
	public static final String SDK_VER = "1.0";
	public static final String PLATFORM_VER = "1.0";
	/** 200 tv, 300 tablet, any other value phone. */
	public static final int SDKTYPE = 100;
	public static final int PLATFORMID = 10000;
}
