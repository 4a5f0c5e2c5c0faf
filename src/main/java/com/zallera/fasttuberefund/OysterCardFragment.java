/*
 * Builds, checks and saves the Oyster card form. onCreateView fills the ticket-type spinner, caps
 * the card number at cardNumberLength characters and adds Adult, Student and Child radio buttons,
 * with Adult checked. On first creation it pre-fills the fields from the first stored ticket if
 * that ticket is an Oyster card. The inflated view is kept in rootView, which validateInput and
 * saveTicket read instead of getView. saveTicket writes an OysterCardDetails through
 * TicketDatabaseHelper only after validateInput passes.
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

import java.util.ArrayList;
import java.util.List;

public class OysterCardFragment extends Fragment {

	/**
	 * Both the input filter and the exact-length check in validateInput use this value, so
	 * changing it changes both.
	 */
	static int cardNumberLength = 12;
	/**
	 * Set at the end of onCreateView; validateInput and saveTicket read their widgets from it, so
	 * they depend on onCreateView having run.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.ticket_details_oyster_card,
				container, false);

		// ticket type
		Spinner spinner = (Spinner) root.findViewById(R.id.ticket_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				root.getContext(), R.array.oyster_card_type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// card number
		EditText cardNumberEditText = (EditText) root
				.findViewById(R.id.card_number);
		// The filter sets an upper limit of 12 characters but no lower limit; validateInput
		// requires exactly 12.
		cardNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(cardNumberLength) });

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		RadioGroup cardGroup = (RadioGroup) root.findViewById(R.id.card_type);
		List<RadioButton> buttons = new ArrayList<RadioButton>();

		RadioButton radioButton = new RadioButton(root.getContext());
		radioButton.setText("Adult");
		buttons.add(radioButton);

		radioButton = new RadioButton(root.getContext());
		radioButton.setText("Student");
		buttons.add(radioButton);

		radioButton = new RadioButton(root.getContext());
		radioButton.setText("Child");
		buttons.add(radioButton);


		// Button IDs are i + 1, so Adult, Student and Child get 1, 2 and 3; check and
		// getCheckedRadioButtonId work with these IDs.
		int firstId = 1;
		for (int i = 0; i < buttons.size(); i++) {
			RadioButton button = buttons.get(i);
			button.setId(i + firstId);
			cardGroup.addView(button, i, params);

			// Adult is checked by default, so a card type is already selected before any pre-fill.
			if (i == 0) {
				cardGroup.check(button.getId());
			}
		}

		// check if there are any stored tickets and get the first and pre-fill
		// the fields
		if (savedInstanceState == null) {

			List<TicketDetails> storedTickets = new TicketDatabaseHelper(
					root.getContext()).getTickets();
			// Pre-fill runs only on first creation and only when the first stored ticket is an
			// Oyster card.
			if (storedTickets.size() > 0
					&& storedTickets.get(0).getType() == TicketType.OYSTER_CARD) {
				OysterCardDetails storedTicket = (OysterCardDetails) storedTickets
						.get(0);

				String type = storedTicket.getTicketType();
				String cardNumber = storedTicket.getCardNumber();
				String cardType = storedTicket.getCardType();

				// select the correct ticket type
				int position = adapter.getPosition(type);
				// -1 means the stored type is not in oyster_card_type, and the spinner then stays
				// on its first item.
				if (position >= 0) {
					spinner.setSelection(position);
				}

				EditText numberEdit = (EditText) root
						.findViewById(R.id.card_number);
				numberEdit.setText(cardNumber);

				// call helper method
				selectRadioByText(cardGroup, cardType);

			}
		}

		rootView = root;
		return root;
	}

	/**
	 * Checks the first child whose label exactly equals text and then stops. If nothing matches,
	 * the current selection stays, which is Adult by default. Every child is cast to RadioButton,
	 * which holds for the group built in onCreateView.
	 */
	private void selectRadioByText(RadioGroup radioGroup, String text) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (text.equals(radioButton.getText().toString())) {
				radioGroup.check(radioButton.getId());
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Checks three things in order and stops at the first failure: a non-empty ticket type, a card
	 * number of exactly cardNumberLength characters, then a checked card type. Only the card
	 * number gets an error message; the other failures just move focus. For example, an
	 * 11-character number fails with the error, and the card type is never checked.
	 */
	public boolean validateInput() {
		boolean valid = false;

		// Gets the current view and associated elements
		View currentView = rootView;

		// get the ticket type
		Spinner ticketTypeSpinner = (Spinner) currentView
				.findViewById(R.id.ticket_type);
		String ticketType = ticketTypeSpinner.getItemAtPosition(
				ticketTypeSpinner.getSelectedItemPosition()).toString();
		if (ticketType == null || ticketType.length() == 0) {
			ticketTypeSpinner.requestFocus();
			valid = false;
		} else {

			EditText cardNumberEdit = (EditText) currentView
					.findViewById(R.id.card_number);
			String cardNumber = cardNumberEdit.getText().toString();

			// Counts characters only; the check does not look at whether they are digits.
			if (cardNumber == null || cardNumber.length() != cardNumberLength) {
				cardNumberEdit.setError("Please enter exactly " + cardNumberLength + " numbers only (numeric characters) ignoring any spaces shown on the card");
				cardNumberEdit.requestFocus();
				valid = false;
			} else {

				// check the card type
				RadioGroup cardTypeRadioGroup = (RadioGroup) currentView
						.findViewById(R.id.card_type);
				// getCheckedRadioButtonId returns -1 when nothing is checked, and looking that ID
				// up gives null.
				if (currentView.findViewById(
						cardTypeRadioGroup.getCheckedRadioButtonId()) == null) {
					cardTypeRadioGroup.requestFocus();
					valid = false;
				} else {
					valid = true;
				}
			}
		}

		return valid;
	}

	/**
	 * Reads the same widgets that validateInput just checked and stores the ticket type, the card
	 * number and the label of the checked button.
	 */
	public boolean saveTicket() {
		boolean valid = false;

		valid = validateInput();
		if (!valid) {
			return false;
		}

		// Gets the current view and associated elements
		View currentView = rootView;

		// get the ticket type
		Spinner ticketTypeSpinner = (Spinner) currentView
				.findViewById(R.id.ticket_type);
		String ticketType = ticketTypeSpinner.getItemAtPosition(
				ticketTypeSpinner.getSelectedItemPosition()).toString();

		// read the card number
		EditText numberEdit = (EditText) currentView
				.findViewById(R.id.card_number);
		String ticketNumber = numberEdit.getText().toString();

		RadioGroup cardTypeRadioGroup = (RadioGroup) currentView
				.findViewById(R.id.card_type);
		RadioButton selectedCardRadio = (RadioButton) currentView
				.findViewById(cardTypeRadioGroup.getCheckedRadioButtonId());
		String cardType = selectedCardRadio.getText().toString();

		// create the ticket object
		OysterCardDetails oysterCardTicket = new OysterCardDetails(ticketType,
				ticketNumber, cardType);

		// put the ticket in the database
		new TicketDatabaseHelper(rootView.getContext())
				.saveTicket(oysterCardTicket);

		return true;
	}
}
