/*
 * Shows the user's claims with up navigation enabled. In the free version it loads an InMobi
 * banner, passing the stored personal details to AppHelper.loadBanner. Home presses are consumed
 * without action when the premium setting is on.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.inmobi.monetization.IMBanner;

public class YourClaimsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_claims);
		AppHelper.setHomeUpEnabled(this, true);

		// The banner lookup, the database helper and the banner load all happen only in the free
		// version.
		boolean isFreeVersion = AppHelper.isFreeVersion(this);
		if (isFreeVersion) {
			IMBanner banner = (IMBanner) findViewById(R.id.my_ad_view);

			TicketDatabaseHelper helper = new TicketDatabaseHelper(this);
			PassengerDetails personalInfo = helper.getPersonalDetails();
			AppHelper.loadBanner(banner, this, isFreeVersion, personalInfo);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home :
				// With the premium setting on, home closes the screen without reaching super.
				if (AppHelper.hasPremiumSetting(this)) {
					finish();
					handled = true;
				} else {
					handled = super.onOptionsItemSelected(item);
				}
				break;
			default :
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
