package com.zallera.fasttuberefund;

import java.util.Date;

/**
 * Listener notified when a date has been chosen from the date picker.
 */
public interface OnDateChosenListener {

	public void onDateChosen(Date date);
}
