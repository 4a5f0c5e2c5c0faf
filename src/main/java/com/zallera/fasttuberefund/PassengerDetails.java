/*
 * Immutable holder of the nine passenger strings that a Claim carries. The constructor takes them
 * by position, so swapping two arguments compiles but stores them in the wrong fields.
 */
package com.zallera.fasttuberefund;

/**
 * The passenger's personal details, in the order TicketDatabaseHelper stores them. Fields are set
 * only in the constructor.
 */
public class PassengerDetails {
	private final String title;
	private final String firstName;
	private final String lastName;
	private final String address;
	/**
	 * The tests pass an empty string here, not null, when there is no second address line.
	 */
	private final String address2;
	private final String city;
	private final String postcode;
	/**
	 * Telephone and email are kept as plain strings with no format check here.
	 */
	private final String telephone;
	private final String email;

	public PassengerDetails(String title, String firstName, String lastName, String address,
			String address2, String city, String postcode, String telephone, String email) {
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.address = address;
		this.address2 = address2;
		this.city = city;
		this.postcode = postcode;
		this.telephone = telephone;
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}
}
