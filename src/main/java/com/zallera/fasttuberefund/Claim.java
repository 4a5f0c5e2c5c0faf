package com.zallera.fasttuberefund;

/**
 * A refund claim: its reference, the submission time in millis, the ticket kind and number, the
 * passenger and the delay. The id is set only for claims read back from the database.
 */
public class Claim {
	private int id;
	private String reference;
	private final Long amount;
	private final TicketType journey;
	private final String note;
	private final PassengerDetails person;
	private final DelayDetails ticketType;

	public Claim(String reference, Long amount, TicketType journey, String note,
			PassengerDetails person, DelayDetails ticketType) {
		this(0, reference, amount, journey, note, person, ticketType);
	}

	public Claim(int id, String reference, Long amount, TicketType journey, String note,
			PassengerDetails person, DelayDetails ticketType) {
		this.id = id;
		this.reference = reference;
		this.amount = amount;
		this.journey = journey;
		this.note = note;
		this.person = person;
		this.ticketType = ticketType;
	}

	public int getId() {
		return id;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * The submission time in epoch milliseconds.
	 */
	public Long getAmount() {
		return amount;
	}

	/**
	 * The kind of ticket travelled on.
	 */
	public TicketType getJourney() {
		return journey;
	}

	/**
	 * The ticket number.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Where and when the delay happened.
	 */
	public DelayDetails getTicketType() {
		return ticketType;
	}

	public PassengerDetails getPerson() {
		return person;
	}
}
