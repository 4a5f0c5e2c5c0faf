/*
 * Shows a saved claim's journey start, the time of the delay and the delay length, all read-only.
 * The host activity supplies the claim through ClaimSelectionListener. onAttach stores the
 * activity as the listener, onCreate pulls the claim from it, and createView then reads that claim, so
 * these must run in that order. On first creation the four date and time texts are formatted from
 * the claim's millisecond timestamps. After recreation they come from the bundle that
 * onSaveInstanceState fills by copying the TextViews.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewClaimWhenFragment extends Fragment {
	/**
	 * Both formats use the UK locale, so the text does not follow the device locale. The HH:mm
	 * pattern gives 24-hour time, so 2:05 pm shows as 14:05.
	 */
	static DateFormat dateFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.UK);
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.UK);
	/**
	 * Bundle keys for the four texts: onSaveInstanceState writes them and createView reads them back.
	 */
	static String startDateKey = "StartDateKey";
	static String startTimeKey = "StartTimeKey";
	static String delayDateKey = "DelayDateKey";
	static String delayTimeKey = "DelayTimeKey";
	private String startDateText;
	private String startTimeText;
	private String delayDateText;
	private String delayTimeText;
	private TextView startDateView;
	private TextView startTimeView;
	private TextView delayDateView;
	private TextView delayTimeView;

	private ClaimSelectionListener listener;
	private Claim claim;

	static String formatDate(Date date) {
		return dateFormat.format(date);
	}

	static String formatTime(Date time) {
		return timeFormat.format(time);
	}

	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// details holds the timestamps and the delay hours and minutes that every field below is
		// filled from.
		final DelayDetails details = claim.getDelay();

		View view = inflater.inflate(R.layout.new_claim_when, container, false);

		// Formatting happens only without saved state. On recreation the texts saved by onSaveInstanceState are
		// shown as they were, with no reformatting.
		if (savedInstanceState == null) {
			// One Calendar serves both timestamps, because setTimeInMillis replaces its whole time
			// on each call.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(details.getStartDateTime());
			Date time = cal.getTime();
			startDateText = formatDate(time);
			startTimeText = formatTime(time);

			cal.setTimeInMillis(details.getDelayDateTime());
			time = cal.getTime();
			delayDateText = formatDate(time);
			delayTimeText = formatTime(time);
		} else {
			startDateText = savedInstanceState.getString(startDateKey);
			startTimeText = savedInstanceState.getString(startTimeKey);
			delayDateText = savedInstanceState.getString(delayDateKey);
			delayTimeText = savedInstanceState.getString(delayTimeKey);
		}

		startDateView = (TextView) view.findViewById(R.id.journey_start_date);
		startDateView.setText(startDateText);
		// Clicks are turned off on each field so the screen stays read-only.
		startDateView.setClickable(false);

		startTimeView = (TextView) view.findViewById(R.id.journey_start_time);
		startTimeView.setText(startTimeText);
		startTimeView.setClickable(false);

		delayDateView = (TextView) view.findViewById(R.id.journey_delay_date);
		delayDateView.setText(delayDateText);
		delayDateView.setClickable(false);

		delayTimeView = (TextView) view.findViewById(R.id.journey_delay_time);
		delayTimeView.setText(delayTimeText);
		delayTimeView.setClickable(false);

		// The hours list holds 0 to 3 inclusive, so a value's position equals the value: a delay
		// of 2 hours selects position 2.
		List<Integer> data = new ArrayList<Integer>();
		for (Integer i = 0; i <= 3; ++i) {
			data.add(i);
		}
		Spinner hours = (Spinner) view.findViewById(R.id.journey_delay_hours);
		ArrayAdapter<Integer> hoursAdapter = new ArrayAdapter<Integer>(
				view.getContext(), android.R.layout.simple_spinner_item, data);
		hoursAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hours.setAdapter(hoursAdapter);
		hours.setSelection(hoursAdapter.getPosition(details.getDelayHours()));
		hours.setClickable(false);

		// Minutes run from 0 to 59, so position again equals value. getPosition matches the boxed
		// value by equals, not by identity.
		data = new ArrayList<Integer>();
		for (Integer i = 0; i <= 59; ++i) {
			data.add(i);
		}
		Spinner minutes = (Spinner) view
				.findViewById(R.id.journey_delay_minutes);
		ArrayAdapter<Integer> minutesAdapter = new ArrayAdapter<Integer>(
				view.getContext(), android.R.layout.simple_spinner_item, data);
		minutesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		minutes.setAdapter(minutesAdapter);
		minutes.setSelection(minutesAdapter.getPosition(details
				.getDelayMinutes()));
		minutes.setClickable(false);

		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a claim the activity is finishing, and an empty view stands in.
		if (claim == null) {
			return new View(inflater.getContext());
		}
		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * Keeps the host as the claim source. A host that does not implement ClaimSelectionListener
	 * fails here with a ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ClaimSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ClaimSelectionListener");
		}
	}

	/**
	 * Reads the claim from the listener that onAttach stored. If the claim is null, finish is
	 * called on the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		claim = listener.getClaim();
		if (claim == null) {
			getActivity().finish();
		}
	}

	/**
	 * Copies the current text of the four TextViews under the static keys. It relies on createView
	 * having already assigned those views.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(startDateKey, startDateView.getText().toString());
		outState.putString(startTimeKey, startTimeView.getText().toString());
		outState.putString(delayDateKey, delayDateView.getText().toString());
		outState.putString(delayTimeKey, delayTimeView.getText().toString());
	}
}
