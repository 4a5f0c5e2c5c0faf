/*
 * Names the three ticket kinds and converts each to and from the text of its constant name.
 */
package com.zallera.fasttuberefund;

/**
 * Type of ticket
 *
 */
public enum TicketType {
	OYSTER_CARD,
	TFL_TRAVEL_CARD,
	NATIONAL_RAIL_TRAVEL_CARD;
	
	/**
	 * Parse object from enum name
	 */
	public static TicketType parse(String type_str) {
		
		// Matching is exact and case-sensitive. Unknown text throws IllegalArgumentException and
		// null text throws NullPointerException from equals, so this starting value is never
		// returned for bad input.
		TicketType ret_type = TicketType.OYSTER_CARD;
		
		if (type_str.equals("OYSTER_CARD")) {
			ret_type = TicketType.OYSTER_CARD;
		}
		else if (type_str.equals("TFL_TRAVEL_CARD")) {
			ret_type = TicketType.TFL_TRAVEL_CARD;
		}
		else if (type_str.equals("NATIONAL_RAIL_TRAVEL_CARD")) {
			ret_type = TicketType.NATIONAL_RAIL_TRAVEL_CARD;
		}
		else {
			throw new IllegalArgumentException("TicketDetails type " + type_str + " is not valid.");
		}
		
		return ret_type;
	}
	
	/**
	 * Stringify the type
	 */
	@Override
	public String toString() {
		// Returns the same text that parse accepts, so parse(t.toString()) gives back t for every
		// constant.
		String ret_type = "";
		
		switch (this) {
		case OYSTER_CARD:
			ret_type = "OYSTER_CARD";
			break;
		case TFL_TRAVEL_CARD:
			ret_type = "TFL_TRAVEL_CARD";
			break;
		case NATIONAL_RAIL_TRAVEL_CARD:
			ret_type = "NATIONAL_RAIL_TRAVEL_CARD";
			break;
		}
		
		return ret_type;
	}
}
