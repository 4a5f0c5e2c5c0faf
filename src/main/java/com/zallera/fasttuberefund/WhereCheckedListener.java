/*
 * Reacts to a change of the at-or-between radio choice. It asks the fragment's manager for the two
 * fragments under the NewClaimWhereFragment tags and passes both to one transaction.
 */
package com.zallera.fasttuberefund;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
		FragmentManager mgr = fragment.getFragmentManager();
		FragmentTransaction transaction = mgr.beginTransaction();
		Fragment aFragment = mgr
				.findFragmentByTag(NewClaimWhereFragment.atStationTag);
		Fragment bFragment = mgr
				.findFragmentByTag(NewClaimWhereFragment.betweenStationsTag);
		// The checked option's fragment is shown and the other hidden. Any other id leaves the
		// transaction with only its commit.
		if (checkedId == R.id.at_station) {
			transaction.show(aFragment);
			transaction.hide(bFragment);
		} else if (checkedId == R.id.between_stations) {
			transaction.show(bFragment);
			transaction.hide(aFragment);
		}
		transaction.commit();
	}
}
