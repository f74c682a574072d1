// Stand-in for a Google Analytics tracker, which no registry serves: it stamps each hit with the
// current screen name and hands it to its GoogleAnalytics, which keeps it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {

	private final GoogleAnalytics analytics;
	private String screenName = null;

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("screen", screenName);
		// Kept at once; the real tracker queues hits for dispatch to servers.
		analytics.keep(hit);
	}
}
