package com.zallera.fasttuberefund;

import android.app.Application;

import com.zallera.fasttuberefund.billing.BillingResult;
import com.zallera.fasttuberefund.billing.Inventory;
import com.zallera.fasttuberefund.billing.Purchase;

/**
 * Decides premium or free status from the purchase inventory and refreshes the activity menu.
 */
class PremiumInventoryListener implements com.zallera.fasttuberefund.billing.InventoryListener {

    final SetupListener listener;

    PremiumInventoryListener(SetupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inv) {

        // isPremiumUser will be set to true if the premium version has been
        // purchased at some point in the past.
        if (listener.activity.billingHelper == null || result.isFailure()) {
            // On failure or disposed billing the stored version is left as it is and the menu is
            // not refreshed.
            return;
        }

        boolean isPremiumUser = inv != null && inv.hasPurchase("premium_version");

        if (isPremiumUser) {
            Purchase purchase = inv.getPurchase("premium_version");
            Application context = listener.activity.getApplication();
            // Owning the item is not enough; MainActivity.isAllowed must also accept the
            // purchase, otherwise the user is set to free.
            isPremiumUser = purchase != null && listener.activity.isAllowed(purchase);
            if (isPremiumUser) {
                AppHelper.setPremiumVersion(context);
            }
            else {
                AppHelper.setFreeVersion(context);
            }
        } else {
            AppHelper.setFreeVersion(listener.activity.getApplication());
        }

        // The menu is rebuilt so that it reflects the version just stored.
        listener.activity.invalidateOptionsMenu();
    }

}
