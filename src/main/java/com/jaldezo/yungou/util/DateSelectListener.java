/*
 * Callback receiving the picker and the confirmed year, month and day.
 */
package com.jaldezo.yungou.util;

import android.widget.DatePicker;

public interface DateSelectListener {

	void onDateSet(DatePicker view, int startYear, int startMonth,
			int startDay);
}
