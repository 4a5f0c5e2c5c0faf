/*
 * Opens an unbounded ExpiryTimePickerFragment over the fragment's calendar. The
 * DelayTimeSetListener it wires in fills delayTimeView with the chosen time.
 */
package com.zallera.fasttuberefund;

import android.view.View;

import java.util.Calendar;

class DelayTimeClickListener implements View.OnClickListener {
	final NewClaimWhenFragment fragment;
	private final Calendar calendar;

	DelayTimeClickListener(NewClaimWhenFragment fragment, Calendar calendar) {
		this.fragment = fragment;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		ExpiryTimePickerFragment picker = new ExpiryTimePickerFragment(calendar);
		picker.setListener(new DelayTimeSetListener(this));
		picker.show(fragment.getFragmentManager(), "Delay TimePickerFragment");
	}
}
