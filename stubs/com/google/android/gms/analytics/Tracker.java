// Stand-in for Google Play services' analytics tracker (not served by any registry). It sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
	public void setScreenName(String name) {
	}

	public void send(Map<String, String> hit) {
	}
}
