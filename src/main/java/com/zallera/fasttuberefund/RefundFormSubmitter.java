/*
 * Turns a claim into the field list of the online refund form and posts it, then reads the
 * returned page to decide whether it worked. submitRefundForm picks the form address from the
 * ticket type with getFormUrl, adds passenger fields, then ticket fields through addTicketFields,
 * then journey and delay fields. Every timestamp is split into form parts by buildDateParts and
 * stripLeadingZero. Before posting, collectHiddenFields fetches the same form with a GET on the
 * same client and appends its hidden inputs, so the POST carries the values the server embedded in
 * the page. The HTML reply goes to parseSubmitResponse, which looks for a success block and
 * otherwise gathers the listed validation errors into a SubmissionResult.
 */
package com.zallera.fasttuberefund;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Class to submit a refund claim request through the refund form
 *
 */
public class RefundFormSubmitter {
	
	/**
	 * Formats in the default time zone, as does the Calendar that supplies the Date. Day, hour and
	 * minute lose a leading zero but month keeps it, so the fifth day of the third month at 09:07
	 * yields day "5", month "03", hour "9", minute "7", plus a four-digit year.
	 */
	private static FormDate buildDateParts(Date my_date) {
		
		FormDate res = new FormDate();
		// # Prepare the date parts
		// Day
		SimpleDateFormat date1Format = new SimpleDateFormat("dd");
		res.day = stripLeadingZero(date1Format.format(my_date));
		// Month
		SimpleDateFormat month1Format = new SimpleDateFormat("MM");
		res.month = month1Format.format(my_date);
		// Year
		SimpleDateFormat year1Format = new SimpleDateFormat("yyyy");
		res.year = year1Format.format(my_date);
		// Hour
		SimpleDateFormat hour1Format = new SimpleDateFormat("HH");
		res.hour = stripLeadingZero(hour1Format.format(my_date));
		// Minute
		SimpleDateFormat minute1Format = new SimpleDateFormat("mm");
		res.minute = stripLeadingZero(minute1Format.format(my_date));
		
		return res;
	}
	
	
	/**
	 * Post a claim through the refund form
	 */
	public static SubmissionResult submitRefundForm(Claim my_claim, TicketDetails my_ticket) {
		
		// The ticket type chooses which variant of the form is used, and the same address serves
		// both the hidden-field GET and the final POST.
		String formUrl = getFormUrl(my_ticket.getType());
		
		// These defaults are returned if a failure occurs before a parsed reply replaces this
		// object; request is filled in after the try block.
		SubmissionResult my_ret = new SubmissionResult();
		my_ret.reference = "invalid reference";
		my_ret.error = new ValidationResult(false, "no error");
		my_ret.success = false;
		
		// One client serves both the hidden-field GET and the POST, so any cookies it stored from
		// the GET are sent with the POST. It is shut down after the try block and is not kept
		// between submissions.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(formUrl);
		
		HttpResponse response;
		
		try {
			// Build the form to submit
			DelayDetails delay = my_claim.getDelay();
			PassengerDetails the_passenger = my_claim.getPerson();
			
			// Field names must match the form's input names exactly. Values are added raw and are
			// URL-encoded only when the entity is built.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// '# About you
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$ddl_Title", the_passenger.getTitle()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_firstname", the_passenger.getFirstName()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_surname", the_passenger.getLastName()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_address1", the_passenger.getAddress()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_address2", the_passenger.getAddress2()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_address3", the_passenger.getCity()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_postcode", the_passenger.getPostcode()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_telephone", the_passenger.getTelephone()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$txt_email", the_passenger.getEmail()));
			
			// # Ticket details
			addTicketFields(nameValuePairs, my_ticket);
			
			// # Journey details
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_lineofdelay", delay.getTrainLine()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_startstation", delay.getStartStation()));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_endstation", delay.getIntendedFinishStation()));
			// Depends on the type of delay
			switch (delay.getDelayType()) {
			// Only these two delay types add a station-of-delay field; any other value of
			// getDelayType leaves the switch without adding one.
			case AT_STATION:
				nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_stationofdelay", delay.getStationOfDelay()));
				break;
			case BETWEEN_STATIONS:
				nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_stationofdelay1", delay.getStation1()));
				nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_stationofdelay2", delay.getStation2()));
				break;
			}
			
			// One Calendar serves both timestamps. Each setTimeInMillis replaces the previous time
			// before getTime is read, so each set must come right before its read.
			Calendar calendar = Calendar.getInstance();
			
			// # Journey details / Journey time
			calendar.setTimeInMillis(delay.getStartDateTime());
			Date my_date = calendar.getTime();
			// Prepare dates parts
			FormDate date_parts = buildDateParts(my_date);
			
			// Add details
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calJourneyDate$ddl_day", date_parts.day));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calJourneyDate$ddl_month", date_parts.month));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calJourneyDate$ddl_year", date_parts.year));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_starttime_hour", date_parts.hour));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_starttime_minute", date_parts.minute));
			
			// # Journey details / Time delay
			// Format as before
			calendar.setTimeInMillis(delay.getDelayDateTime());
			my_date = calendar.getTime();
			// Prepare dates parts
			FormDate date_parts2 = buildDateParts(my_date);
			
			// Add details
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calDelayDate$ddl_day", date_parts2.day));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calDelayDate$ddl_month", date_parts2.month));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$calDelayDate$ddl_year", date_parts2.year));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_delay_hour", date_parts2.hour));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_delay_minute", date_parts2.minute));
			
			// # Journey details / Length of delay - Hours
			String length_hour = String.valueOf(delay.getDelayHours());
			// Delay length is sent as the plain string of each number, with no zero padding, so 1
			// hour 5 minutes becomes "1" and "5".
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_delay_length_hour", length_hour));
			// # Journey details / Length of delay - Minutes
			String length_minute = String.valueOf(delay.getDelayMinutes());
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$lb_delay_length_minute", length_minute));
			
			// These two pairs stand in for a ticked confirmation box and a click on the submit
			// button, with the values a browser would post for them.
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$chk_confirmation", "checked"));
			nameValuePairs.add(new BasicNameValuePair("tubeRefund$btn_submit", "Submit"));
			
			// Check if some hidden fields need to be set
			ValidationResult old_error = collectHiddenFields(nameValuePairs, formUrl, httpClient);
			// The hidden-field lookup runs last, so its pairs follow the user fields. Its error
			// does not stop the POST. It reaches the result only when the parsed reply neither
			// succeeds nor names an error of its own.
			my_ret.error = old_error;
			
			// Send the form
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			// A null response and a reply without an entity map to different codes, 21 and 31, so
			// the two cases can be told apart.
			response = httpClient.execute(httpPost);
			if (response == null) {
				// No response
				my_ret.error = new ValidationResult(true, "Network issue (@code 21). Please try again later.");
			}
			else {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					// Empty response
					my_ret.error = new ValidationResult(true, "Network issue (@code 31). Please try again later.");
				}
				else {
					// Server processed the request and sent a response
					my_ret = parseSubmitResponse(EntityUtils.toString(entity));
					// A failure that names no error keeps the hidden-field error.
					if (!my_ret.success && !my_ret.error.hasError()) {
						my_ret.error = old_error;
					}
				}
			}
		} 
		catch (ClientProtocolException e) {
			my_ret.error = new ValidationResult(true, e.toString());
		} 
		catch (IOException e) {
			my_ret.error = new ValidationResult(true, e.toString());
		}
		
		// Releases the connections of this one-off client once the request has finished or failed.
		httpClient.getConnectionManager().shutdown();
		
		// Attaching the claim tells the caller which request this result answers.
		my_ret.request = my_claim;
		return my_ret;
	}
	
	
	/**
	 * Collect hidden fields found in the form and add them to the request
	 */
	private static ValidationResult collectHiddenFields(List<NameValuePair> name_value_pairs, String formUrl, HttpClient http_client) {
		
		// Starts with no error, and any exception below replaces it. Pairs added before a failure
		// stay in the caller's list.
		ValidationResult ret = new ValidationResult(false, "no error");
		
		try {
			// Fetches the form page itself, to read the values it embeds as hidden inputs.
			HttpGet httpGet = new HttpGet(formUrl);
			HttpResponse response =  http_client.execute(httpGet);
			
			String html = "";
			HttpEntity entity = response.getEntity();
			// Without an entity the page is treated as empty, which yields no hidden fields and no
			// error.
			if (entity != null) {
				html = EntityUtils.toString(entity);
			}
			
			HtmlCleaner cleaner = new HtmlCleaner();
			CleanerProperties props = cleaner.getProperties();
			// The same cleaner settings are used in parseSubmitResponse, so both pages are cleaned
			// the same way.
			props.setNamespacesAware(false);
			props.setOmitComments(true);
			props.setAllowMultiWordAttributes(true);
			props.setRecognizeUnicodeChars(true);
			
			TagNode rootNode;
			rootNode = cleaner.clean(new ByteArrayInputStream(html.getBytes()));
			
			// Search for all hidden input fields
			Object[] elements = rootNode.evaluateXPath("//input[@type='hidden']");
			
			// Each match is an input tag, and duplicates are not merged. A name that appears
			// twice, or that is also a user field, is posted twice.
			if (elements != null) {
				for(int i = 0; i < elements.length; i++) {
					// === For this field, get both the name and value
					// Look for attributes in the order in which they are listed
					String field_name = "";
					String field_value = "";
					boolean found_name = false;
					boolean found_value = false;
					
					Set<Entry<String, String>> attribute_entry_set = ((TagNode)elements[i]).getAttributes().entrySet();
					Iterator<Entry<String, String>> it = attribute_entry_set.iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> attr_entry = it.next();
						String attr_key = attr_entry.getKey();
						// Attribute names are compared in lower case, so NAME and Value match too.
						attr_key = attr_key.toLowerCase();

						if (attr_key.equals("name")) {
							field_name = attr_entry.getValue();
							found_name = true;
						}
						else if (attr_key.equals("value")) {
							field_value = attr_entry.getValue();
							found_value = true;
						}
						
						// Stops scanning the attributes once both have been found.
						if (found_name && found_value) {
							break;
						}
					}
					
					// An input with no name or no value attribute is skipped. An empty value
					// attribute still counts, so name="x" value="" adds x with an empty value.
					if (found_name && found_value) {
						// Got the field. Store it in the request.
						name_value_pairs.add(new BasicNameValuePair(field_name, field_value));
					}
				}
			}
		}
		catch (ClientProtocolException e) {
			ret = new ValidationResult(true, e.toString());
		} 
		catch (IOException e) {
			ret = new ValidationResult(true, e.toString());
		}
		catch (Exception e) {
			// Any other failure, such as an XPath error, is also returned as an error result
			// instead of being thrown.
			ret = new ValidationResult(true, e.toString());
		}
		
		return ret;
	}
	
	
	/**
	 * Build the URL based on ticket type
	 */
	private static String getFormUrl(TicketType my_type) {
		final String oysterCardUrl = "https://www.tfl.gov.uk/forms/13797.aspx?mode=oyster";
		final String tflTravelCardUrl = "https://tfl.gov.uk/forms/13797.aspx?mode=tfl";
		final String natRailTravelCardUrl = "https://tfl.gov.uk/forms/13797.aspx?mode=national";
		// Oyster is the starting value and is used if the switch matches no case.
		String ret = oysterCardUrl;
		
		switch (my_type) {
		case OYSTER_CARD:
			ret = oysterCardUrl;
			break;
		case TFL_TRAVEL_CARD:
			ret = tflTravelCardUrl;
			break;
		case NATIONAL_RAIL_TRAVEL_CARD:
			ret = natRailTravelCardUrl;
			break;
		}
		
		// The refund.form.host setting (for example http://127.0.0.1:8080), when given, replaces
		// the scheme and host.
		String host = System.getProperty("refund.form.host");
		if (host != null) {
			// The pattern covers the scheme and host of each of the three addresses, so only the
			// path and query are kept. The setting is used as a regex replacement, so a $ or a
			// backslash in it is read specially.
			ret = ret.replaceFirst("^https://[^/]+", host);
		}
		
		return ret;
	}
	
	/**
	 * Parses the digits and reprints values 0 to 9 without padding, so "07" gives "7" and "00"
	 * gives "0", while "12" is returned unchanged. Input that is not a number makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private static String stripLeadingZero(String val) {
		
		int int_val = Integer.valueOf(val);
		if ((int_val >= 0) && (int_val < 10)) {
			// Integer between 0 and 9, remove leading zero
			return String.valueOf(int_val);
		}
		
		return val;
	}
	
	/**
	 * Add specific ticket fields to the query list
	 */
	private static void addTicketFields(List<NameValuePair> list, TicketDetails ticket) {
		// Each case casts the ticket to its concrete class, so getType must agree with the
		// object's class or a ClassCastException follows. Only ddl_TicketType is posted under the
		// same name by all three cases.
		switch (ticket.getType()) {
		case OYSTER_CARD:
			{
				final OysterCardDetails oysterCard = (OysterCardDetails)ticket;
				
				list.add(new BasicNameValuePair("tubeRefund$ddl_TicketType", oysterCard.getTicketType()));
				list.add(new BasicNameValuePair("tubeRefund$txt_oyster_number", oysterCard.getTicketNumber()));
				list.add(new BasicNameValuePair("tubeRefund$rbl_oyster_cardtype", oysterCard.getCardType()));
			}
			break;
			
		case TFL_TRAVEL_CARD:
			final TflCardDetails tflCard = (TflCardDetails)ticket;
			{
				list.add(new BasicNameValuePair("tubeRefund$ddl_TicketType", tflCard.getTicketType()));
				
				// Prepare date fields
				Calendar calendar = Calendar.getInstance();
				// The expiry in millis is unboxed here, so it must not be null. Only its day,
				// month and year are posted.
				calendar.setTimeInMillis(tflCard.getExpiryDate());
				final Date tflCardDate = calendar.getTime();
				final FormDate dateParts = buildDateParts(tflCardDate);
				list.add(new BasicNameValuePair("tubeRefund$cal_tfl_expirydate$ddl_day", dateParts.day));
				list.add(new BasicNameValuePair("tubeRefund$cal_tfl_expirydate$ddl_month", dateParts.month));
				list.add(new BasicNameValuePair("tubeRefund$cal_tfl_expirydate$ddl_year", dateParts.year));
				
				list.add(new BasicNameValuePair("tubeRefund$txt_tfl_ticketnumber", tflCard.getTicketNumber()));
				list.add(new BasicNameValuePair("tubeRefund$txt_tfl_issuingstation", tflCard.getIssuingStation()));
				list.add(new BasicNameValuePair("tubeRefund$rbl_tfl_cardtype", tflCard.getCardType()));
				list.add(new BasicNameValuePair("tubeRefund$txt_ticketretained", tflCard.getTicketRetained()));
				
			}
			break;
			
		case NATIONAL_RAIL_TRAVEL_CARD:
			final NationalRailTravelcardTicket natRailCard = (NationalRailTravelcardTicket)ticket;
			{
				list.add(new BasicNameValuePair("tubeRefund$ddl_TicketType", natRailCard.getTicketType()));
				
				// Prepare date fields
				Calendar calendar = Calendar.getInstance();
				// As in the travelcard case, the expiry must not be null, and its time of day is
				// dropped.
				calendar.setTimeInMillis(natRailCard.getExpiryDate());
				final Date natRailCardDate = calendar.getTime();
				final FormDate dateParts = buildDateParts(natRailCardDate);
				list.add(new BasicNameValuePair("tubeRefund$cal_natrail_validuntil$ddl_day", dateParts.day));
				list.add(new BasicNameValuePair("tubeRefund$cal_natrail_validuntil$ddl_month", dateParts.month));
				list.add(new BasicNameValuePair("tubeRefund$cal_natrail_validuntil$ddl_year", dateParts.year));
				
				list.add(new BasicNameValuePair("tubeRefund$txt_natrail_ticketnumber", natRailCard.getTicketNumber()));
				list.add(new BasicNameValuePair("tubeRefund$txt_natrail_placeofpurchase", natRailCard.getPlaceOfPurchase()));
				list.add(new BasicNameValuePair("tubeRefund$rbl_natrail_cardtype", natRailCard.getCardType()));
				list.add(new BasicNameValuePair("tubeRefund$txt_natrail_ticketclass", natRailCard.getTicketClass()));
				list.add(new BasicNameValuePair("tubeRefund$txt_natrail_station", natRailCard.getRetainStation()));
			}
			break;
		}
	}
	
	/**
	 * Find out if network seems to be available (will return true even if Wifi not connected to the internet)
	 * @return true if network seems to be available
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
		// Looks at the active network only. A null NetworkInfo means there is no active network
		// and gives false.
		boolean ret_val = false;
		
		ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
		ret_val = ((network_info != null) && network_info.isConnectedOrConnecting() && network_info.isAvailable());
		
		return ret_val;
	}
	
	/**
	 * Parse response received from the server
	 */
	private static SubmissionResult parseSubmitResponse(String html) {
		
		// Uses the same defaults as the caller, and also keeps the raw page whatever the outcome.
		SubmissionResult my_ret = new SubmissionResult();
		my_ret.responseBody = html;
		my_ret.reference = "invalid reference";
		my_ret.error = new ValidationResult(false, "no error");
		my_ret.success = false;
		
		String error_msg = "";
		
		try {
			HtmlCleaner cleaner = new HtmlCleaner();
			CleanerProperties props = cleaner.getProperties();
			props.setNamespacesAware(false);
			props.setOmitComments(true);
			props.setAllowMultiWordAttributes(true);
			props.setRecognizeUnicodeChars(true);
		
			TagNode rootNode;
			rootNode = cleaner.clean(new ByteArrayInputStream(html.getBytes()));
			
			// Look for the success message in the form sections
			Object[] elements = rootNode.evaluateXPath("//div[@class='form-questions']");
			
			// The first section whose text contains the phrase, in any letter case, is taken as
			// the confirmation, and later sections are not examined.
			for(int i = 0; i < elements.length; i++) {
				String current_html = ((TagNode)elements[i]).getText().toString();
				CharSequence sequence = Html.fromHtml(current_html);
				String current_text = sequence.toString();
				if (current_text != null) {
					String test_text = current_text.toLowerCase();
					if (test_text.contains("your form has been sent")) {
						// We got a success message
						my_ret.reference = current_text.replaceAll("\\D+","");
						my_ret.success = true;
						break;
					}
				}
			}
			
			if (!my_ret.success) {
				// Looks like we got an error if not a success announcement
				elements = rootNode.evaluateXPath("//ol[@id='tubeRefund_vSummary_validation_summary']/li");
				List<String> error_list = new ArrayList<String>();
				for(int i = 0; i < elements.length; i++) {
					String current_html = ((TagNode)elements[i]).getText().toString();
					CharSequence sequence = Html.fromHtml(current_html);
					String current_text = sequence.toString();
					if (current_text != null) {
						error_list.add(current_text);
					}
				}
				if (error_list.size() > 0) {
					// Could find an error, which is not necessarily the case of a bad response
					my_ret.error = new ValidationResult(true, error_list);
				}
			}
		}
		catch (Exception e) {
			error_msg = e.toString();
		}
		
		// A parsing failure replaces the error with the exception text but leaves success and
		// reference as they were.
		if (error_msg.length() > 0) {
			my_ret.error = new ValidationResult(true, error_msg);
		}
		
		return my_ret;
	}
}
