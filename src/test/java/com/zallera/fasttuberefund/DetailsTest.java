/*
 * Robolectric tests that drive the personal-details and ticket-details screens through their
 * views: they type values, trigger the save menu item, then check the database helper and a
 * freshly built activity that must refill the form. FIELDS pairs with GOOD by position. KINDS,
 * TAGS, TICKET_FIELDS and TICKETS all share one ticket-kind index from 0 to 2. save() idles the
 * main looper after selecting the menu item, so work posted by the activity completes before any
 * assertion reads the result.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	/**
	 * GOOD[i] is the valid value typed into FIELDS[i], so with(GOOD, i, x) breaks exactly one
	 * field and leaves the rest valid.
	 */
	static final int[] FIELDS = {R.id.firstname, R.id.surname, R.id.address, R.id.address2, R.id.city,
			R.id.postcode, R.id.telephone, R.id.reademail};
	static final String[] GOOD = {"Ada", "Lovelace", "1 Broadway", "Westminster", "London", "SW1H 0TL",
			"02070000000", "ada@example.com"};
	/**
	 * Index k selects the same kind in KINDS, TAGS, TICKET_FIELDS and TICKETS; the inner arrays of
	 * TICKET_FIELDS and TICKETS line up field by field, and each kind has its own field count (1,
	 * 3 and 3).
	 */
	static final int[] KINDS = {R.id.oyster_card, R.id.tfl_travel_card, R.id.national_rail_travel_card};
	static final String[] TAGS = {TicketDetailsActivity.oysterCardTag, TicketDetailsActivity.tflTravelCardTag,
			TicketDetailsActivity.nationalRailTravelCardTag};
	static final int[][] TICKET_FIELDS = {{R.id.card_number},
			{R.id.issuing_station_code, R.id.ticket_number, R.id.retain_station},
			{R.id.place_of_purchase, R.id.ticket_class, R.id.ticket_number}};
	static final String[][] TICKETS = {{"012345678901"}, {"1234", "TN55", "Victoria"}, {"Brighton", "Standard", "NR77"}};

	/**
	 * Runs the messages queued on the main looper, so clicks, fragment switches and dialog
	 * callbacks posted there take effect before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TicketDatabaseHelper db() {
		return new TicketDatabaseHelper(RuntimeEnvironment.getApplication());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static CharSequence error(View root, int id) {
		return ((EditText) root.findViewById(id)).getError();
	}

	/**
	 * Saves the way a user would, without showing a menu: a throwaway PopupMenu supplies a Menu
	 * for the activity to inflate, and its save item is then passed to onOptionsItemSelected.
	 */
	static void save(Activity a) {
		PopupMenu pm = new PopupMenu(a, a.getWindow().getDecorView());
		a.onCreateOptionsMenu(pm.getMenu());
		a.onOptionsItemSelected(pm.getMenu().findItem(R.id.save));
		idle();
	}

	/**
	 * Builds a new activity, picks the Dr title and types v[i] into FIELDS[i] before saving; v
	 * needs at least FIELDS.length entries or the loop throws.
	 */
	static PersonalDetailsActivity personal(String... v) {
		PersonalDetailsActivity a = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		((RadioGroup) a.findViewById(R.id.title)).check(R.id.title_dr);
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) a.findViewById(FIELDS[i])).setText(v[i]);
		save(a);
		return a;
	}

	/**
	 * Works on a copy so the shared GOOD array is never altered; with(GOOD, 0, "") gives an empty
	 * first name with the other seven fields valid.
	 */
	static String[] with(String[] base, int i, String value) {
		String[] v = base.clone();
		v[i] = value;
		return v;
	}

	/**
	 * Looks up the kind's fragment by its tag and returns its root view, which holds that kind's
	 * inputs.
	 */
	static View form(TicketDetailsActivity a, int kind) {
		return a.getSupportFragmentManager().findFragmentByTag(TAGS[kind]).getView();
	}

	/**
	 * Clicking the kind's radio button and then idling lets the activity show that kind's fragment
	 * before fields are searched in it; a v shorter than the kind's field list fills only the
	 * leading fields.
	 */
	static TicketDetailsActivity ticket(int kind, String... v) {
		TicketDetailsActivity a = Robolectric.buildActivity(TicketDetailsActivity.class).setup().get();
		((RadioButton) a.findViewById(KINDS[kind])).performClick();
		idle();
		View f = form(a, kind);
		for (int i = 0; i < v.length; i++)
			((EditText) f.findViewById(TICKET_FIELDS[kind][i])).setText(v[i]);
		return a;
	}

	/**
	 * Requires that the radio group has the kind's button checked and that only that kind's
	 * fragment is both not hidden and visible; the other two must be hidden or not visible.
	 */
	static void assertShown(TicketDetailsActivity a, int kind) {
		assertEquals(KINDS[kind], ((RadioGroup) a.findViewById(R.id.ticket)).getCheckedRadioButtonId());
		for (int k = 0; k < 3; k++) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(TAGS[k]);
			assertEquals(TAGS[k], k == kind, !f.isHidden() && f.getView().getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void personalDetailsSaveAndRefill() {
		// A valid save finishes the activity, and the stored title reads "Dr" from the checked
		// radio button.
		assertTrue(personal(GOOD).isFinishing());
		PassengerDetails p = db().getPersonalDetails();
		assertEquals("Dr", p.getTitle());
		assertEquals("Ada", p.getFirstName());
		assertEquals("Westminster", p.getAddress2());
		assertEquals("SW1H 0TL", p.getPostcode());
		assertEquals("ada@example.com", p.getEmail());
		// A second activity built after the save must check the same title and refill every text
		// field with its GOOD value.
		PersonalDetailsActivity again = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		assertEquals(R.id.title_dr, ((RadioGroup) again.findViewById(R.id.title)).getCheckedRadioButtonId());
		View root = again.getWindow().getDecorView();
		for (int i = 0; i < FIELDS.length; i++)
			assertEquals(GOOD[i], text(root, FIELDS[i]));
	}

	@Test
	public void ticketDetailsSwitchSaveAndRefill() {
		// Kinds are visited in the order 1, 2, 0, and each save replaces the stored ticket, so
		// every refill check sees only the kind just saved.
		for (int kind : new int[] {1, 2, 0}) {
			TicketDetailsActivity a = ticket(kind, TICKETS[kind]);
			assertShown(a, kind);
			// The ticket_type spinner position 1 and card_type check(2) are set in each kind's
			// view, and the same raw values are expected after the refill.
			View f = form(a, kind);
			((Spinner) f.findViewById(R.id.ticket_type)).setSelection(1);
			((RadioGroup) f.findViewById(R.id.card_type)).check(2);
			Calendar day = Calendar.getInstance();
			// Only kind 1, the TfL travel card, has an expiry field: the date picker is moved 30
			// days past today, confirmed with its positive button, and the field must then show
			// that date as DateFormatter prints it.
			if (kind == 1) {
				f.findViewById(R.id.expiry_date).performClick();
				idle();
				Dialog d = ShadowDialog.getLatestDialog();
				assertTrue(d instanceof DatePickerDialog);
				day.add(Calendar.DAY_OF_MONTH, 30);
				((DatePickerDialog) d).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
						day.get(Calendar.DAY_OF_MONTH));
				((DatePickerDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertEquals(DateFormatter.formatDate(day.getTime()), text(f, R.id.expiry_date));
			}
			save(a);
			assertTrue(a.isFinishing());
			List<TicketDetails> saved = db().getTickets();
			// The stored expiry millis are compared by year and day of year only, which ignores
			// the time of day.
			if (kind == 1) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(((TflCardDetails) saved.get(0)).getExpiryDate());
				assertEquals(day.get(Calendar.YEAR), c.get(Calendar.YEAR));
				assertEquals(day.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
			}
			// A fresh activity must open with the last saved kind selected and its fields
			// refilled.
			TicketDetailsActivity next = Robolectric.buildActivity(TicketDetailsActivity.class).setup().get();
			assertShown(next, kind);
			View g = form(next, kind);
			for (int i = 0; i < TICKETS[kind].length; i++)
				assertEquals(TICKETS[kind][i], text(g, TICKET_FIELDS[kind][i]));
			assertEquals(1, ((Spinner) g.findViewById(R.id.ticket_type)).getSelectedItemPosition());
			assertEquals(2, ((RadioGroup) g.findViewById(R.id.card_type)).getCheckedRadioButtonId());
			if (kind == 1)
				assertEquals(DateFormatter.formatDate(day.getTime()), text(g, R.id.expiry_date));
		}
	}

	@Test
	public void personalDetailsValidation() {
		// Three invalid values are tried in turn: an empty first name, a comma in the address, and
		// a postcode without its space. Each one leaves the activity open with an error on that
		// field.
		PersonalDetailsActivity a = personal(with(GOOD, 0, ""));
		assertEquals("Please enter your first name", error(a.getWindow().getDecorView(), R.id.firstname));
		assertFalse(a.isFinishing());
		a = personal(with(GOOD, 2, "1, Broadway"));
		assertEquals("Please remove the following character ,", error(a.getWindow().getDecorView(), R.id.address));
		assertFalse(a.isFinishing());
		a = personal(with(GOOD, 5, "SW1H0TL"));
		assertNotNull(error(a.getWindow().getDecorView(), R.id.postcode));
		assertFalse(a.isFinishing());
		// None of the rejected saves wrote a record.
		assertNull(db().getPersonalDetails());
		// An empty second address line is accepted and stored as "".
		assertTrue(personal(with(GOOD, 3, "")).isFinishing());
		assertEquals("", db().getPersonalDetails().getAddress2());
	}

	@Test
	public void ticketFormValidation() {
		// The bad values are an 11-digit card number where TICKETS has 12 digits, a 3-character
		// station code where TICKETS has 4, and an empty place of purchase and class.
		String[][] bad = {{"01234567890"}, {"123", "TN55", "Victoria"}, {"", "", "NR77"}};
		for (int kind = 0; kind < 3; kind++) {
			TicketDetailsActivity a = ticket(kind, bad[kind]);
			save(a);
			assertFalse(a.isFinishing());
			View f = form(a, kind);
			assertNotNull(error(f, TICKET_FIELDS[kind][0]));
			if (kind == 2)
				assertNotNull(error(f, R.id.ticket_class));
			// The database stays empty after each rejected save.
			assertTrue(db().getTickets().isEmpty());
		}
	}

	@Test
	public void databaseKeepsOnePersonAndOneTicket() {
		// Saving a second person replaces the first. Saving a TfL card after an Oyster card leaves
		// only the TfL card, which is identified by its issuing station "1234".
		personal(GOOD);
		personal(with(GOOD, 0, "Grace"));
		List<?> people = db().getPersonalDetailsList();
		assertEquals(1, people.size());
		assertEquals("Grace", ((PassengerDetails) people.get(0)).getFirstName());
		save(ticket(0, TICKETS[0]));
		save(ticket(1, TICKETS[1]));
		List<TicketDetails> tickets = db().getTickets();
		assertEquals(1, tickets.size());
		assertEquals("1234", ((TflCardDetails) tickets.get(0)).getIssuingStation());
	}
}
