/*
 * Formats the selected time with DateFormatter.formatTime and sets it on startTimeView of the
 * fragment reached through the creating StartTimeClickListener.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

class StartTimeSetListener implements TimeSelectedListener {
	final StartTimeClickListener timeClickListener;

	StartTimeSetListener(StartTimeClickListener timeClickListener) {
		this.timeClickListener = timeClickListener;
	}

	@Override
	public void onTimeSelected(Date date) {
		String text = DateFormatter.formatTime(date);
		timeClickListener.fragment.startTimeView.setText(text);
	}
}
