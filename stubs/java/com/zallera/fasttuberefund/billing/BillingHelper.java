/*
 * Stand-in for the in-app billing helper: the app store's billing service is not rebuilt here.
 * It answers unpaid: setup succeeds, the inventory holds no purchase, and every purchase flow
 * finishes with a failure result and no purchase. Only the members the app calls.
 */
package com.zallera.fasttuberefund.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {

	/**
	 * What this device owns; nothing in the app or here ever adds to it.
	 */
	final Inventory inventory = new Inventory();

	/**
	 * The key is ignored: there is no store whose answers it would check.
	 */
	public BillingHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(true));
	}

	public void queryInventory(InventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(true), inventory);
	}

	public void queryInventory(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
		queryInventory(listener);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String payload) {
		listener.onPurchaseFinished(new BillingResult(false), null);
	}

	/**
	 * No store screen is ever started, so no result is the helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
