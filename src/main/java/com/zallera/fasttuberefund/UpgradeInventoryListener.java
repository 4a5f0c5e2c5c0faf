package com.zallera.fasttuberefund;

import android.app.Activity;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.Inventory;
import com.zallera.fasttuberefund.billing.InventoryListener;

/**
 * Closes the upgrade screen as upgraded when the premium version is already owned; otherwise
 * offers the upgrade button.
 */
class UpgradeInventoryListener implements InventoryListener {

	final UpgradeToPremiumActivity activity;

	UpgradeInventoryListener(UpgradeToPremiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
		if (result.isSuccess() && inv != null && inv.hasPurchase("premium_version")
				&& activity.verifyPurchase(inv.getPurchase("premium_version"))) {
			AppHelper.setPremiumVersion(activity);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.setUpgradeButtonEnabled(true);
		}
	}
}
