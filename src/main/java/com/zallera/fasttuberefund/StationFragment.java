/*
 * Shows a spinner of train stations for a delay at a single station. newInstance packs read-only
 * and the station name into an args Bundle passed to setArguments. onCreate reads them back through
 * getArguments, and onCreateView then applies them, so onCreate must run before the view is built. An instance made with
 * the plain constructor has no args, so it stays editable with no preselection.
 */
package com.zallera.fasttuberefund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class StationFragment extends Fragment {
	private boolean isReadOnly;
	private boolean hasStation;
	private String stationName;

	public static StationFragment newInstance(boolean isReadOnly,
			String stationName) {
		StationFragment f = new StationFragment();
		Bundle args = new Bundle();
		args.putBoolean("IsReadOnly", isReadOnly);
		args.putString("StationName", stationName);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.at_station, container, false);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(view.getContext(), R.array.train_station,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) view.findViewById(R.id.station_of_delay);
		spinner.setAdapter(adapter);

		// The station is preselected only on first creation, by matching stationName against the
		// R.array.train_station entries. Read-only is applied every time.
		if (savedInstanceState == null) {
			if (hasStation) {
				spinner.setSelection(adapter.getPosition(stationName));
			}
		}
		if (isReadOnly) {
			spinner.setClickable(false);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults are reset on each call, so a missing key means editable with no station.
		// hasStation depends only on whether the key is present, so a null name passed to
		// newInstance still counts as a station.
		isReadOnly = false;
		hasStation = false;
		stationName = "";
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("IsReadOnly")) {
				isReadOnly = args.getBoolean("IsReadOnly");
			}
			if (args.containsKey("StationName")) {
				hasStation = true;
				stationName = args.getString("StationName");
			}
		}
	}
}
