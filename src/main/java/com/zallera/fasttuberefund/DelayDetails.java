/*
 * Immutable value holding one claim's delay, built once from eleven values and read back through
 * getters. Nothing here checks or converts the values, so the caller decides which station fields
 * are filled.
 */
package com.zallera.fasttuberefund;

/**
 * Where and when a delay happened. The line is its TrainLine code; the stations are display
 * names; the two date-times are in epoch milliseconds. Only the station fields of the delay type
 * are meaningful.
 */
public class DelayDetails {
	private final String trainLine;
	private final String startStation;
	private final String intendedFinishStation;
	private final TicketDetailsType delayType;
	/**
	 * Filled for an AT_STATION delay; the tests pass null here for a BETWEEN_STATIONS claim.
	 */
	private final String stationOfDelay;
	/**
	 * station1 and station2 bound a BETWEEN_STATIONS delay, and the tests pass null for both in an
	 * AT_STATION claim.
	 */
	private final String station1;
	private final String station2;
	/**
	 * Boxed Longs, so a caller that unboxes either time must expect null if null was passed in.
	 */
	private final Long startDateTime;
	private final Long delayDateTime;
	/**
	 * The delay length is stored as given, with no check that the minutes stay under 60; for
	 * example, 1 and 25 mean one hour twenty-five minutes.
	 */
	private final int delayHours;
	private final int delayMinutes;

	public DelayDetails(String trainLine, String startStation, String intendedFinishStation,
			TicketDetailsType delayType, String stationOfDelay, String station1, String station2,
			Long startDateTime, Long delayDateTime, int delayHours, int delayMinutes) {
		this.trainLine = trainLine;
		this.startStation = startStation;
		this.intendedFinishStation = intendedFinishStation;
		this.delayType = delayType;
		this.stationOfDelay = stationOfDelay;
		this.station1 = station1;
		this.station2 = station2;
		this.startDateTime = startDateTime;
		this.delayDateTime = delayDateTime;
		this.delayHours = delayHours;
		this.delayMinutes = delayMinutes;
	}

	public String getTrainLine() {
		return trainLine;
	}

	public String getStartStation() {
		return startStation;
	}

	public String getIntendedFinishStation() {
		return intendedFinishStation;
	}

	public TicketDetailsType getDelayType() {
		return delayType;
	}

	public String getStationOfDelay() {
		return stationOfDelay;
	}

	public String getStation1() {
		return station1;
	}

	public String getStation2() {
		return station2;
	}

	public Long getStartDateTime() {
		return startDateTime;
	}

	public Long getDelayDateTime() {
		return delayDateTime;
	}

	public int getDelayHours() {
		return delayHours;
	}

	public int getDelayMinutes() {
		return delayMinutes;
	}
}
