/*
 * Builds, checks and saves the form for a National Rail travelcard ticket. onCreateView inflates
 * the layout and fills the ticket-type spinner and card-type group. On first creation it pre-fills
 * the fields from the first stored ticket if that ticket is a National Rail travelcard; after
 * recreation it restores only the expiry date. The expiry date is held in a Calendar shared with
 * NationalRailExpiryClickListener and in expiryDate, and NationalRailDateSetListener updates
 * expiryDate together with validUntilView. saveTicket runs validateInput first and writes a
 * NationalRailTravelcardTicket through TicketDatabaseHelper only when it passes.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class NationalRailCardFragment extends Fragment {
	/**
	 * Expiry time in milliseconds, null until onCreate or onCreateView sets it.
	 * NationalRailDateSetListener writes it, and onSaveInstanceState stores it only when it is
	 * non-null.
	 */
	Long expiryDate = null;

	/**
	 * NationalRailExpiryClickListener adds this many days to today to get the earliest date the
	 * picker allows, so -14 puts the limit two weeks back.
	 */
	static int minDayOffset = -14;
	/**
	 * Years added to today for the latest date the picker allows.
	 */
	static int maxYearOffset = 2;
	/**
	 * Package-visible so NationalRailDateSetListener can write the chosen date into this label.
	 */
	TextView validUntilView;
	/**
	 * Bundle key that onSaveInstanceState, onCreate and onCreateView all use for the expiry
	 * milliseconds.
	 */
	private static String expiryDateKey = "NationalRailExpiryDate";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.ticket_details_national_rail_travel_card, container,
				false);

		// ticket type
		Spinner spinner = (Spinner) root.findViewById(R.id.ticket_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				root.getContext(), R.array.national_rail_ticket_type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Starts at the current moment and stays there unless a stored ticket or saved state
		// overrides it. It is then handed to the click listener, so the picker opens on the date
		// that is shown.
		Calendar calendar = Calendar.getInstance();

		// card type
		String[] cardTypes = getResources().getStringArray(R.array.card_type);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		RadioGroup cardTypeRadioGroup = (RadioGroup) root
				.findViewById(R.id.card_type);
		// The group must be filled here, before the pre-fill below passes the same group to
		// AppHelper.selectRadioButton.
		AppHelper.addRadioButtons(cardTypeRadioGroup, cardTypes, params);

		// The fields are pre-filled only on first creation; on recreation only the expiry date is
		// read back from the bundle.
		if (savedInstanceState == null) {

			// check if there are any stored tickets and get the first and
			// pre-fill the fields
			List<TicketDetails> storedTickets = new TicketDatabaseHelper(
					root.getContext()).getTickets();
			// Only the first stored ticket is checked; if there is none, or it is of another type,
			// every field keeps its default.
			if (storedTickets.size() > 0
					&& storedTickets.get(0).getType() == TicketType.NATIONAL_RAIL_TRAVEL_CARD) {
				NationalRailTravelcardTicket nationalRailCard = (NationalRailTravelcardTicket) storedTickets
						.get(0);

				String ticketType = nationalRailCard.getTicketType();
				Long expiryDate = nationalRailCard.getExpiryDate();
				String ticketNumber = nationalRailCard.getTicketNumber();
				String placeOfPurchase = nationalRailCard.getPlaceOfPurchase();
				String cardType = nationalRailCard.getCardType();
				String ticketClass = nationalRailCard.getTicketClass();
				String retainedTicket = nationalRailCard.getRetainStation();

				// select the correct ticket type
				int position = adapter.getPosition(ticketType);
				// ArrayAdapter.getPosition returns -1 when the stored text is not in
				// national_rail_ticket_type, and the spinner then stays on its first item.
				if (position >= 0) {
					spinner.setSelection(position);
				}

				// From here the calendar holds the stored expiry instead of now, and that value
				// feeds both the label and expiryDate.
				calendar.setTimeInMillis(expiryDate);

				// set all the other fields
				EditText numberEdit = (EditText) root
						.findViewById(R.id.ticket_number);
				numberEdit.setText(ticketNumber);

				EditText placeEdit = (EditText) root
						.findViewById(R.id.place_of_purchase);
				placeEdit.setText(placeOfPurchase);

				AppHelper.selectRadioButton(cardTypeRadioGroup, cardType);

				EditText classEdit = (EditText) root
						.findViewById(R.id.ticket_class);
				classEdit.setText(ticketClass);

				EditText retainStationEdit = (EditText) root
						.findViewById(R.id.retain_station);
				retainStationEdit.setText(retainedTicket);

			}
		}
	   // restore from previous instance
	    else {
	    	// The key is present only if expiryDate was non-null when state was saved; otherwise
	    	// the calendar stays at now.
	    	if (savedInstanceState.containsKey(expiryDateKey)){
	    		calendar.setTimeInMillis(savedInstanceState.getLong(expiryDateKey));
	    	}
	    }

		// Set here so that expiryDate matches the label even if the user never opens the picker
		// before state is saved.
		expiryDate = calendar.getTimeInMillis();
	    String strDate = DateFormatter.formatDate(calendar.getTime());

		validUntilView = (TextView) root.findViewById(R.id.valid_until);
		validUntilView.setText(strDate);
		// The listener shares this calendar, so the dialog opens on the date currently shown.
		validUntilView
				.setOnClickListener(new NationalRailExpiryClickListener(this, calendar));

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores expiryDate before the view exists; onCreateView later sets it again from a
		// calendar that reads the same key.
		if (savedInstanceState != null) {
		    if (savedInstanceState.containsKey(expiryDateKey)){
		    	expiryDate = savedInstanceState.getLong(expiryDateKey);
		    }
		}
	}

	/**
	 * Returns true only when the view exists and both place of purchase and ticket class are
	 * non-empty; a missing view or field gives false with no error shown. Each empty field gets an
	 * error. Focus goes to the first failing field: with both empty, place of purchase keeps focus
	 * because the class field asks for focus only while fieldsValid is still true.
	 */
	public boolean validateInput() {
		boolean valid = false;

		// Gets the current view and associated elements
		View currentView = this.getView();

		if (currentView != null) {
			boolean fieldsValid = true;

			EditText placeEdit = (EditText) currentView
					.findViewById(R.id.place_of_purchase);
			if (placeEdit != null) {
				String place = placeEdit.getText().toString();
				if (place == null || place.length() == 0) {
					placeEdit.setError("Please enter the place of purchase");
					placeEdit.requestFocus();
					fieldsValid = false;
				} else {
					// clear the error
					placeEdit.setError(null);
				}

				// check class
				EditText classEdit = (EditText) currentView
						.findViewById(R.id.ticket_class);
				if (classEdit != null) {
					String ticketClass = classEdit.getText().toString();
					if (ticketClass == null || ticketClass.length() == 0) {
						classEdit.setError("Please enter the ticket class");

						// Moves focus here only when place of purchase passed, so the earlier
						// empty field keeps focus.
						if (fieldsValid) {
							classEdit.requestFocus();
						}
						fieldsValid = false;
					} else {
						// clear the error
						classEdit.setError(null);
					}

					// only valid when both fields were found and filled in
					valid = fieldsValid;
				}
			}
		}
		return valid;
	}

	/**
	 * Stores whatever the widgets hold once validateInput passes; the ticket number and retain
	 * station are stored as typed, including empty.
	 */
	public boolean saveTicket() {
		boolean valid = false;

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
				.findViewById(R.id.valid_until);
		// The expiry is read back from the label text through DateFormatter.parseDate, not from
		// expiryDate, so the stored time is what can be recovered from the formatted string.
		String expiryString = expiryEdit.getText().toString();
		Date expiryDate = DateFormatter.parseDate(expiryString);
		Long expiryTime = DateFormatter.getTimeMillis(expiryDate);

		// read the ticket number
		EditText numberEdit = (EditText) currentView
				.findViewById(R.id.ticket_number);
		String ticketNumber = numberEdit.getText().toString();

		// read the place of purchase
		EditText placeEdit = (EditText) currentView
				.findViewById(R.id.place_of_purchase);
		String placeOfPurchase = placeEdit.getText().toString();

		RadioGroup cardTypeRadioGroup = (RadioGroup) currentView
				.findViewById(R.id.card_type);
		// getCheckedRadioButtonId gives the selected card type, and that button's label text is
		// what gets stored.
		RadioButton selectedCardRadio = (RadioButton) currentView
				.findViewById(cardTypeRadioGroup.getCheckedRadioButtonId());
		String cardType = selectedCardRadio.getText().toString();

		// read the ticket class
		EditText classEdit = (EditText) currentView
				.findViewById(R.id.ticket_class);
		String ticketClass = classEdit.getText().toString();

		// read the retain station
		EditText retainStationEdit = (EditText) currentView
				.findViewById(R.id.retain_station);
		String retainStation = retainStationEdit.getText().toString();

		// create the ticket object
		NationalRailTravelcardTicket nationalRailTicket = new NationalRailTravelcardTicket(
				ticketType, expiryTime, ticketNumber, placeOfPurchase,
				cardType, ticketClass, retainStation);

		// put the ticket in the database
		new TicketDatabaseHelper(currentView.getContext())
				.saveTicket(nationalRailTicket);

		return true;
	}

    /**
     * Writes only a non-null expiryDate; both onCreate and onCreateView check for the key before
     * reading it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (expiryDate != null){
        	savedInstanceState.putLong(expiryDateKey, expiryDate);
        }
    }
}
