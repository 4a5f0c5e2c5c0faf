/*
 * Static helpers shared by the screens: the action bar's Up button, the free-or-premium setting,
 * the billing key, the share intent, radio buttons built from labels, the tube lines with their
 * colours, and the ad banner.
 */
package com.zallera.fasttuberefund;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inmobi.monetization.IMBanner;

import java.util.ArrayList;
import java.util.List;

final class AppHelper {

	/**
	 * The free-or-premium setting lives beside the terms flag, under this key.
	 */
	private static String premiumKey = "PremiumVersion";

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences("LTRPreferences", 0);
	}

	static void setHomeUpEnabled(Activity activity, boolean enabled) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	/**
	 * Without an action bar the home item can only come from a legacy menu, and it closes the
	 * screen; with one, the caller's default handling runs.
	 */
	static boolean applyLegacyActionBar(Activity activity) {
		if (activity.getActionBar() != null) {
			return false;
		}
		activity.finish();
		return true;
	}

	static boolean hasPremiumSetting(Context context) {
		return settings(context).contains(premiumKey);
	}

	static boolean isPremiumVersion(Context context) {
		return settings(context).getBoolean(premiumKey, false);
	}

	static boolean isFreeVersion(Context context) {
		return !isPremiumVersion(context);
	}

	static void setPremiumVersion(Context context) {
		settings(context).edit().putBoolean(premiumKey, true).commit();
	}

	static void setFreeVersion(Context context) {
		settings(context).edit().putBoolean(premiumKey, false).commit();
	}

	/**
	 * No key is shipped: this placeholder is handed to the billing helper, whose stand-in ignores
	 * it.
	 */
	static String getPublicKey() {
		return "";
	}

	static Intent createShareIntent(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, "I claim my London Underground delay refunds in a few taps with "
				+ appName + " for Android.");
		return intent;
	}

	/**
	 * Adds one button per label, with ids i + 1, and checks the first, as OysterCardFragment does.
	 */
	static void addRadioButtons(RadioGroup group, String[] labels, RadioGroup.LayoutParams params) {
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(group.getContext());
			button.setText(labels[i]);
			button.setId(i + 1);
			group.addView(button, i, params);
			if (i == 0) {
				group.check(button.getId());
			}
		}
	}

	/**
	 * Checks the first button whose label equals text; with no match the selection stays.
	 */
	static void selectRadioButton(RadioGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				group.check(button.getId());
				return;
			}
		}
	}

	/**
	 * The tube lines in their colours, after an empty "not chosen" entry.
	 */
	static List<TrainLine> getTubeLineColors(Context context) {
		List<TrainLine> lines = new ArrayList<TrainLine>();
		lines.add(new TrainLine("", "", Color.WHITE));
		lines.add(new TrainLine("Bakerloo", "Bakerloo", Color.rgb(0xB3, 0x63, 0x05)));
		lines.add(new TrainLine("Central", "Central", Color.rgb(0xE3, 0x20, 0x17)));
		lines.add(new TrainLine("Circle", "Circle", Color.rgb(0xFF, 0xD3, 0x00)));
		lines.add(new TrainLine("District", "District", Color.rgb(0x00, 0x78, 0x2A)));
		lines.add(new TrainLine("Hammersmith & City", "Hammersmith and City", Color.rgb(0xF3, 0xA9, 0xBB)));
		lines.add(new TrainLine("Jubilee", "Jubilee", Color.rgb(0xA0, 0xA5, 0xA9)));
		lines.add(new TrainLine("Metropolitan", "Metropolitan", Color.rgb(0x9B, 0x00, 0x56)));
		lines.add(new TrainLine("Northern", "Northern", Color.BLACK));
		lines.add(new TrainLine("Piccadilly", "Piccadilly", Color.rgb(0x00, 0x36, 0x88)));
		lines.add(new TrainLine("Victoria", "Victoria", Color.rgb(0x00, 0x98, 0xD4)));
		lines.add(new TrainLine("Waterloo & City", "Waterloo and City", Color.rgb(0x95, 0xCD, 0xBA)));
		return lines;
	}

	/**
	 * Finds the line whose code a claim stored, or null.
	 */
	static TrainLine findLineByCode(String code, List<TrainLine> lines) {
		for (TrainLine line : lines) {
			if (line.code.equals(code)) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Ads load only in the free version. The passenger's details are not passed to the ad
	 * service.
	 */
	static void loadBanner(IMBanner banner, Activity activity, boolean isFreeVersion,
			PassengerDetails passenger) {
		if (isFreeVersion && banner != null) {
			banner.loadBanner();
		}
	}
}
