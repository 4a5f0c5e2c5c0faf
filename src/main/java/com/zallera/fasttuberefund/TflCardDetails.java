package com.zallera.fasttuberefund;

/**
 * Store details about a TFL travelcard ticket
 *
 */
public class TflCardDetails extends TicketDetails {

	private String ticketType;
	private Long expiryDate; // Stored in millis
	private String ticketNumber;
	private String issuingStation;
	private String cardType;
	private String ticketRetained;
	
	/**
	 * Construct the object
	 */
	public TflCardDetails(String ticket_type, Long expiry_date, 
						String ticket_number,
						String issuing_station, String card_type,
						String ticket_retained) {
		
		if (!isNonEmpty(ticket_type)) {
			throw new IllegalArgumentException("Empty ticket_type");
		}
		if (!isNonEmpty(issuing_station)) {
			throw new IllegalArgumentException("Empty issuing_station_code");
		}
		if (!isNonEmpty(card_type)) {
			throw new IllegalArgumentException("Empty card_type");
		}
		
		this.ticketType = ticket_type;
		// Expiry is in epoch millis; a null expiry would fail when it is unboxed for the form.
		this.expiryDate = expiry_date;
		this.ticketNumber = ticket_number;
		this.issuingStation = issuing_station;
		this.cardType = card_type;
		this.ticketRetained = ticket_retained;
	}
	
	/**
	 * Null and "" both count as empty; whitespace counts as non-empty.
	 */
	private static boolean isNonEmpty(String str) {
		boolean ret = ((str != null) && (str.length() > 0));
		
		return ret;
	}
	
	@Override
	public TicketType getType() {
		return TicketType.TFL_TRAVEL_CARD;
	}
	
	@Override
	public String getTicketNumber() {
		return ticketNumber;
	}
	
	/**
	 * Return the type of ticket
	 */
	public String getTicketType() {
		return ticketType;
	}
	
	/**
	 * Return time when ticket expires (in millis)
	 */
	public Long getExpiryDate() {
		return expiryDate;
	}
	
	/**
	 * Return name of station where ticket was issued
	 */
	public String getIssuingStation() {
		return issuingStation;
	}
	
	/**
	 * Return code for card type
	 */
	public String getCardType() {
		return cardType;
	}
	
	/**
	 * Return the ticket retained value
	 */
	public String getTicketRetained() {
		return ticketRetained;
	}
}
