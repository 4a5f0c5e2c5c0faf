/*
 * Stand-in for the billing helper's setup callback (see BillingHelper).
 */
package com.zallera.fasttuberefund.billing;

public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
