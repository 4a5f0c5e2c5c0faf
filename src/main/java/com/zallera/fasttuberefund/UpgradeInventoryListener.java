package com.zallera.fasttuberefund;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.Inventory;
import com.zallera.fasttuberefund.billing.InventoryListener;

/**
 * Treats a premium version already owned like a finished purchase of it: the upgrade screen
 * closes as upgraded, and otherwise the upgrade button is offered.
 */
class UpgradeInventoryListener implements InventoryListener {

	final UpgradeToPremiumActivity activity;

	UpgradeInventoryListener(UpgradeToPremiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
		new UpgradePurchaseListener(activity).onPurchaseFinished(result,
				inv == null ? null : inv.getPurchase("premium_version"));
	}
}
