// Stand-in for Google Play services' banner sizes (not served by any registry).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
