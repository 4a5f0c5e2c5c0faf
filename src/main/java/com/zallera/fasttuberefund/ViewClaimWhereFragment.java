/*
 * Shows where a saved claim's delay happened, read-only. Two fragments are paired with
 * R.id.fragment_where under fixed tags: a StationFragment for the at-station case and a
 * BetweenStationsFragment for the between-stations case. Whichever does not match the claim is
 * passed to the transaction's b. On first creation the radio button is checked from the claim's
 * where type, and any fragment that mgr.a returned null for is created. On recreation the checked
 * id saved by e is reapplied. The line spinner and the start and finish station spinners are
 * preselected from the same claim, which a fetches from the listener that onAttach stored.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.List;

public class ViewClaimWhereFragment extends Fragment {
	/**
	 * Tag strings paired with the two fragments. The same string must be used when a fragment is
	 * passed to transaction.a and when mgr.a is asked for it.
	 */
	static String atStationTag = "AtStation";
	static String betweenStationsTag = "BetweenStations";
	/**
	 * Bundle key for the checked radio button id, written by e and read in createView.
	 */
	static String radioIdKey = "AtOrBetweenRadioId";
	private ClaimSelectionListener listener;
	private Claim claim;
	/**
	 * Assigned only near the end of createView, and e saves nothing while it is still null.
	 */
	private RadioGroup radioGroup;

	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final DelayDetails details = claim.getTicketType();

		View view = inflater.inflate(R.layout.new_claim_where, container, false);

		// This local shadows the field until it is stored into it after the transactions.
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.at_or_between_stations);
		RadioButton atStation = (RadioButton) view
				.findViewById(R.id.at_station);
		RadioButton betweenStations = (RadioButton) view
				.findViewById(R.id.between_stations);

		android.support.v4.app.o mgr = m();
		Fragment aFragment = mgr.a(atStationTag);
		Fragment bFragment = mgr.a(betweenStationsTag);

		// First creation: check the matching button, and build any fragment mgr.a gave null for.
		// The matching fragment gets read-only true plus the claim's station names through
		// newInstance. The other is built empty with the plain constructor and also passed to b.
		if (savedInstanceState == null) {
			android.support.v4.app.z transaction = mgr.a();

			TicketDetailsType whereType = details.getWhereType();
			switch (whereType) {
				case AT_STATION :
					atStation.setChecked(true);
					if (aFragment == null) {
						aFragment = StationFragment.newInstance(true,
								details.getStationName());
						transaction.a(R.id.fragment_where, aFragment,
								atStationTag);
					}
					if (bFragment == null) {
						bFragment = new BetweenStationsFragment();
						transaction.a(R.id.fragment_where, bFragment,
								betweenStationsTag);
						transaction.b(bFragment);
					}
					break;
				case BETWEEN_STATIONS :
					betweenStations.setChecked(true);
					if (aFragment == null) {
						aFragment = new StationFragment();
						transaction.a(R.id.fragment_where, aFragment,
								atStationTag);
						transaction.b(aFragment);
					}
					if (bFragment == null) {
						bFragment = BetweenStationsFragment.newInstance(true,
								details.getStation1Name(),
								details.getStation2Name());
						transaction.a(R.id.fragment_where, bFragment,
								betweenStationsTag);
					}
					break;
			}
			transaction.a();
		} else if (savedInstanceState.containsKey(radioIdKey)) {
			radioGroup.check(savedInstanceState.getInt(radioIdKey));
		}

		// This pass runs whether the view was freshly created or restored. The unchosen option's
		// fragment goes to b, the checked button is made unclickable and the other button is set
		// to GONE, so the choice cannot change. If no button is checked, as with a where type
		// matching neither case, the transaction gets only its a call.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		android.support.v4.app.z transaction = mgr.a();
		if (checkedId == R.id.at_station) {
			if (bFragment != null) {
				transaction.b(bFragment);
			}
			atStation.setClickable(false);
			betweenStations.setVisibility(View.GONE);
		} else if (checkedId == R.id.between_stations) {
			if (aFragment != null) {
				transaction.b(aFragment);
			}
			betweenStations.setClickable(false);
			atStation.setVisibility(View.GONE);
		}
		transaction.a();
		this.radioGroup = radioGroup;

		Spinner trainLineSpinner = (Spinner) view
				.findViewById(R.id.train_line);
		List<LineInfo> tubeLineColors = AppHelper
				.getTubeLineColors(view.getContext());
		LineSpinnerAdapter tubeLineColorAdapter = new LineSpinnerAdapter(
				view.getContext(), android.R.layout.simple_spinner_item,
				tubeLineColors);
		trainLineSpinner.setAdapter(tubeLineColorAdapter);
		// findLineByName returns a LineInfo taken from the same tubeLineColors list, so
		// getPosition can match it within the adapter.
		LineInfo found = AppHelper.findLineByName(details.getLineName(),
				tubeLineColors);
		trainLineSpinner.setSelection(tubeLineColorAdapter.getPosition(found));
		trainLineSpinner.setClickable(false);

		Context context = view.getContext();
		// One adapter built from R.array.train_station backs both station spinners, and each
		// spinner keeps its own selection.
		ArrayAdapter<CharSequence> stationAdapter = ArrayAdapter
				.createFromResource(context, R.array.train_station,
						android.R.layout.simple_spinner_item);
		stationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner startStationSpinner = (Spinner) view
				.findViewById(R.id.start_station);
		startStationSpinner.setAdapter(stationAdapter);
		startStationSpinner.setSelection(stationAdapter.getPosition(details
				.getStartStation()));
		startStationSpinner.setClickable(false);
		Spinner finishStationSpinner = (Spinner) view
				.findViewById(R.id.finish_station);
		finishStationSpinner.setAdapter(stationAdapter);
		finishStationSpinner.setSelection(stationAdapter.getPosition(details
				.getFinishStation()));
		finishStationSpinner.setClickable(false);

		return view;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * Same contract as the other view fragment: the host must implement ClaimSelectionListener or
	 * a ClassCastException is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ClaimSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnClaimSelectedListener");
		}
	}

	/**
	 * Fetches the claim for createView. A null claim leads to finish being called on what j
	 * returns.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		claim = listener.getClaim();
		if (claim == null) {
			j().finish();
		}
	}

	/**
	 * Saves the checked id only after createView has set radioGroup. createView checks the key
	 * before reading it.
	 */
	@Override
	public void e(Bundle outState) {
		super.e(outState);
		if (radioGroup != null) {
			outState.putInt(radioIdKey, radioGroup.getCheckedRadioButtonId());
		}
	}
}
