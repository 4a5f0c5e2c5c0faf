package com.zallera.fasttuberefund;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.SetupFinishedListener;

/**
 * Receives the billing setup result for UpgradeToPremiumActivity and starts the inventory query.
 */
class UpgradeSetupListener implements SetupFinishedListener {

	final UpgradeToPremiumActivity activity;

	UpgradeSetupListener(UpgradeToPremiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		// On a failed setup the upgrade button stays disabled.
		if (result.isSuccess()) {
			activity.queryInventory();
		}
	}
}
