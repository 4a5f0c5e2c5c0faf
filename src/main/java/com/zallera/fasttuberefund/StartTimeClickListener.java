/*
 * Opens an ExpiryTimePickerFragment over the calendar given by the fragment. The
 * StartTimeSetListener it wires in writes the chosen time into that fragment's startTimeView.
 */
package com.zallera.fasttuberefund;

import android.view.View;

import java.util.Calendar;

/**
 * Click listener for the TextView which displays the journey start time.
 * Clicking on the TextView opens the time picker, which invokes
 * {@link StartTimeSetListener} when a new time is selected.
 */
class StartTimeClickListener implements View.OnClickListener {
	final NewClaimWhenFragment fragment;
	private final Calendar calendar;

	StartTimeClickListener(NewClaimWhenFragment fragment, Calendar calendar) {
		this.fragment = fragment;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		// Unlike the date listeners, no earliest or latest bound is passed here.
		ExpiryTimePickerFragment picker = new ExpiryTimePickerFragment(calendar);
		picker.setListener(new StartTimeSetListener(this));
		picker.show(fragment.getFragmentManager(), "Start TimePickerFragment");
	}
}
