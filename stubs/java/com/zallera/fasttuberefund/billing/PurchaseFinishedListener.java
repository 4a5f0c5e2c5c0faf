/*
 * Stand-in for the billing helper's purchase callback (see BillingHelper).
 */
package com.zallera.fasttuberefund.billing;

public interface PurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
