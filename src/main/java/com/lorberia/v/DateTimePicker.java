/*
 * Builds a DatePicker over a TimePicker in code and reads them back as one string, so callers set
 * the date and the time separately and read a single value.
 */
package com.lorberia.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A date picker above a time picker, read together as one yyyy-MM-dd HH:mm value.
 */
public class DateTimePicker extends LinearLayout {
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		addView(datePicker);
		addView(timePicker);
	}

	public void updateDate(int year, int month, int day) {
		datePicker.updateDate(year, month, day);
	}

	public void updateTime(int hour, int minute) {
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	public void setIs24HourView(boolean is24Hour) {
		timePicker.setIs24HourView(is24Hour);
	}

	public String getDateTime() {
		// DatePicker months run from 0 to 11, hence the +1, so a picker month of 0 is written as
		// 01. Locale.US keeps the digits ASCII whatever the device language.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}
}
