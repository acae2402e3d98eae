package com.fentenix.openid.common;

/**
 * A snapshot of network settings passed to SettingListener.
 */
public class SettingChange
{
}
