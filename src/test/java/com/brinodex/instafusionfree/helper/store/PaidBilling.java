package com.brinodex.instafusionfree.helper.store;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side only: a billing service that answers paid, for the tests that need a purchase to
 * succeed. Enabled with @Config(shadows = PaidBilling.class).
 */
@Implements(IabHelper.class)
public class PaidBilling {

	@Implementation
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		listener.onIabPurchaseFinished(new IabResult(true, "Purchased"), new Purchase(sku, payload));
	}
}
