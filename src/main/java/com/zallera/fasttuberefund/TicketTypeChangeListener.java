package com.zallera.fasttuberefund;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

/**
 * Listener for changes performed on the ticket type
 */
class TicketTypeChangeListener implements
	RadioGroup.OnCheckedChangeListener {
	
	final TicketDetailsActivity activity;
	
	TicketTypeChangeListener(TicketDetailsActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		FragmentManager fm = activity.e();
		FragmentTransaction transaction = fm.a();
		
		// All three fragments are looked up by tag and must already be added, since each is passed
		// to the transaction.
		Fragment oysterFrag = fm.a(TicketDetailsActivity.OYSTER_CARD_FRAGMENT);
		Fragment tflFrag = fm.a(TicketDetailsActivity.TFL_CARD_FRAGMENT);
		Fragment natrailFrag = fm.a(TicketDetailsActivity.NAT_RAIL_CARD_FRAGMENT);
		
		if (checkedId == R.id.oyster_card) {
			// Make oyster card entry visible and remove others
			transaction.c(oysterFrag);
			transaction.b(tflFrag);
			transaction.b(natrailFrag);
		}
		else if (checkedId == R.id.tfl_travel_card) {
			// Make TFL travel card entry visible and remove others
			transaction.b(oysterFrag);
			transaction.c(tflFrag);
			transaction.b(natrailFrag);
		}
		else if (checkedId == R.id.national_rail_travel_card) {
			// Make national rail travel card entry visible and remove others
			transaction.b(oysterFrag);
			transaction.b(tflFrag);
			transaction.c(natrailFrag);
		}
		
		transaction.a();
	}
}
