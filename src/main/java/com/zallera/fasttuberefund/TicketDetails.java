package com.zallera.fasttuberefund;

/**
 * Abstract class to store ticket details
 *
 */
public abstract class TicketDetails {
	
	public abstract TicketType getType();
	public abstract String getTicketNumber();
}
