/*
 * Shows the welcome screen, whose disclaimer has its bracketed part made clickable through a
 * TermsLinkSpan, and records acceptance of the terms. Choosing welcome_agree stores a true flag in
 * the LTRPreferences shared preferences, starts MainActivity and finishes this activity.
 * hasAgreedToTerms reads the same flag and returns false until that happens.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class WelcomeActivity extends Activity {
	/**
	 * commit writes synchronously, so the flag is stored before MainActivity is started.
	 */
	private void agreeToTerms() {
		SharedPreferences settings = getSharedPreferences(
				"LTRPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("HasAgreedToTermsAndConditions", true);
		editor.commit();
	}

	public static boolean hasAgreedToTerms(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"LTRPreferences", Context.MODE_PRIVATE);
		return settings.getBoolean("HasAgreedToTermsAndConditions", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		AppHelper.setHomeUpEnabled(this, false);

		TextView disclaimer = (TextView) findViewById(R.id.disclaimer);
		String msg = disclaimer.getText().toString();
		// The span runs from the first [ through the first ], hence end + 1. For "See [terms]",
		// start is 4 and end is 10, so the span covers characters 4 to 11.
		int start = msg.indexOf("[");
		int end = msg.indexOf("]");
		// LinkMovementMethod lets a click reach the span. The SPANNABLE buffer type makes getText
		// return a Spannable, so the cast below holds.
		disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
		disclaimer.setText(msg, TextView.BufferType.SPANNABLE);
		Spannable spans = (Spannable) disclaimer.getText();
		TermsLinkSpan clickableSpan = new TermsLinkSpan(this);
		spans.setSpan(clickableSpan, start, end + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		// Home is passed to super only when the premium setting is off. With it on, the item
		// counts as handled and nothing else happens.
		if (id == android.R.id.home) {
			if (!AppHelper.hasPremiumSetting(this)) {
				handled = super.onOptionsItemSelected(item);
			}
		} else if (id == R.id.welcome_agree) {
			agreeToTerms();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
