/*
 * Callback told which button id was checked in a FlowRadioGroup.
 */
package com.jaldezo.yungou.util;

public interface OnTabCheckedListener {
	void onChecked(FlowRadioGroup group, int checkedId);
}
