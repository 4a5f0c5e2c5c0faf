/*
 * Shows where a saved claim's delay happened, read-only. Two fragments are paired with
 * R.id.fragment_where under fixed tags: a StationFragment for the at-station case and a
 * BetweenStationsFragment for the between-stations case. Whichever does not match the claim is
 * passed to the transaction's hide. On first creation the radio button is checked from the claim's
 * where type, and any fragment that findFragmentByTag returned null for is created. On recreation
 * the checked id saved by onSaveInstanceState is reapplied. The line spinner and the start and finish station spinners are
 * preselected from the same claim, which onCreate fetches from the listener that onAttach stored.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
	 * passed to transaction.add and when findFragmentByTag is asked for it.
	 */
	static String atStationTag = "AtStation";
	static String betweenStationsTag = "BetweenStations";
	/**
	 * Bundle key for the checked radio button id, written by onSaveInstanceState and read in
	 * createView.
	 */
	static String radioIdKey = "AtOrBetweenRadioId";
	private ClaimSelectionListener listener;
	private Claim claim;
	/**
	 * Assigned only near the end of createView, and onSaveInstanceState saves nothing while it is
	 * still null.
	 */
	private RadioGroup radioGroup;

	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final DelayDetails details = claim.getDelay();

		View view = inflater.inflate(R.layout.new_claim_where, container, false);

		// This local shadows the field until it is stored into it after the transactions.
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.at_or_between_stations);
		RadioButton atStation = (RadioButton) view
				.findViewById(R.id.at_station);
		RadioButton betweenStations = (RadioButton) view
				.findViewById(R.id.between_stations);

		FragmentManager mgr = getFragmentManager();
		Fragment aFragment = mgr.findFragmentByTag(atStationTag);
		Fragment bFragment = mgr.findFragmentByTag(betweenStationsTag);

		// First creation: check the matching button, and build any fragment findFragmentByTag gave
		// null for.
		// The matching fragment gets read-only true plus the claim's station names through
		// newInstance. The other is built empty with the plain constructor and also hidden.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = mgr.beginTransaction();

			TicketDetailsType whereType = details.getDelayType();
			switch (whereType) {
				case AT_STATION :
					atStation.setChecked(true);
					if (aFragment == null) {
						aFragment = StationFragment.newInstance(true,
								details.getStationOfDelay());
						transaction.add(R.id.fragment_where, aFragment,
								atStationTag);
					}
					if (bFragment == null) {
						bFragment = new BetweenStationsFragment();
						transaction.add(R.id.fragment_where, bFragment,
								betweenStationsTag);
						transaction.hide(bFragment);
					}
					break;
				case BETWEEN_STATIONS :
					betweenStations.setChecked(true);
					if (aFragment == null) {
						aFragment = new StationFragment();
						transaction.add(R.id.fragment_where, aFragment,
								atStationTag);
						transaction.hide(aFragment);
					}
					if (bFragment == null) {
						bFragment = BetweenStationsFragment.newInstance(true,
								details.getStation1(),
								details.getStation2());
						transaction.add(R.id.fragment_where, bFragment,
								betweenStationsTag);
					}
					break;
			}
			transaction.commit();
		} else if (savedInstanceState.containsKey(radioIdKey)) {
			radioGroup.check(savedInstanceState.getInt(radioIdKey));
		}

		// This pass runs whether the view was freshly created or restored. The unchosen option's
		// fragment is hidden, the checked button is made unclickable and the other button is set
		// to GONE, so the choice cannot change. If no button is checked, as with a where type
		// matching neither case, the transaction gets only its commit.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		FragmentTransaction transaction = mgr.beginTransaction();
		if (checkedId == R.id.at_station) {
			if (bFragment != null) {
				transaction.hide(bFragment);
			}
			atStation.setClickable(false);
			betweenStations.setVisibility(View.GONE);
		} else if (checkedId == R.id.between_stations) {
			if (aFragment != null) {
				transaction.hide(aFragment);
			}
			betweenStations.setClickable(false);
			atStation.setVisibility(View.GONE);
		}
		transaction.commit();
		this.radioGroup = radioGroup;

		Spinner trainLineSpinner = (Spinner) view
				.findViewById(R.id.train_line);
		List<TrainLine> tubeLineColors = AppHelper
				.getTubeLineColors(view.getContext());
		LineSpinnerAdapter tubeLineColorAdapter = new LineSpinnerAdapter(
				view.getContext(), android.R.layout.simple_spinner_item,
				tubeLineColors);
		trainLineSpinner.setAdapter(tubeLineColorAdapter);
		// findLineByCode returns a TrainLine taken from the same tubeLineColors list, so
		// getPosition can match it within the adapter.
		TrainLine found = AppHelper.findLineByCode(details.getTrainLine(),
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
				.getIntendedFinishStation()));
		finishStationSpinner.setClickable(false);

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
					+ " must implement ClaimSelectionListener");
		}
	}

	/**
	 * Fetches the claim for createView. A null claim leads to finish being called on the
	 * activity.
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
	 * Saves the checked id only after createView has set radioGroup. createView checks the key
	 * before reading it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (radioGroup != null) {
			outState.putInt(radioIdKey, radioGroup.getCheckedRadioButtonId());
		}
	}
}
