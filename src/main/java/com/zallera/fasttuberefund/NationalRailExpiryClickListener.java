/*
 * Opens a DatePickerFragment for the National Rail expiry date, taking its limits from
 * NationalRailCardFragment's offsets. The earliest allowed date is the start of the day
 * minDayOffset days from today; the latest is the last second of the day maxYearOffset years from
 * today. The calendar passed in is the one the fragment displays, and a
 * NationalRailDateSetListener carries the picked date back to the fragment.
 */
package com.zallera.fasttuberefund;

import android.view.View;

import java.util.Calendar;

class NationalRailExpiryClickListener implements View.OnClickListener {
	private final Calendar mDate;
	final NationalRailCardFragment fragment;

	NationalRailExpiryClickListener(NationalRailCardFragment screen, Calendar calendar) {
		this.fragment = screen;
		this.mDate = calendar;
	}

	@Override
	public void onClick(View v) {

		// can't start before today minus offset
		Calendar minDate = Calendar.getInstance();
		minDate.set(Calendar.HOUR_OF_DAY, 0);
		minDate.set(Calendar.MINUTE, 0);
		minDate.set(Calendar.SECOND, 0);
		// With -14, this gives 00:00:00 on the day two weeks before today; the milliseconds keep
		// the value of the current time.
		minDate.add(Calendar.DAY_OF_MONTH, NationalRailCardFragment.minDayOffset);

		// can't go for longer than 2 years
		Calendar maxDate = Calendar.getInstance();
		maxDate.set(Calendar.HOUR_OF_DAY, 23);
		maxDate.set(Calendar.MINUTE, 59);
		maxDate.set(Calendar.SECOND, 59);
		// With 2, this gives 23:59:59 on the same calendar day two years ahead.
		maxDate.add(Calendar.YEAR, NationalRailCardFragment.maxYearOffset);

		DatePickerFragment datePickerFragment = new DatePickerFragment(
				mDate,
				minDate,
				maxDate);
		datePickerFragment.setOnDateChosenListener(new NationalRailDateSetListener(this));
		datePickerFragment.show(this.fragment.getFragmentManager(),
				"National Rail DatePickerFragment");
	}
}
