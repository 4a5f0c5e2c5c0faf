/*
 * Receives the date picked in the expiry dialog and writes it into the owning
 * NationalRailCardFragment, which it reaches through the click listener's fragment field.
 */
package com.zallera.fasttuberefund;

import java.util.Date;

class NationalRailDateSetListener implements OnDateChosenListener {
	final NationalRailExpiryClickListener parent;

	NationalRailDateSetListener(NationalRailExpiryClickListener clickListener) {
		parent = clickListener;
	}

	@Override
	public void onDateChosen(Date selectedDate) {

		String strDate = DateFormatter.formatDate(selectedDate);
		// Updates both the label and expiryDate, so saveTicket, which reads the label, and
		// onSaveInstanceState, which reads the field, see the same date.
		parent.fragment.validUntilView.setText(strDate);
		parent.fragment.expiryDate = DateFormatter.getTimeMillis(selectedDate);
	}
}
