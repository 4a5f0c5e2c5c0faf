/*
 * Shows a TimePickerDialog preset to a Calendar's hour and minute. When a time is set, it writes
 * the chosen hour and minute back into that same Calendar, then passes the Calendar's time to a
 * TimeSelectedListener. The Calendar's milliseconds are saved under calendarDateKey, so a
 * recreated dialog rebuilds its own Calendar from them.
 */
package com.zallera.fasttuberefund;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class ExpiryTimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	private Calendar calendar;
	private static String calendarDateKey = "cal_date";
	private TimeSelectedListener listener;

	/**
	 * The framework uses the no-argument constructor to recreate the fragment; calendar is then
	 * rebuilt from the saved bundle in onCreateDialog.
	 */
	public ExpiryTimePickerFragment() {
	}

	/**
	 * The calendar is kept by reference, so onTimeSet changes the caller's own object.
	 */
	public ExpiryTimePickerFragment(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setListener(TimeSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Recreates the calendar if we have saved a Calendar created by a
		// previous dialog
		if (savedInstanceState != null) {
			// After recreation this is a new Calendar, so later changes no longer reach the object
			// the caller passed in.
			Long savedCalendarDate = savedInstanceState
					.getLong(calendarDateKey);
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(savedCalendarDate);
		}

		// Use the calendar's time as the default values for the picker
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Add the selected date to the instance state
		savedInstanceState.putLong(calendarDateKey,
				calendar.getTimeInMillis());
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Only the hour and minute change; the date, seconds and milliseconds keep the calendar's
		// earlier values.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);

		if (listener != null) {
			listener.onTimeSelected(calendar.getTime());
		}
	}

	/**
	 * listener is not stored in the bundle, so after recreation it stays null until setListener is
	 * called again, and onResume then calls dismiss().
	 */
	@Override
	public void onResume() {
		super.onResume();

		// If the listener has gone away then cancel the dialog
		if (listener == null) {
			this.dismiss();
		}
	}
}
