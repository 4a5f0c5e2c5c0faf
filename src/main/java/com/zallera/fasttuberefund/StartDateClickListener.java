/*
 * Opens a DatePickerFragment for the journey start date. The picker is seeded with the calendar
 * given by the fragment and bounded by two dates built from NewClaimWhenFragment constants. A
 * StartDateSetListener passes the chosen date back to the fragment's startDateView.
 */
package com.zallera.fasttuberefund;

import android.view.View;

import java.util.Calendar;

/**
 * Click listener for the TextView which displays the journey start date.
 * Clicking on the TextView opens the date picker, which invokes {@link
 * StartDateSetListener} when a new date is selected.
 */
class StartDateClickListener implements View.OnClickListener {
	final NewClaimWhenFragment fragment;
	private final Calendar calendar;

	StartDateClickListener(NewClaimWhenFragment fragment, Calendar calendar) {
		this.fragment = fragment;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		// Start of the day offset by the fragment's first day limit
		Calendar earliestDate = Calendar.getInstance();
		// MILLISECOND is left as it is, so the midnight bound keeps the current milliseconds.
		earliestDate.set(Calendar.HOUR_OF_DAY, 0);
		earliestDate.set(Calendar.MINUTE, 0);
		earliestDate.set(Calendar.SECOND, 0);
		// Adding to DATE shifts by whole days and rolls over month and year, so a value of -1
		// would give midnight yesterday.
		earliestDate.add(Calendar.DATE,
				NewClaimWhenFragment.earliestDayOffset);

		// End of the day offset by the fragment's second day limit
		Calendar latestDate = Calendar.getInstance();
		latestDate.set(Calendar.HOUR_OF_DAY, 23);
		latestDate.set(Calendar.MINUTE, 59);
		latestDate.set(Calendar.SECOND, 59);
		latestDate.add(Calendar.DATE,
				NewClaimWhenFragment.latestDayOffset);

		// The argument order is the calendar, then the midnight-based bound, then the
		// 23:59:59-based bound.
		DatePickerFragment picker = new DatePickerFragment(calendar,
				earliestDate, latestDate);
		picker.setOnDateChosenListener(new StartDateSetListener(this));
		picker.show(fragment.getFragmentManager(), "Start Date DatePickerFragment");
	}
}
