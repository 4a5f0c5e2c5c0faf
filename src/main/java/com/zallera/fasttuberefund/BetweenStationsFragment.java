/*
 * Shows two station spinners that share one adapter built from the train_station array.
 * newInstance puts a read-only flag and two station names into an argument Bundle, which it passes
 * to setArguments. onCreate reads these arguments back into fields. onCreateView then selects the named
 * stations on first creation and makes both spinners unclickable when the flag is set.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class BetweenStationsFragment extends Fragment {

	private boolean readOnly;
	private boolean hasStation1;
	private boolean hasStation2;
	private String station1Name;
	private String station2Name;

	/**
	 * Both names are always put into the bundle, even when null, so onCreate finds both keys and
	 * sets hasStation1 and hasStation2 to true.
	 */
	public static BetweenStationsFragment newInstance(boolean readOnly,
			String stationName1, String stationName2) {
		BetweenStationsFragment f = new BetweenStationsFragment();

		// Supply the read only flag and station names as arguments.
		Bundle args = new Bundle();
		args.putBoolean("IsReadOnly", readOnly);
		args.putString("StationName1", stationName1);
		args.putString("StationName2", stationName2);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views
		View mainView = inflater.inflate(R.layout.between_stations, container,
				false);

		// Create the array adapter to hold the list of train stations
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				mainView.getContext(), R.array.train_station,
				android.R.layout.simple_spinner_item);
		// Both spinners use this one adapter, so they offer the same station list.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Create and map the first station spinner
		Spinner station1Spinner;
		station1Spinner = (Spinner) mainView.findViewById(R.id.station1);
		station1Spinner.setAdapter(adapter);

		// Create and map the second station spinner
		Spinner station2Spinner;
		station2Spinner = (Spinner) mainView.findViewById(R.id.station2);
		station2Spinner.setAdapter(adapter);

		// Selections from the arguments are applied only on first creation, not when the fragment
		// is recreated from saved state.
		if (savedInstanceState == null) {

			// Set the locations if we have saved values
			if (hasStation1) {
				station1Spinner
						.setSelection(adapter.getPosition(station1Name));
			}

			if (hasStation2) {
				station2Spinner
						.setSelection(adapter.getPosition(station2Name));
			}
		}

		// Set the read only value
		if (readOnly) {
			station1Spinner.setClickable(false);
			station2Spinner.setClickable(false);
		}

		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults are reset on every creation, so missing arguments leave the spinners editable
		// with empty names and no preset selection.
		readOnly = false;
		hasStation1 = false;
		hasStation2 = false;
		station1Name = "";
		station2Name = "";

		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("IsReadOnly")) {
				readOnly = args.getBoolean("IsReadOnly");
			}
			if (args.containsKey("StationName1")) {
				hasStation1 = true;
				station1Name = args.getString("StationName1");
			}
			if (args.containsKey("StationName2")) {

				hasStation2 = true;
				station2Name = args.getString("StationName2");
			}
		}
	}
}
