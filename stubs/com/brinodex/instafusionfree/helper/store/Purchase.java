// Stand-in for the in-app billing helper's purchase (absent from the first commit). Only code in
// this package can make one, and the stand-in helper never does: a test may, from a test-side
// class in this package.
package com.brinodex.instafusionfree.helper.store;

public final class Purchase {
	private final String sku, payload;

	Purchase(String sku, String payload) {
		this.sku = sku;
		this.payload = payload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return payload;
	}
}
