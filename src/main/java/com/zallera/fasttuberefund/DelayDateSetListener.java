/*
 * Formats the chosen date with DateFormatter.formatDate and sets it on delayDateView of the
 * fragment held by the creating click listener.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

class DelayDateSetListener implements OnDateChosenListener {
	final DelayDateClickListener clickListener;

	DelayDateSetListener(DelayDateClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onDateChosen(Date date) {
		String text = DateFormatter.formatDate(date);
		clickListener.fragment.delayDateView.setText(text);
	}
}
