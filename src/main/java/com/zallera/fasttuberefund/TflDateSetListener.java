/*
 * Receives the date picked in the TfL expiry dialog and writes it into the owning
 * TflTravelCardFragment, which it reaches through the click listener's fragment field.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

class TflDateSetListener implements OnDateChosenListener {
	final TflExpiryClickListener parent;
	
	TflDateSetListener(TflExpiryClickListener tflExpiryClickListener) {
		parent = tflExpiryClickListener;
	}


	@Override
	public void onDateChosen(Date selectedDate) {
		String strDate = DateFormatter.formatDate(selectedDate);
		// Updates both the label, which saveTicket reads, and expiryDate, which
		// onSaveInstanceState saves, so the two agree.
		parent.fragment.expiryDateView.setText(strDate);
		parent.fragment.expiryDate = DateFormatter.getTimeMillis(selectedDate);
	}
}
