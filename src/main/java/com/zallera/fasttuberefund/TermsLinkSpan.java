package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The terms link in the welcome disclaimer; a click opens TermsAndConditionsActivity.
 */
class TermsLinkSpan extends ClickableSpan {

	final Activity activity;

	TermsLinkSpan(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		activity.startActivity(new Intent(activity, TermsAndConditionsActivity.class));
	}
}
