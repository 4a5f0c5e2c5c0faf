/*
 * Reacts to a change of the at-or-between radio choice. It asks the fragment's mgr for the two
 * fragments under the NewClaimWhereFragment tags and passes both to one transaction.
 */
package com.zallera.fasttuberefund;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

/**
 * Updates the fragment being shown to reflect the radio button selected in Where
 * Did You Travel.
 */
class WhereCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final NewClaimWhereFragment fragment;

	WhereCheckedListener(NewClaimWhereFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		android.support.v4.app.o mgr = fragment.m();
		android.support.v4.app.z transaction = mgr.a();
		Fragment aFragment = mgr
				.a(NewClaimWhereFragment.atStationTag);
		Fragment bFragment = mgr
				.a(NewClaimWhereFragment.betweenStationsTag);
		// The checked option's fragment goes to c and the other to b. Any other id leaves the
		// transaction with only its a call.
		if (checkedId == R.id.at_station) {
			transaction.c(aFragment);
			transaction.b(bFragment);
		} else if (checkedId == R.id.between_stations) {
			transaction.c(bFragment);
			transaction.b(aFragment);
		}
		transaction.a();
	}
}
