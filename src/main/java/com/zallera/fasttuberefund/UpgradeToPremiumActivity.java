/*
 * Runs an in-app purchase of the premium upgrade through BillingHelper. onCreate sets a cancelled
 * result, creates the helper with the app's public key and starts setup with an
 * UpgradeSetupListener. queryInventory asks for the premium SKU through an
 * UpgradeInventoryListener, and the buy button starts the purchase flow with an
 * UpgradePurchaseListener. The purchase result comes back through onActivityResult, and the helper
 * is disposed of in onDestroy.
 */
package com.zallera.fasttuberefund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zallera.fasttuberefund.billing.BillingHelper;
import com.zallera.fasttuberefund.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class UpgradeToPremiumActivity extends Activity {
	
	/**
	 * Null before onCreate and after onDestroy; each use outside onCreate checks for null first.
	 */
	BillingHelper billingProcessor;
	
	final void queryInventory() {
		if(billingProcessor != null) {
			// Build list of SKUs to query
			List<String> skus = new ArrayList<String>();
			skus.add("premium_version");
			
			billingProcessor.queryInventory(true, skus, new UpgradeInventoryListener(this));
		}
	}
	
	/**
	 * Disabling also makes the button invisible, so it cannot be pressed again until it is enabled
	 * once more.
	 */
	void setUpgradeButtonEnabled(boolean enabled) {
		Button upgradeButton = (Button) findViewById(R.id.upgrade_to_premium_button);
		upgradeButton.setEnabled(enabled);
		
		if(enabled) {
			upgradeButton.setVisibility(Button.VISIBLE);
		}
		else {
			upgradeButton.setVisibility(Button.INVISIBLE);
		}
	}
	
	boolean verifyPurchase(Purchase purchase) {
		// Purchases are accepted without further verification
		return true;
	}
	
	public void buy_premium_upgrade(View view) {
		if(billingProcessor != null){
			// Disable the BUY button to prevent user from pressing it multiple times
			setUpgradeButtonEnabled(false);
			String sku = "premium_version";
			final UpgradePurchaseListener upListener = new UpgradePurchaseListener(this);
			// onActivityResult uses the same request code to recognise this flow's result.
			billingProcessor.launchPurchaseFlow(this, sku, 2104201499, upListener, "");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the helper handles itself stop here. Only results it did not handle reach the
		// superclass and the check below, where RESULT_OK stores the premium setting and closes
		// the screen with RESULT_OK.
		if(billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if(requestCode == 2104201499) {
				if(resultCode == RESULT_OK) {
					// Save premium upgrade setting
					AppHelper.setPremiumVersion(this);
					setResult(RESULT_OK);
					finish();
				}
				else {
					setResult(RESULT_CANCELED);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default result is cancelled, so leaving the screen by any other route reports no
		// upgrade to the caller.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.upgrade_to_premium);
		AppHelper.setHomeUpEnabled(this, true);
		
		String publicKey = AppHelper.getPublicKey();
		billingProcessor = new BillingHelper(this, publicKey);
		
		billingProcessor.enableDebugLogging(false);
		
		billingProcessor.startSetup(new UpgradeSetupListener(this));
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Disposing of the helper and nulling it turns any later call to queryInventory or
		// buy_premium_upgrade into a no-op.
		if(billingProcessor != null) {
			billingProcessor.dispose();
			billingProcessor = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		
 	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        default:
	            retVal =  super.onOptionsItemSelected(item);
	    }
 	    
 	    return retVal;
	}
	
}
