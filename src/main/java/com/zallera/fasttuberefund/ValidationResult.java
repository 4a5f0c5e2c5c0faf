package com.zallera.fasttuberefund;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a check with its messages. A result built with true carries an error, and isValid
 * then returns true; callers show the messages only in that case.
 */
public class ValidationResult {
	private final boolean valid;
	private final ArrayList<String> messages;

	public ValidationResult(boolean valid, String message) {
		this.valid = valid;
		this.messages = new ArrayList<String>();
		this.messages.add(message);
	}

	public ValidationResult(boolean valid, List<String> messages) {
		this.valid = valid;
		this.messages = new ArrayList<String>(messages);
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Always an ArrayList, which ErrorDialogFragment relies on when it saves its state.
	 */
	public List<String> getMessages() {
		return messages;
	}
}
