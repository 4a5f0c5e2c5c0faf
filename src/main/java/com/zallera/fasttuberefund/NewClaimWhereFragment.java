/*
 * Collects where a delay happened for a new claim: the line, start and finish stations, and either
 * one station of delay or a pair of stations between which it occurred. onCreateView inflates the
 * layout, fills the line and station spinners, and adds two child fragments into the same
 * container, R.id.fragment_where, under fixed tags. It hides whichever child does not match the
 * checked radio button, then attaches a WhereCheckedListener built with this fragment to that
 * radio group. validateInput reads the current selections from the live view, so it can only be
 * called once the view exists.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.List;

public class NewClaimWhereFragment extends Fragment {
	
	/**
	 * Tags under which the two child fragments are registered with the fragment manager;
	 * onCreateView looks them up by these tags so fragments restored after recreation are reused
	 * rather than added a second time.
	 */
	static String atStationTag =  "AtStation";
	static String betweenStationsTag =  "BetweenStations";
	
    /**
     * Returns the first missing or conflicting choice as a ValidationResult whose boolean is true
     * on error. The checks run in screen order: line, start, finish, finish differing from start,
     * then the delay station or stations for whichever radio option is checked. If neither option
     * is checked, no delay station is checked at all. An item whose text is empty counts as not
     * chosen.
     */
    public ValidationResult validateInput() {
      	View v = getView();
      	
   		Spinner spinner = (Spinner)v.findViewById(R.id.train_line); 
		// The line spinner holds TrainLine objects rather than strings, so its name field is
		// tested instead of toString().
		TrainLine line = (TrainLine)spinner.getItemAtPosition(spinner.getSelectedItemPosition());
		String selection = line.name;
		if(selection.equalsIgnoreCase(""))
			return new ValidationResult(true, "Please select an underground line");
		
   		spinner = (Spinner)v.findViewById(R.id.start_station); 
		selection = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
		if(selection.equalsIgnoreCase(""))
			return new ValidationResult(true, "Please select your start station");
		String startStation = selection;
		
   		spinner = (Spinner)v.findViewById(R.id.finish_station); 
		selection = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
		if(selection.equalsIgnoreCase(""))
			return new ValidationResult(true, "Please select your intended finish station");
		// The comparison ignores case; choosing the same station for start and finish gives this
		// error even though both spinners have a selection.
		if(selection.equalsIgnoreCase(startStation))
			return new ValidationResult(true, "Start station must not be the same station as intended finish station");
		
		RadioGroup rg = (RadioGroup)v.findViewById(R.id.at_or_between_stations); 
		int selected = rg.getCheckedRadioButtonId();
		
		if (selected == R.id.at_station){
			spinner = (Spinner)v.findViewById(R.id.station_of_delay);
			selection = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
			if(selection.equalsIgnoreCase(""))
				return new ValidationResult(true, "Please select your station of delay");
		}
		else if (selected == R.id.between_stations) {
			spinner = (Spinner)v.findViewById(R.id.station1); 
			selection = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
			if(selection.equalsIgnoreCase(""))
				return new ValidationResult(true, "Please select station 1");
			
			spinner = (Spinner)v.findViewById(R.id.station2); 
			selection = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
			if(selection.equalsIgnoreCase(""))
				return new ValidationResult(true, "Please select station 2");
		}
		
		return new ValidationResult(false, "no error");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_claim_where, container, false);
		
		// The checked button read from the freshly inflated layout decides which child fragment is
		// left visible.
		RadioGroup rg = (RadioGroup)view.findViewById(R.id.at_or_between_stations); 
		int selected = rg.getCheckedRadioButtonId();
		
		// Both children go into the manager this fragment belongs to; findFragmentByTag finds any
		// that are already there after recreation.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		Fragment atStationFragment = fragmentManager.findFragmentByTag(atStationTag);
		Fragment betweenStationsFragment = fragmentManager.findFragmentByTag(betweenStationsTag);
		
		if(selected == R.id.at_station) {
			// Children are only created on a first creation, since on recreation the manager
			// restores them itself and only the hide step below runs. Both are added even though
			// one is hidden at once, so both exist under their tags afterwards.
			if(savedInstanceState == null) { 
				if(atStationFragment == null) {
					ft.add(R.id.fragment_where, new StationFragment(), atStationTag);
				}
				if(betweenStationsFragment == null) {
					betweenStationsFragment = new BetweenStationsFragment();
					ft.add(R.id.fragment_where, betweenStationsFragment, betweenStationsTag);
					ft.hide(betweenStationsFragment);
				}
			}
			// Runs on every creation, including restored ones, so only the matching child is
			// visible; for a child created just above, this repeats the hide already queued.
			if(betweenStationsFragment != null)
				ft.hide(betweenStationsFragment);
		}
		else if(selected == R.id.between_stations) {
			if(savedInstanceState == null) { 
				if(atStationFragment == null) {
					atStationFragment = new StationFragment();
					ft.add(R.id.fragment_where, atStationFragment, atStationTag);
					ft.hide(atStationFragment);
				}
				if(betweenStationsFragment == null) {
					ft.add(R.id.fragment_where, new BetweenStationsFragment(), betweenStationsTag);
				}
			}
			if(atStationFragment != null)
				ft.hide(atStationFragment);
		}
		
		// All adds and hides are applied together in this one commit.
		ft.commit();
		rg.setOnCheckedChangeListener(new WhereCheckedListener(this));
		
		Spinner spinnerLine = (Spinner)view.findViewById(R.id.train_line); 
		// The line list comes from AppHelper together with each TrainLine's colour and is shown
		// through LineSpinnerAdapter.
		List<TrainLine> trainLines = AppHelper.getTubeLineColors(view.getContext());
		
		LineSpinnerAdapter adapter = new LineSpinnerAdapter(view.getContext(), android.R.layout.simple_spinner_item, trainLines);
	    spinnerLine.setAdapter(adapter);

		// One adapter built from the R.array.train_station resource is shared by the start and
		// finish spinners; each spinner keeps its own selection.
		ArrayAdapter<CharSequence> stationList = ArrayAdapter.createFromResource(view.getContext(),
				R.array.train_station, android.R.layout.simple_spinner_item);
			stationList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
		Spinner spinnerStart = (Spinner)view.findViewById(R.id.start_station); 
		spinnerStart.setAdapter(stationList);
			
		Spinner spinnerDest = (Spinner)view.findViewById(R.id.finish_station); 
		spinnerDest.setAdapter(stationList);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
