package com.zallera.fasttuberefund;

import java.util.Date;

/**
 * Listener notified when a time has been chosen from the time picker.
 */
public interface TimeSelectedListener {

	/**
	 * Callback that is invoked when the time is chosen from the picker
	 * 
	 * @param selectedTime
	 *            The date the user has selected
	 */
	public void onTimeSelected(Date selectedTime);
}
