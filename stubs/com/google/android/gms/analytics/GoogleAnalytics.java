// Stand-in for Google Analytics, which no registry serves: it sends nothing anywhere. It keeps
// every hit its trackers are sent, in order, and logs it.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance = null;
	private final List<Map<String, String>> hits = new ArrayList<>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this);
	}

	/**
	 * Not in the real API: a copy of the kept hits, which the real library sends.
	 */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<>(hits);
	}

	synchronized void keep(Map<String, String> hit) {
		hits.add(hit);
		Log.i("GoogleAnalytics", hit.toString());
	}
}
