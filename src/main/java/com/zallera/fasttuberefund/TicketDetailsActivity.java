/*
 * Lets the user pick a ticket type and enter its details, with one child fragment per type in
 * R.id.fragment_ticket, each found by a tag constant. On a first creation, onCreate checks the
 * radio button for the first stored ticket's type and adds all three fragments. On every creation
 * it hides the two that do not match the checked button, then attaches a TicketTypeChangeListener
 * built with this activity to the radio group. Saving asks the fragment matching the checked
 * button to save its ticket, and shows a toast and closes the screen only when that call returns
 * true.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.List;

public class TicketDetailsActivity extends FragmentActivity  {
		
	/**
	 * Tags for the three ticket fragments; they let onCreate and the save handler find fragments
	 * added earlier or restored by the fragment manager.
	 */
	static String oysterCardTag =  "Oyster card";
	static String tflTravelCardTag =  "Tfl Travelcard";
	static String nationalRailTravelCardTag =  "National Rail travelcard";
	
	/**
	 * Checks the radio button for the type of the first stored ticket, or R.id.oyster_card when
	 * none is stored. A type not listed in the switch also keeps that default.
	 */
	private void selectSavedTicketType() {
		RadioGroup rg = (RadioGroup)findViewById(R.id.ticket);
		TicketDatabaseHelper tdh = new TicketDatabaseHelper(rg.getContext());
		List<TicketDetails> tickets = tdh.getTickets();
		
		int selected = R.id.oyster_card;
		if(tickets.size() > 0) {
			TicketDetails td = tickets.get(0);
			switch(td.getType()) {
			case OYSTER_CARD:
				selected = R.id.oyster_card;
				break;
			case TFL_TRAVEL_CARD:
				selected = R.id.tfl_travel_card;
				break;
			case NATIONAL_RAIL_TRAVEL_CARD:
				selected = R.id.national_rail_travel_card;
				break;
			}
		}
		
		rg.check(selected);
	}
	
 	@Override
    protected void onCreate(Bundle savedInstanceState) {
 		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ticket_details);
        
        AppHelper.setHomeUpEnabled(this, true);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment oysterCardFragment = fragmentManager.findFragmentByTag(oysterCardTag);
        Fragment tflTravelCardFragment = fragmentManager.findFragmentByTag(tflTravelCardTag);
        Fragment nationalRailTravelCardFragment = fragmentManager.findFragmentByTag(nationalRailTravelCardTag);
       
        // selectSavedTicketType runs before the visibility step below reads the checked button, so
        // the stored type decides which fragment stays visible; on recreation, the restored radio
        // state decides instead.
        if(savedInstanceState == null) {
        	selectSavedTicketType();
        	// Each fragment is added only if nothing is registered under its tag yet.
        	if(oysterCardFragment == null) {
        		oysterCardFragment = new OysterCardFragment();
        		ft.add(R.id.fragment_ticket, oysterCardFragment, oysterCardTag);
        	}
        	
        	if(tflTravelCardFragment == null) {
        		tflTravelCardFragment = new TflTravelCardFragment();
        		ft.add(R.id.fragment_ticket, tflTravelCardFragment, tflTravelCardTag);
        	}
        	
        	if(nationalRailTravelCardFragment == null) {
        		nationalRailTravelCardFragment = new NationalRailCardFragment();
        		ft.add(R.id.fragment_ticket, nationalRailTravelCardFragment, nationalRailTravelCardTag);
        	}
        }
            	
        // All three fragments are added visible, so the ones not selected must be hidden here; if
        // no button is checked, none is hidden.
        RadioGroup rg = (RadioGroup)findViewById(R.id.ticket);
        int selected = rg.getCheckedRadioButtonId();
        
        if(selected == R.id.oyster_card) {
        	if(tflTravelCardFragment != null)
        		ft.hide(tflTravelCardFragment);
        	if(nationalRailTravelCardFragment != null)
        		ft.hide(nationalRailTravelCardFragment);
        }
        else if(selected == R.id.tfl_travel_card) {
        	if(oysterCardFragment != null)
        		ft.hide(oysterCardFragment);
        	if(nationalRailTravelCardFragment != null)
        		ft.hide(nationalRailTravelCardFragment);
        }
        else if(selected == R.id.national_rail_travel_card) {
        	if(oysterCardFragment != null)
        		ft.hide(oysterCardFragment);
        	if(tflTravelCardFragment != null)
        		ft.hide(tflTravelCardFragment);
        }
        
        // All adds and hides are applied in a single commit.
        ft.commit();
        
        // The listener is attached after the initial check, so the rg.check call in
        // selectSavedTicketType does not reach it.
        rg.setOnCheckedChangeListener(new TicketTypeChangeListener(this));
	}
 	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.save_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	        case R.id.save:
	        	// success stays false if no button is checked or the matching fragment is not
	        	// found, and then the screen stays open.
	        	boolean success = false;
	        	RadioGroup rg = (RadioGroup)findViewById(R.id.ticket);
	        	int selected = rg.getCheckedRadioButtonId();
	            if(selected == R.id.oyster_card) {
	            	// Each cast matches the class that onCreate adds under that tag.
	            	OysterCardFragment oysterCard = (OysterCardFragment)getSupportFragmentManager().findFragmentByTag(oysterCardTag);
	            	if(oysterCard != null) {
	            		success = oysterCard.saveTicket();
	            	}
	            }
	            else if(selected == R.id.tfl_travel_card) {
	            	TflTravelCardFragment tflTravelCard = (TflTravelCardFragment)getSupportFragmentManager().findFragmentByTag(tflTravelCardTag);
	            	if(tflTravelCard != null)
	            		success = tflTravelCard.saveTicket();
	            }
	            else if(selected == R.id.national_rail_travel_card) {
	            	NationalRailCardFragment nationalRailTravelCard = (NationalRailCardFragment)getSupportFragmentManager().findFragmentByTag(nationalRailTravelCardTag);
	            	if(nationalRailTravelCard != null)
	            		success = nationalRailTravelCard.saveTicket();
	            }
	            
	            // Breaking early skips the toast and finish and reports the item as not handled.
	            if(!success) {
	            	retVal = false;
	            	break;
	            }
	            	
				Toast.makeText(this, "Data saved", Toast.LENGTH_SHORT).show();
				finish();
	            break;
	            
		    case android.R.id.home:
		        // With the premium setting, home closes the screen directly; otherwise the default
		        // handling runs.
		        if(AppHelper.hasPremiumSetting(this))
		            	finish();
		            else
			        	retVal = super.onOptionsItemSelected(item);
		        break;
		        
	        default:
	            retVal =  super.onOptionsItemSelected(item);
	            break;
	    }
	    return retVal;
	}
 	
	/**
	 * Defers entirely to the superclass; no extra state is saved here.
	 */
	@Override
	public void onSaveInstanceState(Bundle instanceState) {
		super.onSaveInstanceState(instanceState);
	}
    
}
