package com.zallera.fasttuberefund;

import android.app.Activity;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.Purchase;
import com.zallera.fasttuberefund.billing.PurchaseFinishedListener;

/**
 * Stores the premium setting and closes the upgrade screen with RESULT_OK after a verified
 * purchase of the premium version; after any other outcome the upgrade button is enabled again.
 */
class UpgradePurchaseListener implements PurchaseFinishedListener {

	final UpgradeToPremiumActivity activity;

	UpgradePurchaseListener(UpgradeToPremiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		if (result.isSuccess() && purchase != null && "premium_version".equals(purchase.getSku())
				&& activity.verifyPurchase(purchase)) {
			AppHelper.setPremiumVersion(activity);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.setUpgradeButtonEnabled(true);
		}
	}
}
