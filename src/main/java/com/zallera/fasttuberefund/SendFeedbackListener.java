/*
 * Opens a chooser for the feedback mail that SettingsFragment builds when the send-feedback
 * preference is clicked.
 */
package com.zallera.fasttuberefund;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener to display a chooser to send an email
 */
class SendFeedbackListener implements
	Preference.OnPreferenceClickListener {
	
	final SettingsFragment fragment;
	
	SendFeedbackListener(SettingsFragment settingsFragment) {
		this.fragment = settingsFragment;
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		Intent emailIntent = fragment.createFeedbackIntent();
		// Returning true marks the click as handled.
		fragment.startActivity(Intent.createChooser(emailIntent, "Send feedback"));
		
		return true;
	}
}
