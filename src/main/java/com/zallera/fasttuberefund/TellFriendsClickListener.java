/*
 * When its preference is clicked, starts the share intent that AppHelper builds for the given
 * activity, launched through the fragment.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Listener to share the app
 */
class TellFriendsClickListener implements
	Preference.OnPreferenceClickListener {
	
	final private Activity activity;
	final SettingsFragment fragment;
	
	TellFriendsClickListener(SettingsFragment settingsFragment, Activity srcActivity) {
		fragment = settingsFragment;
		activity = srcActivity;
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		Intent shareIntent = AppHelper.createShareIntent(activity);
		fragment.startActivity(shareIntent);
		
		// Returning true marks the click as handled.
		return true;
	}
}
