/*
 * Holds an Oyster card's ticket type, card number and card type as a TicketDetails whose type is
 * OYSTER_CARD. The constructor checks the three values in that order and throws
 * IllegalArgumentException on the first one that is null or zero-length. getTicketNumber and
 * getCardNumber both return the card number.
 */
package com.zallera.fasttuberefund;

public class OysterCardDetails extends TicketDetails {
	String ticketType;
	String cardNumber;
	String cardType;

	public OysterCardDetails(String ticketType, String cardNumber,
			String cardType) {
		if (!isNonEmpty(ticketType)) {
			throw new IllegalArgumentException("Empty ticket_type");
		}
		if (!isNonEmpty(cardNumber)) {
			throw new IllegalArgumentException("Empty card_number");
		}
		if (!isNonEmpty(cardType)) {
			throw new IllegalArgumentException("Empty card_type");
		}
		this.ticketType = ticketType;
		this.cardNumber = cardNumber;
		this.cardType = cardType;
	}

	/**
	 * Only null and zero length count as empty, so a single space, of length 1, passes.
	 */
	private static boolean isNonEmpty(String item) {
		boolean nonEmpty = false;
		if (item != null) {
			nonEmpty = (item.length() > 0);
		}
		return nonEmpty;
	}

	@Override
	public TicketType getType() {
		return TicketType.OYSTER_CARD;
	}

	@Override
	public String getTicketNumber() {
		return cardNumber;
	}

	/**
	 * @return the ticket_type
	 */
	public String getTicketType() {
		return ticketType;
	}

	/**
	 * @return the card_number
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * @return the card_type
	 */
	public String getCardType() {
		return cardType;
	}
}
