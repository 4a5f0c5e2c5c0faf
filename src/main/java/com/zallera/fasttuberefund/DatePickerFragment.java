/*
 * Shows a DatePickerDialog preset to a Calendar's date and bounded by an earliest and a latest
 * date. When a date is set, it writes the chosen day into that same Calendar, then passes the
 * Calendar's time to an OnDateChosenListener. Like ExpiryTimePickerFragment, it saves the
 * Calendar's milliseconds (and the bounds) so that a recreated dialog rebuilds them.
 */
package com.zallera.fasttuberefund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	private Calendar calendar;
	private Calendar earliest;
	private Calendar latest;
	private static String calendarDateKey = "cal_date";
	private static String earliestKey = "earliest_date";
	private static String latestKey = "latest_date";
	private OnDateChosenListener listener;

	public DatePickerFragment() {
	}

	/**
	 * The calendar is kept by reference, so onDateSet changes the caller's own object.
	 */
	public DatePickerFragment(Calendar calendar, Calendar earliest, Calendar latest) {
		this.calendar = calendar;
		this.earliest = earliest;
		this.latest = latest;
	}

	public void setOnDateChosenListener(OnDateChosenListener listener) {
		this.listener = listener;
	}

	private static Calendar restore(Bundle state, String key) {
		Calendar restored = Calendar.getInstance();
		restored.setTimeInMillis(state.getLong(key));
		return restored;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			calendar = restore(savedInstanceState, calendarDateKey);
			earliest = restore(savedInstanceState, earliestKey);
			latest = restore(savedInstanceState, latestKey);
		}

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMinDate(earliest.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putLong(calendarDateKey, calendar.getTimeInMillis());
		savedInstanceState.putLong(earliestKey, earliest.getTimeInMillis());
		savedInstanceState.putLong(latestKey, latest.getTimeInMillis());
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Only the day changes; the time of day keeps the calendar's earlier value.
		calendar.set(year, month, dayOfMonth);

		if (listener != null) {
			listener.onDateChosen(calendar.getTime());
		}
	}

	/**
	 * The listener is not saved, so a recreated dialog has none and is dismissed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (listener == null) {
			this.dismiss();
		}
	}
}
