package com.zallera.fasttuberefund;

/**
 * Simple holder of a parsed date
 */
class FormDate {
	String day;
	String month;
	String year;
	String hour;
	String minute;
}
