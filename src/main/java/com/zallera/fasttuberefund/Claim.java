package com.zallera.fasttuberefund;

/**
 * A refund claim: its reference, the submission time in millis, the ticket kind and number, the
 * passenger and the delay. The id is set only for claims read back from the database.
 */
public class Claim {
	private int id;
	private String reference;
	private final Long timestamp;
	private final TicketType ticketType;
	private final String ticketNumber;
	private final PassengerDetails person;
	private final DelayDetails delay;

	public Claim(String reference, Long timestamp, TicketType ticketType, String ticketNumber,
			PassengerDetails person, DelayDetails delay) {
		this(0, reference, timestamp, ticketType, ticketNumber, person, delay);
	}

	public Claim(int id, String reference, Long timestamp, TicketType ticketType, String ticketNumber,
			PassengerDetails person, DelayDetails delay) {
		this.id = id;
		this.reference = reference;
		this.timestamp = timestamp;
		this.ticketType = ticketType;
		this.ticketNumber = ticketNumber;
		this.person = person;
		this.delay = delay;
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
	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * The kind of ticket travelled on.
	 */
	public TicketType getTicketType() {
		return ticketType;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	/**
	 * Where and when the delay happened.
	 */
	public DelayDetails getDelay() {
		return delay;
	}

	public PassengerDetails getPerson() {
		return person;
	}
}
