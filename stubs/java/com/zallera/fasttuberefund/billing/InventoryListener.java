/*
 * Stand-in for the billing helper's inventory callback (see BillingHelper).
 */
package com.zallera.fasttuberefund.billing;

public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
