/*
 * Opens the upgrade screen when its preference is clicked, through the fragment, so the result
 * comes back to SettingsFragment.onActivityResult.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Listener to open the upgrade to premium screen
 */
class UpgradeClickListener implements
	Preference.OnPreferenceClickListener {
	
	final private Activity activity;
	final SettingsFragment fragment;
	
	UpgradeClickListener(SettingsFragment settingsFragment, Activity srcActivity) {
		fragment = settingsFragment;
		activity = srcActivity;
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent prefIntent = new Intent(activity, UpgradeToPremiumActivity.class);
		// Code 21 is the value onActivityResult checks before marking the app premium.
		fragment.startActivityForResult(prefIntent, 21);
		
		return true;
	}
}
