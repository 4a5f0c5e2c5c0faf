/*
 * Puts a Purchase for the SKU into the helper's package-private inventory.
 */
package com.zallera.fasttuberefund.billing;

public final class OwnedPurchaseTestHelper {
	public static void own(BillingHelper helper, String sku) {
		helper.inventory.purchases.put(sku, new Purchase(sku));
	}
}
