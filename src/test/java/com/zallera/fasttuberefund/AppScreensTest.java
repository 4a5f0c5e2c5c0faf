/*
 * Robolectric tests that drive the app's screens end to end: the terms gate, the home buttons and
 * menu, settings, the upgrade flow and premium state, the tube map and sharing. The helpers build
 * each activity through its full lifecycle, inflate its options menu into a throwaway PopupMenu,
 * and read the intents it started from its shadow. Preferences are written straight to the file
 * AppHelper reads, so a test can set the terms or premium flag before starting a screen.
 */
package com.zallera.fasttuberefund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.zallera.fasttuberefund.billing.OwnedPurchaseTestHelper;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
	/**
	 * Same file name and mode as AppHelper.settings, so writes here are what the app reads.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LTRPreferences", 0);
	}

	private static <T extends Activity> T start(Class<T> c) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// menu exist on return.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static MainActivity agreedMain() {
		prefs().edit().putBoolean("HasAgreedToTermsAndConditions", true).commit();
		return start(MainActivity.class);
	}

	/**
	 * The options menu is inflated into a PopupMenu's menu so that items can be looked up by id.
	 */
	private static Menu menu(Activity a) {
		PopupMenu pm = new PopupMenu(a, new View(a));
		a.onCreateOptionsMenu(pm.getMenu());
		return pm.getMenu();
	}

	private static void choose(Activity a, int id) {
		// The handler must consume the item by returning true.
		assertTrue(a.onOptionsItemSelected(menu(a).findItem(id)));
	}

	private static Intent started(Activity a, Class<?> c) {
		// Each call takes the next started intent, so the checks must follow the order in which
		// the activity started them; a null intent fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Preference click(SettingsFragment f, String key) {
		Preference p = f.findPreference(key);
		// Calls the listener directly, and it must report the click as handled.
		assertTrue(p.getOnPreferenceClickListener().onPreferenceClick(p));
		return p;
	}

	private static SettingsFragment settings(SettingsActivity a) {
		return (SettingsFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Without the terms flag, MainActivity forwards to WelcomeActivity. The one clickable span
	 * covers "[terms and conditions]" and opens the terms screen, which shows the rendered terms
	 * HTML. Agreeing stores the flag, closes the welcome screen and starts MainActivity.
	 */
	@Test
	public void termsGate() {
		started(start(MainActivity.class), WelcomeActivity.class);
		WelcomeActivity w = start(WelcomeActivity.class);
		TextView d = w.findViewById(R.id.disclaimer);
		Spannable s = (Spannable) d.getText();
		ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		assertEquals("[terms and conditions]",
				s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		spans[0].onClick(d);
		Intent i = started(w, TermsAndConditionsActivity.class);
		TermsAndConditionsActivity t = Robolectric.buildActivity(TermsAndConditionsActivity.class, i).setup().get();
		String terms = Html.fromHtml(t.getString(R.string.terms_and_conditions)).toString();
		assertTrue(terms.contains("Terms and conditions"));
		assertEquals(terms, ((TextView) t.findViewById(R.id.terms_and_conditions)).getText().toString());
		assertFalse(WelcomeActivity.hasAgreedToTerms(w));
		choose(w, R.id.welcome_agree);
		assertTrue(prefs().getBoolean("HasAgreedToTermsAndConditions", false));
		assertTrue(w.isFinishing());
		i = started(w, MainActivity.class);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		// No further started intent shows that MainActivity stays put once the flag is stored.
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(m.isFinishing());
	}

	@Test
	public void homeScreenButtonsAndMenu() {
		MainActivity m = agreedMain();
		// ids and to are parallel arrays: the button at index k must start the screen at index k.
		int[] ids = {R.id.your_claims, R.id.personal_details, R.id.ticket_details};
		Class<?>[] to = {YourClaimsActivity.class, PersonalDetailsActivity.class, TicketDetailsActivity.class};
		for (int k = 0; k < ids.length; k++) {
			assertTrue(m.findViewById(ids[k]).performClick());
			started(m, to[k]);
		}
		choose(m, R.id.settings);
		started(m, SettingsActivity.class);
		choose(m, R.id.tubemap);
		started(m, TubeMapActivity.class);
		choose(m, R.id.upgrade_to_premium);
		ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(UpgradeToPremiumActivity.class.getName(), r.intent.getComponent().getClassName());
		// Only the upgrade item is started for a result, and its request code is pinned at 77.
		assertEquals(77, r.requestCode);
	}

	/**
	 * Feedback goes through a chooser that wraps a mailto intent whose body names the app version.
	 * Telling friends sends ACTION_SEND, and the status preference reads "Free version".
	 */
	@Test
	public void settingsFeedbackShareAndStatus() {
		SettingsActivity a = start(SettingsActivity.class);
		SettingsFragment f = settings(a);
		click(f, "pref_send_feedback");
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent mail = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)
				.contains("App version: " + a.getString(R.string.version_name)));
		click(f, "pref_tell_friends_about_the_app");
		assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals("Free version", f.findPreference("pref_key_premium_or_free_version").getTitle().toString());
	}

	@Test
	public void settingsUpgradeResult() {
		// The result is delivered twice, cancelled then OK. Only RESULT_OK must switch the status
		// to premium and remove the upgrade preference.
		for (int code : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			SettingsActivity a = start(SettingsActivity.class);
			SettingsFragment f = settings(a);
			click(f, "pref_key_upgrade_to_premium");
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(UpgradeToPremiumActivity.class.getName(), r.intent.getComponent().getClassName());
			// Hands the result back as if the upgrade screen had finished with this code.
			shadowOf(a).receiveResult(r.intent, code, null);
			boolean ok = code == Activity.RESULT_OK;
			assertEquals(ok ? "Premium version" : "Free version",
					f.findPreference("pref_key_premium_or_free_version").getTitle().toString());
			assertEquals(ok, f.findPreference("pref_key_upgrade_to_premium") == null);
		}
	}

	/**
	 * Here a click does not buy anything: the button stays enabled, the screen stays open and the
	 * version stays free. Owning "premium_version" and querying again must store premium and close
	 * with RESULT_OK, which is UpgradePurchaseListener's path after a verified purchase.
	 */
	@Test
	public void upgradeToPremium() {
		UpgradeToPremiumActivity a = start(UpgradeToPremiumActivity.class);
		Button b = a.findViewById(R.id.upgrade_to_premium_button);
		assertTrue(b.isEnabled());
		assertEquals(View.VISIBLE, b.getVisibility());
		assertTrue(b.performClick());
		assertTrue(b.isEnabled());
		assertFalse(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(AppHelper.isFreeVersion(a));
		OwnedPurchaseTestHelper.own(a.billingProcessor, "premium_version");
		a.queryInventory();
		assertTrue(AppHelper.isPremiumVersion(a));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Starting MainActivity stores the premium setting as free, and the menu offers the upgrade.
	 * Once the premium item is owned and the inventory is queried again, the setting turns premium
	 * and the upgrade item disappears.
	 */
	@Test
	public void premiumStatusAtStart() {
		MainActivity m = agreedMain();
		assertTrue(AppHelper.hasPremiumSetting(m));
		assertTrue(AppHelper.isFreeVersion(m));
		assertNotNull(menu(m).findItem(R.id.upgrade_to_premium));
		OwnedPurchaseTestHelper.own(m.billingHelper, "premium_version");
		// Queries directly through the same listener chain instead of restarting the activity.
		m.billingHelper.queryInventory(new PremiumInventoryListener(new SetupListener(m)));
		assertTrue(AppHelper.isPremiumVersion(m));
		assertNull(menu(m).findItem(R.id.upgrade_to_premium));
	}

	@Test
	public void tubeMap() throws Exception {
		TubeMapActivity a = start(TubeMapActivity.class);
		WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The map page is loaded from the app's assets.
		assertEquals("file:///android_asset/tubemap.html", shadowOf(w).getLastLoadedUrl());
		for (String name : new String[] {"tubemap.html", "tubemap.png"}) {
			try (InputStream in = a.getAssets().open(name)) {
				// read() returns -1 on an empty stream, so a result of at least 0 means the asset
				// has at least one byte.
				assertTrue(in.read() >= 0);
			}
		}
	}

	@Test
	public void shareFromHomeMenu() {
		MainActivity m = agreedMain();
		// The menu item must use a ShareActionProvider; the share intent itself is checked by
		// calling AppHelper.createShareIntent directly.
		assertTrue(menu(m).findItem(R.id.menu_item_share).getActionProvider() instanceof ShareActionProvider);
		Intent s = AppHelper.createShareIntent(m);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("text/plain", s.getType());
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains(m.getString(R.string.app_name)));
	}
}
