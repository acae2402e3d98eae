/*
 * Lets the popup ask its host to switch tabs; JoinPopup passes "2".
 */
package com.jaldezo.yungou.util;

public interface PopupCallback {
	public void onTabSwitch(String tabId);
}
