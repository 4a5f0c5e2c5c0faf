/*
 * Shows and saves the passenger's personal details. On a first creation, onCreate fills the title
 * radio group and the text fields from the first PassengerDetails entry returned by
 * TicketDatabaseHelper, if there is one. Choosing the save menu item runs saveDetails, which calls
 * validateFields to mark each bad field with an error. Only when every field passes does it read
 * all fields into a PassengerDetails and store it, after which a toast is shown and the screen
 * closes. The home button either uses the default handling or closes the screen, depending on
 * AppHelper.hasPremiumSetting.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailsActivity extends Activity {
	
	/**
	 * Returns the first character from the fixed list that occurs in input, checked in list order,
	 * or null for null, empty or clean input. Example: "a/b,c" returns "," because the comma is
	 * checked before the slash.
	 */
	private String findInvalidCharacter(String input) {
		if(input == null || input.length() == 0)
			return null;
		String [] invalid_characters = {"'", "\"", ",", "|", "\\", "/"};
		for (String ch : invalid_characters) {
			if(input.contains(ch)) {
				return ch;
			}
		}
		return null;
	}
	
	/**
	 * Selects the RadioButton with specified text in the RadioGroup
	 * @param	rg	RadioGroup containing a number of selectable RadioButtons
	 * @param	text	The text to match for the RadioButton to select
	 */
	private void selectRadioButtonByText(RadioGroup rg, String text) {
		if(rg == null)
			return;
		// Casts every child to RadioButton, so the group may hold only radio buttons. It stops at
		// the first button whose text equals text exactly, case included; if none matches, the
		// group's check state is left as it was.
		for(int i = 0 ; i < rg.getChildCount() ; ++i) {
			RadioButton rb = (RadioButton)rg.getChildAt(i);
			String candidate = rb.getText().toString();
			if(text.equals(candidate)) {
				rg.check(rb.getId());
				return;
			}
		}
	}
	
	/**
	 * Accepts any non-empty string with exactly one space that is neither the first nor the last
	 * character; letters and digits are not checked. Example: "SW1H 0TL" has one space at index 4
	 * of 8 characters and passes, while "SW1H0TL", " SW1H" and "SW1H  0TL" fail.
	 */
	private boolean isValidPostcode(String postcode) {
		if(postcode == null || postcode.length() == 0)
			return false;
		int spaceIndex = 0;
		int numSpaces = 0;
		for(int i = 0 ; i < postcode.length() ; ++i) {
			if(postcode.charAt(i) == ' ') {
				++numSpaces;
				spaceIndex = i;
			}
		}
		if(numSpaces == 1 && spaceIndex != 0 && spaceIndex != postcode.length() - 1)
			return true;
		return false;
	}
	
	public boolean validateFields() {
		// Perform input validation on all EditText fields
		// Highlight input errors for user
		// Return true if all validation checks passed
		
		List<EditText> editTextList = new ArrayList<EditText>();
		// The three lists are parallel: index i of each describes the same field, so entries must
		// be added to all three together and in the same order.
		List<String> names = new ArrayList<String>();
		List<Boolean> isRequired = new ArrayList<Boolean>();

		editTextList.add((EditText) this.findViewById(R.id.firstname));
		names.add("first name");
		isRequired.add(true);
		
		editTextList.add((EditText) this.findViewById(R.id.surname));
		names.add("surname");
		isRequired.add(true);
		
		editTextList.add((EditText) this.findViewById(R.id.address));
		names.add("address");
		isRequired.add(true);
		
		editTextList.add((EditText) this.findViewById(R.id.address2));
		names.add("address");
		isRequired.add(false);
		
		editTextList.add((EditText) this.findViewById(R.id.city));
		names.add("city");
		isRequired.add(true);
		
		editTextList.add((EditText) this.findViewById(R.id.postcode));
		names.add("postcode");
		isRequired.add(true);

		editTextList.add((EditText) this.findViewById(R.id.telephone));
		names.add("telephone");
		isRequired.add(true);
		
		editTextList.add((EditText) this.findViewById(R.id.reademail));
		names.add("email");
		isRequired.add(true);
		
		// isValid also means "no error yet", so focus is requested only for the first failing
		// field, while later failures still get their error text.
		boolean isValid = true;
		for(int i = 0 ; i < editTextList.size() ; ++i) {
			EditText et = editTextList.get(i);
			String field = names.get(i);
			boolean required = isRequired.get(i);
			String input = et.getText().toString();
			if(input == null || input.length() == 0) {
				if(required) {
					et.setError("Please enter your " + field);
					if(isValid)
						et.requestFocus();
					isValid = false;
				}
			}
			else {
				// Only filled fields are checked for forbidden characters; an empty optional field
				// is skipped entirely.
				String invalid_char = findInvalidCharacter(input);
				if(invalid_char != null && invalid_char.length() != 0) {
					et.setError("Please remove the following character " + invalid_char);
					if(isValid)
						et.requestFocus();
					isValid = false;
				}
				else {
					// Clearing the error removes the mark left by an earlier failed save once the
					// field has been corrected.
					et.setError(null);
				}
			}
		}
		
		// Now perform postcode check
		if(isValid) {
			// The postcode format is only tested once every field has passed, so its error never
			// replaces an empty-field or bad-character error on the same field.
			EditText postcode = (EditText) this.findViewById(R.id.postcode);
			String postcodeText = postcode.getText().toString();
			if(!isValidPostcode(postcodeText)) {
				postcode.setError("Invalid postcode. Please include a space, e.g. SW1H 0TL");
				postcode.requestFocus();
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Save passenger's data
	 * @returns	true if data saved successfully, false if data missing 
	 * or invalid
	 */
	public boolean saveDetails() {
		
		// Nothing is read or stored unless validation passes. The title line that follows needs
		// some button in R.id.title to be checked, since it looks up the view by the checked id.
		if(!validateFields())
			return false;
		
		// get all details
		String title = ((RadioButton) this.findViewById(((RadioGroup) this.findViewById(R.id.title))
				.getCheckedRadioButtonId())).getText().toString();
		String firstName = ((EditText) this.findViewById(R.id.firstname)).getText().toString();
		String surname = ((EditText) this.findViewById(R.id.surname)).getText().toString();
		String addressStr = ((EditText) this.findViewById(R.id.address)).getText().toString();
		String addressStr2 = ((EditText) this.findViewById(R.id.address2)).getText().toString();
		String city = ((EditText) this.findViewById(R.id.city)).getText().toString();
		String postcode = ((EditText) this.findViewById(R.id.postcode)).getText().toString();
		String telephone = ((EditText) this.findViewById(R.id.telephone)).getText().toString();
		String email = ((EditText) this.findViewById(R.id.reademail)).getText().toString();
		
		// Address 2 is stored as entered and may be empty.
		PassengerDetails details = new PassengerDetails(title, firstName, surname, addressStr,
				addressStr2, city, postcode, telephone, email);
		
		// Once validation has passed, the details are handed to TicketDatabaseHelper and true is
		// returned.
		TicketDatabaseHelper tdh = new TicketDatabaseHelper(this);
		tdh.savePersonalDetails(details);
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_details);
		
		AppHelper.setHomeUpEnabled(this, true);
		
		// On recreation the views keep their restored state instead of being overwritten from the
		// database.
		if(savedInstanceState != null) {
			return;
		}
		
		// Fill the edit fields with the saved details (if available)
		TicketDatabaseHelper tdh = new TicketDatabaseHelper(this);
		List<PassengerDetails> passengerList = tdh.getPersonalDetailsList();
		
		// Only the first stored entry is used; with none, the form stays empty.
		if(passengerList.size() > 0) {
			PassengerDetails passenger = passengerList.get(0);
			
			String title = passenger.getTitle();
			String firstname = passenger.getFirstName();
			String surname = passenger.getLastName();
			String address1 = passenger.getAddress();
			String address2 = passenger.getAddress2();
			String city = passenger.getCity();
			String postcode = passenger.getPostcode();
			String telephone = passenger.getTelephone();
			String email = passenger.getEmail();
			
			RadioGroup rgroup = (RadioGroup) this.findViewById(R.id.title);
			// The title is restored by matching the button text, which is the same text
			// saveDetails stores.
			selectRadioButtonByText(rgroup, title);
			
			EditText firstnameEditText = (EditText) this.findViewById(R.id.firstname);
			firstnameEditText.setText(firstname);
			
			EditText surnameEditText = (EditText) this.findViewById(R.id.surname);
			surnameEditText.setText(surname);
			
			EditText address1EditText = (EditText) this.findViewById(R.id.address);
			address1EditText.setText(address1);
			
			EditText address2EditText = (EditText) this.findViewById(R.id.address2);
			address2EditText.setText(address2);
			
			EditText cityEditText = (EditText) this.findViewById(R.id.city);
			cityEditText.setText(city);
			
			EditText postcodeEditText = (EditText) this.findViewById(R.id.postcode);
			postcodeEditText.setText(postcode);
			
			EditText telephoneEditText = (EditText) this.findViewById(R.id.telephone);
			telephoneEditText.setText(telephone);
			
			EditText emailEditText = (EditText) this.findViewById(R.id.reademail);
			emailEditText.setText(email);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.save_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	        case R.id.save:
	            // A failed save calls no finish, so the screen stays open with the field errors
	            // shown, and the item is reported as not handled.
	            if(saveDetails()) {
	            	Toast.makeText(this, "Data saved", Toast.LENGTH_SHORT).show();
	            	finish();
	            }
	            else
	            	retVal = false;
	            break;

		    case android.R.id.home:
		        // Without the premium setting the framework's default handling runs; with it, the
		        // screen simply closes.
		        if(!AppHelper.hasPremiumSetting(this))
		        	retVal = super.onOptionsItemSelected(item);
		        else
		        	finish();
		        break;

	        default:
	            retVal =  super.onOptionsItemSelected(item);
	            break;
	    }
	    return retVal;
	}

}
