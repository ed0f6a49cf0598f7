// Stand-in for the in-app billing helper's inventory (absent from the first commit): billing
// answers unpaid, so it owns nothing.
package com.brinodex.instafusionfree.helper.store;

public final class Inventory {
	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
