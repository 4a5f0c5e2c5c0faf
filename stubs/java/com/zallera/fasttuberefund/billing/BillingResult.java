/*
 * Stand-in for the billing helper's result of one call (see BillingHelper).
 */
package com.zallera.fasttuberefund.billing;

public class BillingResult {
	private final boolean success;

	BillingResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
