/*
 * Robolectric tests of the claim flow. They cover the main screen's gate that asks for personal
 * and ticket details before opening the new-claim form, the form's checks, and posting claims to a
 * local RefundFormServer. @Before starts the server and points the app at it through the
 * "refund.form.host" system property; @After clears that property and stops the server. Tests read
 * server.lastFields() to see what was posted. seed() stores one passenger and one Oyster card,
 * network() sets the shadow connectivity state, and submit() drives the submit menu item as a user
 * would.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import formserver.RefundFormServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewClaimTest {
	/**
	 * Prefix put before every posted field name that these tests read; fields() appends each name
	 * to it.
	 */
	private static final String P = "tubeRefund$";
	private RefundFormServer server;

	@Before
	public void startServer() {
		// The host property is built from server.port(), so the app posts to whatever port this
		// server reports.
		server = RefundFormServer.start(0);
		System.setProperty("refund.form.host", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		System.clearProperty("refund.form.host");
		server.stop();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static TicketDatabaseHelper db() {
		return new TicketDatabaseHelper(ctx());
	}

	/**
	 * The preferences file where the tests set the terms-accepted and premium flags that the
	 * activities read.
	 */
	private static SharedPreferences prefs() {
		return ctx().getSharedPreferences("LTRPreferences", 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the telephone and email vary, so the refusal case can blank them; the second address
	 * line is always empty.
	 */
	private static PassengerDetails person(String tel, String email) {
		return new PassengerDetails("Mr", "John", "Smith", "1 High Street", "", "London", "SW1A 1AA", tel, email);
	}

	private static OysterCardDetails oyster() {
		return new OysterCardDetails("Oyster card", "012345678901", "Adult");
	}

	private static void seed() {
		db().savePersonalDetails(person("02071234567", "john@example.com"));
		db().saveTicket(oyster());
	}

	/**
	 * true installs a connected Wi-Fi network info; false clears the active network, so the app
	 * sees no connection.
	 */
	private static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Idles after setup so that work posted while the activity was being created completes before
	 * the caller inspects views.
	 */
	private static NewClaimActivity newClaim() {
		NewClaimActivity a = Robolectric.buildActivity(NewClaimActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * A PopupMenu anchored on the line spinner supplies a Menu, and the test asserts that the
	 * activity handled the submit item. Executing pending transactions afterwards lets a task
	 * fragment or error dialog added by the handler be found at once.
	 */
	private static void submit(NewClaimActivity a) {
		PopupMenu pm = new PopupMenu(a, a.findViewById(R.id.train_line));
		a.onCreateOptionsMenu(pm.getMenu());
		assertTrue(a.onOptionsItemSelected(pm.getMenu().findItem(R.id.submit_new_claim)));
		a.getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Spinner positions are applied pairwise from ids and pos, and the two times are typed as
	 * text; the submit test expects line position 5 to post "Hammersmith and City".
	 */
	private static void fill(Activity a, int line, int start, int finish, int at, String startTime, String delayTime,
			int hours, int minutes) {
		int[] ids = {R.id.train_line, R.id.start_station, R.id.finish_station, R.id.station_of_delay,
				R.id.journey_delay_hours, R.id.journey_delay_minutes};
		int[] pos = {line, start, finish, at, hours, minutes};
		for (int i = 0; i < ids.length; i++) {
			((Spinner) a.findViewById(ids[i])).setSelection(pos[i]);
		}
		((TextView) a.findViewById(R.id.journey_start_time)).setText(startTime);
		((TextView) a.findViewById(R.id.journey_delay_time)).setText(delayTime);
	}

	/**
	 * Checks that the newest alert dialog is showing with exactly this title and message, and
	 * returns it so the caller can dismiss it.
	 */
	private static AlertDialog errorShown(String title, String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	/**
	 * Presses the neutral button, which is how these error dialogs are closed here.
	 */
	private static void done(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/**
	 * Returns the class name of the next activity started by a and consumes that intent; returns
	 * null when none was started.
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Taps New claim and checks that the given dialog fragment appears under "Show error". It then
	 * recreates the activity to prove the dialog and its message survive recreation, checks that
	 * nothing starts until the button is pressed, and returns the activity started after the
	 * press.
	 */
	private static String gate(ActivityController<MainActivity> c, Class<?> dialogClass, String message) {
		c.get().findViewById(R.id.new_claim).performClick();
		c.get().getFragmentManager().executePendingTransactions();
		assertTrue(dialogClass.isInstance(c.get().getFragmentManager().findFragmentByTag("Show error")));
		c.recreate();
		MainActivity m = c.get();
		idle();
		assertTrue(dialogClass.isInstance(m.getFragmentManager().findFragmentByTag("Show error")));
		AlertDialog d = errorShown("Missing details", message);
		assertNull(started(m));
		done(d);
		return started(m);
	}

	@Test
	public void newClaimGateAsksForMissingDetailsFirst() {
		// Terms acceptance is stored first, so the main screen starts no other activity on launch,
		// as the null check asserts.
		prefs().edit().putBoolean("HasAgreedToTermsAndConditions", true).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(started(c.get()));
		assertEquals(PersonalDetailsActivity.class.getName(),
				gate(c, PersonalDetailsDialog.class, "Please specify your personal details"));
		// Each stored detail removes one gate: with no person stored the personal-details dialog
		// appears; once the person is saved the ticket dialog appears; with both saved the click
		// opens the new-claim form directly.
		db().savePersonalDetails(person("02071234567", "john@example.com"));
		assertEquals(TicketDetailsActivity.class.getName(),
				gate(c, TicketDetailsDialog.class, "Please specify your ticket details"));
		db().saveTicket(oyster());
		c.get().findViewById(R.id.new_claim).performClick();
		assertEquals(NewClaimActivity.class.getName(), started(c.get()));
	}

	/**
	 * Compares the view visibility of the "at station" fragment and the "between stations"
	 * fragment against the two expected values.
	 */
	private static void assertWhere(FragmentManager fm, int at, int between) {
		assertEquals(at, fm.findFragmentByTag(NewClaimWhereFragment.atStationTag).getView().getVisibility());
		assertEquals(between, fm.findFragmentByTag(NewClaimWhereFragment.betweenStationsTag).getView().getVisibility());
	}

	@Test
	public void newClaimFormSwitchesWhereAndTakesPickedStartDate() {
		NewClaimActivity a = newClaim();
		FragmentManager fm = a.getSupportFragmentManager();
		// At station is shown first, and each radio click swaps which of the two fragments is
		// visible.
		assertWhere(fm, View.VISIBLE, View.GONE);
		a.findViewById(R.id.between_stations).performClick();
		idle();
		assertWhere(fm, View.GONE, View.VISIBLE);
		a.findViewById(R.id.at_station).performClick();
		idle();
		assertWhere(fm, View.VISIBLE, View.GONE);

		// A date three days back is chosen through the picker dialog, and the field must show it
		// as DateFormatter prints it.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -3);
		a.findViewById(R.id.journey_start_date).performClick();
		idle();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(DateFormatter.formatDate(c.getTime()),
				((TextView) a.findViewById(R.id.journey_start_date)).getText().toString());
	}

	@Test
	public void submitClaimPostsFormThenSavesReferenceAndOpensYourClaims() throws Exception {
		seed();
		network(true);
		NewClaimActivity a = newClaim();
		// Line position 5, station positions 1, 2 and 3, start 10:00, delay at 10:30, and a delay
		// length of 1 hour 0 minutes.
		fill(a, 5, 1, 2, 3, "10:00", "10:30", 1, 0);
		submit(a);
		// A valid submit adds a task fragment tagged "TaskFrag" that is a SubmitListener, and it
		// shows a progress dialog while posting.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("TaskFrag") instanceof SubmitListener);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The result arrives asynchronously, so the loop sleeps and idles up to 500 times 20 ms,
		// about 10 s, until the activity finishes.
		for (int i = 0; i < 500 && !a.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(a.isFinishing());
		// On success the posted line, a numeric reference stored with one claim, and the start of
		// the Your claims screen are all checked.
		assertEquals("Hammersmith and City", server.lastFields().get(P + "lb_lineofdelay"));
		List<Claim> claims = db().getClaims();
		assertEquals(1, claims.size());
		assertTrue(claims.get(0).getReference(), claims.get(0).getReference().matches("\\d+"));
		assertEquals("Hammersmith and City", claims.get(0).getDelay().getTrainLine());
		assertEquals(YourClaimsActivity.class.getName(), started(a));
		// SubmitClaimTask is also run directly, and its future is given 10 seconds to return a
		// successful result.
		Claim raw = new Claim("x", 0L, TicketType.OYSTER_CARD, "012345678901", person("02071234567", "john@example.com"),
				delay(TicketDetailsType.AT_STATION, "Bank", "", ""));
		assertTrue(((SubmissionResult) new SubmitClaimTask(a, new ClaimTicketPair(raw, oyster())).execute()
				.get(10, TimeUnit.SECONDS)).success);
	}

	@Test
	public void adBannerShowsOnlyInFreeVersion() {
		// Banner visibility follows the PremiumVersion flag read when each new activity is
		// created.
		prefs().edit().putBoolean("PremiumVersion", false).commit();
		assertEquals(View.VISIBLE, newClaim().findViewById(R.id.my_ad_view).getVisibility());
		prefs().edit().putBoolean("PremiumVersion", true).commit();
		assertEquals(View.GONE, newClaim().findViewById(R.id.my_ad_view).getVisibility());
	}

	/**
	 * Submit must show "Invalid form" with this message and add no task fragment; the dialog is
	 * then dismissed so the next case starts clean.
	 */
	private static void rejects(NewClaimActivity a, String message) {
		submit(a);
		AlertDialog d = errorShown("Invalid form", message);
		assertNull(a.getSupportFragmentManager().findFragmentByTag("TaskFrag"));
		done(d);
	}

	@Test
	public void invalidFormShowsReasonAndSubmitsNothing() {
		seed();
		network(true);
		NewClaimActivity a = newClaim();
		// Failures are checked in order, each fill fixing the previous one: no line chosen, the
		// same start and finish position, a delay time before the start time, and then a 0 h 15
		// min delay that is too short. Afterwards the server has received nothing and no claim is
		// stored.
		rejects(a, "Please select an underground line");
		fill(a, 2, 5, 5, 3, "10:00", "10:30", 1, 0);
		rejects(a, "Start station must not be the same station as intended finish station");
		fill(a, 2, 5, 6, 3, "10:30", "10:00", 1, 0);
		rejects(a, "The time when the delay occurred cannot be earlier than the journey start time");
		fill(a, 2, 5, 6, 3, "10:00", "10:30", 0, 15);
		rejects(a, "Please enter a delay time greater than 15 minutes");
		assertTrue(server.lastFields().isEmpty());
		assertTrue(db().getClaims().isEmpty());
	}

	/**
	 * clear() zeroes the seconds and milliseconds, so the result is an exact minute; the month is
	 * the zero-based Calendar constant.
	 */
	private static long millis(int y, int mon, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, mon, d, h, min);
		return c.getTimeInMillis();
	}

	/**
	 * A fixed Central line journey from Bank to Holborn on 3 September 2014, starting 05:07 with
	 * the delay at 10:30 and lasting 1 h 5 min; type and the three station arguments choose the
	 * at-station or between-stations form.
	 */
	private static DelayDetails delay(TicketDetailsType type, String at, String s1, String s2) {
		return new DelayDetails("Central", "Bank", "Holborn", type, at, s1, s2,
				millis(2014, Calendar.SEPTEMBER, 3, 5, 7), millis(2014, Calendar.SEPTEMBER, 3, 10, 30), 1, 5);
	}

	/**
	 * Posts synchronously, with no activity, and takes the ticket type and number for the claim
	 * from t.
	 */
	private static SubmissionResult post(PassengerDetails p, TicketDetails t, DelayDetails d) {
		return RefundFormSubmitter.submitRefundForm(new Claim("x", 0L, t.getType(), t.getTicketNumber(), p, d), t);
	}

	/**
	 * On failure the assertion message lists the server's error messages; a success must return a
	 * numeric reference and post __TOKEN and __VIEWSTATE.
	 */
	private Map<String, String> accepted(TicketDetails t, DelayDetails d) {
		SubmissionResult r = post(person("02071234567", "john@example.com"), t, d);
		assertTrue(r.error.getMessages().toString(), r.success);
		assertTrue(r.reference.matches("\\d+"));
		Map<String, String> f = server.lastFields();
		assertNotNull(f.get("__TOKEN"));
		assertNotNull(f.get("__VIEWSTATE"));
		return f;
	}

	/**
	 * Joins the values of P + prefix + each name with '|', so an absent field shows as "null"; for
	 * example "Bank|null|null|" for an at-station delay.
	 */
	private static String fields(Map<String, String> f, String prefix, String... names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append(f.get(P + prefix + n)).append('|');
		}
		return b.toString();
	}

	@Test
	public void refundFormCarriesTicketStationAndDateFieldsOfEachKind() {
		Map<String, String> f = accepted(oyster(), delay(TicketDetailsType.AT_STATION, "Bank", "", ""));
		assertEquals("Oyster card|012345678901|Adult|", fields(f, "", "ddl_TicketType", "txt_oyster_number", "rbl_oyster_cardtype"));
		assertEquals("Bank|null|null|", fields(f, "lb_", "stationofdelay", "stationofdelay1", "stationofdelay2"));
		// Dates post the day without padding and the month with two digits, so 3 September 2014
		// becomes "3|09|2014|"; times post unpadded, so 05:07 becomes "5|7".
		assertEquals("3|09|2014|", fields(f, "calJourneyDate$ddl_", "day", "month", "year"));
		assertEquals("5|7|10|30|1|5|", fields(f, "lb_", "starttime_hour", "starttime_minute", "delay_hour", "delay_minute",
				"delay_length_hour", "delay_length_minute"));
		assertEquals("Central|Bank|Holborn|John|", fields(f, "", "lb_lineofdelay", "lb_startstation", "lb_endstation", "txt_firstname"));

		// A TfL card expiring 5 January 2014 posts "5|01|2014|"; a between-stations delay leaves
		// the single station field null and fills both station fields.
		f = accepted(new TflCardDetails("Travelcard", millis(2014, Calendar.JANUARY, 5, 0, 0), "T123", "Euston", "Annual", "No"),
				delay(TicketDetailsType.BETWEEN_STATIONS, "", "Bank", "St. Paul's"));
		assertEquals("Travelcard|T123|Euston|Annual|", fields(f, "", "ddl_TicketType", "txt_tfl_ticketnumber",
				"txt_tfl_issuingstation", "rbl_tfl_cardtype"));
		assertEquals("5|01|2014|", fields(f, "cal_tfl_expirydate$ddl_", "day", "month", "year"));
		assertEquals("null|Bank|St. Paul's|", fields(f, "lb_", "stationofdelay", "stationofdelay1", "stationofdelay2"));

		// The National Rail card's valid-until date, 25 December 2014, posts as "25|12|2014|".
		f = accepted(new NationalRailTravelcardTicket("National Rail", millis(2014, Calendar.DECEMBER, 25, 0, 0), "N9",
				"Reading", "Monthly", "Standard", "Paddington"), delay(TicketDetailsType.AT_STATION, "Bank", "", ""));
		assertEquals("National Rail|N9|Reading|Monthly|Standard|Paddington|", fields(f, "", "ddl_TicketType",
				"txt_natrail_ticketnumber", "txt_natrail_placeofpurchase", "rbl_natrail_cardtype", "txt_natrail_ticketclass",
				"txt_natrail_station"));
		assertEquals("25|12|2014|", fields(f, "cal_natrail_validuntil$ddl_", "day", "month", "year"));
	}

	@Test
	public void refusedClaimAndMissingNetworkShowErrors() {
		// A blank telephone and email make the server refuse the claim, and the refusal returns
		// both messages in this order.
		SubmissionResult r = post(person("", ""), oyster(), delay(TicketDetailsType.AT_STATION, "Bank", "", ""));
		assertFalse(r.success);
		List<String> refused = Arrays.asList("Please enter your telephone number", "Please enter your email address");
		assertEquals(refused, r.error.getMessages());
		seed();
		NewClaimActivity a = newClaim();
		// Feeding the refusal to the activity shows each message on its own line prefixed "> ";
		// the activity stays open and no claim is stored.
		a.onSubmissionResult(r);
		idle();
		done(errorShown("Invalid form", "> " + refused.get(0) + "\n> " + refused.get(1)));
		assertFalse(a.isFinishing());
		assertTrue(db().getClaims().isEmpty());

		// With no active network, submit shows "No connection" before any task fragment is added,
		// and no activity is started.
		network(false);
		fill(a, 2, 5, 6, 3, "10:00", "10:30", 1, 0);
		submit(a);
		errorShown("No connection", "An internet connection is required to submit your refund claim. "
				+ "Please connect to the internet and try again");
		assertNull(a.getSupportFragmentManager().findFragmentByTag("TaskFrag"));
		assertNull(started(a));
	}
}
