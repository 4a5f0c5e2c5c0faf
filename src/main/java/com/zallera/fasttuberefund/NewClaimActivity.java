/*
 * Collects a new refund claim and submits it. The submit menu item runs submitClaim. That method
 * checks the network and validates the location fragment, then the time fragment. It reads the
 * journey and delay spinners into DelayDetails, joins them with the first stored personal details
 * and ticket into a Claim, and starts a SubmitClaimTask behind a SubmitListener dialog.
 * onSubmissionResult handles the outcome: it saves a successful claim with its returned reference and
 * opens the claims list, or it shows an error dialog. The free version also loads a banner.
 */
package com.zallera.fasttuberefund;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.inmobi.monetization.IMBanner;

import java.util.Calendar;
import java.util.List;

public class NewClaimActivity extends FragmentActivity implements ClaimItemListener
{
	
	/**
	 * Tags for the task and error dialogs; every error dialog uses the same tag.
	 */
	private static String taskFragTag = "TaskFrag";
	private static String errorFragTag = "ErrFrag";

	private void submitClaim(MenuItem menuItem)
	{
		
        boolean isNetworkAvailable = RefundFormSubmitter.isNetworkAvailable(this);
		
		if( !isNetworkAvailable )
		{


			// Stopping here means neither validation nor the submission task runs without a
			// connection.
			ValidationResult result = new ValidationResult(true, "An internet connection is required to submit your refund claim. " +
					"Please connect to the internet and try again");

			ErrorDialogFragment frag = new ErrorDialogFragment("No connection", result.getMessages());
			frag.setCancelable(false);
			frag.show(getSupportFragmentManager(), errorFragTag);

			return; // do NOT show the submit spinner
		}



		// Becomes true only when both fragments pass validation.
		boolean preCheckValidInput = false;

		NewClaimWhereFragment locationFragment = (NewClaimWhereFragment)getSupportFragmentManager().findFragmentById(R.id.delay_location);

		NewClaimWhenFragment timeFragment = null;

		// The time fragment is checked only after the location passes.
		ValidationResult error = locationFragment.validateInput();
		if( error.hasError() )
		{
            showError(error);
		}
        else
        {
            // Fetched only on this branch. It stays null when the location fails, and is then
            // never used because preCheckValidInput remains false.
            timeFragment = (NewClaimWhenFragment)getSupportFragmentManager().findFragmentById(R.id.delay_date);

            error = timeFragment.validate();
            if( error.hasError() )
            {
                showError(error);
            }
            else
            {
                preCheckValidInput = true;
            }
        }


		
		if(preCheckValidInput)
		{
			String trainLine;
			String startStation; 
			String finishStation; 
			String stationOfDelay;
			String delayStationA;
			String delayStationB;
	
			// The line spinner holds TrainLine items, so its code is stored; the station spinners
			// are stored by their display text.
			trainLine = ((TrainLine)((Spinner)findViewById(R.id.train_line)).getItemAtPosition(((Spinner)findViewById(R.id.train_line)).getSelectedItemPosition())).code;
			startStation = ((Spinner)findViewById(R.id.start_station)).getItemAtPosition(((Spinner)findViewById(R.id.start_station)).getSelectedItemPosition()).toString();
			finishStation = ((Spinner)findViewById(R.id.finish_station)).getItemAtPosition(((Spinner)findViewById(R.id.finish_station)).getSelectedItemPosition()).toString();
	
			stationOfDelay = "";
			delayStationA = "";
			delayStationB = "";
			
			RadioGroup g = (RadioGroup)findViewById(R.id.at_or_between_stations);
			int id = g.getCheckedRadioButtonId();
			// AT_STATION is the default, so with no radio button checked the claim is an
			// at-station claim with an empty station.
			TicketDetailsType type = TicketDetailsType.AT_STATION;
			
			if(id == R.id.at_station)
			{
				type = TicketDetailsType.AT_STATION;
				stationOfDelay = ((Spinner)findViewById(R.id.station_of_delay)).getItemAtPosition(((Spinner)findViewById(R.id.station_of_delay)).getSelectedItemPosition()).toString();
			}
			else if(id == R.id.between_stations)
			{
				type = TicketDetailsType.BETWEEN_STATIONS;
				// Between stations both ends are read and stationOfDelay stays empty; at a station
				// the two ends stay empty.
				delayStationA = ((Spinner)findViewById(R.id.station1)).getItemAtPosition(((Spinner)findViewById(R.id.station1)).getSelectedItemPosition()).toString();
				delayStationB = ((Spinner)findViewById(R.id.station2)).getItemAtPosition(((Spinner)findViewById(R.id.station2)).getSelectedItemPosition()).toString();
			}

	        // Both times are parsed from the time fragment's text views, which validate has
	        // already checked.
	        Long journeyDepartureDatetime = timeFragment.getStartMillis();
	        Long delayDatetime = timeFragment.getDelayMillis();

			    String delayLengthHour = ((Spinner)findViewById(R.id.journey_delay_hours)).getItemAtPosition(((Spinner)findViewById(R.id.journey_delay_hours)).getSelectedItemPosition()).toString();			    
			    String delayLengthMinute = ((Spinner)findViewById(R.id.journey_delay_minutes)).getItemAtPosition(((Spinner)findViewById(R.id.journey_delay_minutes)).getSelectedItemPosition()).toString();
			    
			    // The spinner text is turned back into numbers. The time fragment fills these
			    // spinners with 0 to 3 hours and 0 to 59 minutes, so Integer.valueOf receives
			    // plain digits.
			    DelayDetails details = new DelayDetails(trainLine, startStation, finishStation, type, stationOfDelay, delayStationA, delayStationB,
		    			journeyDepartureDatetime, delayDatetime,
		    			Integer.valueOf(delayLengthHour), Integer.valueOf(delayLengthMinute) );


		        {
			        TicketDatabaseHelper mDbHelper = new TicketDatabaseHelper(this);
			        
			        // Only the first stored personal details and the first ticket are used; if
			        // either list is empty, submission stops with an error dialog.
			        List<PassengerDetails> personalDetailsList = mDbHelper.getPersonalDetailsList();
			        if(personalDetailsList.size() < 1)
			        {
			        	ValidationResult result = new ValidationResult(true, "Please specify your personal details");
			        	showError(result);
						
						return;
			        }
			        PassengerDetails personalDetails = personalDetailsList.get(0);
			        
			        List<TicketDetails> tickets = mDbHelper.getTickets();
			        
			        if(tickets.size() < 1)
			        {
			        	ValidationResult result = new ValidationResult(true, "Please specify your ticket details");
			        	showError(result);
						
			        	return;
			        }
			        TicketDetails ticket = tickets.get(0);
			        
			        
			        
			        TicketType ticketType = ticket.getType();
					
			        String ticketNumber = ticket.getTicketNumber();

			        Long timestamp = Calendar.getInstance().getTimeInMillis();
			        
			        
			        // placeholder until the submission returns the real reference
			        String claimReference = "invalid reference";
			        // The timestamp is the moment submit was pressed, not the journey times held
			        // in DelayDetails.
			        Claim claim = new Claim(claimReference, timestamp,
			        		ticketType, ticketNumber,
			        		personalDetails, details);

			        ClaimTicketPair claimTicketPair = new ClaimTicketPair(claim, ticket);


				    // The task receives this activity, which implements ClaimItemListener;
				    // onSubmissionResult below handles the SubmissionResult.
				    new SubmitListener(new SubmitClaimTask(this, claimTicketPair)).show(getSupportFragmentManager(), taskFragTag);

			    }
			    
						
		}
	}

    private void showError(ValidationResult result)
    {
        // Only results that carry an error open a dialog, so a no-error result passes silently.
        if (result.hasError()) {
            ErrorDialogFragment f = new ErrorDialogFragment("Invalid form", result.getMessages());
            f.setCancelable(false);
            f.show(getSupportFragmentManager(), errorFragTag);
        }
    }



    @Override
    public void onSubmissionResult(SubmissionResult item)
	{
		if(item.success)
		{
			Claim c = item.request;
			
			// The reference from the submission replaces the one set in submitClaim before the
			// claim is saved.
			c.setReference(item.reference);
   



			TicketDatabaseHelper mDbHelper = new TicketDatabaseHelper(this);
	        // Claims are stored only after a successful submission, and failed submissions are
	        // never saved.
	        mDbHelper.saveClaim(c);
			//submitted successfully

	        
			Toast t = Toast.makeText(this, "Claim Submitted", Toast.LENGTH_SHORT);
			
			t.show();
			
			
			// finish runs before the claims list starts, so going back from the list skips this
			// form.
			finish();
			
			
    		Intent intent = new Intent(this, YourClaimsActivity.class);
    		startActivity(intent); 

			
		}
		else if(item.error.hasError()) // there was an error...
		{
			// An error carried by the result is shown as it is; without one, a generic network
			// message is shown instead.
			showError(item.error);
		}
		else
		{
			ValidationResult result = new ValidationResult(true, "Network issue (@code 41). Please try again later.");
			showError(result);
		}
		
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.new_claim);

	        
	        
	        AppHelper.setHomeUpEnabled(this, true);



			// Adverts load only in the free version, and the stored personal details are passed
			// along with the banner.
			final boolean load_ads = AppHelper.isFreeVersion(this);
			Log.d("NewClaimActivity oncreate", "load_ads="+(load_ads ? "TRUE" : "FALSE"));
			if( load_ads )
			{
				IMBanner banner = (IMBanner)this.findViewById(R.id.my_ad_view);
				
				TicketDatabaseHelper h = new TicketDatabaseHelper(this);
				PassengerDetails profile = h.getPersonalDetails();
				
				AppHelper.loadBanner(banner, this, load_ads, profile);
			}
	
    }
	
	
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {

        super.onSaveInstanceState(outState);

    }
    

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.new_claim_menu, menu);
       return super.onCreateOptionsMenu(menu);

    }
    


    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean result = false;
    	// Handle item selection
        switch (item.getItemId()) 
        {
            case R.id.submit_new_claim:
            	submitClaim(item);
                
            result = true;
                break;
                
            case android.R.id.home:                                  
            	// When applyLegacyActionBar returns true the home press counts as handled;
            	// otherwise the default handling runs.
            	if( AppHelper.applyLegacyActionBar(this) )
            	{
            		result = true;
            	}
            	else
            	{
            		result = super.onOptionsItemSelected(item);
            	}
                break;

            default:
            	result = super.onOptionsItemSelected(item);
                break;

        	}   
        
        return result;
    }
}
