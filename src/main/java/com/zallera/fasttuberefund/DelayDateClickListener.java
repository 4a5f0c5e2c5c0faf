/*
 * Opens a DatePickerFragment for the delay date, with the same two day bounds the start date uses.
 * The bounds are rebuilt from the current time on every click. A DelayDateSetListener writes the
 * chosen date into delayDateView.
 */
package com.zallera.fasttuberefund;

import android.view.View;

import java.util.Calendar;

class DelayDateClickListener implements View.OnClickListener {
	final NewClaimWhenFragment fragment;
	private final Calendar calendar;

	DelayDateClickListener(NewClaimWhenFragment fragment, Calendar calendar) {
		this.fragment = fragment;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		// Start of the day offset by the fragment's first day limit
		Calendar earliestDate = Calendar.getInstance();
		earliestDate.set(Calendar.HOUR_OF_DAY, 0);
		earliestDate.set(Calendar.MINUTE, 0);
		earliestDate.set(Calendar.SECOND, 0);
		// The same constants as the start-date picker are used, so both pickers allow the same
		// range of days.
		earliestDate.add(Calendar.DATE,
				NewClaimWhenFragment.earliestDayOffset);

		// End of the day offset by the fragment's second day limit
		Calendar latestDate = Calendar.getInstance();
		latestDate.set(Calendar.HOUR_OF_DAY, 23);
		latestDate.set(Calendar.MINUTE, 59);
		latestDate.set(Calendar.SECOND, 59);
		latestDate.add(Calendar.DATE,
				NewClaimWhenFragment.latestDayOffset);

		DatePickerFragment picker = new DatePickerFragment(calendar,
				earliestDate, latestDate);
		picker.setOnDateChosenListener(new DelayDateSetListener(this));
		// The tag string differs from the start-date picker's, which keeps the two apart.
		picker.show(fragment.getFragmentManager(), "Delay Date DatePickerFragment");
	}
}
