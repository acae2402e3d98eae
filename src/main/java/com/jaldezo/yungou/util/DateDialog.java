/*
 * AlertDialog wrapping a DatePicker inflated from a layout, with confirm and cancel buttons that
 * both route to this dialog's onClick. Only the positive button reports the picked year, month and
 * day to the DateSelectListener. The picked date survives instance-state saves under three Bundle
 * keys. The day column can be hidden so that only year and month are chosen.
 */
package com.jaldezo.yungou.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.jaldezo.yungou.R;

import java.lang.reflect.Field;

public class DateDialog extends AlertDialog implements DialogInterface.OnClickListener,
		DatePicker.OnDateChangedListener {

	private final DatePicker datePicker;
	private final DateSelectListener dateSetListener;

	public DateDialog(Context context, int theme,
			DateSelectListener listener, int bornYear, int bornMonth,
			int bornDay) {
		// Passes 0 as the theme and true for isUserCardType, so the day column stays visible.
		this(context, 0, listener, bornYear, bornMonth, bornDay, true);
	}

	public DateDialog(Context context, int theme,
			DateSelectListener listener, int bornYear, int bornMonth,
			int bornDay, boolean isUserCardType) {
		super(context, theme);

		dateSetListener = listener;
		Context mContext = getContext();

		setButton(DialogInterface.BUTTON_POSITIVE, "\u786e \u5b9a", this);
		setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6 \u6d88", this);
		setIcon(0);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		setView(view);
		datePicker = (DatePicker) view.findViewById(R.id.datePickerStart);

		// 初始化当前日期
		datePicker.init(bornYear, bornMonth, bornDay, this);

		// Shows the spinners only, without the calendar view.
		datePicker.setCalendarViewShown(false);
		if (!isUserCardType) {
			hideDaySpinner(datePicker); // 隐藏day框
		}
	}
	
	/**
	 * Finds DatePicker's private day-spinner field by name through reflection and hides that view.
	 * The loop changes nothing if the picker's class declares no field with that name.
	 */
	private void hideDaySpinner(DatePicker datePicker) {
		Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
		for (Field datePickerField : datePickerFields) {
			if ("mDaySpinner".equals(datePickerField.getName())) {
				datePickerField.setAccessible(true);
				Object dayPicker = new Object();
				try {
					dayPicker = datePickerField.get(datePicker);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				((View) dayPicker).setVisibility(View.GONE);
			}
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			notifyDateSet();
			break;
		case BUTTON_NEGATIVE:
			break;
		}
	}

	public void onDateChanged(DatePicker view, int year, int month,
			int day) {
		// Re-initialises the picker with the new date only for the picker with this dialog's id,
		// and keeps this dialog as its change listener.
		switch (view.getId()) {
		case R.id.datePickerStart:
			datePicker.init(year, month, day, this);
			break;
		default:
			break;
		}
	}

	private void notifyDateSet() {
		if (dateSetListener != null) {
			// Clearing focus first commits a value still being typed into a spinner before the
			// date is read.
			datePicker.clearFocus();
			dateSetListener.onDateSet(datePicker,
					datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("start_year", datePicker.getYear());
		state.putInt("start_month", datePicker.getMonth());
		state.putInt("start_day", datePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The month is restored exactly as saved, in the picker's zero-based form.
		int startYear = savedInstanceState.getInt("start_year");
		int startMonth = savedInstanceState.getInt("start_month");
		int startDay = savedInstanceState.getInt("start_day");
		datePicker.init(startYear, startMonth, startDay, this);
	}
}
