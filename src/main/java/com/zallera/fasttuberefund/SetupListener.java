package com.zallera.fasttuberefund;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.SetupFinishedListener;

/**
 * Receives the billing setup result for MainActivity and starts the inventory query.
 */
class SetupListener implements SetupFinishedListener {

    final MainActivity activity;

    SetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // Have we been disposed of in the meantime? If so, quit.
        if (!result.isSuccess() || activity.billingHelper == null) {
            // A null billing field means the activity has already released it, so no query is
            // made.
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        activity.billingHelper.queryInventory(new PremiumInventoryListener(this));
    }

}
