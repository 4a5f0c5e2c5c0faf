/*
 * Stand-in for the billing helper's record of one owned item (see BillingHelper).
 */
package com.zallera.fasttuberefund.billing;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
