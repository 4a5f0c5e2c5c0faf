/*
 * Builds, checks and saves the TfL travelcard form, following the same flow as the National Rail
 * form. onCreateView fills the ticket-type spinner and card-type group. It then pre-fills the
 * fields from the first stored ticket if that ticket is a TfL travelcard, or restores the expiry
 * date after recreation. It also caps the issuing station code at stationCodeLength characters and
 * shows the expiry date in expiryDateView. The Calendar is shared with TflExpiryClickListener, and
 * TflDateSetListener writes picked dates back into expiryDateView and expiryDate.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TflTravelCardFragment extends Fragment {

	/**
	 * Used by both the input filter and the exact-length check in validateInput, so the two change
	 * together.
	 */
	static private int stationCodeLength = 4;

	/**
	 * Expiry milliseconds, null until set. TflDateSetListener writes it, and onSaveInstanceState
	 * stores it only when it is non-null.
	 */
	Long expiryDate = null;
	/**
	 * TflExpiryClickListener reads these offsets: -14 days gives the earliest date the picker
	 * allows, and 2 years the latest.
	 */
	static int minDayOffset = -14;
	static int maxYearOffset = 2;
	/**
	 * Package-visible so TflDateSetListener can update the label.
	 */
	TextView expiryDateView;
	private static String expiryDateKey = "TflExpiryDate";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.ticket_details_tfl_travel_card,
				container, false);

		// ticket type
		Spinner spinner = (Spinner) root.findViewById(R.id.ticket_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				root.getContext(), R.array.tfl_ticket_type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Starts at now and is replaced by a stored or saved expiry when one exists; the click
		// listener later shares this object.
		Calendar calendar = Calendar.getInstance();

		// card types
		String[] cardTypes = getResources().getStringArray(R.array.card_type);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		RadioGroup cardTypeRadioGroup = (RadioGroup) root
				.findViewById(R.id.card_type);
		AppHelper.addRadioButtons(cardTypeRadioGroup, cardTypes, params);

		// Fields are pre-filled only on first creation, and only from the first stored ticket when
		// that ticket is a TfL travelcard.
		if (savedInstanceState == null) {

			// check if there are any stored tickets and get the first and
			// pre-fill the fields
			List<TicketDetails> storedTickets = new TicketDatabaseHelper(
					root.getContext()).getTickets();

			if (storedTickets.size() > 0
					&& storedTickets.get(0).getType() == TicketType.TFL_TRAVEL_CARD) {
				TflCardDetails tflCard = (TflCardDetails) storedTickets.get(0);

				String ticketType = tflCard.getTicketType();
				Long expiryDate = tflCard.getExpiryDate();
				String ticketNumber = tflCard.getTicketNumber();
				String issuingStation = tflCard.getIssuingStation();
				String cardType = tflCard.getCardType();
				String retainedTicket = tflCard.getTicketRetained();

				// select the correct ticket type
				int position = adapter.getPosition(ticketType);
				// -1 means the stored type is not in tfl_ticket_type, and the spinner then stays
				// on its first item.
				if (position >= 0) {
					spinner.setSelection(position);
				}

				// Set the Expiry date initial date if data exists
				calendar.setTimeInMillis(expiryDate);

				// set all the other fields
				EditText numberEdit = (EditText) root
						.findViewById(R.id.ticket_number);
				numberEdit.setText(ticketNumber);

				EditText stationCodeEdit = (EditText) root
						.findViewById(R.id.issuing_station_code);
				stationCodeEdit.setText(issuingStation);

				AppHelper.selectRadioButton(cardTypeRadioGroup, cardType);

				EditText retainStationEdit = (EditText) root
						.findViewById(R.id.retain_station);
				retainStationEdit.setText(retainedTicket);
			}
		}
		// restore from previous instance
		else {
			// The key exists only if expiryDate was non-null when state was saved; otherwise the
			// calendar keeps the current time.
			if (savedInstanceState.containsKey(expiryDateKey)) {
				calendar.setTimeInMillis(savedInstanceState.getLong(expiryDateKey));
			}
		}

		// Set number of digits for the station code
		EditText issuingStationCodeEditText = (EditText) root
				.findViewById(R.id.issuing_station_code);
		issuingStationCodeEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						stationCodeLength) });
		
		// Records the currently selected date
		expiryDate = calendar.getTimeInMillis();
	    // expiryDate was set from the calendar just above, so it matches this label even if the
	    // picker is never opened.
	    String strDate = DateFormatter.formatDate(calendar.getTime());
	    
		// get the expires TextView so we can update the label
		expiryDateView = (TextView) root.findViewById(R.id.expiry_date);
		expiryDateView.setText(strDate);
		// The listener shares this calendar, so the dialog opens on the date shown.
		expiryDateView
				.setOnClickListener(new TflExpiryClickListener(this, calendar));

		// return the view itself
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores expiryDate before the view exists; onCreateView later sets it again from the
		// same key.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(expiryDateKey)) {
				expiryDate = savedInstanceState.getLong(expiryDateKey);
			}
		}
	}

	/**
	 * Checks only the issuing station code, which must be exactly stationCodeLength characters:
	 * "123" fails with an error and takes focus, while "1234" passes. A missing view or field
	 * returns false with no error shown. No other field is checked.
	 */
	public boolean validateInput() {
		// Gets the current view
		View currentView = this.getView();
		
		if (currentView == null) {
			return false;
		}

		EditText stationCode = (EditText) currentView
		.findViewById(R.id.issuing_station_code);
		if (stationCode == null){
			return false;
		}
		String value = stationCode.getText().toString();
		if (value != null && value.length() != stationCodeLength) {
		    stationCode.setError("Please enter exactly " + stationCodeLength + " digits as shown on your ticket");
		    stationCode.requestFocus();
		    return false;
		}
		
		// no failure so valid
		return true;
	}

	/**
	 * Saves only after validateInput passes; apart from the station code, every field is stored as
	 * typed, including empty.
	 */
	public boolean saveTicket() {
		boolean valid = false;

		// only save if valid
		valid = validateInput();
		if (!valid) {
			return false;
		}

		// Gets the current view and associated elements
		View currentView = this.getView();

		// Read the ticket type
		Spinner ticketTypeSpinner = (Spinner) currentView
				.findViewById(R.id.ticket_type);
		String ticketType = ticketTypeSpinner.getItemAtPosition(
				ticketTypeSpinner.getSelectedItemPosition()).toString();

		// Read the expiry date
		TextView expiryEdit = (TextView) currentView
				.findViewById(R.id.expiry_date);
		// The expiry is read back from the label text through DateFormatter.parseDate, not from
		// expiryDate.
		String expiryString = expiryEdit.getText().toString();
		Date expiryDate = DateFormatter.parseDate(expiryString);
		Long expiryTime = DateFormatter.getTimeMillis(expiryDate);

		// read the ticket number
		EditText numberEdit = (EditText) currentView
				.findViewById(R.id.ticket_number);
		String ticketNumber = numberEdit.getText().toString();

		// read the issuing station code
		EditText stationCodeEdit = (EditText) currentView
				.findViewById(R.id.issuing_station_code);
		String issuingStation = stationCodeEdit.getText().toString();

		RadioGroup cardTypeRadioGroup = (RadioGroup) currentView
				.findViewById(R.id.card_type);
		// The label of the checked card-type button is what gets stored.
		RadioButton selectedCardRadio = (RadioButton) currentView
				.findViewById(cardTypeRadioGroup.getCheckedRadioButtonId());
		String cardType = selectedCardRadio.getText().toString();

		// read the retain station
		EditText retainStationEdit = (EditText) currentView
				.findViewById(R.id.retain_station);
		String retainStation = retainStationEdit.getText().toString();

		// create the ticket object
		TflCardDetails tflTicket = new TflCardDetails(ticketType, expiryTime,
				ticketNumber, issuingStation, cardType, retainStation);

		// put the ticket in the database
		new TicketDatabaseHelper(currentView.getContext())
				.saveTicket(tflTicket);

		return true;
	}

	/**
	 * Writes only a non-null expiryDate; onCreate and onCreateView both check for the key before
	 * reading it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    if (expiryDate != null){
	    	outState.putLong(expiryDateKey, expiryDate);
	    }
	}
}
