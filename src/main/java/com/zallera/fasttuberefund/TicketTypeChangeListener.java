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
		
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// All three fragments are looked up by tag and must already be added, since each is passed
		// to the transaction.
		Fragment oysterFrag = fm.findFragmentByTag(TicketDetailsActivity.oysterCardTag);
		Fragment tflFrag = fm.findFragmentByTag(TicketDetailsActivity.tflTravelCardTag);
		Fragment natrailFrag = fm.findFragmentByTag(TicketDetailsActivity.nationalRailTravelCardTag);
		
		if (checkedId == R.id.oyster_card) {
			// Make oyster card entry visible and remove others
			transaction.show(oysterFrag);
			transaction.hide(tflFrag);
			transaction.hide(natrailFrag);
		}
		else if (checkedId == R.id.tfl_travel_card) {
			// Make TFL travel card entry visible and remove others
			transaction.hide(oysterFrag);
			transaction.show(tflFrag);
			transaction.hide(natrailFrag);
		}
		else if (checkedId == R.id.national_rail_travel_card) {
			// Make national rail travel card entry visible and remove others
			transaction.hide(oysterFrag);
			transaction.hide(tflFrag);
			transaction.show(natrailFrag);
		}
		
		transaction.commit();
	}
}
