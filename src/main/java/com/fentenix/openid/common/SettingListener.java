/*
 * Callback receiving the network settings before and after a change.
 */
package com.fentenix.openid.common;

public interface SettingListener
{
	void onSettingChanged(SettingChange oldSettings, SettingChange newSettings);
}
