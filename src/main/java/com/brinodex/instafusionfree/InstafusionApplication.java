/*
 * Lazily creates one analytics tracker per TrackerName and caches it for the life of the process.
 * getTracker is synchronized, so screens asking at the same time share a single instance.
 */
package com.brinodex.instafusionfree;

import java.util.HashMap;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application named in the manifest. It hands the screens their analytics tracker.
 */
public class InstafusionApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			// Each new tracker is given the package name as its tracking id argument.
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getPackageName()));
		}
		return trackers.get(trackerId);
	}
}
