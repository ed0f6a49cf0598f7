// Stand-in for Google Play services' ad listener (not served by any registry).
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
}
