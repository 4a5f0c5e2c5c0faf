package com.zallera.fasttuberefund;

/**
 * Class which encapsulates the result of a refund submission
 *
 */
public class SubmissionResult {
	boolean success;
	String reference;
	Claim request;
	String responseBody;
	ValidationResult error;
	
	SubmissionResult() {
		success = false;
		reference = "invalid reference";
		request = null;
		responseBody = "";
		error = new ValidationResult(false, "no error");
	}
}
