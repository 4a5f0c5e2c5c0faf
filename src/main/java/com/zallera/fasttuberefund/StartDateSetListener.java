/*
 * Formats the chosen date with DateFormatter.formatDate and sets it on startDateView of the
 * fragment held by the creating StartDateClickListener.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

/**
 * Set the journey start date based on the date picker fragment on which the
 * user chose the date.
 */
class StartDateSetListener implements OnDateChosenListener {
	final StartDateClickListener clickListener;

	StartDateSetListener(StartDateClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onDateChosen(Date date) {
		String text = DateFormatter.formatDate(date);
		clickListener.fragment.startDateView.setText(text);
	}
}
