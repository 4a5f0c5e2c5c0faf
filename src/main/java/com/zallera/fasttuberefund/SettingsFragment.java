/*
 * Builds the settings screen from the preferences XML, then adds entries at run time to its app
 * category. These are a disabled label showing free or premium status, an upgrade entry shown only
 * to free users, and a share entry. Click handling lives in small listener classes that call back
 * into this fragment. The upgrade listener starts its screen with request code 21. When that
 * screen returns success with that code, onActivityResult retitles the status label and removes
 * the upgrade entry.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	
	// Keys for the preferences
	private static String appCategoryKey = "pref_key_app";
	/**
	 * Run-time entries are found again by these keys: the upgrade entry by upgradeKey when it is
	 * removed, and the status label by premiumStatusKey when it is retitled.
	 */
	private static String upgradeKey = "pref_key_upgrade_to_premium";
	private static String premiumStatusKey = "pref_key_premium_or_free_version";
	
	
	/**
	 * Package-visible so SendFeedbackListener can build the mail. The body opens with blank lines
	 * for the user's message, then a "---" line with app version, system release, model and maker.
	 * Resource lookups fall back to built-in strings when getResources returns null.
	 */
	final Intent createFeedbackIntent() {
		
		// Compute app version and some system info
		Resources res = getResources();
		String appVersion = "";
		if (res != null) {
			appVersion = res.getString(R.string.version_name);
		}
		String infoText = "";
		infoText += "App version: " + appVersion + "\n";
		infoText += "Android build version: " + Build.VERSION.RELEASE + "\n";
		infoText += "Model: " + Build.MODEL + "\n";
		infoText += "Manufacturer: " + Build.MANUFACTURER;
		
		// Content of the email
		String emailText = "";
		emailText += "\n\n\n";
		emailText += "---\n";
		emailText += infoText;
		
		// Support email address
		String atEmail = "support@mail.example";
		if (res != null) {
			atEmail = res.getString(R.string.support_email_address);
		}
		
		// Build the intent
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("text/plain");
		intent.setData(Uri.parse("mailto:" + atEmail));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		intent.putExtra(Intent.EXTRA_TEXT, emailText);
		
		return intent;
	}
	
	
	/**
	 * Does nothing for premium users. Otherwise it adds the entry, fetches it back by its key and
	 * gives it an UpgradeClickListener.
	 */
	private void addUpgradePreference(boolean isPremiumVersion) {
		if (!isPremiumVersion) {
			
			// Find the app category
			PreferenceCategory pref = (PreferenceCategory)findPreference(appCategoryKey);
			if (pref != null) {
				Activity activity = getActivity();
				
				// Add preference to upgrade to premium
				String upgradeTitle = "Upgrade to premium";
				String upgradeSummary = "Ads free, adapted to tablets, and lots more";
				
				Resources res = getResources();
				if (res != null) {
					upgradeTitle = res.getString(R.string.pref_title_upgrade_to_premium);
					upgradeSummary = res.getString(R.string.pref_summary_upgrade_to_premium);
				}
				
				Preference upgradePref = new Preference(activity);
				upgradePref.setKey(upgradeKey);
				upgradePref.setTitle(upgradeTitle);
				upgradePref.setSummary(upgradeSummary);
				pref.addPreference(upgradePref);
				
				final Preference findPref = findPreference(upgradeKey);
				if (findPref != null) {
					UpgradeClickListener l = new UpgradeClickListener(this, activity);
					findPref.setOnPreferenceClickListener(l);
				}
			}
		}
	}
	
	
	private void addTellFriendsPreference() {
		// Find the app category
		PreferenceCategory pref = (PreferenceCategory)findPreference(appCategoryKey);
		if (pref != null) {
			final Activity activity = getActivity();
			
			// Add preference
			final Preference tellFriendsPref = new Preference(activity);
			tellFriendsPref.setKey("pref_tell_friends_about_the_app");
			tellFriendsPref.setTitle("Tell friends about Fast Tube Refund");
			pref.addPreference(tellFriendsPref);
			
			final Preference findPref = findPreference("pref_tell_friends_about_the_app");
			if (findPref != null) {
				findPref.setOnPreferenceClickListener(new TellFriendsClickListener(this, activity));
			}
		}
	}
	
	
	/**
	 * Only a successful return from the upgrade screen changes the page. The code 21 must match
	 * the one UpgradeClickListener passes, and a cancelled upgrade leaves both entries as they
	 * are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 21 is the request code used to start the upgrade screen
		if ((requestCode == 21) && (resultCode == Activity.RESULT_OK)) {
			
			// Update status to say that the app is now premium
			Preference statusPref = findPreference(premiumStatusKey);
			if (statusPref != null) {
				statusPref.setTitle("Premium version");
			}
			
			// Remove upgrade option
			PreferenceCategory pref = (PreferenceCategory)findPreference(appCategoryKey);
			final Preference upgradePref = findPreference(upgradeKey);
			if ((pref != null) && (upgradePref != null)) {
				pref.removePreference(upgradePref);
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load content of xml file
		addPreferencesFromResource(R.xml.preferences);
		
		// Send feedback preference
		Preference feedbackPref = findPreference("pref_send_feedback");
		// findPreference sees only what addPreferencesFromResource loaded. pref_send_feedback is
		// used without a null check, so the XML must define it.
		feedbackPref.setOnPreferenceClickListener(new SendFeedbackListener(this));
		
		// App category
		PreferenceCategory pref = (PreferenceCategory)findPreference(appCategoryKey);
		if (pref != null) {
			
			final Activity activity = getActivity();
			// Premium status is read once here and decides both the label text and whether an
			// upgrade entry is added. Entries appear in call order: status, upgrade, then share.
			boolean isPremiumVersion = AppHelper.isPremiumVersion(activity);
			
			// Add preference about version of the app
			final Preference statusPref = new Preference(activity);
			statusPref.setKey(premiumStatusKey);
			String label = "Free version";
			if (isPremiumVersion) {
				label = "Premium version";
			}
			statusPref.setTitle(label);
			// Disabled so the status entry shows as a label and cannot be clicked.
			statusPref.setEnabled(false);
			pref.addPreference(statusPref);
			
			// Add premium option
			addUpgradePreference(isPremiumVersion);
			
			// Tell friends about the app
			addTellFriendsPreference();
		}
	}
}
