package com.zallera.fasttuberefund;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the forms, in the UK locale: "dd MMM yyyy" and "HH:mm", which
 * NewClaimWhenFragment parses back joined by a space.
 */
final class DateFormatter {

	static String formatDate(Date date) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.UK).format(date);
	}

	static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.UK).format(date);
	}

	/**
	 * Reads what formatDate wrote; like NewClaimWhenFragment, text that cannot be parsed gives
	 * the current time.
	 */
	static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("dd MMM yyyy", Locale.UK).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
	}

	static Long getTimeMillis(Date date) {
		return date.getTime();
	}
}
