/*
 * Formats the selected time with DateFormatter.formatTime and sets it on delayTimeView of the
 * fragment held by the creating click listener.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

class DelayTimeSetListener implements TimeSelectedListener {
	final DelayTimeClickListener clickListener;

	DelayTimeSetListener(DelayTimeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onTimeSelected(Date date) {
		String text = DateFormatter.formatTime(date);
		clickListener.fragment.delayTimeView.setText(text);
	}
}
