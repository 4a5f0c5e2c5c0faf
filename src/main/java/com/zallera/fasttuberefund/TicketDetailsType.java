package com.zallera.fasttuberefund;

/**
 * Whether a delay happened at one station or between two.
 */
public enum TicketDetailsType {
	AT_STATION,
	BETWEEN_STATIONS;

	/**
	 * Reads back the text that toString wrote; other text throws IllegalArgumentException.
	 */
	public static TicketDetailsType fromString(String text) {
		return valueOf(text);
	}
}
