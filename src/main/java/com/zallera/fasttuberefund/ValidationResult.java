package com.zallera.fasttuberefund;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a check with its messages. A result built with true carries an error; callers show
 * the messages only in that case.
 */
public class ValidationResult {
	private final boolean error;
	private final ArrayList<String> messages;

	public ValidationResult(boolean error, String message) {
		this.error = error;
		this.messages = new ArrayList<String>();
		this.messages.add(message);
	}

	public ValidationResult(boolean error, List<String> messages) {
		this.error = error;
		this.messages = new ArrayList<String>(messages);
	}

	public boolean hasError() {
		return error;
	}

	/**
	 * Always an ArrayList, which ErrorDialogFragment relies on when it saves its state.
	 */
	public List<String> getMessages() {
		return messages;
	}
}
