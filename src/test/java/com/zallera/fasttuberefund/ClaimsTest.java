/*
 * Robolectric tests of the claim screens over the app's database: listing claims newest first,
 * viewing one read-only, surviving recreation, closing on Up, and deleting from the view screen so
 * that the list reloads. The helpers save a claim and return the id of the first claim listed.
 * They pump the main looper and poll until the list shows a given number of rows.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.GregorianCalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {
	/**
	 * Opened on the test application, so it uses the same database as the activities under test.
	 */
	private final TicketDatabaseHelper db = new TicketDatabaseHelper(RuntimeEnvironment.getApplication());

	private static long at(int y, int m, int d, int h, int min) {
		// Calendar months count from zero, so m - 1 lets callers write the usual month; at(2024,
		// 3, 5, 13, 50) is 5 March 2024 at 13:50 local time.
		return new GregorianCalendar(y, m - 1, d, h, min).getTimeInMillis();
	}

	private int save(String ref, long submitted, DelayDetails delay) {
		db.saveClaim(new Claim(ref, submitted, TicketType.OYSTER_CARD, "123456789012",
				new PassengerDetails("Mr", "John", "Smith", "1 High St", "", "London", "N1 1AA", "0200000000", "j@x.uk"), delay));
		// Takes the first claim getClaims() returns as the one just saved.
		return ((Claim) db.getClaims().get(0)).getId();
	}

	private int between(String ref) {
		// A Victoria line trip from Brixton towards Euston, delayed between Stockwell and Vauxhall
		// on 5 March 2024 for 1 hour 25 minutes and submitted the next morning. stationOfDelay is
		// null for this kind of delay.
		return save(ref, at(2024, 3, 6, 9, 0), new DelayDetails("Victoria", "Brixton", "Euston", TicketDetailsType.BETWEEN_STATIONS,
				null, "Stockwell", "Vauxhall", at(2024, 3, 5, 13, 50), at(2024, 3, 5, 14, 5), 1, 25));
	}

	private static void idle() {
		// Runs everything queued on the main looper, so posted UI work is done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListClaimsFragment waitRows(Activity a, int n) throws InterruptedException {
		ListClaimsFragment f = (ListClaimsFragment) a.getFragmentManager().findFragmentById(R.id.list_claims_fragment);
		// Up to 250 tries 20 ms apart, roughly five seconds, idling the looper on each try; it
		// fails unless the adapter reaches exactly n rows.
		for (int i = 0; i < 250; i++) {
			idle();
			if (f.getListAdapter() != null && f.getListAdapter().getCount() == n) {
				return f;
			}
			Thread.sleep(20);
		}
		fail("list never had " + n + " rows");
		// Never reached after fail, but the method still needs a return.
		return null;
	}

	private static String row(ListClaimsFragment f, int pos, int id) {
		// Builds a fresh row view for the position instead of reading one on screen.
		View v = f.getListAdapter().getView(pos, null, f.getListView());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String sel(View root, int id) {
		return String.valueOf(((Spinner) root.findViewById(id)).getSelectedItem());
	}

	private static ViewClaimActivity view(int id) {
		// The view screen takes the claim id under the "ClaimId" extra.
		ViewClaimActivity a = Robolectric.buildActivity(ViewClaimActivity.class,
				new Intent().putExtra("ClaimId", id)).setup().get();
		idle();
		return a;
	}

	@Test
	public void yourClaimsListsSavedClaimsNewestFirst() throws Exception {
		save("REF-OLD", at(2024, 1, 2, 10, 0), new DelayDetails("Central", "Oxford Circus", "Green Park",
				TicketDetailsType.AT_STATION, "Oxford Circus", null, null, at(2024, 1, 1, 8, 0), at(2024, 1, 1, 8, 30), 0, 20));
		between("REF-NEW");
		Activity a = Robolectric.buildActivity(YourClaimsActivity.class).setup().get();
		ListClaimsFragment f = waitRows(a, 2);
		// Each row shows the reference, the line code, the delay date as dd-MM-yyyy, and a header
		// with the submission day and month. REF-NEW, submitted 6 March, must come before REF-OLD.
		assertEquals("> Reference: REF-NEW", row(f, 0, R.id.line1));
		assertEquals("Line: Victoria", row(f, 0, R.id.line2));
		assertEquals("Date of delay: 05-03-2024", row(f, 0, R.id.line3));
		assertEquals("06 Mar", row(f, 0, R.id.header));
		assertEquals("> Reference: REF-OLD", row(f, 1, R.id.line1));
		assertEquals("Line: Central", row(f, 1, R.id.line2));
		assertEquals("Date of delay: 01-01-2024", row(f, 1, R.id.line3));
	}

	@Test
	public void viewClaimShowsBetweenStationsClaimReadOnly() {
		ViewClaimActivity a = view(between("REF-1"));
		View where = a.getSupportFragmentManager().findFragmentById(R.id.view_claim_where).getView();
		// The spinner holds TrainLine items, so the stored code is compared, not the shown name.
		assertEquals("Victoria", ((TrainLine) ((Spinner) where.findViewById(R.id.train_line)).getSelectedItem()).code);
		assertEquals("Brixton", sel(where, R.id.start_station));
		assertEquals("Euston", sel(where, R.id.finish_station));
		assertTrue(((RadioButton) where.findViewById(R.id.between_stations)).isChecked());
		// For BETWEEN_STATIONS, the at-station option is gone and the "BetweenStations" fragment
		// shows both stations. Their spinners are not clickable, which keeps the claim read-only.
		assertEquals(View.GONE, where.findViewById(R.id.at_station).getVisibility());
		Fragment b = a.getSupportFragmentManager().findFragmentByTag("BetweenStations");
		assertTrue(b.isVisible());
		assertEquals("Stockwell", sel(b.getView(), R.id.station1));
		assertEquals("Vauxhall", sel(b.getView(), R.id.station2));
		assertFalse(b.getView().findViewById(R.id.station1).isClickable());
		assertFalse(b.getView().findViewById(R.id.station2).isClickable());
		View when = a.getSupportFragmentManager().findFragmentById(R.id.view_claim_when).getView();
		// Dates read "5 Mar 2024", with no leading zero on the day, and times read HH:mm.
		assertEquals("5 Mar 2024", ((TextView) when.findViewById(R.id.journey_start_date)).getText().toString());
		assertEquals("13:50", ((TextView) when.findViewById(R.id.journey_start_time)).getText().toString());
		assertEquals("5 Mar 2024", ((TextView) when.findViewById(R.id.journey_delay_date)).getText().toString());
		assertEquals("14:05", ((TextView) when.findViewById(R.id.journey_delay_time)).getText().toString());
		// The delay spinners show the stored 1 hour and 25 minutes.
		assertEquals("1", sel(when, R.id.journey_delay_hours));
		assertEquals("25", sel(when, R.id.journey_delay_minutes));
	}

	/**
	 * The mirror case: an AT_STATION claim checks its own option and hides both the between option
	 * and the "BetweenStations" fragment. Its station shows in a non-clickable "AtStation"
	 * spinner.
	 */
	@Test
	public void atStationClaimHidesBetweenOptionAndShowsStation() {
		ViewClaimActivity a = view(save("REF-2", at(2024, 1, 2, 10, 0), new DelayDetails("Central", "Oxford Circus",
				"Green Park", TicketDetailsType.AT_STATION, "Warren Street", null, null, at(2024, 1, 1, 8, 0), at(2024, 1, 1, 8, 30), 0, 20)));
		View where = a.getSupportFragmentManager().findFragmentById(R.id.view_claim_where).getView();
		assertTrue(((RadioButton) where.findViewById(R.id.at_station)).isChecked());
		assertEquals(View.GONE, where.findViewById(R.id.between_stations).getVisibility());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("BetweenStations").isHidden());
		Fragment s = a.getSupportFragmentManager().findFragmentByTag("AtStation");
		assertTrue(s.isVisible());
		assertEquals("Warren Street", sel(s.getView(), R.id.station_of_delay));
		assertFalse(s.getView().findViewById(R.id.station_of_delay).isClickable());
	}

	@Test
	public void viewClaimSurvivesRotationAndClosesWithoutClaim() {
		int id = between("REF-R");
		ActivityController<ViewClaimActivity> c = Robolectric.buildActivity(ViewClaimActivity.class,
				new Intent().putExtra("ClaimId", id)).setup();
		// After recreation, the screen must reload the same claim into the where and when views
		// rather than finish.
		c.recreate();
		idle();
		assertFalse(c.get().isFinishing());
		assertEquals("Brixton", sel(c.get().findViewById(R.id.view_claim_where), R.id.start_station));
		assertEquals("13:50", ((TextView) c.get().findViewById(R.id.journey_start_time)).getText().toString());
		// No claim has id + 1, so with nothing to show the view screen finishes.
		ViewClaimActivity gone = view(id + 1);
		assertTrue(gone.isFinishing());
	}

	@Test
	public void upClosesScreensForPremiumUser() {
		// Premium is stored first, and each of the four screens must then finish on Up.
		RuntimeEnvironment.getApplication().getSharedPreferences("LTRPreferences", 0).edit()
				.putBoolean("PremiumVersion", true).commit();
		Activity[] screens = {view(between("REF-U")), Robolectric.buildActivity(YourClaimsActivity.class).setup().get(),
				Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get(),
				Robolectric.buildActivity(TicketDetailsActivity.class).setup().get()};
		for (Activity a : screens) {
			// The home item must be handled and the screen finishing; the class name labels a
			// failure.
			assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
		}
	}

	private static AlertDialog openDelete(ViewClaimActivity a) {
		// Inflates the menu, picks delete, runs the looper, and returns the dialog that appeared.
		PopupMenu pm = new PopupMenu(a, a.getWindow().getDecorView());
		a.onCreateOptionsMenu(pm.getMenu());
		a.onOptionsItemSelected(pm.getMenu().findItem(R.id.delete_claim));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A claim opened from the list starts the view screen for a result. Cancel keeps both the
	 * claim and the screen. Delete removes the claim and finishes with RESULT_OK and a true
	 * "ClaimDeleted" extra.
	 */
	@Test
	public void deleteClaimFromViewReloadsList() throws Exception {
		between("REF-A");
		int id = between("REF-B");
		Activity list = Robolectric.buildActivity(YourClaimsActivity.class).setup().get();
		ListClaimsFragment f = waitRows(list, 2);
		ListView lv = f.getListView();
		// Position 0 is REF-B, the claim whose id was kept.
		lv.performItemClick(f.getListAdapter().getView(0, null, lv), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ViewClaimActivity.class.getName(), started.intent.getComponent().getClassName());
		ViewClaimActivity a = Robolectric.buildActivity(ViewClaimActivity.class, started.intent).setup().get();
		idle();

		AlertDialog d = openDelete(a);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertNotNull(db.getClaim(id));
		assertFalse(a.isFinishing());

		d = openDelete(a);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(db.getClaim(id));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertTrue(data.getBooleanExtra("ClaimDeleted", false));

		// The result is passed to the fragment directly, since the two activities were built
		// separately; the list must then reload with REF-A alone.
		f.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
		waitRows(list, 1);
		assertEquals("> Reference: REF-A", row(f, 0, R.id.line1));
	}
}
