/*
 * Fragment for the journey start time, the time of the delay and the length of the delay.
 * onCreateView shows both times as date and time text, taken from the saved bundle or else the
 * current time, and fills the hour and minute spinners. The times are read back by parsing that
 * text, so getStartMillis, getDelayMillis, validate and the method that stores them in the bundle
 * all need the views to exist. NewClaimActivity calls validate, then reads the millis and the
 * spinners to build the claim.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewClaimWhenFragment extends Fragment {

    /**
     * Kept from onCreateView so that validate can read the selected delay length.
     */
    private Spinner hoursSpinner;
    private Spinner minutesSpinner;

    private static Date parseDateTime(String datetime)
    {
        Date date = null;

        try {

            // Text read from the views must fit this pattern: date, then a space, then time, with
            // month names in the UK locale.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.UK);
            date = format.parse(datetime);

        } catch (ParseException e) {

            // Text that cannot be parsed falls back to the current time instead of failing, so
            // callers always get a date.
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    private static Long toMillis(String datetime)
    {
        Date dateObject = parseDateTime(datetime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateObject);

        // Parsed text carries no seconds, so clearing them changes only the fallback current time.
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    static int earliestDayOffset = -14;
    static int latestDayOffset = 0;


    /**
     * Bundle keys written by the saving method and read back in onCreateView.
     */
    private static String startKey = "StartDatetime";
    private static String delayKey = "DelayDatetime";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout container
        View v = inflater.inflate(R.layout.new_claim_when, container, false);

        Calendar cal = Calendar.getInstance();
        Calendar delay = Calendar.getInstance();

        Date date;
        String journeyDate;
        String journeyTime;

        Date delayDate;
        String delayDatestring;
        String delayTimestring;

        // Without saved state both calendars stay at the current time; with it, they take the
        // times stored under startKey and delayKey.
        if (savedInstanceState != null) {
            cal.setTimeInMillis(savedInstanceState.getLong(startKey));
            delay.setTimeInMillis(savedInstanceState.getLong(delayKey));
        }
        date = cal.getTime();
        journeyDate = DateFormatter.formatDate(date);
        journeyTime = DateFormatter.formatTime(date);



        delayDate = delay.getTime();
        delayDatestring = DateFormatter.formatDate(delayDate);
        delayTimestring = DateFormatter.formatTime(delayDate);





        this.startDateView = (TextView)v.findViewById(R.id.journey_start_date);
        this.startDateView.setText(journeyDate);
        // The start date and start time listeners are given the same calendar, cal; the delay pair
        // share delay.
        this.startDateView.setOnClickListener(new StartDateClickListener(this, cal));

        this.startTimeView = (TextView)v.findViewById(R.id.journey_start_time);
        this.startTimeView.setText(journeyTime);
        this.startTimeView.setOnClickListener(new StartTimeClickListener(this, cal));

        this.delayDateView = (TextView)v.findViewById(R.id.journey_delay_date);
        this.delayDateView.setText( delayDatestring );
        this.delayDateView.setOnClickListener(new DelayDateClickListener(this, delay));

        this.delayTimeView = (TextView)v.findViewById(R.id.journey_delay_time);
        this.delayTimeView.setText( delayTimestring );
        this.delayTimeView.setOnClickListener(new DelayTimeClickListener(this, delay));


        // The spinners offer 0 to 3 hours and 0 to 59 minutes, both starting at
        // minimumNumberOfMinutes; validate reads the selections back as Integer.
        List<Integer> hourList = new ArrayList<Integer>();

        int minimumNumberOfMinutes = 0;
        for(int i = minimumNumberOfMinutes; i<= 3; i+= 1)
        {
            hourList.add(i);
        }
        Spinner hourDropdown = (Spinner)v.findViewById(R.id.journey_delay_hours);

        ArrayAdapter<Integer> hourAdapter = new ArrayAdapter<Integer>(v.getContext(), android.R.layout.simple_spinner_item, hourList);

        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hourDropdown.setAdapter(hourAdapter);

        hoursSpinner = hourDropdown;







        List<Integer> minutesList = new ArrayList<Integer>();

        for(int i = minimumNumberOfMinutes; i<= 59; i+= 1)
        {
            minutesList.add(i);
        }
        Spinner minuteDropdown = (Spinner)v.findViewById(R.id.journey_delay_minutes);

        ArrayAdapter<Integer> minuteAdapter = new ArrayAdapter<Integer>(v.getContext(), android.R.layout.simple_spinner_item, minutesList);

        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        minuteDropdown.setAdapter(minuteAdapter);

        minutesSpinner = minuteDropdown;



        return v;
    }

    TextView startDateView;
    TextView startTimeView;

    TextView delayDateView;
    TextView delayTimeView;


    public Long getStartMillis()
    {

        // Must be called while the fragment's view exists, since the times are read from its text
        // views.
        View v = this.getView();

        TextView startDateView = (TextView)v.findViewById(R.id.journey_start_date);
        TextView startTimeView = (TextView)v.findViewById(R.id.journey_start_time);

        // A missing view gives an empty part. For example, "" + " " + "" is a single space, which
        // fails to parse, so toMillis falls back to the current time.
        String journeyDate = (startDateView == null) ? "" : startDateView.getText().toString();
        String journeyTime = (startTimeView == null) ? "" : startTimeView.getText().toString();
        String journeyDateTime = journeyDate + " " + journeyTime;

        return toMillis(journeyDateTime);
    }

    public Long getDelayMillis()
    {

        View v = getView();

        TextView delayDateView = (TextView)v.findViewById(R.id.journey_delay_date);
        TextView delayTimeView = (TextView)v.findViewById(R.id.journey_delay_time);

        String delayDate = (delayDateView == null) ? "" : delayDateView.getText().toString();
        String delayTime = (delayTimeView == null) ? "" : delayTimeView.getText().toString();
        String delayDatetime = delayDate + " " + delayTime;

        return toMillis(delayDatetime);
    }

    public ValidationResult validate()
    {
        ValidationResult result = null;

        Long journeyDepartureDatetime = getStartMillis();

        Long delayTimestamp = getDelayMillis();

        // A delay earlier than the start is rejected first; equal times pass.
        if( delayTimestamp < journeyDepartureDatetime )
        {
            String message = "The time when the delay occurred cannot be earlier than the journey start time";
            result = new ValidationResult(true, message);
        }
        else
        {
            int hours = (Integer)hoursSpinner.getSelectedItem();
            int minutes = (Integer)minutesSpinner.getSelectedItem();

            // Delay length rules: 0h 0m asks for a length, and 0h 1m to 0h 15m is too short. So 0h
            // 15m fails, 0h 16m passes, and any length of an hour or more passes.
            if(0 == hours && 0 == minutes)
            {
                String message = "Please specify the length of delay";
                result = new ValidationResult(true, message);
            }
            else if(0 == hours && minutes <= 15)
            {
                String message = "Please enter a delay time greater than 15 minutes";
                result = new ValidationResult(true, message);
            }
            else
            {
                result = new ValidationResult(false, "no error");
            }
        }

        return result;


    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // The current texts are converted to millis and stored under the keys that onCreateView
        // reads when the view is recreated.
        Long journeyDepartureDatetime = getStartMillis();
        outState.putLong(startKey, journeyDepartureDatetime);

        Long datetimeOfDelay = getDelayMillis();
        outState.putLong(delayKey, datetimeOfDelay);



    }

}
